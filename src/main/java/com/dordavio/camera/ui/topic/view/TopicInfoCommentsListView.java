/*
 * Shows topic comments in a ListView that creates its own TopicListCommentsAdapter in every
 * constructor and passes comment lists to it. It also stores a scrolled position that callers set
 * and read back.
 */
package com.dordavio.camera.ui.topic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.dordavio.camera.ui.topic.adapter.TopicListCommentsAdapter;
import com.dordavio.camera.ui.topic.model.TopicListCommentsInfo;

import java.util.ArrayList;

public class TopicInfoCommentsListView extends ListView {
    private TopicListCommentsAdapter adapter;
    private Context mContext;
    private int scrolledPosition;
    private int firstItemPosition;
    private boolean onAttachedToWindow;
    private static final int scrollToNext=1;



    public TopicInfoCommentsListView(Context context) {
        super(context);
        this.mContext=context;
        init();
    }

    public TopicInfoCommentsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext=context;
        init();
    }

    public TopicInfoCommentsListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext=context;
        init();
    }

    private void init(){
        adapter= new TopicListCommentsAdapter(mContext);
        setAdapter(adapter);
    }

    /**
     * Works right after construction, because every constructor runs init and creates the adapter.
     */
    public void setCommentsInfos(ArrayList<TopicListCommentsInfo> mCommentsInfos) {
        adapter.setCommentsInfos(mCommentsInfos);
    }

    public int getScrolledPosition() {
        return scrolledPosition;
    }

    /**
     * Only stored here; nothing in this class scrolls to it.
     */
    public void setScrolledPosition(int scrolledPosition) {
        this.scrolledPosition = scrolledPosition;
    }

}
