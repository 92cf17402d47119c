/*
 * Renders a fixed five-row "search all" results list in which each row is one section: users,
 * videos, professions, tags and locations, in that order. getItemViewType returns the position, so
 * onCreateViewHolder inflates the section layout for positions 0 to 4, and onBindViewHolder picks
 * a show* method by holder class; that method reads the matching list field. The lists and both
 * listeners come in through setters and are read only when a row is bound, and the setters do not
 * notify the adapter, so new data appears only when rows are rebound. Each section collapses its
 * row to zero height when its list is null or empty. Otherwise it fills a fixed number of slots
 * and shows its "show more" link only when the list holds more entries than there are slots. Entry
 * clicks go to IOnItemViewClickedListener with the tapped model, and every "show more" click goes
 * to ILoadMoreClickListener with the tapped view.
 */
package com.dordavio.camera.ui.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.dordavio.camera.R;
import com.dordavio.camera.net.GlideHelp;
import com.dordavio.camera.ui.search.model.ProfessionInfo;
import com.dordavio.camera.ui.topic.model.LocationInfo;
import com.dordavio.camera.ui.topic.model.TagsInfo;
import com.dordavio.camera.ui.topic.model.TopicInfo;
import com.dordavio.camera.ui.user.model.UserInfo;
import com.dordavio.camera.ui.view.CircleImageView;

import java.util.ArrayList;

public class TopicSearchAllAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used both to inflate the section layouts and as the context for every GlideHelp image load.
     */
    private Context mContext;
    /**
     * Backing lists for the five sections, one per row position; null and empty are treated alike
     * and collapse that row. The setters store the caller's list itself, so later changes to it
     * show up the next time the row is bound.
     */
    private ArrayList<UserInfo> userInfos;
    private ArrayList<TopicInfo> videoInfos;
    private ArrayList<ProfessionInfo> professionInfos;
    private ArrayList<TagsInfo> tagsInfos;
    private ArrayList<LocationInfo> locationInfos;
    /**
     * Receives taps on single user, video, profession, tag and location entries; while it is null
     * those taps do nothing.
     */
    private IOnItemViewClickedListener itemViewClickedListener;
    /**
     * Shared by the "show more" links of all five sections; the View passed to it is the tapped
     * link, which is the only way to tell the sections apart.
     */
    private ILoadMoreClickListener iLoadMoreClickListener;

    /**
     * No lists are set here, so until the setters are called every section binds as a collapsed,
     * zero-height row.
     */
    public TopicSearchAllAdapter(Context context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is the adapter position (see getItemViewType), so 0 is users, 1 videos, 2
        // professions, 3 tags and 4 locations. Each layout is inflated with attachToRoot false
        // because RecyclerView attaches the item view itself.
        switch (viewType) {
            case 0:
                View user = LayoutInflater.from(mContext).inflate(R.layout.item_search_all_user, parent, false);
                return new UserHolder(user);
            case 1:
                View video = LayoutInflater.from(mContext).inflate(R.layout.item_search_all_video, parent, false);
                return new VideoHolder(video);
            case 2:
                View profession = LayoutInflater.from(mContext).inflate(R.layout.item_search_all_profession, parent, false);
                return new ProfessionHolder(profession);
            case 3:
                View tags = LayoutInflater.from(mContext).inflate(R.layout.item_search_all_tag, parent, false);
                return new TagsHolder(tags);
            case 4:
                View location = LayoutInflater.from(mContext).inflate(R.layout.item_search_all_location, parent, false);
                return new LocationHolder(location);
        }
        // Reached only for a viewType outside 0 to 4; getItemCount of 5 and getItemViewType
        // returning the position keep the types inside that range.
        return null;
    }

    /**
     * The position is not used: each position has its own view type and holder class, so the
     * holder's class alone decides which section to fill.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof UserHolder) {
            showUserInfo((UserHolder) holder);
        } else if (holder instanceof VideoHolder) {
            showVideoInfo((VideoHolder) holder);
        } else if (holder instanceof ProfessionHolder) {
            showProfessionInfo((ProfessionHolder) holder);
        } else if (holder instanceof TagsHolder) {
            showTagsInfo((TagsHolder) holder);
        } else if (holder instanceof LocationHolder) {
            showLocationInfo((LocationHolder) holder);
        }
    }

    /**
     * Using the position as the view type gives each of the five rows its own type, so
     * RecyclerView only reuses a holder for the row it was made for and never hands a user holder
     * to the video row.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // The count is always five sections; a section with no data still has its row, but that
        // row is bound to zero height.
        return 5;
    }

    /**
     * Five avatar and name slots, each wrapped in its own layout that binding shows or hides, plus
     * the outer layout and the "show more" link.
     */
    private class UserHolder extends RecyclerView.ViewHolder {
        private CircleImageView user_photo_1;
        private TextView user_name_1;
        private CircleImageView user_photo_2;
        private TextView user_name_2;
        private CircleImageView user_photo_3;
        private TextView user_name_3;
        private CircleImageView user_photo_4;
        private TextView user_name_4;
        private CircleImageView user_photo_5;
        private TextView user_name_5;
        private LinearLayout userinfo_parent_layout;
        private LinearLayout userinfo_layout_1;
        private LinearLayout userinfo_layout_2;
        private LinearLayout userinfo_layout_3;
        private LinearLayout userinfo_layout_4;
        private LinearLayout userinfo_layout_5;
        private TextView show_more_user;

        public UserHolder(@NonNull View itemView) {
            super(itemView);
            user_photo_1 = itemView.findViewById(R.id.user_photo_1);
            user_name_1 = itemView.findViewById(R.id.user_name_1);
            user_photo_2 = itemView.findViewById(R.id.user_photo_2);
            user_name_2 = itemView.findViewById(R.id.user_name_2);
            user_photo_3 = itemView.findViewById(R.id.user_photo_3);
            user_name_3 = itemView.findViewById(R.id.user_name_3);
            user_photo_4 = itemView.findViewById(R.id.user_photo_4);
            user_name_4 = itemView.findViewById(R.id.user_name_4);
            user_photo_5 = itemView.findViewById(R.id.user_photo_5);
            user_name_5 = itemView.findViewById(R.id.user_name_5);
            userinfo_parent_layout = itemView.findViewById(R.id.userinfo_parent_layout);
            userinfo_layout_1 = itemView.findViewById(R.id.userinfo_layout_1);
            userinfo_layout_2 = itemView.findViewById(R.id.userinfo_layout_2);
            userinfo_layout_3 = itemView.findViewById(R.id.userinfo_layout_3);
            userinfo_layout_4 = itemView.findViewById(R.id.userinfo_layout_4);
            userinfo_layout_5 = itemView.findViewById(R.id.userinfo_layout_5);
            show_more_user = itemView.findViewById(R.id.show_more_user);
            // Set once when the holder is created, because the link only forwards the tap and
            // needs nothing from the bound data.
            show_more_user.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 点击查看更多用户
                    if (iLoadMoreClickListener != null) {
                        iLoadMoreClickListener.onLoadMoreClicked(view);
                    }
                }
            });
        }
    }

    /**
     * Three cover slots; user_name_1 to user_name_3 hold each video's creator caption, not a user
     * entry.
     */
    private class VideoHolder extends RecyclerView.ViewHolder {
        private RoundedImageView video_cover_1;
        private TextView user_name_1;
        private RoundedImageView video_cover_2;
        private TextView user_name_2;
        private RoundedImageView video_cover_3;
        private TextView user_name_3;
        private LinearLayout video_parent_layout;
        private RelativeLayout video_layout_1;
        private RelativeLayout video_layout_2;
        private RelativeLayout video_layout_3;
        private TextView show_more_video;

        public VideoHolder(@NonNull View itemView) {
            super(itemView);
            video_cover_1 = itemView.findViewById(R.id.video_cover_1);
            user_name_1 = itemView.findViewById(R.id.user_name_1);
            video_cover_2 = itemView.findViewById(R.id.video_cover_2);
            user_name_2 = itemView.findViewById(R.id.user_name_2);
            video_cover_3 = itemView.findViewById(R.id.video_cover_3);
            user_name_3 = itemView.findViewById(R.id.user_name_3);
            video_parent_layout = itemView.findViewById(R.id.video_parent_layout);
            video_layout_1 = itemView.findViewById(R.id.video_layout_1);
            video_layout_2 = itemView.findViewById(R.id.video_layout_2);
            video_layout_3 = itemView.findViewById(R.id.video_layout_3);
            show_more_video = itemView.findViewById(R.id.show_more_video);
            show_more_video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 点击查看更多视频
                    if (iLoadMoreClickListener != null) {
                        iLoadMoreClickListener.onLoadMoreClicked(view);
                    }
                }
            });
        }
    }

    /**
     * Two rows of three text slots; the bottom three sit inside profession_bottomlayout so the
     * whole second row can be hidden at once.
     */
    private class ProfessionHolder extends RecyclerView.ViewHolder {
        private TextView profession_toptext_1;
        private TextView profession_toptext_2;
        private TextView profession_toptext_3;
        private LinearLayout profession_bottomlayout;
        private TextView profession_bottomtext_1;
        private TextView profession_bottomtext_2;
        private TextView profession_bottomtext_3;
        private LinearLayout profession_parent_layout;
        private TextView show_more_profession;

        public ProfessionHolder(@NonNull View itemView) {
            super(itemView);
            profession_toptext_1 = itemView.findViewById(R.id.profession_toptext_1);
            profession_toptext_2 = itemView.findViewById(R.id.profession_toptext_2);
            profession_toptext_3 = itemView.findViewById(R.id.profession_toptext_3);
            profession_bottomlayout = itemView.findViewById(R.id.profession_bottomlayout);
            profession_bottomtext_1 = itemView.findViewById(R.id.profession_bottomtext_1);
            profession_bottomtext_2 = itemView.findViewById(R.id.profession_bottomtext_2);
            profession_bottomtext_3 = itemView.findViewById(R.id.profession_bottomtext_3);
            profession_parent_layout = itemView.findViewById(R.id.profession_parent_layout);
            show_more_profession = itemView.findViewById(R.id.show_more_profession);
            show_more_profession.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 点击查看更多职业
                    if (iLoadMoreClickListener != null) {
                        iLoadMoreClickListener.onLoadMoreClicked(view);
                    }
                }
            });
        }
    }

    /**
     * Four tag slots laid out as a two-by-two grid, filled in the order top-left, top-right,
     * bottom-left, bottom-right.
     */
    private class TagsHolder extends RecyclerView.ViewHolder {
        private TextView tag_topleft_text;
        private TextView tag_topright_text;
        private TextView tag_bottomleft_text;
        private TextView tag_bottomright_text;
        private TextView show_more_tag;
        private LinearLayout tags_parent_layout;

        public TagsHolder(@NonNull View itemView) {
            super(itemView);
            tag_topleft_text = itemView.findViewById(R.id.tag_topleft_text);
            tag_topright_text = itemView.findViewById(R.id.tag_topright_text);
            tag_bottomleft_text = itemView.findViewById(R.id.tag_bottomleft_text);
            tag_bottomright_text = itemView.findViewById(R.id.tag_bottomright_text);
            show_more_tag = itemView.findViewById(R.id.show_more_tag);
            tags_parent_layout = itemView.findViewById(R.id.tags_parent_layout);
            show_more_tag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 点击查看更多话题
                    if (iLoadMoreClickListener != null) {
                        iLoadMoreClickListener.onLoadMoreClicked(view);
                    }
                }
            });
        }
    }

    /**
     * Two location entries, a top and a bottom row, each with a title and an address line.
     */
    private class LocationHolder extends RecyclerView.ViewHolder {
        private LinearLayout location_layout_1;
        private TextView title_top_text;
        private TextView address_top_text;
        private LinearLayout location_layout_2;
        private TextView title_bottom_text;
        private TextView address_bottom_text;
        private LinearLayout location_parent_layout;
        private TextView show_more_location;

        public LocationHolder(@NonNull View itemView) {
            super(itemView);
            location_layout_1 = itemView.findViewById(R.id.location_layout_1);
            title_top_text = itemView.findViewById(R.id.title_top_text);
            address_top_text = itemView.findViewById(R.id.address_top_text);
            location_layout_2 = itemView.findViewById(R.id.location_layout_2);
            title_bottom_text = itemView.findViewById(R.id.title_bottom_text);
            address_bottom_text = itemView.findViewById(R.id.address_bottom_text);
            location_parent_layout = itemView.findViewById(R.id.location_parent_layout);
            show_more_location = itemView.findViewById(R.id.show_more_location);
            show_more_location.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 点击查看更多位置
                    if (iLoadMoreClickListener != null) {
                        iLoadMoreClickListener.onLoadMoreClicked(view);
                    }
                }
            });
        }
    }

    private void showUserInfo(UserHolder holder) {
        if (userInfos == null || userInfos.isEmpty()) {
            // Hiding only the inner layout would leave the row's space in the list; setting the
            // item's layout-params height to 0 removes that space as well.
            holder.userinfo_parent_layout.setVisibility(View.GONE);
            holder.itemView.getLayoutParams().height = 0;
            return;
        }
        // Restores normal height, because a reused holder may have been collapsed by an earlier
        // bind when the list was empty.
        holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        holder.userinfo_parent_layout.setVisibility(View.VISIBLE);
        // All five slots are reset first so that slots past the list's end stay hidden. INVISIBLE
        // rather than GONE keeps their space, so the shown avatars stay in fixed columns; with 3
        // users, slots 1 to 3 show and slots 4 and 5 leave blank gaps.
        holder.userinfo_layout_5.setVisibility(View.INVISIBLE);
        holder.userinfo_layout_4.setVisibility(View.INVISIBLE);
        holder.userinfo_layout_3.setVisibility(View.INVISIBLE);
        holder.userinfo_layout_2.setVisibility(View.INVISIBLE);
        holder.userinfo_layout_1.setVisibility(View.INVISIBLE);
        // The link appears only when entries are left over: 6 users show 5 slots plus the link,
        // while exactly 5 show all slots and no link.
        if (userInfos.size() > 5) {
            holder.show_more_user.setVisibility(View.VISIBLE);
        } else {
            holder.show_more_user.setVisibility(View.GONE);
        }
        // size becomes the smaller of 5 and the list size, so the loop never reads past either the
        // list or the slots.
        int size = 5;
        if (userInfos.size() < 5) {
            size = userInfos.size();
        }
        // Index i fills slot i + 1; the if chain maps each index to its slot's views.
        for (int i = 0; i < size; i++) {
            if (i == 0) {
                setUserInfosView(userInfos.get(0), holder.userinfo_layout_1, holder.user_photo_1, holder.user_name_1);
            } else if (i == 1) {
                setUserInfosView(userInfos.get(1), holder.userinfo_layout_2, holder.user_photo_2, holder.user_name_2);
            } else if (i == 2) {
                setUserInfosView(userInfos.get(2), holder.userinfo_layout_3, holder.user_photo_3, holder.user_name_3);
            } else if (i == 3) {
                setUserInfosView(userInfos.get(3), holder.userinfo_layout_4, holder.user_photo_4, holder.user_name_4);
            } else if (i == 4) {
                setUserInfosView(userInfos.get(4), holder.userinfo_layout_5, holder.user_photo_5, holder.user_name_5);
            }
        }
    }

    private void showVideoInfo(VideoHolder holder) {
        // Same collapse rule as the user row: the parent is GONE and the item height is 0, so an
        // empty video list takes no space.
        if (videoInfos == null || videoInfos.isEmpty()) {
            holder.video_parent_layout.setVisibility(View.GONE);
            holder.itemView.getLayoutParams().height = 0;
            return;
        }
        holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        holder.video_parent_layout.setVisibility(View.VISIBLE);
        // Resets the three cover slots to INVISIBLE so that, with fewer than 3 videos, the missing
        // slots keep their width and the shown covers stay in place.
        holder.video_layout_1.setVisibility(View.INVISIBLE);
        holder.video_layout_2.setVisibility(View.INVISIBLE);
        holder.video_layout_3.setVisibility(View.INVISIBLE);
        // Three slots: 4 or more videos show the link, and 3 or fewer do not.
        if (videoInfos.size() > 3) {
            holder.show_more_video.setVisibility(View.VISIBLE);
        } else {
            holder.show_more_video.setVisibility(View.GONE);
        }
        int size = 3;
        if (videoInfos.size() < 3) {
            size = videoInfos.size();
        }
        for (int i = 0; i < size; i++) {
            if (i == 0) {
                setVideoInfosView(videoInfos.get(0), holder.video_layout_1, holder.video_cover_1, holder.user_name_1);
            } else if (i == 1) {
                setVideoInfosView(videoInfos.get(1), holder.video_layout_2, holder.video_cover_2, holder.user_name_2);
            } else if (i == 2) {
                setVideoInfosView(videoInfos.get(2), holder.video_layout_3, holder.video_cover_3, holder.user_name_3);
            }
        }
    }

    private void setVideoInfosView(TopicInfo topicInfo, RelativeLayout video_layout, RoundedImageView mRoundedImageView, TextView user_name) {
        video_layout.setVisibility(View.VISIBLE);
        // The view's tag, keyed by its own id, holds the last cover URL requested for it, so
        // rebinding the same video skips a new Glide request and the image does not flicker. The
        // comparison is made on the new cover string, so the cover is expected to be non-null.
        if (!topicInfo.getCover().equals(mRoundedImageView.getTag(mRoundedImageView.getId()))) {
            // The same default image is given for both the placeholder and the error slot of the
            // load.
            GlideHelp.downloadImage(mContext, topicInfo.getCover(), mRoundedImageView, R.mipmap.circle_cover_frend_default_bg, R.mipmap.circle_cover_frend_default_bg);
            mRoundedImageView.setTag(mRoundedImageView.getId(), topicInfo.getCover());
        }
        // The caption is the fixed prefix "创作者:" followed by the owner's nickname; for example an
        // owner named "Li" gives "创作者:Li".
        user_name.setText("创作者:" + topicInfo.getOwner().getNickname());
        // The listener is replaced on every bind and captures this topicInfo, so a tap always
        // reports the video currently shown in the slot, not one from an earlier bind.
        video_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemViewClickedListener != null) {
                    itemViewClickedListener.onVideoItemClicked(topicInfo);
                }
            }
        });
    }

    private void setUserInfosView(UserInfo userInfo, LinearLayout userinfo_layout, CircleImageView mCircleImageView, TextView user_name) {
        userinfo_layout.setVisibility(View.VISIBLE);
        // Only start a download when there is an avatar URL and it differs from the one cached in
        // the view's tag. Without an avatar URL the placeholder is shown instead.
        if (userInfo != null && userInfo.getAvatar() != null && !userInfo.getAvatar().equals(mCircleImageView.getTag(mCircleImageView.getId()))) {
            GlideHelp.downloadImage(mContext, userInfo.getAvatar(), mCircleImageView, R.mipmap.user_photo_loading_icon, R.mipmap.user_photo_loading_icon);
            mCircleImageView.setTag(mCircleImageView.getId(), userInfo.getAvatar());
        } else if (userInfo != null && userInfo.getAvatar() == null) {
            mCircleImageView.setImageResource(R.mipmap.user_photo_loading_icon);
            mCircleImageView.setTag(mCircleImageView.getId(), null);
        }
        // The nickname is set on every bind, even when the avatar is left unchanged.
        user_name.setText(userInfo.getNickname());
        // The tapped user is captured per bind, like the video slots, so a reused slot reports its
        // current entry.
        userinfo_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击用户
                if (itemViewClickedListener != null) {
                    itemViewClickedListener.onUserItemClicked(userInfo);
                }
            }
        });
    }

    private void showLocationInfo(LocationHolder holder) {
        if (locationInfos == null || locationInfos.isEmpty()) {
            holder.location_parent_layout.setVisibility(View.GONE);
            holder.itemView.getLayoutParams().height = 0;
            return;
        }
        // Restores the height that an earlier empty bind may have set to 0.
        holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        holder.location_parent_layout.setVisibility(View.VISIBLE);
        // Entry 0 goes to the top row and entry 1 to the bottom row. "Show more" appears only
        // above 2 entries.
        if (locationInfos.size() > 2) {
            holder.show_more_location.setVisibility(View.VISIBLE);
        } else {
            holder.show_more_location.setVisibility(View.GONE);
        }
        // Exactly one entry shows only the top row and hides the bottom row with GONE. Every
        // larger size takes the default branch and fills both rows from entries 0 and 1; for
        // example, 5 locations fill both rows and show the link from the check above.
        switch (locationInfos.size()) {
            case 1:
                holder.location_layout_2.setVisibility(View.GONE);
                holder.location_layout_1.setVisibility(View.VISIBLE);
                holder.title_top_text.setText(locationInfos.get(0).getPoiTitle());
                holder.address_top_text.setText(locationInfos.get(0).getAddress());
                break;
            default:
                holder.location_layout_2.setVisibility(View.VISIBLE);
                holder.title_bottom_text.setText(locationInfos.get(1).getPoiTitle());
                holder.address_bottom_text.setText(locationInfos.get(1).getAddress());
                holder.location_layout_1.setVisibility(View.VISIBLE);
                holder.title_top_text.setText(locationInfos.get(0).getPoiTitle());
                holder.address_top_text.setText(locationInfos.get(0).getAddress());
                break;
        }
        // Both row listeners read locationInfos when the tap happens instead of capturing an
        // entry, so they report whatever list the field holds at that moment.
        holder.location_layout_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemViewClickedListener != null) {
                    itemViewClickedListener.onLocationClicked(locationInfos.get(0));
                }
            }
        });
        // With a single entry this row is GONE, so it cannot receive a tap that would read entry
        // 1.
        holder.location_layout_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemViewClickedListener != null) {
                    itemViewClickedListener.onLocationClicked(locationInfos.get(1));
                }
            }
        });
    }

    private void showProfessionInfo(ProfessionHolder holder) {
        // Same collapse rule as the other sections: an empty or null list gives a zero-height row.
        if (professionInfos == null || professionInfos.isEmpty()) {
            holder.profession_parent_layout.setVisibility(View.GONE);
            holder.itemView.getLayoutParams().height = 0;
            return;
        }
        holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        holder.profession_parent_layout.setVisibility(View.VISIBLE);
        // Six slots in two rows of three, so the link appears only from 7 professions up.
        if (professionInfos.size() > 6) {
            holder.show_more_profession.setVisibility(View.VISIBLE);
        } else {
            holder.show_more_profession.setVisibility(View.GONE);
        }
        // The second row is needed only past 3 entries; with 4 entries the bottom row is shown,
        // holding just its first slot.
        if (professionInfos.size() <= 3) {
            holder.profession_bottomlayout.setVisibility(View.GONE);
        } else {
            holder.profession_bottomlayout.setVisibility(View.VISIBLE);
        }
        // All six slots are reset to GONE, unlike the INVISIBLE reset of users and videos, so
        // unused slots take no space and the used ones close up within their row.
        holder.profession_toptext_1.setVisibility(View.GONE);
        holder.profession_toptext_2.setVisibility(View.GONE);
        holder.profession_toptext_3.setVisibility(View.GONE);
        holder.profession_bottomtext_1.setVisibility(View.GONE);
        holder.profession_bottomtext_2.setVisibility(View.GONE);
        holder.profession_bottomtext_3.setVisibility(View.GONE);
        // size is the smaller of 6 and the list size; index 0 to 2 fill the top row and 3 to 5 the
        // bottom row.
        int size = 6;
        if (professionInfos.size() < 6) {
            size = professionInfos.size();
        }
        for (int i = 0; i < size; i++) {
            if (i == 0) {
                setProfessionView(professionInfos.get(0), holder.profession_toptext_1);
            } else if (i == 1) {
                setProfessionView(professionInfos.get(1), holder.profession_toptext_2);
            } else if (i == 2) {
                setProfessionView(professionInfos.get(2), holder.profession_toptext_3);
            } else if (i == 3) {
                setProfessionView(professionInfos.get(3), holder.profession_bottomtext_1);
            } else if (i == 4) {
                setProfessionView(professionInfos.get(4), holder.profession_bottomtext_2);
            } else if (i == 5) {
                setProfessionView(professionInfos.get(5), holder.profession_bottomtext_3);
            }
        }
    }

    private void setProfessionView(ProfessionInfo professionInfo, TextView textView) {
        // 显示职业标签
        textView.setVisibility(View.VISIBLE);
        // Shows the profession's tag text as it is, with no prefix, unlike topic tags.
        textView.setText(professionInfo.getProfessionTag());
        // The entry is captured per bind, so a reused text view reports the profession it
        // currently shows.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemViewClickedListener != null) {
                    itemViewClickedListener.onProfessionClicked(professionInfo);
                }
            }
        });
    }

    private void showTagsInfo(TagsHolder holder) {
        if (tagsInfos == null || tagsInfos.isEmpty()) {
            holder.tags_parent_layout.setVisibility(View.GONE);
            holder.itemView.getLayoutParams().height = 0;
            return;
        }
        holder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        holder.tags_parent_layout.setVisibility(View.VISIBLE);
        // Four slots: 5 or more tags show the link, 4 or fewer do not.
        if (tagsInfos.size() > 4) {
            holder.show_more_tag.setVisibility(View.VISIBLE);
        } else {
            holder.show_more_tag.setVisibility(View.GONE);
        }
        // Slots are reset to GONE so that, for example, 3 tags fill top-left, top-right and
        // bottom-left while bottom-right takes no space.
        holder.tag_topleft_text.setVisibility(View.GONE);
        holder.tag_topright_text.setVisibility(View.GONE);
        holder.tag_bottomleft_text.setVisibility(View.GONE);
        holder.tag_bottomright_text.setVisibility(View.GONE);
        int size = 4;
        if (tagsInfos.size() < 4) {
            size = tagsInfos.size();
        }
        for (int i = 0; i < size; i++) {
            if (i == 0) {
                setTagsView(holder.tag_topleft_text, tagsInfos.get(0));
            } else if (i == 1) {
                setTagsView(holder.tag_topright_text, tagsInfos.get(1));
            } else if (i == 2) {
                setTagsView(holder.tag_bottomleft_text, tagsInfos.get(2));
            } else if (i == 3) {
                setTagsView(holder.tag_bottomright_text, tagsInfos.get(3));
            }
        }
    }

    private void setTagsView(TextView textView, TagsInfo tagsInfo) {
        // 显示话题标签
        textView.setVisibility(View.VISIBLE);
        // Displays the tag name behind a "#" prefix; a tag named "travel" appears as "#travel".
        textView.setText("#" + tagsInfo.getTagName());
        // The TagsInfo captured here is the one passed to onTagsClicked, so the callback gets the
        // model and not the displayed "#" text.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemViewClickedListener != null) {
                    itemViewClickedListener.onTagsClicked(tagsInfo);
                }
            }
        });
    }

    /**
     * Stores the list without notifying the adapter; the caller has to trigger a rebind, for
     * example with notifyDataSetChanged, for the user row to change.
     */
    public void setUserInfos(ArrayList<UserInfo> userInfos) {
        this.userInfos = userInfos;
    }

    /**
     * Returns the stored list itself, so changes made through it reach the next bind of the user
     * row.
     */
    public ArrayList<UserInfo> getUserInfos() {
        return userInfos;
    }

    /**
     * Like the user setter, this only stores the reference; the video row changes on its next
     * bind.
     */
    public void setVideoInfos(ArrayList<TopicInfo> videoInfos) {
        this.videoInfos = videoInfos;
    }

    public ArrayList<TopicInfo> getVideoInfos() {
        return videoInfos;
    }

    /**
     * Stores the profession list by reference; up to six entries are shown on the next bind.
     */
    public void setProfessionInfos(ArrayList<ProfessionInfo> professionInfos) {
        this.professionInfos = professionInfos;
    }

    public ArrayList<ProfessionInfo> getProfessionInfos() {
        return professionInfos;
    }

    /**
     * Stores the tag list by reference; up to four entries are shown on the next bind.
     */
    public void setTagsInfos(ArrayList<TagsInfo> tagsInfos) {
        this.tagsInfos = tagsInfos;
    }

    public ArrayList<TagsInfo> getTagsInfos() {
        return tagsInfos;
    }

    /**
     * Stores the location list by reference; only entries 0 and 1 are ever shown, and both row
     * listeners read this field at tap time.
     */
    public void setLocationInfos(ArrayList<LocationInfo> locationInfos) {
        this.locationInfos = locationInfos;
    }

    /**
     * Passing null turns off all entry taps, since every click handler checks for null before
     * calling it.
     */
    public void setItemViewClickedListener(IOnItemViewClickedListener itemViewClickedListener) {
        this.itemViewClickedListener = itemViewClickedListener;
    }

    /**
     * Each callback receives the model bound to the tapped entry; for location taps it is the
     * entry read from locationInfos at tap time.
     */
    public interface IOnItemViewClickedListener {
        void onUserItemClicked(UserInfo user); // 用户项点击

        void onVideoItemClicked(TopicInfo topic); // 视频项点击

        void onProfessionClicked(ProfessionInfo career); // 职业项点击

        void onTagsClicked(TagsInfo tag); // 话题项点击

        void onLocationClicked(LocationInfo locationInfo); // 位置项点击
    }

    /**
     * Passing null makes every "show more" link ignore taps.
     */
    public void setiLoadMoreClickListener(ILoadMoreClickListener iLoadMoreClickListener) {
        this.iLoadMoreClickListener = iLoadMoreClickListener;
    }

    /**
     * A single callback serves all five sections; an implementer tells them apart by the passed
     * view, for example by its id.
     */
    public interface ILoadMoreClickListener {
        void onLoadMoreClicked(View view); //加载更多点击
    }
}
