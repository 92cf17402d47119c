/*
 * Shows location search results as rows that each hold an address line and a title. Within the
 * title the search key is drawn in blue and the rest in black, using Html.fromHtml. The caller
 * passes in the list and a click helper. The caller must also call setSearchKey before the list is
 * drawn, because getView calls isEmpty on the key with no null check. Row taps go back through the
 * helper with the row position.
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
import com.dordavio.camera.ui.topic.model.LocationInfo;
import com.dordavio.camera.ui.view.listview.ListViewClickHelp;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class SearchGeoSearchListAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<LocationInfo> infos;
    private ListViewClickHelp help;
    private String searchKey;

    public SearchGeoSearchListAdapter(Context context,ArrayList<LocationInfo> infos,ListViewClickHelp help) {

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
        // getItem returns null, so a click handler must look up the LocationInfo in its own list
        // using the position the helper reports.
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
            // Views are looked up only when a row is first inflated and are cached in the Holder
            // tag, so recycled rows skip findViewById.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_search_geo_search_list,null);
            holder = new Holder();
            holder.title_text = (TextView) convertView.findViewById(R.id.title_text);
            holder.address_text = (TextView) convertView.findViewById(R.id.address_text);
            holder.parent_layout = (LinearLayout) convertView.findViewById(R.id.parent_layout);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        LocationInfo info = infos.get(position);
        holder.address_text.setText(info.getAddress());
        String poiTitleName = info.getPoiTitle();
        String[] arrays = null;
        if(!searchKey.isEmpty()){
            // Pattern.quote makes dots, brackets and similar characters in the key match
            // literally. split drops trailing empty pieces, which is what decides the branches
            // below.
            arrays = poiTitleName.split(Pattern.quote(searchKey));

            // Length 0 means the title is made only of copies of the key. It turns blue only when
            // it is exactly the key, so "abab" with key "ab" stays black.
            if (arrays.length == 0){
                if(searchKey.equals(poiTitleName)){
                    holder.title_text.setText(Html.fromHtml("<font color=#6790DB>"+poiTitleName+"<font/>"));
                }else{
                    holder.title_text.setText(Html.fromHtml("<font color=#000000>"+poiTitleName+"<font/>"));
                }
            }else if(arrays.length == 1){
                if(searchKey.equals(poiTitleName)){
                    holder.title_text.setText(Html.fromHtml("<font color=#6790DB>"+poiTitleName+"<font/>"));
                }else{
                    // Here the key occurs nowhere or only at the end. "Hall A" with key "A" splits
                    // to "Hall ", which is drawn black, followed by a blue "A". A title without
                    // the key is drawn black in full.
                    holder.title_text.setText(Html.fromHtml("<font color=#000000>"+arrays[0]+"<font/>"+
                            (poiTitleName.endsWith(searchKey) ? "<font color=#6790DB>"+searchKey+"<font/>" : "")));
                }
            }else{
                // The first key is blue, the rest of the title black: "Beijing Station" with
                // key "jing" gives "Bei", blue "jing", " Station".
                holder.title_text.setText(Html.fromHtml("<font color=#000000>"+arrays[0]+"<font/>"+
                        "<font color=#6790DB>"+searchKey+"<font/>"+"<font color=#000000>"+poiTitleName.substring(arrays[0].length()+searchKey.length())+"<font/>"));
            }
        }else {
            holder.title_text.setText(poiTitleName);
        }


        // The listener is set on every bind so that a recycled row reports the position it now
        // shows, not the one it was built for.
        holder.parent_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                help.onItemChildViewClick(v,position);
            }
        });

        return convertView;
    }

    /**
     * Stores the key for later getView calls only. It does not refresh the list, so the caller has
     * to notify the adapter.
     */
    public void setSearchKey(String searchKey){

        this.searchKey = searchKey;
    }

    private class Holder{

        private LinearLayout parent_layout;
        private TextView title_text, address_text;
    }
}
