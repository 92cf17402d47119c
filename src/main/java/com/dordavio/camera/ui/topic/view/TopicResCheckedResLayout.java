/*
 * Builds a row of three tabs (album, camera, record), highlights the one named by a styleable
 * attribute, and sends a tap on each tab to that tab's own optional listener. The highlight is
 * fixed when the view is inflated. A click only calls whichever listener was set through the
 * matching setter, so listeners can be attached at any time before a tap.
 */
package com.dordavio.camera.ui.topic.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dordavio.camera.R;

public class TopicResCheckedResLayout extends LinearLayout implements View.OnClickListener {

    /**
     * Each listener is optional; a null listener makes a tap on its tab do nothing.
     */
    private IAlbumTabClicked albumTabClicked;
    private ICameraTabClicked cameraTabClicked;
    private IRecordTabClicked recordTabClicked;
    public TopicResCheckedResLayout(Context context) {
        super(context);
    }

    /**
     * Only this constructor and the three-argument one run initView; the one- and four-argument
     * forms leave the layout with no children.
     */
    public TopicResCheckedResLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context,attrs);
    }

    public TopicResCheckedResLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context,attrs);
    }

    public TopicResCheckedResLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void initView(Context context,AttributeSet attrs){
        // The item is inflated with a null root, so its own root layout params are dropped and
        // replaced by the MATCH_PARENT by WRAP_CONTENT params passed to addView below.
        View item = LayoutInflater.from(getContext()).inflate(R.layout.include_topic_res_tab_layout, null);
        item.findViewById(R.id.album_checkek_layout).setOnClickListener(this);
        item.findViewById(R.id.camera_layout).setOnClickListener(this);
        item.findViewById(R.id.record_layout).setOnClickListener(this);

        // 根据属性中指定的选中项高亮对应的标签
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.TopicResTabChecked_styleable);
        // Index 0 of the styleable holds the checked tab's id, and the album tab is the default
        // when the attribute is absent. An id that matches none of the three cases highlights
        // nothing.
        int checkedTabId = typedArray.getResourceId(0,R.id.album_checkek_layout);
        typedArray.recycle();
        switch (checkedTabId){
            case R.id.album_checkek_layout:
                TextView album_text = item.findViewById(R.id.album_text);
                // A highlight is black text plus a visible icon; the other tabs keep whatever the
                // inflated layout gives them.
                album_text.setTextColor(ContextCompat.getColor(getContext(),R.color.black));
                item.findViewById(R.id.album_icon).setVisibility(View.VISIBLE);
                break;
            case R.id.camera_layout:
                TextView camera_text = item.findViewById(R.id.camera_text);
                camera_text.setTextColor(ContextCompat.getColor(getContext(),R.color.black));
                item.findViewById(R.id.camera_icon).setVisibility(View.VISIBLE);

                break;
            case R.id.record_layout:
                TextView recordText = item.findViewById(R.id.record_text);
                recordText.setTextColor(ContextCompat.getColor(getContext(),R.color.black));
                item.findViewById(R.id.record_icon).setVisibility(View.VISIBLE);
                break;
        }

        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        addView(item,layoutParams);
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by the clicked view's id. A click does not move the highlight.
        switch (v.getId()){
            case R.id.album_checkek_layout:
                if (albumTabClicked != null){
                    albumTabClicked.onAlbumTabClicked();
                }
                break;
            case R.id.camera_layout:
                if (cameraTabClicked != null){
                    cameraTabClicked.onCameraTabClicked();
                }
                break;
            case R.id.record_layout:
                if (recordTabClicked != null){
                    recordTabClicked.onRecordTabClicked();
                }
                break;
        }
    }

    /**
     * Passing null clears the listener.
     */
    public void setAlbumTabClicked(IAlbumTabClicked albumTabClicked) {
        this.albumTabClicked = albumTabClicked;
    }

    public void setCameraTabClicked(ICameraTabClicked cameraTabClicked) {
        this.cameraTabClicked = cameraTabClicked;
    }

    public void setRecordTabClicked(IRecordTabClicked recordTabClicked) {
        this.recordTabClicked = recordTabClicked;
    }

    public interface IAlbumTabClicked{
        void onAlbumTabClicked();
    }

    public interface ICameraTabClicked{
        void onCameraTabClicked();
    }

    public interface IRecordTabClicked{
        void onRecordTabClicked();
    }
}
