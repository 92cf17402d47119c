/*
 * Feeds a RecyclerView that shows one conversation. Adapter position 0 is a header built from the
 * ConversationInfo, and every later position maps to infos at position minus
 * ITEMS_COUNT_BEFOR_LIST. getItemViewType sorts message rows into the current user's and the other
 * side's by comparing each sender id with the saved user_id. onCreateViewHolder inflates a
 * separate layout for each type, and onBindViewHolder fills the row, taking the avatar from
 * userFrom or userTo. Long presses on a row go to the long-click callback along with the adapter
 * position.
 */
package com.dordavio.camera.ui.msg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordavio.camera.R;
import com.dordavio.camera.net.GlideHelp;
import com.dordavio.camera.ui.album.model.AlbumSharedInfo;
import com.dordavio.camera.ui.msg.model.ConversationInfo;
import com.dordavio.camera.ui.msg.model.MsgInfo;
import com.dordavio.camera.ui.view.listview.ListViewClickHelp;
import com.dordavio.camera.ui.view.listview.ListViewLongClickHelp;
import com.dordavio.camera.utils.DateUtils;
import com.dordavio.camera.utils.SharedPreferenceUtil;

import java.util.ArrayList;

public class MsgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;

    private LayoutInflater inflater;

    //列表前面插入的元素个数
    public static final int ITEMS_COUNT_BEFOR_LIST = 1;

    /**
     * Message list held by reference from the caller. Index i here is adapter position i +
     * ITEMS_COUNT_BEFOR_LIST, so the header count must stay in step with getItemCount and with
     * every lookup.
     */
    private ArrayList<MsgInfo> infos;

    /**
     * viewtype
     */
    public static final int TYPE_HEAD = 0;
    /**
     * View types. TYPE_HEAD's value 0 also serves as the header's position, because
     * getItemViewType compares the position itself against it.
     */
    public static final int TYPE_OTHER = 1;
    public static final int TYPE_ME = 2;

    /**
     * Source of the header's time and content; when it is null the header row is left as inflated.
     */
    private ConversationInfo conversationInfo;

    private ListViewClickHelp clickHelp;
    private ListViewLongClickHelp longClickHelp;

    /**
     * Avatar sources: userFrom for the current user's messages, userTo for the other side's.
     * Either may be unset; see onBindViewHolder for what happens then.
     */
    private AlbumSharedInfo userTo;
    private AlbumSharedInfo userFrom;

    public MsgAdapter(Context context, ConversationInfo conversationInfo, ArrayList<MsgInfo> infos) {
        mContext = context;
        this.conversationInfo = conversationInfo;
        this.infos = infos;

        inflater = LayoutInflater.from(context);
    }

    public void setLongClickHelp(ListViewLongClickHelp longClickHelp) {
        this.longClickHelp = longClickHelp;
    }

    public void setClickHelp(ListViewClickHelp clickHelp) {
        this.clickHelp = clickHelp;
    }

    public void setUserTo(AlbumSharedInfo userTo) {
        this.userTo = userTo;
    }

    public void setUserFrom(AlbumSharedInfo userFrom) {
        this.userFrom = userFrom;
    }

    /**
     * Only swaps the reference; RecyclerView redraws rows only after one of the adapter's notify
     * methods is called.
     */
    public void setInfos(ArrayList<MsgInfo> infos) {
        this.infos = infos;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header, and negative positions also fall through to TYPE_HEAD in the
        // last branch.
        if (position == TYPE_HEAD) {
            return TYPE_HEAD;
        } else if (position > 0) {
            // A message counts as the current user's when its sender id equals the user_id saved
            // in shared preferences. Subtracting ITEMS_COUNT_BEFOR_LIST undoes the header offset:
            // position 3 reads infos.get(2).
            if (SharedPreferenceUtil.getStringFromSp("user_id").equals(infos.get(position - ITEMS_COUNT_BEFOR_LIST).getUseridfrom())) {
                return TYPE_ME;
            } else {
                return TYPE_OTHER;
            }
        } else {
            return TYPE_HEAD;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case TYPE_HEAD:
                // Each type gets its own layout. TYPE_OTHER and TYPE_ME share MsgHolder, so both
                // layouts need the user_photo, msg_content and parent_layout ids that
                // onBindViewHolder uses.
                View titleView = inflater.inflate(R.layout.msg_list_title, null);
                return new MsgTitleHolder(titleView);
            case TYPE_OTHER:
                View otherView = inflater.inflate(R.layout.msg_list_other, null);
                return new MsgHolder(otherView);
            case TYPE_ME:
                View view = inflater.inflate(R.layout.msg_list_me, null);
                return new MsgHolder(view);
            default:
                return null;
        }
    }

    /**
     * Views of one message row, looked up once per inflated view rather than on every bind.
     */
    private class MsgHolder extends RecyclerView.ViewHolder {
        private ImageView user_photo;
        private TextView msg_content;
        private TextView operation_text;
        private View parent_layout;

        public MsgHolder(View view) {
            super(view);

            user_photo = view.findViewById(R.id.user_photo);
            msg_content = view.findViewById(R.id.msg_content);
            operation_text = view.findViewById(R.id.operation_text);
            parent_layout = view.findViewById(R.id.parent_layout);
        }
    }

    /**
     * Views of the single header row at position 0.
     */
    private class MsgTitleHolder extends RecyclerView.ViewHolder {
        private TextView msg_time;
        private TextView user_name;
        private TextView user_content;

        public MsgTitleHolder(View view) {
            super(view);

            user_name = view.findViewById(R.id.user_name);
            user_content = view.findViewById(R.id.user_content);
            msg_time = view.findViewById(R.id.msg_time);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MsgTitleHolder) {
            // Without a conversation the header keeps the content it was inflated with.
            if (conversationInfo == null) {
                return;
            }

            MsgTitleHolder titleHolder = (MsgTitleHolder) holder;

            // getMestime is formatted through DateUtils.getMsgTime. The content text is set and
            // then hidden with GONE, so only the time is visible.
            titleHolder.msg_time.setText(DateUtils.getMsgTime(conversationInfo.getMestime()));

            titleHolder.user_content.setText(conversationInfo.getMescontent());

            titleHolder.user_content.setVisibility(View.GONE);
        } else if (holder instanceof MsgHolder) {
            MsgHolder msgHolder = (MsgHolder) holder;

            // Same header offset as in getItemViewType: adapter position 1 reads infos.get(0).
            final MsgInfo info = infos.get(position - ITEMS_COUNT_BEFOR_LIST);

            // Repeats the sender test from getItemViewType, so the branch taken here matches the
            // layout chosen for the row. On the own side operation_text is hidden, and the avatar
            // comes from userFrom, or from the avatar saved in shared preferences when userFrom is
            // not set.
            if (SharedPreferenceUtil.getStringFromSp("user_id").equals(info.getUseridfrom())) {
                msgHolder.operation_text.setVisibility(View.GONE);

                if (userFrom != null) {
                    GlideHelp.downloadImage(mContext, userFrom.getAvatar(), msgHolder.user_photo,
                            R.mipmap.circle_cover_create_icon, R.mipmap.circle_cover_create_icon);
                } else {
                    GlideHelp.downloadImage(mContext, SharedPreferenceUtil.getStringFromSp("avatar"), msgHolder.user_photo,
                            R.mipmap.circle_cover_create_icon, R.mipmap.circle_cover_create_icon);
                }
            } else {
                // Rows from the other side use userTo's avatar when it has been set.
                if (userTo != null) {
                    GlideHelp.downloadImage(mContext, userTo.getAvatar(), msgHolder.user_photo,
                            R.mipmap.circle_cover_create_icon, R.mipmap.circle_cover_create_icon);
                } else {
                    GlideHelp.downloadImage(mContext, SharedPreferenceUtil.getStringFromSp("avatar"), msgHolder.user_photo,
                            R.mipmap.circle_cover_create_icon, R.mipmap.circle_cover_create_icon);
                }
            }

            msgHolder.msg_content.setText(info.getMescontent());

            // The listener captures the adapter position, header included, so the callback must
            // subtract ITEMS_COUNT_BEFOR_LIST to reach infos. Returning true consumes the long
            // press.
            msgHolder.parent_layout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    longClickHelp.onItemChildViewLongClick(v, position);
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // One header plus one row per message: 3 messages give 4 items, and an empty list still
        // shows the header.
        return infos.size() + ITEMS_COUNT_BEFOR_LIST;
    }
}
