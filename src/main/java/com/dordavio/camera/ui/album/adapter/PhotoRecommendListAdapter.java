/*
 * Binds the comment rows under a photo: for each PhotoRecommendInfo it shows the author's name and
 * avatar, the comment text, a formatted time and a place. Rows whose replytype is not "0" also
 * show a label naming the user being replied to. A tap on the reply text goes to the
 * ListViewClickHelp, and a long press on the whole row goes to the ListViewLongClickHelp, each
 * with the row position.
 */
package com.dordavio.camera.ui.album.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordavio.camera.R;
import com.dordavio.camera.net.GlideHelp;
import com.dordavio.camera.ui.album.model.PhotoRecommendInfo;
import com.dordavio.camera.ui.view.listview.ListViewClickHelp;
import com.dordavio.camera.ui.view.listview.ListViewLongClickHelp;
import com.dordavio.camera.utils.DateUtils;
import com.dordavio.camera.utils.TextUtils;

import java.util.ArrayList;

public class PhotoRecommendListAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<PhotoRecommendInfo> infos;
    private ListViewClickHelp help;
    private ListViewLongClickHelp longClickHelp;

    public PhotoRecommendListAdapter(Context context, ArrayList<PhotoRecommendInfo> infos, ListViewClickHelp help, ListViewLongClickHelp longClickHelp) {
        this.mContext = context;
        this.infos = infos;
        this.help = help;
        this.longClickHelp = longClickHelp;
    }

    @Override
    public int getCount() {
        // The list must be non-null here, or the count call throws.
        return infos.size();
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
        Holder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_photo_detail_commend_item, null);
            holder = new Holder();
            holder.user_photo = (ImageView) convertView.findViewById(R.id.user_photo);
            holder.user_name = (TextView) convertView.findViewById(R.id.user_name);
            holder.reply_text = (TextView) convertView.findViewById(R.id.reply_text);
            holder.recommend_text = (TextView) convertView.findViewById(R.id.recommend_text);
            holder.recommend_time = (TextView) convertView.findViewById(R.id.recommend_time);
            holder.recommend_street = (TextView) convertView.findViewById(R.id.recommend_street);
            holder.reply_name = (TextView) convertView.findViewById(R.id.reply_name);
            holder.parent_layout = (LinearLayout) convertView.findViewById(R.id.parent_layout);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        PhotoRecommendInfo info = infos.get(position);
        // replytype is compared as a string. "0" marks a top-level comment, and any other value,
        // including null, takes the reply branch. For example, "1" shows the reply label.
        if (String.valueOf(0).equals(info.getReplytype())) {
            holder.user_name.setText(TextUtils.nullStrToStr(info.getNickname(), info.getUsername()));
            GlideHelp.downloadImage(mContext, info.getAvatar(), holder.user_photo, R.mipmap.user_photo_loading_image, R.mipmap.user_photo_loading_image);
            // Visibility is set in both branches because a recycled row keeps whatever state its
            // previous item left.
            holder.reply_name.setVisibility(View.GONE);
        } else {
            holder.user_name.setText(TextUtils.nullStrToStr(info.getNickname(), info.getUsername()));
            holder.reply_name.setVisibility(View.VISIBLE);
            // The label is the literal 回复 followed by the replied-to user's nickname or username,
            // as chosen by nullStrToStr.
            holder.reply_name.setText("回复" + TextUtils.nullStrToStr(info.getReplyNickname(), info.getReplyUsername()));
            GlideHelp.downloadImage(mContext, info.getAvatar(), holder.user_photo, R.mipmap.user_photo_loading_image, R.mipmap.user_photo_loading_image);
        }
        holder.recommend_text.setText(info.getReplycontent());
        holder.recommend_time.setText(DateUtils.getPhotoRecommendTime(info.getReplytime()));
        // String concatenation writes a null city as the text "null"; the district part goes
        // through nullStrToStr with an empty fallback.
        holder.recommend_street.setText(info.getCity() + TextUtils.nullStrToStr(info.getDistrict(), ""));

        // Rebound on each getView so the position captured by the listener is the current row's.
        holder.reply_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                help.onItemChildViewClick(v, position);
            }
        });

        holder.parent_layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                longClickHelp.onItemChildViewLongClick(v, position);
                // Returning true consumes the long press, so no ordinary click fires on
                // parent_layout after it.
                return true;
            }
        });

        return convertView;
    }

    /**
     * Caches one row's child views; it is stored as the row's tag so recycled rows skip the
     * findViewById lookups.
     */
    private class Holder {
        private TextView reply_name;
        private TextView reply_text;
        private ImageView user_photo;
        private TextView user_name;
        private TextView recommend_text;
        private TextView recommend_time;
        private TextView recommend_street;
        private LinearLayout parent_layout;
    }

}
