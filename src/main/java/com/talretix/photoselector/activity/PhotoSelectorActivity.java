/*
 * Keeps checkedList as the one ordered record of picks, and keeps each CheckedPhotoInfo's own
 * checked flag in step with it, since the grid draws from the flags while the result is the list.
 * toggle and setAllChecked change both together, and rows are matched to the list by path, not by
 * object. onCreate must read the lists before any row is marked. Every click then ends by
 * redrawing the grid and relabelling the done button.
 */
package com.talretix.photoselector.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talretix.photoselector.R;
import com.talretix.photoselector.adapter.PhotoListAdapter;
import com.talretix.photoselector.models.CheckedPhotoInfo;
import com.talretix.photoselector.models.PhotoSelectorSetting;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks photos from the device, newest first, up to PhotoSelectorSetting.MAX_PHOTO_SUM.
 * In: "last_modified_list" (photos checked so far), "checked_photo" (true for a plain grid;
 * false adds a titled section for "no_push_list" before the device photos). Out, with
 * RESULT_OK: "last_modified_list", the checked photos in the order they were checked.
 */
public class PhotoSelectorActivity extends BaseActivity implements View.OnClickListener, PhotoListAdapter.OnRecyclerViewItemClickListener {

    public static final String LAST_MODIFIED_LIST = "last_modified_list";
    private static final int SPAN_COUNT = 4;
    /**
     * When true, adapter positions index photos directly; when false the no-push section and two
     * title rows shift them.
     */
    private boolean isCheckedPhotos;
    private ArrayList<CheckedPhotoInfo> photos = new ArrayList<>();
    private ArrayList<CheckedPhotoInfo> noPushList;
    private ArrayList<CheckedPhotoInfo> checkedList;
    private PhotoListAdapter adapter;
    private TextView sure_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_selector);
        isCheckedPhotos = getIntent().getBooleanExtra("checked_photo", false);
        // Read first because indexOf scans checkedList, both to mark the no-push rows here and to
        // mark device rows in loadPhotos.
        checkedList = readList(LAST_MODIFIED_LIST);
        noPushList = readList("no_push_list");
        for (CheckedPhotoInfo info : noPushList) {
            info.setChecked(indexOf(info.getPath()) >= 0);
        }

        findViewById(R.id.title_back_image).setOnClickListener(this);
        sure_text = findViewById(R.id.sure_text);
        sure_text.setOnClickListener(this);

        RecyclerView rvPhotoList = findViewById(R.id.rv_photo_list);
        adapter = new PhotoListAdapter(this, isCheckedPhotos, photos, noPushList);
        adapter.setOnRecyclerViewItemClickListener(this);
        GridLayoutManager layoutManager = new GridLayoutManager(this, SPAN_COUNT);
        // Section titles take a whole row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = adapter.getItemViewType(position);
                // With SPAN_COUNT 4, a title row takes all 4 cells and each photo takes 1, so
                // photos wrap four to a row under their title.
                return type == PhotoListAdapter.TYPE_NO_PUSH_TITLE || type == PhotoListAdapter.TYPE_MOBILE_PHOTOS_TITLE ? SPAN_COUNT : 1;
            }
        });
        rvPhotoList.setLayoutManager(layoutManager);
        rvPhotoList.setAdapter(adapter);

        loadPhotos();
        updateSureText();
    }

    private ArrayList<CheckedPhotoInfo> readList(String key) {
        ArrayList<CheckedPhotoInfo> list = (ArrayList<CheckedPhotoInfo>) getIntent().getSerializableExtra(key);
        // A missing extra becomes an empty list, so the loops and indexOf below need no null
        // checks.
        return list == null ? new ArrayList<>() : list;
    }

    private void loadPhotos() {
        // A null projection fetches every column; the DATE_ADDED sort sets the order of the grid.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            String latitude = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.LATITUDE));
            String longitude = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.LONGITUDE));
            CheckedPhotoInfo info = new CheckedPhotoInfo(path,
                    cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN)),
                    latitude == null ? "" : latitude, longitude == null ? "" : longitude);
            info.setContentType(0);
            info.setPhotoId(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)));
            // A row is pre-checked when its path is already in checkedList, so a photo picked on
            // an earlier visit shows checked even though this is a new object.
            info.setChecked(indexOf(path) >= 0);
            photos.add(info);
        }
        cursor.close();
        adapter.notifyDataSetChanged();
    }

    /**
     * Linear scan by path returning the first match or -1; toggle and setAllChecked remove at this
     * index only for items flagged checked.
     */
    private int indexOf(String path) {
        for (int i = 0; i < checkedList.size(); i++) {
            if (checkedList.get(i).getPath().equals(path)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Positions are adapter positions. Without "checked_photo" they count the no-push title at 0,
     * the no-push photos, then the device title and the device photos.
     */
    @Override
    public void onRecyclerViewItemClick(View view, int position) {
        if (isCheckedPhotos) {
            toggle(photos.get(position));
        } else {
            int noPushSize = noPushList.size();
            // Example with 3 no-push photos: 0 is their title, 1 to 3 map to noPushList 0 to 2, 4
            // is the device title, and 5 maps to photos 0 (5 - 3 - 2).
            if (position == 0) {
                adapter.setNoPushSeleteAll(!adapter.isNoPushSeleteAll());
                setAllChecked(noPushList, adapter.isNoPushSeleteAll());
            } else if (position <= noPushSize) {
                toggle(noPushList.get(position - 1));
            } else if (position == noPushSize + 1) {
                adapter.setMobileSeleteAll(!adapter.isMobileSeleteAll());
                setAllChecked(photos, adapter.isMobileSeleteAll());
            } else {
                toggle(photos.get(position - noPushSize - 2));
            }
        }
        adapter.notifyDataSetChanged();
        updateSureText();
    }

    private void toggle(CheckedPhotoInfo info) {
        if (info.isChecked()) {
            info.setChecked(false);
            // Removed by path, since the list may hold a different object with the same path.
            checkedList.remove(indexOf(info.getPath()));
            return;
        }
        // With a limit of one, a new pick replaces the old one.
        if (PhotoSelectorSetting.MAX_PHOTO_SUM == 1 && !checkedList.isEmpty()) {
            setAllChecked(photos, false);
            setAllChecked(noPushList, false);
            checkedList.clear();
        }
        // At the limit the pick is refused with a toast naming the limit, and info stays
        // unchecked; with the default of 9, a tenth pick is refused.
        if (checkedList.size() >= PhotoSelectorSetting.MAX_PHOTO_SUM) {
            Toast.makeText(this, "最多可以选择" + PhotoSelectorSetting.MAX_PHOTO_SUM + "张照片", Toast.LENGTH_SHORT).show();
            return;
        }
        info.setChecked(true);
        checkedList.add(info);
    }

    /**
     * Checking stops at the limit; unchecking clears the whole list.
     */
    private void setAllChecked(List<CheckedPhotoInfo> list, boolean checked) {
        for (CheckedPhotoInfo info : list) {
            // Rows already in the wanted state are skipped, and once the limit is reached the rest
            // stay unchecked. Example: limit 9 with 7 picked, select-all over 5 unchecked rows
            // checks only the first 2.
            if (info.isChecked() == checked || (checked && checkedList.size() >= PhotoSelectorSetting.MAX_PHOTO_SUM)) {
                continue;
            }
            if (checked) {
                checkedList.add(info);
            } else {
                checkedList.remove(indexOf(info.getPath()));
            }
            info.setChecked(checked);
        }
    }

    private void updateSureText() {
        // Disabled while nothing is picked; with 3 picks the label reads 完成(3).
        sure_text.setEnabled(!checkedList.isEmpty());
        sure_text.setText(checkedList.isEmpty() ? "完成" : "完成(" + checkedList.size() + ")");
    }

    @Override
    public void onClick(View v) {
        // Only the done text sets RESULT_OK with checkedList; the back image finishes without
        // setting a result, which Android reports as RESULT_CANCELED.
        if (v.getId() == R.id.sure_text) {
            Intent data = new Intent();
            data.putExtra(LAST_MODIFIED_LIST, checkedList);
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
