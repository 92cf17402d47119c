/*
 * Flattens two CircleInfo lists into one RecyclerView list: a header at position 0, then
 * myCircles, a second header, then friendsCircles. getItemViewType maps a position to one of four
 * types, onCreateViewHolder builds a TitleHolder for header types and a CircleHolder for circle
 * types, and onBindViewHolder fills the holder and sets click listeners. Each listener reports the
 * clicked view, its type and the index inside its own list to the ExpandableListViewClickHelp. The
 * lists are held by reference, so the caller changes them and then notifies the adapter. With 3
 * own and 2 friend circles the count is 7: positions 1-3 are own circles, 4 is the friends header
 * and 5-6 are friend circles.
 */
package com.dordavio.camera.ui.circle.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.dordavio.camera.R;
import com.dordavio.camera.net.GlideHelp;
import com.dordavio.camera.net.imageload.BitmapCallBack;
import com.dordavio.camera.ui.circle.model.CircleInfo;
import com.dordavio.camera.ui.user.model.UserInfo;
import com.dordavio.camera.ui.view.CircleImageView;
import com.dordavio.camera.ui.view.listview.ExpandableListViewClickHelp;
import com.dordavio.camera.utils.SharedPreferenceUtil;
import com.dordavio.camera.utils.TextUtils;

import java.util.ArrayList;

public class CircleListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types: 0 and 2 are headers, 1 marks rows of myCircles and 3 marks rows of
     * friendsCircles.
     */
    public static final int TYPE_HEAD = 0;

    public static final int TYPE_MY_CIRCLES = 1;

    public static final int TYPE_FRIENDS = 2;

    public static final int ITEMS_JOINED_CIRCLES = 3;


    private ArrayList<CircleInfo> myCircles;

    private ArrayList<CircleInfo> friendsCircles;

    private ExpandableListViewClickHelp clickHelp;

    private LayoutInflater inflater;

    private Context mContext;

    /**
     * Both lists are kept as given and must not be null, because getItemCount and getItemViewType
     * call size on them.
     */
    public CircleListAdapter(Context context, ArrayList<CircleInfo> myCircles, ArrayList<CircleInfo> friendsCircles, ExpandableListViewClickHelp clickHelp) {
        this.mContext = context;
        this.myCircles = myCircles;
        this.friendsCircles = friendsCircles;
        this.clickHelp = clickHelp;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemViewType(int position) {
        // With 2 own circles: position 0 is TYPE_HEAD, 1-2 are TYPE_MY_CIRCLES, 3 is TYPE_FRIENDS
        // and every position from 4 up is ITEMS_JOINED_CIRCLES.
        if (position == 0) {
            return TYPE_HEAD;
        } else if (position > 0 && position < myCircles.size() + 1) {
            return TYPE_MY_CIRCLES;
        } else if (position == (myCircles.size() + 1)) {
            return TYPE_FRIENDS;
        } else {
            return ITEMS_JOINED_CIRCLES;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Both header types share one title layout and both circle types share one grid layout;
        // only the binding differs.
        switch (viewType) {
            case TYPE_HEAD:
                View headview = inflater.inflate(R.layout.item_circle_list_group_title, null);
                holder = new TitleHolder(headview);
                break;
            case TYPE_MY_CIRCLES:
                View myCircleview = inflater.inflate(R.layout.item_circle_list_gride, null);
                holder = new CircleHolder(myCircleview);
                break;
            case TYPE_FRIENDS:
                View friendCircleview = inflater.inflate(R.layout.item_circle_list_group_title, null);
                holder = new TitleHolder(friendCircleview);
                break;
            case ITEMS_JOINED_CIRCLES:
                View joinedCircleview = inflater.inflate(R.layout.item_circle_list_gride, null);
                holder = new CircleHolder(joinedCircleview);
                break;
            default:
                holder = null;
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder == null)
            return;
        if (holder instanceof CircleHolder) {
            final CircleHolder circleHolder = (CircleHolder) holder;

            CircleInfo myCircle;
            // Own circles sit one past the first header, so the index is position - 1. Friend
            // circles also sit past both headers and all own circles, so the index is position -
            // size - 2: with 3 own circles, position 5 gives friend index 0.
            if (getItemViewType(position) == TYPE_MY_CIRCLES) {
                myCircle = myCircles.get(position - 1);
            } else {
                myCircle = friendsCircles.get(position - (myCircles.size()) - 2);
            }
            circleHolder.circle_member_count.setText(myCircle.getMemberNum() + "\u4eba");
            circleHolder.circle_content.setText(TextUtils.nullStrToStr(myCircle.getContent(), "\u548c\u5bf9\u7684\u4eba\u5206\u4eab\u6709\u8da3\u7684\u4eba\u751f"));

            // The avatar URL is empty when the circle has no owner.
            String photoUrl = myCircle.getOwner() == null ? "" : TextUtils.nullStrToStr(myCircle.getOwner().getAvatar(), "");
            // The view's tag under R.id.owner_photo holds the URL last loaded into this recycled
            // view, so a rebind with the same URL skips a reload; an untagged view never matches
            // and always loads.
            if (!photoUrl.equals(circleHolder.owner_photo.getTag(R.id.owner_photo))) {
                GlideHelp.downloadImage(mContext, photoUrl, circleHolder.owner_photo, R.mipmap.user_photo_loading_icon, R.mipmap.user_photo_loading_icon);
                circleHolder.owner_photo.setTag(R.id.owner_photo, photoUrl);
            }

            // An empty or missing cover uses a fixed image, and the image differs between own and
            // friend circles.
            if (myCircle.getCirclecover() == null || myCircle.getCirclecover().isEmpty()) {
                if (getItemViewType(position) == TYPE_MY_CIRCLES) {
                    circleHolder.circle_cover.setImageResource(R.mipmap.circle_cover_frend_default_bg);
                } else {
                    circleHolder.circle_cover.setImageResource(R.mipmap.circle_cover_hong_default_bg);
                }
            } else {
                // The cover loads asynchronously and is shown as a rounded drawable with a
                // 45-pixel corner radius; the error callback does nothing.
                GlideHelp.loadImageAsBitmap(mContext, myCircle.getCirclecover(), R.mipmap.circle_list_photo_loading_icon, R.mipmap.circle_list_photo_failed_icon, new BitmapCallBack() {
                    @Override
                    public void success(Bitmap bitmap) {
                        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(mContext.getResources(), bitmap);
                        drawable.setCornerRadius(45.f);
                        drawable.setAntiAlias(true);
                        circleHolder.circle_cover.setImageDrawable(drawable);
                    }

                    @Override
                    public void error(String msg) {
                    }
                });
            }

            // A hidden circle shows its hidden marker and never an unread count. Otherwise the
            // marker is INVISIBLE, so it keeps its space, and the count shows only when it is not
            // zero.
            int hiddenStatus = myCircle.getHiddenstatus();
            if (hiddenStatus == CircleInfo.HIDDEN_STATUS_HIDDEN) {
                circleHolder.hidden_circle.setVisibility(View.VISIBLE);
                circleHolder.noread_count.setVisibility(View.GONE);
            } else {
                circleHolder.hidden_circle.setVisibility(View.INVISIBLE);
                if (myCircle.getNewTopicNum() == 0) {
                    circleHolder.noread_count.setVisibility(View.GONE);
                } else {
                    circleHolder.noread_count.setText(String.valueOf(myCircle.getNewTopicNum()));
                    circleHolder.noread_count.setVisibility(View.VISIBLE);
                }

            }

            circleHolder.circle_name.setVisibility(View.VISIBLE);
            circleHolder.circle_name.setText(myCircle.getCirclename());

            // The owner line is hidden when the stored "user_id" equals the circle's user id, and
            // also when the circle has no owner object.
            String myGuid = SharedPreferenceUtil.getStringFromSp("user_id");//当前用户id
            if (myGuid.equals(myCircle.getUserid())) {
                circleHolder.owner_name.setVisibility(View.GONE);
            } else {
                circleHolder.owner_name.setVisibility(View.VISIBLE);
                UserInfo ownerInfo = myCircle.getOwner();
                if(ownerInfo != null){
                    circleHolder.owner_name.setText("\u521b\u5efa\u4eba:" + ownerInfo.getNickname());
                } else {
                    circleHolder.owner_name.setVisibility(View.GONE);
                }
            }

            // Listeners are set again on every bind and capture this position, so each reports the
            // index inside its own list, using the same offsets as above.
            if (getItemViewType(position) == TYPE_MY_CIRCLES) {
                circleHolder.cover_bg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickHelp.onItemChildViewClick(v, getItemViewType(position), position - 1);
                    }
                });
                circleHolder.hidden_circle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickHelp.onItemChildViewClick(v, getItemViewType(position), position - 1);
                    }
                });
            } else {
                circleHolder.cover_bg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickHelp.onItemChildViewClick(v, getItemViewType(position), position - 2 - myCircles.size());
                    }
                });
                circleHolder.hidden_circle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickHelp.onItemChildViewClick(v, getItemViewType(position), position - 2 - myCircles.size());
                    }
                });
            }

        } else if (holder instanceof TitleHolder) {
            final TitleHolder titleHolder = (TitleHolder) holder;
            // Only the top header offers the create action. Its click reports TYPE_HEAD with index
            // -1, since position 0 minus 1 gives -1.
            if (position == 0) {
                titleHolder.create_circle_text.setVisibility(View.VISIBLE);
                titleHolder.circle_group_name.setText("\u6211\u7684Circle");
                titleHolder.create_circle_text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickHelp.onItemChildViewClick(v, getItemViewType(position), position - 1);
                    }
                });
            } else {
                titleHolder.create_circle_text.setVisibility(View.GONE);
                titleHolder.circle_group_name.setText("\u597d\u53cbCircle");
            }
        }
    }

    @Override
    public int getItemCount() {
        // The 2 counts the two headers, which are always present even when both lists are empty.
        return myCircles.size() + friendsCircles.size() + 2;
    }

    /**
     * Holds the views of one circle row, looked up once so binding does not search the layout
     * again.
     */
    private class CircleHolder extends RecyclerView.ViewHolder {
        private RoundedImageView circle_cover;
        private TextView hidden_circle;
        private TextView circle_name;
        private TextView owner_name;
        private RelativeLayout cover_bg;
        private TextView noread_count;
        private CircleImageView owner_photo;
        private TextView circle_content;
        private TextView circle_member_count;

        public CircleHolder(View itemView) {
            super(itemView);
            circle_cover = (RoundedImageView) itemView.findViewById(R.id.circle_cover);
            hidden_circle = (TextView) itemView.findViewById(R.id.hidden_circle);
            circle_name = (TextView) itemView.findViewById(R.id.circle_name);
            owner_name = (TextView) itemView.findViewById(R.id.owner_name);
            cover_bg = (RelativeLayout) itemView.findViewById(R.id.cover_bg);
            noread_count = (TextView) itemView.findViewById(R.id.noread_count);
            owner_photo = (CircleImageView) itemView.findViewById(R.id.owner_photo);
            circle_content = (TextView) itemView.findViewById(R.id.circle_content);
            circle_member_count = (TextView) itemView.findViewById(R.id.circle_member_count);
        }
    }

    /**
     * Holds the group title and the create action of a header row; the second header hides the
     * create action.
     */
    private class TitleHolder extends RecyclerView.ViewHolder {
        private TextView circle_group_name;
        private TextView create_circle_text;

        public TitleHolder(View itemView) {
            super(itemView);
            circle_group_name = (TextView) itemView.findViewById(R.id.circle_group_name);
            create_circle_text = (TextView) itemView.findViewById(R.id.create_circle_text);
        }
    }

}
