/*
 * Shows circle members as rows with an avatar, a name, an intro, a creator mark and one trailing
 * control that depends on the mode. In operation mode the control is a check icon that shows each
 * member's isChecked state; otherwise it is a follow button that reflects getConcernStatus. The
 * current user's own row, found by comparing its guid with the stored "user_id", shows neither
 * control. Clicks on the follow button, the avatar background and the check icon all go to
 * ListViewClickHelp with the row position. The adapter never changes isChecked or the concern
 * status itself, so the caller updates the UserInfo and then has the rows bound again.
 */
package com.dordavio.camera.ui.circle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dordavio.camera.R;
import com.dordavio.camera.net.GlideHelp;
import com.dordavio.camera.ui.circle.model.CircleInfo;
import com.dordavio.camera.ui.user.model.UserInfo;
import com.dordavio.camera.ui.view.CircleImageView;
import com.dordavio.camera.ui.view.listview.ListViewClickHelp;
import com.dordavio.camera.utils.SharedPreferenceUtil;
import com.dordavio.camera.utils.TextUtils;

import java.util.ArrayList;

/**
 * 圈子成员列表适配器
 */
public class CircleMemberListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference; getCount and getView read it directly.
     */
    private ArrayList<UserInfo> infos;
    private ListViewClickHelp help;
    /**
     * Defaults to false and is read only in getView, so rows already on screen show a new mode
     * only after they are bound again.
     */
    private boolean isOperation;//是否为操作模式

    public CircleMemberListAdapter(Context context, ArrayList<UserInfo> infos, ListViewClickHelp help) {
        this.mContext = context;
        this.infos = infos;
        this.help = help;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Holder pattern: children are looked up once per inflated view and kept in its tag.
        Holder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_circle_member, null);
            holder = new Holder();
            holder.user_photo_bg = (LinearLayout) convertView.findViewById(R.id.user_photo_bg);
            holder.user_photo = (CircleImageView) convertView.findViewById(R.id.user_photo);
            holder.follow_user = (TextView) convertView.findViewById(R.id.follow_user);
            holder.user_name = (TextView) convertView.findViewById(R.id.user_name);
            holder.user_content = (TextView) convertView.findViewById(R.id.user_content);
            holder.creater_text = (TextView) convertView.findViewById(R.id.creater_text);
            holder.checked_status = (ImageView) convertView.findViewById(R.id.checked_status);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        UserInfo info = infos.get(position);

        // Gender 1 picks the male background, 2 the female one, and any other value the default.
        if(info.getGender()==1){
            holder.user_photo_bg.setBackgroundResource(R.mipmap.user_photo_male_bg);
        }else if(info.getGender()==2){
            holder.user_photo_bg.setBackgroundResource(R.mipmap.user_photo_female_bg);
        }else{
            holder.user_photo_bg.setBackgroundResource(R.mipmap.user_photo_default_bg);
        }

        // Both branches set the visibility, so a recycled row does not keep a creator mark from
        // its last bind.
        if(info.getUsertype()==CircleInfo.USER_TYPE_OWNER){
            holder.creater_text.setVisibility(View.VISIBLE);
        }else{
            holder.creater_text.setVisibility(View.GONE);
        }

        // In operation mode the follow button is always hidden. The check icon is shown for other
        // members only, and its image comes from isChecked.
        if (isOperation) {//操作模式
            if (info.getGuid().equals(SharedPreferenceUtil.getStringFromSp("user_id"))) {//成员是自己
                holder.checked_status.setVisibility(View.INVISIBLE);
                holder.follow_user.setVisibility(View.INVISIBLE);
            } else {
                holder.checked_status.setVisibility(View.VISIBLE);
                holder.follow_user.setVisibility(View.INVISIBLE);
                if(info.isChecked()){
                    holder.checked_status.setImageResource(R.mipmap.create_circle_radiobtn_seleted_icon);
                }else{
                    holder.checked_status.setImageResource(R.mipmap.create_circle_radiobtn_noselete_icon);
                }
            }
        } else {
            // Outside operation mode the check icon is always hidden, and the follow button is
            // shown for every member except the current user.
            holder.checked_status.setVisibility(View.INVISIBLE);
            if (info.getGuid().equals(SharedPreferenceUtil.getStringFromSp("user_id"))) {//成员是自己
                holder.follow_user.setVisibility(View.INVISIBLE);
            } else {
                holder.follow_user.setVisibility(View.VISIBLE);
                // A concern status of 1 disables the button, turns it gray and shows "已关注". Any
                // other value enables it again in white with " 关注 ", which recycled rows need.
                if (info.getConcernStatus() == 1) {
                    holder.follow_user.setEnabled(false);
                    holder.follow_user.setTextColor(ContextCompat.getColor(mContext, R.color.gray_99));
                    holder.follow_user.setText("已关注");
                } else {
                    holder.follow_user.setEnabled(true);
                    holder.follow_user.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    holder.follow_user.setText(" 关注 ");
                }
            }
        }

        // The avatar tag holds the URL last loaded into this view, so the image is fetched only
        // when the URL changes. getAvatar must return non-null here because equals is called on
        // it.
        if (!info.getAvatar().equals(holder.user_photo.getTag(R.id.user_photo))) {
            // The same image serves as both the loading and the failure placeholder.
            GlideHelp.downloadImage(mContext, info.getAvatar(), holder.user_photo,R.mipmap.user_photo_loading_icon,R.mipmap.user_photo_loading_icon);
            holder.user_photo.setTag(R.id.user_photo,info.getAvatar());
        }
        holder.user_name.setText(info.getNickname());
        holder.user_content.setText(TextUtils.nullStrToStr(info.getIntroduction(), "我就是我，颜色不一样的烟火~"));
        // All three listeners are set again on each bind so that the position they report matches
        // this row.
        holder.follow_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                help.onItemChildViewClick(v,position);
            }
        });
        holder.user_photo_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                help.onItemChildViewClick(v,position);
            }
        });
        holder.checked_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                help.onItemChildViewClick(v,position);
            }
        });
        return convertView;
    }

    private class Holder {
        private LinearLayout user_photo_bg;
        private CircleImageView user_photo;//用户头像
        private TextView follow_user;//关注
        private TextView user_name;//用户名
        private TextView user_content;//用户简介
        private TextView creater_text;//创建人标志
        private ImageView checked_status;//选择状态（非操作模式不显示）
    }

    public boolean isOperation() {
        return isOperation;
    }

    /**
     * Only sets the flag; rows take on the new mode when getView binds them next.
     */
    public void setOperation(boolean operation) {
        isOperation = operation;
    }
}
