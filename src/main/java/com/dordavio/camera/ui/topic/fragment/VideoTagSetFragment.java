/*
 * Collects the publish settings for a new topic (joined topic tags, location and publish range)
 * and exposes them through three getters that VideoSetFragment forwards. Tags and location are
 * picked in separate activities started for a result; onActivityResult stores what comes back and
 * updates the row. The range is chosen in a dialog whose callback writes publishtype directly. The
 * selected tags live in joinTopicsInfos, and resetSelectedTopics rebuilds the chip row from that
 * list after every change. initView must run first, since it creates the list and may restore a
 * saved location.
 */
package com.dordavio.camera.ui.topic.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordavio.camera.R;
import com.dordavio.camera.ui.base.BaseFragment;
import com.dordavio.camera.ui.topic.CheckTopicAddrActivity;
import com.dordavio.camera.ui.topic.CreateNewTopicActivity;
import com.dordavio.camera.ui.topic.TagsCheckActivity;
import com.dordavio.camera.ui.topic.dialog.TopicPublishPrivacyDialog;
import com.dordavio.camera.ui.topic.model.LocationInfo;
import com.dordavio.camera.ui.topic.model.TagsInfo;
import com.dordavio.camera.utils.FastClickUtil;

import java.util.ArrayList;

/**
 * 话题选择的标签等
 *
 */
public class VideoTagSetFragment extends BaseFragment implements View.OnClickListener {


    /**
     * These codes tell apart the results arriving in onActivityResult, so each must stay unique
     * within this fragment.
     */
    public static final int REQEST_JOIN_TOPICS = 1;
    public static final int REQUEST_REQUEST_CHECKADDR=2;
    public static final int REQEUST_LOGIN=3;

    private View parentView;
    private CreateNewTopicActivity activity;
    private ImageView join_topics, publish_location, privacy,privacy_next;
    private TextView publish_location_text, privacy_text, join_topics_text;
    private LinearLayout seleced_tags;

    private ArrayList<TagsInfo> joinTopicsInfos;
    private LocationInfo publishLocationInfo;

    /**
     * Starts at 0, the value the privacy callback labels as public. Only that callback changes it.
     */
    private int publishtype;//发布范围

    public static VideoTagSetFragment getInstance() {
        return new VideoTagSetFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.fragment_video_tag_set, container, false);
        initView();
        return parentView;
    }

    private void initView() {
        // The cast throws ClassCastException under any other host activity. The privacy handler
        // relies on the same host type to call getLover.
        activity = (CreateNewTopicActivity) getActivity();
        join_topics = (ImageView) parentView.findViewById(R.id.join_topics);
        publish_location = (ImageView) parentView.findViewById(R.id.publish_location);
        publish_location_text = (TextView) parentView.findViewById(R.id.publish_location_text);
        privacy = (ImageView) parentView.findViewById(R.id.privacy);
        privacy_text = (TextView) parentView.findViewById(R.id.privacy_text);
        seleced_tags= (LinearLayout) parentView.findViewById(R.id.seleced_tags);
        join_topics_text= (TextView) parentView.findViewById(R.id.join_topics_text);
        privacy_next= (ImageView) parentView.findViewById(R.id.privacy_next);

        // The two icons act as state markers: enabled means a tag list or a location has been
        // chosen. Privacy starts enabled because publishtype always holds a value.
        join_topics.setEnabled(false);
        publish_location.setEnabled(false);
        privacy.setEnabled(true);

        parentView.findViewById(R.id.join_topics_layout).setOnClickListener(this);
        parentView.findViewById(R.id.publish_location_layout).setOnClickListener(this);
        parentView.findViewById(R.id.horizontal_parent).setOnClickListener(this);
        parentView.findViewById(R.id.privacy_layout).setOnClickListener(this);

         // The list must exist before resetSelectedTopics reads it. On an empty list, that call
         // adds no chips, shows the hint text and disables the join icon.
         joinTopicsInfos=new ArrayList<>();
         resetSelectedTopics();
        // A stored location is restored only when both lat and lng are non-empty. parseDouble
        // throws NumberFormatException on non-numeric text; the other fields are copied as stored.
        // Without one the location stays null, so the publishers fall back to the saved values.
        if(!getStringFromSp("lat").isEmpty()&&!getStringFromSp("lng").isEmpty()){
            publishLocationInfo=new LocationInfo();

            publishLocationInfo.setAddress(getStringFromSp("address"));
            publishLocationInfo.setCity(getStringFromSp("city"));
            publishLocationInfo.setCityCode(getStringFromSp("citycode"));
            publishLocationInfo.setDistrict(getStringFromSp("district"));
            publishLocationInfo.setLat(Double.parseDouble(getStringFromSp("lat")));
            publishLocationInfo.setLng(Double.parseDouble(getStringFromSp("lng")));
            publishLocationInfo.setPoiTitle(getStringFromSp("poiName"));
            publishLocationInfo.setProvince(getStringFromSp("province"));
            publishLocationInfo.setStreet(getStringFromSp("street"));

            publish_location_text.setText(publishLocationInfo.getCity()+publishLocationInfo.getPoiTitle());
            publish_location.setEnabled(true);
        }

    }

    /**
     * Rebuilds the chip row from scratch on every call rather than patching it, so the chips
     * always mirror joinTopicsInfos. Only the first chip hides its divider, so dividers fall
     * between chips and never before the first.
     */
    private void resetSelectedTopics() {
        seleced_tags.removeAllViews();
        if(!joinTopicsInfos.isEmpty()){
            join_topics_text.setVisibility(View.GONE);
            int size=joinTopicsInfos.size();
                for(int i=0;i<size;i++){
                    RelativeLayout title_tag_layout= (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_title_tag_list, null);
                    TextView title_name= (TextView) title_tag_layout.findViewById(R.id.title_name);
                    ImageView delete_icon= (ImageView) title_tag_layout.findViewById(R.id.delete_icon);
                    View fg_line= title_tag_layout.findViewById(R.id.fg_line);
                    if(i==0){
                        fg_line.setVisibility(View.INVISIBLE);
                    }else{
                        fg_line.setVisibility(View.VISIBLE);
                    }
                    title_name.setText(joinTopicsInfos.get(i).getTagName());
                    // The captured index stays correct because every delete rebuilds all chips.
                    // For example, with [A,B,C], deleting B removes index 1; the rebuild then
                    // gives C index 1, so its delete button removes the right entry.
                    final int position=i;
                    title_tag_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    delete_icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            joinTopicsInfos.remove(position);
                            resetSelectedTopics();
                        }
                    });
                    seleced_tags.addView(title_tag_layout);
                }
                join_topics.setEnabled(true);
        }else{
            join_topics.setEnabled(false);
            join_topics_text.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View view) {
        // Taps that FastClickUtil reports as too quick are dropped, so one burst cannot open a
        // picker or the dialog twice.
        if(FastClickUtil.isFastClick()){
            return;
        }
        switch (view.getId()) {
            case R.id.join_topics_layout:
            case R.id.horizontal_parent:
                // 选择已有的话题标签

                Intent tagsIntent = new Intent(getActivity(), TagsCheckActivity.class);
                // The current selection goes out under "checked_infos" so the picker can pre-check
                // it, and the result is read back under the same key.
                tagsIntent.putExtra("checked_infos",joinTopicsInfos);
                startActivityForResult(tagsIntent, REQEST_JOIN_TOPICS);
                break;
            case R.id.publish_location_layout:

                Intent intent = new Intent(getActivity(), CheckTopicAddrActivity.class);
                startActivityForResult(intent,REQUEST_REQUEST_CHECKADDR);
                break;
            // 发布范围
            case R.id.privacy_layout:
                if(getActivity()==null){
                    return;
                }
                // The dialog receives the current publishtype as its initial choice. In the
                // callback, index 0 sets the fixed public label and index 1 shows the name
                // supplied by the dialog.
                new TopicPublishPrivacyDialog(getActivity(),((CreateNewTopicActivity) getActivity()).getLover(),publishtype, new TopicPublishPrivacyDialog.IUserClickedCallback() {
                    @Override
                    public void onUserChecked(int checkindex, String typename) {
                        publishtype=checkindex;
                        if(publishtype == 0){
                            privacy_text.setText("公开");
                        }else if(publishtype == 1){
                            privacy_text.setText(typename);
                        }
                    }
                }).show();

                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled or failed picker leaves all state untouched.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQEST_JOIN_TOPICS:
                // 选择标签的结果
                if (intent != null) {
                    ArrayList<TagsInfo> tagsCheckeds = (ArrayList<TagsInfo>) intent.getSerializableExtra("checked_infos");
                    // The list is cleared and refilled rather than reassigned, so the object
                    // already handed out by getJoinTopicsInfos stays the live selection.
                    if(tagsCheckeds!=null&&!tagsCheckeds.isEmpty()){
                        joinTopicsInfos.clear();
                        joinTopicsInfos.addAll(tagsCheckeds);
                        resetSelectedTopics();
                        join_topics_text.setVisibility(View.GONE);
                        join_topics.setEnabled(true);
                    }else{
                        join_topics.setEnabled(false);
                    }
                }
                break;
            case REQUEST_REQUEST_CHECKADDR:
                if(intent!=null){
                    // The label is the city followed directly by the POI title; for example, city
                    // "A" and title "B" give "AB". This matches the format used when initView
                    // restores a saved location.
                    publishLocationInfo = (LocationInfo) intent.getSerializableExtra("checked_location");
                    String city=publishLocationInfo.getCity();
                    String addrStr=publishLocationInfo.getPoiTitle();
                    publish_location_text.setText(city+addrStr);
                    publish_location.setEnabled(true);


                }
                break;
            case REQEUST_LOGIN:
                break;

        }
    }

    /**
     * These getters return the state as it stands at the moment of the call. Callers read them
     * through VideoSetFragment's forwarders.
     */
    public int getPublishType(){
        return publishtype;
    }

    public LocationInfo getPublishLocation() {
        return publishLocationInfo;
    }

    public ArrayList<TagsInfo> getJoinTopicsInfos() {
        return joinTopicsInfos;
    }

}
