/*
 * Binds a list of UserInfo rows into the shared followed-user row layout for a block list, where
 * the action button reads as removal instead of follow. getView inflates a row only when no
 * recycled view is given, caches its child views in a Holder stored as the view tag, and rebinds
 * those views on every call. Taps on the avatar frame and on the action button both go to the
 * ListViewClickHelp with the row position.
 */
package com.dordavio.camera.ui.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordavio.camera.R;
import com.dordavio.camera.net.GlideHelp;
import com.dordavio.camera.ui.user.model.UserInfo;
import com.dordavio.camera.ui.view.CircleImageView;
import com.dordavio.camera.ui.view.listview.ListViewClickHelp;
import com.dordavio.camera.utils.TextUtils;

import java.util.ArrayList;

public class BlackListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference to the caller's list, which decides getCount and every bound row, so
     * changes to it show only after the adapter is told to refresh.
     */
    private ArrayList<UserInfo> userInfos;
    private ListViewClickHelp help;

    public BlackListAdapter(Context context,ArrayList<UserInfo> userInfos,ListViewClickHelp help){
        this.mContext = context;
        this.userInfos = userInfos;
        this.help = help;
    }

    @Override
    public int getCount() {
        return userInfos.size();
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
        // A null convertView means no recycled row is available; otherwise the Holder saved in its
        // tag is reused, so the findViewById lookups run once per row view.
        Holder holder = null;
        if(convertView==null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_followed_user_list,null);
            holder = new Holder();
            holder.user_photo_bg = (LinearLayout)convertView.findViewById(R.id.user_photo_bg);
            holder.user_photo = (CircleImageView)convertView.findViewById(R.id.user_photo);
            holder.follow_user = (TextView)convertView.findViewById(R.id.follow_user);
            holder.user_name = (TextView)convertView.findViewById(R.id.user_name);
            holder.user_content = (TextView)convertView.findViewById(R.id.user_content);
            convertView.setTag(holder);
        }else{
            holder = (Holder)convertView.getTag();
        }
        UserInfo userInfo = userInfos.get(position);
        // Gender 1 picks the male frame, 2 the female frame, and any other value, such as 0, the
        // default frame; every branch sets a background so a recycled row never keeps the previous
        // user's frame.
        if(userInfo.getGender()==1){
            holder.user_photo_bg.setBackgroundResource(R.mipmap.user_photo_male_bg);
        }else if(userInfo.getGender()==2){
            holder.user_photo_bg.setBackgroundResource(R.mipmap.user_photo_female_bg);
        }else{
            holder.user_photo_bg.setBackgroundResource(R.mipmap.user_photo_default_bg);
        }
        holder.user_name.setText(userInfo.getNickname());
        holder.user_content.setText(TextUtils.nullStrToStr(userInfo.getIntroduction(),"我就是我，颜色不一样的烟火~"));
        GlideHelp.downloadImage(mContext,userInfo.getAvatar(),holder.user_photo,R.mipmap.user_photo_loading_icon,R.mipmap.user_photo_loading_icon);
        // The layout is shared with the followed-user list, so the label and background are
        // overwritten on every bind to turn its follow button into a remove button.
        holder.follow_user.setText("移出");
        holder.follow_user.setBackgroundResource(R.drawable.black_list_delete_text_bg);
        // Both listeners send the same position, so the receiver tells the avatar tap from the
        // remove tap by the clicked view.
        holder.user_photo_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                help.onItemChildViewClick(view,position);
            }
        });
        holder.follow_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                help.onItemChildViewClick(view,position);
            }
        });
        return convertView;
    }

    private class Holder {
        private LinearLayout user_photo_bg; // 用户图像背景
        private CircleImageView user_photo; // 用户图像
        private TextView follow_user; // 关注
        private TextView user_name; // 用户名
        private TextView user_content; // 用户简介
    }
}
