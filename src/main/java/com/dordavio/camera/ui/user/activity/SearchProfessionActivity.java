/*
 * Lets the user pick a profession by searching the server as they type, and returns the choice to
 * the caller under USER_PROFESSION. Each text change resets paging and calls searchProfession,
 * whose callback clears or extends professionInfos, the list the adapter shows, and adds a "create
 * new" header unless the keyword equals the first result. Pull-to-refresh and load-more reuse the
 * last keyword kept in searchText, with pageNum and isLoadMore choosing the page and whether
 * results replace or extend the list. Picking a row or the header sets RESULT_OK with the
 * profession and finishes.
 */
package com.dordavio.camera.ui.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dordavio.camera.R;
import com.dordavio.camera.net.NetWorkCallBackWraper;
import com.dordavio.camera.net.Response;
import com.dordavio.camera.net.request.search.SearchProfessionRequest;
import com.dordavio.camera.ui.base.BaseActivity;
import com.dordavio.camera.ui.search.adapter.SearchProfessionAdapter;
import com.dordavio.camera.ui.view.listview.ListViewClickHelp;
import com.dordavio.camera.ui.view.listview.XListView;
import com.dordavio.camera.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchProfessionActivity extends BaseActivity implements ListViewClickHelp, View.OnClickListener, XListView.IXListViewListener {

    /**
     * Result key; its value is either a result row's text or the trimmed typed keyword from the
     * header.
     */
    public final static String USER_PROFESSION = "user_profession";

    private SearchProfessionAdapter adapter;

    /**
     * Backing list shared with the adapter: it is changed in place and followed by
     * notifyDataSetChanged, and positions from onItemChildViewClick index into it.
     */
    private ArrayList<String> professionInfos;

    private XListView listView; // 模糊查询的内容列表

    /**
     * Inflated once and moved on or off the list as replies arrive; removing before adding keeps
     * it there at most once.
     */
    private View createNewHead; // 创建新的头

    private EditText search_key;

    private TextView dosearch_text, create_new;

    /**
     * 1-based page index; onLoadMore raises it before the request and onFail lowers it again if
     * that load fails.
     */
    private int pageNum = 1; // 请求第几页

    /**
     * Keyword of the latest request; replies for other keywords are dropped by comparing against
     * it, and onRefresh and onLoadMore resend it.
     */
    private String searchText; // 搜索条件

    /**
     * True only during a load-more request; it makes the success callback append rather than
     * replace.
     */
    private boolean isLoadMore; // 是否加载更多

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_profession);

        initView();

    }

    private void initView() {

        listView = findViewById(R.id.listView);

        professionInfos = new ArrayList<>();

        adapter = new SearchProfessionAdapter(this, professionInfos, this);

        listView.setAdapter(adapter);

        listView.setXListViewListener(this); // 加载监听

        // Stays off until a reply brings a full page of 20 rows.
        listView.setPullLoadEnable(false); // 暂不可加载更多

        listView.setPullRefreshEnable(true); // 可刷新

        search_key = findViewById(R.id.search_key);

        dosearch_text = findViewById(R.id.dosearch_text);

        dosearch_text.setOnClickListener(this);

        search_key.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {


                // 跟随文字的改变而改变
                String keyword = search_key.getText().toString().trim();

                // The label changes on any edit, but a click on it still just finishes the screen.
                dosearch_text.setText("\u53d6\u6d88");

                // An empty box clears the results and header locally without sending a request.
                if (keyword.isEmpty()) {

                    listView.removeHeaderView(createNewHead);

                    professionInfos.clear();

                    adapter.notifyDataSetChanged();

                } else {

                    // A new keyword starts again from page 1 and replaces the list.
                    isLoadMore = false;

                    pageNum = 1;

                    // 请求服务器
                    searchProfession(keyword, false); // 通过职业名称搜索职业
                }

            }
        });

        // Inflated without a parent; it is attached only through addHeaderView in the success
        // callback.
        createNewHead = LayoutInflater.from(this).inflate(R.layout.head_join_topics_create_new, null);

        create_new = createNewHead.findViewById(R.id.create_new); // 创建按钮的值

        // Returns the trimmed typed text, not the header's label text.
        createNewHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // 把输入的职业返回上一个页面
                Intent intent = getIntent();

                intent.putExtra(USER_PROFESSION, search_key.getText().toString().trim());

                setResult(RESULT_OK, intent);

                finish();

            }
        });

    }

    /**
     * isFromCreate shows the loading dialog and forces the list to be replaced even during
     * load-more.
     */
    private void searchProfession(final String searchText, final boolean isFromCreate) {

        // 根据输入的特征去搜索
        if (searchText == null || searchText.isEmpty()) {
            // A null text comes from onRefresh or onLoadMore before anything was typed; stopping
            // the refresh hides the indicator the pull started.
            listView.stopRefresh();
            return;
        }

        if (isFromCreate) {

            showLoadingDialog();
        }

        // Stored before dispatch, so if "ab" and then "abc" are typed, a late reply for "ab" no
        // longer matches and is ignored.
        this.searchText = searchText;

        // Page size 20 matches the full-page test that enables load-more below.
        dispatchNetWork(new SearchProfessionRequest(searchText, String.valueOf(pageNum), String.valueOf(20)), new NetWorkCallBackWraper() {
            @Override
            public void onSuccess(Response response) {
                // A reply to an earlier search is dropped.
                if (!searchText.equals(SearchProfessionActivity.this.searchText)) {
                    return;
                }

                dismissLoadingDialog();

                listView.setRefreshTime(DateUtils.getDate());

                listView.stopLoadMore();

                listView.stopRefresh();

                JSONObject jsonObject = response.getResultObj();

                JSONArray contentArray = jsonObject.getJSONArray("content");
                // 过滤数据
                if (contentArray == null) {
                    // Without a content array the list keeps its old rows; the indicators were
                    // already stopped above.
                    return;
                }

                // A new search or refresh replaces the rows; load-more appends, so page 2 adds its
                // rows after the first 20.
                if (!isLoadMore || isFromCreate) {
                    professionInfos.clear();
                }

                // The adapter gets the keyword that produced these rows.
                adapter.setSearchKey(searchText);

                // 成功 显示搜索结果
                List<String> pageProfessions = new ArrayList<>();

                int size = contentArray.size();

                for (int i = 0; i < size; i++) {

                    JSONObject professionObj = contentArray.getJSONObject(i);

                    String professionTag = professionObj.getString("professionTag");

                    pageProfessions.add(professionTag);
                }

                professionInfos.addAll(pageProfessions);

                adapter.notifyDataSetChanged();

                // A full page of 20 suggests more may follow: 20 then 7 rows turns load-more off
                // after page 2, and if the total is a multiple of 20 the next page comes back
                // empty and turns it off.
                if (pageProfessions.size() >= 20) {

                    listView.setPullLoadEnable(true);

                } else {

                    listView.setPullLoadEnable(false);
                }

                if (!searchText.isEmpty()) {

                    // The header is hidden only when the first row equals the keyword exactly;
                    // otherwise it is removed and re-added so it appears once, labelled with the
                    // keyword.
                    if (!professionInfos.isEmpty() && searchText.equals(professionInfos.get(0))) {

                        listView.removeHeaderView(createNewHead);

                    } else {

                        listView.removeHeaderView(createNewHead);

                        listView.addHeaderView(createNewHead);

                        create_new.setText("\u521b\u5efa\u65b0\u804c\u4e1a\uff1a" + searchText);

                    }

                } else {

                    // 把创建新的按钮消除
                    listView.removeHeaderView(createNewHead);
                }

            }

            @Override
            public void onFail(int errorno, String strMsg) {

                dismissLoadingDialog();

                // Undoes onLoadMore's increment so the next pull retries the same page: a failed
                // page 3 sets pageNum back to 2, and the next load asks for 3 again.
                if (isLoadMore && pageNum > 1) {
                    pageNum--;
                }

                listView.stopLoadMore();

                listView.stopRefresh();

            }
        });

    }

    @Override
    public void onItemChildViewClick(View view, int parentPosition) {

        switch (view.getId()) {

            case R.id.parent_layout:

                // 把选中的职业返回上一个页面
                Intent intent = getIntent();

                // The position comes from the adapter's row and indexes professionInfos directly.
                intent.putExtra(USER_PROFESSION, professionInfos.get(parentPosition));

                setResult(RESULT_OK, intent);

                finish();

                break;

        }

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.dosearch_text:

                // 取消
                finish();

                break;
        }

    }

    /**
     * Restarts from page 1 and replaces the list. If no search has run yet it only stops the
     * refresh indicator, because searchProfession ignores a null text.
     */
    @Override
    public void onRefresh() {

        isLoadMore = false;

        pageNum = 1; // 从第一页开始搜索

        searchProfession(searchText, false);

    }

    /**
     * Asks for the next page of the stored keyword; the success callback appends it because
     * isLoadMore is true.
     */
    @Override
    public void onLoadMore() {

        isLoadMore = true;

        pageNum += 1;

        searchProfession(searchText, false);

    }

}
