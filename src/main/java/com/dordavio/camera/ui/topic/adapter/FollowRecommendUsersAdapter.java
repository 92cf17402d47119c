/*
 * Shows recommended users in a RecyclerView, or a single refresh placeholder row when the user
 * list is empty. setUserInfos must be called before the RecyclerView first asks for a count or
 * view type, because both read userInfos directly. Each bind reloads the background, avatar and
 * topic-cover images only when their URL differs from the one stored in the view's tag, and it
 * resets the follow button, texts and cover slots. Every click, whether on the cover, the follow
 * button, the remove icon or the placeholder's refresh text, goes to one IRecommendUserItemClicked
 * listener with the view and position.
 */
package com.dordavio.camera.ui.topic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.makeramen.roundedimageview.RoundedImageView;
import com.dordavio.camera.R;
import com.dordavio.camera.net.GlideHelp;
import com.dordavio.camera.ui.user.model.UserInfo;
import com.dordavio.camera.ui.view.CircleImageView;
import com.dordavio.camera.utils.TextUtils;

import java.util.ArrayList;

public class FollowRecommendUsersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * One listener for every clickable view in both row kinds. Each click handler reads this field
     * when the click happens, so a listener set after the rows exist still gets later clicks, and
     * null makes clicks do nothing.
     */
    private FollowListAdapter.IRecommendUserItemClicked itemClicked;
    private Context mContext;
    /**
     * Held by reference and set only through setUserInfos, so it stays null until then. The
     * caller's later changes to the list show only after a redraw is requested.
     */
    private ArrayList<UserInfo> userInfos;

    /**
     * TYPE_NODATE is returned for every position while the list is empty, and getItemCount then
     * reports 1, so exactly one placeholder row is drawn.
     */
    public static final int TYPE_NODATE = 1;
    public static final int TYPE_RECOMMEND_USER = 2;

    public FollowRecommendUsersAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on whether the list is empty, never on position, so user rows and
        // the placeholder never appear together.
        if (userInfos.isEmpty()){
            return TYPE_NODATE;
        }
        return TYPE_RECOMMEND_USER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        switch (viewType) {
            case TYPE_RECOMMEND_USER:
                itemView = LayoutInflater.from(mContext).inflate(R.layout.item_follow_comment_users,
                        parent, false);
                return new CommendUserHolder(itemView);
            case TYPE_NODATE:
                itemView = LayoutInflater.from(mContext).inflate(R.layout.item_home_recommend_list_empty,
                        parent, false);
                return new EmptyHolder(itemView);
        }
        // getItemViewType only produces the two constants above, so this return is reached only
        // for some other type value.
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Forces every bound row, the placeholder included, to wrap its content whatever height
        // its layout params held before this bind.
        holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Placeholder rows have nothing to bind, because their click handler is attached once in
        // the EmptyHolder constructor.
        if (holder instanceof CommendUserHolder){
            showRecommendUserInfos((CommendUserHolder)holder,position);
        }
    }

    private void showRecommendUserInfos(CommendUserHolder holder, final int position){
        UserInfo userInfo = userInfos.get(position);

        // The tag stored under the view's own id keeps the URL last requested for that view. A
        // recycled holder bound to the same URL skips a second Glide request, and a different URL
        // starts a new load and replaces the tag. getBgimage and getAvatar must be non-null,
        // because equals is called on them.
        if (!userInfo.getBgimage().equals(holder.user_cover.getTag(R.id.user_cover))){
            GlideHelp.downloadImage(mContext, userInfo.getBgimage(),holder.user_cover,
                    R.mipmap.user_center_default_bg,R.mipmap.user_center_default_bg);
            holder.user_cover.setTag(R.id.user_cover,userInfo.getBgimage());
        }
        if (!userInfo.getAvatar().equals(holder.user_photo.getTag(R.id.user_photo))){
            GlideHelp.downloadImage(mContext, userInfo.getAvatar(),holder.user_photo,
                    R.mipmap.user_center_default_bg,R.mipmap.user_center_default_bg);
            holder.user_photo.setTag(R.id.user_photo,userInfo.getAvatar());
        }

        // Status 1 shows the followed label and disables the button so it cannot be tapped again.
        // Any other value shows the follow label and enables the button, which matters when a
        // recycled holder was disabled for a previous user.
        if (userInfo.getConcernStatus() == 1){
            holder.follow_user.setText("已关注");
            holder.follow_user.setEnabled(false);
        } else {
            holder.follow_user.setText("关 注");
            holder.follow_user.setEnabled(true);
        }
        holder.user_nick.setText(userInfo.getNickname());
        holder.user_profession.setText(TextUtils.nullStrToStr(userInfo.getProfession(),"职业未设置"));

        // Only types 1 to 4 have a label. Other values clear the text on user_type.
        switch (userInfo.getRecommendType()) {
            case 1:
                holder.user_type.setText("通讯录好友");
                break;
            case 2:
                holder.user_type.setText("周边用户");
                break;
            case 3:
                holder.user_type.setText("新注册用户");
                break;
            case 4:
                holder.user_type.setText("热门用户");
                break;
            default:
                holder.user_type.setText("");
                break;
        }

        // vTopicCover is read as a JSON array of image URLs. If parsing gives null, the whole
        // cover strip is hidden below.
        ArrayList<String> userCovers = (ArrayList<String>) JSON.parseArray(userInfo.getvTopicCover(), String.class);
        if (userCovers != null){
            // All three slots are hidden first so a recycled holder keeps no slot from the
            // previous user, and the switch then shows only as many as there are URLs. A list of 0
            // or more than 3 URLs leaves a visible strip with all three slots hidden.
            holder.topic_covers.setVisibility(View.VISIBLE);
            holder.left_cover.setVisibility(View.INVISIBLE);
            holder.right_cover.setVisibility(View.INVISIBLE);
            holder.center_cover.setVisibility(View.INVISIBLE);
            switch (userCovers.size()){
                // One URL goes to the centre slot only.
                case 1:
                    holder.center_cover.setVisibility(View.VISIBLE);
                    if (!userCovers.get(0).equals(holder.center_cover.getTag(R.id.center_cover))){
                        GlideHelp.downloadImage(mContext,userCovers.get(0),holder.center_cover,
                                R.mipmap.circle_cover_frend_default_bg,R.mipmap.circle_cover_frend_default_bg);
                        holder.center_cover.setTag(R.id.center_cover,userCovers.get(0));
                    }
                    break;
                // Two URLs: index 0 goes to the centre slot and index 1 to the left slot, and the
                // right slot stays hidden.
                case 2:
                    holder.center_cover.setVisibility(View.VISIBLE);
                    if (!userCovers.get(0).equals(holder.center_cover.getTag(R.id.center_cover))){
                        GlideHelp.downloadImage(mContext,userCovers.get(0),holder.center_cover,
                                R.mipmap.circle_cover_frend_default_bg,R.mipmap.circle_cover_frend_default_bg);
                        holder.center_cover.setTag(R.id.center_cover,userCovers.get(0));
                    }
                    holder.left_cover.setVisibility(View.VISIBLE);
                    if (!userCovers.get(1).equals(holder.left_cover.getTag(R.id.left_cover))){
                        GlideHelp.downloadImage(mContext,userCovers.get(1),holder.left_cover,
                                R.mipmap.circle_cover_frend_default_bg,R.mipmap.circle_cover_frend_default_bg);
                        holder.left_cover.setTag(R.id.left_cover,userCovers.get(1));
                    }
                    break;
                // Three URLs: index 0 goes to the centre slot, index 1 to the left slot and index
                // 2 to the right slot.
                case 3:
                    holder.right_cover.setVisibility(View.VISIBLE);
                    if (!userCovers.get(2).equals(holder.right_cover.getTag(R.id.right_cover))){
                        GlideHelp.downloadImage(mContext,userCovers.get(2),holder.right_cover,
                                R.mipmap.circle_cover_frend_default_bg,R.mipmap.circle_cover_frend_default_bg);
                        holder.right_cover.setTag(R.id.right_cover,userCovers.get(2));
                    }
                    holder.left_cover.setVisibility(View.VISIBLE);
                    if (!userCovers.get(1).equals(holder.left_cover.getTag(R.id.left_cover))){
                        GlideHelp.downloadImage(mContext,userCovers.get(1),holder.left_cover,
                                R.mipmap.circle_cover_frend_default_bg,R.mipmap.circle_cover_frend_default_bg);
                        holder.left_cover.setTag(R.id.left_cover,userCovers.get(1));
                    }
                    holder.center_cover.setVisibility(View.VISIBLE);
                    if (!userCovers.get(0).equals(holder.center_cover.getTag(R.id.center_cover))){
                        GlideHelp.downloadImage(mContext,userCovers.get(0),holder.center_cover,
                                R.mipmap.circle_cover_frend_default_bg,R.mipmap.circle_cover_frend_default_bg);
                        holder.center_cover.setTag(R.id.center_cover,userCovers.get(0));
                    }
                    break;
            }
        }else {
            // INVISIBLE rather than GONE keeps the strip's space, so rows with and without covers
            // have the same layout.
            holder.topic_covers.setVisibility(View.INVISIBLE);
        }

        // All three listeners are replaced on each bind, so they capture the current position. The
        // receiver tells a cover tap, follow tap or remove tap apart only by the view v it is
        // passed.
        holder.user_cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClicked != null)
                    itemClicked.recommendUserItemClicked(v,position);
            }
        });
        holder.follow_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClicked != null)
                    itemClicked.recommendUserItemClicked(v,position);
            }
        });
        holder.move_commend_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClicked != null)
                    itemClicked.recommendUserItemClicked(v,position);
            }
        });
    }


    @Override
    public int getItemCount() {
        // An empty list still yields one row, the placeholder, and a list of n users yields n
        // rows.
        return userInfos.isEmpty()?1:userInfos.size();
    }


    /**
     * Looks up the row's child views once per created row, so binds only set their contents.
     */
    private class CommendUserHolder extends RecyclerView.ViewHolder{

        private RoundedImageView user_cover;
        private LinearLayout parent_layout;
        private LinearLayout topic_covers;
        private CircleImageView user_photo;
        private ImageView move_commend_user;
        private TextView user_nick;
        private TextView user_profession;
        private TextView user_type;
        private ImageView left_cover;
        private ImageView center_cover;
        private ImageView right_cover;
        private TextView follow_user;


        public CommendUserHolder(View itemView) {
            super(itemView);
            parent_layout = itemView.findViewById(R.id.parent_layout);
            topic_covers = itemView.findViewById(R.id.topic_covers);
            user_cover = itemView.findViewById(R.id.user_cover);
            user_photo = itemView.findViewById(R.id.user_photo);
            move_commend_user = itemView.findViewById(R.id.move_commend_user);
            user_nick = itemView.findViewById(R.id.user_nick);
            user_profession =  itemView.findViewById(R.id.user_profession);
            user_type = itemView.findViewById(R.id.user_type);
            left_cover = itemView.findViewById(R.id.left_cover);
            center_cover = itemView.findViewById(R.id.center_cover);
            right_cover = itemView.findViewById(R.id.right_cover);
            follow_user = itemView.findViewById(R.id.follow_user);
        }
    }

    /**
     * The placeholder's refresh text reports position 0 through the same callback as user rows.
     * Because user rows never exist at the same time, the receiver separates a refresh tap from a
     * first-row tap by the view v.
     */
    public class EmptyHolder extends RecyclerView.ViewHolder{

        private TextView refresh_text;
        public EmptyHolder(View itemView) {
            super(itemView);
            refresh_text = itemView.findViewById(R.id.refresh_text);
            refresh_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClicked != null){
                        itemClicked.recommendUserItemClicked(v,0);
                    }
                }
            });
        }
    }

    /**
     * Replaces the list reference and redraws every row, which also switches between the
     * placeholder and user rows when the list becomes empty or non-empty.
     */
    public void setUserInfos(ArrayList<UserInfo> userInfos) {
        this.userInfos = userInfos;
        notifyDataSetChanged();
    }

    /**
     * Can be called at any time, because click handlers read the field when the click happens and
     * do not capture it at bind time.
     */
    public void setItemClicked(FollowListAdapter.IRecommendUserItemClicked itemClicked) {
        this.itemClicked = itemClicked;
    }
}
