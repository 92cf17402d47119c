/*
 * Binds stranger posts to grid items, loading each post's avatar and cover and showing its topic
 * tag. A tap on a row opens CloudDetailActivity in reply mode with the adapter's whole data list
 * and the tapped index. To make that work, each view holder keeps the position it was last bound
 * to and a reference back to its adapter.
 */
package com.dordavio.camera.newui.interaction;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.dordavio.camera.R;
import com.dordavio.camera.model.StrangerPostModel;
import com.dordavio.camera.newui.base.activity.BaseActivity;
import com.dordavio.camera.newui.base.activity.TransitionType;
import com.dordavio.camera.newui.base.adapter.BaseAdapter;
import com.dordavio.camera.newui.base.adapter.BaseViewHolder;
import com.dordavio.camera.newui.widget.HongCircleImageView;
import com.dordavio.camera.rx.RxView;
import com.dordavio.camera.utils.StringUtils;

import imageloader.ImageLoader;

import java.io.Serializable;

public class CloudWallAdapter extends BaseAdapter<StrangerPostModel, CloudWallAdapter.StrangerPostVH> {
    protected CloudWallAdapter(BaseActivity context) {
        super(context);
    }

    @Override
    public StrangerPostVH onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StrangerPostVH(LayoutInflater.from(getContext())
                .inflate(R.layout.cloud_wall_item_layout, parent, false), getContext(), this);
    }

    @Override
    public void onBindViewHolder(CloudWallAdapter.StrangerPostVH holder, int position, StrangerPostModel data) {
        // Stored so the click handler, which runs later, knows which entry this recycled row
        // currently shows.
        holder.position = position;
        ImageLoader.loadImage(getContext(), data.avatar, holder.mAvatar);
        ImageLoader.loadImage(getContext(), data.cover, holder.mCover, 4);

        // The text is cleared when the tag is blank because a recycled holder would otherwise keep
        // the previous post's topic.
        if (StringUtils.isNotBlank(data.tagname)) {
            holder.mTopicText.setText(data.tagname);
        } else {
            holder.mTopicText.setText("");
        }
    }

    static class StrangerPostVH extends BaseViewHolder implements RxView.OnClickAction<View> {
        View view;
        AppCompatImageView mCover;
        HongCircleImageView mAvatar;
        AppCompatTextView mTopicText;
        int position;
        CloudWallAdapter adapter;

        StrangerPostVH(View view, BaseActivity context, CloudWallAdapter adapter) {
            super(view, context);
            this.view = view;
            mCover = view.findViewById(R.id.cover);
            mAvatar = view.findViewById(R.id.avatar);
            mTopicText = view.findViewById(R.id.topic_text);
            this.adapter = adapter;
            // The whole item view is the click target, with this holder as its handler.
            RxView.setOnClickListeners(this, this.view);
        }


        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getContext(), CloudDetailActivity.class);
            // The full list is passed along with the index rather than a single post, e.g. tapping
            // the third row sends the whole list with index 2.
            intent.putExtra("data", (Serializable) adapter.getData());
            intent.putExtra("index", position);
            intent.putExtra("type", CloudDetailActivity.Type.REPLY);
            getContext().startActivity(TransitionType.FADE, intent);
        }
    }
}
