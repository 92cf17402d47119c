/*
 * Fills a ListView with user search results: an avatar on a background chosen by gender, the
 * nickname with the search text highlighted, a profession line and an invite button. Views are
 * recycled through a Holder stored as the view tag, so each bind sets every widget again. Clicks
 * on the invite button and on the avatar area go to the shared ListViewClickHelp together with the
 * row position. setSearchText supplies the text to highlight and must be called before any row is
 * drawn, because getView calls isEmpty on it directly.
 */
package com.dordavio.camera.ui.diary.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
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
import java.util.regex.Pattern;

public class SearchFriendsAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<UserInfo> infos;
    private ListViewClickHelp clickHelp;
    private String searchText;

    public SearchFriendsAdapter(Context context, ArrayList<UserInfo> infos, ListViewClickHelp clickHelp) {
        this.mContext = context;
        this.infos = infos;
        this.clickHelp = clickHelp;
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    /**
     * No item object or stable id is exposed; callers work from the position passed to
     * ListViewClickHelp.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        Holder holder = null;
        // A new row is inflated only when no view is offered for reuse; a reused view brings back
        // its Holder through getTag.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_search_friends, null);
            holder = new Holder();
            holder.user_photo_bg = view.findViewById(R.id.user_photo_bg);
            holder.user_photo = view.findViewById(R.id.user_photo);
            holder.user_name = view.findViewById(R.id.user_name);
            holder.user_content = view.findViewById(R.id.user_content);
            holder.follow_user = view.findViewById(R.id.follow_user);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        UserInfo userInfo = infos.get(position);
        // 1: 男, 2: 女
        if (userInfo.getGender() == 1) {
            holder.user_photo_bg.setBackgroundResource(R.mipmap.user_photo_male_bg);
        } else if (userInfo.getGender() == 2) {
            holder.user_photo_bg.setBackgroundResource(R.mipmap.user_photo_female_bg);
        } else {
            holder.user_photo_bg.setBackgroundResource(R.mipmap.user_photo_default_bg);
        }

        // The last loaded avatar URL is kept as a tag keyed by R.id.user_photo, so a recycled row
        // that already shows this avatar skips the download; the nickname must not be null and
        // neither may the avatar, since equals is called on it.
        if (!userInfo.getAvatar().equals(holder.user_photo.getTag(R.id.user_photo))) {
            GlideHelp.downloadImage(mContext, userInfo.getAvatar(), holder.user_photo);
            holder.user_photo.setTag(R.id.user_photo, userInfo.getAvatar());
        }

        // When there is no profession, this fixed line is passed as the fallback text.
        holder.user_content.setText(TextUtils.nullStrToStr(userInfo.getProfession(), "我就是我，颜色不一样的烟火~"));

        // 1: 已邀请
        if (userInfo.getInvitedStatus() == 1) {
            holder.follow_user.setText("已邀请");
            holder.follow_user.setBackgroundResource(R.drawable.invite_friends_text_invited_bg);
            holder.follow_user.setTextColor(Color.parseColor("#999999"));
            holder.follow_user.getPaint().setFakeBoldText(false);
            holder.follow_user.setEnabled(false);
        } else {
            holder.follow_user.setText("邀请");
            holder.follow_user.setBackgroundResource(R.drawable.invite_friends_text_default_bg);
            holder.follow_user.setTextColor(Color.parseColor("#000000"));
            holder.follow_user.getPaint().setFakeBoldText(true);
            holder.follow_user.setEnabled(true);
        }

        String nickname = userInfo.getNickname();
        if (!searchText.isEmpty()) {
            // Pattern.quote makes the search text match literally. split drops trailing empty
            // parts, so "abc" searched for "abc" and "abab" searched for "ab" give length 0, and
            // "xab" searched for "ab" gives ["x"].
            String[] nicknames = nickname.split(Pattern.quote(searchText));
            // Length 0 means the nickname is made only of repeats of the search text. "abc" for
            // "abc" is highlighted whole; "abab" for "ab" shows a blue "ab" followed by a black
            // "ab".
            if (nicknames.length == 0) {
                if (searchText.equals(nickname)) {
                    holder.user_name.setText(Html.fromHtml("<font color=#6790DB>" + Html.escapeHtml(nickname) + "<font/>"));
                } else {
                    holder.user_name.setText(Html.fromHtml("<font color=#6790DB>" + Html.escapeHtml(searchText) + "<font/>" + "<font color=#000000>" + Html.escapeHtml(nickname.substring(searchText.length())) + "<font/>"));
                }
            } else if (nicknames.length == 1) {
                if (searchText.equals(nickname)) {
                    holder.user_name.setText(Html.fromHtml("<font color=#6790DB>" + Html.escapeHtml(nickname) + "<font/>"));
                } else if (nickname.length() > nicknames[0].length()) {
                    holder.user_name.setText(Html.fromHtml("<font color=#000000>" + Html.escapeHtml(nicknames[0]) + "<font/>" + "<font color=#6790DB>" + Html.escapeHtml(searchText) + "<font/>" + "<font color=#000000>" + Html.escapeHtml(nickname.substring(nicknames[0].length() + searchText.length())) + "<font/>"));
                } else {
                    holder.user_name.setText(Html.fromHtml("<font color=#000000>" + Html.escapeHtml(nickname) + "<font/>"));
                }
            } else {
                // The first match is highlighted between part 0 and the rest of the nickname. For
                // example, "abx" searched for "ab" splits to ["", "x"].
                holder.user_name.setText(Html.fromHtml("<font color=#000000>" + Html.escapeHtml(nicknames[0]) + "<font/>" + "<font color=#6790DB>" + Html.escapeHtml(searchText) + "<font/>" + "<font color=#000000>" + Html.escapeHtml(nickname.substring(nicknames[0].length() + searchText.length())) + "<font/>"));
            }
        } else {
            // An empty search text shows the plain nickname with no markup.
            holder.user_name.setText(nickname);
        }

        // Listeners are set again on every bind so that a recycled view reports its current
        // position, not the one it was created for.
        holder.follow_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickHelp.onItemChildViewClick(v, position);
            }
        });

        holder.user_photo_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickHelp.onItemChildViewClick(v, position);
            }
        });

        return view;
    }

    /**
     * Views of one row, cached in the view tag so findViewById runs only once per inflated row.
     */
    private class Holder {
        private LinearLayout user_photo_bg;
        private CircleImageView user_photo;
        private TextView user_name, user_content, follow_user;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

}
