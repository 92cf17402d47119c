/*
 * Fills TopicNoticeAdapter's hooks from TopicLikedInfo and supplies the like row layout, leaving
 * binding and click routing to the base class.
 */
package com.dordavio.camera.ui.msg.adapter;

import android.content.Context;

import com.dordavio.camera.R;
import com.dordavio.camera.ui.msg.model.TopicLikedInfo;
import com.dordavio.camera.ui.user.model.UserInfo;
import com.dordavio.camera.ui.view.listview.ListViewClickHelp;
import com.dordavio.camera.ui.view.listview.ListViewLongClickHelp;

import java.util.ArrayList;

/**
 * List adapter for like notifications: the liker and the message text.
 */
public class TopicLikedAdapter extends TopicNoticeAdapter<TopicLikedInfo> {

    public TopicLikedAdapter(Context context, ArrayList<TopicLikedInfo> infos, ListViewClickHelp clickHelp, ListViewLongClickHelp longClickHelp) {
        super(context, infos, R.layout.item_topic_liked_list, clickHelp, longClickHelp);
    }

    @Override
    UserInfo getUser(TopicLikedInfo info) {
        return info.getLiker();
    }

    @Override
    boolean isRead(TopicLikedInfo info) {
        // A row counts as read only when messtatus is 1; every other value, 0 included, shows the
        // unread dot.
        return info.getMesstatus() == 1;
    }

    @Override
    String getCreatetime(TopicLikedInfo info) {
        return info.getCreatetime();
    }

    @Override
    String getContent(TopicLikedInfo info) {
        // The message text, mescontent, is shown as the row's content line.
        return info.getMescontent();
    }

    @Override
    String getTopicPic(TopicLikedInfo info) {
        return info.getTopicPic();
    }
}
