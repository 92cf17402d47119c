/*
 * Reads the image rows of MediaStore into infos once, when the view is created, and shows them in
 * a four-column grid. The adapter shares infos and checkedInfos. Taps come back through
 * onItemChildViewClick, which either passes the photo path to ImageCheckActivity for QR reading or
 * changes the selection. After a selection change it redraws and hands checkedInfos to the
 * activity. resIndex and maxCheckedCount are also kept in the arguments bundle, so they survive
 * re-creation by the framework, which would lose fields set by getInstance. The host must be an
 * ImageCheckActivity, because the click handler casts to it.
 */
package com.dordavio.camera.ui.topic.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordavio.camera.R;
import com.dordavio.camera.ui.base.BaseFragment;
import com.dordavio.camera.ui.circle.ImageCheckActivity;
import com.dordavio.camera.ui.topic.adapter.ImageCheckAdapter;
import com.dordavio.camera.ui.view.listview.ListViewClickHelp;
import com.talretix.photoselector.models.CheckedPhotoInfo;

import java.util.ArrayList;

/**
 * Grid of the device's photos, newest first, inside ImageCheckActivity. Taps check photos up to
 * maxCheckedCount and report the selection to the activity; with resIndex 3 a tap instead reads a
 * QR code from the photo.
 */
public class FloderImageListFragment extends BaseFragment implements ListViewClickHelp {

    /**
     * Any other resIndex value takes the selection path.
     */
    private static final int RES_READ_QR_CODE = 3;
    private int resIndex;
    private int maxCheckedCount;
    private ArrayList<CheckedPhotoInfo> infos;
    /**
     * The checked photos in tap order; each is also in infos, with isChecked true.
     */
    private ArrayList<CheckedPhotoInfo> checkedInfos;
    private ImageCheckAdapter adapter;

    /**
     * Sets the fields for immediate use and writes the same values into the arguments, which
     * onCreateView reads back.
     */
    public static FloderImageListFragment getInstance(int resIndex, int maxCheckedCount) {
        FloderImageListFragment fragment = new FloderImageListFragment();
        fragment.resIndex = resIndex;
        fragment.maxCheckedCount = maxCheckedCount;
        Bundle args = new Bundle();
        args.putInt("resIndex", resIndex);
        args.putInt("maxCheckedCount", maxCheckedCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            // A missing key falls back to the field value set by getInstance.
            resIndex = args.getInt("resIndex", resIndex);
            maxCheckedCount = args.getInt("maxCheckedCount", maxCheckedCount);
        }
        View parentView = inflater.inflate(R.layout.fragment_floader_image_list, container, false);
        RecyclerView rvPhotoList = parentView.findViewById(R.id.rv_folder_list);
        rvPhotoList.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        infos = new ArrayList<>();
        checkedInfos = new ArrayList<>();
        // Reading a QR code selects nothing, so the check badges are hidden then.
        adapter = new ImageCheckAdapter(getActivity(), infos, checkedInfos, this, resIndex == RES_READ_QR_CODE);
        adapter.setMaxCheckedCount(maxCheckedCount);
        rvPhotoList.setAdapter(adapter);
        loadImages();
        return parentView;
    }

    private void loadImages() {
        // No projection and no filter, so every column of every external image row is read, newest
        // DATE_ADDED first.
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor leaves the grid empty.
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            // Null coordinates become empty strings before they reach the CheckedPhotoInfo
            // constructor.
            String latitude = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.LATITUDE));
            String longitude = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.LONGITUDE));
            CheckedPhotoInfo info = new CheckedPhotoInfo(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)),
                    cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN)),
                    latitude == null ? "" : latitude, longitude == null ? "" : longitude);
            info.setContentType(0);
            // The MediaStore row id is stored as the photo id.
            info.setPhotoId(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)));
            infos.add(info);
        }
        // Closed after the last row, then one redraw shows all photos.
        cursor.close();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemChildViewClick(View view, int position) {
        ImageCheckActivity activity = (ImageCheckActivity) getActivity();
        if (activity == null) {
            return;
        }
        CheckedPhotoInfo info = infos.get(position);
        if (resIndex == RES_READ_QR_CODE) {
            activity.startReadQrCode(info.getPath());
            return;
        }
        // A second tap on a checked photo unchecks it, even when the limit is reached.
        if (info.isChecked()) {
            info.setChecked(false);
            checkedInfos.remove(info);
        } else if (maxCheckedCount == 1) {
            // A single pick replaces the previous one.
            for (CheckedPhotoInfo checked : checkedInfos) {
                checked.setChecked(false);
            }
            checkedInfos.clear();
            info.setChecked(true);
            checkedInfos.add(info);
        } else if (checkedInfos.size() >= maxCheckedCount) {
            showToast("最多可以选择" + maxCheckedCount + "张照片");
            return;
        } else {
            info.setChecked(true);
            checkedInfos.add(info);
        }
        adapter.notifyDataSetChanged();
        // The activity receives the same list object after each change, not a copy.
        activity.updateCheckedStatus(checkedInfos);
    }
}
