/*
 * Binds a list of recommended users to rows, inflating each row layout once and reusing it through
 * a Holder kept in the view's tag. Each bind picks a background from the gender, loads the avatar
 * only when it differs from the one the row last showed, sets the name and a tip text chosen by
 * recommend type, and sends clicks on the follow button or the whole row to one callback. getItem
 * and getItemId return fixed values (null and 0), so rows are read only through the list passed to
 * the constructor.
 */
package com.dordavio.camera.ui.topic.adapter;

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
import com.dordavio.camera.utils.TextUtils;

import java.util.ArrayList;

public class RecommendUsersAdapter  extends BaseAdapter {
    private Context mContext;
    private ArrayList<UserInfo> userInfos;
    private IRecommendUsersItemClickCallback clickCallback;

    public RecommendUsersAdapter(Context context, ArrayList<UserInfo> userInfos,IRecommendUsersItemClickCallback clickCallback) {
        this.mContext = context;
        this.userInfos = userInfos;
        this.clickCallback = clickCallback;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView, which reads the list directly, is never reached
        // for it.
        return userInfos == null ? 0 : userInfos.size();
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
        if(convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.home_recommend_user_layout, parent, false);
            holder = new Holder();
            holder.user_photo_bg = convertView.findViewById(R.id.user_photo_bg);
            holder.user_photo = convertView.findViewById(R.id.user_photo);
            holder.user_name = convertView.findViewById(R.id.user_name);
            holder.user_tips = convertView.findViewById(R.id.user_tips);
            holder.follow_user = convertView.findViewById(R.id.follow_user);
            holder.parent_layout = convertView.findViewById(R.id.parent_layout);
            convertView.setTag(holder);
        }else{
            // A reused row already carries the Holder that was stored when it was first inflated.
            holder = (Holder) convertView.getTag();
        }
        UserInfo userInfo = userInfos.get(position);
        // Gender 1 and 2 pick their own backgrounds, and any other value, for example 0, falls to
        // the default. All three branches set a background, so a reused row never keeps an old
        // one.
        if(userInfo.getGender() == 1){
            holder.user_photo_bg.setBackgroundResource(R.mipmap.user_photo_male_bg);
        }else if(userInfo.getGender() == 2){
            holder.user_photo_bg.setBackgroundResource(R.mipmap.user_photo_female_bg);
        }else{
            holder.user_photo_bg.setBackgroundResource(R.mipmap.user_photo_default_bg);
        }
        // The avatar last loaded into this view is kept under the R.id.user_photo tag key. On a
        // fresh row the tag is null and equals is false, so the image loads; a reused row with the
        // same avatar skips the reload. The avatar must not be null, since equals is called on it.
        if(!userInfo.getAvatar().equals(holder.user_photo.getTag(R.id.user_photo))) {
            GlideHelp.downloadImage(mContext, userInfo.getAvatar(),
                    holder.user_photo,R.mipmap.user_photo_loading_icon,R.mipmap.user_photo_loading_icon);
            holder.user_photo.setTag(R.id.user_photo, userInfo.getAvatar());
        }
        holder.user_name.setText(TextUtils.nullStrToStr(userInfo.getNickname(),userInfo.getUsername()));
        // Any other recommend type clears user_tips, so a recycled row does not keep the
        // previous row's text.
        switch (userInfo.getRecommendType()){
            case 1:
                holder.user_tips.setText("通讯录好友");
                break;
            case 2:
                holder.user_tips.setText("周边用户");
                break;
            case 3:
                holder.user_tips.setText("新用户");
                break;
            case 4:
                holder.user_tips.setText("热门用户");
                break;
            case 5:
                // String concatenation shows a null concern name as the text "null".
                holder.user_tips.setText(userInfo.getMyConcernerName()+"的粉丝");
                break;
            case 6:
                holder.user_tips.setText(userInfo.getMyConcernerName()+"的关注");
                break;
            default:
                holder.user_tips.setText("");
                break;
        }
        // Each bind replaces the listener from the row's earlier use. Both listeners pass only the
        // clicked view, not the position.
        holder.follow_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickCallback != null){
                    clickCallback.onRecommendUserItemClicked(v);
                }
            }
        });
        holder.parent_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickCallback != null){
                    clickCallback.onRecommendUserItemClicked(v);
                }
            }
        });
        return convertView;
    }

    private class Holder{
        /**
         * Private fields of an inner class are still readable by the outer adapter.
         */
        private LinearLayout user_photo_bg,parent_layout;
        private CircleImageView user_photo;
        private TextView user_name,user_tips,follow_user;
    }

    public interface IRecommendUsersItemClickCallback {
        void onRecommendUserItemClicked(View view);
    }
}
