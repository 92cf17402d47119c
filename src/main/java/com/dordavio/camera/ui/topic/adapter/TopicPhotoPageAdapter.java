/*
 * Pages through photo URLs with plain ImageViews, one created per URL in the constructor and
 * reused for that position whenever the pager asks for it. instantiateItem picks a placeholder and
 * error icon set from resIndex, appends an image-style query when the URL lacks it, loads the URL
 * with Glide and adds the view to the pager, while destroyItem only removes that same view. Taps
 * reach the optional IPageClickCallback with the page index.
 */
package com.dordavio.camera.ui.topic.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.dordavio.camera.R;
import com.dordavio.camera.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class TopicPhotoPageAdapter extends PagerAdapter {
	private Context context;
	private List<String> list;
	private IPageClickCallback clickCallback;
	private ImageView photoView;
	/**
	 * Index i holds the view for page i. The list must not grow after construction, because no
	 * view is added later.
	 */
	private List<ImageView> photoViewList = new ArrayList<>();
	private int resIndex;
	/**
	 * These select the icon set for resIndex; any other value, such as 0, falls through to the
	 * RES_HOT icons.
	 */
	public static final int RES_LIST = 1;
	public static final int RES_DETAIL = 2;
	public static final int RES_HOT = 3;

	public TopicPhotoPageAdapter(Context context, List<String> list, int resIndex) {
		for (int i = 0; i < list.size(); i++) {
			photoViewList.add(new ImageView(context));
		}
		this.context = context;
		this.list = list;
		this.resIndex = resIndex;
	}

	public TopicPhotoPageAdapter(Context context, List<String> list, IPageClickCallback clickCallback, int resIndex) {
		for (int i = 0; i < list.size(); i++) {
			photoViewList.add(new ImageView(context));
		}
		this.context = context;
		this.list = list;
		this.clickCallback = clickCallback;
		this.resIndex = resIndex;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the ImageView itself as the page key, so an identity check is
		// enough.
		return arg0 == arg1;
	}

	@Override
	public int getItemPosition(Object object) {
		// Pages are treated as never moving, so notifyDataSetChanged does not rebuild existing
		// views.
		return POSITION_UNCHANGED;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(photoViewList.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// Set to the most recently built page; it is not the page currently shown.
		photoView = photoViewList.get(position);
		int loadingIconID;
		int failedIconID;
		if(resIndex == RES_LIST){
			loadingIconID = R.mipmap.topic_list_photo_loading_icon;
			failedIconID = R.mipmap.topic_list_photo_failed_icon;
		}else if(resIndex == RES_DETAIL){
			loadingIconID = R.mipmap.topic_detail_photo_loading_icon;
			failedIconID = R.mipmap.topic_detail_photo_failed_icon;
		}else {
			loadingIconID = R.mipmap.topic_hot_photo_loading_icon;
			failedIconID = R.mipmap.topic_hot_photo_failed_icon;
		}
		photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		RequestOptions options = new RequestOptions()
				.placeholder(loadingIconID)           //加载成功之前占位图
				.error(failedIconID)    //加载错误之后的错误图
				.dontAnimate()      //不使用过渡动画
				.priority(Priority.HIGH)//优先级
				.skipMemoryCache(true)//跳过内存缓存
				.diskCacheStrategy(DiskCacheStrategy.ALL);//缓存所有版本图像；
		String imgUrl = list.get(position);
		LogUtil.i("releaseListAdapter", "imgUrl:  " + imgUrl);
		// For example, a.jpg becomes a.jpg?x-oss-process=style/photodetailstyle, while a URL
		// already ending in photodetailstyle is left as it is.
		if (!imgUrl.endsWith("photodetailstyle")) {
			imgUrl = imgUrl + "?x-oss-process=style/photodetailstyle";
		}
		Glide.with(context)
				.asBitmap()
				.load(imgUrl)
				.apply(options)
				.into(photoView);
		container.addView(photoView);
		// Only set when a callback was given, so views from the three-argument constructor ignore
		// taps.
		if (clickCallback != null) {
			photoView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					clickCallback.onPageClickListener(position);
				}
			});
		}
		return photoView;
	}

	public interface IPageClickCallback {
		void onPageClickListener(int position);
	}
}
