/*
 * Shows a fixed list of eight report reasons, lets the user pick at most one, and sends a report
 * request for the topic id passed in the Intent. checkedPosition links the list's click callback
 * with the submit button, and -1 means no reason is chosen. A successful request shows a toast and
 * closes the screen; a failed one does nothing.
 */
package com.dordavio.camera.ui.topic;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dordavio.camera.R;
import com.dordavio.camera.net.NetWorkCallBackWraper;
import com.dordavio.camera.net.Response;
import com.dordavio.camera.net.request.topic.ReportTopicRequest;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.ui.topic.adapter.ReportTopicAdapter;
import com.dordavio.camera.ui.topic.model.ReportTopicInfo;
import com.dordavio.camera.ui.view.listview.ListViewClickHelp;

import java.util.ArrayList;

/**
 * 举报帖子指定内容
 */

public class ReportTopicActivity extends BaseActivity implements ListViewClickHelp {
    public static final String PARAM_VTOPIC_ID = "topicid";
    /**
     * Index into infos of the chosen reason, or -1 when none is chosen; the submit button is
     * enabled only when it is not -1.
     */
    private int checkedPosition = -1;
    private ReportTopicAdapter adapter;
    private ListView listView;
    private ArrayList<ReportTopicInfo> infos;
    private TextView report_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_topic);
        initView();
    }

    private void initView() {
        findViewById(R.id.title_back_image).setOnClickListener(backOnClickListener);
        listView = (ListView) findViewById(R.id.listView);
        infos = new ArrayList<>();
        infos.add(new ReportTopicInfo("1.色情低俗"));
        infos.add(new ReportTopicInfo("2.广告营销"));
        infos.add(new ReportTopicInfo("3.政治敏感"));
        infos.add(new ReportTopicInfo("4.违法犯罪"));
        infos.add(new ReportTopicInfo("5.抄袭盗用"));
        infos.add(new ReportTopicInfo("6.侮辱谩骂"));
        infos.add(new ReportTopicInfo("7.虚假内容"));
        infos.add(new ReportTopicInfo("8.其他"));
        adapter = new ReportTopicAdapter(this, infos, this);
        listView.setAdapter(adapter);

        report_text = (TextView) findViewById(R.id.report_text);
        report_text.setEnabled(false);
        report_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkedPosition == -1) {//如果没有选择举报项则不执行
                    return;
                }
                // The server code is the 1-based row number: choosing the first row, "1.色情低俗",
                // sends "1", matching the number in each label.
                int index = checkedPosition+1;
                String index_string = String.valueOf(index);
                dispatchNetWork(new ReportTopicRequest(getIntent().getStringExtra(PARAM_VTOPIC_ID), index_string), new NetWorkCallBackWraper() {
                    @Override
                    public void onSuccess(Response response) {
                        showToast("举报成功");
                        finish();
                    }

                    @Override
                    public void onFail(int failedCode, String failedMessage) {

                    }
                });
            }
        });
    }

    @Override
    public void onItemChildViewClick(View view, int position) {
        int viewId = view.getId();
        if (viewId == R.id.parent_layout) {//点击了选择的那个状态
            int origin_size = infos.size();
            // All rows are unchecked first, so at most one is marked after this click.
            for (int i = 0; i < origin_size; i++) {//重置所有的size的状态
                infos.get(i).setChecked(false);
            }
            // Tapping a different row selects it; tapping the selected row again clears the choice
            // and disables the submit button.
            if (checkedPosition != position) {
                infos.get(position).setChecked(true);
                report_text.setEnabled(true);
                checkedPosition = position;
            } else {//如果选择的是自己那么按钮不可以使用
                report_text.setEnabled(false);
                checkedPosition = -1;
            }
            adapter.notifyDataSetChanged();
        }
    }
}
