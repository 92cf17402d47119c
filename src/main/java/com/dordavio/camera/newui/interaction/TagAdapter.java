/*
 * Shows tags in a single-choice list of checkable text views built in code. Each holder keeps its
 * bound tag and position. When a different tag is checked, the holder marks it, clears the
 * previously checked tag in the adapter data, and after posting to the view's queue refreshes both
 * rows and records the new position in lastCheckedPosition. Every check change, including
 * unchecking, is passed on to the optional OnCheckChangeCallback.
 */
package com.dordavio.camera.newui.interaction;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dordavio.camera.R;
import com.dordavio.camera.model.TagModel;
import com.dordavio.camera.newui.base.activity.BaseActivity;
import com.dordavio.camera.newui.base.adapter.BaseAdapter;
import com.dordavio.camera.newui.base.adapter.BetterBaseVH;
import com.dordavio.camera.newui.widget.CheckableTextView;
import com.dordavio.camera.utils.DisplayUtil;

public class TagAdapter extends BaseAdapter<TagModel.Tag, TagAdapter.TagViewHolder> {
    /**
     * -1 means no tag has been checked yet. The value is updated only inside the posted runnable,
     * so it lags until that runnable runs.
     */
    private int lastCheckedPosition = -1;
    private OnCheckChangeCallback onCheckChangeCallback;

    protected TagAdapter(BaseActivity context) {
        super(context);
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CheckableTextView view = new CheckableTextView(getContext());
        view.setTextSize(16);
        view.setTextColor(ContextCompat.getColorStateList(getContext(), R.color.selector_tag_text));
        view.setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.selector_tag));
        view.setMaxLines(1);
        view.setEllipsize(TextUtils.TruncateAt.END);
        view.setPadding(
                DisplayUtil.dip2px(16),
                DisplayUtil.dip2px(4),
                DisplayUtil.dip2px(16),
                DisplayUtil.dip2px(4)
        );
        view.setGravity(Gravity.CENTER);
        // WRAP_CONTENT in both directions lets each tag size to its single, ellipsized line of
        // text.
        view.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        return new TagViewHolder(view, getContext(), this);
    }

    @Override
    public void onBindViewHolder(TagViewHolder holder, int position, TagModel.Tag data) {
        // The holder keeps the tag and position because onCheckChange fires later and needs both
        // to update the adapter's data.
        holder.data = data;
        holder.position = position;
        holder.textView.setChecked(data.isChecked);
        holder.textView.setText(data.tagname);
    }

    public OnCheckChangeCallback getOnCheckChangeCallback() {
        return onCheckChangeCallback;
    }

    public void setOnCheckChangeCallback(OnCheckChangeCallback onCheckChangeCallback) {
        this.onCheckChangeCallback = onCheckChangeCallback;
    }

    public interface OnCheckChangeCallback {
        void onCheckChange(CheckableTextView checkableTextView, boolean isChecked);
    }

    static class TagViewHolder extends BetterBaseVH<TagAdapter> implements CheckableTextView.OnCheckChangeListener {
        CheckableTextView textView;

        TagModel.Tag data;
        int position;

        TagViewHolder(View itemView, BaseActivity context, TagAdapter adapter) {
            super(itemView, context, adapter);

            textView = (CheckableTextView) itemView;
            textView.setOnCheckChangeListener(this);
        }

        @Override
        public void onCheckChange(final CheckableTextView checkedTextView, boolean isChecked) {
            // Read once, so both branches below and the posted runnable work with the same earlier
            // position.
            int lastPosition = getAdapter().lastCheckedPosition;

            // Example: with position 2 checked, checking position 5 sets tag 5 on and tag 2 off,
            // then later refreshes rows 5 and 2 and stores 5.
            if (isChecked && position != lastPosition) {
                data.isChecked = isChecked;
                if (lastPosition >= 0)
                    getAdapter().getData().get(lastPosition).isChecked = false;
                // The refreshes are posted so the adapter is notified after the current check
                // event has finished.
                checkedTextView.post(() -> {
                    notifyItemChanged(position);
                    notifyItemChanged(lastPosition);
                    getAdapter().lastCheckedPosition = position;
                });
            }

            // Toggling the tag that is already recorded only writes the new state.
            // lastCheckedPosition keeps its value, so checking that tag again also goes through
            // this branch.
            if (position == lastPosition) {
                getAdapter().getData().get(position).isChecked = isChecked;
            }

            // The holder's own view is forwarded, and the callback receives unchecks as well as
            // checks.
            if (getAdapter().getOnCheckChangeCallback() != null)
                getAdapter().getOnCheckChangeCallback().onCheckChange(textView, isChecked);
        }
    }
}
