/*
 * Shows a flat list that mixes month headers and per-entry rows, all taken from one monthArray;
 * each element's getType chooses which layout it gets. Headers only render a date label. Rows show
 * a cover from getFirstPath, video and photo counts, a date and a checked overlay, and report taps
 * through ListViewClickHelp. Elements are drawn strictly in list order, so grouping depends
 * entirely on how monthArray is arranged.
 */
package com.dordavio.camera.ui.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.dordavio.camera.R;
import com.dordavio.camera.net.GlideHelp;
import com.dordavio.camera.ui.main.model.SdkMonthResInfo;
import com.dordavio.camera.ui.view.listview.ListViewClickHelp;
import com.dordavio.camera.utils.DateUtils;

import java.util.ArrayList;

public class SdkImagesListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Public so code building monthArray can use the same values for getType.
     */
    public static final int TYPE_GROUP = 1;
    public static final int TYPE_CHILD = 2;

    private Context mContext;
    private ArrayList<SdkMonthResInfo> monthArray;
    private ListViewClickHelp clickHelp;

    public SdkImagesListAdapter(Context mContext, ArrayList<SdkMonthResInfo> monthArray,ListViewClickHelp clickHelp) {
        this.mContext = mContext;
        this.monthArray = monthArray;
        this.clickHelp = clickHelp;
    }

    /**
     * Any type other than TYPE_GROUP maps to TYPE_CHILD, so onCreateViewHolder only ever sees
     * these two values and its switch never returns null.
     */
    @Override
    public int getItemViewType(int position) {
        if (monthArray.get(position).getType() == TYPE_GROUP) {
            return TYPE_GROUP;
        }
        return TYPE_CHILD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        switch (viewType) {
            case TYPE_GROUP:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_sdk_imageslist_group, parent, false);
                holder = new GroupHolder(view);
                break;
            case TYPE_CHILD:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_sdk_imageslist_child, parent, false);
                holder = new ChildHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof GroupHolder) {
            GroupHolder groupHolder = (GroupHolder) holder;
            // The header text is derived from the element's dateMillions via DateUtils; headers
            // get no click handler.
            groupHolder.month_text.setText(DateUtils.getCreateVlogBySysGroupTime(monthArray.get(position).getDateMillions()));
        } else if (holder instanceof ChildHolder) {
            SdkMonthResInfo monthResInfo = monthArray.get(position);
            ChildHolder childHolder = (ChildHolder) holder;
            // The photo_image tag remembers the path last loaded, so rebinding the same element
            // skips Glide; a new holder has no tag and always loads.
            if (!monthResInfo.getFirstPath().equals(childHolder.photo_image.getTag(R.id.photo_image))) {
                GlideHelp.showSdcardImage(mContext, monthResInfo.getFirstPath(), childHolder.photo_image);
                childHolder.photo_image.setTag(R.id.photo_image, monthResInfo.getFirstPath());
            }
            // Puts the video count first and the photo count second, each after a fixed label. For
            // example, getVideoCount 3 and getPhotoCount 12 give the video label with 3, a space,
            // then the photo label with 12.
            childHolder.count_text.setText("视频" + monthResInfo.getVideoCount() + " 照片" + monthResInfo.getPhotoCount());
            childHolder.date_text.setText(DateUtils.getCreateVlogBySysCoverTime(monthResInfo.getDateMillions()));

            // The overlay follows the element's own checked flag; a change to it shows only once
            // the row is rebound.
            if (monthResInfo.isChecked()) {
                childHolder.checked_layout.setVisibility(View.VISIBLE);
            } else {
                childHolder.checked_layout.setVisibility(View.GONE);
            }

            // The whole row is the tap target, and the handler gets the bound position to index
            // monthArray.
            childHolder.parent_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickHelp.onItemChildViewClick(v,position);
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return this.monthArray.size();
    }

    public class GroupHolder extends RecyclerView.ViewHolder {
        private TextView month_text;

        public GroupHolder(View itemView) {
            super(itemView);
            month_text = itemView.findViewById(R.id.month_text);
        }
    }

    public class ChildHolder extends RecyclerView.ViewHolder{
        private RoundedImageView photo_image;
        private TextView count_text,date_text;
        private LinearLayout checked_layout;
        private RelativeLayout parent_layout;

        public ChildHolder(View itemView) {
            super(itemView);
            photo_image = itemView.findViewById(R.id.photo_image);
            count_text = itemView.findViewById(R.id.count_text);
            date_text = itemView.findViewById(R.id.date_text);
            checked_layout = itemView.findViewById(R.id.checked_layout);
            parent_layout = itemView.findViewById(R.id.parent_layout);
        }
    }

}
