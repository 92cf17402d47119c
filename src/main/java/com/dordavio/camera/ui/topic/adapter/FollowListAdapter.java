/*
 * Feeds a RecyclerView whose row 0 is always a publish-progress header. That header is followed by
 * one placeholder row when the topic list is empty, or otherwise by one row per TopicInfo. A
 * TopicInfo that carries recommendInfos becomes a horizontal list of recommended users instead of
 * a topic card. Adapter position p maps to topicInfos index p - 1, and click listeners report that
 * index (or -1 for the recommend-refresh button) to the ListViewClickHelp given to the
 * constructor. The owner sets resType, the PublishModel and three callback interfaces through
 * setters that never refresh rows; resType and the recommend-user callback are also read once when
 * holders are created.
 */
package com.dordavio.camera.ui.topic.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.makeramen.roundedimageview.RoundedImageView;
import com.dordavio.camera.R;
import com.dordavio.camera.net.GlideHelp;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.ui.topic.fragment.FollowFragment;
import com.dordavio.camera.ui.topic.model.PublishModel;
import com.dordavio.camera.ui.topic.model.TopicInfo;
import com.dordavio.camera.ui.topic.view.NoLineCllikcSpan;
import com.dordavio.camera.ui.topic.view.PlayerView;
import com.dordavio.camera.ui.topic.view.PlayerViewForFollow;
import com.dordavio.camera.ui.topic.view.ScrollRecyclerView;
import com.dordavio.camera.ui.topic.view.TextureVideoViewOutlineProvider;
import com.dordavio.camera.ui.topic.view.TopicInfoCommentsListView;
import com.dordavio.camera.ui.user.model.UserInfo;
import com.dordavio.camera.ui.view.CircleImageView;
import com.dordavio.camera.ui.view.listview.ListViewClickHelp;
import com.dordavio.camera.utils.DateUtils;
import com.dordavio.camera.utils.DensityUtil;
import com.dordavio.camera.utils.FastClickUtil;
import com.dordavio.camera.utils.SharedPreferenceUtil;
import com.dordavio.camera.utils.TextUtils;

import java.util.ArrayList;

public class FollowListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * View types returned by getItemViewType; onCreateViewHolder maps each one to its own layout
     * and holder class.
     */
    public static final int TYPE_PUBLISH = 0;
    public static final int TYPE_NO_TOPICS = 1;
    public static final int TYPE_TOPIC_INFO = 2;
    public static final int TYPE_RECOMMEND_USER = 3;
    /**
     * Compared only against FollowFragment.RES_TYPE_HOT; every other value takes the non-hot
     * branches for the follow button, the operation icon and the empty-placeholder height.
     */
    private int resType;

    /**
     * Held only for callers through getRecommendPosition and setRecommendPosition; the adapter
     * never reads it, and it starts at -1.
     */
    private int recommendPosition = -1;

    private Context mContext;
    /**
     * The constructor keeps the caller's list reference as is, so the owner's edits are seen here,
     * but rows only change after a notify call.
     */
    private ArrayList<TopicInfo> topicInfos;
    private ListViewClickHelp clickHelp;
    private IRecommendUserItemClicked userItemClicked;
    private ITopicTagItemClicked tagItemClicked;
    private IPubishItemClickCallback pubishItemClickCallback;
    private PublishModel publishModel;
    /**
     * Stored and returned for the owner; no method in this adapter reads it.
     */
    private ArrayList<PlayerView> playingVideos;

    public FollowListAdapter(Context mContext, ArrayList<TopicInfo> topicInfos, ListViewClickHelp clickHelp){
        this.mContext = mContext;
        this.topicInfos = topicInfos;
        this.clickHelp = clickHelp;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header even when there are no topics, so in every branch below the
        // topic index is position - 1.
        if(position == 0){
            return TYPE_PUBLISH;
        }else if(topicInfos.isEmpty()){ //无数据
            return TYPE_NO_TOPICS;
        }else if(topicInfos.get(position - 1).getRecommendInfos() == null){
            return TYPE_TOPIC_INFO;
        }

        // Reached when getRecommendInfos() is non-null, even if the list is empty;
        // showRecommendUsersInfos then shows its no-data layout.
        return TYPE_RECOMMEND_USER;
    }

    @Override
    public int getItemCount() {
        // Example: an empty list gives 2 rows (header plus placeholder), and three topics give 4
        // rows (header plus three).
        return topicInfos.isEmpty() ? 2 : topicInfos.size() + 1;
    }

    public int getRecommendPosition(){
        return recommendPosition;
    }

    public void setRecommendPosition(int position){
        recommendPosition = position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each layout is inflated against parent without attaching it, because RecyclerView
        // attaches the item view itself.
        switch (viewType){
            case TYPE_PUBLISH:{
                View view = LayoutInflater.from(mContext).inflate(R.layout.follow_create_topic_precess_head, parent, false);
                return new PublishHeadHolder(view);
            }
            case TYPE_NO_TOPICS:{
                View view = LayoutInflater.from(mContext).inflate(R.layout.follow_list_nodate, parent, false);
                return new NodataHolder(view);
            }
            case TYPE_TOPIC_INFO:{
                View view = LayoutInflater.from(mContext).inflate(R.layout.follow_list_topicinfo, parent, false);
                return new TopicInfoHolder(view);
            }
            case TYPE_RECOMMEND_USER:{
                View view = LayoutInflater.from(mContext).inflate(R.layout.follow_list_recommend, parent, false);
                return new RecommendUserHolder(view);
            }
        }
        // Only the four TYPE_ constants return a holder; any other viewType falls through to null.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch is on the holder class, and each branch sets the row height because a recycled
        // item view keeps whatever height an earlier bind gave it.
        if(holder instanceof TopicInfoHolder){
            // Undoes a fixed height left by an earlier bind so the card sizes to its content
            // again.
            holder.itemView.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
            // showTopicInfos receives the list index, already shifted past the header row.
            showTopicInfos((TopicInfoHolder) holder, position - 1);
        } else if(holder instanceof RecommendUserHolder){
            RecommendUserHolder userHolder = (RecommendUserHolder) holder;
            ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
            // A single entry means this recommend row is the whole feed, so the inline no-data
            // view is shown and the row grows by 190 dp: 430 + 190 = 620 dp instead of 430 dp.
            if(topicInfos.size() == 1){
                userHolder.follow_list_nodate.setVisibility(View.VISIBLE);
                layoutParams.height = DensityUtil.dip2px(userHolder.itemHeight + 190);
            }else{
                userHolder.follow_list_nodate.setVisibility(View.GONE);
                layoutParams.height = DensityUtil.dip2px(userHolder.itemHeight);
            }
            // Non-null here, because getItemViewType only picks this holder type when
            // getRecommendInfos() is not null.
            showRecommendUsersInfos(userHolder, topicInfos.get(position - 1).getRecommendInfos());
        }else if(holder instanceof PublishHeadHolder){
            showPublishHolder((PublishHeadHolder) holder);
        }else if(holder instanceof NodataHolder && resType == FollowFragment.RES_TYPE_HOT){
            // In hot mode the empty placeholder is collapsed to zero height; in any other mode its
            // height is left as it already is.
            holder.itemView.getLayoutParams().height = 0;
        }
    }

    private void showPublishHolder(final PublishHeadHolder holder){
        // No model or status 0 collapses the header to height 0, and any other status shows it at
        // 50 dp. Statuses 1 and 2 mean uploading, 4 failed and 3 succeeded; any other nonzero
        // status shows the header without touching its child views.
        if(publishModel == null || publishModel.getStatus() == 0){
            holder.itemView.getLayoutParams().height = 0;
        }else{
            holder.itemView.getLayoutParams().height = DensityUtil.dip2px(50);
            // The video path is kept as a view tag so rebinding on every progress update does not
            // reload the same thumbnail; equals is called on getVideoPath(), so it must not be
            // null here.
            if(publishModel.getVideoPath().equals(holder.user_photo.getTag(R.id.user_photo))){

            }else{
                GlideHelp.showSdcardImage(mContext, publishModel.getVideoPath(),holder.user_photo);
                holder.user_photo.setTag(R.id.user_photo,publishModel.getVideoPath());
            }

            if(publishModel.getStatus() == 1){
                // Status 1 shows an empty progress bar; status 2 below takes the bar value from
                // getProcess() on the model.
                holder.upload_precess.setProgress(0);
                holder.publish_status.setVisibility(View.VISIBLE);
                holder.publish_status.setText("正在发布...");
                holder.success_zjview.setVisibility(View.GONE);
                holder.fail_operation_layout.setVisibility(View.GONE);
                holder.publish_fail_tips.setVisibility(View.GONE);
            }else if(publishModel.getStatus() == 2){
                holder.upload_precess.setProgress(publishModel.getProcess());
                holder.publish_status.setVisibility(View.VISIBLE);
                holder.publish_status.setText("正在发布...");
                holder.success_zjview.setVisibility(View.GONE);
                holder.fail_operation_layout.setVisibility(View.GONE);
                holder.publish_fail_tips.setVisibility(View.GONE);
            }else if(publishModel.getStatus() == 4){
                // Failure state: the retry/cancel controls and the failure tip replace the status
                // text.
                holder.fail_operation_layout.setVisibility(View.VISIBLE);
                holder.publish_fail_tips.setVisibility(View.VISIBLE);
                holder.success_zjview.setVisibility(View.GONE);
                holder.publish_status.setVisibility(View.GONE);
            }else if(publishModel.getStatus() == 3){

                // On success the failure views are hidden and the status text and success view are
                // shown together; the status text is not set here, so it keeps what an earlier
                // bind wrote.
                holder.fail_operation_layout.setVisibility(View.GONE);
                holder.publish_fail_tips.setVisibility(View.GONE);

                holder.publish_status.setVisibility(View.VISIBLE);
                holder.success_zjview.setVisibility(View.VISIBLE);
                // On success the header stays up 3000 ms, then is reset unless another model has
                // been set meanwhile. The Handler is built on
                // the binding (main) thread, so the reset runs there too. notifyItemChanged only
                // schedules the rebind, so by the time row 0 binds again the model is already null
                // and the header collapses to height 0.
                final PublishModel finishedModel = publishModel;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Once the first run has set publishModel to null, later runs posted by
                        // repeated status-3 binds see a different reference and return without
                        // touching the header.
                        if(publishModel != finishedModel){
                            return;
                        }
                        if(publishModel != null){
                            // The status is also reset to 0 on the model object itself, so any
                            // other code holding this PublishModel sees it as idle.
                            publishModel.setStatus(0);
                        }
                        notifyItemChanged(0);
                        publishModel = null;
                    }
                }, 3000);
            }
        }
    }

    private void showRecommendUsersInfos(RecommendUserHolder holder, ArrayList<UserInfo> userInfos) {
        // An empty list shows nodata_layout, with its refresh button, in place of the horizontal
        // list.
        if(userInfos.isEmpty()){
            holder.recommend_list_layout.setVisibility(View.GONE);
            holder.nodata_layout.setVisibility(View.VISIBLE);
        }else{
            holder.recommend_list_layout.setVisibility(View.VISIBLE);
            holder.nodata_layout.setVisibility(View.GONE);
            // The users are handed to the nested adapter, which handles its own refresh.
            holder.adapter.setUserInfos(userInfos);
        }
    }

    private void showTopicInfos(final TopicInfoHolder holder, int position) {
        // For a null entry the method returns early, so the recycled views keep whatever content
        // they last showed.
        final TopicInfo topicInfo = topicInfos.get(position);
        if(topicInfo == null){
            return;
        }

        // top_text is hidden only on the first topic card, index 0, and shown on all the others.
        if(position == 0){
            holder.top_text.setVisibility(View.GONE);
        }else{
            holder.top_text.setVisibility(View.VISIBLE);
        }

        UserInfo userInfo = topicInfo.getOwner();
        // Gender 2 and gender 1 each pick their own frame background; any other value, including
        // unset, uses the default.
        if(userInfo.getGender() == 2){
            holder.user_photo_bg.setBackgroundResource(R.mipmap.user_photo_female_bg);
        }else if(userInfo.getGender() == 1){
            holder.user_photo_bg.setBackgroundResource(R.mipmap.user_photo_male_bg);
        }else{
            holder.user_photo_bg.setBackgroundResource(R.mipmap.user_photo_default_bg);
        }

        // The avatar URL is kept as a tag under R.id.user_photo so that rebinding the same topic
        // skips the Glide request; getAvatar() must be non-null because equals is called on it.
        if(userInfo.getAvatar().equals(holder.user_photo.getTag(R.id.user_photo))){

        }else{
            GlideHelp.downloadImage(mContext, userInfo.getAvatar(), holder.user_photo, R.mipmap.user_photo_loading_icon, R.mipmap.user_photo_loading_icon);
            holder.user_photo.setTag(R.id.user_photo,userInfo.getAvatar());
        }

        // A null cover shows the placeholder. A cover equal to the tag is skipped so the same image
        // is not fetched again.
        if(topicInfo.getCover() == null){
            holder.video_cover.setImageResource(R.mipmap.publish_diary_show_cover_image);
            // Clearing the tag makes the next non-null cover load, even if it equals the image
            // shown before the placeholder.
            holder.video_cover.setTag(R.id.video_cover, null);
        }else if(topicInfo.getCover().equals(holder.video_cover.getTag(R.id.video_cover))){

        }else{
            GlideHelp.downloadImage(mContext, topicInfo.getCover(), holder.video_cover,R.mipmap.publish_diary_show_cover_image,R.mipmap.publish_diary_show_cover_image);
            holder.video_cover.setTag(R.id.video_cover,topicInfo.getCover());
        }
        // The cover is forced visible on every bind, because disCover may have hidden it while a
        // player was attached to this holder.
        holder.video_cover.setVisibility(View.VISIBLE);

        holder.user_nick.setText(userInfo.getNickname());
        if(userInfo.getProfession() == null || userInfo.getProfession().isEmpty()){
            holder.profession_line.setVisibility(View.INVISIBLE);
            // The text is cleared too, otherwise a recycled holder would keep the previous owner's
            // profession.
            holder.profession_text.setText("");
        }else{
            holder.profession_line.setVisibility(View.VISIBLE);
            // For example, a profession of "photographer" is shown as "#photographer".
            holder.profession_text.setText("#" + userInfo.getProfession());
        }
        holder.publish_time.setText(DateUtils.getPhotoTime(topicInfo.getPublishtime()));

        ArrayList<String> tags = null;
        // The tag field may hold a JSON array of strings or a plain string.
        String tagContent = topicInfo.getTag();
        try{
            // For example, ["a","b"] parses to two tags, while text that is not a JSON array
            // throws and is handled by the catch below.
            tags = (ArrayList<String>)JSON.parseArray(tagContent, String.class);
        }catch (Exception e){
            tags = new ArrayList<>();
            // Fallback: the whole raw tag string becomes a single tag.
            tags.add(topicInfo.getTag());
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // The subject is rendered bold and enlarged through Html.fromHtml, and four trailing
        // spaces separate it from the first tag.
        String subject_html = "<strong><big><font color = #000000>" + topicInfo.getSubject() + "    </font><strong><big>";
        builder.append(Html.fromHtml(subject_html));

        if(tags != null){
            for(final String string : tags){
                // Each span runs from tagStart to the current end, so it covers the "#", the tag
                // and the two trailing spaces; a tag "food" adds "#food  ", 7 characters.
                int tagStart = builder.length();
                builder.append("#" + string + "  ");
                // The loop variable is captured for each iteration, so every span reports its own
                // tag text to tagItemClicked when tapped.
                builder.setSpan(new NoLineCllikcSpan() {

                    @Override
                    public void onClick(View widget) {
                        if(tagItemClicked != null){
                            tagItemClicked.onTopicTagItemClicked(string);
                        }
                    }
                }, tagStart, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#6790DB")), tagStart, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // LinkMovementMethod routes taps in the text to clickable spans such as the tag spans
            // set above.
            holder.video_content.setMovementMethod(LinkMovementMethod.getInstance());
            holder.video_content.setText(builder);
        }else{
            // When tags is null the subject is dropped as well, and the content line is left
            // blank.
            holder.video_content.setText("");
        }

        String address = TextUtils.getPhotoAddress(topicInfo.getCity(), topicInfo.getDistrict(), topicInfo.getStreet());
        // getPhotoAddress joins city, district and street; an empty result hides the address line
        // entirely.
        if(address.isEmpty()){
            holder.address_text.setVisibility(View.GONE);
        }else{
            holder.address_text.setVisibility(View.VISIBLE);
            holder.address_text.setText(TextUtils.getPhotoAddress(topicInfo.getCity(), topicInfo.getDistrict(), topicInfo.getStreet()));
        }

        // counts of 10000 and more are shown in units of 万 (W)
        if(topicInfo.getTopicLikeSum() >= 10000){
            // Example: 12345 likes are scaled to 1.2345, formatted by doFormat with the pattern
            // "0.00", and then "W" is appended.
            holder.like_count.setText(TextUtils.doFormat(topicInfo.getTopicLikeSum()*0.0001, "0.00") + "W");
        }else{
            // Below 10000 the raw count is shown as is, so 9999 appears as "9999".
            holder.like_count.setText(String.valueOf(topicInfo.getTopicLikeSum()));
        }
        // TOPIC_LIKED gets the filled like icon; every other like status gets the default icon.
        if(TopicInfo.TOPIC_LIKED == topicInfo.getLikestatus()){
            holder.like_count.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.topic_liked_icon), null, null, null);
        }else{
            holder.like_count.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.topic_liked_default_icon), null, null, null);
        }

        if(topicInfo.getCommentSum() >= 10000){
            holder.comment_count.setText(TextUtils.doFormat(topicInfo.getCommentSum()*0.0001, "0.00") + "W");
        }else{
            holder.comment_count.setText(String.valueOf(topicInfo.getCommentSum()));
        }

        if(topicInfo.getTopicLikeSum() == 0){
            // A zero like count is drawn in white and any other count in #333333; the comment
            // count below switches between white and black.
            holder.like_count.setTextColor(Color.parseColor("#FFFFFF"));
        }else{
            holder.like_count.setTextColor(Color.parseColor("#333333"));
        }

        if(topicInfo.getCommentSum() == 0){
            holder.comment_count.setTextColor(Color.parseColor("#FFFFFF"));
        }else{
            holder.comment_count.setTextColor(Color.parseColor("#000000"));
        }

        if(holder.commentScroller != null){
            // Stops the loop started by this holder's previous bind before a new one may start,
            // otherwise two loops would advance the same list.
            holder.comments_list.removeCallbacks(holder.commentScroller);
            holder.commentScroller = null;
        }
        if(topicInfo.getComments() == null || topicInfo.getComments().isEmpty()){
            holder.comment_layout.setVisibility(View.GONE);
        }else{
            holder.comment_layout.setVisibility(View.VISIBLE);
            holder.comments_list.setCommentsInfos(topicInfo.getComments());
            // The loop starts only for two or more comments; a single comment is shown without
            // scrolling.
            if(topicInfo.getComments().size() > 1){
                // scroll through the comments every two seconds
                Runnable runnable = new Runnable() {
                    // The cast in run() requires mContext to be a BaseActivity, otherwise the
                    // first tick throws ClassCastException.
                    @Override
                    public void run() {
                        ((BaseActivity)mContext).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Advances by one and wraps: with 3 comments the positions go 0,
                                // 1, 2, 0, with the current index stored on the list view itself.
                                if(holder.comments_list.getScrolledPosition() < topicInfo.getComments().size() - 1){
                                    holder.comments_list.setScrolledPosition(holder.comments_list.getScrolledPosition() + 1);
                                }else{
                                    holder.comments_list.setScrolledPosition(0);
                                }
                                holder.comments_list.smoothScrollToPosition(holder.comments_list.getScrolledPosition());
                            }
                        });
                        // The runnable re-posts itself after every run, so the scroll keeps going
                        // every 2000 ms for as long as it is posted. Each bind first removes the
                        // loop the holder was already running.
                        holder.comments_list.postDelayed(this, 2000);
                    }
                };
                // Kept on the holder so that the next bind can remove it with removeCallbacks.
                holder.commentScroller = runnable;
                holder.comments_list.postDelayed(runnable, 2000);
            }
        }

        // With RES_TYPE_HOT the follow button appears only on other users' topics that are not yet
        // followed (concern status 1). Otherwise follow_layout is shown only on the current user's
        // own topics.
        if(resType == FollowFragment.RES_TYPE_HOT){
            if(topicInfo.getOwner().getGuid().equals(SharedPreferenceUtil.getUserId())){
                holder.follow_layout.setVisibility(View.INVISIBLE);
            }else if(topicInfo.getOwner().getConcernStatus() == 1){
                holder.follow_layout.setVisibility(View.INVISIBLE);
            }else{
                holder.follow_layout.setVisibility(View.VISIBLE);
            }
        }else{
            if(topicInfo.getOwner().getGuid().equals(SharedPreferenceUtil.getUserId())){
                holder.follow_layout.setVisibility(View.VISIBLE);
            }else{
                holder.follow_layout.setVisibility(View.INVISIBLE);
            }
        }

        // Each listener carries the topic index, not the adapter position, and is rebuilt on every
        // bind so a recycled holder reports its current topic.
        holder.like_count.setOnClickListener(new TopicInfoViewClicked(position));
        holder.comment_count.setOnClickListener(new TopicInfoViewClicked(position));
        holder.shared_count.setOnClickListener(new TopicInfoViewClicked(position));
        holder.comment_click_view.setOnClickListener(new TopicInfoViewClicked(position));

        holder.follow_text.setOnClickListener(new TopicInfoViewClicked(position));
        holder.operation_image.setOnClickListener(new TopicInfoViewClicked(position));
        holder.user_photo_bg.setOnClickListener(new TopicInfoViewClicked(position));
        holder.profession_text.setOnClickListener(new TopicInfoViewClicked(position));
        holder.address_text.setOnClickListener(new TopicInfoViewClicked(position));
    }

    /**
     * Holder for one topic card; its views are looked up once, and the player methods swap a video
     * view in and out over the cover.
     */
    public class TopicInfoHolder extends RecyclerView.ViewHolder{

        private TextView top_text;
        private LinearLayout user_photo_bg;
        private CircleImageView user_photo;
        private RelativeLayout follow_layout;
        private TextView follow_text;
        private TextView user_nick;
        private TextView profession_text;
        private View profession_line;
        private TextView publish_time;
        private ImageView operation_image;

        private RelativeLayout texture_layout;
        private RoundedImageView video_cover;
        private LinearLayout player_layout;

        private TextView video_content;
        private TextView address_text;

        private TextView like_count;
        private TextView comment_count;
        private TextView shared_count;

        private View comment_click_view;

        private RelativeLayout comment_layout;
        private TopicInfoCommentsListView comments_list;
        /**
         * The auto-scroll runnable last posted on comments_list, or null when no loop is running.
         */
        private Runnable commentScroller;

        public TopicInfoHolder(View view){
            super(view);
            top_text = (TextView) view.findViewById(R.id.top_text);
            user_photo_bg = (LinearLayout) view.findViewById(R.id.user_photo_bg);
            user_photo = (CircleImageView) view.findViewById(R.id.user_photo);
            follow_layout = (RelativeLayout) view.findViewById(R.id.follow_layout);
            follow_text = (TextView) view.findViewById(R.id.follow_text);
            user_nick = (TextView) view.findViewById(R.id.user_nick);
            profession_text = (TextView) view.findViewById(R.id.profession_text);
            profession_line = view.findViewById(R.id.profession_line);
            publish_time = (TextView) view.findViewById(R.id.publish_time);
            operation_image = (ImageView) view.findViewById(R.id.operation_image);
            texture_layout = (RelativeLayout) view.findViewById(R.id.texture_layout);
            video_cover = (RoundedImageView) view.findViewById(R.id.video_cover);
            player_layout = (LinearLayout) view.findViewById(R.id.player_layout);
            video_content = (TextView) view.findViewById(R.id.video_content);
            address_text = (TextView) view.findViewById(R.id.address_text);
            comment_layout = (RelativeLayout) view.findViewById(R.id.comment_layout);
            comment_click_view = view.findViewById(R.id.comment_click_view);
            like_count = (TextView) view.findViewById(R.id.like_count);
            comment_count = (TextView) view.findViewById(R.id.comment_count);
            shared_count = (TextView) view.findViewById(R.id.shared_count);
            comments_list = (TopicInfoCommentsListView) view.findViewById(R.id.comments_list);
            // Makes the video area square, with its side equal to the window width minus
            // dip2px(20).
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)texture_layout.getLayoutParams();
            layoutParams.width = layoutParams.height = (int)DensityUtil.getWindowWidth() - DensityUtil.dip2px(20);
            texture_layout.setLayoutParams(layoutParams);
            // The player area is clipped to the outline from a TextureVideoViewOutlineProvider
            // built with 30.
            player_layout.setOutlineProvider(new TextureVideoViewOutlineProvider(30));
            player_layout.setClipToOutline(true);

            // The adapter's resType is read at creation time: hot mode gets a follow text button,
            // any other mode gets the operation icon, and a later setResType does not redo this
            // for existing holders.
            if(resType == FollowFragment.RES_TYPE_HOT){
                follow_text.setBackgroundResource(R.drawable.follow_list_topicinfo_follow_bg);
                follow_text.setText("关注");
                operation_image.setVisibility(View.GONE);
                follow_text.setVisibility(View.VISIBLE);
            }else{
                follow_text.setVisibility(View.GONE);
                operation_image.setVisibility(View.VISIBLE);
            }
        }

        /**
         * showCover and disCover toggle the static cover image, which addPlayerView and
         * removePlayreView pair with.
         */
        public void showCover(){
            video_cover.setVisibility(View.VISIBLE);
        }

        public void disCover(){
            video_cover.setVisibility(View.GONE);
        }

        /**
         * Any previous player is removed first, so player_layout holds at most one child.
         */
        public void addPlayerView(PlayerViewForFollow playerView){
            player_layout.removeAllViews();
            player_layout.addView(playerView);
        }

        /**
         * Removes the player and brings the cover back into view.
         */
        public void removePlayreView(){
            player_layout.removeAllViews();
            showCover();
        }

        /**
         * Refreshes follow state, counts, like icon and comments on an already bound holder
         * without rebinding it. resType RES_TYPE_HOT applies the same follow rule as
         * showTopicInfos; any other resType leaves follow_layout as it is.
         */
        public void updateTopicDetailInfos(TopicInfo topicInfo,int resType){

            // Uses the resType argument, not the adapter's field.
            if(resType == FollowFragment.RES_TYPE_HOT){
                if(topicInfo.getOwner().getGuid().equals(SharedPreferenceUtil.getUserId())){
                    follow_layout.setVisibility(View.INVISIBLE);
                }else if(topicInfo.getOwner().getConcernStatus() == 1){
                    follow_layout.setVisibility(View.INVISIBLE);
                }else{
                    follow_layout.setVisibility(View.VISIBLE);
                }
            }

            // Same 10000 threshold and W format as showTopicInfos.
            if(topicInfo.getCommentSum() >= 10000){
                comment_count.setText(TextUtils.doFormat(topicInfo.getCommentSum()*0.0001, "0.00") + "W");
            }else{
                comment_count.setText(String.valueOf(topicInfo.getCommentSum()));
            }

            if(topicInfo.getTopicLikeSum() >= 10000){
                like_count.setText(TextUtils.doFormat(topicInfo.getTopicLikeSum()*0.0001, "0.00") + "W");
            }else{
                like_count.setText(String.valueOf(topicInfo.getTopicLikeSum()));
            }

            if(topicInfo.getTopicLikeSum() == 0){
                like_count.setTextColor(Color.parseColor("#FFFFFF"));
            }else{
                like_count.setTextColor(Color.parseColor("#333333"));
            }

            if(topicInfo.getCommentSum() == 0){
                comment_count.setTextColor(Color.parseColor("#FFFFFF"));
            }else{
                comment_count.setTextColor(Color.parseColor("#000000"));
            }

            if(TopicInfo.TOPIC_LIKED == topicInfo.getLikestatus()){
                like_count.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.topic_liked_icon), null, null, null);
            }else{
                like_count.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.topic_liked_default_icon), null, null, null);
            }

            // The comments are handed to the list before the null check, and this method neither
            // starts nor stops commentScroller.
            if(comments_list != null){
                comments_list.setCommentsInfos(topicInfo.getComments());
                if(topicInfo.getComments() == null || topicInfo.getComments().isEmpty()){
                    comment_layout.setVisibility(View.GONE);
                }else{
                    comment_layout.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    /**
     * Row of recommended users, shown as a horizontal nested RecyclerView with its own
     * FollowRecommendUsersAdapter.
     */
    private class RecommendUserHolder extends RecyclerView.ViewHolder{

        private LinearLayout nodata_layout;
        private TextView refresh_text;
        private ScrollRecyclerView recommend_list;
        private FollowRecommendUsersAdapter adapter;
        /**
         * Row height in dp used by onBindViewHolder: 430, plus 190 when this row is the only
         * entry.
         */
        private int itemHeight;
        private View follow_list_nodate;
        private LinearLayout recommend_list_layout;

        @SuppressLint("WrongConstant")
        public RecommendUserHolder(View view){
            super(view);
            nodata_layout = (LinearLayout) view.findViewById(R.id.nodata_layout);
            refresh_text = (TextView) view.findViewById(R.id.refresh_text);
            recommend_list = (ScrollRecyclerView) view.findViewById(R.id.recommend_list);
            follow_list_nodate = view.findViewById(R.id.follow_list_nodate);
            recommend_list_layout = (LinearLayout) view.findViewById(R.id.recommend_list_layout);

            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
            layoutManager.setOrientation(OrientationHelper.HORIZONTAL);
            recommend_list.setLayoutManager(layoutManager);
            adapter = new FollowRecommendUsersAdapter(mContext);
            // Takes userItemClicked as it is at this moment; a callback set after the holder is
            // created does not reach its nested adapter.
            adapter.setItemClicked(userItemClicked);
            recommend_list.setAdapter(adapter);
            itemHeight = 430;
            refresh_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(clickHelp != null){
                        // -1 tells clickHelp that the tap came from the refresh button rather than
                        // from a topic, whose indexes start at 0.
                        clickHelp.onItemChildViewClick(v, -1);
                    }
                }
            });
        }
    }

    /**
     * Placeholder for the empty-list row; all of its content comes from the layout.
     */
    private class NodataHolder extends RecyclerView.ViewHolder{

        public NodataHolder(View view){
            super(view);
        }
    }

    /**
     * Header holder for the current upload: thumbnail, progress bar, status text, and the
     * retry/cancel actions shown on failure.
     */
    private class PublishHeadHolder extends RecyclerView.ViewHolder{

        private RoundedImageView user_photo;
        private ProgressBar upload_precess;
        private View success_zjview;
        private TextView publish_fail_tips;
        private TextView publish_status;
        private LinearLayout fail_operation_layout;
        private TextView republish_text;
        private TextView cancel_text;
        private LinearLayout sendTopicHeader;
        private RelativeLayout shared_area;
        private ImageView shared_image;
        private TextView privacy_tips;

        public PublishHeadHolder(View view){
            super(view);

            upload_precess = (ProgressBar) view.findViewById(R.id.upload_precess);
            success_zjview = view.findViewById(R.id.success_zjview);
            user_photo = (RoundedImageView) view.findViewById(R.id.user_photo);
            publish_fail_tips = (TextView) view.findViewById(R.id.publish_fail_tips);
            fail_operation_layout = (LinearLayout) view.findViewById(R.id.fail_operation_layout);
            privacy_tips = (TextView) view.findViewById(R.id.privacy_tips);
            publish_status = (TextView) view.findViewById(R.id.publish_status);
            republish_text = (TextView) view.findViewById(R.id.republish_text);
            republish_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps that isFastClick flags are dropped before the callback runs; the cancel
                    // button below does the same.
                    if(FastClickUtil.isFastClick()){
                        return ;
                    }
                    if(pubishItemClickCallback != null){
                        pubishItemClickCallback.onRepblish();
                    }
                }
            });
            cancel_text = (TextView) view.findViewById(R.id.cancel_text);
            cancel_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(FastClickUtil.isFastClick()){
                        return ;
                    }
                    if(pubishItemClickCallback != null){
                        pubishItemClickCallback.onCancel();
                    }
                }
            });
            sendTopicHeader = (LinearLayout) view.findViewById(R.id.parent_layout);
        }
    }

    /**
     * Callback handed to each recommend row's nested adapter when that row's holder is built.
     */
    public interface IRecommendUserItemClicked{
        public void recommendUserItemClicked(View view, int position);
    }

    /**
     * Must be set before recommend holders are created, because their constructor copies it into
     * the nested adapter.
     */
    public void setUserItemClicked(IRecommendUserItemClicked itemClicked){
        this.userItemClicked = itemClicked;
    }

    /**
     * Receives the tag text without the leading "#".
     */
    public interface ITopicTagItemClicked{
        public void onTopicTagItemClicked(String tagType);
    }

    /**
     * Read at tap time, so it can be set or replaced at any point.
     */
    public void setTagItemClicked(ITopicTagItemClicked itemClicked){
        this.tagItemClicked = itemClicked;
    }

    /**
     * Retry and cancel actions from the failure state of the header.
     */
    public interface IPubishItemClickCallback{

        public void onCancel();

        public void onRepblish();
    }

    public void setPubishItemClickCallback(IPubishItemClickCallback callback){
        this.pubishItemClickCallback = callback;
    }

    /**
     * Only stores the model; the header reflects it once row 0 is rebound, for example through
     * notifyItemChanged(0).
     */
    public void setPublishModel(PublishModel publishModel){
        this.publishModel = publishModel;
    }

    /**
     * Fixes a topic index at bind time and forwards the tapped view together with it to clickHelp.
     */
    private class TopicInfoViewClicked implements View.OnClickListener{

        private int position;

        public TopicInfoViewClicked(int position){
            this.position = position;
        }
        @Override
        public void onClick(View v) {
            if(clickHelp != null){
                clickHelp.onItemChildViewClick(v, position);
            }
        }
    }

    public int getResType(){
        return resType;
    }

    /**
     * Does not rebind; existing topic holders keep the follow/operation setup they got when they
     * were created.
     */
    public void setResType(int resType){
        this.resType = resType;
    }

    public ArrayList<PlayerView> getPlayingVideos(){
        return playingVideos;
    }

    /**
     * Stores the reference only; nothing in this adapter reads it.
     */
    public void setPlayingVideos(ArrayList<PlayerView> playerViews){
        this.playingVideos = playerViews;
    }
}
