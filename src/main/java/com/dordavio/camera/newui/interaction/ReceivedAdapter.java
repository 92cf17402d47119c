/*
 * Binds each received entry: the user's own post, with cover, play count, publish time and reply
 * count, above a horizontal list of responses driven by a ReceivedRespAdapter. One divider built
 * in the constructor is shared by the nested list of every holder. Each holder keeps its last
 * bound data and position for its click handler. A cover tap opens SimplePlayerActivity with a
 * shared-element transition. A tap anywhere else on the item opens RespDetActivity for the post's
 * guid.
 */
package com.dordavio.camera.newui.interaction;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordavio.camera.R;
import com.dordavio.camera.model.ReceivedListModel;
import com.dordavio.camera.model.StrangerPostModel;
import com.dordavio.camera.newui.base.activity.BaseActivity;
import com.dordavio.camera.newui.base.activity.TransitionType;
import com.dordavio.camera.newui.base.adapter.BaseAdapter;
import com.dordavio.camera.newui.base.adapter.BaseViewHolder;
import com.dordavio.camera.newui.video.SimplePlayerActivity;
import com.dordavio.camera.newui.widget.recyclerview.RecyclerViewLinearDivider;
import com.dordavio.camera.rx.RxView;
import com.dordavio.camera.utils.DateUtils;
import com.dordavio.camera.utils.DisplayUtil;
import com.dordavio.camera.utils.StringUtils;

import imageloader.ImageLoader;

public
class ReceivedAdapter extends BaseAdapter<ReceivedListModel, ReceivedAdapter.MyReceivedHolder> {
    /**
     * Built once and added to every holder's nested list, with 12dp and 16dp values and a
     * transparent colour, so holders do not each create one.
     */
    private RecyclerViewLinearDivider divider;

    protected ReceivedAdapter(BaseActivity activity) {
        super(activity);
        // The divider is horizontal to match the LinearLayoutManager each holder gives its nested
        // list.
        divider = new RecyclerViewLinearDivider(getContext(), RecyclerView.HORIZONTAL,
                                                DisplayUtil.dip2px(12f), ContextCompat.getColor(getContext(),
                                                                                                R.color.transparent), DisplayUtil
                                                        .dip2px(16f));
    }

    @NonNull
    @Override
    public MyReceivedHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                               int viewType) {

        return new MyReceivedHolder(LayoutInflater.from(getContext())
                                            .inflate(R.layout.unbind_received_record_item, parent,
                                                     false), getContext(), this);
    }

    @Override
    public void onBindViewHolder(@NonNull MyReceivedHolder holder, int position,
                                 ReceivedListModel data) {
        // Stored before the null check so onClick always sees the entry last bound to this holder.
        holder.data = data;
        holder.position = position;

        StrangerPostModel post = data.myPostModel;
        // With no post the method returns early, leaving every view as it was.
        if (post == null) {
            return;
        }

        ImageLoader.loadImage(post.cover, holder.myPostCover);
        holder.textPlayedSumCount.setText(getString(R.string.played_sum_count, post.playSum));

        // A blank createtime clears the text, so a recycled holder does not keep its earlier
        // value.
        if (StringUtils.isNotBlank(post.createtime)) {
            holder.textPublishedTime.setText(getString(R.string.published_time, DateUtils.getMsgCommentTime(post.createtime)));
        } else {
            holder.textPublishedTime.setText("");
        }

        // respondNum is shown as a count and is independent of how many items respondList holds.
        holder.textRepliesCount.setText(getString(R.string.replies_count, post.respondNum));

        // An empty or null response list hides the nested list; its adapter keeps its previous
        // data until a later bind supplies a non-empty list.
        if (data.respondList == null || data.respondList.isEmpty()) {
            holder.recyclerView.setVisibility(View.GONE);
        } else {
            holder.recyclerView.setVisibility(View.VISIBLE);

            holder.respAdapter.setData(data.respondList);
            holder.respAdapter.notifyDataSetChanged();
        }
    }

    static
    class MyReceivedHolder extends BaseViewHolder implements RxView.OnClickAction<View> {
        View view;
        ReceivedListModel data;
        int position;
        AppCompatImageView myPostCover;
        CardView myPostContainer;
        AppCompatTextView textPlayedSumCount;
        AppCompatTextView textPublishedTime;
        AppCompatTextView textRepliesCount;
        RecyclerView recyclerView;
        ReceivedRespAdapter respAdapter;

        MyReceivedHolder(@NonNull View itemView, BaseActivity activity, ReceivedAdapter adapter) {
            super(itemView, activity);

            view = itemView;

            myPostCover = view.findViewById(R.id.my_post_cover);
            myPostContainer = view.findViewById(R.id.my_post_container);
            textPlayedSumCount = view.findViewById(R.id.text_played_sum_count);
            textPublishedTime = view.findViewById(R.id.text_published_time);
            textRepliesCount = view.findViewById(R.id.text_replies_count);
            recyclerView = view.findViewById(R.id.recycler_view);

            // Both the cover and the whole item view report to onClick, which tells them apart by
            // id.
            RxView.setOnClickListeners(this, myPostCover, view);

            // Asks the nested list's parent not to intercept touch events, so horizontal drags
            // reach the nested list.
            recyclerView.getParent().requestDisallowInterceptTouchEvent(true);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
            // The adapter's shared divider instance, added once per holder when it is created.
            recyclerView.addItemDecoration(adapter.divider);

            // Created through the one-argument constructor, so responses use the HORIZONTAL
            // layout.
            respAdapter = new ReceivedRespAdapter(getContext());
            recyclerView.setAdapter(respAdapter);
        }

        @Override
        public void onClick(View v) {
            // The post model is passed whole, and the cover is the shared element under the name
            // shareElement.
            if (v.getId() == R.id.my_post_cover) {
                Intent intent = new Intent(getContext(), SimplePlayerActivity.class);
                intent.putExtra("data", data.myPostModel);
                getContext().startActivityByElement(intent, myPostCover, "shareElement");
            } else {
                // A detail screen needs the post guid, so a tap on an entry without a post does
                // nothing.
                if (data.myPostModel == null) {
                    return;
                }
                Intent intent = new Intent(getContext(), RespDetActivity.class);
                intent.putExtra("id", data.myPostModel.guid);
                getContext().startActivity(TransitionType.SLIDE_SIDE, intent);
            }
        }
    }
}
