/*
 * Lists topic tags, each with a usage count and the tag name. Within each name the search key is
 * shown in blue and the rest in black through Html.fromHtml. The key comes in through the
 * constructor and can be replaced with setSearchKey. A null key would fail at the isEmpty check in
 * getView. Row taps go back to the click helper with the row position.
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

import com.dordavio.camera.R;
import com.dordavio.camera.ui.topic.model.TagsInfo;
import com.dordavio.camera.ui.view.listview.ListViewClickHelp;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class SearchTopicsAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<TagsInfo> searchResult;
    private ListViewClickHelp help;
    /**
     * Must be non-null whenever rows are drawn. An empty key shows names as plain text.
     */
    private String searchKey;

    public SearchTopicsAdapter(Context context, ArrayList<TagsInfo> searchResult, String searchKey, ListViewClickHelp help) {
        this.mContext = context;
        this.help = help;
        this.searchResult = searchResult;
        this.searchKey = searchKey;
    }

    @Override
    public int getCount() {
        return searchResult.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem returns null, so a click handler must find the TagsInfo in its own list using
        // the position the helper reports.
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_topics, null);
            holder = new Holder();
            holder.topics_name = convertView.findViewById(R.id.topics_name);
            holder.count_text = convertView.findViewById(R.id.count_text);
            holder.parent_layout = convertView.findViewById(R.id.parent_layout);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        TagsInfo info = searchResult.get(position);

        // Counts below 10000 show as plain digits. Larger counts are divided by 10000 and given
        // the 万 suffix; with integer counts, 25300 becomes "2万" and the remainder is dropped.
        if (info.getVtopicNum() < 10000) {
            holder.count_text.setText(String.valueOf(info.getVtopicNum()));
        } else {
            holder.count_text.setText((info.getVtopicNum() / 10000) + "万");
        }
        
        // Set on every bind so that a recycled row reports its current position.
        holder.parent_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                help.onItemChildViewClick(v, position);
            }
        });
        String topicName = info.getTagName();
        String[] arrays = null;
        if (!searchKey.isEmpty()) {
            // Pattern.quote makes characters such as "." or "+" in the key match literally rather
            // than as regex.
            arrays = topicName.split(Pattern.quote(searchKey));

            // Length 0 keeps the whole name in one colour, blue only when it equals the key; split
            // drops trailing empty strings, so a name ending with the key has length 1 and gets
            // its key tail coloured blue.
            if (arrays.length == 0) {
                if (searchKey.equals(topicName)) {
                    holder.topics_name.setText(Html.fromHtml("<font color=#6790DB>" + topicName + "<font/>"));
                } else {
                    holder.topics_name.setText(Html.fromHtml("<font color=#000000>" + topicName + "<font/>"));
                }
            } else if (arrays.length == 1) {
                if (searchKey.equals(topicName)) {
                    holder.topics_name.setText(Html.fromHtml("<font color=#6790DB>" + topicName + "<font/>"));
                } else if (topicName.endsWith(searchKey)) {
                    // Colouring everything after arrays[0] also covers a key repeated at the tail:
                    // "xabab" with key "ab" gives a black "x" and a blue "abab".
                    holder.topics_name.setText(Html.fromHtml("<font color=#000000>" + arrays[0] + "<font/>" +
                            "<font color=#6790DB>" + topicName.substring(arrays[0].length()) + "<font/>"));
                } else {
                    // In this branch the key does not occur, so the whole name is black.
                    holder.topics_name.setText(Html.fromHtml("<font color=#000000>" + topicName + "<font/>"));
                }
            } else {
                // The key is coloured at its first occurrence; the rest of the name follows in black.
                holder.topics_name.setText(Html.fromHtml("<font color=#000000>" + arrays[0] + "<font/>" +
                        "<font color=#6790DB>" + searchKey + "<font/>" + "<font color=#000000>" + topicName.substring(arrays[0].length() + searchKey.length()) + "<font/>"));
            }

        } else {
            holder.topics_name.setText(topicName);
        }

        return convertView;
    }

    /**
     * Changes the key for later getView calls only; the caller has to refresh the list.
     */
    public void setSearchKey(String searchKey) {

        this.searchKey = searchKey;
    }

    private class Holder {

        private LinearLayout parent_layout;
        private TextView topics_name, count_text;
    }
}
