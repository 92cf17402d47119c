/*
 * Shows the privacy-agreement dialog as a fixed-size fragment that cannot be cancelled, whose
 * explanation text carries two tappable links. initView turns every occurrence of 《用户协议》 and
 * 《隐私权限》 in the privacy_explain string into a recoloured clickable span that opens WebActivity
 * with a header and page address. Both buttons route through the RxView click action onClick.
 * Agree clears the privacy-remind preference and closes the dialog; disagree closes it, shows a
 * toast and posts a SHUT_DOWN_APP LawEvent on RxBus.
 */
package com.dordavio.camera.newui.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import com.dordavio.camera.R;
import com.dordavio.camera.rx.RxBus;
import com.dordavio.camera.rx.RxView;
import com.dordavio.camera.rx.event.LawEvent;
import com.dordavio.camera.ui.base.WebActivity;
import com.dordavio.camera.utils.DisplayUtil;
import com.dordavio.camera.utils.Logger;
import com.dordavio.camera.utils.SharedPreferenceUtil;
import com.dordavio.camera.utils.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 协议提醒/同意窗口
 *
 */
public class PrivacyRemindDialog extends AppCompatDialogFragment implements RxView.OnClickAction<View> {
    /**
     * TAG
     */
    public static final String TAG = "PRIVACY_DIALOG";

    /**
     * 同意按钮
     */
    private AppCompatTextView btnAgree;
    /**
     * 退出应用按钮
     */
    private AppCompatTextView btnDisagree;

    /**
     * 隐私协议说明
     */
    private AppCompatTextView textPrivacyExplain;

    /**
     * 载入布局
     */
    private View rootView;

    /**
     * 创建实例
     *
     * @return PrivacyRemindDialog实例
     */
    public static PrivacyRemindDialog getInstance() {

        // Returns a fresh instance on every call.
        return new PrivacyRemindDialog();
    }

    /**
     * 公共无参构造函数，供系统重建Fragment使用
     */
    public PrivacyRemindDialog() {
    }

    /**
     * 初始化布局
     *
     * @param inflater           inflater
     * @param container          container
     * @param savedInstanceState savedInstanceState
     * @return 布局view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.test(container);
        // The layout and views are set up only when the base class returns no view, and the dialog
        // then cannot be dismissed by back press or outside touch.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.privacy_remind_dialog, container, false);
            initView();

            //不可取消窗口
            setCancelable(false);
        }

        return rootView;
    }

    /***
     * Dialog窗口大小
     */
    @Override
    public void onStart() {
        super.onStart();
        // getDialog is null when the fragment is not shown as a dialog, and the resize is then
        // skipped. Otherwise the window is set to 290 by 456 dp, converted to pixels by
        // DisplayUtil.dip2px.
        Dialog dialog = getDialog();
        //dialog不为空才能改变
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            //修改窗口大小
            dialog.getWindow().setLayout(DisplayUtil.dip2px(290.0F), DisplayUtil.dip2px(456.0F));
        }

    }

    /**
     * 初始化控件
     */
    private void initView() {
        btnAgree = (AppCompatTextView) rootView.findViewById(R.id.btn_agree);
        btnDisagree = (AppCompatTextView) rootView.findViewById(R.id.btn_disagree);
        textPrivacyExplain = (AppCompatTextView) rootView.findViewById(R.id.text_privacy_explain);

        // Both buttons report clicks to this fragment's onClick through RxView.
        RxView.setOnClickListeners(this, btnAgree, btnDisagree);

        String text = getString(R.string.privacy_explain);
        SpannableString spannableString = new SpannableString(text);

        // The patterns hold no regex metacharacters, so they match the bracketed titles literally.
        // Each while loop handles every occurrence, not just the first.
        Pattern patternUserProtocol = Pattern.compile("《用户协议》");
        Pattern patternPrivacyPermission = Pattern.compile("《隐私权限》");
        Matcher matcherUserProtocol = patternUserProtocol.matcher(text);
        Matcher matcherPrivacyPermission = patternPrivacyPermission.matcher(text);

        while (matcherUserProtocol.find()) {

            // Each match gets two spans over the same range: a ClickableSpan that opens
            // WebActivity with the title and address extras, and a ForegroundColorSpan in
            // hong_wine_red.
            int start = matcherUserProtocol.start();
            int end = matcherUserProtocol.end();
            //响应点击事件
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    Intent intent = new Intent(getContext(), WebActivity.class);
                    intent.putExtra("web_header_text", "用户协议");
                    intent.putExtra("web_url", "https://www.camera-app.example/yhxy.html");
                    startActivity(intent);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    // Uses the link colour with no underline. The separate ForegroundColorSpan
                    // over the same range also sets the text colour.
                    ds.setColor(ds.linkColor);
                    ds.setUnderlineText(false);
                }
            }, start, end, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
            //设置文字的前景色
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(),
                    R.color.hong_wine_red)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Same treatment for the privacy-permission title, except that the opened page is titled
        // 隐私政策.
        while (matcherPrivacyPermission.find()) {
            int start = matcherPrivacyPermission.start();
            int end = matcherPrivacyPermission.end();
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    Intent intent = new Intent(getContext(), WebActivity.class);
                    intent.putExtra("web_header_text", "隐私政策");
                    intent.putExtra("web_url", "https://www.camera-app.example/privacy.html");
                    startActivity(intent);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    ds.setColor(ds.linkColor);
                    ds.setUnderlineText(false);
                }
            }, start, end, SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
            //设置文字的前景色
            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(),
                    R.color.hong_wine_red)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textPrivacyExplain.setText(spannableString);
        // LinkMovementMethod is what routes taps to the ClickableSpans. Without it the spans are
        // drawn but never fire.
        textPrivacyExplain.setMovementMethod(LinkMovementMethod.getInstance());
        // Colour of the highlight drawn behind a link while it is pressed.
        textPrivacyExplain.setHighlightColor(Color.parseColor("#30000000"));
    }

    /**
     * 使用dialog的样式
     *
     * @param manager Dialog显示接口
     */
    public void show(FragmentManager manager) {
        super.show(manager, TAG);
    }

    @Override
    public void dismiss() {
        // Dismisses only while attached. dismissAllowingStateLoss avoids an exception after the
        // host's state has been saved.
        if (getActivity() != null) {
            super.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_agree) {
            // Agreeing stores false for the privacy-remind setting before closing.
            SharedPreferenceUtil.setPrivacyRemind(false);
            dismiss();
        } else if (id == R.id.btn_disagree) {
            // Disagreeing closes the dialog, tells the user the app cannot be used, and posts
            // SHUT_DOWN_APP for RxBus subscribers to act on.
            dismiss();
            ToastUtil.showShortToast("未同意隐私协议，APP无法使用");
            RxBus.getInstance().post(new LawEvent(LawEvent.Events.SHUT_DOWN_APP));
        }

    }

}
