package com.dordavio.camera.ui.view.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.dordavio.camera.ui.circle.CropActivity;

/**
 * Image view for cropping a square picture. A square frame, as wide as the view less a margin on
 * each side (and no taller than the view), sits in the centre; the rest is dimmed. The screen
 * moves and zooms the image under the frame with a PhotoViewAttacher, which it keeps informed of
 * the frame through CropActivity.updateCropView whenever the frame changes.
 */
public class CropImageView extends AppCompatImageView {

    private static final int FRAME_MARGIN_DP = 20;

    private final RectF frame = new RectF();
    private final Paint dimPaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CropActivity baseActivity;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dimPaint.setColor(Color.argb(0x99, 0, 0, 0));
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setBaseActivity(CropActivity activity) {
        this.baseActivity = activity;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float margin = FRAME_MARGIN_DP * getResources().getDisplayMetrics().density;
        float side = Math.min(w - 2 * margin, h);
        frame.set((w - side) / 2f, (h - side) / 2f, (w + side) / 2f, (h + side) / 2f);
        if (baseActivity != null) {
            // Posted so the attacher refits after this layout pass.
            post(() -> baseActivity.updateCropView());
        }
    }

    public float getLeftX() {
        return frame.left;
    }

    public float getTopY() {
        return frame.top;
    }

    public float getRightX() {
        return frame.right;
    }

    public float getBottomY() {
        return frame.bottom;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        canvas.drawRect(0, 0, w, frame.top, dimPaint);
        canvas.drawRect(0, frame.bottom, w, h, dimPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, dimPaint);
        canvas.drawRect(frame.right, frame.top, w, frame.bottom, dimPaint);
        canvas.drawRect(frame, borderPaint);
    }

    /**
     * Renders what is inside the frame, at screen resolution, using the current image matrix.
     *
     * @return a bitmap the size of the frame, or null before layout or without an image
     */
    public Bitmap getCroppedImage() {
        Drawable drawable = getDrawable();
        if (drawable == null || frame.width() < 1 || frame.height() < 1) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap((int) frame.width(), (int) frame.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        canvas.translate(-frame.left, -frame.top);
        canvas.concat(getImageMatrix());
        drawable.draw(canvas);
        return bitmap;
    }
}
