/*
 * Feeds an ExpandableListView with topic comments as groups and their replies as children, binding
 * each row from the TopicCommentInfo or TopicReplyInfo at its position. Both view methods reuse
 * rows through holder objects kept in the view tag, reset every field on each bind, and forward
 * each clickable subview to the ExpandableListViewClickHelp with the row's positions, so the
 * callback tells actions apart by the clicked view. Expand and collapse state lives on the model
 * objects (openDetail, needOpen, showAllComment), not on the views, so it survives recycling.
 * Whether a collapsed text needs an expand button is measured after layout and written back into
 * the model for later binds.
 */
package com.dordavio.camera.ui.topic.adapter;

import android.content.Context;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordavio.camera.R;
import com.dordavio.camera.net.GlideHelp;
import com.dordavio.camera.ui.topic.model.TopicCommentInfo;
import com.dordavio.camera.ui.topic.model.TopicReplyInfo;
import com.dordavio.camera.ui.user.model.UserInfo;
import com.dordavio.camera.ui.view.CircleImageView;
import com.dordavio.camera.ui.view.listview.ExpandableListViewClickHelp;
import com.dordavio.camera.utils.DateUtils;
import com.dordavio.camera.utils.TextUtils;

import java.util.ArrayList;

public class CommentListAdapter extends BaseExpandableListAdapter{

    private Context mContext;
    private ArrayList<TopicCommentInfo> commentInfos;
    private ExpandableListViewClickHelp help;
    private int resIndex;

    public static final int RES_DIALOG = 1;
    public static final int RES_LIST = 2;

    /**
     * The list is kept as given, not copied, so the caller must change it and then call
     * notifyDataSetChanged for the view to pick up the change.
     */
    public CommentListAdapter(Context context, ArrayList<TopicCommentInfo> data,ExpandableListViewClickHelp help,int resIndex){
        this.mContext = context;
        this.commentInfos = data;
        this.help = help;
        this.resIndex = resIndex;
    }


    @Override
    public int getGroupCount() {
        // commentInfos must be non-null, since its size is the group count.
        return commentInfos.size();
    }

    @Override
    public int getChildrenCount(int i) {
        TopicCommentInfo commentInfo = commentInfos.get(i);
        // A null reply list counts as zero children, so getChildView is never asked for a child of
        // such a group.
        return commentInfo.getReplyList() == null ? 0 : commentInfo.getReplyList().size();
    }

    @Override
    public Object getGroup(int i) {
        // Rows are fetched from commentInfos by position inside the view methods, not through
        // these accessors, which return null.
        return null;
    }

    @Override
    public Object getChild(int i, int i1) {
        return null;
    }

    @Override
    public long getGroupId(int i) {
        // Every id is 0 and hasStableIds is false, so the list cannot use ids to match rows across
        // data changes.
        return 0;
    }

    @Override
    public long getChildId(int i, int i1) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean b, View convertView, ViewGroup viewGroup) {

        GroupHolder holder;
        // Views are inflated and looked up once per recycled row; later binds take the cached
        // references from the tag.
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_comment_list_parent,null);
            holder = new GroupHolder();
            holder.user_photo_bg = convertView.findViewById(R.id.user_photo_bg);
            holder.user_photo = convertView.findViewById(R.id.user_photo);
            holder.user_name = convertView.findViewById(R.id.user_name);
            holder.send_time = convertView.findViewById(R.id.send_time);
            holder.open_content = convertView.findViewById(R.id.open_content);
            holder.comment_content = convertView.findViewById(R.id.comment_content);
            holder.reply_text = convertView.findViewById(R.id.reply_text);
            holder.show_all_comment = convertView.findViewById(R.id.show_all_comment);
            convertView.setTag(holder);

        }else {
            holder = (GroupHolder) convertView.getTag();
        }

        // groupHolder is a final copy of holder, so the posted Runnable below can reach this row's
        // views.
        final TopicCommentInfo topicCommentInfo = commentInfos.get(groupPosition);
        UserInfo userinfo = topicCommentInfo.getUserinfo();
        final GroupHolder groupHolder = holder;

        if(userinfo != null){
            // Gender 1 picks the male avatar frame and 2 the female one; any other value,
            // including 0, gets the default frame.
            if(userinfo.getGender() == 1){
                holder.user_photo_bg.setBackgroundResource(R.mipmap.user_photo_male_bg);
            }else if (userinfo.getGender() == 2){
                holder.user_photo_bg.setBackgroundResource(R.mipmap.user_photo_female_bg);
            }else {
                holder.user_photo_bg.setBackgroundResource(R.mipmap.user_photo_default_bg);
            }
            GlideHelp.downloadImage(mContext,userinfo.getAvatar(),holder.user_photo,R.mipmap.user_photo_loading_icon,R.mipmap.user_photo_loading_icon);
            holder.user_name.setText(TextUtils.nullStrToStr(userinfo.getNickname(),userinfo.getUsername()));
        }else {
            holder.user_photo_bg.setBackgroundResource(R.mipmap.user_photo_default_bg);
            holder.user_name.setText("");
            holder.user_photo.setImageResource(R.mipmap.user_photo_loading_icon);
        }

        holder.send_time.setText(DateUtils.getPhotoTime(topicCommentInfo.getReplytime()));

        holder.comment_content.setText(topicCommentInfo.getReplycontent());

        // Collapsed state: text is capped at 3 lines and the toggle shows the expand label and
        // icon, but whether the toggle is shown depends on the text actually being cut.
        if(!topicCommentInfo.isOpenDetail()) {
            holder.comment_content.setMaxLines(3);
            holder.open_content.setText("展开全部评论");
            holder.open_content.setCompoundDrawablesWithIntrinsicBounds(null,null,mContext.getResources().getDrawable(R.mipmap.topic_comment_show_all_icon),null);
            // needOpen false means no cut has been recorded yet, so the row is measured after
            // layout; once true, later binds skip the measuring and show the toggle directly.
            if (!topicCommentInfo.isNeedOpen()) {
                // post defers the check until the TextView has been laid out with its new text;
                // before that getLayout can be null, in which case nothing changes and the toggle
                // keeps its old visibility.
                holder.comment_content.post(new Runnable() {
                    @Override
                    public void run() {
                        Layout layout = groupHolder.comment_content.getLayout();
                        if(layout != null){
                            int lines = layout.getLineCount();
                            if(lines > 0){
                                // A positive ellipsis count on the last visible line means the
                                // text was cut: a 5-line comment capped at 3 lines shows the
                                // toggle, while a 2-line comment hides it.
                                if(layout.getEllipsisCount(lines-1) > 0){
                                    topicCommentInfo.setNeedOpen(true);
                                    groupHolder.open_content.setVisibility(View.VISIBLE);
                                }else {
                                    groupHolder.open_content.setVisibility(View.GONE);
                                    topicCommentInfo.setNeedOpen(false);
                                }
                            }
                        }
                    }
                });
            }else {
                holder.open_content.setVisibility(View.VISIBLE);
            }
        }else {
            // Expanded state: a 100-line cap lets the full text show, and the toggle switches to
            // the collapse label and icon.
            holder.comment_content.setMaxLines(100);
            holder.open_content.setVisibility(View.VISIBLE);
            holder.open_content.setText("收起全部评论");
            holder.open_content.setCompoundDrawablesWithIntrinsicBounds(null,null,mContext.getResources().getDrawable(R.mipmap.topic_comment_noshow_all_icon),null);
        }

        // The reply toggle appears only when the comment has replies; its label carries the total,
        // so 4 replies read "(4)", with the text and icon following showAllComment.
        if(topicCommentInfo.getTotalreplynum() > 0){
            holder.show_all_comment.setVisibility(View.VISIBLE);
            if(topicCommentInfo.isShowAllComment()){
                holder.show_all_comment.setText("收起回复 (" + topicCommentInfo.getTotalreplynum() + ")");
                holder.show_all_comment.setCompoundDrawablesWithIntrinsicBounds(null,null,mContext.getResources().getDrawable(R.mipmap.topic_reply_open_icon),null);
            }else {
                holder.show_all_comment.setText("查看回复 (" + topicCommentInfo.getTotalreplynum() + ")");
                holder.show_all_comment.setCompoundDrawablesWithIntrinsicBounds(null,null,mContext.getResources().getDrawable(R.mipmap.topic_reply_close_icon),null);
            }
        }else {
            holder.show_all_comment.setVisibility(View.GONE);
        }


        // Listeners are set again on every bind because a recycled row still holds listeners that
        // captured an older groupPosition.
        holder.comment_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    help.onItemGroupViewClick(view, groupPosition);

            }
        });

        holder.open_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                help.onItemGroupViewClick(view, groupPosition);
            }
        });

        holder.reply_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    help.onItemGroupViewClick(view, groupPosition);

            }
        });

        holder.show_all_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                help.onItemGroupViewClick(v, groupPosition);
            }
        });

        holder.user_photo_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               help.onItemGroupViewClick(view, groupPosition);

            }
        });

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup viewGroup) {
        ChildHolder holder;

        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_comment_list_child,null);
            holder = new ChildHolder();
            holder.user_photo_bg = convertView.findViewById(R.id.user_photo_bg);
            holder.user_photo = convertView.findViewById(R.id.user_photo);
            holder.user_name = convertView.findViewById(R.id.user_name);
            holder.send_time = convertView.findViewById(R.id.send_time);
            holder.open_content = convertView.findViewById(R.id.open_content);
            holder.comment_content = convertView.findViewById(R.id.comment_content);
            holder.reply_text = convertView.findViewById(R.id.reply_text);
            holder.show_more = convertView.findViewById(R.id.show_more);
            holder.replied_user =convertView.findViewById(R.id.replied_user);
            holder.reply = convertView.findViewById(R.id.reply);

            convertView.setTag(holder);

        }else {
            holder = (ChildHolder) convertView.getTag();
        }

        // childPosition indexes into this comment's reply list.
        TopicCommentInfo commentInfo = commentInfos.get(groupPosition);
        // Only reached when getChildrenCount is above 0, so the reply list is non-null here.
        final TopicReplyInfo replyInfo = commentInfo.getReplyList().get(childPosition);
        UserInfo userinfo = replyInfo.getUserinfo();
        final ChildHolder childHolder = holder;

        if(userinfo != null){
            if(userinfo.getGender() == 1){
                holder.user_photo_bg.setBackgroundResource(R.mipmap.user_photo_male_bg);
            }else if (userinfo.getGender() == 2){
                holder.user_photo_bg.setBackgroundResource(R.mipmap.user_photo_female_bg);
            }else {
                holder.user_photo_bg.setBackgroundResource(R.mipmap.user_photo_default_bg);
            }
            GlideHelp.downloadImage(mContext,userinfo.getAvatar(),holder.user_photo,R.mipmap.user_photo_loading_icon,R.mipmap.user_photo_loading_icon);
            holder.user_name.setText(TextUtils.nullStrToStr(userinfo.getNickname(),userinfo.getUsername()));
        }else {
            holder.user_photo_bg.setBackgroundResource(R.mipmap.user_photo_default_bg);
            holder.user_name.setText("");
            holder.user_photo.setImageResource(R.mipmap.user_photo_loading_icon);
        }

        holder.send_time.setText(DateUtils.getPhotoTime(replyInfo.getReplytime()));

        holder.comment_content.setText(replyInfo.getReplycontent());

        // Same collapse and measure logic as the group row, applied to the reply and storing its
        // result on the TopicReplyInfo.
        if(!replyInfo.isOpenDetail()) {
            holder.comment_content.setMaxLines(3);
            holder.open_content.setText("展开更多回复");
            holder.open_content.setCompoundDrawablesWithIntrinsicBounds(null,null,mContext.getResources().getDrawable(R.mipmap.topic_reply_close_icon),null);
            if (!replyInfo.isNeedOpen()) {
                holder.comment_content.post(new Runnable() {
                    @Override
                    public void run() {
                        Layout layout = childHolder.comment_content.getLayout();
                        if(layout != null){
                            int lines = layout.getLineCount();
                            if(lines > 0){
                                if(layout.getEllipsisCount(lines-1) > 0){
                                    replyInfo.setNeedOpen(true);
                                    childHolder.open_content.setVisibility(View.VISIBLE);
                                }else {
                                    childHolder.open_content.setVisibility(View.GONE);
                                    replyInfo.setNeedOpen(false);
                                }
                            }
                        }
                    }
                });
            }else {
                holder.open_content.setVisibility(View.VISIBLE);
            }
        }else {
            holder.comment_content.setMaxLines(100);
            holder.open_content.setVisibility(View.VISIBLE);
            holder.open_content.setText("收起全部回复");
            holder.open_content.setCompoundDrawablesWithIntrinsicBounds(null,null,mContext.getResources().getDrawable(R.mipmap.topic_reply_open_icon),null);
        }

        // More replies exist than are loaded, so only the last loaded child shows the load-more
        // control: with 10 total and 3 loaded, children 0 and 1 hide it and child 2 shows it.
        if(commentInfo.getTotalreplynum() > getChildrenCount(groupPosition)){
            if(isLastChild){
                holder.show_more.setVisibility(View.VISIBLE);
            }else {
                holder.show_more.setVisibility(View.GONE);
            }
        }else {
            // All replies are loaded; only the last child of the last group keeps the control
            // INVISIBLE, which holds its space, while every other child removes it with GONE.
            if(groupPosition == getGroupCount() - 1 && isLastChild) {
                holder.show_more.setVisibility(View.INVISIBLE);
            }else {
                holder.show_more.setVisibility(View.GONE);
            }
        }

        // Reply type 1 shows the "reply" label and the name of the user being replied to, taken
        // from replierinfo; other types hide both and make sure user_name is visible again on a
        // recycled row.
        if(replyInfo.getReplytype() == 1 && replyInfo.getReplytype() == 1){
            holder.reply.setVisibility(View.VISIBLE);
            holder.replied_user.setVisibility(View.VISIBLE);
            UserInfo replierinfo = replyInfo.getReplierinfo();
            holder.replied_user.setText(TextUtils.nullStrToStr(replierinfo.getNickname(),replierinfo.getUsername()));
        }else {
            holder.user_name.setVisibility(View.VISIBLE);
            holder.reply.setVisibility(View.GONE);
            holder.replied_user.setVisibility(View.GONE);
        }

        // Each child listener passes both positions, so the callback can find the exact reply
        // through commentInfos and its reply list.
        holder.comment_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                help.onItemChildViewClick(view, groupPosition, childPosition);

            }
        });

        holder.open_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                help.onItemChildViewClick(view, groupPosition, childPosition);
            }
        });

        holder.reply_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                help.onItemChildViewClick(view, groupPosition, childPosition);
            }
        });

        holder.show_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                help.onItemChildViewClick(v, groupPosition, childPosition);
            }
        });

        holder.user_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                help.onItemChildViewClick(v, groupPosition, childPosition);
            }
        });

        holder.replied_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                help.onItemChildViewClick(v,groupPosition,childPosition);
            }
        });

        holder.user_photo_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                help.onItemChildViewClick(view, groupPosition, childPosition);

            }
        });

        return convertView;
    }


    @Override
    public boolean isChildSelectable(int i, int i1) {
        // Children are not selectable as whole rows; taps reach the callback only through the
        // subview listeners set in getChildView.
        return false;
    }

    /**
     * Cached views for a comment row, stored in the row's tag so getGroupView can skip
     * findViewById on reuse.
     */
    private class GroupHolder{
        private LinearLayout user_photo_bg;
        private CircleImageView user_photo;
        private TextView user_name;
        private TextView  send_time;
        private TextView open_content;
        private TextView comment_content;
        private TextView reply_text;
        private TextView show_all_comment;
    }

    /**
     * Cached views for a reply row; beyond the group fields it holds the load-more control and the
     * "reply"/replied-user pair.
     */
    private class ChildHolder{
        private LinearLayout user_photo_bg;
        private CircleImageView user_photo;
        private TextView user_name;
        private TextView  send_time;
        private TextView open_content;
        private TextView comment_content;
        private TextView reply_text;
        private TextView show_more;
        private TextView replied_user;
        private TextView reply;
    }
}
