/*
 * Lists location search results with the address as plain text and the POI title coloured around
 * the current search key using HTML font tags. setSearchKey must be given a non-null key before
 * the list first draws, because getView calls isEmpty on it. A new key shows only after the caller
 * requests a redraw. Tapping a row passes the view and position to the ListViewClickHelp given to
 * the constructor.
 */
package com.dordavio.camera.ui.topic.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordavio.camera.R;
import com.dordavio.camera.ui.topic.model.LocationInfo;
import com.dordavio.camera.ui.view.listview.ListViewClickHelp;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class GeoSearchListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference, so the caller's changes to the list appear after a redraw.
     */
    private ArrayList<LocationInfo> infos;
    private String searchKey;
    private ListViewClickHelp help;

    public GeoSearchListAdapter(Context mContext,ArrayList<LocationInfo> infos,ListViewClickHelp help) {
        this.mContext = mContext;
        this.infos = infos;
        this.help = help;
    }

    @Override
    public int getCount() {
        // The list must be non-null, because its size is read directly.
        return infos.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null, as getItemId returns 0, so callers identify a row only by the position
        // passed to the click helper.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_geo_search_list,null);
            holder = new Holder();
            holder.title_text = convertView.findViewById(R.id.title_text);
            holder.address_text = convertView.findViewById(R.id.address_text);
            holder.parent_layout = convertView.findViewById(R.id.parent_layout);
            // The holder is stored on the row view so recycled views skip the findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        LocationInfo locationInfo = infos.get(position);
        holder.address_text.setText(locationInfo.getAddress());
        String poiTitle = locationInfo.getPoiTitle();
        // An empty key shows the raw title. Otherwise the key is drawn in #74161D and the rest in
        // #999999. In the two-piece case the tail starts at offset titles[0].length() plus
        // searchKey.length(), so for "West Lake Park" with key "Lake" that is 5 + 4 = 9, which
        // gives " Park".
        if (!searchKey.isEmpty()){
            // the search key is plain text, not a regular expression
            // the limit -1 keeps trailing empty pieces, so a key at the end of the title still
            // gives two pieces ("Bled Castle" with key "Castle" gives ["Bled ", ""]) and no title
            // gives none.
            String[] titles = poiTitle.split(Pattern.quote(searchKey), -1);
            if (titles.length == 0){
                if (searchKey.equals(poiTitle)){
                    holder.title_text.setText(Html.fromHtml(new StringBuilder().
                            append("<font color=").
                            append("#74161D").
                            append(">").
                            append(poiTitle).
                            append("<font/>").toString()));
                } else {
                    holder.title_text.setText(Html.fromHtml(new StringBuilder().
                            append("<font color=").
                            append("#999999").
                            append(">").
                            append(poiTitle).
                            append("<font/>").toString()));
                }
            } else if (titles.length == 1){
                // One piece means the key was not found. For example, "Lake" in "Harbour" gives
                // ["Harbour"].
                if (searchKey.equals(poiTitle)){
                    holder.title_text.setText(Html.fromHtml(new StringBuilder().
                            append("<font color=").
                            append("#74161D").
                            append(">").
                            append(poiTitle).
                            append("<font/>").toString()));
                } else {
                    // Here titles[0] is the whole title, so the title is drawn entirely in grey.
                    holder.title_text.setText(Html.fromHtml(new StringBuilder().
                            append("<font color=").
                            append("#999999").
                            append(">").
                            append(titles[0]).
                            append("<font/>").toString()));
                }
            } else {
                // Two or more pieces: "West Lake Park" with key "Lake" gives ["West ", " Park"],
                // drawn grey, highlighted key, then grey. Only the first occurrence is highlighted;
                // the rest of the title after it is drawn grey.
                holder.title_text.setText(Html.fromHtml(new StringBuilder().
                        append("<font color=").
                        append("#999999").
                        append(">").
                        append(titles[0]).
                        append("<font/><font color=").
                        append("#74161D").
                        append(">").
                        append(searchKey).
                        append("<font/><font color=")
                        .append("#999999")
                        .append(">")
                        .append(poiTitle.substring(titles[0].length() + searchKey.length()))
                        .append("<font/>").toString()));
            }
        } else {
            holder.title_text.setText(poiTitle);
        }
        // The listener is replaced on each bind, so it always reports the row's current position.
        holder.parent_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                help.onItemChildViewClick(v,position);
            }
        });

        return convertView;
    }

    /**
     * Only stored; it takes effect on the next getView and must not be null.
     */
    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    private class Holder{
        private TextView title_text;
        private TextView address_text;
        private LinearLayout parent_layout;
    }
}
