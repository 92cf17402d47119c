/*
 * Shows one cell per creation date in dataArrays, with at most seven date cells plus an eighth
 * "more" cell. Each date cell shows the first photo that dataResMap holds for that date, the date,
 * the year only when it differs from the current year, and a checked overlay. isShowBigImage and
 * the first photo's checked state choose among four image sizes. Every cell's click, including the
 * "more" cell, is sent to clickHelp with its position.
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

import com.talretix.photoselector.models.CheckedPhotoInfo;
import com.makeramen.roundedimageview.RoundedImageView;
import com.dordavio.camera.R;
import com.dordavio.camera.net.GlideHelp;
import com.dordavio.camera.ui.view.listview.ListViewClickHelp;
import com.dordavio.camera.utils.DateUtils;
import com.dordavio.camera.utils.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private ArrayList<Long> dataArrays;
    /**
     * Maps each date key to its photos; every key in dataArrays needs a non-empty list, because
     * onBindViewHolder reads get(0) for each bound position.
     */
    private HashMap<Long, ArrayList<CheckedPhotoInfo>> dataResMap;

    private ListViewClickHelp clickHelp;

    public HomeRecyclerViewAdapter(Context mContext, ArrayList<Long> dataArrays, HashMap<Long, ArrayList<CheckedPhotoInfo>> dataResMap, ListViewClickHelp clickHelp) {
        this.mContext = mContext;
        this.dataArrays = dataArrays;
        this.dataResMap = dataResMap;
        this.clickHelp = clickHelp;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_homw_sysres_date_list, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, final int posotion) {
        Holder holder = (Holder) baseHolder;

        final long createDate = dataArrays.get(posotion);
        // The first photo is read even for the "more" cell at position 7, so that date must also
        // have an entry.
        CheckedPhotoInfo checkedPhotoInfo = dataResMap.get(createDate).get(0);
        // Positions 0 to 6 are date cells; position 7 is the "more" cell.
        if (posotion < 7) { //只处理七个图片

            // The path is kept as a tag so that rebinding a holder to the same photo doesn't
            // reload it.
            if (!checkedPhotoInfo.getPath().equals(holder.photo_image.getTag(R.id.photo_image))) {
                GlideHelp.showSdcardImage(mContext, checkedPhotoInfo.getPath(), holder.photo_image);
                holder.photo_image.setTag(R.id.photo_image, checkedPhotoInfo.getPath());
            }


            // The year label is shown only when the date falls in a year other than the current
            // one.
            if (DateUtils.isSameYear(createDate, System.currentTimeMillis())) {
                holder.created_year.setVisibility(View.GONE);
            } else {
                holder.created_year.setVisibility(View.VISIBLE);
            }

            holder.created_date.setVisibility(View.VISIBLE);
            holder.created_date.setText(DateUtils.getCreateVlogBySysCoverTime(createDate));

            //设置是否显示选中
            if (checkedPhotoInfo.isChecked()) {
                holder.checked_layout.setVisibility(View.VISIBLE);
            } else {
                holder.checked_layout.setVisibility(View.GONE);
            }

            //在这里对每个item布局进行处理
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.photo_image.getLayoutParams();

            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.parent_layout.getLayoutParams();

            // Sizes in dp: checked and big 170x190 with a 15 bottom margin, checked and small
            // 85x95 with 7, unchecked and big 150x150 with 10, unchecked and small 75x75 with 10.
            if (checkedPhotoInfo.isChecked()) {
                if(isShowBigImage) {
                    params.width = DensityUtil.dip2px(170);
                    params.height = DensityUtil.dip2px(190);
                    layoutParams.height = 190;
                    holder.parent_layout.setLayoutParams(layoutParams);
                    params.setMargins(0, 0, 0, DensityUtil.dip2px(15));
                }else {

                    params.width = DensityUtil.dip2px(85);
                    params.height = DensityUtil.dip2px(95);
                    params.setMargins(0, 0, 0, DensityUtil.dip2px(7));
                }

            } else {
                if(isShowBigImage){
                    params.width = DensityUtil.dip2px(150);
                    params.height = DensityUtil.dip2px(150);
                    layoutParams.height = 190;
                    holder.parent_layout.setLayoutParams(layoutParams);
                    params.setMargins(0, 0, 0, DensityUtil.dip2px(10));
                    holder.photo_image.setPadding(0,0,0,0);
                }else {
                    params.width = DensityUtil.dip2px(75);
                    params.height = DensityUtil.dip2px(75);
                    params.setMargins(0, 0, 0, DensityUtil.dip2px(10));
                }
            }
            holder.photo_image.setLayoutParams(params);

        } else {
            // The "more" cell uses the unchecked sizes for the current mode, shows a fixed icon
            // and hides all date labels and the overlay.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.photo_image.getLayoutParams();
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.parent_layout.getLayoutParams();
            if (isShowBigImage){
                params.width = DensityUtil.dip2px(150);
                params.height = DensityUtil.dip2px(150);
                layoutParams.height = 190;
                holder.parent_layout.setLayoutParams(layoutParams);
                params.setMargins(0, 0, 0, DensityUtil.dip2px(10));
                holder.photo_image.setLayoutParams(params);
            }else {

                params.width = DensityUtil.dip2px(75);
                params.height = DensityUtil.dip2px(75);
                params.setMargins(0, 0, 0, DensityUtil.dip2px(10));
                holder.photo_image.setLayoutParams(params);
            }

            holder.photo_image.setImageResource(R.mipmap.home_vlog_res_more);
            // An empty tag never equals a photo path, so a holder later rebound to a date cell
            // always reloads its image.
            holder.photo_image.setTag(R.id.photo_image,"");
            // res_count is only hidden here; the date cells never change its visibility.
            holder.res_count.setVisibility(View.GONE);
            holder.created_year.setVisibility(View.GONE);
            holder.created_date.setVisibility(View.GONE);
            holder.checked_layout.setVisibility(View.GONE);
        }


        holder.parent_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickHelp.onItemChildViewClick(v,posotion);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Up to seven dates give one cell each; more dates give eight cells, e.g. 10 dates show
        // dates 0 to 6 plus the "more" cell, and dates 7 to 9 are not shown.
        return dataArrays.size() <= 7 ? dataArrays.size() : 8;
    }

    /**
     * Defaults to false; the setter doesn't notify the adapter, so the new size applies to cells
     * bound after the change.
     */
    private boolean isShowBigImage;

    public void setShowBigImage(boolean showBigImage) {
        isShowBigImage = showBigImage;
    }

    /**
     * Holds the child views of one cell, looked up once when onCreateViewHolder inflates it.
     */
    private class Holder extends RecyclerView.ViewHolder {
        private RoundedImageView photo_image;
        private TextView res_count;
        private TextView created_year;
        private TextView created_date;
        private RelativeLayout parent_layout;
        private LinearLayout checked_layout;

        public Holder(View itemView) {
            super(itemView);
            photo_image = (RoundedImageView) itemView.findViewById(R.id.photo_image);
            res_count = (TextView) itemView.findViewById(R.id.res_count);
            created_year = (TextView) itemView.findViewById(R.id.created_year);
            created_date = (TextView) itemView.findViewById(R.id.created_date);
            parent_layout = (RelativeLayout) itemView.findViewById(R.id.parent_layout);
            checked_layout = (LinearLayout) itemView.findViewById(R.id.checked_layout);
        }
    }

}
