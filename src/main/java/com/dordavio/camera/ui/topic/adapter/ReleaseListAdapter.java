/*
 * Binds a list of TopicInfo rows to recycled views in one of three layouts: a separator line, a
 * placeholder footer for the no-data and invite states, or a full topic card. A card shows either
 * the topic itself or a horizontal strip of recommended users. Each layout stores its Holder on
 * the view under a tag keyed by that layout's id, so a recycled view is reused only for a row of
 * the same kind. Taps on card children go to ListViewClickHelp with the row position. Taps on
 * recommended users go to ExpandableListViewClickHelp with the row and user index, and follow taps
 * go through HomeTabFragment. resIndex picks which per-screen controls a card shows, and ownership
 * is decided by comparing the owner guid with the "user_id" value in shared preferences.
 */
package com.dordavio.camera.ui.topic.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dordavio.camera.R;
import com.dordavio.camera.net.GlideHelp;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.ui.circle.model.CircleInfo;
import com.dordavio.camera.ui.topic.fragment.HomeTabFragment;
import com.dordavio.camera.ui.topic.model.TopicInfo;
import com.dordavio.camera.ui.topic.view.TopicResShowLayout;
import com.dordavio.camera.ui.user.model.UserInfo;
import com.dordavio.camera.ui.view.CircleImageView;
import com.dordavio.camera.ui.view.listview.ExpandableListViewClickHelp;
import com.dordavio.camera.ui.view.listview.ListViewClickHelp;
import com.dordavio.camera.utils.DateUtils;
import com.dordavio.camera.utils.LogUtil;
import com.dordavio.camera.utils.SharedPreferenceUtil;
import com.dordavio.camera.utils.TextUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

public class ReleaseListAdapter extends BaseAdapter {
    /**
     * The caller's list is kept by reference, so getCount and getView always read its current
     * contents; the caller must call notifyDataSetChanged after changing it.
     */
    private ArrayList<TopicInfo> infos;
    private Context mContext;
    private ListViewClickHelp help;
    private ExpandableListViewClickHelp clickHelp;
    /**
     * Expected to be one of the RES_ constants. Only RES_RESLEASE, RES_USERCENTER and RES_CIRECLE
     * have their own branch in getView; RES_ATTENT and any other value fall to the default branch.
     */
    private int resIndex;
    public static final int RES_RESLEASE = 1;
    public static final int RES_ATTENT = 2;
    public static final int RES_USERCENTER = 3;
    public static final int RES_CIRECLE = 4;
    private HomeTabFragment homeTabFragment;
    private CircleInfo circleInfo;
    private IShareCallback shareCallback;

    /**
     * With this constructor circleInfo stays null; clickHelp, homeTabFragment and shareCallback
     * start null under both constructors until their setters run.
     */
    public ReleaseListAdapter(Context context, ArrayList<TopicInfo> infos, int resIndex, ListViewClickHelp help) {
        this.mContext = context;
        this.infos = infos;
        this.help = help;
        this.resIndex = resIndex;
    }

    public ReleaseListAdapter(Context context, ArrayList<TopicInfo> infos, int resIndex, CircleInfo circleInfo, ListViewClickHelp help) {
        this.mContext = context;
        this.infos = infos;
        this.help = help;
        this.resIndex = resIndex;
        this.circleInfo = circleInfo;
    }

    /**
     * The recommended-user card listener calls this helper with no null check, so it must be set
     * before a strip is shown and tapped.
     */
    public void setClickHelp(ExpandableListViewClickHelp clickHelp) {
        this.clickHelp = clickHelp;
    }

    /**
     * Follow taps on recommended users call followUser on this fragment; while it is null, those
     * taps do nothing.
     */
    public void setHomeTabFragment(HomeTabFragment homeTabFragment) {
        this.homeTabFragment = homeTabFragment;
    }

    public void setShareCallback(IShareCallback shareCallback) {
        this.shareCallback = shareCallback;
    }

    /**
     * One holder class serves all three layouts. Only the fields found in the inflated layout are
     * filled, and the rest stay null; a separator-row holder has every field null.
     */
    private class Holder {
        private TextView tips_text;
        private TextView publish_topic;
        private TextView tips_content;
        private CircleImageView user_photo;
        private LinearLayout user_photo_bg;
        private LinearLayout parent_layout;
        private LinearLayout around_layout;
        private TextView user_name;
        private TextView locatoin_text;
        private TopicResShowLayout topic_resshow;
        private TextView operation_image;
        private TextView create_time;
        private TextView liked_count;
        private TextView recommend_count;
        private TextView content_text;
        private TextView show_more;
        private TextView publish_type;
        private TextView publish_time;
        private LinearLayout user_photo_layout;
        private RelativeLayout new_topic_tips;
        private ImageView topic_list_image;
        private ImageView share_icon;
        private LinearLayout recommend_user_gallery;
        private LinearLayout recommend_user_layout;
        private LinearLayout topic_info_layout;

    }

    @Override
    public int getCount() {
        // The count includes separator and placeholder rows, because each entry in infos maps to
        // exactly one row.
        return infos.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * getView first picks a layout from the row's flags and reuses or inflates the view. It then
     * binds either the placeholder texts, the recommendation strip or the topic card. Every click
     * listener is replaced on each bind so that it captures the current position i.
     */
    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        Holder holder = null;
        final TopicInfo topicListInfo = infos.get(i);
        // isShowLine is checked before the info type, so a separator row uses the line layout even
        // if its info type is NODATA or INVITE.
        if (topicListInfo.isShowLine()) {
            // getTag with this layout id returns null for a view inflated from another layout. For
            // example, a recycled card view offered for a separator row fails this test, and a new
            // line view is inflated instead.
            if (view == null || view.getTag(R.layout.home_release_list_line_layout) == null) {
                holder = new Holder();
                // Inflating with a null parent drops the root layout params declared in the XML,
                // so the row uses the list's default params.
                view = LayoutInflater.from(mContext).inflate(R.layout.home_release_list_line_layout, null);
                view.setTag(R.layout.home_release_list_line_layout, holder);
            } else {
                holder = (Holder) view.getTag(R.layout.home_release_list_line_layout);
            }
        } else if (topicListInfo.getInfoType() == TopicInfo.INFOTYPE_NODATA || topicListInfo.getInfoType() == TopicInfo.INFOTYPE_INVITE) {
            if (view == null || view.getTag(R.layout.foot_circle_detail_list) == null) {
                // This layout holds only the four views below; the placeholder binding that
                // follows touches nothing else in the holder.
                view = LayoutInflater.from(mContext).inflate(R.layout.foot_circle_detail_list, null);
                holder = new Holder();
                holder.tips_text = (TextView) view.findViewById(R.id.tips_text);
                holder.publish_topic = (TextView) view.findViewById(R.id.publish_topic);
                holder.tips_content = (TextView) view.findViewById(R.id.tips_content);
                holder.topic_list_image = (ImageView) view.findViewById(R.id.topic_list_image);
                view.setTag(R.layout.foot_circle_detail_list, holder);
            } else {
                holder = (Holder) view.getTag(R.layout.foot_circle_detail_list);
            }
        } else {
            if (view == null || view.getTag(R.layout.item_release_list) == null) {
                // The card layout fills every holder field used by the topic binding. The strip
                // fields recommend_user_layout, recommend_user_gallery and topic_info_layout also
                // come from this layout.
                view = LayoutInflater.from(mContext).inflate(R.layout.item_release_list, null);
                holder = new Holder();
                holder.user_photo = (CircleImageView) view.findViewById(R.id.user_photo);
                holder.user_photo_bg = (LinearLayout) view.findViewById(R.id.user_photo_bg);
                holder.locatoin_text = (TextView) view.findViewById(R.id.locatoin_text);
                holder.user_name = (TextView) view.findViewById(R.id.user_name);
                holder.operation_image = (TextView) view.findViewById(R.id.operation_image);
                holder.topic_resshow = (TopicResShowLayout) view.findViewById(R.id.topic_resshow);
                holder.liked_count = (TextView) view.findViewById(R.id.liked_count);
                holder.recommend_count = (TextView) view.findViewById(R.id.recommend_count);
                holder.content_text = (TextView) view.findViewById(R.id.content_text);
                holder.show_more = (TextView) view.findViewById(R.id.show_more);
                holder.create_time = (TextView) view.findViewById(R.id.create_time);
                holder.parent_layout = (LinearLayout) view.findViewById(R.id.parent_layout);
                holder.new_topic_tips = (RelativeLayout) view.findViewById(R.id.new_topic_tips);
                holder.publish_type = (TextView) view.findViewById(R.id.publish_type);
                holder.publish_time = (TextView) view.findViewById(R.id.publish_time);
                holder.around_layout = (LinearLayout) view.findViewById(R.id.around_layout);
                holder.user_photo_layout = (LinearLayout) view.findViewById(R.id.user_photo_layout);
                holder.share_icon = (ImageView) view.findViewById(R.id.share_icon);
                holder.recommend_user_layout = (LinearLayout) view.findViewById(R.id.recommend_user_layout);
                holder.recommend_user_gallery = (LinearLayout) view.findViewById(R.id.recommend_user_gallery);
                holder.topic_info_layout = (LinearLayout) view.findViewById(R.id.topic_info_layout);
                view.setTag(R.layout.item_release_list, holder);
            } else {
                holder = (Holder) view.getTag(R.layout.item_release_list);
            }

        }

        // INFOTYPE_NODATA and INFOTYPE_INVITE are placeholder rows that use
        // foot_circle_detail_list, each with its own image, texts and button background.
        if (topicListInfo.getInfoType() == TopicInfo.INFOTYPE_NODATA) {
            holder.topic_list_image.setImageResource(R.mipmap.circle_topic_list_empty_icon);
            holder.tips_text.setText("列表空空如也");
            holder.publish_topic.setBackgroundResource(R.mipmap.circle_tocreate_topic_text_bg);
            holder.tips_content.setText("赶紧去发布话题吧。");
        } else if (topicListInfo.getInfoType() == TopicInfo.INFOTYPE_INVITE) {
            holder.tips_text.setText("暂无好友到来");
            holder.publish_topic.setBackgroundResource(R.mipmap.circle_toinvite_user_text_bg);
            holder.tips_content.setText("赶紧邀请好友共建属于你们的私人社交圈。");
            holder.topic_list_image.setImageResource(R.mipmap.circle_topic_list_invite_icon);
        } else {
            // A non-empty recommendation list turns the whole card into the user strip and hides
            // the topic section. An empty or null list shows the topic as normal.
            if (topicListInfo.getRecommendInfos() != null && !topicListInfo.getRecommendInfos().isEmpty()) {
                holder.recommend_user_layout.setVisibility(View.VISIBLE);
                holder.topic_info_layout.setVisibility(View.GONE);
                // Clearing at once keeps a recycled strip from showing the previous row's users
                // during the short delay before the rebuild.
                holder.recommend_user_gallery.removeAllViews();
                final Holder finalHolder = holder;
                // The tag records which topic this strip was last bound to. The delayed task
                // compares it by identity: if the view is rebound to another row within the delay,
                // the old task returns without touching it.
                holder.recommend_user_gallery.setTag(R.id.recommend_user_gallery, topicListInfo);
                // new Handler() attaches to the looper of the thread calling getView, so the
                // rebuild runs on that thread about 10 ms later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (finalHolder.recommend_user_gallery.getTag(R.id.recommend_user_gallery) != topicListInfo) {
                            return;
                        }
                        // Cleared again because two binds of the same topic to the same view can
                        // both pass the identity check. Without it, their cards would be appended
                        // twice.
                        finalHolder.recommend_user_gallery.removeAllViews();
                        resetRecommendInfoLayout(topicListInfo.getRecommendInfos(), finalHolder.recommend_user_gallery, i);

                    }
                }, 10);
            } else {
                // These null checks allow for holders from the other layouts, whose fields were
                // never looked up.
                if (holder.topic_info_layout != null) {
                    holder.topic_info_layout.setVisibility(View.VISIBLE);
                }
                if (holder.recommend_user_layout != null) {
                    holder.recommend_user_layout.setVisibility(View.GONE);
                }
                // Any exception during card binding is caught and logged. The rest of this row's
                // binding is skipped, but the view is still returned.
                try {
                    // Both views are hidden first because a recycled card may still show them from
                    // an earlier row. The branches below show them again only when needed.
                    holder.publish_type.setVisibility(View.GONE);
                    holder.show_more.setVisibility(View.GONE);
                    final Holder finalHolder = holder;
                    if (!topicListInfo.isShowLine()) {
                        if (topicListInfo.getOwner() != null) {
                            UserInfo user = topicListInfo.getOwner();

                            // Gender 1 and 2 get their own avatar frame; any other value,
                            // including 0, gets the default frame.
                            if (user.getGender() == 1) {
                                holder.user_photo_bg.setBackgroundResource(R.mipmap.user_photo_male_bg);
                            } else if (user.getGender() == 2) {
                                holder.user_photo_bg.setBackgroundResource(R.mipmap.user_photo_female_bg);
                            } else {
                                holder.user_photo_bg.setBackgroundResource(R.mipmap.user_photo_default_bg);
                            }

                            holder.user_name.setText(TextUtils.nullStrToStr(user.getNickname(), user.getUsername()));
                            // The avatar URL is stored as a tag under R.id.user_photo. A rebind
                            // with the same URL skips the download, so the image is not reloaded
                            // on every scroll. A null avatar differs from any stored URL.
                            if (holder.user_photo.getTag(R.id.user_photo) == null || !holder.user_photo.getTag(R.id.user_photo).equals(user.getAvatar())) {
                                GlideHelp.downloadImage(mContext, user.getAvatar(), holder.user_photo, R.mipmap.user_photo_loading_icon, R.mipmap.user_photo_loading_icon);
                                holder.user_photo.setTag(R.id.user_photo, user.getAvatar());
                            }

                        } else {
                            // With no owner the avatar tag is cleared. The next bind of an owned
                            // topic then fails the cache check and downloads its avatar.
                            holder.user_photo_bg.setBackgroundResource(R.mipmap.user_photo_default_bg);
                            holder.user_name.setText("");
                            holder.user_photo.setImageResource(R.mipmap.user_photo_loading_icon);
                            holder.user_photo.setTag(R.id.user_photo, null);
                        }
                        holder.user_photo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Each listener passes the clicked view itself, so one callback
                                // can tell the avatar, counts, card, tip and other children apart.
                                help.onItemChildViewClick(view, i);
                            }
                        });
                        // Only TOPIC_LIKED shows the filled icon; every other like status shows
                        // the default icon.
                        if (topicListInfo.getLikestatus() == TopicInfo.TOPIC_LIKED) {
                            holder.liked_count.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.topic_liked_icon), null, null, null);
                        } else {
                            holder.liked_count.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.mipmap.topic_liked_default_icon), null, null, null);
                        }
                        holder.liked_count.setText(String.valueOf(topicListInfo.getTopicLikeSum()));
                        holder.recommend_count.setText(String.valueOf(topicListInfo.getCommentSum()));
                        // Shooting time is formatted by DateUtils.getDay, while create_time
                        // further down uses getTopicPublishTime on a different field.
                        holder.publish_time.setText("拍摄时间: " + DateUtils.getDay(topicListInfo.getPublishtime()));
                        holder.liked_count.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                help.onItemChildViewClick(view, i);
                            }
                        });
                        holder.recommend_count.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                help.onItemChildViewClick(view, i);
                            }
                        });

                        holder.parent_layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                help.onItemChildViewClick(view, i);
                            }
                        });

                        holder.new_topic_tips.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                help.onItemChildViewClick(view, i);
                            }
                        });

                        holder.around_layout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                help.onItemChildViewClick(view, i);
                            }
                        });

                        holder.share_icon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (shareCallback != null) {

                                }
                            }
                        });

                        holder.create_time.setText(DateUtils.getTopicPublishTime(topicListInfo.getCreatetime()) + "  发布");

                        // In the release list every card shows its publish-type label and the
                        // operation icon, whoever owns the topic.
                        if (resIndex == RES_RESLEASE) {
                            holder.publish_type.setVisibility(View.VISIBLE);
                            // PUBLISH_TYPE_PUBLIC and PUBLISH_TYPE_CIRCLE each get a single-target
                            // label; any other value gets the combined label.
                            if (topicListInfo.getPublishtype() == TopicInfo.PUBLISH_TYPE_PUBLIC) {
                                holder.publish_type.setText("已发布至公开");
                            } else if (topicListInfo.getPublishtype() == TopicInfo.PUBLISH_TYPE_CIRCLE) {
                                holder.publish_type.setText("已发布至Circle");
                            } else {
                                holder.publish_type.setText("已发布至公开和Circle");
                            }
                            holder.operation_image.setVisibility(View.VISIBLE);
                            holder.operation_image.setText("");
                            holder.operation_image.setBackgroundResource(R.mipmap.album_detail_operation_icon);
                            // Only a nearby-new-topic status of exactly 1 shows the tip; any other
                            // value hides it.
                            if (topicListInfo.getNearbyNewTopicStatus() == 1) {
                                holder.new_topic_tips.setVisibility(View.VISIBLE);
                            } else {
                                holder.new_topic_tips.setVisibility(View.GONE);
                            }
                        } else if (resIndex == RES_USERCENTER) {//个人中心显示场景
                            // In the user-center, circle and default branches a topic with no
                            // owner counts as another user's.
                            if (topicListInfo.getOwner() != null && topicListInfo.getOwner().getGuid().equals(SharedPreferenceUtil.getStringFromSp(("user_id")))) {
                                holder.operation_image.setVisibility(View.VISIBLE);
                                holder.operation_image.setText("");
                                holder.operation_image.setBackgroundResource(R.mipmap.album_detail_operation_icon);
                                holder.publish_type.setVisibility(View.VISIBLE);
                                if (topicListInfo.getPublishtype() == TopicInfo.PUBLISH_TYPE_PUBLIC) {
                                    holder.publish_type.setText("已发布至公开");
                                } else if (topicListInfo.getPublishtype() == TopicInfo.PUBLISH_TYPE_CIRCLE) {
                                    holder.publish_type.setText("已发布至Circle");
                                } else {
                                    holder.publish_type.setText("已发布至公开和Circle");
                                }

                            } else {
                                // publish_type needs no hiding here because it was already set to
                                // GONE at the start of the card binding.
                                holder.new_topic_tips.setVisibility(View.GONE);
                                holder.operation_image.setVisibility(View.GONE);
                            }

                        } else if (resIndex == RES_CIRECLE) {//circle详情显示场景
                            // The button is made visible first and then narrowed down. The own
                            // topic shows the operation icon, a followed owner hides it, and
                            // anyone else gets a follow button.
                            holder.operation_image.setVisibility(View.VISIBLE);
                            if (topicListInfo.getOwner() != null && topicListInfo.getOwner().getGuid().equals(SharedPreferenceUtil.getStringFromSp("user_id"))) {
                                holder.operation_image.setText("");
                                holder.operation_image.setBackgroundResource(R.mipmap.album_detail_operation_icon);
                            } else if (topicListInfo.getOwnerConcernStatus() == TopicInfo.COMCERN_STATUS_CONCERNED) {
                                // INVISIBLE keeps the button's space in the row, unlike GONE, so
                                // the header layout does not shift between followed and unfollowed
                                // owners.
                                holder.operation_image.setVisibility(View.INVISIBLE);
                            } else {
                                holder.operation_image.setVisibility(View.VISIBLE);
                                holder.operation_image.setBackgroundResource(R.drawable.home_follow_user_text_bg);
                                holder.operation_image.setText("关注");
                                holder.operation_image.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                            }
                            holder.new_topic_tips.setVisibility(View.GONE);
                        } else {
                            // Only here is around_layout's visibility set, depending on ownership.
                            // The other branches leave it as set by an earlier bind of the
                            // recycled view.
                            if (topicListInfo.getOwner() != null && topicListInfo.getOwner().getGuid().equals(SharedPreferenceUtil.getStringFromSp(("user_id")))) {
                                holder.around_layout.setVisibility(View.VISIBLE);
                                holder.publish_type.setVisibility(View.VISIBLE);
                                if (topicListInfo.getPublishtype() == TopicInfo.PUBLISH_TYPE_PUBLIC) {
                                    holder.publish_type.setText("已发布至公开");
                                } else if (topicListInfo.getPublishtype() == TopicInfo.PUBLISH_TYPE_CIRCLE) {
                                    holder.publish_type.setText("已发布至Circle");
                                } else {
                                    holder.publish_type.setText("已发布至公开和Circle");
                                }

                            } else {
                                holder.publish_type.setVisibility(View.GONE);
                                holder.around_layout.setVisibility(View.GONE);
                            }
                            holder.new_topic_tips.setVisibility(View.GONE);
                            // Together with the check below, the follow button appears only when
                            // the owner is neither followed nor the current user.
                            if (topicListInfo.getOwnerConcernStatus() == TopicInfo.COMCERN_STATUS_CONCERNED) {
                                holder.operation_image.setVisibility(View.GONE);
                            } else {
                                if (topicListInfo.getOwner() != null && topicListInfo.getOwner().getGuid().equals(SharedPreferenceUtil.getStringFromSp("user_id"))) {
                                    holder.operation_image.setVisibility(View.GONE);
                                } else {
                                    holder.operation_image.setVisibility(View.VISIBLE);
                                    holder.operation_image.setBackgroundResource(R.drawable.home_follow_user_text_bg);
                                    holder.operation_image.setText("关注");
                                    holder.operation_image.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                                }
                            }
                        }
                    }

                    // The null check allows for holders with no operation view; card holders
                    // always set the listener, so hidden buttons keep it too.
                    if (holder.operation_image != null) {
                        holder.operation_image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                help.onItemChildViewClick(view, i);
                            }
                        });
                    }
                    // The address text is built from city, district and street by
                    // TextUtils.getTopicAddress.
                    holder.locatoin_text.setText(TextUtils.getTopicAddress(topicListInfo.getCity(), topicListInfo.getDistrict(), topicListInfo.getStreet()));
                    if (!TextUtils.isStrEmpty(topicListInfo.getContent())) {
                        holder.content_text.setText(topicListInfo.getContent());
                        holder.content_text.setVisibility(View.VISIBLE);
                        // A collapsed text is capped at two lines with a "more" toggle. An opened
                        // one gets up to 100 lines and a "close" toggle.
                        if (!topicListInfo.isOpenDetail()) {
                            holder.content_text.setMaxLines(2);
                            holder.show_more.setText("more");
                            holder.show_more.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.mipmap.home_more_close_icon), null);
                            // When isNeedOpen is true, the toggle stays hidden with no measuring;
                            // otherwise its visibility is decided after layout.
                            if (!topicListInfo.isNeedOpen()) {
                                // show "more" only when the last visible line is ellipsized
                                holder.content_text.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Layout l = finalHolder.content_text.getLayout();
                                        if (l != null) {

                                            int lineCount = l.getLineCount();
                                            if (lineCount > 0)
                                                if (l.getEllipsisCount(lineCount - 1) > 0) {
                                                    finalHolder.show_more.setVisibility(View.VISIBLE);
                                                    finalHolder.show_more.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.mipmap.home_more_close_icon), null);
                                                } else {
                                                    finalHolder.show_more.setVisibility(View.GONE);
                                                }
                                        }
                                    }
                                });
                            } else {
                                holder.show_more.setVisibility(View.GONE);
                            }
                        } else {
                            holder.show_more.setVisibility(View.VISIBLE);
                            holder.content_text.setMaxLines(100);
                            holder.show_more.setText("close");
                            holder.show_more.setCompoundDrawablesWithIntrinsicBounds(null, null, mContext.getResources().getDrawable(R.mipmap.home_more_open_icon), null);
                        }
                    } else {
                        holder.content_text.setVisibility(View.GONE);
                        holder.show_more.setVisibility(View.GONE);
                    }
                    // The toggle only reports the tap. Expanding or collapsing depends on the
                    // receiver changing isOpenDetail and rebinding the row.
                    holder.show_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            help.onItemChildViewClick(view, i);
                        }
                    });

                    // The resource view gets the row position and the topic's content type; the
                    // third argument is always null here.
                    holder.topic_resshow.setDataRes(i, topicListInfo.getContenttype(), null, true);
                } catch (Exception e) {
                    e.printStackTrace();
                    e.printStackTrace();
                    // The stack trace is written into a string so that LogUtil can log it as one
                    // message under the "releaseListAdapter" tag.
                    StringWriter sw = new StringWriter();
                    PrintWriter pw = new PrintWriter(sw, true);
                    e.printStackTrace(pw);
                    LogUtil.i("releaseListAdapter", "releaseListAdapter   " + sw.toString());
                }
            }

        }
        return view;
    }

    /**
     * Builds one freshly inflated card per recommended user and appends it to the gallery. Nothing
     * is recycled here, so the caller clears the gallery first. groupPosition is the list row, and
     * each card's index in the list is its child position.
     */
    private void resetRecommendInfoLayout(List<UserInfo> recommendUserInfos, LinearLayout recommendUserGallery, final int groupPosition) {
        int childCount = recommendUserInfos.size();
        for (int i = 0; childCount > i; i++) {
            final int childPosition = i;
            View item = LayoutInflater.from(mContext).inflate(R.layout.home_recommend_user_layout, null);
            LinearLayout user_photo_bg = (LinearLayout) item.findViewById(R.id.user_photo_bg);
            UserInfo info = recommendUserInfos.get(i);
            // Same frame rule as the topic owner: 1 and 2 get their own frames, and any other
            // value gets the default.
            if (info.getGender() == 1) {
                user_photo_bg.setBackgroundResource(R.mipmap.user_photo_male_bg);
            } else if (info.getGender() == 2) {
                user_photo_bg.setBackgroundResource(R.mipmap.user_photo_female_bg);
            } else {
                user_photo_bg.setBackgroundResource(R.mipmap.user_photo_default_bg);
            }
            CircleImageView user_photo = (CircleImageView) item.findViewById(R.id.user_photo);
            TextView user_name = (TextView) item.findViewById(R.id.user_name);
            TextView user_tips = (TextView) item.findViewById(R.id.user_tips);
            final TextView follow_user = (TextView) item.findViewById(R.id.follow_user);
            user_name.setText(TextUtils.nullStrToStr(info.getNickname(), info.getUsername()));
            // Types 1 to 6 each get a label. Any other value leaves the layout's default tip text;
            // since each card is newly inflated, no old label can linger.
            switch (info.getRecommendType()) {
                case 1:
                    user_tips.setText("通讯录好友");
                    break;
                case 2:
                    user_tips.setText("周边用户");
                    break;
                case 3:
                    user_tips.setText("新用户");
                    break;
                case 4:
                    user_tips.setText("热门用户");
                    break;
                case 5:
                    user_tips.setText(info.getMyConcernerName() + "的粉丝");
                    break;
                case 6:
                    user_tips.setText(info.getMyConcernerName() + "的关注");
                    break;
            }
            // The user's index is stored on the button and read back in the follow listener below.
            follow_user.setTag(i);
            // Unlike the card avatar, there is no tag check here, because every card is a new view
            // and downloads its avatar each time the strip is rebuilt.
            GlideHelp.downloadImage(mContext, info.getAvatar(), user_photo, R.mipmap.user_photo_loading_icon, R.mipmap.user_photo_loading_icon);
            recommendUserGallery.addView(item);
            LinearLayout parent_layout = (LinearLayout) item.findViewById(R.id.parent_layout);
            // Tapping the card body reports both the row and the user's index to clickHelp.
            parent_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickHelp.onItemChildViewClick(view, groupPosition, childPosition);
                }
            });
            follow_user.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A missing tag becomes -1. The range check then ignores any index outside the
                    // current list, so a tap with a stale or missing tag follows nobody.
                    int position = ((TextView) view).getTag() == null ? -1 : (int) ((TextView) view).getTag();
                    if (position >= 0 && position < recommendUserInfos.size()) {
                        final UserInfo userInfo = recommendUserInfos.get(position);
                        if (homeTabFragment != null) {
                            // On success the mContext is cast to BaseActivity to dismiss its
                            // loading dialog, so the adapter must be built with a BaseActivity
                            // context whenever follow taps can succeed.
                            homeTabFragment.followUser(userInfo, new HomeTabFragment.OnFollowUserCallback() {
                                @Override
                                public void onSuccess() {
                                    ((BaseActivity) mContext).dismissLoadingDialog();
                                    // The followed styling lives only on this inflated card; the
                                    // next rebuild of the strip inflates fresh cards from the user
                                    // list.
                                    follow_user.setText("已关注");
                                    follow_user.setEnabled(false);
                                    follow_user.setBackgroundResource(R.drawable.home_followed_user_text_bg);
                                    follow_user.setTextColor(ContextCompat.getColor(mContext, R.color.gray_C1));
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    public interface IShareCallback {
        void onShareCallback(final String guid);
    }
}
