/*
 * Shows an album's photos in a four-column grid and lets the user mark one of them as the new
 * album cover. Tapping a photo or its check mark toggles it; marking one first clears the first
 * other marked photo found, which keeps a single selection when the list starts with none marked.
 * Confirming from the title bar sends the marked photo's URL as the cover and closes the page one
 * second after success. The checked state lives on the AlbumPhotoInfo objects in photoInfos, which
 * is also handed to the adapter.
 */
package com.dordavio.camera.ui.album.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dordavio.camera.R;
import com.dordavio.camera.net.NetWorkCallBackWraper;
import com.dordavio.camera.net.Response;
import com.dordavio.camera.net.request.album.AlbumCoverSetRequest;
import com.dordavio.camera.ui.album.adapter.AlbumCoverCheckAdapter;
import com.dordavio.camera.ui.album.model.AlbumPhotoInfo;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.ui.view.listview.ListViewClickHelp;

import java.util.ArrayList;

/**
 * 设置相册封面
 */
public class AlbumCoverCheckActivity extends BaseActivity implements ListViewClickHelp, View.OnClickListener {
    /**
     * All three extras come from the launching intent; PARAMS_PHOTO_INFOS must hold an ArrayList
     * of AlbumPhotoInfo for the cast in initView to succeed.
     */
    public static final String PARAMS_ALBUM_NAME = "album_name";
    public static final String PARAMS_ALBUM_ID = "album_id";
    public static final String PARAMS_PHOTO_INFOS = "photo_infos";
    private RecyclerView mRecy;
    private AlbumCoverCheckAdapter adapter;
    private String albumId, albumName;
    /**
     * Holds the checked flags; both the click handler and setCoverImage scan this list.
     */
    private ArrayList<AlbumPhotoInfo> photoInfos;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_cover_check);
        initView();
    }

    private void initView() {
        findViewById(R.id.title_back_image).setOnClickListener(backOnClickListener);
        TextView right_text = (TextView) findViewById(R.id.title_right_text);
        right_text.setVisibility(View.VISIBLE);
        right_text.setText("确定");
        right_text.setOnClickListener(this);
        mRecy = (RecyclerView) findViewById(R.id.rv_photo_list);
        Intent intent = getIntent();
        albumName = intent.getStringExtra(PARAMS_ALBUM_NAME);
        albumId = intent.getStringExtra(PARAMS_ALBUM_ID);
        photoInfos = (ArrayList<AlbumPhotoInfo>) intent.getSerializableExtra(PARAMS_PHOTO_INFOS);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        adapter = new AlbumCoverCheckAdapter(this, albumName, photoInfos, this);
        // The grid has four columns; TYPE_TITLE fills a whole row and other types take one cell.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.getItemViewType(position) == AlbumCoverCheckAdapter.TYPE_TITLE ? 4 : 1;
            }
        });
        mRecy.setLayoutManager(gridLayoutManager);
        mRecy.setAdapter(adapter);


    }

    @Override
    public void onItemChildViewClick(View childView, int position) {
        switch (childView.getId()) {
            case R.id.check_image:
            // Taps on the image and on its check mark both toggle the same photo.
            case R.id.photo_image:
                //set image checked status
                setImageCheckedStatus(position);
                break;
        }

    }

    private void setImageCheckedStatus(int position) {
        // Marking an unmarked photo first clears a marked one, e.g. with photo 2 marked, tapping
        // photo 5 unmarks 2 and then marks 5.
        if (!photoInfos.get(position).isChecked()) {
            //之前没有选中的状态,先判断是否其它的选中了，清除状态
            int size = photoInfos.size();
            for (int i = 0; i < size; i++) {
                if (photoInfos.get(i).isChecked()) {
                    //选中了,将其置为false
                    photoInfos.get(i).setChecked(false);
                    adapter.notifyDataSetChanged();
                    break;
                }

            }
            photoInfos.get(position).setChecked(true);
        } else {
            // Tapping the photo that is already marked unmarks it, leaving nothing marked.
            photoInfos.get(position).setChecked(false);
        }

        // This final refresh redraws the grid in both branches.
        adapter.notifyDataSetChanged();


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right_text:
                setCoverImage();
                break;

        }

    }

    //设置封面图片
    private void setCoverImage() {
        int size = photoInfos.size();
        boolean isChecked = false;
        // Uses the first marked photo found and stops; its URL, not an id, is sent as the cover.
        for (int i = 0; i < size; i++) {
            if (photoInfos.get(i).isChecked()) {
                isChecked = true;
                setCoverRequest(photoInfos.get(i).getPhotourl());
                break;
            }
        }

        // With nothing marked, no request is sent and only a hint is shown.
        if (!isChecked) {
            showToast("请选择相册封面图片");
        }
    }

    //设置相册封面
    private void setCoverRequest(String photoPath) {
        showLoadingDialog();
        // AlbumCoverSetRequest adds the user id itself from shared preferences, so only the album
        // id and the URL are passed here.
        dispatchNetWork(new AlbumCoverSetRequest(albumId,photoPath), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                dismissLoadingDialog();
                showToast("相册封面设置成功");
                // The page closes one second after the success toast, and no result is set for the
                // caller.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                },1000);
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                // A failure only hides the loading dialog and keeps the marks, so the user can
                // confirm again.
                dismissLoadingDialog();
            }
        });

    }

}
