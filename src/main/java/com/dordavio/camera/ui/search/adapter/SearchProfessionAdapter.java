/*
 * Shows a list of profession names, with the search key inside each name set in blue font tags and
 * the rest in black. The key starts empty, so names appear as plain text until setSearchKey
 * supplies a key. A tap on a row reports its position through the click helper.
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
import com.dordavio.camera.ui.view.listview.ListViewClickHelp;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class SearchProfessionAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<String> searchResult;
    private ListViewClickHelp help;
    /**
     * Starts empty rather than null, so getView can call isEmpty before any key has been set.
     */
    private String searchKey = "";

    public SearchProfessionAdapter(Context context, ArrayList<String> searchResult, ListViewClickHelp help) {
        this.mContext = context;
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
        Holder holder = null;
        if (convertView == null) {
            // Inflating with a null parent ignores the root's layout params from XML. The Holder
            // tag caches the looked-up views for recycled rows.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_profession, null);
            holder = new Holder();
            holder.professions_name = convertView.findViewById(R.id.professions_name);
            holder.parent_layout = convertView.findViewById(R.id.parent_layout);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        String professionName = searchResult.get(position);
        // Set on every bind so that a recycled row reports the position it now shows.
        holder.parent_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                help.onItemChildViewClick(v, position);
            }
        });
        String[] strings = null;
        if (!searchKey.isEmpty()) {
            // Pattern.quote makes the key match as literal text. Trailing empty pieces are
            // dropped, so a name ending with the key splits the same way as one without it, and
            // only the endsWith test below tells them apart.
            strings = professionName.split(Pattern.quote(searchKey));
            if (strings.length == 0) {
                // Length 0 arises only when the name is the key repeated. "abab" with key "ab" is
                // drawn all black, while the exact key is drawn all blue.
                if (searchKey.equals(professionName)) {
                    holder.professions_name.setText(Html.fromHtml("<font color=#6790DB>" + professionName + "<font/>"));
                } else {
                    holder.professions_name.setText(Html.fromHtml("<font color=#000000>" + professionName + "<font/>"));
                }
            } else if (strings.length == 1) {
                if (searchKey.equals(professionName)) {
                    holder.professions_name.setText(Html.fromHtml("<font color=#6790DB>" + professionName + "<font/>"));
                } else if (professionName.endsWith(searchKey)) {
                    // The key occurs once, at the end: "Senior Dev" with key "Dev" gives a black
                    // "Senior " and then a blue "Dev".
                    holder.professions_name.setText(Html.fromHtml("<font color=#000000>" + strings[0] + "<font/>" +
                            "<font color=#6790DB>" + searchKey + "<font/>"));
                } else {
                    // There is no match at all, so strings[0] is the whole name.
                    holder.professions_name.setText(Html.fromHtml("<font color=#000000>" + strings[0] + "<font/>"));
                }
            } else {
                // The first key is blue and the rest of the name follows in black. A key at the start
                // leaves strings[0] empty: "abc" with key "ab" gives "", blue "ab", "c".
                holder.professions_name.setText(Html.fromHtml("<font color=#000000>" + strings[0] + "<font/>" +
                        "<font color=#6790DB>" + searchKey + "<font/>" + "<font color=#000000>" + professionName.substring(strings[0].length() + searchKey.length()) + "<font/>"));
            }

        } else {
            holder.professions_name.setText(professionName);
        }

        return convertView;
    }

    /**
     * Takes effect on the next getView call. The caller must refresh the list for rows to be
     * redrawn.
     */
    public void setSearchKey(String key) {

        this.searchKey = key;
    }

    private class Holder {

        private LinearLayout parent_layout;
        private TextView professions_name;
    }
}
