package com.dordavio.camera.ui.view.imagedetail;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

/**
 * Adds pinch zoom, drag and double-tap zoom to an ImageView by driving its image matrix.
 * <p>
 * The base fit comes from the view's scale type when attached: CENTER_CROP fills the view, any
 * other fits the whole image inside it. When a crop area is given (setLeftX, setTopY, setRightX,
 * setBottomY, in view pixels) the image instead covers that area and can never be moved or shrunk
 * so that the area shows anything outside the image. Zoom is relative to the base fit and stays
 * between the minimum and maximum scale.
 */
public class PhotoViewAttacher implements View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {

    private static final float DEFAULT_MIN_SCALE = 1.0f;
    private static final float DEFAULT_MAX_SCALE = 3.0f;

    private final ImageView imageView;
    private final boolean fillView;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF displayRect = new RectF();
    private final float[] values = new float[9];
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private float minScale = DEFAULT_MIN_SCALE;
    private float maxScale = DEFAULT_MAX_SCALE;
    private float cropLeft, cropTop, cropRight, cropBottom;
    private OnMatrixChangedListener onMatrixChangedListener;
    /**
     * View and drawable sizes of the last base fit; a change in any of them refits on layout.
     */
    private int lastViewW, lastViewH, lastDrawableW, lastDrawableH;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        fillView = imageView.getScaleType() == ImageView.ScaleType.CENTER_CROP;
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setOnTouchListener(this);
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // The factor is limited so the total scale stays within min..max.
                float target = Math.max(minScale, Math.min(maxScale, getScale() * factor));
                factor = target / getScale();
                suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scaleDetector.isInProgress()) {
                    return false;
                }
                suppMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Toggles between the minimum scale and double it (capped at the maximum).
                float target = getScale() > minScale ? minScale : Math.min(maxScale, minScale * 2);
                setScale(target, e.getX(), e.getY(), false);
                return true;
            }
        });
        update();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (imageView.getDrawable() == null) {
            return false;
        }
        // Parents such as pagers must not take the gesture while the image is being moved.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && v.getParent() != null) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
        }
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public void onGlobalLayout() {
        Drawable d = imageView.getDrawable();
        int dw = d == null ? 0 : d.getIntrinsicWidth();
        int dh = d == null ? 0 : d.getIntrinsicHeight();
        if (imageView.getWidth() != lastViewW || imageView.getHeight() != lastViewH || dw != lastDrawableW || dh != lastDrawableH) {
            update();
        }
    }

    /**
     * Refits the current drawable to the view (or crop area) and drops any zoom and pan. Call
     * after setting a new image.
     */
    public void update() {
        Drawable d = imageView.getDrawable();
        lastViewW = imageView.getWidth();
        lastViewH = imageView.getHeight();
        lastDrawableW = d == null ? 0 : d.getIntrinsicWidth();
        lastDrawableH = d == null ? 0 : d.getIntrinsicHeight();
        baseMatrix.reset();
        suppMatrix.reset();
        if (lastDrawableW > 0 && lastDrawableH > 0 && lastViewW > 0 && lastViewH > 0) {
            RectF area = getArea();
            float sx = area.width() / lastDrawableW;
            float sy = area.height() / lastDrawableH;
            float scale = hasCropArea() || fillView ? Math.max(sx, sy) : Math.min(sx, sy);
            baseMatrix.postScale(scale, scale);
            baseMatrix.postTranslate(area.centerX() - lastDrawableW * scale / 2f, area.centerY() - lastDrawableH * scale / 2f);
            if (minScale > 1f) {
                suppMatrix.setScale(minScale, minScale, area.centerX(), area.centerY());
            }
        }
        applyMatrix();
    }

    public float getScale() {
        suppMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Sets the zoom (relative to the base fit) around a focus point in view pixels. The change is
     * applied at once; animate is accepted for callers that pass it but not used.
     */
    public void setScale(float scale, float focalX, float focalY, boolean animate) {
        scale = Math.max(minScale, Math.min(maxScale, scale));
        suppMatrix.setScale(scale, scale, focalX, focalY);
        applyMatrix();
    }

    public void setMinimumScale(float minimumScale) {
        minScale = minimumScale;
    }

    public void setMaximumScale(float maximumScale) {
        maxScale = maximumScale;
    }

    public void setLeftX(float leftX) {
        cropLeft = leftX;
        update();
    }

    public void setTopY(float topY) {
        cropTop = topY;
        update();
    }

    public void setRightX(float rightX) {
        cropRight = rightX;
        update();
    }

    public void setBottomY(float bottomY) {
        cropBottom = bottomY;
        update();
    }

    public void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
        onMatrixChangedListener = listener;
    }

    private boolean hasCropArea() {
        return cropRight > cropLeft && cropBottom > cropTop;
    }

    private RectF getArea() {
        return hasCropArea() ? new RectF(cropLeft, cropTop, cropRight, cropBottom)
                : new RectF(0, 0, imageView.getWidth(), imageView.getHeight());
    }

    private void applyMatrix() {
        Drawable d = imageView.getDrawable();
        if (d != null && d.getIntrinsicWidth() > 0) {
            checkBounds(d);
        }
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        imageView.setImageMatrix(drawMatrix);
        if (onMatrixChangedListener != null && d != null) {
            onMatrixChangedListener.onMatrixChanged(new RectF(displayRect));
        }
    }

    /**
     * Keeps the image over the area: an image smaller than the area on an axis is centred on it,
     * a larger one may not leave a gap at either edge.
     */
    private void checkBounds(Drawable d) {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        displayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        drawMatrix.mapRect(displayRect);
        RectF area = getArea();
        float dx;
        float dy;
        if (displayRect.width() <= area.width()) {
            dx = area.centerX() - displayRect.centerX();
        } else if (displayRect.left > area.left) {
            dx = area.left - displayRect.left;
        } else {
            dx = Math.max(0, area.right - displayRect.right);
        }
        if (displayRect.height() <= area.height()) {
            dy = area.centerY() - displayRect.centerY();
        } else if (displayRect.top > area.top) {
            dy = area.top - displayRect.top;
        } else {
            dy = Math.max(0, area.bottom - displayRect.bottom);
        }
        suppMatrix.postTranslate(dx, dy);
        displayRect.offset(dx, dy);
    }

    public interface OnMatrixChangedListener {
        /**
         * @param rect the image's displayed bounds in view pixels
         */
        void onMatrixChanged(RectF rect);
    }
}
