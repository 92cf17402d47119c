/*
 * Copies the video title the user types into the hosting CreateNewTopicActivity as its video tag.
 * onCreateView inflates the layout and then calls initView, whose TextWatcher pushes the trimmed
 * title to the activity after every edit, passed through TextUtils.nullStrToStr with a fixed
 * fallback label.
 */
package com.dordavio.camera.ui.topic.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordavio.camera.R;
import com.dordavio.camera.ui.base.BaseFragment;
import com.dordavio.camera.ui.topic.CreateNewTopicActivity;
import com.dordavio.camera.utils.TextUtils;

/**
 * 将输入的视频标题同步为视频标签
 */
public class TemplateCheckFragment extends BaseFragment {

    private View parentView;
    private TextView vlog_title;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.fragment_template_check, container, false);
        // initView must run after parentView is assigned, because it looks up the title field
        // inside that view.
        initView();
        return parentView ;
    }

    private void initView() {
        vlog_title = (TextView)  parentView.findViewById(R.id.vlog_title);
        vlog_title.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // getActivity() is null once the fragment is detached, so the tag is only pushed
                // while attached; the cast requires the host to be CreateNewTopicActivity.
                if(getActivity() != null){
                    ((CreateNewTopicActivity)getActivity()).setVideoTag(TextUtils.nullStrToStr(vlog_title.getText().toString().trim(),"视频日记"));
                }
            }
        });
    }
}
