/*
 * Searches topic tags page by page and lets the user choose up to three, returning the chosen list
 * to the caller. The list passed in under PARAM_CHECKED_INFOS is copied into checkInfos. Each edit
 * of the search box resets paging and queries again, while pull-to-refresh and pull-to-load re-run
 * the same query for page 1 or for the next page. When the typed key is not the first result's
 * exact name, a header offers to create it as a new tag through a create request. Choosing a
 * result or creating a tag adds it to checkInfos and finishes with the whole list as the result.
 */
package com.dordavio.camera.ui.topic;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dordavio.camera.R;
import com.dordavio.camera.net.NetWorkCallBackWraper;
import com.dordavio.camera.net.Response;
import com.dordavio.camera.net.request.topic.TopicTagCreateReqeust;
import com.dordavio.camera.net.request.topic.TopicTagQueryRequest;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.ui.topic.adapter.JoinTopicsCheckAdapter;
import com.dordavio.camera.ui.topic.model.TagsInfo;
import com.dordavio.camera.ui.view.listview.ListViewClickHelp;
import com.dordavio.camera.ui.view.listview.XListView;

import java.util.ArrayList;

public class TagsCheckActivity extends BaseActivity implements View.OnClickListener ,XListView.IXListViewListener, ListViewClickHelp, TextWatcher {

    /**
     * Extra key used both to receive the tags already chosen and to return the updated list.
     */
    public static final String PARAM_CHECKED_INFOS = "checked_infos";
    /**
     * 1-based page number sent with each query; onRefresh and each new search set it back to 1.
     */
    private int pageIndex = 1;
    private EditText search_key;
    private XListView listView;
    private ArrayList<TagsInfo> searchResult;
    private JoinTopicsCheckAdapter adapter;
    /**
     * Decides whether a successful response replaces searchResult (false) or is appended to it
     * (true).
     */
    private boolean isLoadMore;
    /**
     * Chosen tags; every add path first checks that fewer than three are held.
     */
    private ArrayList<TagsInfo> checkInfos;
    /**
     * Trimmed text of the search box, used by the current query and by the create header.
     */
    private String	searchKey;
    /**
     * Inflated once, then added to or removed from the list as each search result arrives.
     */
    private View	createNewHead;
    private TextView create_new;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_topics_check);
        initView();
        searchKey = "";
        initData(searchKey);
    }

    private void initView(){
        search_key = (EditText)findViewById(R.id.search_key);
        listView = (XListView)findViewById(R.id.listView);
        searchResult = new ArrayList<TagsInfo>();
        adapter = new JoinTopicsCheckAdapter(this, searchResult, this);
        listView.setAdapter(adapter);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        findViewById(R.id.cancle_text).setOnClickListener(this);
        checkInfos = new ArrayList<>();
        // Items go into a fresh list rather than the incoming one being kept; a missing extra
        // leaves it empty.
        ArrayList<TagsInfo> checkList = (ArrayList<TagsInfo>)getIntent().getSerializableExtra(PARAM_CHECKED_INFOS);
        if (checkList != null)
            checkInfos.addAll(checkList);
        search_key.addTextChangedListener(this);
        createNewHead = LayoutInflater.from(this).inflate(R.layout.head_join_topics_create_new, null);
        create_new = (TextView)createNewHead.findViewById(R.id.create_new);

        createNewHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked before the network call, so no tag is created once three are already
                // chosen.
                if(checkInfos.size() >= 3){
                    showToast("您最多只能选择三个标签");
                    return;
                }
                showLoadingDialog();
                dispatchNetWork(new TopicTagCreateReqeust(searchKey), new NetWorkCallBackWraper() {
                    @Override
                    public void onSuccess(Response response) {
                        dismissLoadingDialog();
                        // The new tag is built locally from searchKey with a count of 0 rather
                        // than read from the response, then marked checked and appended.
                        TagsInfo tagsInfo = new TagsInfo();
                        tagsInfo.setChecked(true);
                        tagsInfo.setTagName(searchKey);
                        tagsInfo.setVtopicNum(0);
                        checkInfos.add(tagsInfo);
                        Intent returnData = new Intent();
                        returnData.putExtra(PARAM_CHECKED_INFOS, checkInfos);
                        setResult(RESULT_OK, returnData);
                        finish();
                    }

                    @Override
                    public void onFail(int errorCode, String message) {
                        dismissLoadingDialog();
                        showToast(message);
                    }
                });
            }
        });
    }

    /**
     * The parameter shadows the field and is final, so the callback sees the key this request was
     * sent with, even if searchKey changes before the response arrives.
     */
    private void initData(final String searchKey){
        // Asks for 20 tags per page at the current pageIndex.
        dispatchNetWork(new TopicTagQueryRequest(searchKey, String.valueOf(20), String.valueOf(pageIndex)), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                // fastjson reads the tags from the "content" field of the result object; a null
                // list leaves the current list and header as they are.
                ArrayList<TagsInfo> tagsInfos = (ArrayList) JSON.parseArray(response.getResultObj().getString("content"), TagsInfo.class);
                if (tagsInfos == null){
                    return;
                }
                if (!isLoadMore)
                    searchResult.clear();
                searchResult.addAll(tagsInfos);
                adapter.setSearchKey(searchKey);
                adapter.notifyDataSetChanged();
                // Only a full page of 20 or more turns load-more on, since a shorter page is taken
                // as the last one.
                if (tagsInfos.size() >= 20)
                    listView.setPullLoadEnable(true);
                else
                    listView.setPullLoadEnable(false);
                if(!searchKey.isEmpty()){
                    // The header shows when the key has no results or the first result isn't an
                    // exact match, e.g. key "cat" with first result "cats"; an exact first match
                    // hides it.
                    if (searchResult.isEmpty() || !searchKey.equals(searchResult.get(0).getTagName())) {
                        // Removing first keeps the header from being added twice across repeated
                        // searches.
                        listView.removeHeaderView(createNewHead);
                        listView.addHeaderView(createNewHead);
                        create_new.setText("创建新话题：" + searchKey);
                    } else {
                        listView.removeHeaderView(createNewHead);
                    }
                }
                else{
                    listView.removeHeaderView(createNewHead);
                }
            }

            @Override
            public void onFail(int errorCode, String message) {
                // A failed load-more gives its page back, so the next pull asks for it again.
                if (isLoadMore && pageIndex > 1)
                    pageIndex--;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancle_text){
            finish();
            return;
        }
    }

    private void cancleSearch(){
        listView.removeHeaderView(createNewHead);
        // The watcher is detached while the text is cleared so setText doesn't fire
        // afterTextChanged and start a new query.
        search_key.removeTextChangedListener(this);
        search_key.setText("");
        search_key.addTextChangedListener(this);
        searchResult.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        isLoadMore = false;
        initData(searchKey);
    }

    @Override
    public void onLoadMore() {
        pageIndex++;
        isLoadMore = true;
        initData(searchKey);
    }

    @Override
    public void onItemChildViewClick(View view, int position) {
        switch (view.getId()){
            case R.id.parent_layout:
                // Matching is by tag name, so a tag already chosen isn't added again, yet the
                // click still finishes and returns the list.
                String tagName = searchResult.get(position).getTagName();
                boolean checkStatu = false;
                for(int i=0, checkInfosSize=checkInfos.size(); i<checkInfosSize; i++){
                    TagsInfo tagsInfo = checkInfos.get(i);
                    if(tagsInfo.getTagName().equals(tagName)){
                        checkStatu = true;
                        break;
                    }
                }
                if(!checkStatu) {
                    // The three-tag limit applies only to new picks; picking a tag already chosen
                    // passes through.
                    if(checkInfos.size() >= 3){
                        showToast("您最多只能选择三个标签");
                        return;
                    }
                    checkInfos.add(searchResult.get(position));
                }
                adapter.notifyDataSetChanged();
                Intent data = new Intent();
                data.putExtra(PARAM_CHECKED_INFOS, checkInfos);
                setResult(RESULT_OK, data);
                finish();
                return;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Whitespace is trimmed, so a key of only spaces becomes empty and the create header is
        // removed when results arrive.
        String key = search_key.getText().toString().trim();
        searchResult.clear();
        for (TagsInfo tagsInfo : searchResult){
            if(tagsInfo.getTagName().contains(key)){
                searchResult.add(tagsInfo);
            }
        }
        adapter.notifyDataSetChanged();
        searchKey = key;
        // Each edit starts over at page 1 and replaces results rather than appending them.
        pageIndex = 1;
        isLoadMore = false;
        initData(searchKey);
    }
}
