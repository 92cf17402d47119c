/*
 * Shows upload and download progress on two pager tabs and queues the photos handed over in the
 * intent. initView uses the res index extra to pick the page and the task. For downloads, each
 * item gets the album's id and name, is saved through PhotoDao and goes to ImageDownloadManager.
 * For uploads, photos with coordinates are saved and queued at once, then reverse-geocoded one
 * after another; photos without coordinates pass through a one-time location permission step.
 * Transfer status callbacks post messages from worker threads to a main-thread Handler, which
 * refreshes a fragment only while it is resumed.
 */
package com.dordavio.camera.ui.album.activity;

import android.Manifest;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.support.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.talretix.photoselector.models.CheckedPhotoInfo;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.dordavio.camera.app.App;
import com.dordavio.camera.R;
import com.dordavio.camera.database.album.PhotoBean;
import com.dordavio.camera.database.album.PhotoDao;
import com.dordavio.camera.net.filedownload.ImageDownloadManager;
import com.dordavio.camera.net.imageload.ImageLoadingManager;
import com.dordavio.camera.ui.album.fragment.ProcessListFragment;
import com.dordavio.camera.ui.album.model.AlbumInfo;
import com.dordavio.camera.ui.album.model.AlbumPhotoInfo;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.ui.base.BaseFragment;
import com.dordavio.camera.ui.user.ILocationCallBack;
import com.dordavio.camera.ui.view.PagerSlidingTabStrip;
import com.dordavio.camera.utils.ActivityManagerUtils;
import com.dordavio.camera.utils.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class ProcessListActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, GeocodeSearch.OnGeocodeSearchListener {

	/**
	 * Message codes for handler: UPDATE_UPLOAD carries an AlbumPhotoInfo under BUNDLE_INFO,
	 * UPDATE_DOWNLOAD carries none, and UPDATE_ALL_LOADING refreshes both fragments.
	 */
	public static final int UPDATE_UPLOAD = 1;
	public static final int UPDATE_DOWNLOAD = 2;
	public static final int UPDATE_ALL_LOADING = 3;

	private ArrayList<BaseFragment> fragments;
	private ViewPager viewPager;
	private PagerAdapter pagerAdapter;
	private TextView upload_text;
	private TextView download_text;
	
	private ProcessListFragment uploadFragment;
	private ProcessListFragment downloadFragment;
	private FragmentManager fragmentManager;
	/**
	 * Same key string as EXTRA_DOWNLOAD_IMAGES, so initView reads both lists from one extra and
	 * uses only the list that matches resIndex.
	 */
	public static final String EXTRA_UPLOAD_IMAGES = "toload_images";
	public static final String EXTRA_DOWNLOAD_IMAGES = "toload_images";
	public static final String EXTRA_RES_INDEX = "res_index";
	public static final String EXTRA_ALUBM_INFO = "album_info";
	
	public static final String BUNDLE_INFO  = "album_info";

	private AlbumInfo albumInfo;
	//有经纬度信息的图片
	private ArrayList<CheckedPhotoInfo> hasLatlngInfos;
	//逆地址解析完的图片信息
	private ArrayList<AlbumPhotoInfo> geoPhotoList;
	//正在获取逆地址解析的任务索引
	private int getRegeoIndex = 0;
	
	/**
	 * Set on the first photo that has no coordinates, so the stored-location check and the
	 * permission request run at most once per activity.
	 */
	private boolean hasSholdPermissionDialog;

	/**
	 * Created in initView; its answers arrive in onRegeocodeSearched.
	 */
	private GeocodeSearch geocoderSearch;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		// Removing the saved fragment state before super.onCreate keeps the FragmentManager from
		// restoring old fragments; initView builds new ones.
		if (savedInstanceState != null) {
			savedInstanceState.remove("android:support:fragments");
		}
		super.onCreate(savedInstanceState);
		ActivityManagerUtils.addActivity(this);
		setContentView(R.layout.activity_process_list);
		initView();
	}

	private void initView() {
		findViewById(R.id.title_back_image).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Returns the same RESULT_OK as onBackPressed.
						setResult(RESULT_OK);
						finish();
					}
				});

		geoPhotoList = new ArrayList<>();
		upload_text = (TextView) findViewById(R.id.upload_text);
		download_text = (TextView) findViewById(R.id.download_text);
		
		viewPager = (ViewPager) findViewById(R.id.pager);
		fragments = new ArrayList<BaseFragment>();
		// The add order fixes the page indexes (0 upload, 1 download) that onPageSelected and the
		// tab click listener rely on.
		uploadFragment = ProcessListFragment.getInstance(this, ProcessListFragment.RES_PUSH);
		downloadFragment = ProcessListFragment.getInstance(this, ProcessListFragment.RES_PULL);
		fragments.add(uploadFragment);
		fragments.add(downloadFragment);
		viewPager.addOnPageChangeListener(this);
		fragmentManager = getSupportFragmentManager();
		pagerAdapter = new PagerAdapter(fragmentManager);
		viewPager.setAdapter(pagerAdapter);

		// Defaults to 0. The same value picks the starting page and, when compared with RES_PUSH,
		// picks upload or download handling.
		int resIndex = getIntent().getIntExtra(EXTRA_RES_INDEX, 0);
		init(resIndex, (PagerSlidingTabStrip) findViewById(R.id.pager_strip),
				viewPager);
		viewPager.setCurrentItem(resIndex);

		geocoderSearch = new GeocodeSearch(this);
		geocoderSearch.setOnGeocodeSearchListener(this);
		
		hasLatlngInfos = new ArrayList<CheckedPhotoInfo>();
		
		//待加载的图片信息
		ArrayList<CheckedPhotoInfo> uploadImages = (ArrayList<CheckedPhotoInfo>) getIntent().getSerializableExtra(
				EXTRA_UPLOAD_IMAGES);
		ArrayList<AlbumPhotoInfo> downloadImages  = (ArrayList<AlbumPhotoInfo>) getIntent().getSerializableExtra(EXTRA_DOWNLOAD_IMAGES);
		albumInfo = (AlbumInfo) getIntent().getSerializableExtra(
				EXTRA_ALUBM_INFO);
		
		//若为上传任务
		if(resIndex == ProcessListFragment.RES_PUSH){
			addCheckedImagesToUploadManager(albumInfo, uploadImages);
		}else{
			//若为下载
			addCheckedImagesToDownloadManager(albumInfo, downloadImages);
		}

		// Only the upload path fills hasLatlngInfos, so downloads and uploads without geotagged
		// photos stop here.
		if (hasLatlngInfos.isEmpty()) {
			return;
		}
		// Saving and queuing first fills geoPhotoList in the same order as hasLatlngInfos, which
		// onRegeocodeSearched depends on because it pairs both lists by getRegeoIndex. Reverse
		// geocoding then starts at index 0.
		addGeoImageToUpload();
		getImagesRegeoLocation();
	}
	
	/**
	 * Each item gets the album's id and name, is inserted as a PhotoBean and is then handed to the
	 * download queue.
	 */
	private void addCheckedImagesToDownloadManager(AlbumInfo albumInfo,ArrayList<AlbumPhotoInfo> downloadImages) {
		int length = downloadImages.size();
		for (int i = 0; i < length ; i++) {
			downloadImages.get(i).setAlbumid(albumInfo.getGuid());
			downloadImages.get(i).setAlubmName(albumInfo.getAlbumname());
			int result = new PhotoDao(BaseActivity.baseActivity).insert(PhotoBean
					.createBean(downloadImages.get(i)));
			// An insert result of -1 leaves the cache id unset, but the item is still queued.
			if (result != -1) {
				downloadImages.get(i).setCacheId(result);
			}
			ImageDownloadManager.addDownLoadImage(downloadImages.get(i));
		}
	}

	private void init(int position, PagerSlidingTabStrip tabStrip,
			final ViewPager pager) {
		int fragmentSize = tabStrip.getTabCount();
		pager.setAdapter(pagerAdapter);
		pager.setCurrentItem(position >= fragmentSize ? fragmentSize : position);
		tabStrip.setViewPager(pager);
		// Only tabs 0 and 1 switch pages; clicks on any other position are ignored.
		tabStrip.setOnClickTabListener(new PagerSlidingTabStrip.OnClickTabListener() {
			@Override
			public void onClickTab(View v, int position) {
				switch (position) {
				case 0:
					pager.setCurrentItem(0);
					break;
				case 1:
					pager.setCurrentItem(1);
					break;
				}
			}
		});
		tabStrip.setOnDoubleClickTabListener(new PagerSlidingTabStrip.OnDoubleClickTabListener() {
			@Override
			public void onDoubleClickTab(View v, int position) {
			}
		});
	}

	private void addCheckedImagesToUploadManager(
			final AlbumInfo albumInfo,
			ArrayList<CheckedPhotoInfo> uploadImages) {
		// With no album or no photos nothing is queued, and hasLatlngInfos stays empty, so
		// initView returns right after.
		if (albumInfo == null) {
			return;
		}
		if (uploadImages == null || uploadImages.isEmpty()) {
			return;
		}
		for (final CheckedPhotoInfo photoInfo : uploadImages) {
			// Both coordinates must be non-empty strings. Such photos are not queued here;
			// addGeoImageToUpload handles them later.
			if (!TextUtils.isStrEmpty(photoInfo.getLatitude())
					&& !TextUtils.isStrEmpty(photoInfo.getLongitude())) {
				//有地理位置信息的图片
				hasLatlngInfos.add(photoInfo);
				continue;
			}
			//没有定位信息
			if (!hasSholdPermissionDialog) {
				// The flag is set before the asynchronous request, so later photos in this loop go
				// straight to the else branch while the request is still pending.
				hasSholdPermissionDialog = true;
				// A location stored in preferences lets the photo be queued without asking for
				// permission.
				if (!TextUtils.isStrEmpty(getStringFromSp("lat"))
						&& !TextUtils.isStrEmpty(getStringFromSp("lat"))) {
					// 本地有位置信息
					setPhotoLocation(albumInfo, photoInfo.getPath());
				} else {
					// 本地没有位置信息，动态申请位置信息权限
					Acp.getInstance(this)
							.request(new AcpOptions.Builder()
									.setPermissions(
											Manifest.permission.ACCESS_FINE_LOCATION,
											Manifest.permission.ACCESS_COARSE_LOCATION)
									.setRationalMessage("上传图片需要获取您的位置权限")
									.setRationalBtn("去设置").build(),
									new AcpListener() {
										@Override
										public void onGranted() {
											// Location success, location failure and permission
											// denial all end in the same setPhotoLocation call;
											// the location result itself is not read here.
											App.getInstance().getMyLocation(
													new ILocationCallBack() {
														@Override
														public void onSuccess(
																AMapLocation result) {
															setPhotoLocation(
																	albumInfo,
																	photoInfo
																			.getPath());
														}

														@Override
														public void onFail(
																int result) {
															setPhotoLocation(
																	albumInfo,
																	photoInfo
																			.getPath());
														}
													});
										}

										@Override
										public void onDenied(List<String> permissions) {
											setPhotoLocation(albumInfo,
													photoInfo.getPath());
										}
									});
				}
			} else {
				// 已处理过位置权限，直接加入上传列表
				setPhotoLocation(albumInfo, photoInfo.getPath());
			}
		}
	}

	/**
	 * 获取图片的位置
	 */
	private void getImagesRegeoLocation() {
		// Coordinates were only checked to be non-empty, so Double.parseDouble throws
		// NumberFormatException if one is not a number. The query uses a 100-metre radius and AMap
		// coordinates, and its answer comes back in onRegeocodeSearched.
		CheckedPhotoInfo geoPhotoInfo = hasLatlngInfos.get(getRegeoIndex);
		LatLonPoint latLonPoint = new LatLonPoint(
				Double.parseDouble(geoPhotoInfo.getLatitude()),
				Double.parseDouble(geoPhotoInfo.getLongitude()));
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 100,
				GeocodeSearch.AMAP);
		geocoderSearch.getFromLocationAsyn(query);
	}

	/**
	 * 将图片存入数据库后加入上传列表
	 * 
	 * @param mAlbumInfo
	 * @param path
	 */
	private void setPhotoLocation(AlbumInfo mAlbumInfo, String path) {
		// Any rows with the same sdcard path are deleted before the insert, so a re-sent photo
		// keeps one row. The new row id becomes the save id of the queued AlbumPhotoInfo.
		PhotoDao photoDao = new PhotoDao(this);
		PhotoBean photoBean = PhotoBean.createBean(path);
		List<PhotoBean> dbBeans = photoDao.queryBySdcardPath(path);
		if (dbBeans != null && !dbBeans.isEmpty()) {
			photoDao.delete(dbBeans);
		}
		int saveId = photoDao.insert(photoBean);
		AlbumPhotoInfo albumPhotoInfo = AlbumPhotoInfo.getInfoByDataBean(AlbumPhotoInfo.IMAGE_RES_SDCARD,
				photoBean, mAlbumInfo, saveId);
		ImageLoadingManager.addUpLoadImage(albumPhotoInfo);
	}

	/**
	 * 为图片设置位置信息
	 * @param albumInfo
	 * @param geoPhotoInfo 带位置信息的图片
	 * @param albumPhotoInfo
	 * @param address
	 */
	private void setPhotoLocation(AlbumInfo albumInfo,CheckedPhotoInfo geoPhotoInfo,AlbumPhotoInfo albumPhotoInfo,
		 RegeocodeAddress address) {
		// Album fields are set only when an album is present, and address fields only when
		// geocoding returned an address; updateGeoPhoto is called either way.
		if(albumInfo!=null){
			albumPhotoInfo.setAlbumid(albumInfo.getGuid());
			albumPhotoInfo.setAlubmName(albumInfo.getAlbumname());
		}
		if (address != null) {
			albumPhotoInfo.setLongitude(geoPhotoInfo.getLongitude());
			albumPhotoInfo.setLatitude(geoPhotoInfo.getLatitude());
			albumPhotoInfo.setProvince(address.getProvince());
			albumPhotoInfo.setCity(address.getCity());
			albumPhotoInfo.setCityCode(address.getCityCode());
			albumPhotoInfo.setDistrict(address.getDistrict());
			// The township is the fallback street. The first listed road name replaces it when any
			// roads are returned.
			albumPhotoInfo.setStreet(address.getTownship());
			if (!address.getRoads().isEmpty()) {
				albumPhotoInfo.setStreet(address.getRoads().get(0).getName());
			}
		}
		ImageLoadingManager.updateGeoPhoto(albumPhotoInfo);
	}

	/**
	 * 有位置信息的图片，直接添加到上传列表
	 */
	private void addGeoImageToUpload() {
		// Uses the same delete-then-insert steps as setPhotoLocation(AlbumInfo, String), but
		// queues through addImage and records each item in geoPhotoList so geocoding results can
		// find it later.
		int size = hasLatlngInfos.size();
		for (int i = 0; i < size; i++) {
			PhotoDao photoDao = new PhotoDao(this);
			PhotoBean photoBean = PhotoBean.createBean(hasLatlngInfos.get(i)
					.getPath());
			List<PhotoBean> dbBeans = photoDao.queryBySdcardPath(hasLatlngInfos
					.get(i).getPath());
			if (dbBeans != null && !dbBeans.isEmpty()) {
				photoDao.delete(dbBeans);
			}
			int saveId = photoDao.insert(photoBean);
			AlbumPhotoInfo albumPhotoInfo = AlbumPhotoInfo.getInfoByDataBean(
					AlbumPhotoInfo.IMAGE_RES_SDCARD, photoBean, albumInfo, saveId);
			geoPhotoList.add(albumPhotoInfo);
			
			ImageLoadingManager.addImage(albumPhotoInfo);
		}
		// The upload list is refreshed once, after every geotagged photo has been queued.
		if (uploadFragment != null) {
			uploadFragment.refreshUploadingList();
		}
	}

	@Override
	public void onNetChange(int netMobile) {
		super.onNetChange(netMobile);
		// A cache_status of 3 skips the refresh. NETWORK_MOBILE and NETWORK_WIFI both trigger a full
		// refresh, and any other value does nothing.
		int cacheStatus = getIntFromSp("cache_status");
		switch (netMobile) {
		case NETWORK_MOBILE:
			if (cacheStatus != 3) {
				// The new thread only posts the message; handleMessage runs it on the main thread,
				// where the fragments are touched.
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						handler.sendEmptyMessage(UPDATE_ALL_LOADING);
					}
				});
				thread.start();
			}
			break;
		case NETWORK_WIFI:
			if (cacheStatus != 3) {
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						handler.sendEmptyMessage(UPDATE_ALL_LOADING);
					}
				});
				thread.start();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// Both labels are reset to gray first, then only the selected page's label is turned
		// black.
		upload_text.setTextColor(ContextCompat.getColor(this, R.color.gray_66));
		download_text.setTextColor(ContextCompat.getColor(this, R.color.gray_66));
		switch (position) {
		case 0:
			upload_text.setTextColor(ContextCompat.getColor(this, R.color.black));
			break;
		case 1:
			download_text.setTextColor(ContextCompat.getColor(this, R.color.black));
			break;
		default:
			break;
		}
	}

	@Override
	public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// Only rCode 1000 with a non-null formatted address updates the photo. Any other result
		// still moves on to the next photo.
		if (rCode == 1000) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				RegeocodeAddress address = result.getRegeocodeAddress();
				//已加入上传列表的图片
				if (geoPhotoList!=null&&getRegeoIndex < geoPhotoList.size()) {
					setPhotoLocation(albumInfo, hasLatlngInfos.get(getRegeoIndex),geoPhotoList.get(getRegeoIndex),address);
				}
			}
		}
		// 后面还有图片时，继续获取下一张的位置
		if (getRegeoIndex < hasLatlngInfos.size() - 1) {
			getRegeoIndex++;
			getImagesRegeoLocation();
		}
	}

	/**
	 * Serves the shared fragments list, so page positions match the order used in initView.
	 */
	private class PagerAdapter extends FragmentPagerAdapter {

		public PagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return fragments == null ? 0 : fragments.size();
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Titles come from the position alone.
			return "fragment[" + position + "]";
		}
	}

	/**
	 * Passing null removes every pending message and callback on handler.
	 */
	public void clearHandlerMsg() {
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	public void onUploadStatusChange(final AlbumPhotoInfo albumPhotoInfo) {
		super.onUploadStatusChange(albumPhotoInfo);
		// Posts the changed item through handler so updateUpLoadingList runs on the main thread.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = UPDATE_UPLOAD;
				Bundle bundle = new Bundle();
				bundle.putSerializable(BUNDLE_INFO, albumPhotoInfo);
				msg.setData(bundle);
				handler.sendMessage(msg);
				
			}
		});
		thread.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onDownloadStatusChange(final AlbumPhotoInfo mAlbumPhotoInfo) {
		super.onDownloadStatusChange(mAlbumPhotoInfo);
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// The message carries no item; the download fragment reloads its list as a whole.
				Message msg = new Message();
				msg.what = UPDATE_DOWNLOAD;
				Bundle bundle = new Bundle();
				bundle.putSerializable(BUNDLE_INFO, null);
				handler.sendMessage(msg);
			}
		});
		thread.start();
	}

	/**
	 * Created with the no-argument constructor during construction, so messages are handled on the
	 * main looper. Each case acts only when its fragment is resumed; messages that arrive while a
	 * fragment is paused are dropped.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ProcessListActivity.UPDATE_UPLOAD:
				if (uploadFragment != null && uploadFragment.isResumed()) {
					AlbumPhotoInfo mAlbumPhotoInfo = (AlbumPhotoInfo) msg.getData().getSerializable(
							BUNDLE_INFO);
					uploadFragment.updateUpLoadingList(mAlbumPhotoInfo);
				}
				break;
			case ProcessListActivity.UPDATE_DOWNLOAD:
				if (downloadFragment != null && downloadFragment.isResumed()) {
					downloadFragment.updateDownLoadingList();
				}
				break;
			case ProcessListActivity.UPDATE_ALL_LOADING:
				if (uploadFragment != null && uploadFragment.isResumed()) {
					uploadFragment.refreshUploadingList();
				}
				if (downloadFragment != null && downloadFragment.isResumed()) {
					downloadFragment.refreshDownloadingList();
				}
				break;
			}
		}
	};

	@Override
	public void onBackPressed() {
		// Reports RESULT_OK, the same as the title back button.
		setResult(RESULT_OK);
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityManagerUtils.removeActivity(this);
	}

	/**
	 * This two-argument variant has an empty body and does not call super, so it saves nothing.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistableState) {
	}
}
