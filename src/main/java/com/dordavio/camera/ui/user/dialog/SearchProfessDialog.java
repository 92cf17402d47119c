/*
 * A full-screen dialog that searches profession tags as the user types and returns the chosen
 * string through IProfessionCheckedCallback. Each text change resets paging and calls
 * searchProfession, which records the key in searchText. The response handler drops any reply
 * whose key no longer matches searchText, so only the latest query fills the list. Pull-to-refresh
 * and load-more reuse searchText and pageNum, and isLoadMore decides whether a page replaces or
 * extends professionInfos. A header offering to create the typed key is shown unless the first
 * result equals it exactly, and picking a row or that header hands the string to the callback and
 * dismisses.
 */
package com.dordavio.camera.ui.user.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dordavio.camera.R;
import com.dordavio.camera.model.ProfessionModel;
import com.dordavio.camera.newnet.RxHttp;
import com.dordavio.camera.newnet.request.TagReq;
import com.dordavio.camera.newui.base.activity.BaseActivity;
import com.dordavio.camera.ui.base.BaseDialog;
import com.dordavio.camera.ui.search.adapter.SearchProfessionAdapter;
import com.dordavio.camera.ui.view.listview.ListViewClickHelp;
import com.dordavio.camera.ui.view.listview.XListView;
import com.dordavio.camera.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 如果没有这个职业就显示"创建新职业:$key"
 */
public class SearchProfessDialog extends BaseDialog implements XListView.IXListViewListener, ListViewClickHelp, View.OnClickListener {

    private Context mContext;
    /**
     * Page index sent with each request, starting at 1; typing and refresh reset it, and load more
     * advances it.
     */
    private int pageNum = 1;
    private EditText search_key;
    private TextView dosearch_text;
    // 展示结果
    private XListView listView;
    private SearchProfessionAdapter adapter;
    /**
     * Backing list shared with the adapter; it is cleared and refilled in place so the adapter
     * keeps the same reference.
     */
    private ArrayList<String> professionInfos;
    private TextView search_nodata;

    /**
     * Header row for creating the typed key as a new profession; it is added or removed per
     * response and is not part of professionInfos.
     */
    private View createNewHead;
    private TextView create_new;
    /**
     * True only after onLoadMore; the success handler then appends instead of clearing, and the
     * error handler steps pageNum back.
     */
    private boolean isLoadMore;

    /**
     * Key of the most recent request; responses for any other key are ignored, and refresh and
     * load more query it again.
     */
    private String searchText;

    public SearchProfessDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);//false 点击外部不会关闭
        setContentView(R.layout.dialog_search_profession);
        initView();
    }

    private void initView() {
        Window dialogWindow = getWindow();
        dialogWindow.setBackgroundDrawableResource(R.color.msg_dialog_bg_color);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams p = dialogWindow.getAttributes();  //获取对话框当前的参数值
        DisplayMetrics dm = new DisplayMetrics();
        // The width and height end up MATCH_PARENT, so with bottom gravity the dialog covers the
        // screen and uses the bottom slide animation.
        p.width = dm.widthPixels;
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setWindowAnimations(R.style.buttom_dialog_animstyle);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setAttributes(p);

        listView = (XListView) findViewById(R.id.listView);
        professionInfos = new ArrayList<String>();
        adapter = new SearchProfessionAdapter(mContext, professionInfos, this);
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
        // Load more starts off and is switched on only when a page comes back with 20 items.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);

        search_nodata = (TextView) findViewById(R.id.search_nodata);
        search_nodata.setVisibility(View.GONE);


        search_key = (EditText) findViewById(R.id.search_key);
        dosearch_text = (TextView) findViewById(R.id.dosearch_text);
        dosearch_text.setOnClickListener(this);
        search_key.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The key is trimmed, so input made only of spaces is treated as empty.
                String key = search_key.getText().toString().trim();
                if (key.isEmpty()) {
                    // An empty key clears the results and the create header locally without
                    // sending a request.
                    listView.removeHeaderView(createNewHead);
                    professionInfos.clear();
                    adapter.notifyDataSetChanged();
                } else {
                    // Every edit starts a fresh first-page search that replaces the current
                    // results.
                    pageNum = 1;
                    isLoadMore = false;
                    searchProfession(key, false);
                }
            }
        });
        // 创建新职业
        createNewHead = LayoutInflater.from(mContext).inflate(R.layout.head_join_topics_create_new, null);
        createNewHead.findViewById(R.id.parent_layout).setBackgroundColor(Color.parseColor("#FFFFFF"));
        create_new = (TextView) createNewHead.findViewById(R.id.create_new);
        // The header returns the typed key itself, the same text shown after "创建新职业：".
        createNewHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    callback.onCheckedProfession(search_key.getText().toString().trim());
                }
                dismiss();
            }
        });
    }

    /**
     * Runs one query for searchText at the current pageNum, with 20 tags per page. A null or empty
     * key returns before any request, only stopping the refresh indicator, so refresh and load more
     * do nothing until something has been typed.
     */
    private void searchProfession(String searchText, boolean isWaiting) {
        if (mContext == null) {
            return;
        }
        if (searchText == null || searchText.isEmpty()) {
            listView.stopRefresh();
            return;
        }
        // When isWaiting is true the host context is cast to BaseActivity, so this dialog must be
        // created with such an activity.
        if (isWaiting) {
            ((BaseActivity) mContext).showPageLoad();
        }
        // Recorded before the request so the reply can be matched; typing "a" then "ab" makes the
        // late reply for "a" fail the check below and be dropped.
        this.searchText = searchText;
        RxHttp.call(mContext, TagReq.Api().getProfessions(searchText, pageNum, 20), (model) -> {
            // A dropped reply also skips hidePageLoad and stopping the list indicators; the newer
            // request handles them.
            if (!searchText.equals(this.searchText)) {
                return;
            }
            ((BaseActivity) mContext).hidePageLoad();
            listView.setRefreshTime(DateUtils.getDate());
            listView.stopLoadMore();
            listView.stopRefresh();
            search_nodata.setVisibility(View.GONE);

            // Results are replaced for a new search or refresh, and appended only for a load more
            // without isWaiting.
            if (!isLoadMore || isWaiting) {
                professionInfos.clear();
            }
            adapter.setSearchKey(searchText);
            ArrayList<String> info = new ArrayList<>();
            for (ProfessionModel.Data item: model.content) {
                info.add(item.professionTag);
            }
            professionInfos.addAll(info);
            adapter.notifyDataSetChanged();
            // A full page suggests more data: 20 tags enable load more, while 7 tags disable it.
            if (info.size() >= 20) {
                listView.setPullLoadEnable(true);
            } else {
                listView.setPullLoadEnable(false);
            }
            if (!searchText.isEmpty()) {
                // The header appears when there are no results or the first tag differs from the
                // key; for key "Teacher" a first tag "Teacher" hides it, while "Teaching" shows
                // it. Removing before adding keeps the header from being added twice.
                if (professionInfos.isEmpty() || !searchText.equals(professionInfos.get(0))) {
                    listView.removeHeaderView(createNewHead);
                    listView.addHeaderView(createNewHead);
                    create_new.setText("创建新职业：" + searchText);
                } else {
                    listView.removeHeaderView(createNewHead);
                }
            } else {
                listView.removeHeaderView(createNewHead);
            }
        }, (error, code) -> {
            ((BaseActivity) mContext).hidePageLoad();
            listView.stopLoadMore();
            listView.stopRefresh();
            // Undoes the increment made in onLoadMore so a retry asks for the same page; the guard
            // keeps pageNum at 1 or above.
            if (isLoadMore && pageNum > 1) {
                pageNum--;
            }
            // The network failure message is shown only when there is nothing in the list.
            if (professionInfos.isEmpty()) {
                search_nodata.setText("搜索失败，请检查网络连接");
                search_nodata.setVisibility(View.VISIBLE);
            } else {
                search_nodata.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onItemChildViewClick(View v, int position) {
        // Only taps on a row's parent_layout select it; position indexes professionInfos directly.
        if (v.getId() == R.id.parent_layout) {
            if (callback != null) {
                callback.onCheckedProfession(professionInfos.get(position));
            }
            dismiss();
        }
    }

    @Override
    public void onRefresh() {
        isLoadMore = false;
        pageNum = 1;
        searchProfession(searchText, false);
    }

    @Override
    public void onLoadMore() {
        isLoadMore = true;
        // The page number is advanced before the request and is stepped back when the request
        // fails.
        pageNum++;
        searchProfession(searchText, false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dosearch_text) {
            // The search text button closes the dialog without invoking the callback.
            dismiss();
        }
    }

    public interface IProfessionCheckedCallback {
        void onCheckedProfession(String profession);
    }

    private IProfessionCheckedCallback callback;

    /**
     * With no callback set, a selection only closes the dialog.
     */
    public void setCallback(IProfessionCheckedCallback callback) {
        this.callback = callback;
    }
}
