/*
 * Renders up to seven day pages, each keyed by a timestamp in dateArrays that indexes dataResMap
 * for that day's photos and videos. A page shows the day's first entry as its cover, either a
 * today label or a formatted date, and photo and video counts built by getResCountText. Its import
 * and record buttons report taps through ListViewClickHelp with the position. The order of
 * dateArrays sets the page order.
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
import com.dordavio.camera.utils.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class VlogRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private ArrayList<Long> dateArrays;
    private HashMap<Long, ArrayList<CheckedPhotoInfo>> dataResMap;
    private ListViewClickHelp listViewClickHelp;

    public VlogRecyclerAdapter(Context mContext, ArrayList<Long> dateArrays, HashMap<Long,
            ArrayList<CheckedPhotoInfo>> dataResMap,ListViewClickHelp listViewClickHelp) {
        this.mContext = mContext;
        this.dateArrays = dateArrays;
        this.dataResMap = dataResMap;
        this.listViewClickHelp = listViewClickHelp;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.vlog_home_page, parent, false);
        return new PageHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof PageHolder) {
            PageHolder pageHolder = (PageHolder) holder;
            // A day with no map entry or an empty list clears the cover, so a recycled page does
            // not keep another day's image. There is no path tag here, so every bind reloads the
            // cover.
            ArrayList<CheckedPhotoInfo> photoInfos = dataResMap.get(dateArrays.get(position));
            if (photoInfos != null && !photoInfos.isEmpty()) {
                GlideHelp.showSdcardImage(mContext, photoInfos.get(0).getPath(), pageHolder.res_cover);
            } else {
                pageHolder.res_cover.setImageDrawable(null);
            }

            // The page date is compared with the current time at bind. A same-day page gets a
            // fixed today label; any other page shows a date formatted from its timestamp.
            if (DateUtils.isSameDay(dateArrays.get(position), System.currentTimeMillis())) {
                pageHolder.today_text.setText("今日");
                pageHolder.today_text.setVisibility(View.VISIBLE);
                pageHolder.otherday_text.setVisibility(View.GONE);
            } else {
                pageHolder.today_text.setVisibility(View.GONE);
                pageHolder.otherday_text.setVisibility(View.VISIBLE);
                pageHolder.otherday_text.setText(DateUtils.getCreateVlogBySysCoverTime(dateArrays.get(position)));
            }

            pageHolder.res_count.setText(getResCountText(dateArrays.get(position)));

            // Both buttons send the bound position, and the handler tells import from record by
            // the clicked view.
            pageHolder.import_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listViewClickHelp.onItemChildViewClick(v,position);
                }
            });

            pageHolder.record_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listViewClickHelp.onItemChildViewClick(v,position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        int size = 0;
        // Caps the page count at seven: 10 dates give 7 pages and 3 dates give 3, so dates past
        // index 6 are never bound.
        if(dateArrays.size() < 7){
            size = dateArrays.size();
        }else{
            size = 7;
        }
        return size;
    }

    /**
     * 获得当日照片和视频数量的文本
     */
    private String getResCountText(long timeInfo) {
        // Returns an empty string when the map or the day's entry is missing, so the count view is
        // blanked instead of keeping a recycled value.
        int photoCount = 0;
        int movieCount = 0;

        if (dataResMap != null && dataResMap.get(timeInfo) != null) {

            ArrayList<CheckedPhotoInfo> photoInfos = dataResMap.get(timeInfo);
            for (CheckedPhotoInfo photoInfo : photoInfos) {
                // Only content type 0 counts as a photo; every other type is counted as video.
                if (photoInfo.getContentType() == 0) {
                    photoCount++;
                } else {
                    movieCount++;
                }
            }

            // Large counts are capped for display: 1000 photos show "999+" and 100 videos show
            // "99+", while 999 and 99 still show as numbers.
            String photoCountText = photoCount < 1000 ? String.valueOf(photoCount) : "999+";
            String videoCountText = movieCount < 100 ? String.valueOf(movieCount) : "99+";
            // The string resource is a format taking the photo text first and the video text
            // second; nullStrToStr is given "" as its fallback.
            return TextUtils.nullStrToStr(String.format(mContext.getString(R.string.home_cover_date_res_count_text),photoCountText,videoCountText),"");
        }
        return "";
    }

    private class PageHolder extends RecyclerView.ViewHolder {
        private RoundedImageView res_cover;
        private TextView today_text, res_count, otherday_text;
        private LinearLayout import_layout, record_layout;

        public PageHolder(View itemView) {
            super(itemView);
            res_cover = itemView.findViewById(R.id.res_cover);
            today_text = itemView.findViewById(R.id.today_text);
            otherday_text = itemView.findViewById(R.id.otherday_text);
            res_count = itemView.findViewById(R.id.res_count);
            import_layout = itemView.findViewById(R.id.import_layout);
            record_layout = itemView.findViewById(R.id.record_layout);

            // Sizes the cover as a square whose side is the window width minus dip2px(3f). With a
            // 1080 px window and dip2px(3f) of 9, each side is 1071 px. The cast requires
            // res_cover's layout params to be RelativeLayout params.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) res_cover.getLayoutParams();
            layoutParams.width = (int) (DensityUtil.getWindowWidth() - DensityUtil.dip2px(3f));
            layoutParams.height = layoutParams.width;
            res_cover.setLayoutParams(layoutParams);
        }
    }


}
