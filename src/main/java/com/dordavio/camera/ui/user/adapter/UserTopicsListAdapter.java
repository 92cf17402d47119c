/*
 * Shows a user's topics as an expandable list with one group per month, each group laid out in
 * child rows of up to three cover tiles. Group rows come from getGroupView, which formats the
 * month and adds the year only when it differs from the current one. Child rows come from
 * getChildView, which maps each row to a slice of the month's topic list and fills each tile
 * through showTopicsCover. Tapping a cover reports the group and the topic's flat index within
 * that month to the ExpandableListViewClickHelp passed in. The adapter keeps no copy of the list,
 * so the caller's ArrayList is read directly on every call.
 */
package com.dordavio.camera.ui.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.dordavio.camera.R;
import com.dordavio.camera.net.GlideHelp;
import com.dordavio.camera.ui.topic.model.TopicInfo;
import com.dordavio.camera.ui.user.model.UserTopicInfo;
import com.dordavio.camera.ui.view.listview.ExpandableListViewClickHelp;
import com.dordavio.camera.utils.DateUtils;
import com.dordavio.camera.utils.SharedPreferenceUtil;

import java.util.ArrayList;

public class UserTopicsListAdapter extends BaseExpandableListAdapter {

    private Context mContext;
    /**
     * One entry per group; each entry's getTopicInfos() list is the flat source that child rows
     * index into three at a time.
     */
    private ArrayList<UserTopicInfo> topicInfos;
    /**
     * Receives cover taps; it is called without a null check, so a null value fails on the first
     * tap.
     */
    private ExpandableListViewClickHelp clickHelp;

    public UserTopicsListAdapter(Context context, ArrayList<UserTopicInfo> topicInfos, ExpandableListViewClickHelp clickHelp) {
        this.mContext = context;
        this.topicInfos = topicInfos;
        this.clickHelp = clickHelp;
    }

    @Override
    public int getGroupCount() {
        return topicInfos.size();
    }

    // Each child row shows up to three topics
    @Override
    public int getChildrenCount(int groupPosition) {
        // Row count is the ceiling of size / 3, e.g. 7 topics gives 7 / 3 = 2 plus 1 for the
        // remainder, so 3 rows; an empty list gives 0 rows.
        int childNum = topicInfos.get(groupPosition).getTopicInfos().size();
        int childCount = childNum / 3;
        if (childNum % 3 != 0) {
            childCount += 1;
        }
        return childCount;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns null, so callers cannot fetch data through the adapter; the views read
        // topicInfos directly by position.
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder groupHolder;
        // Inflates and caches the holder only for a new view; a recycled view reuses the holder
        // stored in its tag.
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.user_topics_list_group, parent, false);
            groupHolder = new GroupHolder();
            groupHolder.month_content = (TextView)convertView.findViewById(R.id.month_content);
            groupHolder.month_text = (TextView)convertView.findViewById(R.id.month_text);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }
        UserTopicInfo topicInfo = topicInfos.get(groupPosition);
        groupHolder.month_text.setText(DateUtils.getUserTopicsMonth(topicInfo.getMonth()));
        // For the current year only the month and its unit are shown; for other years the text
        // becomes month plus "/ YYYY年", with the year from DateUtils.
        if (DateUtils.isSameYear(topicInfo.getMonth(), System.currentTimeMillis())) {
            groupHolder.month_content.setText("月");
        } else {
            groupHolder.month_content.setText("月/ " + DateUtils.getUserTopicsYear(topicInfo.getMonth()) + "年");
        }
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder childHolder;
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.user_topics_list_child, parent, false);
            childHolder = new ChildHolder();
            childHolder.left_image = (RoundedImageView) convertView.findViewById(R.id.left_image);
            childHolder.center_image = (RoundedImageView) convertView.findViewById(R.id.center_image);
            childHolder.right_image = (RoundedImageView) convertView.findViewById(R.id.right_image);
            childHolder.left_text = (TextView) convertView.findViewById(R.id.left_text);
            childHolder.center_text = (TextView) convertView.findViewById(R.id.center_text);
            childHolder.right_text = (TextView) convertView.findViewById(R.id.right_text);
            childHolder.public_type_left = (ImageView) convertView.findViewById(R.id.public_type_left);
            childHolder.public_type_center = (ImageView) convertView.findViewById(R.id.public_type_center);
            childHolder.public_type_right = (ImageView) convertView.findViewById(R.id.public_type_right);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }
        // Hides every tile first because the view may be recycled from a row that had a different
        // number of topics; only the tiles filled below are shown again.
        childHolder.left_image.setVisibility(View.GONE);
        childHolder.center_image.setVisibility(View.GONE);
        childHolder.right_image.setVisibility(View.GONE);
        childHolder.left_text.setVisibility(View.GONE);
        childHolder.center_text.setVisibility(View.GONE);
        childHolder.right_text.setVisibility(View.GONE);
        childHolder.public_type_left.setVisibility(View.GONE);
        childHolder.public_type_center.setVisibility(View.GONE);
        childHolder.public_type_right.setVisibility(View.GONE);
        // Row childPosition covers flat indexes childPosition*3 to childPosition*3+2; e.g. row 2
        // shows topics 6, 7 and 8.
        ArrayList<TopicInfo> infos = topicInfos.get(groupPosition).getTopicInfos();
        // Only the last row can be partial, so it is the only one that checks the remainder before
        // indexing.
        if (childPosition == getChildrenCount(groupPosition) - 1) {
            // A remainder of 0 means the last row is full, so it is filled the same way as any
            // earlier row.
            if (topicInfos.get(groupPosition).getTopicInfos().size() % 3 == 0){
                showTopicsCover(childHolder.left_image, childHolder.public_type_left, childHolder.left_text, infos.get(childPosition * 3));
                showTopicsCover(childHolder.center_image, childHolder.public_type_center, childHolder.center_text, infos.get(childPosition * 3 + 1));
                showTopicsCover(childHolder.right_image, childHolder.public_type_right, childHolder.right_text, infos.get(childPosition * 3 + 2));
                childHolder.left_image.setVisibility(View.VISIBLE);
                childHolder.right_image.setVisibility(View.VISIBLE);
                childHolder.center_image.setVisibility(View.VISIBLE);
                childHolder.right_text.setVisibility(View.VISIBLE);
                childHolder.left_text.setVisibility(View.VISIBLE);
                childHolder.center_text.setVisibility(View.VISIBLE);
            } else {
                // With 7 topics, row 2 has remainder 1 and shows only index 6 on the left; with 8
                // topics it also shows index 7 in the center, and the right tile stays hidden.
                switch (infos.size() % 3) {
                    case 1:
                        childHolder.left_image.setVisibility(View.VISIBLE);
                        showTopicsCover(childHolder.left_image, childHolder.public_type_left, childHolder.left_text, infos.get(childPosition * 3));
                        break;
                    case 2:
                        childHolder.center_image.setVisibility(View.VISIBLE);
                        showTopicsCover(childHolder.center_image, childHolder.public_type_center, childHolder.center_text, infos.get(childPosition * 3 + 1));
                        childHolder.left_image.setVisibility(View.VISIBLE);
                        showTopicsCover(childHolder.left_image, childHolder.public_type_left, childHolder.left_text, infos.get(childPosition * 3));
                        break;
                }
            }
        } else {
            showTopicsCover(childHolder.left_image, childHolder.public_type_left, childHolder.left_text, infos.get(childPosition * 3));
            showTopicsCover(childHolder.center_image, childHolder.public_type_center, childHolder.center_text, infos.get(childPosition * 3 + 1));
            showTopicsCover(childHolder.right_image, childHolder.public_type_right, childHolder.right_text, infos.get(childPosition * 3 + 2));
            childHolder.left_image.setVisibility(View.VISIBLE);
            childHolder.right_image.setVisibility(View.VISIBLE);
            childHolder.center_image.setVisibility(View.VISIBLE);
        }
        // Listeners are replaced on every bind so a recycled view reports its current row; the
        // index sent is the topic's flat position in the month's list.
        childHolder.left_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickHelp.onItemChildViewClick(v, groupPosition, childPosition * 3);
            }
        });
        childHolder.center_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickHelp.onItemChildViewClick(v, groupPosition, childPosition * 3 + 1);
            }
        });
        childHolder.right_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickHelp.onItemChildViewClick(v, groupPosition, childPosition * 3 + 2);
            }
        });
        return convertView;
    }

    private void showTopicsCover(RoundedImageView topic_image, ImageView public_type, TextView topic_play_count, TopicInfo topicInfo) {
        // The cover URL is cached in a view tag keyed by the view's id, so a rebind with the same
        // URL skips the download; getCover() must not be null or equals throws.
        if (!topicInfo.getCover().equals(topic_image.getTag(topic_image.getId()))) {
            GlideHelp.downloadImage(mContext, topicInfo.getCover(), topic_image);
            topic_image.setTag(topic_image.getId(), topicInfo.getCover());
        }
        // Visibility is set here, so every tile passed to this method shows its play count even if
        // the caller does not.
        topic_play_count.setVisibility(View.VISIBLE);
        // Counts above 10000 are shown in units of ten thousand, truncated, e.g. 25800 becomes
        // "2w"; exactly 10000 is shown in full.
        if (topicInfo.getPlaySum() > 10000) {
            topic_play_count.setText((topicInfo.getPlaySum() / 10000) + "w");
        } else {
            topic_play_count.setText(String.valueOf(topicInfo.getPlaySum()));
        }
        // The public-type badge is shown only on the signed-in user's own topics whose publish
        // type is nonzero; other users' topics never show it.
        if (topicInfo.getOwner().getGuid().equals(SharedPreferenceUtil.getStringFromSp("user_id"))) {
            if (topicInfo.getPublishtype() == 0) {
                public_type.setVisibility(View.GONE);
            } else {
                public_type.setVisibility(View.VISIBLE);
            }
        } else {
            public_type.setVisibility(View.GONE);
        }
    }

    /**
     * Caches the group row's two text views in the row's tag so findViewById runs only when the
     * view is inflated.
     */
    private class GroupHolder {
        private TextView month_content;
        private TextView month_text;
    }

    /**
     * Caches the nine views of a three-tile child row, one cover, badge and count per position.
     */
    private class ChildHolder {
        private RoundedImageView left_image, center_image, right_image;
        private ImageView public_type_left, public_type_center, public_type_right;
        private TextView left_text, center_text, right_text;
    }
}
