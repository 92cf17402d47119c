/*
 * Lays out video search results two per row, left and right. Each half shows a cover, the owner's
 * avatar and nickname, and a count. Row r shows items 2r and 2r+1, so getCount rounds the item
 * count up to whole rows, and the click listeners map each half back to its item index. The
 * resIndex given at construction decides whether the count is the like sum, with a liked or
 * unliked icon, or the play sum. An image load is skipped when the view's tag already holds the
 * same URL, so rebinding a recycled row does not restart downloads.
 */
package com.dordavio.camera.ui.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.dordavio.camera.R;
import com.dordavio.camera.net.GlideHelp;
import com.dordavio.camera.ui.topic.model.TopicInfo;
import com.dordavio.camera.ui.view.CircleImageView;
import com.dordavio.camera.ui.view.listview.ListViewClickHelp;

import java.util.ArrayList;

public class SearchVideoAdapter extends BaseAdapter {

    /** 视频封面上显示点赞数 */
    public static final int RES_SHOW_LIKESUM = 1;
    /** 视频封面上显示播放数 */
    public static final int RES_SHOW_PLAYSUM = 2;

    private Context mContext;
    private ArrayList<TopicInfo> infos;
    private ListViewClickHelp help;
    /**
     * Only compared against RES_SHOW_LIKESUM, so any other value, not just RES_SHOW_PLAYSUM, shows
     * play counts.
     */
    private int resIndex; // 资源索引 点赞数 或 播放数

    public SearchVideoAdapter(Context context, ArrayList<TopicInfo> infos, int resIndex, ListViewClickHelp help) {
        this.mContext = context;
        this.infos = infos;
        this.help = help;
        this.resIndex = resIndex;
    }

    @Override
    public int getCount() {

        // This is the ceiling of size over two: 5 items give 2 + 1 = 3 rows, 4 items give 2 rows,
        // and an empty list gives 0.
        return infos.size()/2 + infos.size()%2;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Holder holder = null;
        if(convertView == null){

            // Passing the parent with attachToRoot false keeps the root's XML layout params while
            // leaving the ListView to attach the row.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_video,parent,false);
            holder = new Holder();
            holder.video_cover_left = (RoundedImageView) convertView.findViewById(R.id.video_cover_left);
            holder.user_photo_left = (CircleImageView) convertView.findViewById(R.id.user_photo_left);
            holder.like_count_left = (TextView) convertView.findViewById(R.id.like_count_left);
            holder.user_name_left = (TextView) convertView.findViewById(R.id.user_name_left);
            holder.video_cover_right = (RoundedImageView) convertView.findViewById(R.id.video_cover_right);
            holder.user_photo_right = (CircleImageView) convertView.findViewById(R.id.user_photo_right);
            holder.like_count_right = (TextView) convertView.findViewById(R.id.like_count_right);
            holder.user_name_right = (TextView) convertView.findViewById(R.id.user_name_right);
            holder.right_layout = (LinearLayout) convertView.findViewById(R.id.right_layout);
            holder.left_layout = (LinearLayout) convertView.findViewById(R.id.left_layout);
            convertView.setTag(holder);
        }else {

            holder = (Holder) convertView.getTag();
        }

        // Only the last row can lack a right item. With 5 items, row 2 holds item 4 alone.
        if (position == getCount()-1){
            if (infos.size()%2 == 1) {

                // INVISIBLE rather than GONE keeps the left half at its usual width.
                holder.right_layout.setVisibility(View.INVISIBLE);
                showLeftTopicInfos(position, holder);
            } else {

                holder.right_layout.setVisibility(View.VISIBLE);
                showLeftTopicInfos(position, holder);
                showRightTopicInfos(position,holder);
            }
        }else{

            // Rows before the last always have both items. The right half is made visible again
            // here in case this view was recycled from an odd last row.
            holder.right_layout.setVisibility(View.VISIBLE);
            showLeftTopicInfos(position, holder);
            showRightTopicInfos(position, holder);
        }

        // Listeners are set on every bind so that recycled rows report current indexes. At
        // position 2, the left half reports item 4 and the right half reports item 5.
        holder.left_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                help.onItemChildViewClick(v,position*2);
            }
        });

        holder.right_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                help.onItemChildViewClick(v,position*2 + 1);
            }
        });

        // The count text reports the same index as its half, so the helper must tell a count tap
        // from a card tap by the view passed in.
        holder.like_count_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                help.onItemChildViewClick(v,position*2);

            }
        });

        holder.like_count_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                help.onItemChildViewClick(v,position*2 + 1);
            }
        });

        return convertView;
    }

    private void showLeftTopicInfos(int position, Holder holder){

        // Gets the left item of the row. The bound check returns without touching the views when
        // the index is past the list.
        int index = position * 2;

        if (index >= infos.size()){
            return;
        }

        TopicInfo info = infos.get(index);
        // A null entry leaves this half showing whatever it was last bound to.
        if (null == info){

            return;
        }

        // The tag, keyed by the view's own id, remembers the cover URL last requested for this
        // view, so the same URL is not loaded again on rebind. setTag(int, Object) needs a
        // resource id as its key, and the view id provides one. A null cover would throw on
        // equals.
        if (!info.getCover().equals(holder.video_cover_left.getTag(R.id.video_cover_left))) {

            GlideHelp.downloadImage(mContext, info.getCover(), holder.video_cover_left
                    , R.mipmap.album_cover_loading_image, R.mipmap.album_cover_loading_image);
            holder.video_cover_left.setTag(R.id.video_cover_left, info.getCover());
        }

        // The avatar uses the same URL caching, so the owner and its avatar must be non-null.
        if (!info.getOwner().getAvatar().equals(holder.user_photo_left.getTag(R.id.user_photo_left))) {

            GlideHelp.downloadImage(mContext, info.getOwner().getAvatar(), holder.user_photo_left
                    , R.mipmap.home_user_photo_default, R.mipmap.home_user_photo_default);
            holder.user_photo_left.setTag(R.id.user_photo_left, info.getOwner().getAvatar());
        }
        holder.user_name_left.setText(info.getOwner().getNickname());

        // Like mode shows the like sum, with the liked icon when likestatus is 1 and the default
        // icon otherwise, placed to the left of the text.
        if (resIndex == RES_SHOW_LIKESUM){

            holder.like_count_left.setText(String.valueOf(info.getTopicLikeSum()));
            if (1 == info.getLikestatus()) {
                holder.like_count_left.setCompoundDrawablesWithIntrinsicBounds(
                        mContext.getResources().getDrawable(R.mipmap.topic_liked_icon)
                        , null, null, null);
            }else {
                holder.like_count_left.setCompoundDrawablesWithIntrinsicBounds(
                        mContext.getResources().getDrawable(R.mipmap.topic_liked_default_icon)
                        , null, null, null);
            }
        }else{

            // Play mode shows the play sum with a fixed icon, reusing the like_count view.
            holder.like_count_left.setText(String.valueOf(info.getPlaySum()));
            holder.like_count_left.setCompoundDrawablesWithIntrinsicBounds(
                    mContext.getResources().getDrawable(R.mipmap.music_status_stop_icon)
                    ,null,null,null);
        }
    }

    private void showRightTopicInfos(int position, Holder holder){

        // Gets the right item, one index past the left: row 1 shows index 3. Returns early when
        // the index is past the list.
        int index = position * 2 + 1;

        if (index >= infos.size()){
            return;
        }
        TopicInfo info = infos.get(index);

        if (null == info){

            return;
        }

        // As on the left side, the cover and avatar loads are skipped when the tag already matches
        // the URL.
        if (!info.getCover().equals(holder.video_cover_right.getTag(R.id.video_cover_right))){

            GlideHelp.downloadImage(mContext,info.getCover(),holder.video_cover_right
                    ,R.mipmap.album_cover_loading_image,R.mipmap.album_cover_loading_image);
            holder.video_cover_right.setTag(R.id.video_cover_right,info.getCover());
        }
        if (!info.getOwner().getAvatar().equals(holder.user_photo_right.getTag(R.id.user_photo_right))){

            GlideHelp.downloadImage(mContext,info.getOwner().getAvatar(),holder.user_photo_right
                    ,R.mipmap.home_user_photo_default,R.mipmap.home_user_photo_default);

            holder.user_photo_right.setTag(R.id.user_photo_right,info.getOwner().getAvatar());
        }
        holder.user_name_right.setText(info.getOwner().getNickname());

        // The count and icon follow the same resIndex rules as the left half.
        if (resIndex == RES_SHOW_LIKESUM){

            holder.like_count_right.setText(String.valueOf(info.getTopicLikeSum()));
            if (1 == info.getLikestatus()){

                holder.like_count_right.setCompoundDrawablesWithIntrinsicBounds(
                        mContext.getResources().getDrawable(R.mipmap.topic_liked_icon)
                        ,null,null,null);
            }else{

                holder.like_count_right.setCompoundDrawablesWithIntrinsicBounds(
                        mContext.getResources().getDrawable(R.mipmap.topic_liked_default_icon)
                        ,null,null,null);
            }
        }else{

            holder.like_count_right.setText(String.valueOf(info.getPlaySum()));

            holder.like_count_right.setCompoundDrawablesWithIntrinsicBounds(
                    mContext.getResources().getDrawable(R.mipmap.music_status_stop_icon)
                    ,null,null,null);
        }
    }

    private class Holder{

        private LinearLayout left_layout, right_layout;
        private CircleImageView user_photo_left, user_photo_right;
        private RoundedImageView video_cover_left, video_cover_right;
        private TextView user_name_left, like_count_left, user_name_right, like_count_right;
    }
}
