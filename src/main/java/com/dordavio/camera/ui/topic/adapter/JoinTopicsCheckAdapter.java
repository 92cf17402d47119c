/*
 * Shows topic search results in a list, where each row has a topic name, a usage count and a
 * checked or unchecked radio icon, and highlights the current search key inside the name. The
 * caller owns the result list and each item's checked flag. Tapping a row passes its position to
 * the click callback. Calling setSearchKey and then refreshing the list changes the highlighting.
 */
package com.dordavio.camera.ui.topic.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordavio.camera.R;
import com.dordavio.camera.ui.topic.model.TagsInfo;
import com.dordavio.camera.ui.view.listview.ListViewClickHelp;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class JoinTopicsCheckAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<TagsInfo> searchResult;
    private ListViewClickHelp help;
    /**
     * An empty key shows names as plain text; the key must not be null, because isEmpty is called
     * on it.
     */
    private String searchKey = "";

    public JoinTopicsCheckAdapter(Context mContext, ArrayList<TagsInfo> searchResult, ListViewClickHelp help) {
        this.mContext = mContext;
        this.help = help;
        this.searchResult = searchResult;
    }

    @Override
    public int getCount() {
        return searchResult.size();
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
        // The holder is stored under a tag keyed by the layout id, and a convertView that lacks
        // that tag is inflated again.
        if (null == convertView || null == convertView.getTag(R.layout.item_join_topics_search)) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_join_topics_search, null);
            holder = new Holder();
            holder.topics_name = (TextView) convertView.findViewById(R.id.topics_name);
            holder.count_text = (TextView) convertView.findViewById(R.id.count_text);
            holder.check_status = (ImageView) convertView.findViewById(R.id.check_status);
            holder.parent_layout = (LinearLayout) convertView.findViewById(R.id.parent_layout);
            convertView.setTag(R.layout.item_join_topics_search, holder);
        } else {
            holder = (Holder) convertView.getTag(R.layout.item_join_topics_search);
        }
        TagsInfo info = searchResult.get(position);
        // Counts below 10000 are shown as they are; larger counts are shown in whole ten-thousands
        // using integer division with a 万 suffix, so 25000 gives "2万" and 19999 gives "1万".
        if (info.getVtopicNum() < 10000) {
            holder.count_text.setText(String.valueOf(info.getVtopicNum()));
        } else {
            holder.count_text.setText((info.getVtopicNum() / 10000) + "万");
        }
        if (info.isChecked()) {
            holder.check_status.setImageResource(R.mipmap.create_circle_radiobtn_seleted_icon);
        } else {
            holder.check_status.setImageResource(R.mipmap.create_circle_radiobtn_noselete_icon);
        }
        holder.parent_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                help.onItemChildViewClick(v, position);
            }
        });
        String topicsName = info.getTagName();
        if (!searchKey.isEmpty()) {
            // the search key is user text, so split on it literally
            String nameStr[] = topicsName.split(Pattern.quote(searchKey));
            // Split drops trailing empty strings, so no pieces means the name is empty or made
            // only of copies of the key, such as "abab" with key "ab"; only an exact match is
            // highlighted.
            if (nameStr.length == 0) {
                if (searchKey.equals(topicsName)) {
                    holder.topics_name.setText(Html.fromHtml("<font color=#74161D>" + topicsName + "<font/>"));
                } else {
                    holder.topics_name.setText(Html.fromHtml("<font color=#999999>" + topicsName + "<font/>"));
                }
            } else if (nameStr.length == 1) {
                // One piece means either the key is absent or it occurs only at the end, as in
                // "xab", which splits to ["x"]; endsWith separates the two cases and highlights
                // the whole name in the second one.
                if (topicsName.endsWith(searchKey)) {
                    holder.topics_name.setText(Html.fromHtml("<font color=#74161D>" + topicsName + "<font/>"));
                } else {
                    holder.topics_name.setText(Html.fromHtml("<font color=#999999>" + topicsName + "<font/>"));
                }
            } else {
                // The first piece and one copy of the key are highlighted, the rest of the name follows
                // in grey. Key "ab", name "xaby" gives "x" + "ab" + "y", with "y" in grey.
                holder.topics_name.setText(Html.fromHtml("<font color=#74161D>" + nameStr[0] + "<font/><font color=#74161D>" + searchKey + "<font/><font color=#999999>" + topicsName.substring(nameStr[0].length() + searchKey.length()) + "<font/>"));
            }
        } else {
            // With no key, the name is set without markup.
            holder.topics_name.setText(topicsName);
        }
        return convertView;
    }

    private class Holder {
        private LinearLayout parent_layout;
        private TextView topics_name, count_text;
        private ImageView check_status;
    }

    /**
     * The new key takes effect at the next getView, so the caller must refresh the list.
     */
    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }
}
