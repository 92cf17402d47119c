/*
 * Gallery subclass that keeps the platform constructors and overrides only onFling. It returns
 * false without calling super, so the Gallery's own fling scroll is skipped and flinging does not
 * throw the strip across several items.
 */
package com.dordavio.camera.ui.album.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

public class SyGallery extends Gallery {

	public SyGallery(Context context) {
		super(context);
	}

	public SyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SyGallery(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * The four-argument Gallery constructor only exists from API 21, hence the annotation.
	 */
	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public SyGallery(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	/**
	 * 禁用快速滑动
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}
}
