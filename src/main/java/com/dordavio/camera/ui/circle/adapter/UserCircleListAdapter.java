/*
 * Lists circles as rows showing the cover, the name, the member count, the intro and a join
 * button. Join button clicks are passed with the row position to ListViewClickHelp, and the
 * button's state is read from getInCircle on every bind. The list is stored by reference, so
 * changes the caller makes are seen on the next getCount and getView calls.
 */
package com.dordavio.camera.ui.circle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.dordavio.camera.R;
import com.dordavio.camera.net.GlideHelp;
import com.dordavio.camera.ui.circle.model.CircleInfo;
import com.dordavio.camera.ui.view.listview.ListViewClickHelp;
import com.dordavio.camera.utils.TextUtils;

import java.util.ArrayList;

/**
 * 用户圈子列表
 */
public class UserCircleListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Read directly by getCount and getView, so it must not be null.
     */
    private ArrayList<CircleInfo> circleInfos;
    private ListViewClickHelp help;

    public UserCircleListAdapter(Context context, ArrayList<CircleInfo> infos, ListViewClickHelp help) {
        this.mContext = context;
        this.circleInfos = infos;
        this.help = help;
    }

    @Override
    public int getCount() {
        return circleInfos.size();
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
        // Holder pattern: child views are looked up once per inflated row and kept in its tag.
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_user_circle_list, null);
            holder.circle_cover = (RoundedImageView) convertView.findViewById(R.id.circle_cover);
            holder.circle_name = (TextView) convertView.findViewById(R.id.circle_name);
            holder.user_count = (TextView) convertView.findViewById(R.id.user_count);
            holder.circle_content = (TextView) convertView.findViewById(R.id.circle_content);
            holder.join_circle = (ImageView) convertView.findViewById(R.id.join_circle);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        CircleInfo info = circleInfos.get(position);
        // The cover tag holds the URL last loaded into this view, so the image is loaded only when
        // the URL differs. getCirclecover must be non-null because equals is called on it.
        if(!info.getCirclecover().equals(holder.circle_cover.getTag(R.id.circle_cover))){
            GlideHelp.downloadImage(mContext, info.getCirclecover(), holder.circle_cover);
            holder.circle_cover.setTag(R.id.circle_cover,info.getCirclecover());
        }
        holder.circle_name.setText(info.getCirclename());
        // The count is joined into the label text; for example, 5 members gives "Circle人数：5人".
        holder.user_count.setText("Circle人数：" + info.getMemberNum() + "人");
        // The intro is prefixed with "简介：", and nullStrToStr is given the fixed text "和对的人分享有趣的人生"
        // as the second argument.
        holder.circle_content.setText("简介：" + TextUtils.nullStrToStr(info.getContent(), "和对的人分享有趣的人生"));
        // IN_CIRCLE means the user has joined, so the button is disabled and shows the success
        // icon. Any other value re-enables it, which recycled rows need.
        if(info.getInCircle()==CircleInfo.IN_CIRCLE){//已加入
            holder.join_circle.setEnabled(false);
            holder.join_circle.setImageResource(R.mipmap.circle_search_result_join_success_icon);
        }else{
            holder.join_circle.setEnabled(true);
            holder.join_circle.setImageResource(R.mipmap.circle_search_result_join_icon);
        }
        // The listener is set again on each bind so that the position it reports belongs to this
        // row, not to the row this view last showed.
        holder.join_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                help.onItemChildViewClick(view,position);
            }
        });
        return convertView;
    }

    private class Holder {
        private RoundedImageView circle_cover;//封面
        private TextView circle_name;//circle名称
        private TextView user_count;//成员数量
        private TextView circle_content;//内容
        private ImageView join_circle;//加入circle按钮
    }
}
