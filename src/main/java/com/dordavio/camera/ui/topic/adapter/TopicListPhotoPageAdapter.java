/*
 * Supplies a ViewPager with one TopicListPhotoPageFragment per photo URL. Each fragment is built
 * with its URL, its index and the shared click callback, through which it reports page taps.
 */
package com.dordavio.camera.ui.topic.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.dordavio.camera.ui.topic.fragment.TopicListPhotoPageFragment;

import java.util.ArrayList;

public class TopicListPhotoPageAdapter extends FragmentStatePagerAdapter {
	private ArrayList<String> photoUrls;
	private IPageClickCallback clickCallback;

	public TopicListPhotoPageAdapter(FragmentManager fm, ArrayList<String> photoUrls, IPageClickCallback clickCallback) {
		super(fm);
		this.photoUrls = photoUrls;
		this.clickCallback = clickCallback;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return "fragment[" + position + "]";
	}

	@Override
	public int getCount() {
		// A null URL list gives zero pages.
		return photoUrls == null ? 0 : photoUrls.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		return (TopicListPhotoPageFragment) super.instantiateItem(container, position);
	}

	@Override
	public Fragment getItem(int position) {
		// getInstance receives the page index, which the fragment later hands back through the
		// callback.
		return TopicListPhotoPageFragment.getInstance(photoUrls.get(position), position, clickCallback);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, so a
		// replaced URL list is picked up.
		return POSITION_NONE;
	}

	public interface IPageClickCallback {
		void onPageClickListener(int position);
	}
}
