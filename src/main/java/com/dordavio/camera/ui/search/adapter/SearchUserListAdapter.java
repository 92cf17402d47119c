/*
 * Binds searched users into rows. Each row shows an avatar on a gender-based background, the
 * nickname with the search key in blue, an introduction and a follow button. The follow button's
 * text, colour and enabled state come from the follow status. Its visibility depends on whether
 * the user's guid equals the "user_id" value stored in shared preferences. Taps on the avatar area
 * and on the follow button both go to the click helper with the row position, and the caller tells
 * them apart by the view passed in. The search key is fixed at construction and must be non-null.
 */
package com.dordavio.camera.ui.search.adapter;

import android.content.Context;
import android.text.Html;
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
import java.util.regex.Pattern;

public class SearchUserListAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<UserInfo> infos;
    private ListViewClickHelp help;
    private String searchKey;

    public SearchUserListAdapter(Context context,String searchKey, ArrayList<UserInfo> infos, ListViewClickHelp help) {
        super();
        this.mContext = context;
        this.infos = infos;
        this.help = help;
        this.searchKey = searchKey;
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

        Holder holder = null;

        if (convertView == null) {
            // View lookups run once per inflated row and are cached in the Holder tag.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_followed_user_list, null);
            holder = new Holder();

            holder.user_photo_bg = convertView.findViewById(R.id.user_photo_bg);
            holder.user_photo = convertView.findViewById(R.id.user_photo);
            holder.follow_user = convertView.findViewById(R.id.follow_user);
            holder.user_name = convertView.findViewById(R.id.user_name);
            holder.user_content = convertView.findViewById(R.id.user_content);

            convertView.setTag(holder);
        } else {
            holder = (Holder)convertView.getTag();
        }
        UserInfo info = infos.get(position);

        // Every button property is set in both branches because a recycled row may still hold
        // another user's button state.
        if (info.getConcernStatus() == 1) {
            // This visibility is always replaced by the guid check below. As a result, a followed
            // user's button stays shown, but disabled and with gray text.
            holder.follow_user.setVisibility(View.GONE);
            holder.follow_user.setEnabled(false);
            holder.follow_user.setText("已关注");
            holder.follow_user.setTextColor(ContextCompat.getColor(mContext, R.color.gray_99));
        }else {
            holder.follow_user.setVisibility(View.VISIBLE);
            holder.follow_user.setEnabled(true);
            holder.follow_user.setText(" 关 注 ");
            holder.follow_user.setTextColor(ContextCompat.getColor(mContext, R.color.white));
        }

        // INVISIBLE rather than GONE keeps the button's space, so the row layout does not shift
        // for the matching user.
        if(info.getGuid().equals(SharedPreferenceUtil.getStringFromSp("user_id"))){
            holder.follow_user.setVisibility(View.INVISIBLE);
        }else{
            holder.follow_user.setVisibility(View.VISIBLE);
        }

        // Gender values 1 and 2 each pick their own background; any other value gets the default
        // one.
        if (info.getGender() == 1) {

            holder.user_photo_bg.setBackgroundResource(R.mipmap.user_photo_male_bg);
        }else if (info.getGender() == 2) {

            holder.user_photo_bg.setBackgroundResource(R.mipmap.user_photo_female_bg);
        }else {
            holder.user_photo_bg.setBackgroundResource(R.mipmap.user_photo_default_bg);
        }

        holder.user_content.setText(
                TextUtils.nullStrToStr(info.getIntroduction(), "我就是我，颜色不一样的烟火~"));

        GlideHelp.downloadImage(mContext, info.getAvatar(), holder.user_photo,
                R.mipmap.user_photo_loading_icon, R.mipmap.user_photo_loading_icon);

        // Both listeners pass the same position, so the helper has to distinguish avatar taps from
        // follow taps by the view v.
        holder.user_photo_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                help.onItemChildViewClick(v, position);
            }
        });

        holder.follow_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                help.onItemChildViewClick(v, position);
            }
        });

        String nickName = info.getNickname();
        String[] arrays = null;
        // A null key would throw here, so callers pass an empty string to show plain nicknames.
        if (!(searchKey.isEmpty())) {
            // Pattern.quote keeps regex characters in the key literal. This split drops trailing
            // empty pieces and is used only to choose the branch.
            arrays = nickName.split(Pattern.quote(searchKey));

            // Length 0 means the nickname consists only of repeats of the key. Only an exact match
            // turns blue.
            if (arrays.length == 0) {
                if (searchKey.equals(nickName)) {
                    holder.user_name.setText(Html.fromHtml("<font color=#6790DB>" + nickName + "<font/>"));
                } else {
                    holder.user_name.setText(Html.fromHtml("<font color=#000000>" + nickName + "<font/>"));
                }
            } else if (arrays.length==1){

                // Length 1 covers names without the key and names with the key only at the end,
                // such as "bobab" with key "ab". Both are drawn all black with no blue.
                if (searchKey.equals(nickName)) {
                    holder.user_name.setText(Html.fromHtml("<font color=#6790DB>" + nickName + "<font/>"));
                } else {
                    holder.user_name.setText(Html.fromHtml("<font color=#000000>" + nickName + "<font/>"));
                }

            }else {
                // The key is shown in blue between each pair of adjacent pieces: "abc" with key "ab"
                // gives "", blue "ab", "c".
                // Split again keeping trailing empty pieces, so a key that ends the nickname stays.
                String[] pieces = nickName.split(Pattern.quote(searchKey), -1);
                // Worked through for "abcab" with key "ab": the pieces are "", "c" and "", which
                // give a blue "ab", a black "c" and a blue "ab".
                StringBuilder html = new StringBuilder("<font color=#000000>" + pieces[0] + "<font/>");
                for (int i = 1; i < pieces.length; i++) {
                    html.append("<font color=#6790DB>").append(searchKey).append("<font/>")
                            .append("<font color=#000000>").append(pieces[i]).append("<font/>");
                }
                holder.user_name.setText(Html.fromHtml(html.toString()));
            }
        } else {
            holder.user_name.setText(nickName);
        }

        return convertView;
    }

    private class Holder{

        private LinearLayout user_photo_bg;
        private CircleImageView user_photo; // 头像
        private TextView follow_user, user_name, user_content; // 关注按钮、用户名和简介
    }
}
