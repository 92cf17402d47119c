/*
 * Pages through photo URLs in a ViewPager with one TopicPhotoFragment each, and remembers which
 * fragment is shown so the caller can reach it through getCurrentFragment. The optional image
 * click callback is handed to every fragment; with the two-argument constructor it stays null.
 */
package com.dordavio.camera.ui.topic.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.dordavio.camera.ui.topic.fragment.TopicPhotoFragment;

import java.util.ArrayList;

public class TopicPhotoAdapter extends FragmentStatePagerAdapter {
	private ArrayList<String> photoUrls;
	private TopicPhotoFragment.IImageClickCallback callback;
	private TopicPhotoFragment currentFragment;

	public TopicPhotoAdapter(FragmentManager fm, ArrayList<String> photoUrls) {
		super(fm);
		this.photoUrls = photoUrls;
	}

	public TopicPhotoAdapter(FragmentManager fm, ArrayList<String> photoUrls,
							 TopicPhotoFragment.IImageClickCallback callback) {
		super(fm);
		this.photoUrls = photoUrls;
		this.callback = callback;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return "fragment[" + position + "]";
	}

	@Override
	public int getCount() {
		return photoUrls == null ? 0 : photoUrls.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The base class may return a fragment it already holds without calling getItem, so the
		// URL and the callback are set again here to match the current list.
		TopicPhotoFragment fragment= (TopicPhotoFragment) super.instantiateItem(container, position);
		fragment.setPhotoUrl(photoUrls.get(position));
		fragment.setCallback(callback);
		return fragment;
	}

	@Override
	public Fragment getItem(int position) {
		TopicPhotoFragment fragment = TopicPhotoFragment.getInstance(photoUrls.get(position));
		fragment.setCallback(callback);
		return fragment;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		// The pager calls this as the shown page changes; before the first call,
		// getCurrentFragment returns null.
		currentFragment = (TopicPhotoFragment) object;
		super.setPrimaryItem(container, position, object);
	}

	public TopicPhotoFragment getCurrentFragment(){
		return currentFragment;
	}

	@Override
	public int getItemPosition(Object object) {
		// Forces every page to be rebuilt on notifyDataSetChanged.
		return POSITION_NONE;
	}
}
