/*
 * Fills TopicNoticeAdapter's hooks from TopicCommentInfo and supplies the comment row layout. All
 * binding, recycling and click routing happen in the base class.
 */
package com.dordavio.camera.ui.msg.adapter;

import android.content.Context;

import com.dordavio.camera.R;
import com.dordavio.camera.ui.msg.model.TopicCommentInfo;
import com.dordavio.camera.ui.user.model.UserInfo;
import com.dordavio.camera.ui.view.listview.ListViewClickHelp;
import com.dordavio.camera.ui.view.listview.ListViewLongClickHelp;

import java.util.ArrayList;

/**
 * List adapter for comment notifications: the commenter and the comment text.
 */
public class TopicCommentAdapter extends TopicNoticeAdapter<TopicCommentInfo> {

    public TopicCommentAdapter(Context context, ArrayList<TopicCommentInfo> infos, ListViewClickHelp clickHelp, ListViewLongClickHelp longClickHelp) {
        super(context, infos, R.layout.item_topic_comment_list, clickHelp, longClickHelp);
    }

    @Override
    UserInfo getUser(TopicCommentInfo info) {
        return info.getCommenter();
    }

    @Override
    boolean isRead(TopicCommentInfo info) {
        // A row counts as read only when messtatus equals MSG_STATUS_READ; any other value shows
        // the unread dot.
        return info.getMesstatus() == TopicCommentInfo.MSG_STATUS_READ;
    }

    @Override
    String getCreatetime(TopicCommentInfo info) {
        return info.getCreatetime();
    }

    @Override
    String getContent(TopicCommentInfo info) {
        // The comment text is shown as the row's content line.
        return info.getCommentinfo();
    }

    @Override
    String getTopicPic(TopicCommentInfo info) {
        return info.getTopicPic();
    }
}
