/*
 * Binds UserInfo rows into a shared row layout with a follow button whose label, color, enabled
 * state and visibility depend on each user's concern status and on the logged-in user id stored in
 * shared preferences. getView reuses a Holder cached in the recycled view's tag, sets the button
 * state, then the gender frame, name, introduction and avatar, and forwards avatar and button taps
 * to the ListViewClickHelp by position. setRequestUserInfo stores the user whose list is shown; it
 * is read on every bind, so it should be set before rows are drawn or followed by a refresh.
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

public class FollowedUserListAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<UserInfo> infos;
    private ListViewClickHelp help = null;
    /**
     * User whose list is being shown; while it is null only the row's own guid decides whether the
     * follow button is hidden.
     */
    private UserInfo requestUserInfo = null;

    private int resIndex;


    public FollowedUserListAdapter(Context context,ArrayList<UserInfo> infos,ListViewClickHelp helpListener,int resIndex){
        this.mContext = context;
        this.infos = infos;
        this.help = helpListener;

        this.resIndex = resIndex;
    }

    @Override
    public int getCount() {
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
    public View getView(int position, View convertView, ViewGroup parent) {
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
        UserInfo userInfo = infos.get(position);
        // Concern status 1 gives a disabled gray already-followed label; any other value gives an
        // enabled follow label. The visibility set in either branch is always replaced by the
        // check below, so only text, color and enabled state survive from here.
        if(userInfo.getConcernStatus()==1){
            holder.follow_user.setVisibility(View.GONE);
            holder.follow_user.setEnabled(false);
            holder.follow_user.setText("已关注");
            holder.follow_user.setTextColor(ContextCompat.getColor(mContext,R.color.gray_99));
        }else{
            holder.follow_user.setVisibility(View.VISIBLE);
            holder.follow_user.setEnabled(true);
            holder.follow_user.setText(" 关 注 ");
            holder.follow_user.setTextColor(ContextCompat.getColor(mContext,R.color.gray_33));
        }
        // INVISIBLE hides the button but keeps its space. It is hidden on the logged-in user's own
        // row, and on every row when the shown list belongs to the logged-in user. Example: with
        // user_id stored as u1, a row for u1 hides it, and a row for u2 hides it only if
        // requestUserInfo's guid is u1.
        if(userInfo.getGuid().equals(SharedPreferenceUtil.getStringFromSp("user_id"))){
            holder.follow_user.setVisibility(View.INVISIBLE);
        }else{
            if(requestUserInfo!=null&&requestUserInfo.getGuid().equals(SharedPreferenceUtil.getStringFromSp("user_id"))){
                holder.follow_user.setVisibility(View.INVISIBLE);
            }else{
                holder.follow_user.setVisibility(View.VISIBLE);
            }
        }
        // Gender 1 gives the male frame, 2 the female frame, anything else the default frame; each
        // branch sets one so recycled rows are reset.
        if(userInfo.getGender()==1){
            holder.user_photo_bg.setBackgroundResource(R.mipmap.user_photo_male_bg);
        }else if(userInfo.getGender()==2){
            holder.user_photo_bg.setBackgroundResource(R.mipmap.user_photo_female_bg);
        }else{
            holder.user_photo_bg.setBackgroundResource(R.mipmap.user_photo_default_bg);
        }
        holder.user_name.setText(userInfo.getNickname());
        // The fixed slogan is passed to nullStrToStr as the fallback for the user's introduction.
        holder.user_content.setText(TextUtils.nullStrToStr(userInfo.getIntroduction(),"我就是我，颜色不一样的烟火~"));
        GlideHelp.downloadImage(mContext,userInfo.getAvatar(),holder.user_photo,R.mipmap.user_photo_loading_icon,R.mipmap.user_photo_loading_icon);
        // The listeners are rebuilt each bind so a recycled row reports its current position.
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

    /**
     * Setting this refreshes nothing by itself; visible rows use the new value only on their next
     * getView.
     */
    public void setRequestUserInfo(UserInfo requestUserInfo) {
        this.requestUserInfo = requestUserInfo;
    }

    private class Holder{
        private LinearLayout user_photo_bg; // 用户图像背景
        private CircleImageView user_photo; // 用户图像
        private TextView follow_user; // 关注
        private TextView user_name; // 用户名
        private TextView user_content; // 用户简介


    }
}
