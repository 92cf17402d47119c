/*
 * Shows one video topic: a square rounded player area, a list header with title, clickable tags,
 * address, owner and counts, and an expandable list of comments with their replies. getInstance
 * hands in a TopicInfo, and onCreateView builds the views, then fires the full-detail request and
 * the first comment-page request. Both run asynchronously and write into the shared topicInfo,
 * commentInfos, pageIndex and isLoadMore. The host TopicVDetailActivity gets the like status,
 * player events and reply-editor requests. It calls back into commentTopic, refreshTopicInfo and
 * lickTopic. Most click and network paths cast getActivity() to BaseActivity or
 * TopicVDetailActivity, so the fragment expects such a host.
 */
package com.dordavio.camera.ui.topic.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.aliyun.player.AliPlayer;
import com.makeramen.roundedimageview.RoundedImageView;
import com.dordavio.camera.R;
import com.dordavio.camera.app.App;
import com.dordavio.camera.net.GlideHelp;
import com.dordavio.camera.net.NetWorkCallBackWraper;
import com.dordavio.camera.net.Response;
import com.dordavio.camera.net.request.Request;
import com.dordavio.camera.net.request.topic.TopicCommentListRequest;
import com.dordavio.camera.net.request.topic.TopicCommentReplyRequest;
import com.dordavio.camera.net.request.topic.TopicCommentRequest;
import com.dordavio.camera.net.request.topic.TopicDetailRequest;
import com.dordavio.camera.net.request.topic.TopicExtendRequest;
import com.dordavio.camera.net.request.topic.TopicLikeRequest;
import com.dordavio.camera.net.request.topic.TopicReplyMoreRequest;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.ui.base.BaseFragment;
import com.dordavio.camera.ui.search.SearchTopicActivity;
import com.dordavio.camera.ui.topic.TopicVDetailActivity;
import com.dordavio.camera.ui.topic.adapter.CommentListAdapter;
import com.dordavio.camera.ui.topic.model.TopicCommentInfo;
import com.dordavio.camera.ui.topic.model.TopicExtendInfo;
import com.dordavio.camera.ui.topic.model.TopicInfo;
import com.dordavio.camera.ui.topic.model.TopicReplyInfo;
import com.dordavio.camera.ui.topic.view.NoLineCllikcSpan;
import com.dordavio.camera.ui.topic.view.PlayerViewForFollow;
import com.dordavio.camera.ui.topic.view.TextureVideoViewOutlineProvider;
import com.dordavio.camera.ui.user.activity.UserCenterActivity;
import com.dordavio.camera.ui.user.model.UserInfo;
import com.dordavio.camera.ui.view.CircleImageView;
import com.dordavio.camera.ui.view.listview.ExpandableListViewClickHelp;
import com.dordavio.camera.ui.view.listview.XExpandableListView;
import com.dordavio.camera.utils.DateUtils;
import com.dordavio.camera.utils.DensityUtil;
import com.dordavio.camera.utils.IntentUtil;
import com.dordavio.camera.utils.LogUtil;
import com.dordavio.camera.utils.SharedPreferenceUtil;
import com.dordavio.camera.utils.TextUtils;

import java.util.ArrayList;

/**
 * Description:视频详情页面
 */
public class TopicVDetailFragment extends BaseFragment implements View.OnClickListener,XExpandableListView.IXListViewListener,ExpandableListViewClickHelp {
    public static final String TAG = "TopicVDetailFragment";
    private View parentView;
    private ImageView backImage;
    private TextureView video_textureview;
    private AliPlayer aliyunVodPlayer;
    private Surface mSurface;
    private XExpandableListView listView;
    private RoundedImageView video_cover;
    /**
     * Backing list for the comment adapter. The adapter is built with this same reference, so
     * every add, clear or append here must be followed by notifyDataSetChanged to show up.
     */
    private ArrayList<TopicCommentInfo> commentInfos;
    private CommentListAdapter adapter;
    /**
     * Set by onRefresh (false) and onLoadMore (true). The initData callbacks read it to decide
     * between replacing and appending the page and whether to roll pageIndex back on failure.
     */
    private boolean isLoadMore;
    /**
     * One-based page number sent with the comment-list request; each page asks for 20 comments.
     */
    private int pageIndex = 1;
    private LinearLayout comment_close;
    private TopicInfo topicInfo;
    private String topicId;
    private TextView topic_content;
    private TextView address_text;
    private TextView nick_name;
    private CircleImageView user_photo;
    private TextView like_count;
    private TextView comment_count;
    private TextView share_count;
    private RelativeLayout texture_layout;
    private PlayerViewForFollow playerView;
    private RelativeLayout player_layout;
    private TextView comment_title_count;
    private ImageView rightImage;
    /**
     * Supplied by the host through setPlayerStatusChangeCallback. Every player event checks it for
     * null first, so events before it is set are only logged.
     */
    private TopicVDetailActivity.IPlayerStatusChangeCallback playerStatusChangeCallback;
    private boolean isCreateResume;
    /**
     * The factory sets fields directly instead of using an arguments Bundle. topicId is copied
     * from the guid only for a non-null topic, but onCreateView and initView read topicInfo
     * unconditionally, so a topic is required in practice.
     */
    public static TopicVDetailFragment getInstance(TopicInfo topicInfo){
        TopicVDetailFragment topicVDetailFragment = new TopicVDetailFragment();
        topicVDetailFragment.topicInfo = topicInfo;
        if(topicInfo != null) {
            topicVDetailFragment.topicId = topicInfo.getGuid();
        }
        return topicVDetailFragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.fragment_topic_v_detail,container,false);
        isCreateResume = true;
        initView();
        getTopicDetail(topicInfo.getGuid());
        initData();
        return parentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (aliyunVodPlayer != null) {
            aliyunVodPlayer.stop();
            aliyunVodPlayer.release();
            aliyunVodPlayer = null;
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        if (video_textureview != null) {
            video_textureview.destroyDrawingCache();
            video_textureview = null;
        }
    }
    private void initView(){
        backImage = parentView.findViewById(R.id.title_back_image);
        backImage.setOnClickListener(this);
        texture_layout = parentView.findViewById(R.id.texture_layout);
        player_layout = parentView.findViewById(R.id.player_layout);
        video_cover = parentView.findViewById(R.id.video_cover);

        // Makes the video area a square whose side is the window width minus 55dp. For example, if
        // dip2px(55) returns 165 on a 1080-pixel-wide window, both width and height become 915.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) texture_layout.getLayoutParams();
        params.width = params.height = (int) DensityUtil.getWindowWidth() - DensityUtil.dip2px(55);
        texture_layout.setLayoutParams(params);
        // The outline provider is constructed with 35, and setClipToOutline makes the layout clip
        // the player drawn inside it to that outline.
        player_layout.setOutlineProvider(new TextureVideoViewOutlineProvider(35));
        player_layout.setClipToOutline(true);

        listView = parentView.findViewById(R.id.listView);

        // The list is created before the adapter so both refer to the same instance.
        commentInfos = new ArrayList<>();
        adapter = new CommentListAdapter(getActivity(),commentInfos,this,CommentListAdapter.RES_LIST);
        listView.setAdapter(adapter);
        //初始化下拉刷新数据
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        if(getActivity() != null) {
            GlideHelp.downloadImage(getActivity(), topicInfo.getCover(), video_cover);
        }

        // The title text and the delete icon are set up only under TopicVDetailActivity. The icon
        // shows only when the topic owner's guid equals the "user_id" stored in shared
        // preferences; with no owner it stays hidden.
        if(getActivity() instanceof TopicVDetailActivity){
            TextView titleText = parentView.findViewById(R.id.title_text);
            titleText.setText(TextUtils.nullStrToStr(((TopicVDetailActivity)getActivity()).getSearchText(),""));
            rightImage = parentView.findViewById(R.id.title_right_image);
            rightImage.setImageResource(R.mipmap.album_detail_operation_icon);
            if(topicInfo.getOwner() == null){
                rightImage.setVisibility(View.GONE);
            }else if(topicInfo.getOwner().getGuid().equals(SharedPreferenceUtil.getStringFromSp("user_id"))) {
                rightImage.setVisibility(View.VISIBLE);
            }else{
                rightImage.setVisibility(View.GONE);
            }
            rightImage.setOnClickListener(this);
        }

        // The header is inflated without a parent and added to the list so it scrolls above the
        // comments. It has to be looked up before setTopicInfo and resetTopicInfoView, which write
        // into its views.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_v_detail_head,null);
        comment_close = headerView.findViewById(R.id.comment_close);
        topic_content = headerView.findViewById(R.id.topic_content);
        comment_title_count = headerView.findViewById(R.id.comment_title_count);
        address_text = headerView.findViewById(R.id.address_text);
        nick_name = headerView.findViewById(R.id.nick_name);
        user_photo = headerView.findViewById(R.id.user_photo);
        like_count = headerView.findViewById(R.id.like_count);
        comment_count = headerView.findViewById(R.id.comment_count);
        share_count = headerView.findViewById(R.id.share_count);

        address_text.setOnClickListener(this);
        user_photo.setOnClickListener(this);

        listView.addHeaderView(headerView);
        // A topic without an owner is treated as incomplete. The header, counts and player are
        // then left until getTopicDetail's response arrives, which calls initPlayer for exactly
        // this case.
        if(topicInfo.getOwner() != null) {
            setTopicInfo();
            resetTopicInfoView();
            initPlayer();
            // The closed banner is only made visible here; refreshTopicInfo is what hides it
            // again.
            if(topicInfo.getCommentstatus() == TopicInfo.COMMENT_STATUS_CLOSE){
                comment_close.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Replaces any earlier player view with a fresh one for the current topicInfo. Position 0 is
     * used because this page holds a single video.
     */
    private void initPlayer(){
        player_layout.removeView(playerView);
        playerView = new PlayerViewForFollow(getActivity());
        playerView.setPlayingItemPosition(0);
        playerView.setTopicInfo(topicInfo);
        playerView.setVideoStatusChangeCallback(videoStatusChangeCallback);
        player_layout.addView(playerView);
    }
    /**
     * Forwards player events to the host callback together with this fragment's playerView. Status
     * changes are ignored, like requests go to lickTopic, and the first rendered frame hides the
     * cover image.
     */
    private PlayerViewForFollow.IVideoStatusChangeCallback videoStatusChangeCallback = new PlayerViewForFollow.IVideoStatusChangeCallback() {
        @Override
        public void videoStatusChange(int position, int state) {

        }

        @Override
        public void prepareVideoSuccess(int position, String videoUrl) {
            LogUtil.i(TAG,"prepareVideoSuccess");
            if(playerStatusChangeCallback != null){
                playerStatusChangeCallback.onPrepareSuccess(videoUrl,playerView);
            }
        }

        @Override
        public void onAttachedToWindow() {
            LogUtil.i(TAG,"onAttachedToWindow");
            if(playerStatusChangeCallback != null){
                playerStatusChangeCallback.onAttachedToWindow(topicId,playerView);
            }
         }

        @Override
        public void onDetachedFromWindow(int position,String videoUrl) {
            LogUtil.i(TAG,"onDetachedFromWindow");
            if(playerStatusChangeCallback != null){
                playerStatusChangeCallback.onDetachedFromWindow(videoUrl,playerView);
            }
        }

        @Override
        public void lickedTopic(int position) {
            LogUtil.i(TAG,"lickedTopic");
            lickTopic();
        }

        // The cover stays over the player until the video actually draws, so no blank frame shows
        // while it prepares.
        @Override
        public void onFirstFrameStarted(int position,String videoId) {
            video_cover.setVisibility(View.GONE);
        }

        @Override
        public void volumeChanged(String volume) {
            if(playerStatusChangeCallback != null){
                playerStatusChangeCallback.onVolumeChange(volume);
            }
        }

    };
    /**
     * The tag field is parsed as a JSON array of strings. If parsing throws, the raw string
     * becomes the single tag. For example, ["sea","sun"] yields two tags, while a plain sea yields
     * one. A null parse result yields no tags.
     */
    private void setTopicInfo(){
        ArrayList<String> listTag;
        try {
            listTag = (ArrayList<String>) JSON.parseArray(topicInfo.getTag(), String.class);
        }catch (Exception e){
            listTag = new ArrayList<>();
            listTag.add(topicInfo.getTag());
        }
        String subject;
        final SpannableStringBuilder style=new SpannableStringBuilder();
        // TextUtils.nullStrToStr chooses between the title and the subject. The result is wrapped
        // in HTML markup so Html.fromHtml renders it as a bold, larger black heading.
        subject = "<strong><big><font color = #000000>"+ TextUtils.nullStrToStr(topicInfo.getTitle(),topicInfo.getSubject())
                + "    </font><strong><big>";
        final ArrayList<String> tags;
        if (listTag == null){
            tags = new ArrayList<>();
        }else {
            tags = listTag;
        }
        style.append(Html.fromHtml(subject));
        // Each tag is appended as "#tag" plus two spaces, and the click and color spans cover that
        // whole run. For example, with the text 10 characters long, tag sea adds 6 characters and
        // both spans cover 10 to 16. A tap opens SearchTopicActivity in tag-search mode with the
        // tag as the search text.
        for (final String string : tags){
            //计算string开始的位置
            int start = style.length();
            //将string加入到style中去
            style.append("#" + string + "  ");
            style.setSpan(new NoLineCllikcSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(getActivity(), SearchTopicActivity.class);
                    intent.putExtra("res_index", SearchTopicActivity.RES_TAGS);
                    intent.putExtra("search_context", string);
                    startActivity(intent);
                }
            }, start, style.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#6790DB")),start, style.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Without a link movement method the tag spans would draw but never receive taps.
        topic_content.setMovementMethod(LinkMovementMethod.getInstance());
        topic_content.setText(style);
        // The address row is hidden when the city, district and street combine to an empty string.
        if(TextUtils.getPhotoAddress(topicInfo.getCity(),topicInfo.getDistrict(),topicInfo.getStreet()).isEmpty()){
            address_text.setVisibility(View.GONE);
        }else{
            address_text.setVisibility(View.VISIBLE);
            address_text.setText(TextUtils.getPhotoAddress(topicInfo.getCity(),topicInfo.getDistrict(),topicInfo.getStreet()));
        }
        nick_name.setText(topicInfo.getOwner().getNickname());
        // The last loaded avatar URL is kept as a view tag. Repeated calls, such as after each
        // detail response, then skip reloading an unchanged image.
        if(!topicInfo.getOwner().getAvatar().equals(user_photo.getTag(R.id.user_photo))) {
            GlideHelp.downloadImage(getActivity(), topicInfo.getOwner().getAvatar(), user_photo, R.mipmap.user_photo_loading_icon, R.mipmap.user_photo_loading_icon);
            user_photo.setTag(R.id.user_photo,topicInfo.getOwner().getAvatar());
        }
    }



    /**
     * Requests page pageIndex of 20 comments. Nothing is sent when the fragment is detached.
     */
    private void initData() {
        if (null == getActivity()) {
            return;
        }
        // When comments are closed, no comment page is requested and the list keeps
        // whatever it holds.
        if(topicInfo.getCommentstatus() == TopicInfo.COMMENT_STATUS_CLOSE){
            listView.stopRefresh();
            return;
        }
        ((BaseActivity) getActivity()).dispatchNetWork(new TopicCommentListRequest(topicInfo.getGuid(),String.valueOf(pageIndex),String.valueOf(20)), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response result) {
                listView.stopRefresh();
                listView.stopLoadMore();
                listView.setRefreshTime(DateUtils.getDate());
                // The comments arrive as a JSON array under "content". A null parse stops the
                // refresh and load indicators and leaves the list as it was.
                ArrayList<TopicCommentInfo> thisPageComment = (ArrayList<TopicCommentInfo>) JSON.parseArray(result.getResultObj().getString("content"), TopicCommentInfo.class);
                if (thisPageComment == null) {
                    return;
                }
                // A refresh replaces the whole list; a load-more appends after the existing
                // comments.
                if (isLoadMore != true) {
                    commentInfos.clear();
                }
                commentInfos.addAll(thisPageComment);
                adapter.notifyDataSetChanged();
                // Only the groups just added are expanded. For example, with 20 comments already
                // shown and 20 new ones, firstPosition is 20 and groups 20 to 39 open. After a
                // refresh, every group from 0 opens. Each opened group is flagged showAllComment
                // so the group toggle stays in step with it.
                int firstPosition = 0;
                if(isLoadMore){
                    firstPosition = commentInfos.size() - thisPageComment.size();
                }
                int groupCount = adapter.getGroupCount();
                for (int i = firstPosition; i < groupCount; i++) {
                    listView.expandGroup(i);
                    commentInfos.get(i).setShowAllComment(true);
                }
                adapter.notifyDataSetChanged();
                // A short page marks the end. For example, 12 comments disable pull-up, while
                // exactly 20 keep it on; a following empty page then turns it off.
                if (thisPageComment.size() < 20) {
                    listView.setPullLoadEnable(false);
                } else {
                    listView.setPullLoadEnable(true);
                }
            }

            @Override
            public void onFail(int code, String errMsg) {
                listView.stopRefresh();
                listView.stopLoadMore();
                // onLoadMore increments the page before sending, so a failed load-more steps back.
                // For example, page 3 fails, pageIndex returns to 2, and the next pull asks for 3
                // again.
                if (isLoadMore && pageIndex > 1) {
                    pageIndex--;
                }
            }
        });

    }

    /**
     * At 10000 or more the count is scaled by 0.0001 and formatted with two decimals plus a W
     * suffix. For example, 12345 becomes 1.2345 and shows as 1.23W次, while 9999 shows as 9999次.
     * Comment counts follow the same threshold.
     */
    private void resetTopicInfoView() {
        if(topicInfo.getTopicLikeSum() >= 10000){
            like_count.setText(TextUtils.doFormat(topicInfo.getTopicLikeSum() * 0.0001, "0.00")+"W次");
        }else {
            like_count.setText(topicInfo.getTopicLikeSum() + "次");
        }
        if(topicInfo.getCommentSum() >= 10000){
            comment_count.setText(TextUtils.doFormat(topicInfo.getCommentSum() * 0.0001, "0.00") + "W条");
            comment_title_count.setText("评论 (" + TextUtils.doFormat(topicInfo.getCommentSum() * 0.0001, "0.00W )"));
        }else {
            comment_count.setText(topicInfo.getCommentSum() + "条");
            comment_title_count.setText("评论 (" + topicInfo.getCommentSum() + ")");
        }
        // The like status is pushed to the host, which owns the like button. The cast assumes the
        // host is TopicVDetailActivity.
        if (getActivity() == null) {
            return;
        }
        ((TopicVDetailActivity)getActivity()).setLikeStatus(topicInfo.getLikestatus());
    }

    @Override
    public void onClick( View v) {
        switch (v.getId()) {
            case R.id.address_text:
                if (getActivity() instanceof TopicVDetailActivity) {
                    ((TopicVDetailActivity) getActivity()).gotoTopicDetail();
                }
                break;
            case R.id.title_back_image:
                if (getActivity() instanceof TopicVDetailActivity) {
                    ((TopicVDetailActivity) getActivity()).setActivityResult();
                }
                break;
            case R.id.title_right_image:
                if (getActivity() instanceof TopicVDetailActivity) {
                    ((TopicVDetailActivity) getActivity()).deleteCurrentTopic();
                }
                break;
            case R.id.user_photo:
                if (getActivity() == null) {
                    return;
                }
                Intent intent = new Intent(getActivity(), UserCenterActivity.class);
                intent.putExtra("user_info", topicInfo.getOwner());
                startActivity(intent);
                break;
            default:
                break;
        }
    }


    /**
     * Pull-down resets paging to the first page in replace mode before requesting.
     */
    @Override
    public void onRefresh() {
        isLoadMore = false;
        pageIndex = 1;
        initData();
    }

    @Override
    public void onLoadMore() {
        isLoadMore = true;
        pageIndex ++;
        initData();
    }

    /*
    *
    * 点击“评论”“回复”“查看更多”触发的事件
    * */
    @Override
    public void onItemChildViewClick(View view, int groupPosition, int childPosition) {
        switch (view.getId()){
            case R.id.comment_content:
            case R.id.reply_text:
                if (topicInfo.getCommentstatus() == TopicInfo.COMMENT_STATUS_CLOSE){
                    App.getInstance().showToast("该作品已关闭评论");
                    return;
                }
                if (getBooleanFromSp("is_login")){
                    if (getActivity() != null){
                        ((TopicVDetailActivity)getActivity()).showReplyEdit(commentInfos.get(groupPosition).getReplyList().get(childPosition).getUserinfo(), commentInfos.get(groupPosition).getGuid(),(commentInfos.get(groupPosition).getReplyList().get(childPosition).getGuid()));
                    }
                }else{
                    IntentUtil.startLoginActivity(getActivity());
                }
               break;
            case R.id.show_more:
                getMoreReply(groupPosition,childPosition);
                break;
            case R.id.user_name:
                Intent intent1 = new Intent(getActivity(), UserCenterActivity.class);
                intent1.putExtra("user_info", commentInfos.get(groupPosition).getReplyList().get(childPosition).getUserinfo());
                startActivity(intent1);
                break;
            case R.id.replied_user:
                Intent intent2 = new Intent(getActivity(), UserCenterActivity.class);
                intent2.putExtra("user_info", commentInfos.get(groupPosition).getReplyList().get(childPosition).getReplierinfo());
                startActivity(intent2);
                break;
            case R.id.user_photo_bg:
                Intent intent3 = new Intent(getActivity(), UserCenterActivity.class);
                intent3.putExtra("user_info", commentInfos.get(groupPosition).getReplyList().get(childPosition).getUserinfo());
                startActivity(intent3);
                break;
            // Toggles whether this reply's text is shown in full, then redraws the list.
            case R.id.open_content:
                commentInfos.get(groupPosition).getReplyList().get(childPosition).setOpenDetail(!(commentInfos.get(groupPosition).getReplyList().get(childPosition).isOpenDetail()));
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /*
    *
    *根据pageNum. pageSize
    * 获取回复内容
    *
    * */
    private void getMoreReply(final int groupPosition,final int replyPosition){
        if(getActivity() == null){
            return;
        }
        ((BaseActivity)getActivity()).showLoadingDialog();
        ((BaseActivity)getActivity()).dispatchNetWork(new TopicReplyMoreRequest(commentInfos.get(groupPosition).getGuid(),String.valueOf(commentInfos.get(groupPosition).getReplyList().size() / 5),"5"), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response result) {
                // The success path returns without touching the list if the fragment has been
                // detached meanwhile.
                if(getActivity() == null){
                    return;
                }
                ((BaseActivity)getActivity()).dismissLoadingDialog();
                ArrayList<TopicReplyInfo> replyInfos = (ArrayList<TopicReplyInfo>) JSON.parseArray(result.getResultObj().getString("content"),TopicReplyInfo.class);
                if (replyInfos != null) {
                    commentInfos.get(groupPosition).getReplyList().addAll(replyInfos);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(int code, String errMsg) {
                if (getActivity() != null) {
                    ((BaseActivity) getActivity()).dismissLoadingDialog();
                }
            }
        });
    }

    /*
    *
    * 点击“评论”“展开回复”“折叠回复”触发的事件
    * */
    @Override
    public void onItemGroupViewClick(View view, int groupPosition) {
        switch (view.getId()){
            case R.id.comment_content:
            case R.id.reply_text:
                if (topicInfo.getCommentstatus() == TopicInfo.COMMENT_STATUS_CLOSE){
                    App.getInstance().showToast("该作品已关闭评论");
                    return;
                }
                if (getBooleanFromSp("is_login")){
                    if(getActivity() != null) {
                        ((TopicVDetailActivity) getActivity()).showReplyEdit(commentInfos.get(groupPosition).getUserinfo(), commentInfos.get(groupPosition).getGuid(), "");
                    }
                }else{
                    IntentUtil.startLoginActivity(getActivity());
                }
                break;
            case R.id.show_all_comment:
                // The group is collapsed or expanded from the stored flag, then the flag is
                // flipped, so the flag and the list's expansion stay matched.
                if (commentInfos.get(groupPosition).isShowAllComment()){
                    listView.collapseGroup(groupPosition);
                }else {
                    listView.expandGroup(groupPosition);
                }
                commentInfos.get(groupPosition).setShowAllComment(!commentInfos.get(groupPosition).isShowAllComment());
                adapter.notifyDataSetChanged();
                break;
            case R.id.user_photo_bg:
                Intent intent = new Intent(getActivity(), UserCenterActivity.class);
                intent.putExtra("user_info", commentInfos.get(groupPosition).getUserinfo());
                startActivity(intent);
                break;
            case R.id.open_content:
                commentInfos.get(groupPosition).setOpenDetail(!(commentInfos.get(groupPosition).isOpenDetail()));
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /*
     * 点赞
     *
     * */
    public void lickTopic() {
        if (null == getActivity()) {
            return;
        }
        // The current like status is sent as the operation. With TOPIC_NO_LIKED the request is a
        // like and with TOPIC_LIKED an unlike, and on success the local state and count are
        // flipped.
        final int opertype = topicInfo.getLikestatus();
        ((TopicVDetailActivity)getActivity()).dispatchNetWork(new TopicLikeRequest(topicInfo.getGuid(), String.valueOf(opertype)), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                if (opertype == TopicInfo.TOPIC_NO_LIKED) {
                    topicInfo.setLikestatus(TopicInfo.TOPIC_LIKED);
                    topicInfo.setTopicLikeSum(topicInfo.getTopicLikeSum()+1);
                } else {
                    topicInfo.setLikestatus(TopicInfo.TOPIC_NO_LIKED);
                    topicInfo.setTopicLikeSum(topicInfo.getTopicLikeSum()-1);
                }
                if (getActivity() == null) {
                    return;
                }
                ((TopicVDetailActivity)getActivity()).setLikeStatus(topicInfo.getLikestatus());
                getTopicDetail();
            }

            @Override
            public void onFail(int code, String errMsg) {
                if (code == 13010){
                    topicInfo.setLikestatus(TopicInfo.TOPIC_LIKED);
                    topicInfo.setTopicLikeSum(topicInfo.getTopicLikeSum()+1);
                }else if (code == 13011){
                    topicInfo.setLikestatus(TopicInfo.TOPIC_NO_LIKED);
                    topicInfo.setTopicLikeSum(topicInfo.getTopicLikeSum()-1);
                }
                if (getActivity() == null) {
                    return;
                }
                ((TopicVDetailActivity)getActivity()).setLikeStatus(topicInfo.getLikestatus());
                getTopicDetail();
            }
        });
    }

    /**
     * Runs only for a logged-in user. It copies the server's owner concern status, comment count
     * and like count into topicInfo, replacing any locally adjusted counts, then redraws the
     * header counts.
     */
    private void getTopicDetail(){
        if(!getBooleanFromSp("is_login")){
            return;
        }
        ((BaseActivity)getActivity()).dispatchNetWork(new TopicExtendRequest(topicInfo.getGuid()), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                TopicExtendInfo topicExtendInfo = JSON.parseObject(response.getResultObj().getString("content"),TopicExtendInfo.class);
                topicInfo.setOwnerConcernStatus(topicExtendInfo.getOwnerConcernStatus());
                topicInfo.setCommentSum(topicExtendInfo.getCommentSum());
                topicInfo.setTopicLikeSum(topicExtendInfo.getTopicLikeSum());
                resetTopicInfoView();
            }

            @Override
            public void onFail(int code, String errMsg) {

            }
        });
    }

    /*
    *
    * 评论话题；回复评论；回复回复
    * */
    public void commentTopic(final EditText commentEdit,final int replyType,final String commentId,final String replyUserId,final String replyId) {
        if (null == getActivity()) {
            return;
        }
        String replyContent = commentEdit.getText().toString().trim();
        Request request;
        if (replyType == TopicCommentRequest.REPLY_TYPE_COMMENT){
            request = new TopicCommentRequest(replyContent,topicInfo.getGuid());
        }else {
            request = new TopicCommentReplyRequest(replyContent,topicInfo.getGuid(),replyId,replyUserId,String.valueOf(replyType),commentId);
        }
        ((BaseActivity) getActivity()).showLoadingDialog();
        ((BaseActivity) getActivity()).dispatchNetWork(request, new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response result) {
                if (getActivity() == null) {
                    return;
                }
                ((BaseActivity) getActivity()).dismissLoadingDialog();
                if (replyType == TopicCommentRequest.REPLY_TYPE_COMMENT){
                    ((BaseActivity) getActivity()).showToast("评论成功");
                    TopicCommentInfo commentInfo = JSON.parseObject(result.getResultObj().getString("content"),TopicCommentInfo.class);
                    if (commentInfo != null) {
                        if (replyType == TopicCommentRequest.REPLY_TYPE_COMMENT) {
                            commentInfo.setReplyList(new ArrayList<TopicReplyInfo>());
                            UserInfo userInfo = new UserInfo();
                            userInfo.setGuid(getStringFromSp("user_id"));
                            userInfo.setAvatar(getStringFromSp("avatar"));
                            userInfo.setGender(getIntFromSp("gender"));
                            userInfo.setNickname(getStringFromSp("nickname"));
                            userInfo.setUsername(getStringFromSp("username"));
                            commentInfo.setUserinfo(userInfo);
                            topicInfo.setCommentSum(topicInfo.getCommentSum()+1);
                            resetTopicInfoView();
                            commentInfos.add(0, commentInfo);
                            adapter.notifyDataSetChanged();
                            commentEdit.setText("");
                        }
                    }
                }else {
                    commentEdit.setText("");
                }
                 // The keyboard is hidden after any successful post, comment or reply.
                 App.getInstance().hiddenInputMethod(getActivity());
            }

            @Override
            public void onFail(int code, String errMsg) {
                if (getActivity() != null) {
                    ((BaseActivity) getActivity()).dismissLoadingDialog();
                }
            }
        });
    }

    /*
    *
    * 刷新当前页面的作品信息
    *
    * */
    public void refreshTopicInfo(TopicInfo topicInfo){
        this.topicInfo = topicInfo;
        // When comments are open, this reloads the comment list from the first page.
        if(topicInfo.getCommentstatus() == TopicInfo.COMMENT_STATUS_CLOSE){
            comment_close.setVisibility(View.VISIBLE);
            commentInfos.clear();
            adapter.notifyDataSetChanged();
        }else {
            comment_close.setVisibility(View.GONE);
            isLoadMore = false;
            pageIndex = 1;
            initData();
        }
    }

    /**
     * The endpoint depends on the login flag, and the id comes from the parameter rather than the
     * field. A successful response replaces topicInfo entirely and redraws the delete icon, header
     * and counts. Failure code 13005 finishes the host activity; other failures are ignored.
     */
    public void getTopicDetail(String topicId){
        if (getActivity() == null) {
            return;
        }
        String apiUrl;
        if(getBooleanFromSp("is_login")){
            apiUrl = "/topic/v/detail";
        }else {
            apiUrl = "/topic/v/detail/out";
        }
        ((BaseActivity) getActivity()).dispatchNetWork(new TopicDetailRequest(apiUrl,topicId), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response result) {
                TopicInfo topicDetail = JSON.parseObject(result.getResultObj().getString("content"),TopicInfo.class);
                if (topicDetail == null) {
                    return;
                }
                // The owner check must be taken before topicInfo is overwritten on the next line.
                // A player is then created only when initView skipped it, so an existing player is
                // not rebuilt.
                boolean isOwnerEmpty = (topicInfo.getOwner() == null)?true:false;
                topicInfo = topicDetail;
                if(topicInfo.getOwner().getGuid().equals(SharedPreferenceUtil.getStringFromSp("user_id"))){
                    rightImage.setVisibility(View.VISIBLE);
                }else{
                    rightImage.setVisibility(View.GONE);
                }
                setTopicInfo();
                resetTopicInfoView();
                if (isOwnerEmpty){
                    initPlayer();
                }
             }

            @Override
            public void onFail(int code, String errMsg) {
                switch (code){
                    case 13005:
                        if(getActivity() != null){
                            getActivity().finish();
                        }
                        break;
                    default:
                        break;
                }
             }
        });

    }

    /**
     * The callback is read at each player event, so setting it after the view exists still applies
     * to later events.
     */
    public void setPlayerStatusChangeCallback(TopicVDetailActivity.IPlayerStatusChangeCallback playerStatusChangeCallback){
        this.playerStatusChangeCallback = playerStatusChangeCallback;
    }

}
