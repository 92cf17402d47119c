/*
 * Binds UserInfo rows into the shared followed-user row layout, showing each user's nickname, a
 * contact line built from the real name or username, and a follow button. getView reuses a Holder
 * cached in the row's tag, hides the button on the logged-in user's own row, and otherwise shows
 * it as an enabled follow label or a disabled followed label. The avatar is fetched only when its
 * URL differs from the one tagged on the image view, and avatar and button taps go to the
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

import androidx.core.content.ContextCompat;

import com.dordavio.camera.R;
import com.dordavio.camera.net.GlideHelp;
import com.dordavio.camera.ui.user.model.UserInfo;
import com.dordavio.camera.ui.view.CircleImageView;
import com.dordavio.camera.ui.view.listview.ListViewClickHelp;
import com.dordavio.camera.utils.SharedPreferenceUtil;
import com.dordavio.camera.utils.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class JoinContactsAdapter extends BaseAdapter {
   /**
    * Kept by reference to the list passed in, so its size and contents drive every row.
    */
   private List<UserInfo> userInfos;
    private Context mContext;
    private ListViewClickHelp clickHelp;

    public JoinContactsAdapter(Context context,ArrayList<UserInfo> userInfos,ListViewClickHelp clickHelp){
        this.mContext = context;
        this.userInfos = userInfos;
        this.clickHelp = clickHelp;
    }

    private class Holder{
        private LinearLayout user_photo_bg; // 用户图像背景
        private CircleImageView user_photo; // 用户图像
        private TextView follow_user; // 关注
        private TextView user_name; // 用户名
        private TextView user_content; // 用户简介
    }

    @Override
    public int getCount() {
        return userInfos.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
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

        // Only the row's own guid is compared with the stored user_id here; when the button is
        // shown, text, color and enabled state are set in both branches so a recycled row never
        // keeps stale values.
        if(userInfo.getGuid().equals(SharedPreferenceUtil.getStringFromSp("user_id"))){
            holder.follow_user.setVisibility(View.INVISIBLE);
        }else{
            holder.follow_user.setVisibility(View.VISIBLE);
            if(userInfo.getConcernStatus()==1){ // 只显示已关注
                holder.follow_user.setEnabled(false);
                holder.follow_user.setText("已关注");
                holder.follow_user.setTextColor(ContextCompat.getColor(mContext,R.color.gray_99));
            }else{
                // Not-yet-followed rows use white text; followed rows use gray and are disabled,
                // so a disabled button does not fire its click listener.
                holder.follow_user.setEnabled(true);
                holder.follow_user.setText(" 关 注 ");
                holder.follow_user.setTextColor(ContextCompat.getColor(mContext,R.color.white));
            }
        }

        if(userInfo.getGender()==1){
                holder.user_photo_bg.setBackgroundResource(R.mipmap.user_photo_male_bg);
        }else if(userInfo.getGender()==2){
            holder.user_photo_bg.setBackgroundResource(R.mipmap.user_photo_female_bg);
        }else{
            holder.user_photo_bg.setBackgroundResource(R.mipmap.user_photo_default_bg);
        }
        holder.user_name.setText(userInfo.getNickname());
        // The contact line prefixes the real name, with the username passed to nullStrToStr as its
        // fallback.
        holder.user_content.setText("联系人："+ TextUtils.nullStrToStr(userInfo.getRealname(),userInfo.getUsername()));
        // The image view's tag under R.id.user_photo remembers the last URL requested for it, so
        // rebinding a row whose avatar URL is unchanged skips another GlideHelp call; a different
        // URL starts a download and updates the tag.
        if(!userInfo.getAvatar().equals(holder.user_photo.getTag(R.id.user_photo))){
            GlideHelp.downloadImage(mContext,userInfo.getAvatar(),holder.user_photo,R.mipmap.user_photo_loading_icon,R.mipmap.user_photo_loading_icon);
            holder.user_photo.setTag(R.id.user_photo,userInfo.getAvatar());
        }
        // Both taps pass the same position; the receiver tells the avatar and the follow button
        // apart by the clicked view.
        holder.user_photo_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickHelp.onItemChildViewClick(view,position);
            }
        });
        holder.follow_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickHelp.onItemChildViewClick(view,position);
            }
        });
        return convertView;
    }
}
