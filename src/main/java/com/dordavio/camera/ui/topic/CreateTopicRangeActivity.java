/*
 * Lets the user choose where a post goes: a public group and a circle group whose children are
 * circles. The key list and circles arrive in the launching intent and are used to build the two
 * TopicRangeInfo groups in `infos`. A circle-list request then merges the server's circles into
 * the circle group. Group and child taps, passed back through the click helper given to the
 * adapter, flip checked flags in `infos`. The right title text reads those flags and returns the
 * publish type, a privacy-tip flag and the checked circle guids as the activity result.
 */
package com.dordavio.camera.ui.topic;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.talretix.photoselector.models.CheckedPhotoInfo;
import com.dordavio.camera.R;
import com.dordavio.camera.net.NetWorkCallBackWraper;
import com.dordavio.camera.net.Response;
import com.dordavio.camera.net.request.circle.CircleListRequest;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.ui.circle.model.CircleInfo;
import com.dordavio.camera.ui.topic.adapter.TopicRangeListAdapter;
import com.dordavio.camera.ui.topic.model.TopicRangeInfo;
import com.dordavio.camera.ui.view.listview.ExpandableListViewClickHelp;
import com.dordavio.camera.ui.view.listview.XExpandableListView;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 选择发布圈子界面
 */
public class CreateTopicRangeActivity extends BaseActivity implements View.OnClickListener,ExpandableListViewClickHelp {

    /**
     * Intent keys shared with the callers: some are read from the launching intent and some are
     * written into the result intent.
     */
    public static final String PARAME_PHOTO_INFOS = "photo_infos";
    public static final String PARAME_LOCATION_INFO = "location_info";
    public static final String PARAME_TOPIC_TIME = "topic_time";
    public static final String PARAME_TOPIC_CONTENT = "topic_content";
    public static final String PARAME_KEY_LIST = "key_list";
    public static final String PARAME_CIRCLE_LIST = "circle_list";
    public static final String PARAME_PUBLISH_TYPE = "publish_type";
    public static final String PARAME_CHECKED_CIRCLES = "checked_circles";
    public static final String PARAME_PRIVACY_TIPS = "privacy_tips";

    /**
     * Keys sent as a JSON array in the circle-list request; an empty list is used when the intent
     * has none.
     */
    private ArrayList<String> keysList;
    private ArrayList<CircleInfo> circleInfos;

    private ArrayList<CheckedPhotoInfo> checkedPhotoInfos;

    /**
     * No shown code reads or writes this index.
     */
    private  int updatedPhotoIndex;

    private XExpandableListView listView;

    /**
     * Always two groups: index 0 is the public option and index 1 is the circle option. Every
     * later method reads them by these fixed positions.
     */
    private ArrayList<TopicRangeInfo> infos;
    private TopicRangeListAdapter adapter;

    private TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_circle_range);
        initView();
        getCirclListRequest();
    }

    private void initView() {
        View topTab = findViewById(R.id.title_back_image);
        topTab.setOnClickListener(backOnClickListener);
        titleText = findViewById(R.id.title_text);
        titleText.setText("发布到");
        titleText.setVisibility(View.GONE);

        TextView rightText = findViewById(R.id.title_right_text);
        rightText.setText("发布");
        rightText.getPaint().setFakeBoldText(true);
        rightText.setVisibility(View.VISIBLE);
        rightText.setOnClickListener(this);

        Intent intent = getIntent();
        // Both optional extras fall back to empty lists, so the request and the circle group never
        // work on null.
        keysList = intent.getStringArrayListExtra(PARAME_KEY_LIST);
        if(keysList==null){
            keysList = new ArrayList<>();
        }

        circleInfos = (ArrayList<CircleInfo>) intent.getSerializableExtra(PARAME_CIRCLE_LIST);
        if(circleInfos==null){
            circleInfos = new ArrayList<>();
        }

        checkedPhotoInfos = (ArrayList<CheckedPhotoInfo>) intent.getSerializableExtra(PARAME_PHOTO_INFOS);

        listView = findViewById(R.id.listView);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);

        // The public group gets its own empty child list, so only the circle group shows
        // selectable children.
        infos = new ArrayList<>();
        TopicRangeInfo info = new TopicRangeInfo();
        info.setTitle("公开");
        info.setChecked(false);
        info.setContent("所有陌生人可见");
        info.setCircleInfos(new ArrayList<CircleInfo>());
        infos.add(info);

        TopicRangeInfo info1 = new TopicRangeInfo();
        info1.setTitle("Circle");
        info1.setContent("仅选中的circle内成员可见");
        info1.setCircleInfos(circleInfos);
        infos.add(info1);

        adapter  = new TopicRangeListAdapter(this,infos,this);
        listView.setAdapter(adapter);

        // Every group is expanded right after the adapter is set; the same loop follows each data
        // change below, so all groups stay open.
        int groupCount = adapter.getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            listView.expandGroup(i);
        }

        // The header sits at list position 0, ahead of the two group rows.
        View headerView = LayoutInflater.from(this).inflate(R.layout.head_circle_member_list, null);
        TextView titlView = headerView.findViewById(R.id.member_count);
        titlView.setText("发布到");

        listView.addHeaderView(headerView);

        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;  // 消费点击，分组保持展开
            }
        });

        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int postion, long id) {
                // Child taps are consumed here; checking is done in onItemChildViewClick.
                return true;  // 事件消费
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The header already shows the same caption, so the bar title appears only once
                // the list has scrolled past its first two rows, for example at firstVisibleItem
                // 2.
                if(firstVisibleItem>1){
                    titleText.setVisibility(View.VISIBLE);
                }else{
                    titleText.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.title_right_text){
            setResultData();
        }
    }

    /**
     * Reads the two group flags and maps them: public only gives type 0, circle only gives type 1,
     * both give type 2. With neither checked, a toast is shown and no result is set.
     */
    private void setResultData(){
        Intent intent  = new Intent();
        int publish_type = 0; //发布类型   0-公开 1-circle 2-公开和circle
        int privacy_tips = 0;

        // privacy_tips stays 0 whenever public is checked, so the tip can only be requested for
        // circle-only posts.
        if(!infos.get(0).isChecked()){ //未选中公开

            if(!infos.get(1).isChecked()){
                showToast("请选择发布到哪里");
                return;
            }else{
                // 没有选中hiddenstatus不为HIDDEN_STATUS_HIDDEN的circle时需要提示
                privacy_tips = 1;
                // The tip flag is cleared by the first checked circle that is not hidden. Example:
                // two circles are checked and both are HIDDEN_STATUS_HIDDEN, so the flag stays 1
                // and the result carries true.
                for(CircleInfo info : circleInfos){
                    if(info.isChecked()&&info.getHiddenstatus()!=CircleInfo.HIDDEN_STATUS_HIDDEN){
                        privacy_tips = 0;
                        break;
                    }
                }
                publish_type = 1;
            }

        }else{
            if(infos.get(1).isChecked()){ //同时选中公开和circle
                publish_type = 2;
            }
        }

        intent.putExtra(PARAME_PUBLISH_TYPE,publish_type);
        // The int flag is stored as a boolean extra, so 1 becomes true and 0 becomes false.
        intent.putExtra(PARAME_PRIVACY_TIPS,privacy_tips == 0?false:true);

        JSONArray jsonArray = new JSONArray();

        // Guids are collected from the circle group's children even when the type is 0, so a
        // public-only result can still carry checked circles.
        for(CircleInfo info : infos.get(1).getCircleInfos()){
            if(info.isChecked()){
                jsonArray.add(info.getGuid());
            }
        }
        intent.putExtra(PARAME_CHECKED_CIRCLES,jsonArray);
        setResult(RESULT_OK,intent);
        finish();
    }

    /**
     * Makes the same type and tip decision as setResultData. It also copies the photos, location,
     * time and content extras from the launching intent into the result.
     */
    private void createTopic(){
        int publish_type = 0; //发布类型   0-公开 1-circle 2-公开和circle
        int privacy_tips = 0;

        if(!infos.get(0).isChecked()){
            if(!infos.get(1).isChecked()){
                showToast("请选择发布到哪里");
                return;
            }else{
                // 没有选中hiddenstatus不为HIDDEN_STATUS_HIDDEN的circle时需要提示
                privacy_tips = 1;
                for(CircleInfo info : circleInfos){
                    if(info.isChecked()&&info.getHiddenstatus()!=CircleInfo.HIDDEN_STATUS_HIDDEN){
                        privacy_tips = 0;
                        break;
                    }
                }
                publish_type = 1;
            }

        }else{
            if(infos.get(1).isChecked()){ //同时选中公开和circle
                publish_type = 2;
            }
        }


        Intent intent  = new Intent();
        Intent lastIntent = getIntent();

        intent.putExtra(PARAME_PHOTO_INFOS,checkedPhotoInfos);
        intent.putExtra(PARAME_LOCATION_INFO,lastIntent.getSerializableExtra(PARAME_LOCATION_INFO));
        intent.putExtra(PARAME_TOPIC_TIME,lastIntent.getSerializableExtra(PARAME_TOPIC_TIME));
        intent.putExtra(PARAME_TOPIC_CONTENT,lastIntent.getSerializableExtra(PARAME_TOPIC_CONTENT));
        intent.putExtra(PARAME_PUBLISH_TYPE,publish_type);
        intent.putExtra(PARAME_PRIVACY_TIPS,privacy_tips == 0?false:true);

        JSONArray jsonArray = new JSONArray();

        for(CircleInfo info : infos.get(1).getCircleInfos()){
            if(info.isChecked()){
                jsonArray.add(info.getGuid());
            }
        }
        intent.putExtra(PARAME_CHECKED_CIRCLES,jsonArray);

        setResult(RESULT_OK,intent);
        finish();
    }

    /**
     * The keys go to the server as a JSON array string. On success, content.myCircle and
     * content.joinCircle are parsed into CircleInfo lists. onFail does nothing, so the list keeps
     * whatever circles came in the intent.
     */
    private void getCirclListRequest() {

        JSONArray jsonArray = new JSONArray();
        jsonArray.addAll(keysList);

        dispatchNetWork(new CircleListRequest(jsonArray.toString()), new NetWorkCallBackWraper() {

            @Override
            public void onSuccess(Response response) {

                ArrayList<CircleInfo> joinCircles = (ArrayList<CircleInfo>) JSON.parseArray(response.getResultObj().getJSONObject("content").getString("joinCircle") ,CircleInfo.class);
                ArrayList<CircleInfo> myCircles =  (ArrayList<CircleInfo>) JSON.parseArray(response.getResultObj().getJSONObject("content").getString("myCircle") , CircleInfo.class);

                // When the intent brought no circles, the response fills the group as is: own
                // circles first, then joined ones, with no guid check.
                if(infos.get(1).getCircleInfos().isEmpty()){
                    infos.get(1).getCircleInfos().addAll(myCircles);
                    infos.get(1).getCircleInfos().addAll(joinCircles);
                    adapter.notifyDataSetChanged();
                    int groupCount = adapter.getGroupCount();
                    for (int i = 0; i < groupCount; i++) {
                        listView.expandGroup(i);
                    }
                    return;
                }
                // When circles were passed in, only joined circles with an unseen guid are
                // appended. The existing entries keep their order and checked state. A guid seen
                // earlier in this same loop is also skipped, because each appended circle joins
                // adapterInfos.
                for (CircleInfo info : joinCircles){
                    boolean isExist = false;
                    ArrayList<CircleInfo> adapterInfos = infos.get(1).getCircleInfos();
                    for(int i=0;i<adapterInfos.size();i++){
                        CircleInfo circleInfo = adapterInfos.get(i);
                        if(info.getGuid().equals(circleInfo.getGuid())){
                            isExist = true;
                            break;
                        }
                    }
                    if(!isExist){
                        infos.get(1).getCircleInfos().add(info);
                        adapter.notifyDataSetChanged();
                        int groupCount = adapter.getGroupCount();
                        for (int i = 0; i < groupCount; i++) {
                            listView.expandGroup(i);
                        }
                        continue;
                    }
                }

                // Own circles are merged after the joined ones by the same guid rule, so on this
                // path they end up after the new joined circles.
                for (CircleInfo info : myCircles){
                    boolean isExist = false;
                    ArrayList<CircleInfo> adapterInfos = infos.get(1).getCircleInfos();
                    for(int i=0;i<adapterInfos.size();i++){
                        CircleInfo circleInfo = adapterInfos.get(i);
                        if(info.getGuid().equals(circleInfo.getGuid())){
                            isExist = true;
                            break;
                        }
                    }
                    if(!isExist){
                        infos.get(1).getCircleInfos().add(info);
                        adapter.notifyDataSetChanged();
                        int groupCount = adapter.getGroupCount();
                        for (int i = 0; i < groupCount; i++) {
                            listView.expandGroup(i);
                        }
                        continue;
                    }
                }

            }

            @Override
            public void onFail(int errCode, String msg) {
            }
        });
    }

    /**
     * A tap on the checkbox or the row toggles the group's flag only. The circle group's children
     * keep their own checked state.
     */
    @Override
    public void onItemGroupViewClick(View view, int groupPosition) {
        final int viewId = view.getId();
        if (R.id.checked_status == viewId || R.id.parent_layout == viewId) {

            boolean checked = infos.get(groupPosition).isChecked();
            infos.get(groupPosition).setChecked(!checked);

            adapter.notifyDataSetChanged();
            int groupCount = adapter.getGroupCount();
            for (int i = 0; i < groupCount; i++) {
                listView.expandGroup(i);
            }
        }
    }

    /**
     * Toggles one circle, then sets the group flag to whether any child is still checked. Example:
     * unchecking the last checked circle also unchecks the circle group, so setResultData no
     * longer treats it as a circle post.
     */
    @Override
    public void onItemChildViewClick(View view, int groupPosition, int childPosition) {
        final int viewId = view.getId();
        if (R.id.checked_status == viewId || R.id.parent_layout == viewId) {
            boolean checked =  infos.get(groupPosition).getCircleInfos().get(childPosition).isChecked();
            infos.get(groupPosition).getCircleInfos().get(childPosition).setChecked(!checked);

            boolean isCheckedChild = false;
            Iterator<CircleInfo> iterator = infos.get(groupPosition).getCircleInfos().iterator();
            while (iterator.hasNext()){
                CircleInfo next = iterator.next();
                if(next.isChecked()){
                    isCheckedChild = true;
                    break;
                }
            }
            if(!isCheckedChild){
                infos.get(groupPosition).setChecked(false);
            }else{
                infos.get(groupPosition).setChecked(true);
            }

            adapter.notifyDataSetChanged();
            int groupCount = adapter.getGroupCount();
            for (int i = 0; i < groupCount; i++) {
                listView.expandGroup(i);
            }

        }
    }
}
