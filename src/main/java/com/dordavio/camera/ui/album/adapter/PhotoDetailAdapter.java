/*
 * Lays out a photo detail screen as a RecyclerView list whose first three rows are fixed: the
 * owner header at 0, a Gallery of all photos at 1 and a comment title at 2, followed by one row
 * per comment. getItemViewType maps a position to a type, onCreateViewHolder inflates the matching
 * holder, and onBindViewHolder dispatches on the holder's class. Header taps, gallery selections
 * and reply taps all go to the single OnItemViewClickListener, which must be set before they
 * happen. Owner and comment data come in through setters and show on the next bind.
 */
package com.dordavio.camera.ui.album.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordavio.camera.net.GlideHelp;
import com.dordavio.camera.R;
import com.dordavio.camera.ui.album.model.AlbumPhotoInfo;
import com.dordavio.camera.ui.album.model.AlbumSharedInfo;
import com.dordavio.camera.ui.album.model.PhotoRecommendInfo;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.utils.DateUtils;
import com.dordavio.camera.utils.TextUtils;

import java.util.ArrayList;

public class PhotoDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{


    /**
     * View types returned by getItemViewType; onCreateViewHolder maps each one to its layout and
     * holder.
     */
    public static final int TYPE_PHOTO_HEAD = 0;
    public static final int TYPE_PHOTO_DETAIL = 1;
    public static final int TYPE_COMMENT_TITLE = 2;
    public static final int TYPE_COMMENT_ITEM = 3;

    /**
     * Number of fixed rows (header, gallery, comment title) ahead of the first comment; comment
     * rows index recommendInfos by position minus this.
     */
    public static final int BEFORE_COMMENT_ITEM_HEAD_CONTENT = 3;

    private LayoutInflater inflater;
    private Context mContext;
    private AlbumPhotoInfo photoInfo;
    private ArrayList<PhotoRecommendInfo> recommendInfos;
    private ArrayList<AlbumPhotoInfo> photoInfos;
    private AlbumSharedInfo editerInfo,ownerInfo;
    private OnItemViewClickListener itemViewClickListener;
    private int width;

    /**
     * mContext must be a BaseActivity because its window manager is read, and recommendInfos must
     * be non-null because getItemCount sizes from it.
     */
    public PhotoDetailAdapter(Context mContext, AlbumPhotoInfo photoInfo, ArrayList<PhotoRecommendInfo> recommendInfos, ArrayList<AlbumPhotoInfo> photoInfos) {
        this.mContext = mContext;
        this.photoInfo = photoInfo;
        this.recommendInfos = recommendInfos;
        this.photoInfos = photoInfos;
        inflater = LayoutInflater.from(mContext);
        //获取屏幕宽度
        Display display = ((BaseActivity) mContext).getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        width = outMetrics.widthPixels;
    }

    /**
     * These setters only replace the stored reference; rows show the new data when they are next
     * bound.
     */
    public void setPhotoInfo(AlbumPhotoInfo photoInfo) {
        this.photoInfo = photoInfo;
    }

    public void setRecommendInfos(ArrayList<PhotoRecommendInfo> recommendInfos) {
        this.recommendInfos = recommendInfos;
    }

    public void setEditerInfo(AlbumSharedInfo editerInfo) {
        this.editerInfo = editerInfo;
    }

    public void setOwnerInfo(AlbumSharedInfo ownerInfo) {
        this.ownerInfo = ownerInfo;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType){
            case TYPE_PHOTO_HEAD :
                // Views are inflated without a parent, so the inflater does not apply layout
                // params from the root tags.
                View view = inflater.inflate(R.layout.item_photo_detail_user,null);
                return new UserHolder(view);
            case TYPE_PHOTO_DETAIL :
                // The gallery row reuses the activity_gallery_detail layout, so ImageHolder finds
                // the same R.id.gallery widget.
                view = inflater.inflate(R.layout.activity_gallery_detail,null);
                return new ImageHolder(view);
            case TYPE_COMMENT_TITLE :
                view = inflater.inflate(R.layout.item_photo_detail_commend_title,null);
                return new RecommentTitleHolder(view);
            case TYPE_COMMENT_ITEM :
                view = inflater.inflate(R.layout.item_photo_detail_commend_item,null);
                return new RecommentItemHolder(view);
            // getItemViewType only yields the four types above, so this branch is not reached.
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if(holder instanceof UserHolder){
            // Without owner data the header keeps its inflated content; it is filled only after
            // setOwnerInfo and a later rebind.
            if(ownerInfo == null)return;
            UserHolder userHolder = (UserHolder) holder;
            GlideHelp.downloadImage(mContext,ownerInfo.getAvatar(),userHolder.user_photo,R.mipmap.user_photo_loading_image,R.mipmap.user_photo_error_image);
            // Nickname and username both go to TextUtils.nullStrToStr, with username as the
            // alternative value.
            userHolder.user_name.setText(TextUtils.nullStrToStr(ownerInfo.getNickname(),ownerInfo.getUsername()));
            userHolder.settings_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener must already be set; it receives the settings view and position
                    // 0, the header's only row.
                    itemViewClickListener.onItemViewClicked(v,position);
                }
            });
        }else if(holder instanceof ImageHolder){
            final ImageHolder imageHolder = (ImageHolder) holder;
            // The tag starts at 0 and the gallery row is always position 1, so the first bind
            // attaches an adapter and sets the tag to 1; later binds of this holder skip setup and
            // the gallery keeps its adapter and selection.
            if((Integer)imageHolder.gallery.getTag() != position){
                GalleryAdapter adapter = new GalleryAdapter(mContext,photoInfos);
                imageHolder.gallery.setAdapter(adapter);
                imageHolder.gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // This position is the gallery's selected photo index, not the adapter
                        // row; passing the gallery itself as the view sets these calls apart from
                        // header and reply taps.
                        itemViewClickListener.onItemViewClicked(imageHolder.gallery,position);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
                imageHolder.gallery.setTag(position);
            }
        }else if(holder instanceof RecommentItemHolder){
            RecommentItemHolder recommentItemHolder = (RecommentItemHolder) holder;
            // Comments start after the three fixed rows: row 3 shows recommendInfos.get(0), and
            // row 5 shows get(2).
            PhotoRecommendInfo recommendInfo = recommendInfos.get(position-BEFORE_COMMENT_ITEM_HEAD_CONTENT);
            GlideHelp.downloadImage(mContext,recommendInfo.getAvatar(),recommentItemHolder.user_photo,R.mipmap.user_photo_loading_image,R.mipmap.user_photo_error_image);
            // replytype is compared with the string "0"; any other value, including null, takes
            // the reply-to-another branch.
            if(String.valueOf(0).equals(recommendInfo.getReplytype())){
                //回复主人
                recommentItemHolder.user_name.setText(TextUtils.nullStrToStr(recommendInfo.getNickname(),recommendInfo.getUsername()));
                recommentItemHolder.reply_name.setVisibility(View.GONE);
            }else{
                //回复他人
                recommentItemHolder.user_name.setText(TextUtils.nullStrToStr(recommendInfo.getReplyNickname(),recommendInfo.getReplyUsername()));
                recommentItemHolder.reply_name.setVisibility(View.VISIBLE);
                recommentItemHolder.reply_name.setText("回复" + TextUtils.nullStrToStr(recommendInfo.getNickname(),recommendInfo.getUsername()));
            }
            recommentItemHolder.recommend_text.setText(recommendInfo.getReplycontent());
            recommentItemHolder.recommend_time.setText(DateUtils.getPhotoRecommendTime(recommendInfo.getReplytime()));
            recommentItemHolder.recommend_street.setText(recommendInfo.getCity() + TextUtils.nullStrToStr(recommendInfo.getDistrict(),""));
            recommentItemHolder.reply_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the reply view with the adapter row, so the listener can recover the
                    // comment at position minus BEFORE_COMMENT_ITEM_HEAD_CONTENT.
                    itemViewClickListener.onItemViewClicked(v,position);
                }
            });
        }else if(holder instanceof RecommentTitleHolder){

        }

    }

    @Override
    public int getItemCount() {
        // Three fixed rows plus one per comment; an empty comment list still shows header, gallery
        // and title.
        return (recommendInfos.size() + BEFORE_COMMENT_ITEM_HEAD_CONTENT);
    }

    @Override
    public int getItemViewType(int position) {
        if(position == 0){
            return TYPE_PHOTO_HEAD;
        }else if(position == 1){
            return TYPE_PHOTO_DETAIL;
        }else if(position == 2){
            return TYPE_COMMENT_TITLE;
        }else{
            return TYPE_COMMENT_ITEM;
        }
    }

    /**
     * The title row is static, so its holder keeps no view references and binding leaves it
     * unchanged.
     */
    private class RecommentTitleHolder extends RecyclerView.ViewHolder{
        public RecommentTitleHolder(View itemView) {
            super(itemView);
        }
    }

    private class RecommentItemHolder extends RecyclerView.ViewHolder{

        private ImageView user_photo;
        private TextView user_name,reply_text,recommend_text,recommend_time,recommend_street,reply_name;

        public RecommentItemHolder(View itemView) {
            super(itemView);
            user_photo = (ImageView) itemView.findViewById(R.id.user_photo);
            user_name = (TextView) itemView.findViewById(R.id.user_name);
            reply_text = (TextView) itemView.findViewById(R.id.reply_text);
            recommend_text = (TextView) itemView.findViewById(R.id.recommend_text);
            recommend_time = (TextView) itemView.findViewById(R.id.recommend_time);
            recommend_street = (TextView) itemView.findViewById(R.id.recommend_street);
            reply_name = (TextView) itemView.findViewById(R.id.reply_name);
        }
    }

    private class ImageHolder extends RecyclerView.ViewHolder{
        private Gallery gallery;
        public ImageHolder(View itemView) {
            super(itemView);
            gallery = (Gallery) itemView.findViewById(R.id.gallery);
            // Seeds the tag so the Integer cast in onBindViewHolder never sees null and the first
            // bind always sets up the gallery.
            gallery.setTag(0);
        }
    }

    private class UserHolder extends RecyclerView.ViewHolder{
        private ImageView user_photo;
        private TextView user_name,settings_text;

        public UserHolder(View itemView) {
            super(itemView);
            user_photo = (ImageView) itemView.findViewById(R.id.user_photo);
            user_name = (TextView) itemView.findViewById(R.id.user_name);
            settings_text = (TextView) itemView.findViewById(R.id.settings_text);
        }

    }

    /**
     * The same listener receives header settings taps, gallery selections and reply taps, told
     * apart by the view passed in.
     */
    public void setItemViewClickListener(OnItemViewClickListener itemViewClickListener){
        this.itemViewClickListener = itemViewClickListener;
    }

    public interface OnItemViewClickListener{
        public void onItemViewClicked(View view, int position);
    }
}
