/*
 * Fills an ExpandableListView in which each group is an AlbumDetailInfo with a location header and
 * each child is one AlbumPhotosGroup from its getUsertimeGroup list. A child row shows the
 * uploader's avatar, nickname and day, plus a PhotoGrideView of that batch's photos. The operation
 * index on groups and children decides whether a check icon appears: 1 and 2 show it and any other
 * value hides it. Taps on check icons go to the ExpandableListViewClickHelp, and taps inside a
 * grid go to clickedCallBack through initView. View holders are cached in view tags so recycled
 * rows skip the findViewById calls.
 */
package com.dordavio.camera.ui.album.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordavio.camera.utils.SharedPreferenceUtil;
import com.dordavio.camera.R;
import com.dordavio.camera.net.GlideHelp;
import com.dordavio.camera.ui.album.model.AlbumDetailInfo;
import com.dordavio.camera.ui.album.model.AlbumPhotosGroup;
import com.dordavio.camera.ui.album.view.PhotoGrideView;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.ui.view.listview.ExpandableListViewClickHelp;
import com.dordavio.camera.utils.DateUtils;
import com.dordavio.camera.utils.DensityUtil;
import com.dordavio.camera.utils.TextUtils;

import java.util.ArrayList;

public class AlbumDetailAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    private ArrayList<AlbumDetailInfo> photoInfos;
    private ExpandableListViewClickHelp help;
    /**
     * Screen width in pixels, read once in the constructor and used to size grid cells when child
     * rows are created.
     */
    private int width;
    private PhotoGrideView.OnGrideItemClickedCallBack clickedCallBack;
    /**
     * Passed to every grid's initView on each child bind. A change made through
     * setResetGrideAdapter reaches only rows bound after it.
     */
    private boolean isResetGrideAdapter;

    public AlbumDetailAdapter(Context mContext, ArrayList<AlbumDetailInfo> photoInfos, ExpandableListViewClickHelp help, PhotoGrideView.OnGrideItemClickedCallBack clickedCallBack, boolean isResetGrideAdapter) {
        this.mContext = mContext;
        this.photoInfos = photoInfos;
        this.help = help;
        this.clickedCallBack = clickedCallBack;
        this.isResetGrideAdapter = isResetGrideAdapter;
        // mContext must be a BaseActivity, or this cast throws ClassCastException.
        Display display = ((BaseActivity) mContext).getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        width = dm.widthPixels;
    }

    @Override
    public int getGroupCount() {
        return photoInfos.size();
    }

    @Override
    public int getChildrenCount(int i) {
        // Each group has one child row per AlbumPhotosGroup in its getUsertimeGroup list.
        return photoInfos.get(i).getUsertimeGroup().size();
    }

    @Override
    public Object getGroup(int i) {
        return null;
    }

    @Override
    public Object getChild(int i, int i1) {
        return null;
    }

    @Override
    public long getGroupId(int i) {
        return 0;
    }

    @Override
    public long getChildId(int i, int i1) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int position, boolean b, View view, ViewGroup viewGroup) {
        GroupHolder holder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_album_detail_group, null);
            holder = new GroupHolder();
            holder.group_address = view.findViewById(R.id.group_address);
            holder.check_all_image = view.findViewById(R.id.check_all_image);
            view.setTag(holder);
        } else {
            holder = (GroupHolder) view.getTag();
        }
        AlbumDetailInfo groupInfo = photoInfos.get(position);
        // When the province is present, it is joined with city and street using two tabs between
        // each part. Otherwise a fixed unknown-address label is shown.
        if (!TextUtils.isStrNull(groupInfo.getProvince())) {
            holder.group_address.setText(groupInfo.getProvince() + "\t\t" + groupInfo.getCity() + "\t\t" + groupInfo.getStreet());
        } else {
            holder.group_address.setText("未知地址");
        }
        // Modes 1 and 2 draw the group check icon the same way. For any other mode the icon is
        // hidden, but the listener below is still attached.
        if (groupInfo.getOperationIdex() == 1) {//删除
            holder.check_all_image.setVisibility(View.VISIBLE);
            if (groupInfo.isChecked()) {
                holder.check_all_image.setImageResource(R.mipmap.photo_image_checked);
            } else {
                holder.check_all_image.setImageResource(R.mipmap.photo_image_nochecked);
            }

        } else if (groupInfo.getOperationIdex() == 2) {//封面
            holder.check_all_image.setVisibility(View.VISIBLE);
            if (groupInfo.isChecked()) {
                holder.check_all_image.setImageResource(R.mipmap.photo_image_checked);
            } else {
                holder.check_all_image.setImageResource(R.mipmap.photo_image_nochecked);
            }

        } else {
            holder.check_all_image.setVisibility(View.GONE);
        }
        // The listener is replaced on each call, so a recycled group view reports the group it
        // currently shows.
        holder.check_all_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                help.onItemGroupViewClick(view, position);
            }
        });
        return view;
    }

    @Override
    public View getChildView(final int groupPosition, final int position, boolean b, View view, ViewGroup viewGroup) {
        ChildHolder childHolder;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_album_detail_child, null);
            childHolder = new ChildHolder();
            childHolder.creater_layout = view.findViewById(R.id.creater_layout);
            childHolder.user_photo = view.findViewById(R.id.user_photo);
            childHolder.creater_name = view.findViewById(R.id.creater_name);
            childHolder.create_time = view.findViewById(R.id.create_time);
            childHolder.grideView = view.findViewById(R.id.photo_gride);
            childHolder.check_photo_image = view.findViewById(R.id.check_all_image);
            // Cell size is set only when a child view is first inflated, so every grid uses
            // (screen width - 80dp in px) / 3. For example, on a 1080 px screen where the 80dp
            // offset converts to 240 px, each cell is 840 / 3 = 280 px square.
            int childWidth = DensityUtil.dip2px(mContext, 80);
            int imageWidth = (width - childWidth) / 3;
            childHolder.grideView.setWidthHeight(imageWidth, imageWidth);
            view.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) view.getTag();
        }
        AlbumPhotosGroup photosGroup = photoInfos.get(groupPosition).getUsertimeGroup().get(position);
        // The user_photo tag holds the last avatar URL loaded into this view, so a recycled row
        // with the same avatar is not reloaded. A null avatar shows the placeholder image.
        if (photosGroup.getAvatar() != null && !photosGroup.getAvatar().equals(childHolder.user_photo.getTag(R.id.user_photo))) {//如果用户头像不为空，且两次加载的图片不一样就刷新
            GlideHelp.downloadImage(mContext, photosGroup.getAvatar(), childHolder.user_photo, R.mipmap.user_photo_loading_image, R.mipmap.user_photo_loading_image);
            childHolder.user_photo.setTag(R.id.user_photo, photosGroup.getAvatar());
        } else if (photosGroup.getAvatar() == null) {
            childHolder.user_photo.setImageResource(R.mipmap.user_photo_loading_image);
            childHolder.user_photo.setTag(R.id.user_photo, null);
        }
        childHolder.creater_name.setText(photosGroup.getNickname());
        // getPhototime must hold a numeric string; otherwise Long.parseLong throws
        // NumberFormatException while the row is drawn.
        childHolder.create_time.setText(DateUtils.getDay(Long.parseLong(photosGroup.getPhototime())));
        // The grid gets the group and child positions with the operation mode, so it can report
        // which batch a tapped photo belongs to through clickedCallBack.
        childHolder.grideView.initView(mContext, groupPosition, position, photosGroup.getOperationIndex(), photosGroup.getPhotoGroup(), clickedCallBack, isResetGrideAdapter);
        childHolder.grideView.setTag(R.id.photo_gride, position);
        // In delete mode the check icon appears only when the batch's user id equals the "user_id"
        // value in shared preferences. In cover mode (2) it appears on every batch.
        if (photosGroup.getOperationIndex() == 1) {//删除
            if (photosGroup.getUserid().equals(SharedPreferenceUtil.getStringFromSp("user_id"))) {//只有自己发的才能删除
                childHolder.check_photo_image.setVisibility(View.VISIBLE);
                if (photosGroup.isChecked()) {
                    childHolder.check_photo_image.setImageResource(R.mipmap.photo_image_checked);
                } else {
                    childHolder.check_photo_image.setImageResource(R.mipmap.photo_image_nochecked);
                }
            } else {
                childHolder.check_photo_image.setVisibility(View.GONE);
            }

        } else if (photosGroup.getOperationIndex() == 2) {//封面
            childHolder.check_photo_image.setVisibility(View.VISIBLE);
            if (photosGroup.isChecked()) {
                childHolder.check_photo_image.setImageResource(R.mipmap.photo_image_checked);
            } else {
                childHolder.check_photo_image.setImageResource(R.mipmap.photo_image_nochecked);
            }
        } else {
            childHolder.check_photo_image.setVisibility(View.GONE);
        }
        // The listener hands the click to help with both positions and changes no isChecked flag
        // itself. The caller must update the model and refresh the list for the icon to change.
        childHolder.check_photo_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                help.onItemChildViewClick(view, groupPosition, position);
            }
        });
        return view;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        // Child rows take no list selection or click, so interaction comes only from the check
        // icon and the grid.
        return false;
    }


    private class GroupHolder {
        private TextView group_address;
        private ImageView check_all_image;
    }


    public boolean isResetGrideAdapter() {
        return isResetGrideAdapter;
    }

    /**
     * Affects only the value later getChildView calls pass to initView.
     */
    public void setResetGrideAdapter(boolean resetGrideAdapter) {
        isResetGrideAdapter = resetGrideAdapter;
    }

    private class ChildHolder {
        private RelativeLayout creater_layout;
        private ImageView user_photo, check_photo_image;
        private TextView creater_name, create_time;
        private PhotoGrideView grideView;
    }
}
