/*
 * A dialog that shows, in a Gallery, topics recommended around the given topic, loaded page by
 * page through the activity's dispatchNetWork. The first request, page 0, fills the list and adds
 * a loader placeholder at each end. Selecting an item within two places of either end starts a
 * delayed request for the previous or next page, which is inserted just inside that end's
 * placeholder. couldLoadLeft and couldLoadRight stop paging after a short page or failure code
 * 13007, and isRequestedLeft and isRequestedRight keep at most one request pending per side.
 * Tapping a real item selects it and asks the activity to load that topic's details.
 */
package com.dordavio.camera.ui.topic.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

import com.alibaba.fastjson.JSON;
import com.dordavio.camera.R;
import com.dordavio.camera.net.NetWorkCallBackWraper;
import com.dordavio.camera.net.Response;
import com.dordavio.camera.net.request.topic.GetNearRecommendRequest;
import com.dordavio.camera.ui.base.BaseDialog;
import com.dordavio.camera.ui.topic.TopicDetailActivity;
import com.dordavio.camera.ui.topic.adapter.GalleryAdapter;
import com.dordavio.camera.ui.topic.model.TopicInfo;

import java.util.ArrayList;

public class TopicDetailAroundDialog extends BaseDialog implements View.OnClickListener {
    private TopicInfo topicInfo;
    private TopicDetailActivity activity;
    private Gallery myGallery;
    private GalleryAdapter galleryAdapter;
    private ArrayList<TopicInfo> recommentTopics;
    /**
     * A page with fewer than pageSize items means that side has no more, which ends paging in that
     * direction.
     */
    private int pageSize = 20;

    /**
     * Both stay false until the first page arrives, so no edge loading happens before the list is
     * filled.
     */
    private boolean couldLoadLeft, couldLoadRight;
    private boolean isRequestedLeft = false;
    private boolean isRequestedRight = false;
    private TopicInfo showedTopicInfo;
    /**
     * Both start at 0, the page of the first request; left pages count down (-1, -2, ...) and
     * right pages count up (1, 2, ...).
     */
    private int leftPagenum;
    private int rightPagenum;

    public TopicDetailAroundDialog(TopicDetailActivity activity, TopicInfo topicInfo) {
        super(activity, true);
        this.activity = activity;
        this.topicInfo = topicInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_topic_detail_around);
        initView();
        // The first request has no callback, because no per-side flag needs resetting.
        getAroundRecommendRequest(Direction.defalt, 0, null);
    }

    private void initView() {
        myGallery = findViewById(R.id.myGallery);
        recommentTopics = new ArrayList<>();
        galleryAdapter = new GalleryAdapter(activity, recommentTopics, topicInfo.getGuid(), topicInfo.getGuid());
        myGallery.setAdapter(galleryAdapter);
        findViewById(R.id.mask_view).setOnClickListener(this);
        findViewById(R.id.close_text).setOnClickListener(this);

        myGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the left placeholder and 1 the first real item. With 20 real items
                // the list holds 22, so the right branch fires at position 20 or 21.
                if (position <= 1 && !isRequestedLeft && couldLoadLeft) {
                    isRequestedLeft = true;
                    galleryAdapter.setLoaderLeft(true);
                    galleryAdapter.notifyDataSetChanged();
                    // The loader is shown at once and the request is posted 1000 ms later on a
                    // Handler created here.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getRecommendTopic(Direction.left, new TopicDetailActivity.LoadingCallback() {
                                @Override
                                public void onResponse() {
                                    // Only a parsed response clears the flag. onNomore leaves it
                                    // true, so that side does not request again after a failure.
                                    isRequestedLeft = false;
                                }

                                @Override
                                public void onNomore() {

                                }
                            });
                        }
                    }, 1000);
                } else if (position >= recommentTopics.size() - 2 && !isRequestedRight && couldLoadRight) {
                    isRequestedRight = true;
                    galleryAdapter.setLoaderRight(true);
                    galleryAdapter.notifyDataSetChanged();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getRecommendTopic(Direction.right, new TopicDetailActivity.LoadingCallback() {
                                @Override
                                public void onResponse() {
                                    isRequestedRight = false;
                                }

                                @Override
                                public void onNomore() {

                                }
                            });
                        }
                    }, 1000);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        myGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //选中当前话题
                if (position == 0 || position == recommentTopics.size() - 1) {
                } else {
                    showedTopicInfo = recommentTopics.get(position);
                    galleryAdapter.setSeleteTopicId(showedTopicInfo.getGuid());
                    galleryAdapter.notifyDataSetChanged();
                    activity.getTopicDetail(showedTopicInfo.getGuid());
                }
            }
        });


    }

    public void getRecommendTopic(Direction direction, TopicDetailActivity.LoadingCallback callback) {
        switch (direction) {
            case defalt:
                getAroundRecommendRequest(direction, 0, callback);
                break;
            case left:
                // The page number moves before the request and is not moved back if the request
                // fails.
                leftPagenum--;
                getAroundRecommendRequest(direction, leftPagenum, callback);
                break;
            case right:
                rightPagenum++;
                getAroundRecommendRequest(direction, rightPagenum, callback);
                break;
        }
    }

    private void getAroundRecommendRequest(Direction direction, int pagenum, TopicDetailActivity.LoadingCallback callback) {
        GetNearRecommendRequest request = new GetNearRecommendRequest(topicInfo.getGuid(), String.valueOf(pagenum), String.valueOf(pageSize));
        activity.dispatchNetWork(request, new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                // If the "content" array cannot be parsed into topics, the method returns before
                // the callback, so the side's request flag is not cleared.
                ArrayList<TopicInfo> recommentTopicInfos = (ArrayList<TopicInfo>) JSON.parseArray(response.getResultObj().getString("content"), TopicInfo.class);
                if (recommentTopicInfos == null) {
                    return;
                }

                if (callback != null) {
                    callback.onResponse();
                }

                int selectedPosition = -1;
                switch (direction) {
                    case defalt:
                        recommentTopics.clear();
                        recommentTopics.addAll(recommentTopicInfos);

                        // The placeholders frame the real items, so real topics always sit between
                        // index 1 and size - 2.
                        recommentTopics.add(0, new TopicInfo(true));
                        recommentTopics.add(new TopicInfo(true));

                        couldLoadLeft = true;
                        couldLoadRight = true;

                        int size = recommentTopics.size();
                        for (int i = 0; i < size; i++) {
                            if (recommentTopics.get(i).isLoadMoreInfo()) {
                                continue;
                            }
                            // The loop skips load-more entries, then looks for the guid of the
                            // topic the dialog was opened for. If it is not found,
                            // selectedPosition stays -1 and no selection is set.
                            if (recommentTopics.get(i).getGuid().equals(topicInfo.getGuid())) {
                                selectedPosition = i;
                                break;
                            }
                        }

                        galleryAdapter.clearUrlPathMap();
                        galleryAdapter.notifyDataSetChanged();
                        if (selectedPosition >= 0) {
                            myGallery.setSelection(selectedPosition);
                        }
                        break;
                    case left:
                        // The selection is read before inserting, then shifted by the number of
                        // inserted items so the same topic stays selected: position 1 with 20 new
                        // items becomes 21.
                        selectedPosition = myGallery.getSelectedItemPosition();
                        recommentTopics.addAll(1, recommentTopicInfos);
                        if (recommentTopicInfos.size() < pageSize) {
                            couldLoadLeft = false;
                        }
                        galleryAdapter.clearUrlPathMap();
                        galleryAdapter.setLoaderLeft(false);
                        galleryAdapter.notifyDataSetChanged();
                        myGallery.setSelection(selectedPosition + recommentTopicInfos.size());
                        break;
                    case right:
                        // Inserting at size - 1 puts the items before the right placeholder.
                        // Earlier positions do not move, so the selection needs no change.
                        recommentTopics.addAll(recommentTopics.size() - 1, recommentTopicInfos);
                        if (recommentTopicInfos.size() < pageSize) {
                            couldLoadRight = false;
                        }
                        galleryAdapter.clearUrlPathMap();
                        galleryAdapter.setLoaderRight(false);
                        galleryAdapter.notifyDataSetChanged();
                        break;
                }
            }

            @Override
            public void onFail(int code, String message) {
                // With code 13007, the first load shows a toast and a side load stops paging on
                // that side. Every failure still calls onNomore when a callback was given.
                if (code == 13007) {
                    switch (direction) {
                        case defalt:
                            activity.showToast("暂无更多周边推荐");
                            break;
                        case left:
                            couldLoadLeft = false;
                            break;
                        case right:
                            couldLoadRight = false;
                            break;
                    }
                }
                if (callback != null) {
                    callback.onNomore();
                }

            }
        });


    }

    @Override
    public void onClick(View v) {
        // Tapping either the close text or the mask outside the content closes the dialog.
        switch (v.getId()) {
            case R.id.close_text:
            case R.id.mask_view:
                dismiss();
                break;
        }
    }

    public enum Direction {
        defalt,
        left,
        right
    }


}
