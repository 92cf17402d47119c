/*
 * Feeds a RecyclerView timeline whose rows are, in order, an upload-progress header, a tips
 * header, an empty-state row, one row per TopicInfo and a bottom row. getItemViewType maps adapter
 * positions to those kinds, onCreateViewHolder inflates a holder per kind and onBindViewHolder
 * dispatches on the holder class, shifting topic positions down by BEFORE_TOPIC_TYPE_COUNT to
 * index topicInfos. Each topic row uses one shared layout whose sections are switched on by topic
 * type, and image loads are skipped when a view's tag already holds the same URL or path. Header
 * rows are hidden by setting their height to 0 rather than being removed, so the row count stays
 * the topic count plus four. Child-view taps go to ListViewClickHelp with the topic index, and
 * header buttons go to the publish and tips callbacks set through the setters.
 */
package com.dordavio.camera.ui.main.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.dordavio.camera.R;
import com.dordavio.camera.net.GlideHelp;
import com.dordavio.camera.ui.diary.model.DiaryMissInfo;
import com.dordavio.camera.ui.main.model.LogListTipsModel;
import com.dordavio.camera.ui.topic.model.PublishModel;
import com.dordavio.camera.ui.topic.model.TopicInfo;
import com.dordavio.camera.ui.user.model.UserInfo;
import com.dordavio.camera.ui.view.CircleImageView;
import com.dordavio.camera.ui.view.listview.ListViewClickHelp;
import com.dordavio.camera.utils.DateUtils;
import com.dordavio.camera.utils.DensityUtil;
import com.dordavio.camera.utils.FastClickUtil;
import com.dordavio.camera.utils.SharedPreferenceUtil;

import java.util.ArrayList;

public class LogListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used to inflate every row layout, to load images through GlideHelp and to read drawables for
     * the like icons.
     */
    private Context mContext;
    /**
     * Stored by reference, not copied: getItemCount and every topic bind read it live, so a caller
     * that changes the list must notify the adapter for row count and contents to follow.
     */
    private ArrayList<TopicInfo> topicInfos;
    /**
     * Receives every topic-row child tap with its topicInfos index; it is dereferenced on click
     * without a null check, so the constructor argument must be non-null.
     */
    private ListViewClickHelp clickHelp;
    /**
     * View types by row: publish header 0, tips header 1, empty-state 2, topic 3, bottom 4.
     */
    public static final int TYPE_PUBLISH = 0;
    public static final int TYPE_TIPS_ITEM = 1;
    /**
     * TYPE_CYCLE_BOTTOM and TYPE_ERROE share the value 4, so the bottom row that getItemViewType
     * reports is created through the TYPE_ERROE case in onCreateViewHolder.
     */
    public static final int TYPE_CYCLE_BOTTOM = 4;
    public static final int TYPE_ERROE = 4;
    public static final int TYPE_TOPIC_INFOS = 3;
    public static final int TYPE_NO_TOPICS = 2;
    /**
     * Count of fixed rows (publish, tips, empty-state) ahead of the first topic; subtracting it
     * from an adapter position gives the topicInfos index.
     */
    public static final int BEFORE_TOPIC_TYPE_COUNT = 3;
    /**
     * Drives row 0: null or status 0 collapses it. Set through setPublishModel and cleared again
     * by the delayed reset that follows status 3.
     */
    private PublishModel publishModel;
    /**
     * Read at click time by the tips header, so it may be set or replaced after the holder is
     * created.
     */
    private ITipsLayoutClickListener tipsLayoutClickListener;

    /**
     * Only whether it is null matters to this adapter: it is set through setLogListTipsModel and
     * read by showTipsHolder on each bind of row 1.
     */
    private LogListTipsModel logListTipsModel;

    /**
     * Receives the retry and cancel taps from the publish header; read at click time and skipped
     * when null.
     */
    private IPubishItemClickCallback pubishItemClickCallback;

    public LogListAdapter(Context mContext, ArrayList<TopicInfo> topicInfos, ListViewClickHelp clickHelp) {
        this.mContext = mContext;
        this.topicInfos = topicInfos;
        this.clickHelp = clickHelp;
    }

    @Override
    public int getItemViewType(int position) {
        // The last-position check runs before the switch so the bottom row wins over the fixed
        // indices. getItemCount is at least 4, so with no topics position 3 is the bottom; with
        // two topics positions 3 and 4 are topics and 5 is the bottom.
        if (position == getItemCount() - 1) {
            return TYPE_CYCLE_BOTTOM;
        }
        switch (position) {
            case 0:
                return TYPE_PUBLISH;
            case 1:
                return TYPE_TIPS_ITEM;
            case 2:
                return TYPE_NO_TOPICS;
            default:
                return TYPE_TOPIC_INFOS;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Each view type gets its own layout and holder class; binding later dispatches on that
        // holder class rather than on the view type.
        switch (viewType) {
            case TYPE_ERROE:
                // The bottom row has no branch in onBindViewHolder and shows this layout as
                // inflated.
                view = LayoutInflater.from(mContext).inflate(R.layout.loglist_bottom_empty_layout, parent, false);
                return new BottomEmpyHolder(view);
            case TYPE_PUBLISH:
                view = LayoutInflater.from(mContext).inflate(R.layout.follow_create_topic_precess_head, parent, false);
                return new PublishHeadHolder(view);
            case TYPE_TIPS_ITEM:
                view = LayoutInflater.from(mContext).inflate(R.layout.log_list_tips_item, parent, false);
                return new TipsHeadHolder(view);
            case TYPE_NO_TOPICS:
                view = LayoutInflater.from(mContext).inflate(R.layout.log_list_nodate_item, parent, false);
                return new NoDataHolder(view);
            case TYPE_TOPIC_INFOS:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_log_list_topic_item, parent, false);
                return new TopicHolder(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // A BottomEmpyHolder matches none of these branches and is never rebound.
        if (viewHolder instanceof PublishHeadHolder) {
            showPublishHolder((PublishHeadHolder) viewHolder);
        } else if (viewHolder instanceof TipsHeadHolder) {
            showTipsHolder((TipsHeadHolder) viewHolder);
        } else if (viewHolder instanceof NoDataHolder) {
            // The empty-state row fills the list when there are no topics and
            // collapses to 0 once any exist, so it never has to be removed.
            if (topicInfos.isEmpty()) {
                viewHolder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                viewHolder.itemView.getLayoutParams().height = 0;
            }
        } else if (viewHolder instanceof TopicHolder) {
            // Height goes back to wrap-content because a recycled view may carry another height.
            // The position is then shifted by three, e.g. adapter position 5 binds topicInfos
            // index 2.
            viewHolder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            showTopicInfos((TopicHolder) viewHolder, position - BEFORE_TOPIC_TYPE_COUNT);
        }
    }

    /**
     * Binds the parts every topic row shares (hidden-marker layout, avatar, date texts, timeline
     * line) and then one type-specific section. The position parameter is already the topicInfos
     * index, and it is the value every click listener set here reports to clickHelp.
     */
    private void showTopicInfos(TopicHolder holder, final int position) {
        TopicInfo info = topicInfos.get(position);
        // A null entry returns before any view is touched, so the row keeps whatever its recycled
        // holder showed last.
        if (info == null) {
            return;
        }
        // isShowVisibility true shows no_visiable_layout; false removes it from layout with GONE.
        if (info.isShowVisibility()) {
            holder.no_visiable_layout.setVisibility(View.VISIBLE);
        } else {
            holder.no_visiable_layout.setVisibility(View.GONE);
        }
        // TOPIC_TYPE_MISS rows take their date from missDto.createtime and their avatar from
        // missDto below, so the owner fields are skipped for them.
        if (info.getTopictype() != TopicInfo.TOPIC_TYPE_MISS) {
            UserInfo userInfo = info.getOwner();
            // The avatar URL is stored as a tag under R.id.user_photo, so a recycled holder
            // already showing the same URL skips the Glide load. equals is called on the avatar,
            // so a present owner needs a non-null avatar.
            if (userInfo != null && !userInfo.getAvatar().equals(holder.user_photo.getTag(R.id.user_photo))) {
                GlideHelp.downloadImage(mContext, userInfo.getAvatar(), holder.user_photo);
                holder.user_photo.setTag(R.id.user_photo, userInfo.getAvatar());
            }
            // Day, month and time all come from publishtime here; the tips section later writes
            // these same three texts again.
            holder.day_text.setText(DateUtils.getDiaryPublishDay(info.getPublishtime()));
            holder.month_text.setText(DateUtils.getDiaryPublishMonth(info.getPublishtime()) + " 月");
            holder.time_text.setText(DateUtils.getDiaryPublishTime(info.getPublishtime()));
        }
        // Set for every topic type, miss rows included, with the topic index.
        holder.user_photo.setOnClickListener(new OnItemViewClickedListener(position));

        // Restores the 240dp line with 15dp and 7dp margins on each bind because
        // showTopicTypeMissNoreplyInfos shrinks the same view to 60dp with 8dp and 2dp margins;
        // without this, a row bound after a no-reply miss row would keep the short line.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.left_line.getLayoutParams();
        layoutParams.height = DensityUtil.dip2px(240);
        layoutParams.setMargins(0, DensityUtil.dip2px(15), 0, DensityUtil.dip2px(7));
        holder.left_line.setLayoutParams(layoutParams);

        // One section method runs per recognised type; a type matching none of the four leaves
        // section visibility as the holder's previous bind set it.
        if (info.getTopictype() == TopicInfo.TOPIC_TYPE_DEFAULT) {
            showTopicTypeDefaultInfos(holder, info, position);
        } else if (info.getTopictype() == TopicInfo.TOPIC_TYPE_DIARY) {
            showTopicTypeDiaryInfos(holder, info, position);
        } else if (info.getTopictype() == TopicInfo.TOPIC_TYPE_MISS) {
            DiaryMissInfo missDto = info.getMissDto();
            // A TOPIC_TYPE_MISS row without missDto hides every section and returns here after its
            // date texts were skipped, so those texts keep whatever a recycled holder showed
            // before.
            if (missDto == null) {
                holder.topic_infos_layout.setVisibility(View.GONE);
                holder.diary_infos_layout.setVisibility(View.GONE);
                holder.tips_infos_layout.setVisibility(View.GONE);
                holder.noreplay_layout.setVisibility(View.GONE);
                holder.replayed_layout.setVisibility(View.GONE);
                holder.recieve_layout.setVisibility(View.GONE);
                return;
            }
            // Miss rows are dated from missDto.createtime, and the month suffix here is "月"
            // without the leading space used for the other types.
            holder.day_text.setText(DateUtils.getDiaryPublishDay(missDto.getCreatetime()));
            holder.month_text.setText(DateUtils.getDiaryPublishMonth(missDto.getCreatetime()) + "月");
            holder.time_text.setText(DateUtils.getDiaryPublishTime(missDto.getCreatetime()));

            // A replied value of 0 picks the no-reply section; any other value picks the replied
            // section.
            if (info.getMissDto().getReplied() == 0) {
                showTopicTypeMissNoreplyInfos(holder, info, position);
            } else {
                showTopicTypeMissRepliedInfos(holder, info, position);
            }
        } else if (info.getTopictype() == TopicInfo.TOPIC_TYPE_TIPS) {
            showTopicTypeTipsInfos(holder, info, position);
        }
    }

    /**
     * TOPIC_TYPE_DEFAULT: the topic section with subject, cover, like/comment counts and the
     * only-self marker.
     */
    private void showTopicTypeDefaultInfos(TopicHolder holder, TopicInfo info, int position) {
        // Each section method sets all six section layouts, showing its own and hiding the other
        // five, so a recycled holder never shows two sections at once.
        holder.topic_infos_layout.setVisibility(View.VISIBLE);
        holder.diary_infos_layout.setVisibility(View.GONE);
        holder.tips_infos_layout.setVisibility(View.GONE);
        holder.noreplay_layout.setVisibility(View.GONE);
        holder.replayed_layout.setVisibility(View.GONE);
        holder.recieve_layout.setVisibility(View.GONE);
        holder.subject_text.setText(info.getSubject());
        // The cover follows the same tag cache as the avatar, keyed by R.id.topic_cover;
        // getCover() must be non-null for the equals call.
        if (!info.getCover().equals(holder.topic_cover.getTag(R.id.topic_cover))) {
            GlideHelp.downloadImage(mContext, info.getCover(), holder.topic_cover);
            holder.topic_cover.setTag(R.id.topic_cover, info.getCover());
        }

        // TOPIC_LIKED shows the liked icon; any other value shows the default icon.
        if (info.getLikestatus() == TopicInfo.TOPIC_LIKED) {
            holder.topic_like_count.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.topic_liked_icon), null, null, null);
        } else {
            holder.topic_like_count.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.topic_liked_default_icon), null, null, null);
        }
        holder.topic_like_count.setText(String.valueOf(info.getTopicLikeSum()));
        holder.topic_comment_count.setText(String.valueOf(info.getCommentSum()));

        // A zero count is drawn in #FFFFFF and any other count in #333333; the comment count just
        // below follows the same rule.
        if (info.getTopicLikeSum() == 0) {
            holder.topic_like_count.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            holder.topic_like_count.setTextColor(Color.parseColor("#333333"));
        }
        if (info.getCommentSum() == 0) {
            holder.topic_comment_count.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            holder.topic_comment_count.setTextColor(Color.parseColor("#333333"));
        }
        // A publishtype of 1 shows only_self; every other value hides it.
        if (info.getPublishtype() == 1) {
            holder.only_self.setVisibility(View.VISIBLE);
        } else {
            holder.only_self.setVisibility(View.GONE);
        }

        // New listeners are created on each bind so they carry the current topic index, replacing
        // the ones left from the holder's previous row.
        holder.topic_like_count.setOnClickListener(new OnItemViewClickedListener(position));
        holder.topic_comment_count.setOnClickListener(new OnItemViewClickedListener(position));
        holder.topic_share_count.setOnClickListener(new OnItemViewClickedListener(position));
        holder.topic_play_icon.setOnClickListener(new OnItemViewClickedListener(position));
        holder.topic_cover.setOnClickListener(new OnItemViewClickedListener(position));
        holder.topic_diary_delete_text.setOnClickListener(new OnItemViewClickedListener(position));

    }

    /**
     * TOPIC_TYPE_DIARY: the diary section. It follows the same cover-tag, like-icon, count-colour
     * and only-self rules as TOPIC_TYPE_DEFAULT, on its own set of views.
     */
    private void showTopicTypeDiaryInfos(TopicHolder holder, TopicInfo info, int position) {
        holder.topic_infos_layout.setVisibility(View.GONE);
        holder.diary_infos_layout.setVisibility(View.VISIBLE);
        holder.tips_infos_layout.setVisibility(View.GONE);
        holder.noreplay_layout.setVisibility(View.GONE);
        holder.replayed_layout.setVisibility(View.GONE);
        holder.recieve_layout.setVisibility(View.GONE);

        // Diary rows show getTitle(), where default topic rows show getSubject().
        holder.diary_title.setText(info.getTitle());

        // Diary cover cached by tag under R.id.diary_cover, so the same URL on a recycled holder
        // is not reloaded.
        if (!info.getCover().equals(holder.diary_cover.getTag(R.id.diary_cover))) {
            GlideHelp.downloadImage(mContext, info.getCover(), holder.diary_cover);
            holder.diary_cover.setTag(R.id.diary_cover, info.getCover());
        }

        if (info.getLikestatus() == TopicInfo.TOPIC_LIKED) {
            holder.like_count.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.topic_liked_icon), null, null, null);
        } else {
            holder.like_count.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.topic_liked_default_icon), null, null, null);
        }
        holder.like_count.setText(String.valueOf(info.getTopicLikeSum()));

        if (info.getTopicLikeSum() == 0) {
            holder.like_count.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            holder.like_count.setTextColor(Color.parseColor("#333333"));
        }

        // Colour is set before the text at the end of the block; the order makes no difference to
        // the result.
        if (info.getCommentSum() == 0) {
            holder.comment_count.setTextColor(Color.parseColor("#FFFFFF"));
        } else {
            holder.comment_count.setTextColor(Color.parseColor("#333333"));
        }
        if (info.getPublishtype() == 1) {
            holder.diary_only_self.setVisibility(View.VISIBLE);
        } else {
            holder.diary_only_self.setVisibility(View.GONE);
        }

        holder.comment_count.setText(String.valueOf(info.getCommentSum()));

        // Six listeners for the diary section, all reporting the same topic index.
        holder.diary_play_icon.setOnClickListener(new OnItemViewClickedListener(position));
        holder.diary_delete_text.setOnClickListener(new OnItemViewClickedListener(position));
        holder.diary_cover.setOnClickListener(new OnItemViewClickedListener(position));
        holder.like_count.setOnClickListener(new OnItemViewClickedListener(position));
        holder.comment_count.setOnClickListener(new OnItemViewClickedListener(position));
        holder.share_count.setOnClickListener(new OnItemViewClickedListener(position));

    }

    /**
     * TOPIC_TYPE_MISS with no reply yet. It uses a shorter 60dp timeline line than the 240dp set in
     * showTopicInfos.
     */
    private void showTopicTypeMissNoreplyInfos(TopicHolder holder, TopicInfo info, int position) {
        holder.topic_infos_layout.setVisibility(View.GONE);
        holder.diary_infos_layout.setVisibility(View.GONE);
        holder.tips_infos_layout.setVisibility(View.GONE);
        holder.noreplay_layout.setVisibility(View.VISIBLE);
        holder.replayed_layout.setVisibility(View.GONE);
        holder.recieve_layout.setVisibility(View.GONE);
        // Overrides the 240dp line that showTopicInfos set just before; the next bind of this
        // holder restores the long line.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.left_line.getLayoutParams();
        layoutParams.height = DensityUtil.dip2px(60);
        layoutParams.setMargins(0, DensityUtil.dip2px(8), 0, DensityUtil.dip2px(2));
        holder.left_line.setLayoutParams(layoutParams);
        DiaryMissInfo missDto = info.getMissDto();
        // showTopicInfos already returns on a null missDto before calling here, so on that path
        // this check does not trigger.
        if (missDto == null) {
            return;
        }
        // The reply text is INVISIBLE, keeping its space, when the miss's user id equals the value
        // stored under "user_id", and VISIBLE otherwise; getUserid() must be non-null for this
        // equals call.
        if (missDto.getUserid().equals(SharedPreferenceUtil.getStringFromSp("user_id"))) {
            holder.replay_text.setVisibility(View.INVISIBLE);
        } else {
            holder.replay_text.setVisibility(View.VISIBLE);
        }
        // The miss author's avatar takes the place of the owner avatar that showTopicInfos skipped
        // for miss rows, using the same user_photo tag cache.
        if (!missDto.getAvatar().equals(holder.user_photo.getTag(R.id.user_photo))) {
            GlideHelp.downloadImage(mContext, missDto.getAvatar(), holder.user_photo);
            holder.user_photo.setTag(R.id.user_photo, missDto.getAvatar());
        }
        holder.noreplay_title.setText(missDto.getContent());
        // Reply and delete taps both report the topic index to clickHelp.
        holder.replay_text.setOnClickListener(new OnItemViewClickedListener(position));
        holder.delete_miss_text.setOnClickListener(new OnItemViewClickedListener(position));

    }

    /**
     * TOPIC_TYPE_MISS that has a reply: shows the reply time, the miss content and the reply video
     * cover. Both the reply cover and the avatar are cached by tag.
     */
    private void showTopicTypeMissRepliedInfos(TopicHolder holder, TopicInfo info, int position) {
        holder.topic_infos_layout.setVisibility(View.GONE);
        holder.diary_infos_layout.setVisibility(View.GONE);
        holder.tips_infos_layout.setVisibility(View.GONE);
        holder.noreplay_layout.setVisibility(View.GONE);
        holder.replayed_layout.setVisibility(View.VISIBLE);
        holder.recieve_layout.setVisibility(View.GONE);
        DiaryMissInfo missDto = info.getMissDto();

        if (missDto == null) {
            return;
        }
        // The reply time is formatted by getDiaryMissRepliedTime and suffixed with "回复".
        holder.replayed_time.setText(DateUtils.getDiaryMissRepliedTime(missDto.getReplytime()) + "回复");
        holder.replayed_title.setText(info.getMissDto().getContent());

        // The reply video cover comes from the topic's cover URL, not from a missDto field, cached
        // under R.id.replay_video_cover.
        if (!info.getCover().equals(holder.replay_video_cover.getTag(R.id.replay_video_cover))) {
            GlideHelp.downloadImage(mContext, info.getCover(), holder.replay_video_cover);
            holder.replay_video_cover.setTag(R.id.replay_video_cover, info.getCover());
        }
        // Avatar from missDto, cached by the user_photo tag as in the no-reply case.
        if (!missDto.getAvatar().equals(holder.user_photo.getTag(R.id.user_photo))) {
            GlideHelp.downloadImage(mContext, missDto.getAvatar(), holder.user_photo);
            holder.user_photo.setTag(R.id.user_photo, missDto.getAvatar());
        }
        // Delete and play taps both report the topic index.
        holder.replay_delete.setOnClickListener(new OnItemViewClickedListener(position));
        holder.replied_video_play.setOnClickListener(new OnItemViewClickedListener(position));

    }

    /**
     * TOPIC_TYPE_TIPS, a timed reminder. The date texts are written more than once below; the
     * values from the publish-time branch are the ones that remain.
     */
    private void showTopicTypeTipsInfos(TopicHolder holder, TopicInfo info, int position) {
        holder.topic_infos_layout.setVisibility(View.GONE);
        holder.diary_infos_layout.setVisibility(View.GONE);
        holder.tips_infos_layout.setVisibility(View.VISIBLE);
        holder.noreplay_layout.setVisibility(View.GONE);
        holder.replayed_layout.setVisibility(View.GONE);
        holder.recieve_layout.setVisibility(View.GONE);

        // These createtime values do not survive: the publishtime writes below replace them, and
        // each branch of the if writes the dates once more.
        holder.day_text.setText(DateUtils.getDiaryPublishDay(info.getCreatetime()));
        holder.month_text.setText(DateUtils.getDiaryPublishMonth(info.getCreatetime()) + "月");
        holder.time_text.setText(DateUtils.getDiaryPublishTime(info.getCreatetime()));

        // Tips cover cached by tag under R.id.tips_video_cover.
        if (!info.getCover().equals(holder.tips_video_cover.getTag(R.id.tips_video_cover))) {
            GlideHelp.downloadImage(mContext, info.getCover(), holder.tips_video_cover);
            holder.tips_video_cover.setTag(R.id.tips_video_cover, info.getCover());
        }

        holder.day_text.setText(DateUtils.getDiaryPublishDay(info.getPublishtime()));
        holder.month_text.setText(DateUtils.getDiaryPublishMonth(info.getPublishtime()) + " 月");
        holder.time_text.setText(DateUtils.getDiaryPublishTime(info.getPublishtime()));

        // publishtime is parsed as a decimal long and compared with System.currentTimeMillis, so
        // it is read as epoch milliseconds; a non-numeric string throws NumberFormatException
        // here. A publishtime one millisecond before now takes the first branch.
        if (Long.parseLong(info.getPublishtime()) < System.currentTimeMillis()) {
            info.getRemindDto();
            // A reminder whose time has passed: the action text becomes "删除", the right-hand time
            // label and the tips_menban_view overlay are hidden, tips_time is emptied and the row
            // dates stay on publishtime.
            holder.cancel_tips_text.setVisibility(View.VISIBLE);
            holder.tips_time_right.setVisibility(View.GONE);
            holder.tips_time_left.setText("你收到一条提醒");
            holder.tips_time.setText("");
            holder.cancel_tips_text.setText("删除");
            holder.tips_menban_view.setVisibility(View.GONE);
            holder.day_text.setText(DateUtils.getDiaryPublishDay(info.getPublishtime()));
            holder.month_text.setText(DateUtils.getDiaryPublishMonth(info.getPublishtime()) + " 月");
            holder.time_text.setText(DateUtils.getDiaryPublishTime(info.getPublishtime()));
        } else {
            // A reminder still pending: the row dates show createtime, the overlay is shown, and
            // the send time from getDiaryTipsSendTime sits between the "将于" prefix and
            // tips_time_right.
            holder.day_text.setText(DateUtils.getDiaryPublishDay(info.getCreatetime()));
            holder.month_text.setText(DateUtils.getDiaryPublishMonth(info.getCreatetime()) + " 月");
            holder.time_text.setText(DateUtils.getDiaryPublishTime(info.getCreatetime()));
            holder.tips_menban_view.setVisibility(View.VISIBLE);

            // Only the owner, whose guid equals the value stored under "user_id", sees the "撤回"
            // action; this branch calls getOwner() without a null check, so the owner must be
            // present.
            if (info.getOwner().getGuid().equals(SharedPreferenceUtil.getStringFromSp("user_id"))) {
                holder.cancel_tips_text.setVisibility(View.VISIBLE);
            } else {
                holder.cancel_tips_text.setVisibility(View.GONE);
            }

            holder.cancel_tips_text.setText("撤回");
            holder.tips_time_right.setVisibility(View.VISIBLE);
            holder.tips_time_left.setText("将于");
            holder.tips_time.setText(DateUtils.getDiaryTipsSendTime(info.getPublishtime()));
        }

        // Play and cancel taps report the topic index; the cancel text's label differs by branch
        // but the listener is the same.
        holder.tips_video_play.setOnClickListener(new OnItemViewClickedListener(position));
        holder.cancel_tips_text.setOnClickListener(new OnItemViewClickedListener(position));

    }

    /**
     * Shows the receive section: its cover is cached under R.id.receive_cover, and play and delete
     * taps report the topic index.
     */
    private void showTopicTypeReceiveTipsInfos(TopicHolder holder, TopicInfo info, int position) {
        holder.topic_infos_layout.setVisibility(View.GONE);
        holder.diary_infos_layout.setVisibility(View.GONE);
        holder.tips_infos_layout.setVisibility(View.GONE);
        holder.noreplay_layout.setVisibility(View.GONE);
        holder.replayed_layout.setVisibility(View.GONE);
        holder.recieve_layout.setVisibility(View.VISIBLE);

        if (!info.getCover().equals(holder.receive_cover.getTag(R.id.receive_cover))) {
            GlideHelp.downloadImage(mContext, info.getCover(), holder.receive_cover);
            holder.receive_cover.setTag(R.id.receive_cover, info.getCover());
        }
        holder.receive_play.setOnClickListener(new OnItemViewClickedListener(position));
        holder.delete_recieve.setOnClickListener(new OnItemViewClickedListener(position));
    }

    // header rows, the topics, then one bottom row
    @Override
    public int getItemCount() {
        // Example: two topics give 2 + 3 + 1 = 6 rows, and an empty list still gives 4.
        return topicInfos.size() + BEFORE_TOPIC_TYPE_COUNT + 1;
    }

    /**
     * Row 0 follows publishModel.getStatus(): 1 shows the status text with the bar at 0, 2 shows
     * the bar at getProcess(), 3 shows the success views and schedules a reset, 4 shows the
     * failure tips and buttons. Any other non-zero status keeps the 50dp height but leaves the
     * child views as the previous bind set them.
     */
    private void showPublishHolder(PublishHeadHolder holder) {
        if (publishModel == null || publishModel.getStatus() == 0) {
            holder.itemView.getLayoutParams().height = 0;
            return;
        }

        // The fixed 50dp height also restores the row after an earlier bind collapsed it to 0.
        holder.itemView.getLayoutParams().height = (DensityUtil.dip2px(50));

        // The local video path is loaded as the thumbnail through showSdcardImage and kept as a
        // tag, so rebinding with the same path skips the reload.
        if (!publishModel.getVideoPath().equals(holder.user_photo.getTag(R.id.user_photo))) {
            GlideHelp.showSdcardImage(mContext, publishModel.getVideoPath(), holder.user_photo);
            holder.user_photo.setTag(R.id.user_photo, publishModel.getVideoPath());
        }

        if (publishModel.getStatus() == 1) {
            holder.upload_precess.setProgress(0);
            holder.publish_status.setVisibility(View.VISIBLE);
            holder.publish_status.setText("正在发布...");
            holder.success_zjview.setVisibility(View.GONE);
            holder.fail_operation_layout.setVisibility(View.GONE);
            holder.publish_fail_tips.setVisibility(View.GONE);
        } else if (publishModel.getStatus() == 2) {
            // Only status 2 passes the model's progress to the bar; status 1 resets it to 0.
            holder.upload_precess.setProgress(publishModel.getProcess());
            holder.publish_status.setVisibility(View.VISIBLE);
            holder.publish_status.setText("正在发布...");
            holder.success_zjview.setVisibility(View.GONE);
            holder.fail_operation_layout.setVisibility(View.GONE);
            holder.publish_fail_tips.setVisibility(View.GONE);
        } else if (publishModel.getStatus() == 4) {
            // Failure shows the retry and cancel layout and hides the status text and success
            // view.
            holder.fail_operation_layout.setVisibility(View.VISIBLE);
            holder.publish_fail_tips.setVisibility(View.VISIBLE);
            holder.success_zjview.setVisibility(View.GONE);
            holder.publish_status.setVisibility(View.GONE);
        } else if (publishModel.getStatus() == 3) {
            holder.fail_operation_layout.setVisibility(View.GONE);
            holder.publish_fail_tips.setVisibility(View.GONE);
            holder.publish_status.setVisibility(View.VISIBLE);
            holder.publish_status.setText("发布成功");
            holder.success_zjview.setVisibility(View.VISIBLE);
            // The model shown now is captured so the reset acts only if setPublishModel has not
            // replaced it within the 3 s. Each rebind at status 3 posts another reset; after the
            // first one nulls publishModel, the later ones see null != shownModel and return.
            final PublishModel shownModel = publishModel;
            // Handler() with no argument uses the looper of the thread that runs onBindViewHolder.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (publishModel != shownModel) {
                        return;
                    }
                    // Status 0 plus notifyItemChanged(0) makes the next bind of row 0 collapse it;
                    // nulling the field afterwards leads to the same collapse.
                    publishModel.setStatus(0);
                    notifyItemChanged(0);
                    publishModel = null;
                }
            }, 3 * 1000);
        }

    }

    /**
     * Only the row height changes here: 0 with no tips model, wrap-content otherwise.
     */
    private void showTipsHolder(TipsHeadHolder holder) {
        if (logListTipsModel == null) {
            holder.itemView.getLayoutParams().height = 0;
            return;
        }
        holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Views of the shared topic layout, looked up once per holder; six RelativeLayout sections
     * (topic, diary, tips, no-reply, replied, receive) are toggled so one shows per bind.
     */
    private class TopicHolder extends RecyclerView.ViewHolder {
        private LinearLayout no_visiable_layout;
        private TextView day_text;
        private TextView month_text;
        private TextView time_text;
        private CircleImageView user_photo;
        /**
         * Timeline line whose height and margins are rewritten on every bind, so no value from a
         * previous row carries over.
         */
        private View left_line;

        private RelativeLayout topic_infos_layout;
        private TextView subject_text;
        private LinearLayout topic_cover_layout;
        private ImageView topic_cover;
        private ImageView topic_play_icon;
        private TextView topic_like_count;
        private TextView topic_comment_count;
        private TextView topic_share_count;
        private TextView topic_diary_delete_text;

        private RelativeLayout diary_infos_layout;
        private TextView diary_title;
        private ImageView diary_cover;
        private ImageView diary_play_icon;
        private TextView like_count;
        private TextView comment_count;
        private TextView share_count;
        private TextView diary_delete_text;
        private ImageView diary_only_self;
        private ImageView only_self;

        private RelativeLayout tips_infos_layout;
        private View tips_menban_view;
        private TextView tips_time;
        private RoundedImageView tips_video_cover;
        private ImageView tips_video_play;
        private TextView cancel_tips_text;
        private TextView tips_time_left;
        private TextView tips_time_right;

        private RelativeLayout noreplay_layout;
        private TextView noreplay_title;
        private TextView replay_text;
        private TextView delete_miss_text;

        private RelativeLayout replayed_layout;
        private TextView replayed_time;
        private TextView replay_delete;
        private ImageView replied_video_play;
        private ImageView replay_video_cover;
        private TextView replayed_title;

        private RelativeLayout recieve_layout;
        private RoundedImageView receive_cover;
        private TextView delete_recieve;
        private ImageView receive_play;

        /**
         * Each field is looked up once here; the no-reply views use ids with a miss_ prefix, so
         * their field names and id names differ.
         */
        public TopicHolder(View itemView) {
            super(itemView);
            no_visiable_layout = (LinearLayout) itemView.findViewById(R.id.no_visiable_layout);
            day_text = (TextView) itemView.findViewById(R.id.day_text);
            month_text = (TextView) itemView.findViewById(R.id.month_text);
            time_text = (TextView) itemView.findViewById(R.id.time_text);
            user_photo = (CircleImageView) itemView.findViewById(R.id.user_photo);
            left_line = (View) itemView.findViewById(R.id.left_line);

            topic_infos_layout = (RelativeLayout) itemView.findViewById(R.id.topic_infos_layout);
            subject_text = (TextView) itemView.findViewById(R.id.subject_text);
            topic_cover_layout = (LinearLayout) itemView.findViewById(R.id.topic_cover_layout);
            topic_cover = (ImageView) itemView.findViewById(R.id.topic_cover);
            topic_play_icon = (ImageView) itemView.findViewById(R.id.topic_play_icon);
            topic_like_count = (TextView) itemView.findViewById(R.id.topic_like_count);
            topic_comment_count = (TextView) itemView.findViewById(R.id.topic_comment_count);
            topic_share_count = (TextView) itemView.findViewById(R.id.topic_share_count);
            topic_diary_delete_text = (TextView) itemView.findViewById(R.id.topic_diary_delete_text);

            diary_infos_layout = (RelativeLayout) itemView.findViewById(R.id.diary_infos_layout);
            diary_title = (TextView) itemView.findViewById(R.id.diary_title);
            diary_cover = (ImageView) itemView.findViewById(R.id.diary_cover);
            diary_play_icon = (ImageView) itemView.findViewById(R.id.diary_play_icon);
            like_count = (TextView) itemView.findViewById(R.id.like_count);
            comment_count = (TextView) itemView.findViewById(R.id.comment_count);
            share_count = (TextView) itemView.findViewById(R.id.share_count);
            diary_delete_text = (TextView) itemView.findViewById(R.id.diary_delete_text);
            diary_only_self = (ImageView) itemView.findViewById(R.id.diary_only_self);
            only_self = (ImageView) itemView.findViewById(R.id.only_self);

            tips_infos_layout = (RelativeLayout) itemView.findViewById(R.id.tips_infos_layout);
            tips_menban_view = (View) itemView.findViewById(R.id.tips_menban_view);
            tips_time = (TextView) itemView.findViewById(R.id.tips_time);
            tips_video_cover = (RoundedImageView) itemView.findViewById(R.id.tips_video_cover);
            tips_video_play = (ImageView) itemView.findViewById(R.id.tips_video_play);
            cancel_tips_text = (TextView) itemView.findViewById(R.id.cancel_tips_text);
            tips_time_left = (TextView) itemView.findViewById(R.id.tips_time_left);
            tips_time_right = (TextView) itemView.findViewById(R.id.tips_time_right);

            noreplay_layout = (RelativeLayout) itemView.findViewById(R.id.miss_noreplay_layout);
            noreplay_title = (TextView) itemView.findViewById(R.id.miss_noreplay_title);
            replay_text = (TextView) itemView.findViewById(R.id.miss_replay_text);
            delete_miss_text = (TextView) itemView.findViewById(R.id.delete_miss_text);

            replayed_layout = (RelativeLayout) itemView.findViewById(R.id.replayed_layout);
            replayed_time = (TextView) itemView.findViewById(R.id.replayed_time);
            replay_delete = (TextView) itemView.findViewById(R.id.replay_delete);
            replied_video_play = (ImageView) itemView.findViewById(R.id.replied_video_play);
            replay_video_cover = (ImageView) itemView.findViewById(R.id.replay_video_cover);
            replayed_title = (TextView) itemView.findViewById(R.id.replayed_title);

            recieve_layout = (RelativeLayout) itemView.findViewById(R.id.recieve_layout);
            receive_cover = (RoundedImageView) itemView.findViewById(R.id.receive_cover);
            delete_recieve = (TextView) itemView.findViewById(R.id.delete_recieve);
            receive_play = (ImageView) itemView.findViewById(R.id.receive_play);
        }
    }

    /**
     * Holds the upload-progress header views; its retry and cancel listeners are attached once, in
     * the constructor.
     */
    private class PublishHeadHolder extends RecyclerView.ViewHolder {
        private ProgressBar upload_precess;
        private View success_zjview;
        private RelativeLayout shared_area;
        private ImageView shared_image;
        private RoundedImageView user_photo;
        private TextView publish_fail_tips;
        private LinearLayout fail_operation_layout;
        private TextView privacy_tips;
        private TextView publish_status;
        private TextView republish_text;
        private TextView cancel_text;
        private LinearLayout sendTopicHeader;

        public PublishHeadHolder(View itemView) {
            super(itemView);
            upload_precess = (ProgressBar) itemView.findViewById(R.id.upload_precess);
            success_zjview = (View) itemView.findViewById(R.id.success_zjview);
            user_photo = (RoundedImageView) itemView.findViewById(R.id.user_photo);
            publish_fail_tips = (TextView) itemView.findViewById(R.id.publish_fail_tips);
            fail_operation_layout = (LinearLayout) itemView.findViewById(R.id.fail_operation_layout);
            privacy_tips = (TextView) itemView.findViewById(R.id.privacy_tips);
            publish_status = (TextView) itemView.findViewById(R.id.publish_status);
            republish_text = (TextView) itemView.findViewById(R.id.republish_text);

            // Listeners are attached once per holder and read pubishItemClickCallback at click
            // time, so a callback set after creation still applies; a tap for which
            // FastClickUtil.isFastClick() returns true is dropped.
            republish_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (FastClickUtil.isFastClick()) {
                        return;
                    }
                    if (null != pubishItemClickCallback) {
                        pubishItemClickCallback.onRepblish();
                    }
                }
            });
            cancel_text = (TextView) itemView.findViewById(R.id.cancel_text);
            // Same guard and null check as the retry text, routed to onCancel.
            cancel_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (FastClickUtil.isFastClick()) {
                        return;
                    }
                    if (null != pubishItemClickCallback) {
                        pubishItemClickCallback.onCancel();
                    }
                }
            });

            sendTopicHeader = (LinearLayout) itemView.findViewById(R.id.parent_layout);
        }
    }

    /**
     * Has no child views; its height is set in onBindViewHolder from whether topicInfos is empty.
     */
    private class NoDataHolder extends RecyclerView.ViewHolder {
        public NoDataHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Has no child views and no bind branch, so the bottom row shows its layout as inflated.
     */
    private class BottomEmpyHolder extends RecyclerView.ViewHolder {
        public BottomEmpyHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Captures the topic index at bind time and forwards it with the tapped view to clickHelp.
     */
    private class OnItemViewClickedListener implements View.OnClickListener {
        private int position;

        public OnItemViewClickedListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            clickHelp.onItemChildViewClick(v, position);
        }
    }

    /**
     * Stored only; the publish header reads it when retry or cancel is tapped.
     */
    public void setPubishItemClickCallback(IPubishItemClickCallback pubishItemClickCallback) {
        this.pubishItemClickCallback = pubishItemClickCallback;
    }

    /**
     * Stores the model only; the header shows the change after row 0 is rebound.
     */
    public void setPublishModel(PublishModel publishModel) {
        this.publishModel = publishModel;
    }

    /**
     * Tap callbacks from the publish header's cancel and retry texts.
     */
    public interface IPubishItemClickCallback {
        void onCancel();

        void onRepblish();
    }

    /**
     * Stored only; the tips header reads it on each tap.
     */
    public void setTipsLayoutClickListener(ITipsLayoutClickListener tipsLayoutClickListener) {
        this.tipsLayoutClickListener = tipsLayoutClickListener;
    }

    /**
     * Stores the model only; row 1 changes height after it is rebound.
     */
    public void setLogListTipsModel(LogListTipsModel logListTipsModel) {
        this.logListTipsModel = logListTipsModel;
    }

    /**
     * Called when any part of the tips header row is tapped.
     */
    public interface ITipsLayoutClickListener {
        void onRefresh();
    }

    private class TipsHeadHolder extends RecyclerView.ViewHolder {
        private TextView tips_text;
        private LinearLayout tips_layout;

        public TipsHeadHolder(View itemView) {
            super(itemView);
            tips_text = (TextView) itemView.findViewById(R.id.tips_text);
            tips_layout = (LinearLayout) itemView.findViewById(R.id.tips_layout);
            // Both the inner tips_layout and the whole row call onRefresh, so a tap anywhere in
            // the row leads to a refresh when a listener is set.
            tips_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tipsLayoutClickListener != null) {
                        tipsLayoutClickListener.onRefresh();
                    }
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (tipsLayoutClickListener != null) {
                        tipsLayoutClickListener.onRefresh();
                    }
                }
            });
        }
    }
}
