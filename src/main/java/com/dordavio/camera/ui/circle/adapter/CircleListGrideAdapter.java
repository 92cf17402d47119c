/*
 * Binds a list of CircleInfo entries to the grid cells of one group in an expandable list. Each
 * cell is either the create entry (an entry whose guid is null), which shows only the create icon,
 * or a real circle with its cover, private badge, name and owner line. Clicks on the cover area
 * and on the badge are passed to the ExpandableListViewClickHelp with this adapter's fixed
 * groupPosition and the cell's position, so the caller decides what each click does. The list is
 * stored by reference, so later getCount and getView calls see the caller's changes to it.
 */
package com.dordavio.camera.ui.circle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.dordavio.camera.R;
import com.dordavio.camera.net.GlideHelp;
import com.dordavio.camera.ui.circle.model.CircleInfo;
import com.dordavio.camera.ui.user.model.UserInfo;
import com.dordavio.camera.ui.view.listview.ExpandableListViewClickHelp;
import com.dordavio.camera.utils.DensityUtil;
import com.dordavio.camera.utils.SharedPreferenceUtil;
import com.dordavio.camera.utils.TextUtils;

import java.util.ArrayList;

/**
 * 圈子列表适配器
 */
public class CircleListGrideAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference and read by both getCount and getView, so it must not be null.
     */
    private ArrayList<CircleInfo> circleInfos;
    private ExpandableListViewClickHelp clickHelp;

    /**
     * Set once in the constructor; it is sent back with every click, and it picks the default
     * cover set (group 1 versus any other group).
     */
    private int groupPosition;

    public CircleListGrideAdapter(Context context, ArrayList<CircleInfo> infos, ExpandableListViewClickHelp help,int groupPosition) {
        this.mContext = context;
        this.circleInfos = infos;
        this.clickHelp = help;
        this.groupPosition = groupPosition;
    }

    @Override
    public int getCount() {
        return circleInfos.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        // Holder pattern: a new view looks up its children once and stores them in its tag, and a
        // recycled view takes them back from the tag.
        Holder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_circle_list_gride, null);
            holder = new Holder();
            holder.circle_cover = (RoundedImageView) convertView.findViewById(R.id.circle_cover);
            holder.hidden_circle = (TextView) convertView.findViewById(R.id.hidden_circle);//私密
            holder.circle_name = (TextView) convertView.findViewById(R.id.circle_name);//circle名称
            holder.owner_name = (TextView) convertView.findViewById(R.id.owner_name);//创建人名称（个人为自己名称，其他为创建人名称）
            holder.cover_bg = (RelativeLayout) convertView.findViewById(R.id.cover_bg);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        CircleInfo info = circleInfos.get(position);
        // A null guid marks the create entry; the cover tag is cleared so that, if this view is
        // later reused for a real circle, the URL check below finds no match and loads the cover.
        if (info.getGuid() == null) {
            holder.circle_name.setVisibility(View.INVISIBLE);
            holder.owner_name.setVisibility(View.GONE);
            holder.circle_cover.setImageResource(R.mipmap.circle_cover_create_bg);//新建图标
            holder.circle_cover.setTag(R.id.circle_cover, null);
            holder.hidden_circle.setVisibility(View.INVISIBLE);
            // Both branches set the padding, because a recycled view keeps the padding of its last
            // bind: the create entry gets 2dp on all sides, and a circle gets 2dp on the right and
            // bottom only.
            holder.cover_bg.setPadding(DensityUtil.dip2px(mContext,2), DensityUtil.dip2px(mContext,2), DensityUtil.dip2px(mContext,2), DensityUtil.dip2px(mContext,2));
        } else {
            holder.cover_bg.setPadding(0, 0, DensityUtil.dip2px(mContext,2), DensityUtil.dip2px(mContext,2));
            // The cover tag holds the URL last loaded into this view, and the image is loaded only
            // when that tag is null or differs. Example: tag "a.jpg" with cover "a.jpg" skips the
            // load; cover "b.jpg" loads it and the tag becomes "b.jpg".
            if(holder.circle_cover.getTag(R.id.circle_cover)==null||!holder.circle_cover.getTag(R.id.circle_cover).equals(info.getCirclecover())){
                if (!TextUtils.isStrEmpty(info.getCirclecover())) {//circle的封面
                    // The last two arguments are the loading and failure images for the cover.
                    GlideHelp.downloadImage(mContext, info.getCirclecover(), holder.circle_cover,R.mipmap.circle_list_photo_loading_icon,R.mipmap.circle_list_photo_failed_icon);
                    holder.circle_cover.setTag(R.id.circle_cover,info.getCirclecover());
                } else {
                    //设置默认图片
                    if(groupPosition==1){
                        if(position==0){
                            holder.circle_cover.setImageResource(R.mipmap.circle_cover_frend_default_bg);
                        }else if(position==1){
                            holder.circle_cover.setImageResource(R.mipmap.circle_cover_family_default_bg);
                        }else{
                            holder.circle_cover.setImageResource(R.mipmap.circle_cover_family_default_bg);
                        }
                    }else{
                        if(position==0){
                            holder.circle_cover.setImageResource(R.mipmap.circle_cover_hong_default_bg);
                        }else{
                            holder.circle_cover.setImageResource(R.mipmap.circle_cover_hong_default_bg);
                        }
                    }
                    // The tag is cleared without a URL, because the default image depends on the
                    // position and must be set again on every bind.
                    holder.circle_cover.setTag(R.id.circle_cover, null);
                }
            }
            // Only HIDDEN_STATUS_HIDDEN shows the private badge. INVISIBLE keeps the badge's
            // layout space.
            if (info.getHiddenstatus() == CircleInfo.HIDDEN_STATUS_HIDDEN) {//1公开2私密
                holder.hidden_circle.setVisibility(View.VISIBLE);
            } else {
                holder.hidden_circle.setVisibility(View.INVISIBLE);
            }
            // The name is made visible again because a recycled view may last have shown the
            // create entry, which hid it.
            holder.circle_name.setVisibility(View.VISIBLE);
            holder.circle_name.setText(info.getCirclename());

            // The owner line stays hidden when the circle's userid equals the stored "user_id"
            // value. Otherwise it shows "创建人:" plus the owner's nickname, and it is hidden if
            // getOwner returns null.
            if (SharedPreferenceUtil.getStringFromSp("user_id").equals(info.getUserid())) {
                holder.owner_name.setVisibility(View.GONE);
            } else {
                holder.owner_name.setVisibility(View.VISIBLE);
                UserInfo userInfo = info.getOwner();
                if(userInfo!=null){
                    holder.owner_name.setText("创建人:" + userInfo.getNickname());
                } else {
                    holder.owner_name.setVisibility(View.GONE);
                }
            }
        }

        // Listeners are set again on every bind so that they capture this bind's position; a
        // recycled view would otherwise report its old position.
        holder.cover_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickHelp.onItemChildViewClick(view,groupPosition, position);
            }
        });
        holder.hidden_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickHelp.onItemChildViewClick(v,groupPosition,position);
            }
        });
        return convertView;
    }

    /**
     * Caches the child views of one cell so that getView does not have to look them up again.
     */
    private class Holder {
        private RoundedImageView circle_cover;//circle封面
        private TextView hidden_circle;//是否为私密circle
        private TextView circle_name;//circle名称
        private TextView owner_name;//创建人名称
        private RelativeLayout cover_bg;//封面背景
    }
}
