/*
 * Grid of album photos that builds or refreshes a PhotoGrideAdapter from the list and item size
 * passed to initView, and passes clicks back out. The grid hands itself to the adapter it creates.
 * When the adapter reports a click on the checked icon or the checked image, the grid calls the
 * registered OnGrideItemClickedCallBack with the group and child positions stored by the last
 * initView, plus the item index. Those positions and the callback are set only in initView, so it
 * must run before clicks mean anything, and setWidthHeight takes effect only at the next initView.
 */
package com.dordavio.camera.ui.album.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dordavio.camera.R;
import com.dordavio.camera.ui.album.adapter.PhotoGrideAdapter;
import com.dordavio.camera.ui.album.model.AlbumPhotoInfo;
import com.dordavio.camera.ui.view.ScrollGridView;
import com.dordavio.camera.ui.view.listview.ListViewClickHelp;

import java.util.ArrayList;

public class PhotoGrideView extends ScrollGridView implements ListViewClickHelp{

	private PhotoGrideAdapter adapter;
	private ArrayList<AlbumPhotoInfo> photoInfos;
	private int itemHeight;															//item view height
	private int itemWidth;  														//item view width
	private Context mContext;
	private int groupPosition,childPosition;										//父级字段与子级组标
	/**
	 * Forwarded to the adapter on each initView; the grid itself never reads it.
	 */
	private int opeartionIndex;
	private OnGrideItemClickedCallBack clickedCallBack;								//点击回调
	private boolean isResetGrideAdapter;
	
	public PhotoGrideView(Context context) {
		super(context);
		mContext = context;
	}

	public PhotoGrideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}


	/**
	 * 初始化，沿用已设置的宽高
	 */
	public void initView(Context context, int groupPosition, int childPosition, int opeartionIndex,
						 ArrayList<AlbumPhotoInfo> photoInfos,OnGrideItemClickedCallBack clickedCallBack, boolean isResetGrideAdapter){
		// Falls back to the item size stored by setWidthHeight or by the last full initView; when
		// neither width nor height is stored, 0 and 0 are passed.
		if(itemHeight == 0 && itemWidth == 0){
			initView(context, groupPosition, childPosition, opeartionIndex,photoInfos, 0, 0, clickedCallBack, isResetGrideAdapter);
		}else{
			initView(context, groupPosition, childPosition, opeartionIndex,photoInfos, itemWidth, itemHeight, clickedCallBack, isResetGrideAdapter);
		}
	}
	/**
	 * 初始化
	 * @param isResetGrideAdapter 已有adapter时是否重新设置adapter
	 */
	public void initView(Context context, int groupPosition, int childPosition, int opeartionIndex, ArrayList<AlbumPhotoInfo> photoInfos,
						  int newItemWidth, int newItemHeight,OnGrideItemClickedCallBack clickedCallBack, boolean isResetGrideAdapter){
		// Every field, including the callback, is replaced before the null check, so a null list
		// still changes where later clicks are reported.
		this.mContext = context;
		this.photoInfos = photoInfos;
		this.itemWidth = newItemWidth;
		this.itemHeight = newItemHeight;
		this.groupPosition = groupPosition;
		this.childPosition = childPosition;
		this.opeartionIndex = opeartionIndex;
		this.clickedCallBack = clickedCallBack;
	   
		// With a null list the adapter is neither created nor updated, and the grid keeps showing
		// its previous data.
		if(photoInfos == null){
			return;
		}
		// The first call creates the adapter, whose constructor takes height before width, and
		// attaches it. Later calls reuse it, push the new values and notify it so the grid
		// redraws.
		if(adapter == null){
			adapter = new PhotoGrideAdapter(mContext, opeartionIndex, photoInfos, newItemHeight, newItemWidth, this);
			setAdapter(adapter);
		}else{
			adapter.setOpeartionIndex(opeartionIndex);
			adapter.setPhotoInfos(photoInfos);
			adapter.setItemHeight(newItemHeight);
			adapter.setItemWidth(newItemWidth);
			adapter.notifyDataSetChanged();
			// Attaching the same adapter again resets the grid's list state and recycled views,
			// which is a stronger refresh than the notify above.
			if(isResetGrideAdapter){
			   setAdapter(adapter);
			}
		}
	}
	
	/**
	 * 设置宽高
	 * @param width
	 * @param height
	 */
	public void setWidthHeight(int width, int height){
		// Only stores the size; the adapter sees it at the next initView call.
		this.itemWidth = width;
		this.itemHeight = height;
	}
	
	
	/**
	 * Receives the clicked view, the group and child positions from the last initView, and the
	 * item index reported by the adapter.
	 */
	public interface OnGrideItemClickedCallBack{
		 void onClicked(View view, int groupPosition, int childPosition,
        int index);
	}

	@Override
	public void onItemChildViewClick(View view, int index) {
		// Both selectable ids forward in the same way; clicks on other views, and clicks made
		// while no callback is set, are ignored.
		switch (view.getId()) {
		case R.id.checked_icon:
			if(clickedCallBack != null){
				clickedCallBack.onClicked(view, groupPosition, childPosition, index);
			}
			break;
		case R.id.checked_image:
			if(clickedCallBack != null){
				clickedCallBack.onClicked(view, groupPosition, childPosition, index);
			}
			break;
		default:
			break;
		}		
	}
}
