/*
 * Runs the home screen, which lists the user's own albums, shared albums and marquee images in one
 * RecyclerView. The single adapter holds references to all three lists, so every refresh edits
 * those lists in place and then calls notifyDataSetChanged. The "is_login" preference chooses
 * between a single placeholder album and albums loaded from the network. Token login, marquee,
 * unread-message and album requests run from onCreate, onResume, after a login, when the message
 * dialog closes and on network changes. albumPsdList holds hidden-album secrets sent with every
 * album request. Captured photos are stored and queued for upload, and the shared upload and
 * download queues drive the process icon.
 */
package com.dordavio.camera.ui.main;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.talretix.photoselector.models.PhotoSelectorSetting;
import com.lidroid.xutils.util.LogUtils;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.dordavio.camera.app.App;
import com.dordavio.camera.R;
import com.dordavio.camera.database.album.PhotoBean;
import com.dordavio.camera.database.album.PhotoDao;
import com.dordavio.camera.net.GlideHelp;
import com.dordavio.camera.net.NetWorkCallBackWraper;
import com.dordavio.camera.net.Response;
import com.dordavio.camera.net.filedownload.ImageDownloadManager;
import com.dordavio.camera.net.filedownload.ImageDownloadUtils;
import com.dordavio.camera.net.imageload.BitmapCallBack;
import com.dordavio.camera.net.imageload.ImageLoadingManager;
import com.dordavio.camera.net.request.Request;
import com.dordavio.camera.net.request.album.CreateNewAlbumRequest;
import com.dordavio.camera.net.request.home.AlbumListRequest;
import com.dordavio.camera.net.request.msg.MsgStatusRequest;
import com.dordavio.camera.net.request.user.TokenLoginRequest;
import com.dordavio.camera.ui.album.activity.AlbumDetailActivity;
import com.dordavio.camera.ui.album.activity.AlbumMapActivity;
import com.dordavio.camera.ui.album.activity.ProcessListActivity;
import com.dordavio.camera.ui.album.model.AlbumInfo;
import com.dordavio.camera.ui.album.model.AlbumPhotoInfo;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.ui.base.TipsDialog;
import com.dordavio.camera.ui.main.adapter.AlbumListAdapter;
import com.dordavio.camera.ui.main.model.AlbumListModel;
import com.dordavio.camera.ui.main.model.MarqueeImage;
import com.dordavio.camera.ui.msg.ConversationDialog;
import com.dordavio.camera.ui.user.ILocationCallBack;
import com.dordavio.camera.ui.user.ILoginCallback;
import com.dordavio.camera.ui.user.IShowHiddenAlbumCallback;
import com.dordavio.camera.ui.user.activity.SettingsActivity;
import com.dordavio.camera.ui.user.dialog.LoginDialog;
import com.dordavio.camera.ui.user.model.LoginModel;
import com.dordavio.camera.ui.user.model.UserInfo;
import com.dordavio.camera.ui.view.listview.ListViewClickHelp;
import com.dordavio.camera.utils.LogUtil;
import com.dordavio.camera.utils.TextUtils;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.UpgradeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes title-bar clicks through View.OnClickListener and clicks inside album rows through
 * ListViewClickHelp, which the adapter calls with the row position.
 */
public class MainActivity extends BaseActivity implements ListViewClickHelp, View.OnClickListener {

    /**
     * Secrets of hidden albums that are currently unlocked. initAlbumsInfo sends them as a JSON
     * array. Every add is preceded by a contains check, so the list holds no duplicates.
     */
    private ArrayList<String> albumPsdList;
    private RecyclerView mRecy;
    private AlbumListAdapter adapter;
    /**
     * The adapter receives this list and the next two by reference in initView. They must be
     * cleared and refilled, never reassigned, or the adapter would keep drawing the old lists.
     */
    private ArrayList<AlbumInfo> myAlbum;
    private ArrayList<AlbumInfo> sharedAlbum;
    private ArrayList<MarqueeImage> marqueeImages;
    private ImageView titleLeftImage;
    private ImageView processImage;
    private ImageView show_album_image;
    private ImageView default_photo;
    private ImageView titleRightImage;
    /**
     * Passed to GalleryFinal.openCamera. The result comes back through GalleryFinal's callback,
     * not through onActivityResult.
     */
    private static final int REQUEST_CODE_TAKE_PICTURE = 1;
    private static final int REQUEST_CODE_LOADING_PROCESS = 2;
    private static final int REQUEST_CODE_ALBUM_DETAIL = 3;
    /**
     * Extra keys read by both onNewIntent and onActivityResult. They carry an album secret and an
     * int type, and the type decides whether the secret is added to or removed from albumPsdList.
     */
    public static final String PARAM_DELETE_SECRET = "delete_secret";
    public static final String PARAM_DELETE_TYPE = "delete_type";

    private static final int UPDATE_UPLOAD = 1;
    /**
     * Stays false until the first onResume ends. It makes the first resume skip the network
     * refresh that onCreate already started. It also decides whether loginByToken clears the
     * transfer queues and whether onNetChange re-logs in.
     */
    private boolean isCreateResume;

    /**
     * Shared by every login dialog opened from this screen. On success it applies the returned
     * model and reloads the marquee, the unread status and the albums. Cancel and failure leave
     * the screen as it was.
     */
    private ILoginCallback loginCallback = new ILoginCallback() {
        @Override
        public void onLoginSuccess(LoginModel loginResultModel) {
            setUserInfoView(loginResultModel);
            initMarqueeInfo();
            initUnReadMsgStatus();
            initAlbumsInfo();
        }

        @Override
        public void onLoginCancle() {

        }

        @Override
        public void onLoginFail() {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must run first, because it creates the lists and the adapter that both branches below
        // use.
        initView();
        initMarqueeInfo();
        // When logged in, albums are filled later, when the token login succeeds and
        // setUserInfoView receives its LoginModel. When logged out, the list gets one placeholder
        // album with guid "0" and an empty cover.
        if (getBooleanFromSp("is_login")) {
            loginByToken();
            initUnReadMsgStatus();
        } else {
            myAlbum.clear();
            default_photo.setVisibility(View.VISIBLE);
            titleLeftImage.setVisibility(View.GONE);
            AlbumInfo gustAlbum = new AlbumInfo();
            gustAlbum.setAlbumcover("");
            gustAlbum.setAlbumname("未命名相册");
            gustAlbum.setCityscount(0);
            gustAlbum.setGuid("0");
            myAlbum.add(gustAlbum);
            adapter.notifyDataSetChanged();
        }
        // loadUpgradeInfo only reads Beta.getUpgradeInfo and logs it. Nothing on screen depends on
        // the result.
        Beta.checkUpgrade();
        loadUpgradeInfo();
        recoveryLoadingImage();
        initLocation();
    }

    private void recoveryLoadingImage() {
    }

    /**
     * Puts every UpgradeInfo field on its own line of one log message, and returns early when the
     * info is null.
     */
    private void loadUpgradeInfo() {
        UpgradeInfo upgradeInfo = Beta.getUpgradeInfo();
        if (upgradeInfo == null) {
            LogUtil.i("无升级信息");
            return;
        }
        String appInfo = "id: " + upgradeInfo.id + "\n标题: "
                + upgradeInfo.title +  "\n升级说明: " + upgradeInfo.newFeature
                + "\nversionCode: " + upgradeInfo.versionCode + "\nversionName: "
                + upgradeInfo.versionName + "\n发布时间: " + upgradeInfo.publishTime
                + "\n安装包Md5: " + upgradeInfo.apkMd5 + "\n安装包下载地址: "
                + upgradeInfo.apkUrl + "\n安装包大小: "
                + upgradeInfo.fileSize + "\n弹窗间隔（ms）: "
                + upgradeInfo.popInterval + "\n弹窗次数: " + upgradeInfo.popTimes
                + "\n发布类型（0:测试 1:正式）: " + upgradeInfo.publishType
                + "\n弹窗类型（1:建议 2:强制 3:手工）: " + upgradeInfo.upgradeType;

        LogUtil.i(appInfo);
    }

    /**
     * Syncs the header and album lists with the "is_login" flag. When logged in, it loads the
     * avatar and, given a model, replaces both album lists. A null model refreshes only the
     * header, which onResume, initView and onNewIntent rely on. When logged out, it resets both
     * lists to the single placeholder album.
     */
    private void setUserInfoView(LoginModel loginResultModel) {
        if (getBooleanFromSp("is_login")) {
            default_photo.setVisibility(View.GONE);
            titleLeftImage.setVisibility(View.VISIBLE);
            GlideHelp.loadImageAsBitmap(this, getStringFromSp("avatar"), R.mipmap.user_photo_loading_image, new BitmapCallBack() {
                @Override
                public void success(Bitmap bitmap) {
                    titleLeftImage.setImageBitmap(bitmap);
                }

                @Override
                public void error(String msg) {
                    titleLeftImage.setImageResource(R.mipmap.user_photo_loading_image);
                    dowloadImageToShow(getStringFromSp("avatar"), titleLeftImage);
                }
            });
            // If the model returns null for an album list, that list stays empty after the clear.
            // initAlbumsInfo does otherwise: a null list there keeps the old contents.
            if (loginResultModel != null) {
                myAlbum.clear();
                if (loginResultModel.getMyAlbum() != null) {
                    myAlbum.addAll(loginResultModel.getMyAlbum());
                }
                sharedAlbum.clear();
                if (loginResultModel.getSharedAlbum() != null) {
                    sharedAlbum.addAll(loginResultModel.getSharedAlbum());
                }
                adapter.notifyDataSetChanged();
            }
        } else {
            myAlbum.clear();
            sharedAlbum.clear();
            default_photo.setVisibility(View.VISIBLE);
            titleLeftImage.setVisibility(View.GONE);
            AlbumInfo gustAlbum = new AlbumInfo();
            gustAlbum.setAlbumcover("");
            gustAlbum.setAlbumname("未命名相册");
            gustAlbum.setCityscount(0);
            gustAlbum.setGuid("0");
            myAlbum.add(gustAlbum);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Downloads the URL to a local file, then shows it with Glide. Glide skips the memory cache
     * and uses no animation. The view is tagged under R.id.checked_image with the source URL. A
     * failed download leaves whatever image the view already had.
     */
    private void dowloadImageToShow(final String avatar, final ImageView checked_image) {
        ImageDownloadUtils.downLoadFile(avatar, new ImageDownloadUtils.IDownloadCallback() {
            // isDestroyed on Activity exists only from API 17, which is why this annotation is
            // here.
            @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
            @Override
            public void onSuccess(String path) {
                RequestOptions options = new RequestOptions()
                        .skipMemoryCache(true)//禁用内存缓存功能
                        .priority(Priority.NORMAL)//优先级
                        .fitCenter()//自适应
                        .dontAnimate()//禁用动画
                        .diskCacheStrategy(DiskCacheStrategy.ALL);//缓存策略
                // The download finishes asynchronously. Glide refuses to start a load for a
                // destroyed activity, so the callback stops here if the screen has gone.
                if (isDestroyed()){
                    return;
                }
                Glide.with(MainActivity.this).asBitmap().load(path).apply(options).into(checked_image);
                checked_image.setTag(R.id.checked_image, avatar);
            }

            @Override
            public void onFail() {

            }
        });
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (getBooleanFromSp("is_login")) {
            String secret = intent.getStringExtra(PARAM_DELETE_SECRET);
            if (TextUtils.isStrNull(secret)) {
                return;
            }
            int type = intent.getIntExtra(PARAM_DELETE_TYPE, 0);
            if (type == 1) {
                if (!albumPsdList.contains(secret)) {
                    albumPsdList.add(secret);
                }
            } else if (type == 2) {
                if (albumPsdList.contains(secret)) {
                    albumPsdList.remove(secret);
                }
            }
        } else {
            // With no login, unlocked secrets are dropped and the list falls back to the
            // placeholder album.
            albumPsdList.clear();
            setUserInfoView(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume so the header follows login or logout done in other screens.
        setUserInfoView(null);
        if (isCreateResume && getBooleanFromSp("is_login")) {
            initUnReadMsgStatus();
            initAlbumsInfo();
        } else {
            titleRightImage.setImageResource(R.mipmap.home_msg_no_unread_icon);
            ImageDownloadManager.downloadImageInfos.clear();
            ImageLoadingManager.uploadingImageInfos.clear();
            processImage.setImageResource(R.mipmap.process_status_image);
        }
        isCreateResume = true;
    }

    /**
     * Sends the unlocked secrets as a JSON array, for example ["a1","b2"], or [] when none are
     * unlocked. On success, each list is replaced only if the server returned it. On failure,
     * setUserInfoView(null) keeps the lists when logged in and shows the placeholder otherwise.
     */
    private void initAlbumsInfo() {
        JSONArray jsonArray = new JSONArray();
        jsonArray.addAll(albumPsdList);
        dispatchNetWork(new AlbumListRequest(jsonArray.toJSONString()), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                JSONObject body = response.getResultObj();
                AlbumListModel albumListModel = JSON.parseObject(body.getString("content"), AlbumListModel.class);
                // A response whose content does not parse into a model leaves both lists and the
                // adapter untouched.
                if (albumListModel == null) {
                    return;
                }
                if (albumListModel.getMyAlbum() != null) {
                    myAlbum.clear();
                    myAlbum.addAll(albumListModel.getMyAlbum());
                }
                if (albumListModel.getSharedAlbum() != null) {
                    sharedAlbum.clear();
                    sharedAlbum.addAll(albumListModel.getSharedAlbum());
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(int code, String msg) {
                setUserInfoView(null);
            }
        });
    }

    /**
     * Creates the four lists before the adapter, because the adapter keeps these same instances.
     * The closing setUserInfoView(null) needs both the views and the adapter to exist.
     */
    private void initView() {
        titleLeftImage = findViewById(R.id.title_back_image);
        default_photo = findViewById(R.id.default_photo);
        titleRightImage = findViewById(R.id.title_right_image);
        show_album_image = findViewById(R.id.show_album_image);
        titleRightImage.setImageResource(R.mipmap.home_msg_no_unread_icon);
        processImage = findViewById(R.id.title_right_image_2);
        titleLeftImage.setOnClickListener(this);
        titleRightImage.setOnClickListener(this);
        processImage.setOnClickListener(this);
        processImage.setImageResource(R.mipmap.process_status_image);
        default_photo.setOnClickListener(this);
        show_album_image.setOnClickListener(this);
        albumPsdList = new ArrayList<>();
        myAlbum = new ArrayList<>();
        sharedAlbum = new ArrayList<>();
        marqueeImages = new ArrayList<>();
        mRecy = findViewById(R.id.rv_photo_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRecy.setLayoutManager(linearLayoutManager);
        adapter = new AlbumListAdapter(this, myAlbum, marqueeImages, sharedAlbum, this);
        mRecy.setAdapter(adapter);
        setUserInfoView(null);
    }

    /**
     * Replaces the marquee images with the server list. On failure the previous images stay.
     */
    private void initMarqueeInfo() {
        dispatchNetWork(new Request("/album/marqueeInfo"), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                JSONObject body = response.getResultObj();
                marqueeImages.clear();
                marqueeImages.addAll(JSON.parseArray(body.getString("content"), MarqueeImage.class));
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(int code, String msg) {
            }
        });
    }

    /**
     * Does nothing unless both the stored token and the user id are non-empty. On success it
     * stores the refreshed token, cache type and profile fields, then applies the model to the UI.
     */
    private void loginByToken() {
        String token = getStringFromSp("token");
        String userId = getStringFromSp("user_id");
        if (token.isEmpty() || userId.isEmpty()) {
            return;
        }

        dispatchNetWork(new TokenLoginRequest(userId, token), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                // Written before setUserInfoView runs, so that method takes its logged-in branch
                // and reads the freshly saved avatar.
                App.getInstance().saveToSp("is_login", true);
                JSONObject body = response.getResultObj();
                LoginModel loginModel = JSON.parseObject(body.getString("content"), LoginModel.class);
                App.getInstance().saveToSp("token", loginModel.getToken());
                App.getInstance().saveToSp("cache_status", loginModel.getCachetype());
                UserInfo userInfo = loginModel.getUserinfo();
                App.getInstance().saveToSp("user_id", userInfo.getGuid());
                App.getInstance().saveToSp("gender", userInfo.getGender());
                App.getInstance().saveToSp("nickname", userInfo.getNickname());
                App.getInstance().saveToSp("username", userInfo.getUsername());
                App.getInstance().saveToSp("avatar", userInfo.getAvatar());
                // A new session started from onCreate begins with empty upload and download queues,
                // so the process icon stops reporting work from the previous session. A re-login
                // after a network change keeps the running transfers.
                if (!isCreateResume) {
                    ImageLoadingManager.uploadingImageInfos.clear();
                    ImageDownloadManager.downloadImageInfos.clear();
                }
                setUserInfoView(loginModel);
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtils.i("token请求失败");
            }
        });
    }

    /**
     * Reads content.newMsg as a Boolean. true shows the unread icon, false shows the no-unread
     * icon, and a failed request keeps the current icon.
     */
    private void initUnReadMsgStatus() {
        dispatchNetWork(new MsgStatusRequest(), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                JSONObject body = response.getResultObj();
                JSONObject content = body.getJSONObject("content");
                boolean hasUnRead = JSON.parseObject(content.getString("newMsg"), Boolean.class);
                if (hasUnRead) {
                    titleRightImage.setImageResource(R.mipmap.home_msg_has_unread_icon);
                } else {
                    titleRightImage.setImageResource(R.mipmap.home_msg_no_unread_icon);
                }
            }

            @Override
            public void onFail(int code, String msg) {
            }
        });
    }

    private void showLoginDialog(ILoginCallback loginCallback) {
        LoginDialog dialog = new LoginDialog(this, loginCallback);
        dialog.showLoginDialog();
    }


    /**
     * Every title-bar action needs a login. When logged out, each opens the login dialog with
     * loginCallback, so a successful login refreshes the screen. The avatar and the default photo
     * both open settings. The process icon opens the process list for a result, so the icon is
     * recomputed on return.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.default_photo:
            case R.id.title_back_image:
                if (getBooleanFromSp("is_login")) {
                    startActivity(new Intent(this, SettingsActivity.class));
                } else {
                    showLoginDialog(loginCallback);
                }
                break;
            case R.id.title_right_image_2:
                if (getBooleanFromSp("is_login")) {
                    startActivityForResult(new Intent(this, ProcessListActivity.class), REQUEST_CODE_LOADING_PROCESS);
                } else {
                    showLoginDialog(loginCallback);
                }
                break;
            case R.id.title_right_image:
                if (getBooleanFromSp("is_login")) {
                    ConversationDialog dialog = new ConversationDialog(this);
                    dialog.show();
                    // Closing the conversation dialog reloads the unread flag and the albums,
                    // since reading messages can change both.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            initUnReadMsgStatus();
                            initAlbumsInfo();
                        }
                    });
                } else {
                    showLoginDialog(loginCallback);
                }
                break;
            case R.id.show_album_image:
                if (getBooleanFromSp("is_login")) {
                    showHiddenAlbum();
                } else {
                    showLoginDialog(loginCallback);
                }
                break;
        }
    }

    /**
     * Hands albumPsdList to the password dialog. The success callback ignores its own list
     * argument: the reload builds its request from albumPsdList, the same list handed to
     * showGetHiddenAlbumDialog.
     */
    private void showHiddenAlbum() {
        LoginDialog loginDialog = new LoginDialog(this, new IShowHiddenAlbumCallback() {
            @Override
            public void onSuccess(ArrayList<String> albumPsd) {
                initAlbumsInfo();
            }

            @Override
            public void onFail() {

            }
        });
        loginDialog.showGetHiddenAlbumDialog(albumPsdList);
    }

    /**
     * groupPosition counts adapter rows. My albums start after BEROR_MY_ALBUM_COUNT rows. Shared
     * albums start after BEFOR_SHARED_ALBUM_COUNT rows plus all of myAlbum. For example, with two
     * entries in myAlbum, a position two past BEROR_MY_ALBUM_COUNT is no longer below
     * myAlbum.size(). It maps to sharedAlbum index groupPosition − BEFOR_SHARED_ALBUM_COUNT − 2.
     */
    @Override
    public void onItemChildViewClick(View childView, int groupPosition) {
        switch (childView.getId()) {
            case R.id.create_album:
                if (getBooleanFromSp("is_login")) {
                    // Album creation starts only from the confirm (right) button. The left button
                    // closes the dialog with no request.
                    TipsDialog tipsDialog = new TipsDialog(this, "新建相册", "您确认要创建新相册吗？", "取消", "确认", new TipsDialog.TipsBtnClickCallBack() {
                        @Override
                        public void onRightClick() {
                            createNewAlbumRequest();
                        }

                        @Override
                        public void onLeftClick() {

                        }
                    });
                    tipsDialog.show();
                } else {
                    showLoginDialog(loginCallback);

                }
                break;
            // No login check here, because takePicture performs it.
            case R.id.camera_image:
                int newMy = groupPosition - AlbumListAdapter.BEROR_MY_ALBUM_COUNT;
                if (newMy < myAlbum.size()) {
                    takePicture(myAlbum.get(newMy));
                } else {
                    takePicture(sharedAlbum.get(groupPosition - AlbumListAdapter.BEFOR_SHARED_ALBUM_COUNT - myAlbum.size()));
                }
                break;
            // getNophoto() equal to 1 opens AlbumDetailActivity, and any other value opens
            // AlbumMapActivity. Both receive the album as "album_info" under
            // REQUEST_CODE_ALBUM_DETAIL, so a returned secret change lands in onActivityResult.
            case R.id.parent_layout:
                if (getBooleanFromSp("is_login")) {
                    int newMy1 = groupPosition - AlbumListAdapter.BEROR_MY_ALBUM_COUNT;
                    if (newMy1 < myAlbum.size()) {
                        if (myAlbum.get(newMy1).getNophoto() == 1) {
                            Intent intent = new Intent(MainActivity.this, AlbumDetailActivity.class);
                            intent.putExtra("album_info", myAlbum.get(newMy1));
                            startActivityForResult(intent, REQUEST_CODE_ALBUM_DETAIL);
                        } else {
                            Intent intent = new Intent(MainActivity.this, AlbumMapActivity.class);
                            intent.putExtra("album_info", myAlbum.get(newMy1));
                            startActivityForResult(intent, REQUEST_CODE_ALBUM_DETAIL);
                        }
                    } else {
                        if (sharedAlbum.get(groupPosition - AlbumListAdapter.BEFOR_SHARED_ALBUM_COUNT - myAlbum.size()).getNophoto() == 1) {
                            Intent intent = new Intent(MainActivity.this, AlbumDetailActivity.class);
                            intent.putExtra("album_info", sharedAlbum.get(groupPosition - AlbumListAdapter.BEFOR_SHARED_ALBUM_COUNT - myAlbum.size()));
                            startActivityForResult(intent, REQUEST_CODE_ALBUM_DETAIL);
                        } else {
                            Intent intent = new Intent(MainActivity.this, AlbumMapActivity.class);
                            intent.putExtra("album_info", sharedAlbum.get(groupPosition - AlbumListAdapter.BEFOR_SHARED_ALBUM_COUNT - myAlbum.size()));
                            startActivityForResult(intent, REQUEST_CODE_ALBUM_DETAIL);
                        }
                    }
                } else {
                    showLoginDialog(loginCallback);
                }
                break;
            // Removes the album from the local list only; no request is sent. Its secret is then
            // dropped from albumPsdList, so the next initAlbumsInfo no longer asks for that album.
            case R.id.hidden_album:
                AlbumInfo deleteAlbum;
                int newMy2 = groupPosition - AlbumListAdapter.BEROR_MY_ALBUM_COUNT;
                if (newMy2 < myAlbum.size()) {
                    deleteAlbum = myAlbum.get(newMy2);
                    myAlbum.remove(newMy2);
                } else {
                    deleteAlbum = sharedAlbum.get(groupPosition - AlbumListAdapter.BEFOR_SHARED_ALBUM_COUNT - myAlbum.size());
                    sharedAlbum.remove(groupPosition - AlbumListAdapter.BEFOR_SHARED_ALBUM_COUNT - myAlbum.size());
                }
                adapter.notifyDataSetChanged();
                albumPsdList.remove(deleteAlbum.getSecret());

                break;

        }
    }

    /**
     * Shows a loading dialog, then appends the album the server created to the end of myAlbum.
     */
    private void createNewAlbumRequest() {
        showLoadingDialog();
        dispatchNetWork(new CreateNewAlbumRequest(), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                // The loading dialog is dismissed on success and on failure.
                dismissLoadingDialog();
                JSONObject body = response.getResultObj();
                AlbumInfo albumInfo = JSON.parseObject(body.getString("content"), AlbumInfo.class);
                myAlbum.add(albumInfo);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(int code, String msg) {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Checks login, then asks at runtime for camera and both location permissions. Denial does
     * nothing. After a capture, only the first photo is used, and the process icon switches to
     * loading. setPhotoLocation runs whether a stored location exists, the lookup succeeds or the
     * lookup fails, so location only delays queuing.
     */
    private void takePicture(final AlbumInfo albumInfo) {
        if (!getBooleanFromSp("is_login")) {
            showLoginDialog(loginCallback);
            return;
        }
        AcpOptions options = new AcpOptions.Builder()
                .setPermissions(Manifest.permission.CAMERA,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION).build();
        Acp.getInstance(this).request(options, new AcpListener() {
            @Override
            public void onGranted() {
                GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
                    @Override
                    public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
                        // An empty result leaves the icon unchanged and queues nothing.
                        if (resultList.isEmpty()) {
                            return;
                        }
                        processImage.setImageResource(R.mipmap.process_loading_image);
                        final String imagePath = resultList.get(0).getPhotoPath();
                        if (!TextUtils.isStrEmpty(getStringFromSp("lat")) && !TextUtils.isStrEmpty(getStringFromSp("lng"))) {
                            setPhotoLocation(albumInfo, imagePath);
                        } else {
                            App.getInstance().getMyLocation(new ILocationCallBack() {
                                @Override
                                public void onSuccess(AMapLocation aMapLocation) {
                                    setPhotoLocation(albumInfo, imagePath);
                                }

                                @Override
                                public void onFail(int errorCode) {
                                    setPhotoLocation(albumInfo, imagePath);
                                }
                            });
                        }
                    }

                    @Override
                    public void onHanlderFailure(int requestCode, String errorMsg) {

                    }
                };
                // Opens the camera with REQUEST_CODE_TAKE_PICTURE. The multi-select limit comes
                // from PhotoSelectorSetting.MAX_PHOTO_SUM.
                GalleryFinal.openCamera(REQUEST_CODE_TAKE_PICTURE, new FunctionConfig.Builder().setMutiSelectMaxSize(PhotoSelectorSetting.MAX_PHOTO_SUM).build(), mOnHanlderResultCallback);
            }

            @Override
            public void onDenied(List<String> permission) {

            }
        });
    }

    /**
     * Builds a PhotoBean from the file path and inserts it through PhotoDao. The insert's return
     * value, the album and the SD-card source constant go into the AlbumPhotoInfo, which is then
     * queued for upload. The insert must come first because its result is an argument.
     */
    private void setPhotoLocation(AlbumInfo albumInfo, String imagePath) {
        PhotoDao photoDao = new PhotoDao(this);
        PhotoBean bean = PhotoBean.createBean(imagePath);
        AlbumPhotoInfo albumPhotoInfo = AlbumPhotoInfo.getInfoByDataBean(AlbumPhotoInfo.IMAGE_RES_SDCARD, bean, albumInfo, photoDao.insert(bean));
        ImageLoadingManager.addUpLoadImage(albumPhotoInfo);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_LOADING_PROCESS:
                updateProcessUi();
                break;
            case REQUEST_CODE_ALBUM_DETAIL:
                if (resultCode == Activity.RESULT_OK) {
                    if (data == null) {
                        return;
                    }
                    String secret = data.getStringExtra(PARAM_DELETE_SECRET);
                    if (TextUtils.isStrNull(secret)) {
                        return;
                    }
                    int type = data.getIntExtra(PARAM_DELETE_TYPE, 0);
                    if (type == 2) {
                        if (!albumPsdList.contains(secret)) {
                            albumPsdList.add(secret);
                        }
                    } else if (type == 1) {
                        if (albumPsdList.contains(secret)) {
                            albumPsdList.remove(secret);
                        }
                    }
                }
                break;
        }
    }


    @Override
    public void onNetChange(int netType) {
        super.onNetChange(netType);
        switch (netType) {
            case NETWORK_NONE:
                break;
            case 0:
                break;
            case NETWORK_WIFI:
            case NETWORK_MOBILE:
                // Only NETWORK_WIFI and NETWORK_MOBILE trigger a re-login and refresh, and only
                // after the first resume and while logged in. NETWORK_NONE and 0 do nothing.
                if (isCreateResume && getBooleanFromSp("is_login")) {
                    loginByToken();
                    initMarqueeInfo();
                    initUnReadMsgStatus();
                }
                break;
        }
    }

    @Override
    public void onUploadStatusChange(AlbumPhotoInfo info) {
        super.onUploadStatusChange(info);
        updateProcessUi();
    }

    @Override
    public void onDownloadStatusChange(AlbumPhotoInfo info) {
        updateProcessUi();
    }

    /**
     * Transfer callbacks can arrive off the main thread, so the check is posted with
     * runOnUiThread. Any upload whose push status is 0, 1, 2, 3 or 10, or any download whose pull
     * status is 0, 1 or 2, shows the loading icon. For example, upload statuses [4, 2] match on 2,
     * while an upload list of [5] and no downloads shows the idle icon.
     */
    private void updateProcessUi() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean doing = false;
                for (AlbumPhotoInfo photoInfo : ImageLoadingManager.uploadingImageInfos) {
                    if (photoInfo.getImagePushStatus() == 1 || photoInfo.getImagePushStatus() == 0 ||
                            photoInfo.getImagePushStatus() == 2 || photoInfo.getImagePushStatus() == 3 || photoInfo.getImagePushStatus() == 10) {
                        doing = true;
                        break;
                    }
                }
                // The download queue is scanned only when no upload matched, since one match is
                // enough.
                if (!doing) {
                    for (AlbumPhotoInfo photoInfo : ImageDownloadManager.downloadImageInfos) {
                        if (photoInfo.getImagePullStatus() == 1 || photoInfo.getImagePullStatus() == 0 || photoInfo.getImagePullStatus() == 2) {
                            doing = true;
                            break;
                        }
                    }
                }
                if (doing) {
                    processImage.setImageResource(R.mipmap.process_loading_image);
                } else {
                    processImage.setImageResource(R.mipmap.process_status_image);
                }
            }
        });
    }

    @Override
    public void refreshUIByLogin() {
        super.refreshUIByLogin();
        albumPsdList.clear();
        initMarqueeInfo();
        initUnReadMsgStatus();
        initAlbumsInfo();
        default_photo.setVisibility(View.GONE);
        titleLeftImage.setVisibility(View.VISIBLE);
        GlideHelp.downloadImage(this, getStringFromSp("avatar"), titleLeftImage, R.mipmap.home_user_photo_default, R.mipmap.home_user_photo_default);
    }

    /**
     * Asks for a location only when the stored lat or lng is missing. Success only redraws the
     * list, and failure leaves the screen unchanged.
     */
    private void initLocation() {
        if (TextUtils.isStrNull(getStringFromSp("lat")) || TextUtils.isStrNull(getStringFromSp("lng"))) {
            App.getInstance().getMyLocation(new ILocationCallBack() {
                @Override
                public void onSuccess(AMapLocation aMapLocation) {
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onFail(int errorCode) {

                }
            });
        }
    }
}
