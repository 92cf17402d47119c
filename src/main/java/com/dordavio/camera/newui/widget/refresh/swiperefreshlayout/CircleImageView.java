package com.dordavio.camera.newui.widget.refresh.swiperefreshlayout;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The round, raised button that holds the refresh spinner of SwipeRefreshLayout. Its elevation
 * also keeps it drawn above the layout's other children.
 */
public class CircleImageView extends AppCompatImageView {

    private static final float ELEVATION_DP = 6;

    public CircleImageView(Context context, int backgroundColor) {
        super(context);
        ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        circle.getPaint().setColor(backgroundColor);
        setBackground(circle);
        setElevation(ELEVATION_DP * getResources().getDisplayMetrics().density);
    }
}
