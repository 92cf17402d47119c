/*
 * Lets the user rewrite a photo's description and choose its text size and typeface, then saves
 * the result to the server. initView reads the album and photo from the intent, sizes and loads
 * the image, fills in place, time, text and author, and applies the stored style. The keyboard,
 * type and size buttons switch the bottom area between the soft keyboard and a style list; one
 * adapter serves both lists, and its resIndex says which one is showing. A keyboard-state listener
 * reads the isHiddenByUser and isCheckedKeyBoards flags to decide whether the style bar stays
 * visible when the keyboard closes. Saving sends the text with the adapter's zero-based choices
 * plus one, sets RESULT_OK and finishes.
 */
package com.dordavio.camera.ui.album.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dordavio.camera.app.App;
import com.dordavio.camera.R;
import com.dordavio.camera.net.GlideHelp;
import com.dordavio.camera.net.NetWorkCallBackWraper;
import com.dordavio.camera.net.Response;
import com.dordavio.camera.net.filedownload.ImageDownloadUtils;
import com.dordavio.camera.net.imageload.BitmapCallBack;
import com.dordavio.camera.net.request.album.UpdatePhotoContentRequest;
import com.dordavio.camera.ui.album.adapter.PhotoContentStyleAdapter;
import com.dordavio.camera.ui.album.model.AlbumInfo;
import com.dordavio.camera.ui.album.model.AlbumPhotoInfo;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.newui.MainActivity;
import com.dordavio.camera.ui.view.listview.ListViewClickHelp;
import com.dordavio.camera.ui.view.listview.ScrollListView;
import com.dordavio.camera.utils.ActivityManagerUtils;
import com.dordavio.camera.utils.DateUtils;
import com.dordavio.camera.utils.DensityUtil;
import com.dordavio.camera.utils.PhotoContentUtils;
import com.dordavio.camera.utils.SoftKeyBroadManager;
import com.dordavio.camera.utils.TextUtils;

import java.util.ArrayList;

/**
 * 描述：续写照片描述
 */

public class UpdatePhotoActivity extends BaseActivity implements ListViewClickHelp, View.OnClickListener {

    /**
     * Intent key for the AlbumPhotoInfo being edited; the album itself arrives under "album_info".
     */
    public static final String EXTRA_PHOTO_INFO = "photo_info";
    private AlbumInfo albumInfo;
    private AlbumPhotoInfo photoInfo;
    private ScrollView scrollView;
    private ImageView photo_image_v;
    private TextView photo_address_v;
    private TextView photo_time_v;
    private EditText photo_content;
    private TextView update_user;

    private LinearLayout text_style;

    private ImageView keyboards;
    private ImageView text_type;
    private ImageView text_size;
    private ImageView update_sure;

    /**
     * Font sizes and typefaces from PhotoContentUtils, indexed by the zero-based positions the
     * adapter reports.
     */
    private int[] textSizes;
    private ArrayList<Typeface> typefaces;

    private ScrollListView listView;
    private PhotoContentStyleAdapter adapter;

    private LinearLayout list_layout;
    /**
     * Set by the keyboard button and cleared on the next keyboard close; if set then, the style
     * bar is hidden.
     */
    private boolean isCheckedKeyBoards;
    /**
     * Kept in step by the keyboard listener, so the keyboard button only asks for the input method
     * when the keyboard is not already up.
     */
    private boolean isSoftBoadsShowing;//软件盘是否显示
    /**
     * Set by any of the three style-bar buttons so that the keyboard close they cause leaves the
     * style bar showing; reset after each close.
     */
    private boolean isHiddenByUser;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered with ActivityManagerUtils here and removed in onDestroy, so the two calls
        // must stay paired.
        ActivityManagerUtils.addActivity(this);
        setContentView(R.layout.activity_update_photo);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        findViewById(R.id.title_back_image).setOnClickListener(backOnClickListener);
        ImageView back_image_2 = (ImageView) findViewById(R.id.left_back_image_2);
        back_image_2.setImageResource(R.mipmap.cancle_login_dialog);
        back_image_2.setOnClickListener(this);
        scrollView = (ScrollView) findViewById(R.id.scrollView);

        photo_image_v = (ImageView) findViewById(R.id.photo_image_v);
        photo_address_v = (TextView) findViewById(R.id.photo_address_v);
        photo_time_v = (TextView) findViewById(R.id.photo_time_v);
        photo_content = (EditText) findViewById(R.id.photo_content);
        update_user = (TextView) findViewById(R.id.update_user);

        text_style = (LinearLayout) findViewById(R.id.text_style);
        keyboards = (ImageView) findViewById(R.id.keyboards);
        text_type = (ImageView) findViewById(R.id.text_type);
        text_size = (ImageView) findViewById(R.id.text_size);
        update_sure = (ImageView) findViewById(R.id.update_sure);

        listView = (ScrollListView) findViewById(R.id.listView);
        list_layout = (LinearLayout) findViewById(R.id.list_layout);

        keyboards.setOnClickListener(this);
        text_type.setOnClickListener(this);
        text_size.setOnClickListener(this);
        update_sure.setOnClickListener(this);

        // Both extras are required: albumInfo is read below without a null check, and photoInfo
        // feeds the adapter and every field.
        albumInfo = (AlbumInfo) getIntent().getSerializableExtra("album_info");
        photoInfo = (AlbumPhotoInfo) getIntent().getSerializableExtra(EXTRA_PHOTO_INFO);

        // The second back button is only shown for ALBUM_TYPE_HIDDEN. Its click handler passes the
        // album type and secret to MainActivity.
        if (albumInfo.getAlbumtype() == AlbumInfo.ALBUM_TYPE_HIDDEN) {
            back_image_2.setVisibility(View.VISIBLE);
        }

        textSizes = PhotoContentUtils.getInstance(this).getTextSizes();
        typefaces = PhotoContentUtils.getInstance(this).getTypefaces();

        // The type list is shown first; the text_type and text_size buttons switch the adapter
        // between the two lists.
        adapter = new PhotoContentStyleAdapter(this, photoInfo.getTexttype(), photoInfo.getTextsize(), typefaces, textSizes, this, PhotoContentStyleAdapter.RES_TEXT_TYPE);
        listView.setAdapter(adapter);


        photo_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only warns once the trimmed text reaches 1500 characters; the text itself is not
                // cut.
                String str = photo_content.getText().toString().trim();
                if (str.length() >= 1500) {
                    showToast("此处最多输入1500字");
                }
            }
        });

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // Image width is the screen width less 30 dp; for example a 1080 px screen where dip2px
        // gives 90 yields 990 px.
        final int width = metrics.widthPixels - DensityUtil.dip2px(this, 30);
        final int height = metrics.heightPixels;

        GlideHelp.loadImageAsBitmap(this, photoInfo.getPhotourl(), R.mipmap.photo_detail_h_laoding_image, R.mipmap.photo_detail_h_laod_fail_image, new BitmapCallBack() {
            @Override
            public void success(Bitmap bitmap) {
                double bitmapWidth = bitmap.getWidth();
                double bitmapHeight = bitmap.getHeight();

                // Bitmaps taller than one and a half screen heights, for example over 2880 px on a
                // 1920 px screen, are not shown from this bitmap but fetched as a file by
                // dowloadImageToShow.
                if (bitmapHeight > 1.5 * height) {
                    dowloadImageToShow(width);
                } else {
                    // Integer arithmetic: with width 990, minH is 990*540/675 = 792 and maxH is
                    // 643500/675 = 953.
                    double minH = width * 540 / 675;
                    double maxH = width * 650 / 675;
                    ViewGroup.LayoutParams layoutParams = photo_image_v.getLayoutParams();
                    layoutParams.width = width;

                    // The view height is clamped to [minH, maxH]. With width 990, a bitmap 600 px
                    // high gets 792, one 1200 px high gets 953, and one 900 px high and 1000 px
                    // wide keeps its ratio: 900/1000*990 = 891.
                    if (bitmapHeight > maxH) {
                        layoutParams.height = (int) maxH;
                    } else {
                        if (bitmapHeight < minH) {
                            layoutParams.height = (int) minH;
                        } else {
                            layoutParams.height = (int) (bitmapHeight / bitmapWidth * layoutParams.width);
                        }
                    }
                    photo_image_v.setLayoutParams(layoutParams);
                    photo_image_v.setImageBitmap(bitmap);
                }
            }

            // On a load failure the loading placeholder is shown and the file download is tried
            // instead.
            @Override
            public void error(String error) {
                photo_image_v.setImageResource(R.mipmap.photo_detail_h_laoding_image);
                dowloadImageToShow(width);
            }
        });

        // Only the city is checked for null; district and street go to getPhotoAddress as they
        // are.
        if (photoInfo.getCity() != null) {
            photo_address_v.setText(TextUtils.getPhotoAddress(photoInfo.getCity(), photoInfo.getDistrict(), photoInfo.getStreet()));
        } else {
            photo_address_v.setText("未知地区");
        }
        photo_time_v.setText(DateUtils.getPhotoDetailDay(photoInfo.getPhototime()));
        photo_content.setText(TextUtils.nullStrToStr(photoInfo.getPhotocontent(), ""));
        update_user.setText("by：" + TextUtils.nullStrToStr(getStringFromSp("nickname"), getStringFromSp("username")));

        // Stored style values are one-based, with 0 meaning the default at index 1: a size of 0
        // uses textSizes[1], a size of 3 uses textSizes[2]. A stored value above the array length
        // would throw.
        if (photoInfo.getTextsize() == 0) {
            photo_content.setTextSize(textSizes[1]);
        } else {
            photo_content.setTextSize(textSizes[photoInfo.getTextsize() - 1]);
        }
        if (photoInfo.getTexttype() == 0) {
            photo_content.setTypeface(typefaces.get(1));
        } else {
            photo_content.setTypeface(typefaces.get(photoInfo.getTexttype() - 1));
        }
        // Keyboard open shows the style bar and moves the cursor to the end of the trimmed text;
        // keyboard close decides from the flags whether to hide it.
        new SoftKeyBroadManager(findViewById(R.id.parent_layout)).addSoftKeyboardStateListener(new SoftKeyBroadManager.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {
                isSoftBoadsShowing = true;
                photo_content.requestFocus();
                photo_content.setSelection(photo_content.getText().toString().trim().length());

                findViewById(R.id.text_style).setVisibility(View.VISIBLE);

                // Deferred by 400 ms rather than run at once, then hides the style list and
                // scrolls to the bottom of the page.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        list_layout.setVisibility(View.GONE);
                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                }, 400);

            }

            @Override
            public void onSoftKeyboardClosed() {
                // Case trace: a keyboard close caused by the type or size button has
                // isHiddenByUser set and isCheckedKeyBoards clear, so the bar and list stay; a
                // close from the keyboard button or from outside the style bar hides both.
                if (isCheckedKeyBoards) {
                    text_style.setVisibility(View.INVISIBLE);
                    list_layout.setVisibility(View.GONE);
                }
                isCheckedKeyBoards = false;

                if (!isHiddenByUser) {
                    text_style.setVisibility(View.INVISIBLE);
                    list_layout.setVisibility(View.GONE);

                }
                isHiddenByUser = false;

                isSoftBoadsShowing = false;
            }
        });

    }


    /**
     * Whitespace-only or empty text is refused with a toast and no request is sent.
     */
    private void updatePhotoRequest() {
        final String photoContent = photo_content.getText().toString().trim();

        if (TextUtils.isStrNull(photoContent)) {
            showToast("请输入照片描述");
            return;
        }

        showLoadingDialog();
        // The adapter's size and type positions are zero-based, so one is added to match the
        // stored one-based values read in initView.
        UpdatePhotoContentRequest request = new UpdatePhotoContentRequest(photoInfo.getGuid(), photoContent, String.valueOf(adapter.getTextSize() + 1), String.valueOf(adapter.getTextType() + 1));
        dispatchNetWork(request, new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                dismissLoadingDialog();
                showToast("编辑成功");
                setResult(RESULT_OK);
                finish();
            }

            // On failure only the dialog is closed; the activity stays open with the user's edits.
            @Override
            public void onFail(int errorCode, String errorMsg) {
                dismissLoadingDialog();
            }
        });

    }

    /**
     * Applies a tapped list row at once to the editor so the user sees it before saving.
     */
    @Override
    public void onItemChildViewClick(View childView, int groupPosition) {
        if (childView.getId() == R.id.show_text) {
            // RES_TEXT_SIZE means the size list is open, set by the text_size button. Any other
            // value applies a typeface from the type list.
            if (adapter.getResIndex() == PhotoContentStyleAdapter.RES_TEXT_SIZE) {
                // textSizes is indexed directly by the adapter's zero-based position, unlike the
                // one-based stored value handled in initView.
                photo_content.setTextSize(textSizes[adapter.getTextSize()]);
            } else {
                photo_content.setTypeface(typefaces.get(adapter.getTextType()));
            }
        }
    }


    /**
     * Downloads the original file and shows it from the local path at a fixed height of
     * width*650/675, for example 953 px when width is 990.
     */
    private void dowloadImageToShow(final int width) {
        showLoadingDialog("图片加载中，请稍候", true);
        ImageDownloadUtils.downLoadFile(photoInfo.getPhotourl(), new ImageDownloadUtils.IDownloadCallback() {
            @Override
            public void onSuccess(String filePath) {
                dismissLoadingDialog();
                ViewGroup.LayoutParams layoutParams = photo_image_v.getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = width * 650 / 675;
                photo_image_v.setLayoutParams(layoutParams);
                GlideHelp.showSdcardImage(UpdatePhotoActivity.this, filePath, photo_image_v, R.mipmap.photo_detail_h_laoding_image, R.mipmap.photo_detail_h_laoding_image);

            }

            @Override
            public void onFail() {
                dismissLoadingDialog();
                photo_image_v.setImageResource(R.mipmap.photo_detail_h_laod_fail_image);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_back_image_2:
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("delete_type", albumInfo.getAlbumtype());
                intent.putExtra("delete_secret", albumInfo.getSecret());
                startActivity(intent);
                break;

            // Marks the keyboard as user-chosen so that a later close hides the style bar, then
            // highlights this button alone.
            case R.id.keyboards:
                isHiddenByUser = true;
                isCheckedKeyBoards = true;
                resetImagesResource();
                keyboards.setImageResource(R.mipmap.keyboards_image_checked);

                if (!isSoftBoadsShowing) {//键盘未弹出
                    App.getInstance().showInputMethod(this);
                }

                // After 400 ms hides the style list, scrolls to the bottom and returns focus to
                // the editor.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        list_layout.setVisibility(View.GONE);
                        photo_content.requestFocus();
                    }
                }, 400);


                break;

            // The type and size buttons hide the keyboard, open the shared list and switch the
            // adapter to that list; isHiddenByUser keeps the style bar visible through the
            // keyboard close this causes.
            case R.id.text_type:
                isHiddenByUser = true;
                resetImagesResource();
                text_type.setImageResource(R.mipmap.text_type_image_checked);
                list_layout.setVisibility(View.VISIBLE);
                App.getInstance().hiddenInputMethod(this);
                adapter.setResIndex(PhotoContentStyleAdapter.RES_TEXT_TYPE);
                adapter.notifyDataSetChanged();
                break;

            case R.id.text_size:
                isHiddenByUser = true;
                resetImagesResource();
                text_size.setImageResource(R.mipmap.text_size_image_checked);
                list_layout.setVisibility(View.VISIBLE);
                App.getInstance().hiddenInputMethod(this);
                adapter.setResIndex(PhotoContentStyleAdapter.RES_TEXT_SIZE);
                adapter.notifyDataSetChanged();
                break;

            case R.id.update_sure:
                updatePhotoRequest();
                break;
            case R.id.photo_content:
                photo_content.setFocusable(true);
                photo_content.setFocusableInTouchMode(true);
                photo_content.requestFocus();
                photo_content.setSelection(photo_content.getText().toString().trim().length());
                findViewById(R.id.text_style).setVisibility(View.VISIBLE);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        list_layout.setVisibility(View.GONE);
                        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                    }
                }, 400);

                break;
        }
    }

    /**
     * Puts all three style-bar icons back to unchecked so the caller can then highlight just one.
     */
    private void resetImagesResource() {
        text_type.setImageResource(R.mipmap.text_type_image_nochecked);
        text_size.setImageResource(R.mipmap.text_size_image_nochecked);
        keyboards.setImageResource(R.mipmap.keyboards_image_nochecked);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityManagerUtils.removeActivity(this);
    }
}
