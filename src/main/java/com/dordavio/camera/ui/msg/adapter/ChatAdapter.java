/*
 * Binds a list of chat messages to rows of an Android list view, with one layout for each pairing
 * of sender side (own or received) and message kind (text or image). getView picks a layout and
 * holder, reusing a recycled row only when it was tagged under that same layout id. It then shows
 * or hides the time header, the sending spinner and the failure icon. Last, it fills in text with
 * emoji handling or an image. Image thumbnails with no local path are downloaded once per UUID
 * through a static set shared by every adapter instance, and the result is drawn only if the row
 * still shows the same message.
 */
package com.dordavio.camera.ui.msg.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dordavio.camera.R;
import com.dordavio.camera.ui.view.CircleImageView;
import com.dordavio.camera.ui.view.listview.ListViewClickHelp;
import com.dordavio.camera.ui.view.listview.ListViewLongClickHelp;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMImage;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMImageType;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.log.QLog;
import com.tencent.qcloud.uikit.business.chat.model.MessageInfo;
import com.tencent.qcloud.uikit.common.UIKitConstants;
import com.tencent.qcloud.uikit.common.component.face.FaceManager;
import com.tencent.qcloud.uikit.common.utils.DateTimeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChatAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference, not copied, so getCount and getView always read the caller's current
     * list.
     */
    private ArrayList<MessageInfo> msgInfos;
    private ListViewLongClickHelp longClickHelp;
    private ListViewClickHelp clickHelp;
    private LayoutInflater layoutInflater;

    /**
     * UUIDs of thumbnails whose download is in flight, shared by all adapters so two rows never
     * fetch the same image at once.
     */
    private static List<String> downloadEles = new ArrayList<>();

    public ChatAdapter(Context context, ArrayList<MessageInfo> infos, ListViewClickHelp mClickHelp, ListViewLongClickHelp longClickHelp) {
        mContext = context;
        msgInfos = infos;
        this.longClickHelp = longClickHelp;
        this.clickHelp = mClickHelp;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return msgInfos.size();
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
        final BaseMsgHolder holder;
        // A recycled row is reused only if it carries a tag under the chosen layout id; otherwise
        // a fresh one is inflated. For example, a text row handed back for an image message has no
        // image_self tag, so a new image layout is built.
        if (msgInfos.get(position).isSelf()) {//发送方消息
            if (msgInfos.get(position).getMsgType() == 0) {//文本消息
                if (convertView == null || convertView.getTag(R.layout.item_chat_text_self) == null) {
                    convertView = layoutInflater.inflate(R.layout.item_chat_text_self, null);
                    holder = new TextMsgHolder(R.layout.item_chat_text_self, convertView);
                } else {
                    holder = (TextMsgHolder) convertView.getTag(R.layout.item_chat_text_self);
                }
            } else if (msgInfos.get(position).getMsgType() == 32) {//图片消息
                if (convertView == null || convertView.getTag(R.layout.item_chat_image_self) == null) {
                    convertView = layoutInflater.inflate(R.layout.item_chat_image_self, null);
                    holder = new ImageMsgHolder(R.layout.item_chat_image_self, convertView);
                } else {
                    holder = (ImageMsgHolder) convertView.getTag(R.layout.item_chat_image_self);
                }
            } else {
                convertView = layoutInflater.inflate(R.layout.item_chat_text_self, null);
                holder = new BaseMsgHolder(R.layout.item_chat_text_self, convertView);
            }
        } else {//接收方消息
            if (msgInfos.get(position).getMsgType() == 0) {//文本消息
                if (convertView == null || convertView.getTag(R.layout.item_chat_text_receive) == null) {
                    convertView = layoutInflater.inflate(R.layout.item_chat_text_receive, null);
                    holder = new TextMsgHolder(R.layout.item_chat_text_receive, convertView);
                } else {
                    holder = (TextMsgHolder) convertView.getTag(R.layout.item_chat_text_receive);
                }
            } else if (msgInfos.get(position).getMsgType() == 32) { //图片消息
                if (convertView == null || convertView.getTag(R.layout.item_chat_image_receive) == null) {
                    convertView = layoutInflater.inflate(R.layout.item_chat_image_receive, null);
                    holder = new ImageMsgHolder(R.layout.item_chat_image_receive, convertView);
                } else {
                    holder = (ImageMsgHolder) convertView.getTag(R.layout.item_chat_image_receive);
                }
            } else {
                convertView = layoutInflater.inflate(R.layout.item_chat_text_receive, null);
                holder = new BaseMsgHolder(R.layout.item_chat_text_receive, convertView);
            }
        }
        MessageInfo msgInfo = msgInfos.get(position);

        TIMMessage timMessage = msgInfo.getTIMMessage();

        // Timestamps are in seconds; the header shows when at least 300 seconds passed since the
        // previous message. For example, 1000 then 1300 shows it, but 1000 then 1299 hides it. The
        // first row always shows its time.
        if (position > 0) {
            TIMMessage lastMessage = msgInfos.get(position - 1).getTIMMessage();
            if (lastMessage != null) {
                if (timMessage.timestamp() - lastMessage.timestamp() >= 5 * 60) {
                    holder.msg_time.setVisibility(View.VISIBLE);
                    // Multiplied by 1000 because Date takes milliseconds.
                    holder.msg_time.setText(DateTimeUtil.getTimeFormatText(new Date(timMessage.timestamp() * 1000)));
                } else {
                    holder.msg_time.setVisibility(View.GONE);
                }
            }
        } else {
            holder.msg_time.setVisibility(View.VISIBLE);
            holder.msg_time.setText(DateTimeUtil.getTimeFormatText(new Date(timMessage.timestamp() * 1000)));
        }

        // Status 1 starts the spinner animation; any other status clears it, so a recycled row
        // stops spinning.
        if (msgInfo.getStatus() == 1) {
            holder.message_sending.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.loading_animation);
            holder.message_sending.startAnimation(animation);
        } else {
            holder.message_sending.clearAnimation();
            holder.message_sending.setVisibility(View.GONE);
        }

        // Status 3 shows the failure icon and also forces the spinner off.
        if (msgInfo.getStatus() == 3) {
            holder.msg_send_fail.setVisibility(View.VISIBLE);
            holder.message_sending.clearAnimation();
            holder.message_sending.setVisibility(View.GONE);
        } else {
            holder.msg_send_fail.setVisibility(View.GONE);
        }

        // Listeners are set again on every bind so the captured position matches the row's current
        // message, not the one it showed before recycling.
        holder.msg_send_fail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickHelp.onItemChildViewClick(view, position);
            }
        });

        // Returning false leaves the long press unconsumed.
        holder.parent_layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                longClickHelp.onItemChildViewLongClick(view, position);
                return false;
            }
        });
        switch (msgInfo.getMsgType()) {
            case 0:
                // The cast is safe because type 0 always gets a TextMsgHolder above.
                FaceManager.handlerEmojiText(((TextMsgHolder) holder).msg_content, msgInfo.getExtra().toString());
                break;
            case 32:
                final ImageMsgHolder imgHolder = (ImageMsgHolder) holder;
                // Records which message this holder now shows, so a late download callback can
                // tell whether the row was recycled for another message.
                imgHolder.boundMsg = msgInfo;
                // Only the first element of the message is read, and it is assumed to be an image
                // element.
                TIMImageElem e = (TIMImageElem) timMessage.getElement(0);

                final List<TIMImage> imgs = e.getImageList();
                // With no local path yet, the image view is cleared so a recycled row does not
                // show the old picture while the thumbnail loads.
                if (TextUtils.isEmpty(msgInfo.getDataPath())) {
                    imgHolder.iv_user_image.setImageDrawable(null);
                    int size = imgs.size();
                    for (int i = 0; i < size; ++i) {
                        final TIMImage img = imgs.get(i);
                        // Only the first thumbnail-type image is fetched; the loop breaks after it
                        // whether or not a download was started.
                        if (img.getType() == TIMImageType.Thumb) {
                            synchronized (downloadEles) {
                                // Checking and adding happen under one lock so two binds cannot
                                // both start the same download.
                                if (downloadEles.contains(img.getUuid())) {
                                    break;
                                } else {
                                    downloadEles.add(img.getUuid());
                                }
                            }
                            // The file is named by the image UUID in the download directory, so
                            // each image maps to one file.
                            final String path = UIKitConstants.IMAGE_DOWNLOAD_DIR + img.getUuid();
                            img.getImage(path, new TIMCallBack() {
                                @Override
                                public void onError(int i, String s) {
                                    // Removing the UUID on error lets a later bind try the
                                    // download again.
                                    downloadEles.remove(img.getUuid());
                                    QLog.e("ChatAdapter img getImage", i + ":" + s);
                                }

                                @Override
                                public void onSuccess() {
                                    downloadEles.remove(img.getUuid());
                                    // Storing the path means later binds take the Glide branch
                                    // below instead of downloading again.
                                    msgInfo.setDataPath(path);
                                    // Identity check: if the holder was rebound to another message
                                    // meanwhile, the path is still saved but nothing is drawn into
                                    // the reused view.
                                    if (imgHolder.boundMsg == msgInfo) {
                                        Glide.with(mContext).load(msgInfo.getDataPath()).listener(null).into(imgHolder.iv_user_image);
                                    }
                                }
                            });
                            break;
                        }
                    }
                } else {
                    // Once a local path exists, Glide loads the file directly.
                    Glide.with(mContext).load(msgInfo.getDataPath()).listener(null).into(imgHolder.iv_user_image);
                }

                imgHolder.iv_user_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickHelp.onItemChildViewClick(v, position);
                    }
                });
                break;
        }

        return convertView;
    }

    /**
     * Caches the views common to every row layout, looked up once when the row is inflated.
     */
    private class BaseMsgHolder {
        private LinearLayout chat_item_root, user_photo_bg;
        private TextView msg_time;
        private CircleImageView user_photo;
        private ImageView message_sending, msg_send_fail;
        private LinearLayout parent_layout;

        public BaseMsgHolder(int type, View view) {

            chat_item_root = view.findViewById(R.id.chat_item_root);
            msg_time = view.findViewById(R.id.msg_time);
            user_photo_bg = view.findViewById(R.id.user_photo_bg);
            user_photo = view.findViewById(R.id.user_photo);
            message_sending = view.findViewById(R.id.message_sending);
            msg_send_fail = view.findViewById(R.id.msg_send_fail);
            parent_layout = view.findViewById(R.id.parent_layout);
        }
    }

    private class TextMsgHolder extends BaseMsgHolder {
        private TextView msg_content;

        /**
         * Tags the row with itself under its layout id, which is how getView recognises a reusable
         * text row.
         */
        public TextMsgHolder(int type, View view) {
            super(type, view);
            msg_content = view.findViewById(R.id.msg_content);
            view.setTag(type, this);
        }
    }

    private class ImageMsgHolder extends BaseMsgHolder {
        private ImageView iv_user_image;
        /**
         * The message this row was last bound to, compared by identity in the download callback.
         */
        private MessageInfo boundMsg;

        public ImageMsgHolder(int type, View view) {
            super(type, view);
            iv_user_image = view.findViewById(R.id.iv_user_image);
            // Same tagging as the text holder, keyed by the image layout id.
            view.setTag(type, this);
        }
    }

}
