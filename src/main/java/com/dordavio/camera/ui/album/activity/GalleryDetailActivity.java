/*
 * Displays the photos passed in the launching Intent as pages of a Gallery. onCreate sets the
 * layout first, then initView finds the gallery, reads the list and hands it to a GalleryAdapter.
 */
package com.dordavio.camera.ui.album.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.Gallery;

import com.dordavio.camera.R;
import com.dordavio.camera.ui.album.adapter.GalleryAdapter;
import com.dordavio.camera.ui.album.model.AlbumPhotoInfo;
import com.dordavio.camera.ui.base.BaseActivity;

import java.util.ArrayList;

public class GalleryDetailActivity extends BaseActivity {

    private ArrayList<AlbumPhotoInfo> photoInfos;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_detail);
        initView();
    }

    private void initView(){
        Gallery gallery = (Gallery) findViewById(R.id.gallery);
        // The "photo_info" extra must hold a serializable ArrayList of AlbumPhotoInfo; this cast
        // is unchecked.
        photoInfos = (ArrayList<AlbumPhotoInfo>) getIntent().getSerializableExtra("photo_info");
        GalleryAdapter adapter = new GalleryAdapter(this,photoInfos);
        gallery.setAdapter(adapter);
    }
}
