/*
 * Binds response thumbnails, either in a horizontal row by default or as 160dp squares in GRID
 * mode. Each item shows the cover with an optional lock badge, or an error image and text when the
 * response is recalled, plus its creation time. Each holder keeps a reference to its adapter. A
 * tap on a cover opens CloudDetailActivity with the adapter's whole list, the tapped position and
 * the RECEIVE type.
 */
package com.dordavio.camera.newui.interaction;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.dordavio.camera.R;
import com.dordavio.camera.model.ReplyStrangerModel;
import com.dordavio.camera.newui.base.activity.BaseActivity;
import com.dordavio.camera.newui.base.activity.TransitionType;
import com.dordavio.camera.newui.base.adapter.BaseAdapter;
import com.dordavio.camera.newui.base.adapter.BaseViewHolder;
import com.dordavio.camera.rx.RxView;
import com.dordavio.camera.utils.DateUtils;
import com.dordavio.camera.utils.DisplayUtil;
import com.dordavio.camera.utils.StringUtils;

import imageloader.ImageLoader;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ReceivedRespAdapter extends BaseAdapter<ReplyStrangerModel,
        ReceivedRespAdapter.ReceivedRespHolder> {
    /**
     * Chosen at construction and only read in onCreateViewHolder, so a given adapter uses one
     * layout mode for all its items.
     */
    @Type
    private int mType;

    /**
     * Defaults to HORIZONTAL, the mode used for the nested lists in ReceivedAdapter.
     */
    protected ReceivedRespAdapter(BaseActivity activity) {
        this(activity, Type.HORIZONTAL);
    }

    protected ReceivedRespAdapter(BaseActivity activity, @Type int type) {
        super(activity);

        mType = type;
    }

    @NonNull
    @Override
    public ReceivedRespHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                 int viewType) {
        View itemView = LayoutInflater.from(getContext())
                                      .inflate(R.layout.received_resp_item, parent, false);
        // Inflating with the parent and attachToRoot false gives the item layout params, which
        // GRID mode overrides to 160dp by 160dp; HORIZONTAL keeps the size from the layout.
        if (mType == Type.GRID) {
            final ViewGroup.LayoutParams params = itemView.getLayoutParams();
            params.height = DisplayUtil.dip2px(160f);
            params.width = DisplayUtil.dip2px(160f);

            itemView.requestLayout();
        }

        return new ReceivedRespHolder(itemView, getContext(), this);
    }

    @Override
    public void onBindViewHolder(@NonNull ReceivedRespHolder holder, int position, ReplyStrangerModel data) {
        holder.data = data;
        holder.position = position;

        // recall equal to 1 swaps the cover and lock badge for the error views; any other value
        // shows the cover, with the badge only when lockstatus is 1. Each branch sets all four
        // views, so a recycled holder takes no state from its previous item.
        if (data.recall == 1) {
            holder.cover.setVisibility(View.GONE);
            holder.unlock.setVisibility(View.GONE);

            holder.errImg.setVisibility(View.VISIBLE);
            holder.errText.setVisibility(View.VISIBLE);
        } else {
            holder.cover.setVisibility(View.VISIBLE);

            holder.errImg.setVisibility(View.GONE);
            holder.errText.setVisibility(View.GONE);

            ImageLoader.loadImage(data.cover, holder.cover);
            if (data.lockstatus == 1) {
                holder.unlock.setVisibility(View.VISIBLE);
            } else {
                holder.unlock.setVisibility(View.GONE);
            }
        }

        // A blank createtime clears the text, so a recycled holder does not keep its earlier value.
        if (StringUtils.isNotBlank(data.createtime)) {
            holder.textCreatedTime.setText(DateUtils.getMsgCommentTime(data.createtime));
        } else {
            holder.textCreatedTime.setText("");
        }
    }

    /**
     * Source-only annotation that restricts mType to the two constants below; the code compares it
     * only with GRID.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({Type.HORIZONTAL, Type.GRID})
    @interface Type {
        // 横向
        int HORIZONTAL = 0x099;
        // 宫格
        int GRID       = 0x101;
    }

    /**
     * Holds the views of one response thumbnail and opens the detail screen when its cover is
     * tapped.
     */
    static class ReceivedRespHolder extends BaseViewHolder implements RxView.OnClickAction<View> {
        View view;
        ReplyStrangerModel data;
        int position;
        AppCompatImageView cover;
        AppCompatImageView unlock;
        AppCompatImageView errImg;
        AppCompatTextView errText;
        AppCompatTextView textCreatedTime;

        /**
         * Kept so a tap can pass the adapter's full current list, not only this item.
         */
        ReceivedRespAdapter adapter;

        ReceivedRespHolder(@NonNull View itemView, BaseActivity activity, ReceivedRespAdapter adapter) {
            super(itemView, activity);

            view = itemView;

            cover = view.findViewById(R.id.cover);
            unlock = view.findViewById(R.id.unlock);
            errImg = view.findViewById(R.id.my_err_img);
            errText = view.findViewById(R.id.my_err_text);
            textCreatedTime = view.findViewById(R.id.text_created_time);

            this.adapter = adapter;

            // Only the cover is clickable, and the cover is hidden for recalled responses, so
            // those items cannot be tapped.
            RxView.setOnClickListeners(this, cover);
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getContext(), CloudDetailActivity.class);
            // Sends the whole list plus the position from this holder's last bind, so the detail
            // screen receives every response and the index of the tapped one.
            intent.putExtra("data", (Serializable) adapter.getData());
            intent.putExtra("index", position);
            intent.putExtra("type", CloudDetailActivity.Type.RECEIVE);
            getContext().startActivity(TransitionType.FADE, intent);
        }
    }
}
