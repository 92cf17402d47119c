/*
 * Shows one album photo with its author, location, time, styled description and a list of
 * comments. The photo and comments share a ListView, with the header built in initView.
 * getInstance must create the fragment so the context, photo, album and comment list exist before
 * onCreateView. onCreateView builds the views, fills the header from the passed photo through
 * refreshView, then fetches full details with initPhotoInfo. The adapter holds the same comment
 * list that the network callbacks refill. Reply state from a tapped comment is kept until a send
 * succeeds or the keyboard closes.
 */
package com.dordavio.camera.ui.album.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.dordavio.camera.app.App;
import com.dordavio.camera.utils.SharedPreferenceUtil;
import com.dordavio.camera.R;
import com.dordavio.camera.net.GlideHelp;
import com.dordavio.camera.net.NetWorkCallBackWraper;
import com.dordavio.camera.net.Response;
import com.dordavio.camera.net.filedownload.ImageDownloadUtils;
import com.dordavio.camera.net.imageload.BitmapCallBack;
import com.dordavio.camera.net.request.album.DelPhotoRequest;
import com.dordavio.camera.net.request.album.MovePhotoRecommentRequest;
import com.dordavio.camera.net.request.album.PhotoDetailRequest;
import com.dordavio.camera.net.request.album.RecommendPhotoRequest;
import com.dordavio.camera.ui.album.activity.PhotoDetailActivity;
import com.dordavio.camera.ui.album.activity.PhotoImageDetailActivity;
import com.dordavio.camera.ui.album.activity.ProcessListActivity;
import com.dordavio.camera.ui.album.activity.UpdatePhotoActivity;
import com.dordavio.camera.ui.album.adapter.PhotoRecommendListAdapter;
import com.dordavio.camera.ui.album.dialog.PhotoOperationPop;
import com.dordavio.camera.ui.album.model.AlbumInfo;
import com.dordavio.camera.ui.album.model.AlbumPhotoInfo;
import com.dordavio.camera.ui.album.model.PhotoDetailModel;
import com.dordavio.camera.ui.album.model.PhotoRecommendInfo;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.ui.base.BaseFragment;
import com.dordavio.camera.ui.base.TipsDialog;
import com.dordavio.camera.ui.view.listview.ListViewClickHelp;
import com.dordavio.camera.ui.view.listview.ListViewLongClickHelp;
import com.dordavio.camera.utils.DateUtils;
import com.dordavio.camera.utils.DensityUtil;
import com.dordavio.camera.utils.PhotoContentUtils;
import com.dordavio.camera.utils.SoftKeyBroadManager;
import com.dordavio.camera.utils.TextUtils;

import java.util.ArrayList;

/**
 * 图片详情页面
 */
public class PhotoDetailFragment extends BaseFragment implements ListViewClickHelp, View.OnClickListener, ListViewLongClickHelp{
    /**
     * Root of the inflated layout; initView looks up the input bar and keyboard-tracking views
     * through it.
     */
    private View parentView;
    /**
     * Set only by getInstance. Most methods cast it to BaseActivity, and deletePhoto casts it to
     * PhotoDetailActivity, so the host must be such an activity.
     */
    private Context mContext;

    private ListView listView;
    /**
     * Built over photoRecommendInfos by reference, so every change to that list must be followed
     * by notifyDataSetChanged.
     */
    private PhotoRecommendListAdapter adapter;

    private ImageView user_photo;
    private TextView user_name;
    private ImageView photo_image_v;
    private TextView photo_address_v;
    private TextView photo_time_v;
    private EditText photo_content;
    private TextView update_content;
    private TextView update_user;
    private TextView settings_text;
    private RelativeLayout input_layout;
    private EditText recommend_text;
    private TextView send_recommend;
    private ImageView recomment_photo;

    /**
     * The comment being replied to; onItemChildViewClick sets it, and sending reads it only while
     * isReply is true.
     */
    private PhotoRecommendInfo recommendInfo;
    private AlbumPhotoInfo photoInfo;
    private AlbumInfo albumInfo;
    /**
     * Created in getInstance and refilled in place with clear and addAll, never replaced, so the
     * adapter keeps seeing the current comments.
     */
    private ArrayList<PhotoRecommendInfo> photoRecommendInfos;
    /**
     * True from tapping a reply link until a send succeeds or the keyboard closes; it decides
     * whether send posts a reply or a top-level comment.
     */
    private boolean isReply;

    private LinearLayout parent_layout;
    private ImageView applogo_image;

    /**
     * Passed when opening UpdatePhotoActivity; onActivityResult reloads on RESULT_OK without
     * checking which request returned.
     */
    private final static int REQUEST_UPDATE = 1;
    /**
     * Width divided by height of the last bitmap shown through the normal load path.
     */
    private float photoRatio;

    /**
     * Fields are assigned directly rather than through an arguments Bundle. The list must be
     * created here because initView hands it to the adapter.
     */
    public final static PhotoDetailFragment getInstance(Context mContext, AlbumPhotoInfo photoInfo, AlbumInfo albumInfo){
        PhotoDetailFragment photoDetailFragment = new PhotoDetailFragment();
        photoDetailFragment.mContext = mContext;
        photoDetailFragment.photoInfo = photoInfo;
        photoDetailFragment.albumInfo = albumInfo;
        photoDetailFragment.photoRecommendInfos = new ArrayList<>();
        return photoDetailFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView runs before initPhotoInfo because the network callback writes into the header
        // views and the adapter that initView creates.
        parentView = inflater.inflate(R.layout.fragment_photo_detail, container, false);
        initView();
        initPhotoInfo();
        return parentView;
    }

    private void initView() {
        listView = (ListView) parentView.findViewById(R.id.listView);
        // The fragment is passed twice, as the child-click and the long-click handler, so reply
        // taps and comment deletion both come back here.
        adapter = new PhotoRecommendListAdapter(mContext, photoRecommendInfos, this, this);
        listView.setAdapter(adapter);

        // The header holds the photo, texts and edit link; it sits above the comments inside the
        // same list.
        View header = LayoutInflater.from(mContext).inflate(R.layout.item_photo_deatil_image, null);
        photo_image_v = header.findViewById(R.id.photo_image_v);
        photo_address_v = header.findViewById(R.id.photo_address_v);
        update_content = header.findViewById(R.id.update_content);
        applogo_image = header.findViewById(R.id.applogo_image);
        photo_time_v = header.findViewById(R.id.photo_time_v);
        update_user = header.findViewById(R.id.update_user);
        photo_content = header.findViewById(R.id.photo_content);
        parent_layout = header.findViewById(R.id.parent_layout);
        user_photo = header.findViewById(R.id.user_photo);
        user_name = header.findViewById(R.id.user_name);
        settings_text = header.findViewById(R.id.settings_text);
        settings_text.setOnClickListener(this);
        listView.addHeaderView(header);

        input_layout = parentView.findViewById(R.id.input_layout);
        send_recommend = parentView.findViewById(R.id.send_recommend);
        recommend_text = parentView.findViewById(R.id.recommend_text);
        recomment_photo = parentView.findViewById(R.id.recomment_photo);
        send_recommend.setOnClickListener(this);
        recomment_photo.setOnClickListener(this);
        // Opens the description editor with the current album and photo; a RESULT_OK from it
        // triggers initPhotoInfo in onActivityResult.
        update_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent updateIntent = new Intent(mContext, UpdatePhotoActivity.class);
                updateIntent.putExtra("album_info", albumInfo);
                updateIntent.putExtra("photo_info", photoInfo);
                startActivityForResult(updateIntent, REQUEST_UPDATE);
            }
        });
        // Opens a full-screen view of the same photo URL.
        photo_image_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PhotoImageDetailActivity.class);
                intent.putExtra("photo_url", photoInfo.getPhotourl());
                startActivity(intent);
            }
        });
        // Footer adds a fixed trailing view after the comments.
        View footer = LayoutInflater.from(mContext).inflate(R.layout.item_photodetail_footer_layout, null);
        listView.addFooterView(footer);

        // When the keyboard closes, the input bar hides and the comment button returns. isReply is
        // cleared, so an unsent reply target is dropped.
        new SoftKeyBroadManager(parentView.findViewById(R.id.soft_layout)).addSoftKeyboardStateListener(new SoftKeyBroadManager.SoftKeyboardStateListener() {
            @Override
            public void onSoftKeyboardOpened(int keyboardHeightInPx) {

            }

            @Override
            public void onSoftKeyboardClosed() {
                input_layout.setVisibility(View.GONE);
                recomment_photo.setVisibility(View.VISIBLE);
                isReply = false;
            }
        });
        // Fills the header from the photo passed to getInstance, before the server details arrive.
        refreshView();
    }

    /**
     * Redraws the whole header from photoInfo and returns at once when it is null. Image width is
     * the screen width minus 30 dp; if 30 dp is 90 px on a 1080 px screen, width is 990.
     */
    public void refreshView(){
        if (photoInfo == null) return;
        GlideHelp.downloadImage(mContext, photoInfo.getUserAvtar(), user_photo, R.mipmap.user_photo_loading_image, R.mipmap.user_photo_loading_image);
        user_name.setText(TextUtils.nullStrToStr(photoInfo.getNickname(), photoInfo.getUserName()));
        // Requires the context to be a BaseActivity to reach its window manager.
        Display display = ((BaseActivity)mContext).getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        final int width = outMetrics.widthPixels - DensityUtil.dip2px(mContext, 30);
        final int height = outMetrics.heightPixels;
        GlideHelp.loadImageAsBitmap(mContext, photoInfo.getPhotourl(), R.mipmap.photo_detail_h_laoding_image, R.mipmap.photo_detail_h_laod_fail_image, new BitmapCallBack() {
            @Override
            public void success(Bitmap bitmap) {

                // A bitmap taller than 1.5 screen heights is treated as a long photo and shown
                // from a downloaded file. On a 1920 px screen that is over 2880 px. The return
                // skips the sizing below.
                if (bitmap.getHeight() * 1.0 > height * 1.5){
                    //照片比较长需要下载到本地来显示
                    dowloadImageToShow(width);
                    return;
                }
                // Integer arithmetic runs before widening to double, so the result is truncated.
                // With a width of 990 px, minH is 990*540/675 = 792 and maxH is
                // 990*650/675 = 953.
                double minH = width * 540 / 675;
                double maxH = width * 650 / 675;
                // Stored only; the sizing below works from the bitmap height directly.
                photoRatio = (float) bitmap.getWidth() / bitmap.getHeight();
                ViewGroup.LayoutParams layoutParams = photo_image_v.getLayoutParams();
                layoutParams.width = width;

                // The displayed height stays between minH (540/675 of the width) and maxH
                // (650/675 of the width). Bitmap heights above that range are capped and heights
                // below it are raised; only heights in between take the ratio-based size.
                if (bitmap.getHeight() * 1.0 > maxH){
                    layoutParams.height = (int) maxH;
                } else if (bitmap.getHeight() * 1.0 < minH){
                    layoutParams.height = (int) minH;
                } else {
                    // Keeps the aspect ratio. A 1000x900 bitmap at width 990 passes the range test
                    // (792 to 953) and gets 900/1000*990 = 891 px.
                    layoutParams.height = (int)(bitmap.getHeight() * 1.0 / bitmap.getWidth() * layoutParams.width);
                }
                photo_image_v.setLayoutParams(layoutParams);
                photo_image_v.setImageBitmap(bitmap);

            }

            @Override
            public void error(String arg) {
                // Shows the loading placeholder, then retries by downloading the file.
                photo_image_v.setImageResource(R.mipmap.photo_detail_h_laoding_image);
                dowloadImageToShow(width);
            }
        });

        // Only the city is checked for null; district and street go to getPhotoAddress as they
        // are. Without a city the text reads "unknown area".
        if (photoInfo.getCity() != null) {
            photo_address_v.setText(TextUtils.getPhotoAddress(photoInfo.getCity(), photoInfo.getDistrict(), photoInfo.getStreet()));
        } else {
            photo_address_v.setText("未知地区");
        }
        photo_time_v.setText(DateUtils.getPhotoDetailDay(photoInfo.getPhototime()));
        // An empty description hides the text view; otherwise it is shown trimmed.
        if (TextUtils.isStrNull(photoInfo.getPhotocontent())){
            photo_content.setVisibility(View.GONE);
        } else {
            photo_content.setVisibility(View.VISIBLE);
            photo_content.setText(photoInfo.getPhotocontent().trim());
        }

        // Text size 0 means unset and takes index 1. Other values are 1-based, so a size of 3
        // takes index 2, and sizes 0 and 2 both take index 1.
        if (photoInfo.getTextsize() == 0){
            photo_content.setTextSize(PhotoContentUtils.getInstance(mContext).getTextSizes()[1]);
        }else {
            photo_content.setTextSize(PhotoContentUtils.getInstance(mContext).getTextSizes()[photoInfo.getTextsize() - 1]);
        }

        // Same 1-based rule as the text size: type 0 falls back to typeface index 1, and any other
        // type n uses index n-1.
        if (photoInfo.getTexttype() == 0){
            photo_content.setTypeface(PhotoContentUtils.getInstance(mContext).getTypefaces().get(1));
        }else {
            photo_content.setTypeface(PhotoContentUtils.getInstance(mContext).getTypefaces().get(photoInfo.getTexttype() - 1));
        }


        update_user.setText("by:" + photoInfo.getCreateName());
        // The edit link shows when the stored user id matches the photo owner or the album owner.
        // INVISIBLE rather than GONE keeps its space in the header.
        if (SharedPreferenceUtil.getStringFromSp("user_id").equals(photoInfo.getUserid())){
            update_content.setVisibility(View.VISIBLE);
        } else if (albumInfo != null && SharedPreferenceUtil.getStringFromSp("user_id").equals(albumInfo.getUserid())){
            update_content.setVisibility(View.VISIBLE);
        } else {
            update_content.setVisibility(View.INVISIBLE);
        }
        // The link text invites adding a description when there is none and editing it otherwise.
        if (TextUtils.isStrNull(photoInfo.getPhotocontent())){
            update_content.setText("点击添加描述");
        } else {
            update_content.setText("点击修改描述");
        }
    }

    /**
     * The downloaded file is always shown at 650/675 of the width, for example 953 px tall for 990
     * px. When the download fails the loading dialog is dismissed and the failure image is shown.
     */
    private void dowloadImageToShow(final int width) {
        ((BaseActivity)mContext).showLoadingDialog("图片加载中，请稍候", true);
        // Called both for long photos and after a failed bitmap load, so one photo can reach this
        // path from two branches.
        ImageDownloadUtils.downLoadFile(photoInfo.getPhotourl(), new ImageDownloadUtils.IDownloadCallback() {
            @Override
            public void onSuccess(String filePath) {
                ((BaseActivity)mContext).dismissLoadingDialog();
                ViewGroup.LayoutParams layoutParams = photo_image_v.getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = width * 650 / 675;
                photo_image_v.setLayoutParams(layoutParams);
                // Shows the downloaded local file at the fixed size set just above.
                GlideHelp.showSdcardImage(mContext, filePath, photo_image_v, R.mipmap.photo_detail_h_laoding_image, R.mipmap.photo_detail_h_laoding_image);
            }

            @Override
            public void onFail() {
                ((BaseActivity)mContext).dismissLoadingDialog();
                photo_image_v.setImageResource(R.mipmap.photo_detail_h_laod_fail_image);
            }
        });
    }

    /**
     * Runs only when the context is a BaseActivity. It fetches the photo by guid and parses the
     * response's content string into a PhotoDetailModel. It replaces photoInfo and the comment
     * list, but re-renders only the description, its link text and its style. The image, address,
     * time and author keep what refreshView drew. It is called after onCreateView, after an edit
     * returns and after a comment is sent.
     */
    private void initPhotoInfo() {

        if (mContext instanceof BaseActivity) {
            ((BaseActivity) mContext).dispatchNetWork(new PhotoDetailRequest(photoInfo.getGuid()), new NetWorkCallBackWraper() {
                @Override
                public void onSuccess(Response response) {
                    PhotoDetailModel model = JSON.parseObject(response.getResultObj().getString("content"), PhotoDetailModel.class);
                    // A null model leaves the current photo and comments untouched.
                    if (model == null) return;
                    photoInfo = model.getPhotoInfo();
                    // Cleared and refilled in place so the adapter, which holds this same list,
                    // sees the new comments.
                    photoRecommendInfos.clear();
                    photoRecommendInfos.addAll(model.getCommentInfo());
                    adapter.notifyDataSetChanged();
                    if (TextUtils.isStrNull(photoInfo.getPhotocontent())){
                        photo_content.setVisibility(View.GONE);
                    } else {
                        photo_content.setVisibility(View.VISIBLE);
                        // The description is trimmed before nullStrToStr is applied.
                        photo_content.setText(TextUtils.nullStrToStr(photoInfo.getPhotocontent().trim(), ""));
                    }
                    if (TextUtils.isStrNull(photoInfo.getPhotocontent())){
                        update_content.setText("点击添加描述");
                    } else {
                        update_content.setText("点击修改描述");
                    }
                    if (photoInfo.getTextsize() == 0){
                        photo_content.setTextSize(PhotoContentUtils.getInstance(mContext).getTextSizes()[1]);
                    }else {
                        photo_content.setTextSize(PhotoContentUtils.getInstance(mContext).getTextSizes()[photoInfo.getTextsize() - 1]);
                    }

                    if (photoInfo.getTexttype() == 0){
                        photo_content.setTypeface(PhotoContentUtils.getInstance(mContext).getTypefaces().get(1));
                    }else {
                        photo_content.setTypeface(PhotoContentUtils.getInstance(mContext).getTypefaces().get(photoInfo.getTexttype() - 1));
                    }

                }

                // Failures are ignored, so the header keeps what refreshView drew.
                @Override
                public void onFail(int code, String message) {

                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK reloads the details, so a changed description appears in the header.
        if (resultCode != Activity.RESULT_OK) return;
        initPhotoInfo();
    }

    @Override
    public void onItemChildViewClick(View convertView, int position) {

        // Only the reply link inside a comment row enters reply mode. The position indexes
        // photoRecommendInfos directly to pick the comment being answered.
        if (convertView.getId() == R.id.reply_text){
            input_layout.setVisibility(View.VISIBLE);
            recomment_photo.setVisibility(View.GONE);
            recommend_text.requestFocus();
            recommend_text.setText("");
            App.getInstance().showInputMethod(mContext);
            recommendInfo = photoRecommendInfos.get(position);
            isReply = true;
        }

    }

    @Override
    public void onClick(View v) {
        // Dispatches the three views that register this fragment as their click listener.
        switch (v.getId()){
            // Opens an empty input bar for a new comment and hides the comment button until the
            // keyboard closes or a send succeeds.
            case R.id.recomment_photo:
                input_layout.setVisibility(View.VISIBLE);
                recomment_photo.setVisibility(View.GONE);
                recommend_text.requestFocus();
                recommend_text.setText("");
                App.getInstance().showInputMethod(mContext);
                break;
            case R.id.send_recommend:
                // Reply flag 1 sends the tapped comment as the target; 0 sends a top-level comment
                // with no target.
                if (isReply){
                    sendRecommend(recommendInfo, 1);
                } else {
                    sendRecommend(null, 0);
                }
                break;
            case R.id.settings_text:
                    // Without photo info the menu cannot decide permissions or act, so nothing
                    // opens.
                    if (photoInfo == null){
                        return;
                    }
                    // Delete permission follows the same rule as the edit link: owner of the
                    // photo, or owner of its album.
                    boolean hasDelPremission = false;
                    if (SharedPreferenceUtil.getStringFromSp("user_id").equals(photoInfo.getUserid())){
                        hasDelPremission = true;
                    } else if (albumInfo != null){
                        hasDelPremission = SharedPreferenceUtil.getStringFromSp("user_id").equals(albumInfo.getUserid());
                    }
                    // Delete asks for confirmation before calling deletePhoto. Download opens
                    // ProcessListActivity with a one-photo list and the pull resource index.
                    PhotoOperationPop photoOperationPop = new PhotoOperationPop(mContext, hasDelPremission, new PhotoOperationPop.OnClickCallback() {
                        @Override
                        public void onClick(int id) {
                            switch (id) {
                                case R.id.delete_layout: {
                                    new TipsDialog(mContext, "", "您确定要删除照片吗？", "取消", "确认", new TipsDialog.TipsBtnClickCallBack() {
                                        @Override
                                        public void onLeftClick() {

                                        }

                                        @Override
                                        public void onRightClick() {
                                            deletePhoto();
                                        }
                                    }).show();
                                    break;
                                }
                                case R.id.download_layout: {
                                    ArrayList<AlbumPhotoInfo> toLoadPhotoinfos = new ArrayList<>();
                                    toLoadPhotoinfos.add(photoInfo);
                                    Intent lIntent = new Intent(mContext, ProcessListActivity.class);
                                    lIntent.putExtra("album_info", albumInfo);
                                    lIntent.putExtra("res_index", ProcessListFragment.RES_PULL);
                                    lIntent.putExtra("toload_images", toLoadPhotoinfos);
                                    mContext.startActivity(lIntent);
                                    break;
                                }
                            }
                        }
                    });
                    photoOperationPop.showPopupWindow(v);

                break;
        }
    }

    /**
     * A blank trimmed input shows a toast and sends nothing. A top-level comment sends empty
     * strings for the target comment guid and user id, and the reply flag goes as a string.
     * Location fields and the user id come from shared preferences.
     */
    private void sendRecommend(PhotoRecommendInfo recommendInfo, int repay) {
        String content = recommend_text.getText().toString().trim();
        if (content.isEmpty()){
            ((BaseActivity)mContext).showToast("请输入评论内容");
            return;
        }
        ((BaseActivity)mContext).dispatchNetWork(new RecommendPhotoRequest(photoInfo.getGuid(),
                recommendInfo != null ? recommendInfo.getGuid() : "", recommendInfo != null ? recommendInfo.getUserid() : "", repay + "",
                SharedPreferenceUtil.getStringFromSp("province"),
                SharedPreferenceUtil.getStringFromSp("city"),
                SharedPreferenceUtil.getStringFromSp("citycode"),
                SharedPreferenceUtil.getStringFromSp("district"),
                SharedPreferenceUtil.getStringFromSp("street"),
                SharedPreferenceUtil.getStringFromSp("user_id"),
                content), new NetWorkCallBackWraper() {
            // Reloads all details so the new comment comes from the server list, then closes the
            // keyboard and resets the input bar.
            @Override
            public void onSuccess(Response response) {
                initPhotoInfo();
                App.getInstance().hiddenInputMethod(((BaseActivity)mContext));
                input_layout.setVisibility(View.GONE);
                recomment_photo.setVisibility(View.VISIBLE);
                isReply = false;
            }

            // On failure the input bar stays open with its text, so the user can retry.
            @Override
            public void onFail(int code, String message) {

            }
        });
    }

    /**
     * Sends the photo guid inside a one-element JSON array string, together with the photo's album
     * id.
     */
    private void deletePhoto() {
        ((BaseActivity)mContext).showLoadingDialog();
        JSONArray jsonArray = new JSONArray();
        jsonArray.add(photoInfo.getGuid());
        ((BaseActivity)mContext).dispatchNetWork(new DelPhotoRequest(jsonArray.toString(), photoInfo.getAlbumid()), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                ((BaseActivity)mContext).showToast("删除照片成功");
                // After the success toast, the activity stays for 1000 ms before it returns
                // RESULT_OK to its caller and finishes.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ((PhotoDetailActivity)mContext).setResult(Activity.RESULT_OK);
                        ((PhotoDetailActivity)mContext).finish();
                    }
                }, 1000);
            }

            @Override
            public void onFail(int code, String message) {
                ((BaseActivity)mContext).dismissLoadingDialog();
                ((BaseActivity)mContext).showToast(message);
            }
        });
    }

    /**
     * Result callback for getSharedBitmap; in this class only success is called.
     */
    public interface IBitmapCallback{
        void success(Bitmap bitmap);
        void failed();
    }


    /**
     * Hides the edit link and shows the app logo, then waits for the next layout pass so the
     * change is measured before the header is drawn. The bitmap uses the header's measured size.
     * Afterwards the logo hides again and the edit link returns by the same ownership rule as
     * refreshView.
     */
    public void getSharedBitmap(final IBitmapCallback callback) {
        update_content.setVisibility(View.GONE);
        applogo_image.setVisibility(View.VISIBLE);
        parent_layout.setDrawingCacheEnabled(true);
        parent_layout.buildDrawingCache(true);
        parent_layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onGlobalLayout() {
                // Removed before drawing so the capture and callback run only once, not on every
                // later layout.
                parent_layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // ARGB_8888 uses 4 bytes per pixel, so a 990x1500 header takes about 5.9 MB.
                Bitmap bitmap = Bitmap.createBitmap(parent_layout.getMeasuredWidth(), parent_layout.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                parent_layout.draw(canvas);
                callback.success(bitmap);
                applogo_image.setVisibility(View.GONE);
                if (SharedPreferenceUtil.getStringFromSp("user_id").equals(photoInfo.getUserid())){
                    update_content.setVisibility(View.VISIBLE);
                } else if (albumInfo != null && SharedPreferenceUtil.getStringFromSp("user_id").equals(albumInfo.getUserid())){
                    update_content.setVisibility(View.VISIBLE);
                } else {
                    update_content.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public void onItemChildViewLongClick(View view, final int position) {
        // Only a long press on a comment row's parent_layout asks to delete that comment, after a
        // confirmation dialog.
        if(view.getId() == R.id.parent_layout){
            new TipsDialog(mContext, "", "您确定要删除评论吗？", "取消", "确定", new TipsDialog.TipsBtnClickCallBack() {
                @Override
                public void onLeftClick() {

                }

                @Override
                public void onRightClick() {
                    deleteRecomment(position);
                }
            }).show();
        }
    }

    /**
     * Runs only when the context is a BaseActivity. It deletes the comment at the given position
     * by its guid. On success that entry is removed from the local list instead of reloading the
     * details.
     */
    private void deleteRecomment(final int position) {

        if (mContext instanceof BaseActivity) {

            ((BaseActivity)mContext).showLoadingDialog();
            ((BaseActivity) mContext).dispatchNetWork(new MovePhotoRecommentRequest(photoRecommendInfos.get(position).getGuid()), new NetWorkCallBackWraper() {
                @Override
                public void onSuccess(Response response) {
                    ((BaseActivity)mContext).dismissLoadingDialog();
                    photoRecommendInfos.remove(position);
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onFail(int code, String message) {

                }
            });
        }
    }
}
