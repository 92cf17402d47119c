package com.dordavio.camera.ui.aliyun.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dordavio.camera.ui.aliyun.view.VideoSliceSeekBar;

/**
 * The thumbnail strip under the trim seek bar: square frames as tall as the seek bar, spread
 * evenly over the video. A video no longer than maxDuration gets FRAMES_PER_SCREEN frames; a
 * longer one gets proportionally more, so the strip scrolls.
 */
public class VideoTrimAdapter extends BaseAdapter {

    private static final int FRAMES_PER_SCREEN = 10;
    private static final int DEFAULT_SIZE_DP = 50;

    private final Context context;
    private final long duration;
    private final int count;
    private final FrameExtractor10 extractor;
    private final VideoSliceSeekBar seekBar;

    /**
     * @param duration    video length in ms
     * @param maxDuration the longest span, in ms, shown without scrolling
     */
    public VideoTrimAdapter(Context context, long duration, int maxDuration, FrameExtractor10 extractor, VideoSliceSeekBar seekBar) {
        this.context = context;
        this.duration = duration;
        this.extractor = extractor;
        this.seekBar = seekBar;
        count = duration <= maxDuration || maxDuration <= 0 ? FRAMES_PER_SCREEN
                : (int) Math.ceil(FRAMES_PER_SCREEN * (double) duration / maxDuration);
    }

    @Override
    public int getCount() {
        return duration > 0 ? count : 0;
    }

    /**
     * @return the time in ms shown by the frame, the middle of its share of the video
     */
    @Override
    public Object getItem(int position) {
        return (long) ((position + 0.5) * duration / count);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private int frameSize() {
        ViewGroup.LayoutParams lp = seekBar == null ? null : seekBar.getLayoutParams();
        if (lp != null && lp.height > 0) {
            return lp.height;
        }
        if (seekBar != null && seekBar.getHeight() > 0) {
            return seekBar.getHeight();
        }
        return (int) (DEFAULT_SIZE_DP * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ImageView frame;
        if (convertView instanceof ImageView) {
            frame = (ImageView) convertView;
        } else {
            frame = new ImageView(context);
            frame.setScaleType(ImageView.ScaleType.CENTER_CROP);
            frame.setBackgroundColor(Color.BLACK);
        }
        int size = frameSize();
        frame.setLayoutParams(new LinearLayout.LayoutParams(size, size));
        frame.setImageBitmap(null);
        // The tag drops a late frame if the view has been rebound to another position meanwhile.
        frame.setTag(position);
        extractor.extract((Long) getItem(position), size, bitmap -> {
            if (bitmap != null && Integer.valueOf(position).equals(frame.getTag())) {
                frame.setImageBitmap(bitmap);
            }
        });
        return frame;
    }
}
