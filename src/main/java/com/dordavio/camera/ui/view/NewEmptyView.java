/*
 * Shows a placeholder panel made of an image, a message and an optional refresh button, chosen
 * from four preset states. A factory such as getNoConnection calls getInstance, which builds the
 * view and records the state through setType; nothing is drawn from that state yet. Only when the
 * view is attached to a window does onAttachedToWindow call switchType, which sets the image, text
 * and button visibility. setClickListener wires the refresh button, which only the weak-signal
 * state makes visible.
 */
package com.dordavio.camera.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.dordavio.camera.R;

import imageloader.ImageLoader;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class NewEmptyView extends FrameLayout {

    /**
     * Distinct codes used only as switch cases in switchType; any other int falls to the default
     * branch and leaves the children as inflated.
     */
    public static final int NO_CONNECTION = 0x1234;
    public static final int WEAK_SIGNAL = 0x2345;
    public static final int NO_VIDEO = 0x4567;
    public static final int EMPTY = 0x3456;

    private AppCompatImageView emptyImg;
    private AppCompatTextView emptyText;
    private AppCompatTextView btnRefresh;

    private @Type
    int mType;

    /**
     * Source-retained marker for int parameters meant to hold one of the four codes; it declares
     * no members and performs no checking.
     */
    @Documented
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
    }

    public static NewEmptyView getNoConnection(Activity activity) {

        return getInstance(activity, NO_CONNECTION);
    }

    public static NewEmptyView getWeakSignal(Activity activity) {

        return getInstance(activity, WEAK_SIGNAL);
    }

    public static NewEmptyView getNoVideo(Activity activity) {

        return getInstance(activity, NO_VIDEO);
    }

    public static NewEmptyView getDefault(Activity activity) {
        return getInstance(activity, EMPTY);
    }

    public static NewEmptyView getInstance(Activity activity, @Type int type) {
        NewEmptyView emptyView = new NewEmptyView(activity);
        emptyView.setType(type);

        return emptyView;
    }

    private NewEmptyView(Context context) {
        this(context, null);
    }

    private NewEmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private NewEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        inflate(getContext(), R.layout.empty_view_layout, this);

        emptyImg = (AppCompatImageView) findViewById(R.id.empty_img);
        emptyText = (AppCompatTextView) findViewById(R.id.empty_text);
        btnRefresh = (AppCompatTextView) findViewById(R.id.btn_refresh);
    }

    public void setType(@Type int type) {
        this.mType = type;
    }

    /**
     * Each known case sets all three children, so moving between known states leaves nothing from
     * the previous one; for example WEAK_SIGNAL shows the refresh button and the other three
     * states hide it.
     */
    private void switchType(@Type int type) {
        switch (type) {
            case NO_CONNECTION:
                btnRefresh.setVisibility(GONE);
                ImageLoader.loadDrawable(R.drawable.bg_no_connection, emptyImg);
                emptyText.setText(getContext().getString(R.string.no_connection_msg));
                break;
            case WEAK_SIGNAL:
                btnRefresh.setVisibility(VISIBLE);
                ImageLoader.loadDrawable(R.drawable.bg_weak_signal, emptyImg);
                emptyText.setText(getContext().getString(R.string.loading_msg));
                break;
            case NO_VIDEO:
                btnRefresh.setVisibility(GONE);
                ImageLoader.loadDrawable(R.drawable.bg_no_video, emptyImg);
                emptyText.setText(getContext().getString(R.string.no_video));
                break;
            case EMPTY:
                btnRefresh.setVisibility(GONE);
                ImageLoader.loadDrawable(R.drawable.bg_default_empty, emptyImg);
                emptyText.setText(getContext().getString(R.string.default_no_data));
                break;
            default:
                break;
        }
    }

    public void setClickListener(View.OnClickListener clickListener) {
        btnRefresh.setOnClickListener(clickListener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The stored type is applied here, so a later setType on an attached view shows only after
        // the view is detached and attached again.
        switchType(mType);
    }
}
