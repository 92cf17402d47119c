/*
 * Runs a full-screen dialog that shows one page at a time inside parent_layout. The pages cover
 * phone login, SMS registration, password reset, changing the login number or password, and the
 * passwords that hide, unhide or reveal albums. Every show method builds or refreshes a lazily
 * inflated page through its get method and hands it to initParentView, which replaces the page
 * currently shown. Button handlers check input locally, then call request helpers that run only
 * through a BaseActivity host; each callback opens the next page, reports to whichever callback
 * the constructor stored, or dismisses. Three resend countdowns start at VERIFY_TIME and tick once
 * a second. The password hash saved at login is what the later change-password and change-number
 * checks compare against.
 */
package com.dordavio.camera.ui.user.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.core.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dordavio.camera.app.App;
import com.dordavio.camera.utils.SharedPreferenceUtil;
import com.dordavio.camera.R;
import com.dordavio.camera.database.album.PhotoDao;
import com.dordavio.camera.net.NetWorkCallBackWraper;
import com.dordavio.camera.net.Response;
import com.dordavio.camera.net.filedownload.ImageDownloadManager;
import com.dordavio.camera.net.imageload.ImageLoadingManager;
import com.dordavio.camera.net.request.album.HiddenAlbumRequest;
import com.dordavio.camera.net.request.album.SecretCheckRequest;
import com.dordavio.camera.net.request.user.PloginRequest;
import com.dordavio.camera.net.request.user.RegisterRequest;
import com.dordavio.camera.net.request.user.ResetPsdRequest;
import com.dordavio.camera.net.request.user.UpdateUserPsdRequest;
import com.dordavio.camera.net.request.user.UpdateUsernameRequest;
import com.dordavio.camera.net.request.user.VerifyCodeRequest;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.ui.base.BaseDialog;
import com.dordavio.camera.ui.user.IHiddenAlbumCallback;
import com.dordavio.camera.ui.user.ILoginCallback;
import com.dordavio.camera.ui.user.IShowHiddenAlbumCallback;
import com.dordavio.camera.ui.user.IUpdateLoginNameCallback;
import com.dordavio.camera.ui.user.model.LoginModel;
import com.dordavio.camera.ui.user.model.UserInfo;
import com.dordavio.camera.utils.Constant;
import com.dordavio.camera.utils.MD5Utils;
import com.dordavio.camera.utils.TextUtils;

import java.util.ArrayList;

/**
 * 登录流程分为以下四个步骤：
 * 1、去登陆：如果是第一次登陆则返回验证码登录，否则返回密码登录
 * 2、验证码登录：输入验证码之后到设置密码
 * 3、密码登录：输入密码后登录成功
 * 4、重置密码：验证短信→设置密码→设置成功→密码登录
 */

public class LoginDialog extends BaseDialog {

    /**
     * Starting value, in seconds, of the three resend countdowns. Each tick subtracts one, and the
     * link is enabled again once the counter drops below 1, so a resend stays blocked for 60
     * one-second ticks.
     */
    private static final int VERIFY_TIME = 60;
    /**
     * Remaining seconds for the registration, reset-password and new-login-number countdowns, in
     * that order. Each counter is set by its start method and lowered only by its matching
     * Runnable.
     */
    private int registerVerifyTime;
    private int resetPsdVerifiTime;
    private int ulnVerifyTime;
    /**
     * The registration and reset countdowns share this handler so that their start methods can
     * remove a pending tick before posting a new one. The no-argument constructor binds it to the
     * looper of the thread that creates the dialog.
     */
    private final Handler countDownHandler = new Handler();

    /**
     * Set in every constructor. Only the register-set-password, login-name and password-check
     * pages inflate through this field; the other pages call LayoutInflater.from on the same
     * context.
     */
    private LayoutInflater inflater;
    /**
     * Host context. Every network helper does nothing unless this is a BaseActivity, and
     * initParentView skips the page swap when it is a destroyed Activity.
     */
    private Context mContext;
    private LinearLayout parent_layout;
    /**
     * Each constructor stores only one of these four callbacks and leaves the others null, which
     * is why every call site checks for null before calling.
     */
    private ILoginCallback loginCallback;
    private IUpdateLoginNameCallback updateNameCallback;
    private IHiddenAlbumCallback hiddenAlbumCallback;
    private IShowHiddenAlbumCallback showHiddenAlbumCallback;
    /**
     * Lazily inflated pages, one per step. Each is created on first use and then reused, so typed
     * text stays on a page until a get method clears it.
     */
    private View loginView, loginByPsdView, resetPsdView, setNewPsdView, registerVerifyView, registerSetPsdView;
    private View updateLoginnameView, psdChekedView, updateLnVerifyCheckedView, userPsdChekedView,hiddenAlbumView,cacleHiddenAlbum;
    private View showHiddenAlbumView,showHiddenAlbumFailView;
    /**
     * Resend links whose text and enabled state the countdown Runnables rewrite. They are looked
     * up again whenever their page is built, before the countdown that uses them starts.
     */
    private TextView ulnVerifyCodeText, resetPsdVerifyText,registerVerify;
    /**
     * Fields rather than locals so that the clearInput block at the end of getLoginByPsdView and
     * the listeners it installs all refer to the password-login page's widgets.
     */
    private CheckBox show_psd;
    private EditText enter_psd_edit;

    /**
     * Constructor for the login flow. Success and cancel are reported through loginCallback.
     */
    public LoginDialog(Context context, ILoginCallback loginCallback) {
        super(context);
        this.mContext = context;
        this.loginCallback = loginCallback;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Constructor for the change-login-number and change-password flows. Results go to
     * updateNameCallback's OnSuccess or onFaile.
     */
    public LoginDialog(Context context, IUpdateLoginNameCallback updateNameCallback) {
        super(context);
        this.mContext = context;
        this.updateNameCallback = updateNameCallback;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Constructor for hiding or unhiding a single album. Results go to hiddenAlbumCallback.
     */
    public LoginDialog(Context context, IHiddenAlbumCallback hiddenAlbumCallback) {
        super(context);
        this.mContext = context;
        this.hiddenAlbumCallback = hiddenAlbumCallback;
        inflater = LayoutInflater.from(context);
    }
    /**
     * Constructor for revealing hidden albums by password. Results go to showHiddenAlbumCallback.
     */
    public LoginDialog(Context context, IShowHiddenAlbumCallback showHiddenAlbumCallback) {
        super(context);
        this.mContext = context;
        this.showHiddenAlbumCallback = showHiddenAlbumCallback;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Runs when the dialog is first shown, that is, on the first initParentView call. The content
     * view has to be set before initView looks up parent_layout. Back presses and outside touches
     * are disabled, so the dialog closes only through the pages' own cancel and finish paths.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_login);
        initView();
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
    }

    /**
     * Makes the window fill the screen, with no decor padding and the login background colour.
     * Both width and height end up as MATCH_PARENT, centred.
     */
    private void initView() {
        parent_layout = (LinearLayout) findViewById(R.id.parent_layout);
        Window dialogWindow = this.getWindow();
        dialogWindow.setBackgroundDrawableResource(R.color.login_dialog_bg_color);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        DisplayMetrics d = new DisplayMetrics();
        lp.width = d.widthPixels;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
    }

    /**
     * Entry point of the login flow. It shows the phone-number page, and the next page is chosen
     * by the server's answer in checkMobileRequest.
     */
    public void showLoginDialog() {
        View view = getLoginView();
        initParentView(view);
    }

    /**
     * isClearInput resets the password box and its reveal toggle. Callers pass true after a server
     * round trip and false when stepping back from the reset page, so a half-typed password is
     * kept in that case.
     */
    private void showLoginByPsdDialog(boolean isClearInput, String username) {
        View view = getLoginByPsdView(isClearInput, username);
        initParentView(view);
    }

    private void showResetPsdDialog(String username) {
        View view = getResetPsdView(username);
        initParentView(view);
    }

    private void showSetNewPsdDialog(String mobile, String verifyCode) {
        View view = getSetNewPsdView(mobile, verifyCode);
        initParentView(view);
    }

    /**
     * Called after a successful password reset. It always clears the input so that the user types
     * the new password.
     */
    private void reShowPLoginDialog(String username) {
        View view = getLoginByPsdView(true, username);
        initParentView(view);
    }

    /**
     * 注册第一步，验证验证码；第二步设置密码
     */
    private void showRegisterDialog(boolean isClearInput, String username) {
        // Opens the code-entry page for a number the server has not registered; clearing follows
        // the same rule as in showLoginByPsdDialog.
        View view = getRegisterVerifyView(isClearInput,username);
        initParentView(view);
    }
    /**
     * Second registration step. The verified code is carried along with the page into
     * sendRegisterRequest.
     */
    private void showRegisterSetPsdDialog(String username, String code) {
        View view = getRegisterSetPsdView(username,code);
        initParentView(view);
    }


    /**
     * Entry point for changing the login number. It shows the current number, then the password
     * check, then SMS verification of the new number.
     */
    public void showUpdateLoginNameDialog() {
        View loginNameView = getUpdateLoginNameView();
        initParentView(loginNameView);
    }

    /**
     * Password check in the change-login-number flow, reached from the first page of that flow and
     * again by going back from SMS verification.
     */
    private void showPsdCheckedDialog() {
        View psdCheckView = getPsdCheckedView();
        initParentView(psdCheckView);
    }

    private void showUpdateNameVerifyCheckDialog() {
        View updateNameVerifyView = getUpdateLnVerifyCheckedView();
        initParentView(updateNameVerifyView);

    }

    /**
     * Entry point for changing the password. The current password is checked against the locally
     * stored hash before the new-password page opens.
     */
    public void showUpdatePsdDialog() {
        View updatePsdView = getUpdatePsdView();
        initParentView(updatePsdView);
    }

    /**
     * Shows the page for choosing the password that hides the album identified by guid; albumName
     * only affects the title.
     */
    public void showHiddenAlbumDialog(String guid,String albumName){
        View view = getHiddenAlbumView(guid,albumName);
        initParentView(view);
    }
    /**
     * Shows the page asking for the password that unhides the album identified by guid.
     */
    public void showCacleHiddenAlbumDialog(String guid,String albumName){
        View view = getCacleHiddenAlbum(guid,albumName);
        initParentView(view);
    }

    /**
     * list holds the caller's hashes of passwords already accepted. A newly accepted hash is
     * appended to it before it is handed back.
     */
    public void showGetHiddenAlbumDialog(ArrayList<String> list){
        View view =getShowHiddenAlbumView(list);
        initParentView(view);
    }

    public void showHiddenAlbumFailDialog(){
        View view = getShowHiddenAlbumFailView();
        initParentView(view);
    }


    /**
     * Page switcher used by every show method. On API 17 and above, where isDestroyed exists, it
     * returns early if the host Activity is already destroyed, because a dialog cannot be shown
     * there. Otherwise it shows the dialog if needed, which runs onCreate and so sets
     * parent_layout. It then hides the keyboard and swaps the page. The page must be detached
     * before addView, since a reused view can have only one parent.
     */
    private void initParentView(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (mContext instanceof Activity && ((Activity) mContext).isDestroyed())
                return;
        }

        if (!this.isShowing())
            show();

        hiddenSoftboard();
        parent_layout.removeAllViews();
        parent_layout.addView(view);
    }

    /**
     * Pre-fills the last stored username when one exists. Listeners are set again on every call,
     * and setOnClickListener keeps only the newest one, so the closures always use this call's
     * widgets.
     */
    private View getLoginView() {
        if (loginView == null)
            loginView = LayoutInflater.from(mContext).inflate(R.layout.view_login, null);

        EditText login_mobile = loginView.findViewById(R.id.login_mobile);
        if (!SharedPreferenceUtil.getStringFromSp("username").isEmpty())
            login_mobile.setText(SharedPreferenceUtil.getStringFromSp("username"));

        loginView.findViewById(R.id.login_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the dialog only when a login callback exists. Under the other
                // constructors this button just hides the keyboard.
                if (loginCallback != null) {
                    loginCallback.onLoginCancle();
                    dismiss();
                }
                hiddenSoftboard();
            }
        });

        loginView.findViewById(R.id.login_gonext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = login_mobile.getText().toString().trim();
                // Only a number that passes Constant.isMobile reaches the server. The REGISTER
                // code request also serves as the registered-or-not check: success sends a code
                // and opens registration, and error 11005 opens password login.
                if (Constant.isMobile(mobile)) {
                    checkMobileRequest(mobile, VerifyCodeRequest.REGISTER, VerifyRes.LOGIN);
                } else {
                    App.getInstance().showToast("请输入正确的手机号");
                }
            }
        });
        return loginView;
    }

    /**
     * 第三步：密码登录
     */
    private View getLoginByPsdView(String username) {
        return getLoginByPsdView(false, username);
    }

    /**
     * Builds the password-login page for username. The reset link passes the displayed name as the
     * phone number that receives the SMS code.
     */
    private View getLoginByPsdView(boolean clearInput, String username) {
        if (loginByPsdView == null) {
            loginByPsdView = LayoutInflater.from(mContext).inflate(R.layout.view_login_by_psd, null);
        }
        TextView username_tv = (TextView) loginByPsdView.findViewById(R.id.login_psd_username);
        username_tv.setText(TextUtils.nullStrToStr(username, ""));

        loginByPsdView.findViewById(R.id.reset_psd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showResetPsdDialog(username_tv.getText().toString());
            }
        });

        show_psd =  loginByPsdView.findViewById(R.id.show_psd);
        enter_psd_edit =  loginByPsdView.findViewById(R.id.enter_psd_edit);

        show_psd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked shows the password as plain text and unchecked masks it. The cursor is
                // then placed after the trimmed text.
                if (isChecked) {
                    enter_psd_edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    enter_psd_edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                enter_psd_edit.setSelection(enter_psd_edit.getText().toString().trim().length());
            }
        });

        enter_psd_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The reveal toggle shows only while the box holds non-blank text. INVISIBLE keeps
                // the toggle's space in the layout, unlike the GONE used by
                // setPsdEditAndShowCheckBox.
                if (!enter_psd_edit.getText().toString().trim().isEmpty()) {
                    show_psd.setVisibility(View.VISIBLE);
                } else {
                    show_psd.setVisibility(View.INVISIBLE);
                }
            }
        });

        loginByPsdView.findViewById(R.id.login_gonext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String psd = enter_psd_edit.getText().toString().trim();
                // Accepts 6 to 16 characters after trimming. For example, "abc12" (5) is rejected
                // with a toast and "abc123" (6) is sent.
                if (psd.length() >= 6 && psd.length() <= 16) {
                    psdLoginReqeust(username, enter_psd_edit.getText().toString().trim());
                } else {
                    App.getInstance().showToast("请输入正确的密码");
                }
            }
        });

        loginByPsdView.findViewById(R.id.login_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loginCallback != null) {
                    loginCallback.onLoginCancle();
                }
                hiddenSoftboard();
                dismiss();
            }
        });

        // Back returns to the phone-number page.
        loginByPsdView.findViewById(R.id.goback_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoginDialog();
            }
        });
        // Runs after the listeners are attached. Clearing the text therefore fires
        // afterTextChanged and hides the toggle, and unchecking masks the field again if it was
        // revealed.
        if (clearInput) {
            if (show_psd != null)
                show_psd.setChecked(false);
            if (enter_psd_edit != null)
                enter_psd_edit.setText("");
        }
        return loginByPsdView;
    }

    /**
     * 第四步，验证验证码是否正确
     */
    private View getResetPsdView(String username) {
        // Opening this page immediately starts the resend countdown and requests a CHANGE_PASSWORD
        // code for username. The RESETPSD tag means a successful request does not change pages.
        if (resetPsdView == null)
            resetPsdView = LayoutInflater.from(mContext).inflate(R.layout.view_reset_psd, null);

        // Shows the number the code went to, after a line break and a +86 prefix.
        TextView mobile_num = (TextView) resetPsdView.findViewById(R.id.mobile_num);
        mobile_num.setText("短信已发送至\n+86\t\t" + username);

        EditText input_verifycode = (EditText) resetPsdView.findViewById(R.id.input_verifycode);
        // Six digit cells and underlines mirror the input box. The two lists are index-aligned, so
        // entry i of psdTexts and entry i of psdLines belong to the same digit.
        ArrayList<TextView> psdTexts = new ArrayList<>();
        ArrayList<View> psdLines = new ArrayList<>();
        psdTexts.add((TextView) resetPsdView.findViewById(R.id.psd_text1));
        psdTexts.add((TextView) resetPsdView.findViewById(R.id.psd_text2));
        psdTexts.add((TextView) resetPsdView.findViewById(R.id.psd_text3));
        psdTexts.add((TextView) resetPsdView.findViewById(R.id.psd_text4));
        psdTexts.add((TextView) resetPsdView.findViewById(R.id.psd_text5));
        psdTexts.add((TextView) resetPsdView.findViewById(R.id.psd_text6));
        psdLines.add(resetPsdView.findViewById(R.id.psd_line1));
        psdLines.add(resetPsdView.findViewById(R.id.psd_line2));
        psdLines.add(resetPsdView.findViewById(R.id.psd_line3));
        psdLines.add(resetPsdView.findViewById(R.id.psd_line4));
        psdLines.add(resetPsdView.findViewById(R.id.psd_line5));
        psdLines.add(resetPsdView.findViewById(R.id.psd_line6));

        input_verifycode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Redraws from scratch on each change. It first blanks every cell and greys its
                // line, then writes one character per cell and blackens its line. For the code
                // "482", cells 1 to 3 show 4, 8 and 2 with black lines, and cells 4 to 6 stay
                // blank and grey.
                int size = psdTexts.size();
                for (int i = 0; i < size; i++) {
                    psdTexts.get(i).setText("");
                    psdLines.get(i).setBackgroundColor(ContextCompat.getColor(mContext,R.color.gray_E4));
                }
                String code = input_verifycode.getText().toString().trim();
                int length = code.length();
                for (int i = 0; i < length; i++) {
                    psdTexts.get(i).setText(code.substring(i, i + 1));
                    psdLines.get(i).setBackgroundColor(ContextCompat.getColor(mContext,R.color.black));
                }

            }
        });

        resetPsdVerifyText = (TextView) resetPsdView.findViewById(R.id.send_verifycode);
        // The countdown starts before the request, so the link is already disabled while the
        // request is in flight.
        setNewPsdCountDown();
        checkMobileRequest(username, VerifyCodeRequest.CHANGE_PASSWORD, VerifyRes.RESETPSD);
        resetPsdVerifyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A resend restarts the countdown at 60 and requests a new code the same way as on
                // opening.
                setNewPsdCountDown();
                checkMobileRequest(username, VerifyCodeRequest.CHANGE_PASSWORD, VerifyRes.RESETPSD);
            }
        });

        // Back keeps the password box as it was, because clearing is off.
        resetPsdView.findViewById(R.id.goback_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoginByPsdDialog(false, username);
            }
        });

        resetPsdView.findViewById(R.id.login_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loginCallback != null) {
                    loginCallback.onLoginCancle();
                }
                hiddenSoftboard();
                dismiss();
            }
        });

        // Moves to the new-password page with whatever was typed. The code itself is judged only
        // by the server, when the reset request is sent.
        resetPsdView.findViewById(R.id.login_gonext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = input_verifycode.getText().toString().trim();
                showSetNewPsdDialog(username, code);
            }
        });
        return resetPsdView;
    }

    /**
     * 5、设置新密码
     */
    private View getSetNewPsdView(String mobile, String verifyCode) {
        // Used by two flows. In the SMS reset, mobile is the number and verifyCode the typed code.
        // In change-password, checkedPsdRequest passes the current password as mobile and an empty
        // code.
        if (setNewPsdView == null)
            setNewPsdView = LayoutInflater.from(mContext).inflate(R.layout.view_set_new_psd, null);

        EditText new_psd = (EditText) setNewPsdView.findViewById(R.id.new_psd);
        CheckBox showNewPsd = (CheckBox) setNewPsdView.findViewById(R.id.show_new_psd);
        EditText sure_psd = (EditText) setNewPsdView.findViewById(R.id.sure_psd);
        CheckBox showSurePsd = (CheckBox) setNewPsdView.findViewById(R.id.show_sure_psd);

        // Each box gets its own reveal toggle.
        setPsdEditAndShowCheckBox(new_psd, showNewPsd);
        setPsdEditAndShowCheckBox(sure_psd, showSurePsd);

        setNewPsdView.findViewById(R.id.login_gonext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newPsd = new_psd.getText().toString().trim();
                String surePsd = sure_psd.getText().toString().trim();
                // Both boxes must be non-blank and equal after trimming; this page applies no
                // length rule.
                if (newPsd.isEmpty()) {
                    App.getInstance().showToast("请输入新密码");
                } else if (surePsd.isEmpty()) {
                    App.getInstance().showToast("请确认新密码");
                } else if (!newPsd.equals(surePsd)) {
                    App.getInstance().showToast("两次密码输入不一致");
                } else {
                    // The change-password flow arrives with an empty code and the current password
                    // in mobile, and the reset flow arrives with the typed SMS code. The two
                    // setNewPsdRequest overloads match these two cases.
                    if (TextUtils.isStrNull(verifyCode)) {
                        setNewPsdRequest(mobile, newPsd);
                    } else {
                        setNewPsdRequest(mobile, verifyCode, newPsd);
                    }
                }
            }
        });

        // Cancel reports to both kinds of callback, because the login flow and the change-password
        // flow both reach this page.
        setNewPsdView.findViewById(R.id.login_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loginCallback != null) {
                    loginCallback.onLoginCancle();
                }
                if (updateNameCallback != null) {
                    updateNameCallback.onFaile();
                }
                hiddenSoftboard();
                dismiss();
            }
        });
        return setNewPsdView;
    }

    /**
     * 注册第一步：输入短信验证码
     */
    private View getRegisterVerifyView(boolean clearInput, String username) {
        // Code-entry page for a new number. The code was already sent by the check in
        // getLoginView's next button, so only the countdown starts when the page opens.
        if (registerVerifyView == null)
            registerVerifyView = LayoutInflater.from(mContext).inflate(R.layout.view_register_verify, null);

        TextView mobile_num = (TextView) registerVerifyView.findViewById(R.id.mobile_num);
        mobile_num.setText("短信已发送至\n+86\t\t" + username);

        // Six-cell mirror of the typed code, built the same way as on the reset page.
        EditText input_verifycode = (EditText) registerVerifyView.findViewById(R.id.input_verifycode);
        ArrayList<TextView> psdTexts = new ArrayList<>();
        ArrayList<View> psdLines = new ArrayList<>();
        psdTexts.add((TextView) registerVerifyView.findViewById(R.id.psd_text1));
        psdTexts.add((TextView) registerVerifyView.findViewById(R.id.psd_text2));
        psdTexts.add((TextView) registerVerifyView.findViewById(R.id.psd_text3));
        psdTexts.add((TextView) registerVerifyView.findViewById(R.id.psd_text4));
        psdTexts.add((TextView) registerVerifyView.findViewById(R.id.psd_text5));
        psdTexts.add((TextView) registerVerifyView.findViewById(R.id.psd_text6));
        psdLines.add(registerVerifyView.findViewById(R.id.psd_line1));
        psdLines.add(registerVerifyView.findViewById(R.id.psd_line2));
        psdLines.add(registerVerifyView.findViewById(R.id.psd_line3));
        psdLines.add(registerVerifyView.findViewById(R.id.psd_line4));
        psdLines.add(registerVerifyView.findViewById(R.id.psd_line5));
        psdLines.add(registerVerifyView.findViewById(R.id.psd_line6));

        input_verifycode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int size = psdTexts.size();
                for (int i = 0; i < size; i++) {
                    psdTexts.get(i).setText("");
                    psdLines.get(i).setBackgroundColor(ContextCompat.getColor(mContext,R.color.gray_E4));
                }
                String code = input_verifycode.getText().toString().trim();
                int length = code.length();
                for (int i = 0; i < length; i++) {
                    psdTexts.get(i).setText(code.substring(i, i + 1));
                    psdLines.get(i).setBackgroundColor(ContextCompat.getColor(mContext,R.color.black));
                }

            }
        });

        // Looked up again on every build so that setCountDownView and its Runnable write to this
        // page's link.
        registerVerify = (TextView) registerVerifyView.findViewById(R.id.send_verifycode);
        setCountDownView();
        registerVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A resend uses the REGISTER tag, which checkMobileRequest ignores after success,
                // so the page stays put while the countdown restarts.
                checkMobileRequest(username,VerifyCodeRequest.REGISTER,VerifyRes.REGISTER);
                setCountDownView();
            }
        });
        registerVerify.performLongClick();

        registerVerifyView.findViewById(R.id.goback_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoginDialog();
            }
        });

        registerVerifyView.findViewById(R.id.login_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loginCallback != null) {
                    loginCallback.onLoginCancle();
                }
                hiddenSoftboard();
                dismiss();
            }
        });

        registerVerifyView.findViewById(R.id.login_gonext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = input_verifycode.getText().toString().trim();
                // Only a six-character code moves on. For example, "12345" is ignored without a
                // toast.
                if (code.length() == 6) {
                    showRegisterSetPsdDialog(username,code);
                }
            }
        });
        // True when arriving from a fresh code request. It is false when returning from the
        // password page, so the typed code is kept.
        if (clearInput) {
            input_verifycode.setText("");
        }
        return registerVerifyView;
    }

    /**
     * Password page of registration. The box is emptied on every build, so a password never
     * carries over between visits.
     */
    private View getRegisterSetPsdView(String username,String code) {
        if (registerSetPsdView == null)
            registerSetPsdView = inflater.inflate(R.layout.view_register_set_psd, null);

        TextView username_tv = (TextView) registerSetPsdView.findViewById(R.id.login_psd_username);
        username_tv.setText(TextUtils.nullStrToStr(username, ""));
        EditText enter_psd_edit = (EditText) registerSetPsdView.findViewById(R.id.enter_psd_edit);
        CheckBox show_set_psd = (CheckBox) registerSetPsdView.findViewById(R.id.show_psd);
        setPsdEditAndShowCheckBox(enter_psd_edit,show_set_psd);

        enter_psd_edit.setText("");

        registerSetPsdView.findViewById(R.id.goback_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back returns to code entry without clearing it, keeping the code that was passed
                // here.
                showRegisterDialog(false,username);
            }
        });

        registerSetPsdView.findViewById(R.id.login_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loginCallback!=null){
                    loginCallback.onLoginCancle();
                }
                hiddenSoftboard();
                dismiss();
            }
        });
        registerSetPsdView.findViewById(R.id.login_gonext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String psd = enter_psd_edit.getText().toString().trim();
                // Same 6 to 16 character rule as password login; a valid password is sent together
                // with the number and the verified code.
                if (psd.length()>=6&&psd.length()<=16){
                    sendRegisterRequest(username,code,psd);
                }else {
                    App.getInstance().showToast("密码必须在6-16位之间");
                }
            }
        });
        return registerSetPsdView;
    }

    private View getUpdateLoginNameView() {
        if (updateLoginnameView == null)
            updateLoginnameView = inflater.inflate(R.layout.view_update_login_name, null);

        // Shows the stored login number each time the page is built.
        TextView username = (TextView) updateLoginnameView.findViewById(R.id.login_mobile);
        username.setText(SharedPreferenceUtil.getStringFromSp("username"));

        updateLoginnameView.findViewById(R.id.login_gonext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next goes to the password check; nothing is sent from this page.
                showPsdCheckedDialog();
            }
        });

        updateLoginnameView.findViewById(R.id.login_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (updateNameCallback != null) {
                    updateNameCallback.onFaile();
                }
                if (loginCallback != null) {
                    loginCallback.onLoginCancle();
                }
                hiddenSoftboard();
                dismiss();
            }
        });

        return updateLoginnameView;
    }

    /**
     * The number label is filled only when the page is first inflated, so it keeps that value for
     * the life of this dialog.
     */
    private View getPsdCheckedView() {
        if (psdChekedView == null) {
            psdChekedView = inflater.inflate(R.layout.view_updateln_psd_checked, null);
            TextView username = (TextView) psdChekedView.findViewById(R.id.login_mobile);
            username.setText(SharedPreferenceUtil.getStringFromSp("username"));
        }

        EditText sure_psd = (EditText) psdChekedView.findViewById(R.id.sure_psd);
        CheckBox show_sure_psd = (CheckBox) psdChekedView.findViewById(R.id.show_sure_psd);
        setPsdEditAndShowCheckBox(sure_psd, show_sure_psd);
        // Cleared on every build so that a previously typed password is not reused. This runs
        // after the toggle wiring, so the toggle is hidden again.
        sure_psd.setText("");

        psdChekedView.findViewById(R.id.login_gonext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String psd = sure_psd.getText().toString().trim();
                if (psd.isEmpty()) {
                    App.getInstance().showToast("密码不能为空");
                } else {
                    // Checked locally against the stored hash; no network call is made.
                    checkedPsdRequest(psd, CheckPsdType.UPDATE_LOGINNAME);
                }
            }
        });

        psdChekedView.findViewById(R.id.login_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (updateNameCallback != null) {
                    updateNameCallback.onFaile();
                }
                dismiss();
            }
        });

        psdChekedView.findViewById(R.id.goback_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUpdateLoginNameDialog();
            }
        });
        return psdChekedView;
    }

    /**
     * Collects a new number and the SMS code sent to it. The number is read from its box at click
     * time, for both the resend and the final request, so the user can edit it between the two.
     */
    private View getUpdateLnVerifyCheckedView() {
        if (updateLnVerifyCheckedView == null)
            updateLnVerifyCheckedView = inflater.inflate(R.layout.view_updateln_verify_checked, null);

        TextView username = (TextView) updateLnVerifyCheckedView.findViewById(R.id.login_mobile);
        username.setText(SharedPreferenceUtil.getStringFromSp("username"));
        EditText verify_mobile = (EditText) updateLnVerifyCheckedView.findViewById(R.id.verify_mobile);

        EditText input_verifycode = (EditText) updateLnVerifyCheckedView.findViewById(R.id.input_verifycode);
        ulnVerifyCodeText = (TextView) updateLnVerifyCheckedView.findViewById(R.id.send_verifycode);

        updateLnVerifyCheckedView.findViewById(R.id.login_gonext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = input_verifycode.getText().toString().trim();
                // Exactly six characters are required before sending. For example, "12345"
                // produces the toast.
                if (code.length() != 6) {
                    App.getInstance().showToast("请输入验证码");
                } else {
                    String mobile = verify_mobile.getText().toString().trim();
                    sendChangeLoginNameRequest(mobile, code);
                }
            }
        });
        ulnVerifyCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = verify_mobile.getText().toString().trim();
                // The new number must pass Constant.isMobile before the countdown starts and a
                // code is requested. The RESETPSD tag keeps this page in place after success.
                if (!Constant.isMobile(mobile)) {
                    App.getInstance().showToast("请输入正确的手机号");
                    return;
                }
                setUlnVerifyCodeCountDown();
                checkMobileRequest(mobile, "4", VerifyRes.RESETPSD);
            }
        });

        // Same six-cell mirror of the typed code as on the reset and registration pages.
        ArrayList<TextView> psdTexts = new ArrayList<>();
        ArrayList<View> psdLines = new ArrayList<>();
        psdTexts.add((TextView) updateLnVerifyCheckedView.findViewById(R.id.psd_text1));
        psdTexts.add((TextView) updateLnVerifyCheckedView.findViewById(R.id.psd_text2));
        psdTexts.add((TextView) updateLnVerifyCheckedView.findViewById(R.id.psd_text3));
        psdTexts.add((TextView) updateLnVerifyCheckedView.findViewById(R.id.psd_text4));
        psdTexts.add((TextView) updateLnVerifyCheckedView.findViewById(R.id.psd_text5));
        psdTexts.add((TextView) updateLnVerifyCheckedView.findViewById(R.id.psd_text6));
        psdLines.add(updateLnVerifyCheckedView.findViewById(R.id.psd_line1));
        psdLines.add(updateLnVerifyCheckedView.findViewById(R.id.psd_line2));
        psdLines.add(updateLnVerifyCheckedView.findViewById(R.id.psd_line3));
        psdLines.add(updateLnVerifyCheckedView.findViewById(R.id.psd_line4));
        psdLines.add(updateLnVerifyCheckedView.findViewById(R.id.psd_line5));
        psdLines.add(updateLnVerifyCheckedView.findViewById(R.id.psd_line6));

        input_verifycode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                int size = psdTexts.size();
                for (int i = 0; i < size; i++) {
                    psdTexts.get(i).setText("");
                    psdLines.get(i).setBackgroundColor(ContextCompat.getColor(mContext,R.color.gray_E4));
                }
                String code = input_verifycode.getText().toString().trim();
                int length = code.length();
                for (int i = 0; i < length; i++) {
                    psdTexts.get(i).setText(code.substring(i, i + 1));
                    psdLines.get(i).setBackgroundColor(ContextCompat.getColor(mContext,R.color.black));
                }

            }
        });

        updateLnVerifyCheckedView.findViewById(R.id.login_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (updateNameCallback != null) {
                    updateNameCallback.onFaile();
                }
                dismiss();
            }
        });
        // Back returns to the password check, which clears its box again.
        updateLnVerifyCheckedView.findViewById(R.id.goback_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPsdCheckedDialog();
            }
        });
        return updateLnVerifyCheckedView;
    }

    /**
     * Password check before a password change. The label follows the same first-inflation rule as
     * getPsdCheckedView, and success opens the new-password page through checkedPsdRequest.
     */
    private View getUpdatePsdView() {
        if (userPsdChekedView == null) {
            userPsdChekedView = inflater.inflate(R.layout.view_user_updateln_psd, null);
            TextView username = (TextView) userPsdChekedView.findViewById(R.id.login_mobile);
            username.setText(SharedPreferenceUtil.getStringFromSp("username"));
        }

        EditText sure_psd = (EditText) userPsdChekedView.findViewById(R.id.sure_psd);
        CheckBox show_sure_psd = (CheckBox) userPsdChekedView.findViewById(R.id.show_sure_psd);
        setPsdEditAndShowCheckBox(sure_psd, show_sure_psd);
        sure_psd.setText("");

        userPsdChekedView.findViewById(R.id.login_gonext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String psd = sure_psd.getText().toString().trim();
                if (psd.isEmpty()) {
                    App.getInstance().showToast("密码不能为空");
                } else {
                    checkedPsdRequest(psd, CheckPsdType.UPDATE_PSD);
                }
            }
        });

        userPsdChekedView.findViewById(R.id.login_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (updateNameCallback != null) {
                    updateNameCallback.onFaile();
                }
                dismiss();
            }
        });

        // The back arrow is hidden, so cancel and success are the only ways to leave this page.
        userPsdChekedView.findViewById(R.id.goback_image).setVisibility(View.GONE);
        return userPsdChekedView;
    }

    /**
     * 申请新手机验证码倒计时
     */
    private void setUlnVerifyCodeCountDown() {
        // Starts the new-number countdown: the link is disabled and reads 60, then the Runnable
        // ticks every second on a fresh Handler.
        ulnVerifyCodeText.setEnabled(false);
        ulnVerifyTime = VERIFY_TIME;
        ulnVerifyCodeText.setText(ulnVerifyTime + "秒后重新获取");
        new Handler().postDelayed(setUlnVerifyCodeCountDownRunnable, 1000);
    }

    /**
     * Decrements first, then updates the label, then either stops or posts itself again one second
     * later. Starting from 60, the first tick shows 59. The sixtieth tick reaches 0 and at once
     * replaces the label with the retry text and enables the link, about 60 seconds after the
     * start.
     */
    public Runnable setUlnVerifyCodeCountDownRunnable = new Runnable() {
        @Override
        public void run() {
            ulnVerifyTime--;
            ulnVerifyCodeText.setText(ulnVerifyTime + "秒后重新获取");
            if (ulnVerifyTime < 1) {
                ulnVerifyCodeText.setText("重新获取");
                ulnVerifyCodeText.setEnabled(true);
            } else {
                new Handler().postDelayed(setUlnVerifyCodeCountDownRunnable, 1000);
            }
        }
    };

    /**
     * Links a password box to its reveal toggle. The toggle is GONE while the trimmed text is
     * empty and VISIBLE otherwise, and checking it switches between plain and masked display, with
     * the cursor put back after the trimmed text.
     */
    private void setPsdEditAndShowCheckBox(EditText editText, CheckBox checkBox) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (editText.getText().toString().trim().length() > 0)
                    checkBox.setVisibility(View.VISIBLE);
                else
                    checkBox.setVisibility(View.GONE);
            }
        });

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                editText.setSelection(editText.getText().toString().trim().length());
            }
        });
    }

    /**
     * 修改密码倒计时
     */
    private void setNewPsdCountDown() {
        // Starts the reset-code countdown. The link is disabled and shows 60 before the first
        // tick.
        resetPsdVerifyText.setEnabled(false);
        resetPsdVerifiTime = VERIFY_TIME;
        resetPsdVerifyText.setText(resetPsdVerifiTime + "秒后重新获取");
        // Removing any pending tick before posting keeps only one chain running. A quick resend
        // therefore restarts at 60 instead of counting down twice per second.
        countDownHandler.removeCallbacks(setNewPsdCountDownRunnable);
        countDownHandler.postDelayed(setNewPsdCountDownRunnable, 1000);
    }

    /**
     * Same tick rule as the new-number Runnable, but reposted on countDownHandler so that
     * setNewPsdCountDown can cancel it.
     */
    public Runnable setNewPsdCountDownRunnable = new Runnable() {
        @Override
        public void run() {
            resetPsdVerifiTime--;
            resetPsdVerifyText.setText(resetPsdVerifiTime + "秒后重新获取");
            if (resetPsdVerifiTime < 1) {
                resetPsdVerifyText.setText("重新获取");
                resetPsdVerifyText.setEnabled(true);
            } else {
                countDownHandler.postDelayed(setNewPsdCountDownRunnable, 1000);
            }
        }
    };
    /**
     * 注册验证码60秒
     */
    private void setCountDownView(){
        // Starts the registration countdown, with the same disable-and-show-60 rule as the other
        // countdowns.
        registerVerify.setEnabled(false);
        registerVerifyTime = VERIFY_TIME;
        registerVerify.setText(registerVerifyTime + "秒后重新获取");
        // Same reason as in setNewPsdCountDown: one pending tick at most, so a restart begins
        // cleanly from 60.
        countDownHandler.removeCallbacks(registerVerifyRunnable);
        countDownHandler.postDelayed(registerVerifyRunnable, 1000);
    }
    /**
     * Tick for the registration link. It stops at 0 with the retry text and the link enabled;
     * otherwise it posts itself again on the shared handler.
     */
    public Runnable registerVerifyRunnable = new Runnable() {
        @Override
        public void run() {
            registerVerifyTime--;
            registerVerify.setText(registerVerifyTime + "秒后重新获取");
            if (registerVerifyTime < 1) {
                registerVerify.setText("重新获取");
                registerVerify.setEnabled(true);
            } else {
                countDownHandler.postDelayed(registerVerifyRunnable, 1000);
            }
        }
    };

    /**
     * The title includes the album name when one is given. Confirm needs a non-blank password of
     * at least 6 characters that matches the confirmation, and then calls hiddenAlbumRequest with
     * operate "2".
     */
    private View getHiddenAlbumView(final String guid,String albumName){
       if (hiddenAlbumView == null)
           hiddenAlbumView = LayoutInflater.from(mContext).inflate(R.layout.view_hidden_album, null);
        TextView album_name = (TextView) hiddenAlbumView.findViewById(R.id.album_name);
        if (TextUtils.isStrEmpty(albumName)){
            album_name.setText("隐藏相册");
        }else {
            album_name.setText("隐藏相册《"+albumName+"》");
        }
        final EditText new_psd = (EditText) hiddenAlbumView.findViewById(R.id.new_psd);
        final EditText sure_psd = (EditText) hiddenAlbumView.findViewById(R.id.sure_psd);
        hiddenAlbumView.findViewById(R.id.login_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hiddenAlbumCallback!=null){
                    hiddenAlbumCallback.onFail();
                }
                dismiss();
            }
        });
        hiddenAlbumView.findViewById(R.id.sure_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String psd = new_psd.getText().toString().trim();
                String sure = sure_psd.getText().toString().trim();
                // Checks run in this order: blank, then shorter than 6, then mismatch. Each
                // failure shows its own toast and sends nothing.
                if (psd.isEmpty()){
                    App.getInstance().showToast("密码不能为空");
                }else if (psd.length()<6){
                    App.getInstance().showToast("密码必须为6~16位有效字符");
                }else {
                    if (psd.equals(sure)){
                        hiddenAlbumRequest(guid,psd,String.valueOf(2));
                    }else {
                        App.getInstance().showToast("密码不一致");
                    }
                }
            }
        });
       return hiddenAlbumView;
    }


    /**
     * Unhide page: a single password box, no confirmation, and hiddenAlbumRequest is called with
     * operate "1".
     */
    private View getCacleHiddenAlbum(final String guid,String albumName){
        if (cacleHiddenAlbum == null)
            cacleHiddenAlbum = LayoutInflater.from(mContext).inflate(R.layout.view_cancle_hidden_album, null);
        TextView album_name = (TextView) cacleHiddenAlbum.findViewById(R.id.album_name);
        final EditText new_psd = (EditText) cacleHiddenAlbum.findViewById(R.id.new_psd);
        if (TextUtils.isStrEmpty(albumName)){
            album_name.setText("取消隐藏");
        }else {
            album_name.setText("取消对相册《"+albumName+"》的隐藏");
        }

        // Cancel reports onFail and closes without a request.
        cacleHiddenAlbum.findViewById(R.id.login_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hiddenAlbumCallback!=null){
                    hiddenAlbumCallback.onFail();
                }
                dismiss();
            }
        });
        cacleHiddenAlbum.findViewById(R.id.sure_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The password is trimmed, then the blank check and the at-least-6 check run in
                // that order before the request.
                String psd = new_psd.getText().toString().trim();
                if (psd.isEmpty()){
                    App.getInstance().showToast("密码不能为空");
                }else if (psd.length()<6){
                    App.getInstance().showToast("密码必须为6~16位有效字符");
                }else {
                        hiddenAlbumRequest(guid,psd,String.valueOf(1));
                }
            }
        });
        return cacleHiddenAlbum;
    }
    /*
    获取隐藏相册
     */
    private View getShowHiddenAlbumView(final ArrayList<String> albumPsdList){
        // albumPsdList belongs to the caller and is extended by getAlbumRequest. The same list
        // object is passed back on success.
        if (showHiddenAlbumView == null){
            showHiddenAlbumView = LayoutInflater.from(mContext).inflate(R.layout.view_show_hidden_album, null);
        }
        final EditText new_psd = (EditText) showHiddenAlbumView.findViewById(R.id.new_psd);
        showHiddenAlbumView.findViewById(R.id.login_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (showHiddenAlbumCallback!=null){
                    showHiddenAlbumCallback.onFail();
                }
                dismiss();
            }
        });
        showHiddenAlbumView.findViewById(R.id.sure_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires a non-blank password of at least 6 characters before the server check.
                String psd = new_psd.getText().toString().trim();
                if (psd.isEmpty()){
                    App.getInstance().showToast("请输入密码");
                }else if (psd.length()<6){
                    App.getInstance().showToast("密码必须在6-16位之间");
                }else {
                    getAlbumRequest(psd,albumPsdList);
                }
            }
        });
        return showHiddenAlbumView;
    }

    /**
     * Shown after a wrong hidden-album password. Its single button reports onFail and closes the
     * whole dialog.
     */
    private View getShowHiddenAlbumFailView(){
       if (showHiddenAlbumFailView==null)
           showHiddenAlbumFailView = LayoutInflater.from(mContext).inflate(R.layout.view_show_hidden_fail, null);
        showHiddenAlbumFailView.findViewById(R.id.sure_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (showHiddenAlbumCallback!=null)
                    showHiddenAlbumCallback.onFail();
                dismiss();
            }
        });
       return showHiddenAlbumFailView;
    }

    /**
     * Only the MD5 hash of the password goes into the request. On success, the plain password is
     * passed back through onSuccess(null, password) and the dialog closes. On failure the dialog
     * stays open with a toast, so the user can retry or cancel.
     */
    private void hiddenAlbumRequest(String albumId,final String password,String operate){
        if (mContext instanceof BaseActivity){
            ((BaseActivity) mContext).showLoadingDialog();
            ((BaseActivity) mContext).dispatchNetWork(new HiddenAlbumRequest(albumId, MD5Utils.encrypt(password),operate), new NetWorkCallBackWraper() {
                @Override
                public void onSuccess(Response response) {
                    ((BaseActivity) mContext).dismissLoadingDialog();
                    if (hiddenAlbumCallback!=null){
                        hiddenAlbumCallback.onSuccess(null, password);
                    }
                    dismiss();
                }

                @Override
                public void onFail(int errorCode, String errorMsg) {
                    ((BaseActivity) mContext).dismissLoadingDialog();
                    // Response.getNetTips turns the error code into the message shown to the user.
                    App.getInstance().showToast(Response.getNetTips(errorCode));
                    if (hiddenAlbumCallback!=null){
                        hiddenAlbumCallback.onFail();
                    }
                }
            });
        }
    }

    /**
     * The hash is appended before the check and removed again on both failure branches. On success
     * the caller gets back its list plus the new hash; on failure the list is as it was. For
     * example, [h1] becomes [h1, md5(p)] during the request, is handed back like that on success,
     * and returns to [h1] on 18009, which also opens the failure page. No loading dialog is shown
     * for this request.
     */
    private void getAlbumRequest(final String psd,final ArrayList<String> albumPsdList){
        albumPsdList.add(MD5Utils.encrypt(psd));
        if (mContext instanceof BaseActivity){
            ((BaseActivity) mContext).dispatchNetWork(new SecretCheckRequest(MD5Utils.encrypt(psd)), new NetWorkCallBackWraper() {
                @Override
                public void onSuccess(Response response) {
                    if (showHiddenAlbumCallback!=null){
                        showHiddenAlbumCallback.onSuccess(albumPsdList);
                    }
                    dismiss();
                }

                @Override
                public void onFail(int errorCode, String errorMsg) {
                    // 18009：隐藏相册密码错误
                    if (errorCode == 18009){
                        // remove takes out one matching element, which undoes the add made before
                        // the request.
                        albumPsdList.remove(MD5Utils.encrypt(psd));
                        showHiddenAlbumFailDialog();
                    } else {
                        albumPsdList.remove(MD5Utils.encrypt(psd));
                        App.getInstance().showToast(Response.getNetTips(errorCode));
                    }
                }
            });
        }
    }


    /**
     * Tells the success branch of checkMobileRequest what to do next. LOGIN opens the registration
     * code page; REGISTER and RESETPSD leave the current page in place.
     */
    public enum VerifyRes {
        LOGIN, REGISTER, RESETPSD
    }

    /**
     * Requests an SMS code of type verifyType for username, with the loading dialog shown while
     * the request runs. Whatever the verifyRes, an 11005 error opens password login for username
     * with cleared input; any other error shows the mapped tip.
     */
    private void checkMobileRequest(final String username, final String verifyType, final VerifyRes verifyRes) {
        if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).showLoadingDialog();
            ((BaseActivity) mContext).dispatchNetWork(new VerifyCodeRequest(username, verifyType), new NetWorkCallBackWraper() {
                @Override
                public void onSuccess(Response response) {
                    ((BaseActivity) mContext).dismissLoadingDialog();
                    if (verifyRes == VerifyRes.LOGIN)
                        showRegisterDialog(true, username);
                }

                @Override
                public void onFail(int errorCode, String errorMsg) {
                    // 11005：手机号已注册
                    if (errorCode == 11005) {
                        ((BaseActivity) mContext).dismissLoadingDialog();
                        showLoginByPsdDialog(true, username);
                    } else {
                        ((BaseActivity) mContext).dismissLoadingDialog();
                        App.getInstance().showToast(Response.getNetTips(errorCode));
                    }
                }
            });
        }
    }

    /**
     * The request constructor takes the password before the code. Success and an 11005 error both
     * lead to password login with cleared input; 11005 also shows a toast.
     */
    private void sendRegisterRequest(final String username, final String verifyCode, final String pswd) {
        if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).showLoadingDialog();
            ((BaseActivity) mContext).dispatchNetWork(new RegisterRequest(username, pswd,verifyCode), new NetWorkCallBackWraper() {
                @Override
                public void onSuccess(Response response) {
                    ((BaseActivity) mContext).dismissLoadingDialog();
                    showLoginByPsdDialog(true,username);
                }

                @Override
                public void onFail(int errorCode, String errorMsg) {
                    ((BaseActivity) mContext).dismissLoadingDialog();
                    if (errorCode == 11005) {
                        App.getInstance().showToast("您已注册");
                        showLoginByPsdDialog(true,username);
                    }else {
                        App.getInstance().showToast(Response.getNetTips(errorCode));
                    }
                }
            });
        }
    }

    /**
     * No loading dialog is shown. On success the session is saved to shared preferences, including
     * the MD5 of the typed password that checkedPsdRequest later compares against. The local photo
     * table and the upload and download lists are then emptied, so state from an earlier session
     * is dropped before success is reported.
     */
    private void psdLoginReqeust(final String username, final String password) {
        if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).dispatchNetWork(new PloginRequest(username,password), new NetWorkCallBackWraper() {
                @Override
                public void onSuccess(Response response) {
                    SharedPreferenceUtil.saveToSp("is_login", true);
                    // The payload is the JSON string under "content" in the result object, parsed
                    // into LoginModel; the token, cache type and every user field come from it.
                    String content = response.getResultObj().getString("content");
                    LoginModel loginModel = JSON.parseObject(content, LoginModel.class);
                    SharedPreferenceUtil.saveToSp("token", loginModel.getToken());
                    SharedPreferenceUtil.saveToSp("cache_status", loginModel.getCachetype());
                    UserInfo userInfo = loginModel.getUserinfo();
                    SharedPreferenceUtil.saveToSp("user_id", userInfo.getGuid());
                    SharedPreferenceUtil.saveToSp("gender", userInfo.getGender());
                    SharedPreferenceUtil.saveToSp("nickname", userInfo.getNickname());
                    SharedPreferenceUtil.saveToSp("username", userInfo.getUsername());
                    SharedPreferenceUtil.saveToSp("avatar", userInfo.getAvatar());
                    // The stored hash is what checkedPsdRequest compares a later entry against.
                    SharedPreferenceUtil.saveToSp("psd", MD5Utils.encrypt(password));

                    // Cleared only after the new session values are stored.
                    PhotoDao photoDao = new PhotoDao(mContext);
                    photoDao.clearTable();
                    ImageLoadingManager.uploadingImageInfos.clear();
                    ImageDownloadManager.downloadImageInfos.clear();

                    // The keyboard is hidden and success reported only when a login callback
                    // exists; the dialog closes either way.
                    if (loginCallback != null) {
                        hiddenSoftboard();
                        loginCallback.onLoginSuccess(loginModel);
                    }
                    dismiss();
                }

                @Override
                public void onFail(int errorCode, String errorMsg) {
                    App.getInstance().showToast(Response.getNetTips(errorCode));
                }
            });
        }
    }

    /**
     * SMS reset: number, code and new password. On success, password login opens again with
     * cleared input; on failure, the new-password page stays with a toast.
     */
    private void setNewPsdRequest(final String username, final String verifyCode,final String password) {
        if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).showLoadingDialog();
            ((BaseActivity) mContext).dispatchNetWork(new ResetPsdRequest(username,verifyCode, password), new NetWorkCallBackWraper() {
                @Override
                public void onSuccess(Response response) {
                    ((BaseActivity) mContext).dismissLoadingDialog();
                    reShowPLoginDialog(username);
                }

                @Override
                public void onFail(int errorCode, String errorMsg) {
                    ((BaseActivity) mContext).dismissLoadingDialog();
                    App.getInstance().showToast(Response.getNetTips(errorCode));
                }
            });
        }
    }

    /**
     * Change-password request, where oldPsd is the current password passed through from
     * checkedPsdRequest. On success the stored hash is replaced by the new password's hash, so
     * later checks use it. The dialog closes one second after the success toast.
     */
    private void setNewPsdRequest(final String oldPsd, final String newPsd) {
        if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).showLoadingDialog();
            ((BaseActivity) mContext).dispatchNetWork(new UpdateUserPsdRequest(oldPsd, newPsd), new NetWorkCallBackWraper() {
                @Override
                public void onSuccess(Response response) {
                    ((BaseActivity) mContext).dismissLoadingDialog();
                    if (updateNameCallback != null) {
                        updateNameCallback.OnSuccess();
                    }
                    SharedPreferenceUtil.saveToSp("psd", MD5Utils.encrypt(newPsd));
                    App.getInstance().showToast("更改密码成功");
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                        }
                    }, 1000);
                }

                @Override
                public void onFail(int errorCode, String errorMsg) {
                    ((BaseActivity) mContext).dismissLoadingDialog();
                    App.getInstance().showToast(Response.getNetTips(errorCode));
                }
            });
        }
    }

    /**
     * Selects which page checkedPsdRequest opens once the password matches.
     */
    public enum CheckPsdType {
        UPDATE_PSD, UPDATE_LOGINNAME
    }

    /**
     * @param type 修改密码或修改用户名
     */
    private void checkedPsdRequest(String psd, CheckPsdType type) {
        // Compares the MD5 of the entry with the "psd" hash saved at login or at the last password
        // change. Nothing is sent to the server, and a mismatch only shows a toast.
        if (type == CheckPsdType.UPDATE_PSD) {
            if (MD5Utils.encrypt(psd).equals(SharedPreferenceUtil.getStringFromSp("psd"))) {
                // The verified plain password goes in the mobile slot with an empty code, which
                // sends the new-password page down the change-password path.
                showSetNewPsdDialog(psd, "");
            } else {
                App.getInstance().showToast("密码错误");
            }
        } else if (type == CheckPsdType.UPDATE_LOGINNAME) {
            if (MD5Utils.encrypt(psd).equals(SharedPreferenceUtil.getStringFromSp("psd"))) {
                // A match moves on to SMS verification of the new number.
                showUpdateNameVerifyCheckDialog();
            } else {
                App.getInstance().showToast("密码错误");
            }
        }
    }

    /**
     * 更换登陆手机号码
     */
    private void sendChangeLoginNameRequest(final String newUserName, String verifyCode) {
        // Sends the stored user id, the new number and the code. On success, the stored username
        // becomes the new number, so the login-name and password-check pages show it when they are
        // next built. On failure the loading dialog closes, only 11005 produces a toast, and the
        // dialog stays open.
        if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).showLoadingDialog();
            ((BaseActivity) mContext).dispatchNetWork(new UpdateUsernameRequest(SharedPreferenceUtil.getStringFromSp("user_id"),
                    newUserName, verifyCode), new NetWorkCallBackWraper() {
                @Override
                public void onSuccess(Response response) {
                    ((BaseActivity) mContext).dismissLoadingDialog();
                    SharedPreferenceUtil.saveToSp("username", newUserName);
                    if (updateNameCallback != null) {
                        updateNameCallback.OnSuccess();
                    }
                    dismiss();
                }

                @Override
                public void onFail(int errorCode, String errorMsg) {
                    if (errorCode == 11005) {
                        App.getInstance().showToast("手机号已注册");
                    }
                    ((BaseActivity) mContext).dismissLoadingDialog();
                }
            });
        }
    }
}
