/*
 * Feeds a horizontal timeline of topic photos in TopicDetailActivity. Each item is either a
 * load-more placeholder, which shows a spinner at the left or right end while the matching flag is
 * set, or a photo with its publish date and hour. The item whose guid matches centerTopicId gets
 * the larger marker and text, and the line segments change depending on which side of it an item
 * sits. The item matching seleteTopicId is drawn in the current layout instead of the normal photo
 * layout. Photos are fetched as bitmaps and cached by position. The setters only change fields, so
 * the caller must call notifyDataSetChanged to redraw, and that call also recomputes the centre
 * index.
 */
package com.dordavio.camera.ui.topic.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.dordavio.camera.R;
import com.dordavio.camera.net.GlideHelp;
import com.dordavio.camera.net.imageload.BitmapCallBack;
import com.dordavio.camera.ui.topic.TopicDetailActivity;
import com.dordavio.camera.ui.topic.model.TopicInfo;
import com.dordavio.camera.utils.DateUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 图片轮播时间轴适配器
 */
public class GalleryAdapter extends BaseAdapter {

    private List<TopicInfo> topicInfos;
    private TopicDetailActivity activity;
    /**
     * Guid of the topic drawn in current_layout. It is compared with equals against each item's
     * guid in getView.
     */
    private String seleteTopicId;
    /**
     * Guid whose list index becomes centerItem. It must be non-null, because equals is called on
     * it.
     */
    private String centerTopicId;
    /**
     * Bitmaps are keyed by list position, not by guid, and entries stay until clearUrlPathMap.
     * After items are inserted or reordered, that method must be called for the cached pictures to
     * match positions again.
     */
    private Map<Integer,Bitmap> bitmapCache;
    /**
     * Index of the first topic whose guid equals centerTopicId. In the constructor it stays 0 when
     * nothing matches, and in notifyDataSetChanged it keeps its previous value when nothing
     * matches.
     */
    private int centerItem;

    /**
     * These flags decide whether the end placeholders show the spinner or the normal tip.
     */
    private boolean isLoaderLeft;
    private boolean isLoaderRight;

    public GalleryAdapter(TopicDetailActivity activity,
                          List<TopicInfo> topicInfos,
                          String centerTopicId,
                          String seleteTopicId) {
        this.activity = activity;
        this.topicInfos = topicInfos;
        this.centerTopicId = centerTopicId;
        this.seleteTopicId = seleteTopicId;
        this.bitmapCache = new HashMap<>();

        // Linear scan that stops at the first match, so with duplicate guids the earliest position
        // becomes the centre.
        for (int i = 0; i < topicInfos.size(); i++) {
            if (centerTopicId.equals(topicInfos.get(i).getGuid())){
                centerItem = i;
                break;
            }
        }
    }

    @Override
    public int getCount() {
        return topicInfos.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed, rather than the TopicInfo.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void notifyDataSetChanged() {
        if (topicInfos != null) {
            for (int i = 0; i < topicInfos.size(); i++) {
                if (centerTopicId.equals(topicInfos.get(i).getGuid())){
                    centerItem = i;
                    break;
                }
            }
        }

        super.notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(activity).
                    inflate(R.layout.topic_detail_recommend_around, parent, false);
            holder.image_area = convertView.findViewById(R.id.image_area);
            holder.step_icon = convertView.findViewById(R.id.step_icon);
            holder.month_text = convertView.findViewById(R.id.month_text);
            holder.time_text = convertView.findViewById(R.id.time_text);
            holder.photo_layout = convertView.findViewById(R.id.photo_layout);
            holder.current_layout = convertView.findViewById(R.id.current_layout);
            holder.photo_image = convertView.findViewById(R.id.photo_image);
            holder.current_image = convertView.findViewById(R.id.current_image);
            holder.loading_layout = convertView.findViewById(R.id.loading_layout);
            holder.loading_image = convertView.findViewById(R.id.loading_image);
            holder.nomal_tips_layout = convertView.findViewById(R.id.nomal_tips_layout);
            holder.parent_layout = convertView.findViewById(R.id.parent_layout);
            holder.left_line = convertView.findViewById(R.id.left_line);
            holder.right_line = convertView.findViewById(R.id.right_line);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Records which position this recycled view now shows, so image callbacks started for an
        // earlier position do not draw into it.
        holder.bindPosition = position;

        if (position >= topicInfos.size()) {
            return convertView;
        }
        final TopicInfo topicInfo = topicInfos.get(position);
        // Load-more placeholder: the photo area is hidden and the date and time fields show dashes
        // in the small text size.
        if (topicInfo.isLoadMoreInfo()){
            holder.image_area.setVisibility(View.INVISIBLE);
            holder.loading_layout.setVisibility(View.VISIBLE);
            holder.step_icon.setImageResource(R.mipmap.page_nomal_point_icon);
            holder.month_text.setTextSize(10);
            holder.time_text.setTextSize(8);
            holder.month_text.setText("__-__");
            holder.time_text.setText("__:__");
            // The first two positions count as the left end and the last two as the right end. In
            // 10 items, positions 0 and 1 are left and 8 and 9 are right. Because the left check
            // runs first, in a list of three items position 1 is treated as the left end.
            if (position == 0 || position == 1) {
                if (isLoaderLeft) {
                    holder.loading_image.setVisibility(View.VISIBLE);
                    holder.nomal_tips_layout.setVisibility(View.INVISIBLE);

                    // The animation is loaded and started again on every bind while the left flag
                    // is set.
                    Animation loaderAnim = AnimationUtils.loadAnimation(activity,R.anim.loading_animation);
                    holder.loading_image.startAnimation(loaderAnim);
                } else {
                    holder.loading_image.setVisibility(View.INVISIBLE);
                    holder.nomal_tips_layout.setVisibility(View.VISIBLE);
                    holder.loading_image.clearAnimation();
                }
            }else if (position == topicInfos.size() - 1 || position == topicInfos.size() -2) {
                if (isLoaderRight) {
                    holder.loading_image.setVisibility(View.VISIBLE);
                    holder.nomal_tips_layout.setVisibility(View.INVISIBLE);

                    Animation loaderAnim = AnimationUtils.loadAnimation(activity,R.anim.loading_animation);
                    holder.loading_image.startAnimation(loaderAnim);
                } else {
                    holder.loading_image.clearAnimation();
                    holder.loading_image.setVisibility(View.INVISIBLE);
                    holder.nomal_tips_layout.setVisibility(View.VISIBLE);
                }
            }else {
                holder.loading_image.setVisibility(View.INVISIBLE);
                holder.nomal_tips_layout.setVisibility(View.VISIBLE);
            }

            return convertView;
        }else {
            holder.image_area.setVisibility(View.VISIBLE);
            holder.loading_layout.setVisibility(View.INVISIBLE);
            // The centre topic gets the current-topic marker and 13/10 text sizes, and all other
            // topics get the normal marker and 10/8 sizes.
            if (position == centerItem){
                holder.step_icon.setImageResource(R.mipmap.current_topic_timeline_icon);
                holder.month_text.setTextSize(13);
                holder.time_text.setTextSize(10);
            }else {
                holder.step_icon.setImageResource(R.mipmap.page_nomal_point_icon);
                holder.month_text.setTextSize(10);
                holder.time_text.setTextSize(8);
            }
            // Each item's two line segments are chosen by its side relative to centerItem, so the
            // timeline looks different before, at and after the centre topic.
            if (position == centerItem){
                holder.left_line.setBackgroundResource(R.mipmap.step_line_left_rihgt);
                holder.right_line.setBackgroundResource(R.mipmap.step_line_right_left);
            } else if (position < centerItem){
                holder.left_line.setBackgroundResource(R.mipmap.step_line_left_rihgt);
                holder.right_line.setBackgroundResource(R.mipmap.step_line_left_left);
            } else {
                holder.left_line.setBackgroundResource(R.mipmap.step_line_right_right);
                holder.right_line.setBackgroundResource(R.mipmap.step_line_right_left);
            }

            // The selected topic uses current_layout and current_image, and all other topics use
            // photo_layout and photo_image. getGuid must be non-null here.
            if (topicInfo.getGuid().equals(seleteTopicId)){
                holder.photo_layout.setVisibility(View.INVISIBLE);
                holder.current_layout.setVisibility(View.VISIBLE);
                // A cached bitmap is drawn at once. On a miss, the loading icon shows until the
                // asynchronous load finishes.
                if (bitmapCache.get(position) != null) {
                    holder.current_image.setImageBitmap(bitmapCache.get(position));
                } else {
                    holder.current_image.setImageResource(R.mipmap.topic_detail_photo_loading_icon);
                    final Holder finalHolder = holder;
                    GlideHelp.loadImageAsBitmap(activity,topicInfo.getPhotourl(),R.mipmap.topic_detail_photo_loading_icon,R.mipmap.topic_detail_photo_failed_icon,new BitmapCallBack() {
                        @Override
                        public void success(Bitmap bitmap) {
                            // The bitmap is cached even if this view has moved on, so the next
                            // bind at this position hits the cache. It is drawn only if the holder
                            // is still bound to the position this request was made for.
                            bitmapCache.put(position,bitmap);
                            if (finalHolder.bindPosition == position) {
                                finalHolder.current_image.setImageBitmap(bitmap);
                            }
                        }

                        // A failure stores no cache entry, so the next bind of this position
                        // requests the image again.
                        @Override
                        public void error(String msg) {

                        }
                    });
                }
            }else {
                holder.photo_layout.setVisibility(View.VISIBLE);
                holder.current_layout.setVisibility(View.INVISIBLE);
                if (bitmapCache.get(position) != null) {
                    holder.photo_image.setImageBitmap(bitmapCache.get(position));
                } else {
                    holder.photo_image.setImageResource(R.mipmap.topic_detail_photo_loading_icon);
                    final Holder finalHolder = holder;
                    GlideHelp.loadImageAsBitmap(activity,topicInfo.getPhotourl(),R.mipmap.topic_detail_photo_loading_icon,R.mipmap.topic_detail_photo_failed_icon,new BitmapCallBack() {
                        @Override
                        public void success(Bitmap bitmap) {
                            // Both branches fill the same position key, so a bitmap loaded while
                            // an item was selected is reused after the selection moves away, and
                            // the reverse also holds.
                            bitmapCache.put(position,bitmap);
                            if (finalHolder.bindPosition == position) {
                                finalHolder.photo_image.setImageBitmap(bitmap);
                            }
                        }

                        @Override
                        public void error(String msg) {

                        }
                    });
                }
            }

            // Date and hour are both derived from publishtime through DateUtils.
            holder.month_text.setText(DateUtils.getPhotoTime(topicInfo.getPublishtime()));
            holder.time_text.setText(DateUtils.getHour(topicInfo.getPublishtime()));
        }

        return convertView;
    }

    public void setSeleteTopicId(String seleteTopicId) {
        // Strings are compared by reference here. Either way the field ends up holding the
        // argument, and nothing is redrawn until the caller notifies.
        if (this.seleteTopicId != seleteTopicId) {
            this.seleteTopicId = seleteTopicId;
        }
    }

    /**
     * Only stored; the spinner changes on the next getView for the first two positions.
     */
    public void setLoaderLeft(boolean loaderLeft) {
        isLoaderLeft = loaderLeft;
    }

    /**
     * Only stored; the spinner changes on the next getView for the last two positions.
     */
    public void setLoaderRight(boolean loaderRight) {
        isLoaderRight = loaderRight;
    }

    /**
     * Child views cached per recycled row. bindPosition is the position most recently bound, and
     * async image callbacks check it.
     */
    private class Holder{
        private RelativeLayout image_area;
        private ImageView step_icon;
        private TextView month_text;
        private TextView time_text;
        private LinearLayout photo_layout;
        private RelativeLayout current_layout;
        private RoundedImageView photo_image;
        private RoundedImageView current_image;
        private LinearLayout loading_layout;
        private ImageView loading_image;
        private RelativeLayout nomal_tips_layout;
        private FrameLayout parent_layout;
        private View left_line;
        private View right_line;
        private int bindPosition;
    }

    /**
     * Empties the bitmap cache, so every photo is requested again on its next bind.
     */
    public void clearUrlPathMap(){
        bitmapCache.clear();
    }
}
