/*
 * Feeds a RecyclerView with one publish row at position 0, followed by one row per TopicInfo, and
 * each topic row embeds a newly created PlayerView. getItemViewType, onCreateViewHolder and
 * onBindViewHolder all split on position 0, and topic rows find their data by subtracting
 * BEFORE_TOPIC_ITEM_COUNT from the adapter position. The publish row forwards its clicks to an
 * IPublishItemClickListener and keeps its trimmed title in publishTitle, which the host reads
 * through getPublishTitle. Topic rows put a new player in place on every bind and tear it down
 * from that player's detach callback.
 */
package com.dordavio.camera.ui.diary.adapter;

import android.content.Context;
import android.graphics.Color;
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.player.IPlayer;
import com.dordavio.camera.R;
import com.dordavio.camera.ui.topic.model.TopicInfo;
import com.dordavio.camera.ui.topic.view.PlayerView;
import com.dordavio.camera.ui.topic.view.TextureVideoViewOutlineProvider;
import com.dordavio.camera.ui.view.listview.ListViewClickHelp;
import com.dordavio.camera.utils.DensityUtil;

import java.util.ArrayList;

public class DiaryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Number of rows placed ahead of the topic rows; adapter position p maps to topicInfos index p
     * - 1, so position 3 shows topicInfos.get(2).
     */
    public static final int BEFORE_TOPIC_ITEM_COUNT = 1;
    public static final int TYPE_PUBLIC = 0;
    public static final int TYPE_TOPIC_INFO = 1;

    /**
     * Trimmed title text of the publish row, written on every edit by afterTextChanged; it stays
     * null until the first edit.
     */
    private String publishTitle;
    /**
     * Read once in the PublishDiaryHolder constructor, so it must be set before that row is
     * created or the row gets no click or text listeners.
     */
    private IPublishItemClickListener publishItemClickListener;
    private Context mContext;
    private ArrayList<TopicInfo> topicInfos;
    private ListViewClickHelp clickHelp;

    /**
     * Row for one TopicInfo; playerView starts null and is replaced with a new PlayerView on each
     * bind.
     */
    public class TopicInfoHolder extends RecyclerView.ViewHolder {
        private LinearLayout video_layout;
        private TextView title_edit;
        private RelativeLayout player_layout;
        private RelativeLayout player_view_layout;
        private ImageView video_play_icon;
        private ImageView cover_image;
        private PlayerView playerView;

        //是否可见
        private LinearLayout visiable_status;

        public TopicInfoHolder(@NonNull View itemView) {
            super(itemView);
            video_layout = itemView.findViewById(R.id.video_layout);
            title_edit = itemView.findViewById(R.id.title_edit);
            player_layout = itemView.findViewById(R.id.player_layout);
            player_view_layout = itemView.findViewById(R.id.player_view_layout);
            video_play_icon = itemView.findViewById(R.id.video_play_icon);
            cover_image = itemView.findViewById(R.id.cover_image);
            visiable_status = itemView.findViewById(R.id.visiable_status);
            // Makes the player area a square of dip2px(340) on each side; the cast requires
            // player_layout's parent to be a LinearLayout, or it throws ClassCastException.
            ViewGroup.LayoutParams layoutParams = player_layout.getLayoutParams();
            layoutParams.width = layoutParams.height = DensityUtil.dip2px(340);
            player_layout.setLayoutParams((LinearLayout.LayoutParams) layoutParams);
        }

        /**
         * Only pauses the current player and does not release it; before the first bind playerView
         * is null and this does nothing.
         */
        public void stopPlayer() {
            if (playerView != null)
                playerView.pausePlayer();
        }
    }

    public DiaryListAdapter(Context mContext, ArrayList<TopicInfo> topicInfos, ListViewClickHelp clickHelp) {
        this.mContext = mContext;
        this.topicInfos = topicInfos;
        this.clickHelp = clickHelp;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the publish row; every other position is a topic row.
        if (position == 0)
            return TYPE_PUBLIC;
        else
            return TYPE_TOPIC_INFO;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // getItemViewType returns only these two types, so one of the two cases always matches.
        switch (viewType) {
            case TYPE_PUBLIC:
                View publishView = LayoutInflater.from(mContext).inflate(R.layout.item_diary_publis_view, parent, false);
                return new PublishDiaryHolder(publishView);
            case TYPE_TOPIC_INFO:
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_diary_list, parent, false);
                return new TopicInfoHolder(view);

        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Each row is as wide as the window minus dip2px(30). For a 1080 px window where
        // dip2px(30) is 90, the row is 990 px wide, and its height follows its content.
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        layoutParams.width = (int) DensityUtil.getWindowWidth() - DensityUtil.dip2px(30);
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The publish row takes no per-position data, so nothing is bound to it here.
        if (position == 0) {
            PublishDiaryHolder publishDiaryHolder = (PublishDiaryHolder) holder;
        } else {
            // Passes the topicInfos index, not the adapter position.
            showTopicInfos((TopicInfoHolder) holder, position - BEFORE_TOPIC_ITEM_COUNT);
        }
    }

    /**
     * position here is the index into topicInfos, and the same index is handed to prepareVideo.
     */
    private void showTopicInfos(TopicInfoHolder holder, int position) {
        TopicInfo topicInfo = topicInfos.get(position);
        // A null entry returns early, so a recycled holder keeps whatever it showed before.
        if (topicInfo == null) {
            return;
        }
        holder.title_edit.setText(topicInfo.getTitle());
        // 4: 仅自己可见
        if (topicInfo.getVisible() == 4) {
            holder.visiable_status.setVisibility(View.VISIBLE);
        } else {
            holder.visiable_status.setVisibility(View.GONE);
        }
        // The listener is replaced on each bind and reads holder.playerView when clicked, so it
        // always resumes the player from the latest bind.
        holder.video_play_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.playerView.resumePlayer();
                holder.video_play_icon.setVisibility(View.GONE);
                holder.playerView.invisiableSeekbar();
            }
        });
        // The cover is hidden while a player is shown; the detach callback makes it visible again.
        holder.cover_image.setVisibility(View.GONE);
        // The callback below captures this local, so each callback stops and destroys its own
        // player even after the holder has moved on to a newer one.
        final PlayerView playerView = new PlayerView(mContext);
        holder.playerView = playerView;
        holder.playerView.prepareVideo(position, topicInfo, new PlayerView.IVideoStatusChangeCallback() {
            @Override
            public void lickedTopic(int position) {
            }

            @Override
            public void volumeChanged(String volume) {
            }

            @Override
            public void onAttachedToWindow() {
            }

            @Override
            public void onDetachedFromWindow(int position, String userID) {
                if (playerView != null) {
                    playerView.stopPlay();
                    playerView.destroyPlayer();
                }
                // A rebind has already put a newer player in this holder; its views stay.
                if (holder.playerView != playerView) {
                    return;
                }
                holder.player_layout.removeAllViews();
                holder.cover_image.setVisibility(View.VISIBLE);
            }

            @Override
            public void prepareVideoSuccess(int position, String userID) {
            }

            @Override
            public void videoStatusChange(int position, final int stateCode) {
                // Only the paused state shows the play icon; every other state hides it.
                if (stateCode == IPlayer.paused) {
                    holder.video_play_icon.setVisibility(View.VISIBLE);
                } else {
                    holder.video_play_icon.setVisibility(View.GONE);
                }
                // Runs after every state change, whatever the state code is.
                holder.playerView.invisiableSeekbar();
            }
        });
        // Clearing the container first keeps at most one PlayerView in it when a recycled holder
        // is bound again.
        holder.player_view_layout.removeAllViews();
        holder.player_view_layout.addView(holder.playerView);
    }

    @Override
    public int getItemCount() {
        // One extra row for the publish item, so an empty topicInfos still yields 1 and the
        // publish row is still shown.
        return topicInfos.size() + BEFORE_TOPIC_ITEM_COUNT;
    }

    /**
     * Row at position 0. It listens to its own controls and its title field, and reports clicks to
     * the outer publishItemClickListener.
     */
    public class PublishDiaryHolder extends RecyclerView.ViewHolder implements View.OnClickListener, TextWatcher {
        private LinearLayout video_layout;
        private TextView publish_text;
        private EditText title_edit;
        private RelativeLayout player_layout;
        private RelativeLayout player_view_layout;
        private ImageView video_play_icon, cover_image;
        private TextView update_vlog;
        private PlayerView playerView;

        public PublishDiaryHolder(@NonNull View itemView) {
            super(itemView);
            video_layout = itemView.findViewById(R.id.video_layout);
            // Clips the video area to the outline that TextureVideoViewOutlineProvider builds with
            // the argument 15.
            video_layout.setOutlineProvider(new TextureVideoViewOutlineProvider(15));
            video_layout.setClipToOutline(true);
            publish_text = itemView.findViewById(R.id.publish_text);
            title_edit = itemView.findViewById(R.id.title_edit);
            player_layout = itemView.findViewById(R.id.player_layout);
            player_view_layout = itemView.findViewById(R.id.player_view_layout);
            video_play_icon = itemView.findViewById(R.id.video_play_icon);
            update_vlog = itemView.findViewById(R.id.update_vlog);
            cover_image = itemView.findViewById(R.id.cover_image);
            // Always hides the play icon, even when no player has been assigned yet.
            video_play_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (playerView != null)
                        playerView.resumePlayer();
                    video_play_icon.setVisibility(View.GONE);
                }
            });
            // Checked once at construction; a listener set later is still reached by onClick, but
            // only if these registrations happened at this point.
            if (publishItemClickListener != null) {
                cover_image.setOnClickListener(this);
                update_vlog.setOnClickListener(this);
                player_layout.setOnClickListener(this);
                publish_text.setOnClickListener(this);
                title_edit.addTextChangedListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            if (publishItemClickListener != null)
                publishItemClickListener.onPublishItemClicked(v);
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Whitespace-only text such as "   " trims to "", which disables publish_text and
            // greys it out.
            publishTitle = title_edit.getText().toString().trim();
            if (publishTitle.isEmpty()) {
                publish_text.setEnabled(false);
                publish_text.setTextColor(Color.parseColor("#C1C1C1"));
            } else {
                // Non-empty text enables publishing only while the cover image is not visible;
                // otherwise publish_text keeps its current state.
                if (cover_image.getVisibility() != View.VISIBLE) {
                    publish_text.setEnabled(true);
                    publish_text.setTextColor(Color.parseColor("#000000"));
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    }

    /**
     * Must be called before the publish row is created for its listeners to be registered.
     */
    public void setPublishItemClickListener(IPublishItemClickListener publishItemClickListener) {
        this.publishItemClickListener = publishItemClickListener;
    }

    public interface IPublishItemClickListener {
        void onPublishItemClicked(View view);
    }

    /**
     * Returns the trimmed title from the last edit of the publish row, or null if it was never
     * edited.
     */
    public String getPublishTitle() {
        return publishTitle;
    }
}
