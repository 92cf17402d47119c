/*
 * Shows one page of a diary publishing flow in one of two modes, chosen by whether the topic has a
 * guid. Without a guid, the publish layout takes a title and previews a local video path; the
 * publish button is enabled only when the title is non-blank and a player exists. With a guid, the
 * show layout displays the stored title, the cover, up to two avatars and a player for the topic.
 * Both modes keep one playerView, release any earlier one before building another, and route taps
 * on play icons and covers to it. The host gets title changes and publish clicks through the
 * listener, and can pause or stop playback from outside.
 */
package com.dordavio.camera.ui.diary.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.aliyun.player.IPlayer;
import com.dordavio.camera.R;
import com.dordavio.camera.app.App;
import com.dordavio.camera.net.GlideHelp;
import com.dordavio.camera.ui.base.BaseFragment;
import com.dordavio.camera.ui.topic.adapter.PublishDiaryPageAdapter;
import com.dordavio.camera.ui.topic.model.TopicInfo;
import com.dordavio.camera.ui.topic.view.PlayerViewForPageView;
import com.dordavio.camera.ui.topic.view.TextureVideoViewOutlineProvider;
import com.dordavio.camera.ui.view.CircleImageView;
import com.dordavio.camera.utils.DensityUtil;
import com.dordavio.camera.utils.LogUtil;
import com.dordavio.camera.utils.TextUtils;

import java.util.List;

public class PublishDiaryPageFragment extends BaseFragment implements View.OnClickListener {

    private View parentView;
    /**
     * Optional host callback for title edits and publish-related clicks; every use is
     * null-checked.
     */
    private PublishDiaryPageAdapter.IPublishItemClickListener publishItemClickListener;

    /**
     * Root of the editable publish mode, shown when the topic has no guid.
     */
    private LinearLayout publish_layout;

    private LinearLayout video_layout;
    private EditText title_edit;
    private RelativeLayout player_layout;
    private RelativeLayout player_view_layout;
    private ImageView video_play_icon;
    private ImageView cover_image;
    private TextView update_vlog;
    private TextView publish_text;

    /**
     * Root of the read-only mode for a topic that has a guid.
     */
    private LinearLayout show_layout;
    private LinearLayout show_video_layout;
    private TextView show_title_edit;
    private RelativeLayout show_player_layout;
    private RelativeLayout show_player_view_layout;
    private ImageView show_video_play_icon;
    private ImageView show_cover_image;

    /**
     * Holds the avatar row; hidden unless the avatars JSON parses to a list of one or two entries.
     */
    private LinearLayout visiable_status;
    private LinearLayout left_user_photo_bg;
    private LinearLayout left_user_photo_gender;
    private CircleImageView left_user_photo;
    private LinearLayout user_photo_bg;
    private LinearLayout user_photo_gender;
    private CircleImageView user_photo;

    /**
     * Sets the topic on the new instance directly; playerVideo reads it when the view is created,
     * and a null topic leaves both modes unfilled.
     */
    public static PublishDiaryPageFragment getInstance(TopicInfo topicInfo) {
        PublishDiaryPageFragment fragment = new PublishDiaryPageFragment();
        fragment.topicInfo = topicInfo;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.fragment_publish_diary_page, container, false);
        // initView must run before playerVideo, which uses the views it binds.
        initView();
        playerVideo();
        return parentView;
    }

    /**
     * Works whether set before or after the view exists, because the watcher and click handler
     * read the field when an event comes in.
     */
    public void setPublishItemClickListener(PublishDiaryPageAdapter.IPublishItemClickListener publishItemClickListener) {
        this.publishItemClickListener = publishItemClickListener;
    }

    /**
     * Public so the owner can reach the current player; each mode replaces it after destroying the
     * old one, and it stays null until a mode builds one.
     */
    public PlayerViewForPageView playerView;
    /**
     * Set only when a local video finishes preparing; while it is empty, a cover tap goes to the
     * host instead of playing.
     */
    private String videoPath;
    private TopicInfo topicInfo;

    public void playerVideo() {
        if (topicInfo == null) return;
        // A guid that isStrNull treats as empty selects publish mode, and any other value selects
        // show mode.
        if (TextUtils.isStrNull(topicInfo.getGuid())) {
            showPublishTopicInfos();
        } else {
            showHasPublishedTopics();
        }
    }

    private void initView() {
        publish_layout = parentView.findViewById(R.id.publish_layout);
        video_layout = parentView.findViewById(R.id.video_layout);
        title_edit = parentView.findViewById(R.id.title_edit);
        player_layout = parentView.findViewById(R.id.player_layout);
        player_view_layout = parentView.findViewById(R.id.player_view_layout);
        video_play_icon = parentView.findViewById(R.id.video_play_icon);
        update_vlog = parentView.findViewById(R.id.update_vlog);
        cover_image = parentView.findViewById(R.id.cover_image);
        publish_text = parentView.findViewById(R.id.publish_text);
        video_play_icon.setOnClickListener(this);
        cover_image.setOnClickListener(this);
        publish_text.setOnClickListener(this);
        update_vlog.setOnClickListener(this);

        show_layout = parentView.findViewById(R.id.show_layout);
        show_video_layout = parentView.findViewById(R.id.show_video_layout);
        show_title_edit = parentView.findViewById(R.id.show_title_edit);
        show_player_layout = parentView.findViewById(R.id.show_player_layout);
        show_player_view_layout = parentView.findViewById(R.id.show_player_view_layout);
        show_video_play_icon = parentView.findViewById(R.id.show_video_play_icon);
        show_cover_image = parentView.findViewById(R.id.show_cover_image);
        visiable_status = parentView.findViewById(R.id.visiable_status);
        left_user_photo_bg = parentView.findViewById(R.id.left_user_photo_bg);
        left_user_photo_gender = parentView.findViewById(R.id.left_user_photo_gender);
        left_user_photo = parentView.findViewById(R.id.left_user_photo);
        user_photo_bg = parentView.findViewById(R.id.user_photo_bg);
        user_photo_gender = parentView.findViewById(R.id.user_photo_gender);
        user_photo = parentView.findViewById(R.id.user_photo);

        // Both players become square; if dip2px(45) is 135 px, a 1080 px window gives 945 by 945
        // px.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) show_player_layout.getLayoutParams();
        int width = (int) (DensityUtil.getWindowWidth() - DensityUtil.dip2px(45));
        layoutParams.width = width;
        layoutParams.height = width;
        show_player_layout.setLayoutParams(layoutParams);

        layoutParams = (LinearLayout.LayoutParams) player_layout.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = width;
        player_layout.setLayoutParams(layoutParams);

        // Corners of both video containers are clipped with the provider built from 25.
        video_layout.setOutlineProvider(new TextureVideoViewOutlineProvider(25));
        video_layout.setClipToOutline(true);

        show_video_layout.setOutlineProvider(new TextureVideoViewOutlineProvider(25));
        show_video_layout.setClipToOutline(true);

        title_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enabling needs both a non-blank title and an existing playerView, which is built
                // only when the topic has a video path, so a title alone leaves publish disabled.
                if (title_edit.getText().toString().trim().isEmpty()) {
                    publish_text.setEnabled(false);
                    publish_text.setTextColor(Color.parseColor("#999999"));
                } else {
                    if (playerView != null) {
                        publish_text.setEnabled(true);
                        publish_text.setTextColor(Color.parseColor("#ffffff"));
                    } else {
                        publish_text.setEnabled(false);
                        publish_text.setTextColor(Color.parseColor("#999999"));
                    }
                }
                // The untrimmed text is forwarded on every edit, including edits that leave it
                // empty.
                if (publishItemClickListener != null) {
                    publishItemClickListener.onVideoTitleChange(title_edit.getText().toString());
                }
            }
        });
    }

    private void showHasPublishedTopics() {
        show_title_edit.setText(topicInfo.getTitle());
        show_layout.setVisibility(View.VISIBLE);
        publish_layout.setVisibility(View.GONE);
        GlideHelp.downloadImage(getActivity(), topicInfo.getCover(), show_cover_image, R.mipmap.publish_diary_show_cover_image, R.mipmap.publish_diary_show_cover_image);
        // Setting title_edit also runs its watcher, which forwards the title to the host and
        // updates publish_text.
        title_edit.setText(topicInfo.getTitle());
        visiable_status.setVisibility(View.VISIBLE);
        String avatars = topicInfo.getAvatars();
        if (!TextUtils.isStrNull(avatars)) {
            // The avatars arrive as a JSON array of strings passed to GlideHelp; with two entries,
            // get(1) goes to the left photo and get(0) to the right one.
            List<String> avatarList = JSON.parseArray(avatars, String.class);
            if (avatarList != null) {
                // Both photo slots are hidden first, so a redraw with fewer avatars does not leave
                // an old one showing.
                left_user_photo_bg.setVisibility(View.GONE);
                user_photo_bg.setVisibility(View.GONE);
                switch (avatarList.size()) {
                    case 2:
                        left_user_photo_bg.setVisibility(View.VISIBLE);
                        left_user_photo_gender.setBackgroundResource(R.mipmap.userinfo_supple_gender_female_bg);
                        // The view tag holds the last loaded address, so the same avatar is not
                        // downloaded again when the page is redrawn.
                        if (!avatarList.get(1).equals(left_user_photo.getTag(R.id.left_user_photo))) {
                            GlideHelp.downloadImage(getActivity(), avatarList.get(1), left_user_photo, R.mipmap.home_user_login_nophoto_icon, R.mipmap.home_user_login_nophoto_icon);
                            left_user_photo.setTag(R.id.left_user_photo, avatarList.get(1));
                        }
                        // falls through: the first avatar is shown as well
                    case 1:
                        user_photo_bg.setVisibility(View.VISIBLE);
                        user_photo_gender.setBackgroundResource(R.mipmap.userinfo_supple_gender_female_bg);
                        if (!avatarList.get(0).equals(user_photo.getTag(R.id.user_photo))) {
                            GlideHelp.downloadImage(getActivity(), avatarList.get(0), user_photo, R.mipmap.home_user_login_nophoto_icon, R.mipmap.home_user_login_nophoto_icon);
                            user_photo.setTag(R.id.user_photo, avatarList.get(0));
                        }
                        break;
                    // Zero or more than two avatars hide the whole row.
                    default:
                        visiable_status.setVisibility(View.GONE);
                }
            } else {
                visiable_status.setVisibility(View.GONE);
            }
        } else {
            visiable_status.setVisibility(View.GONE);
        }
        show_cover_image.setOnClickListener(this);
        show_video_play_icon.setOnClickListener(this);
        // Any earlier player is paused, stopped and destroyed before the field is overwritten with
        // a new one.
        if (playerView != null) {
            playerView.pausePlayer();
            playerView.stopPlay();
            playerView.destroyPlayer();
            playerView = null;
        }
        // Built with the application context, while the publish-mode player uses the activity.
        playerView = new PlayerViewForPageView(App.getInstance());
        // Position 0 is passed with the topic; nothing in these callbacks starts playback, which
        // begins from a tap on the show icon or cover.
        playerView.prepareVideo(0, topicInfo, new PlayerViewForPageView.IVideoStatusChangeCallback() {
            @Override
            public void videoStatusChange(int corderId, int statusCode) {
                // IPlayer.paused shows the play icon and any other code hides it. The seekbar is
                // hidden after every change.
                if (statusCode == IPlayer.paused) {
                    show_video_play_icon.setVisibility(View.VISIBLE);
                } else {
                    show_video_play_icon.setVisibility(View.GONE);
                }
                playerView.invisiableSeekbar();
            }

            @Override
            public void prepareVideoSuccess(int index, String status) {

            }

            @Override
            public void onDetachedFromWindow(int corderId, String statusCode) {

            }

            @Override
            public void lickedTopic(int corderId) {

            }

            @Override
            public void volumeChanged(String statusCode) {

            }

            @Override
            public void onAttachedToWindow() {

            }

            @Override
            public void onFirstFrameStart() {
                // The cover stays up until the first video frame renders.
                show_cover_image.setVisibility(View.GONE);
            }
        });
        // Cleared first so a redraw does not stack a second player view in the container.
        show_player_view_layout.removeAllViews();
        show_player_view_layout.addView(playerView);
    }

    private void showPublishTopicInfos() {
        show_layout.setVisibility(View.GONE);
        publish_layout.setVisibility(View.VISIBLE);
        // With no video path only the cover is shown, and a tap on it goes to the host; the method
        // returns before the publish button is touched.
        if (TextUtils.isStrNull(topicInfo.getVideourl())) {
            cover_image.setVisibility(View.VISIBLE);
            return;
        } else {
            if (playerView != null) {
                playerView.pausePlayer();
                playerView.stopPlay();
                playerView.destroyPlayer();
                playerView = null;
            }
            // This player is built from the activity context, unlike the show-mode one.
            playerView = new PlayerViewForPageView(getActivity());
            // On success videoPath is recorded, which switches cover taps from the host to
            // playback, and the update button and play icon appear with a cover image taken from
            // the same path.
            playerView.prepareVideo(topicInfo.getVideourl(), new PlayerViewForPageView.IPreparePathVideoSuccess() {
                @Override
                public void prepareVideoSuccess() {
                    LogUtil.i("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                    videoPath = topicInfo.getVideourl();
                    update_vlog.setVisibility(View.VISIBLE);
                    video_play_icon.setVisibility(View.VISIBLE);
                    GlideHelp.showSdcardImage(getActivity(), topicInfo.getVideourl(), cover_image);
                }
            });
            // Matches the show mode: a paused status shows the play icon, any other status hides
            // it, and the seekbar is hidden after each change.
            playerView.setVideoStatusChangeCallback(new PlayerViewForPageView.IVideoStatusChangeCallback() {
                @Override
                public void videoStatusChange(int corderId, int statusCode) {
                    if (statusCode == IPlayer.paused) {
                        video_play_icon.setVisibility(View.VISIBLE);
                    } else {
                        video_play_icon.setVisibility(View.GONE);
                    }
                    playerView.invisiableSeekbar();
                }

                @Override
                public void prepareVideoSuccess(int index, String status) {
                    LogUtil.i("**************************");
                }

                @Override
                public void onDetachedFromWindow(int corderId, String statusCode) {
                    // When the player leaves the window it is stopped and destroyed, and
                    // player_layout's children are removed.
                    if (playerView != null) {
                        playerView.stopPlay();
                        playerView.destroyPlayer();
                    }
                    player_layout.removeAllViews();
                }

                @Override
                public void lickedTopic(int corderId) {

                }

                @Override
                public void volumeChanged(String statusCode) {

                }

                @Override
                public void onAttachedToWindow() {

                }

                @Override
                public void onFirstFrameStart() {

                }
            });
            player_view_layout.removeAllViews();
            player_view_layout.addView(playerView);
        }
        // Covers a title typed before the player existed, which the watcher could not enable then;
        // this line is reached only after a player was built.
        if (!title_edit.getText().toString().trim().isEmpty()) {
            publish_text.setEnabled(true);
            publish_text.setTextColor(Color.parseColor("#ffffff"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.video_play_icon:
                if (playerView != null) {
                    // isPlay() picks between playVideo and resumePlayer; both paths then hide the
                    // cover, both play icons and the seekbar.
                    if (playerView.isPlay()) {
                        playerView.playVideo();
                    } else {
                        playerView.resumePlayer();
                    }
                    cover_image.setVisibility(View.GONE);
                    playerView.invisiableSeekbar();
                }
                video_play_icon.setVisibility(View.GONE);
                show_video_play_icon.setVisibility(View.GONE);
                break;
            case R.id.update_vlog:
            // Both buttons go to the host, which tells them apart by the view passed in.
            case R.id.publish_text:
                if (publishItemClickListener != null) {
                    publishItemClickListener.onPublishItemClicked(v);
                }
                break;
            case R.id.cover_image:
                // Without a prepared video the cover acts as a button for the host; with one it
                // starts playback like the play icon.
                if (TextUtils.isStrNull(videoPath)) {
                    if (publishItemClickListener != null) {
                        publishItemClickListener.onPublishItemClicked(v);
                    }
                } else {
                    if (playerView.isPlay()) {
                        playerView.playVideo();
                    } else {
                        playerView.resumePlayer();
                    }
                    video_play_icon.setVisibility(View.GONE);
                    cover_image.setVisibility(View.GONE);
                    playerView.invisiableSeekbar();
                }
                break;
            case R.id.show_video_play_icon:
            case R.id.show_cover_image:
                // Show-mode taps drive the player built in showHasPublishedTopics.
                if (playerView.isPlay()) {
                    playerView.playVideo();
                } else {
                    playerView.resumePlayer();
                }
                video_play_icon.setVisibility(View.GONE);
                show_video_play_icon.setVisibility(View.GONE);
                playerView.invisiableSeekbar();
                break;
        }
    }

    /**
     * Called by the host to pause; both play icons are shown even when there is no player, and the
     * seekbar and volume icon are hidden only when there is one.
     */
    public void pausePlayer() {
        show_video_play_icon.setVisibility(View.VISIBLE);
        video_play_icon.setVisibility(View.VISIBLE);
        if (playerView != null) {
            playerView.invisiableSeekbar();
            playerView.setVolumnIconVisiable(View.GONE);
            playerView.pausePlayer();
        }
    }

    /**
     * Pauses without changing any icons, unlike pausePlayer.
     */
    public void stopPlayer() {
        if (playerView != null)
            playerView.pausePlayer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The show container is emptied and the current player destroyed; the field itself is left
        // set.
        if (playerView != null) {
            show_player_view_layout.removeAllViews();
            playerView.destroyPlayer();
        }
    }
}
