/*
 * Shows the transfer list layout and keeps this activity registered with ActivityManagerUtils from
 * onCreate until onDestroy.
 */
package com.dordavio.camera.ui.album.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.dordavio.camera.R;
import com.dordavio.camera.ui.album.model.AlbumPhotoInfo;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.utils.ActivityManagerUtils;

import java.util.ArrayList;

public class TransferListActivity extends BaseActivity {

	private ArrayList<AlbumPhotoInfo> checkedPhotos;
	private int operationIndex;
	
	/**
	 * Intent extra keys for passing a list of checked photos and an operation index to this
	 * activity.
	 */
	public static final String CHECKED_PHOTOS = "checked_photos";
	public static final String OPERATION_INDEX = "operation_index";

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityManagerUtils.addActivity(this);
		setContentView(R.layout.activity_transfer_list);
		initView();
	}

	private void initView() {
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes this activity from the list that onCreate added it to.
		ActivityManagerUtils.removeActivity(this);
	}
}
