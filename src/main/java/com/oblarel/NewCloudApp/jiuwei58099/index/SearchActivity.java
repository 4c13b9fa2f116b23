/*
 * Lets the user start a search by typing a keyword, tapping a hot keyword or tapping a past
 * search, then hands the keyword to SearchResultActivity. Hot keywords arrive from the presenter
 * under request code 2 and fill a horizontal list. Past searches are read once at creation from a
 * JSON list of Search stored through SPUtils under "juxiu_setup" and "setupsearch". Every entry
 * point goes through searchKeyword, which rejects blank input and calls performSearch.
 * performSearch adds a new keyword to the stored history and, 300 ms later, closes this screen and
 * opens the results. The clear button empties both the stored history and the shown list.
 */
package com.oblarel.NewCloudApp.jiuwei58099.index;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.tencent.bugly.crashreport.BuglyLog;
import com.oblarel.NewCloudApp.adapter.SearchAdapter;
import com.oblarel.NewCloudApp.callback.ItemSelectListener;
import com.oblarel.NewCloudApp.dispatch.HomePresenter;
import com.oblarel.NewCloudApp.dispatch.api.SignActions;
import com.oblarel.NewCloudApp.javabean.ResponseContent;
import com.oblarel.NewCloudApp.javabean.Search;
import com.oblarel.NewCloudApp.jiuwei58099.BaseActivity;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.utils.SPUtils;
import com.oblarel.NewCloudApp.utils.Utils;
import com.oblarel.NewCloudApp.widget.NoNetworkDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页面
 */

public class SearchActivity extends BaseActivity {

    private static final String TAG = "SearchActivity---";
    private EditText searchEdit;
    private TextView cancelView, clearView;
    private LinearLayout hotLayout, historyLayout;
    private RecyclerView hotRecycler, historyRecycler;
    private LinearLayoutManager hotLayoutManager, historyLayoutManager;
    /**
     * These lists back the two adapters; they are changed in place, and then the adapter is
     * notified.
     */
    private List<Search> historyList,hotList;
    private SearchAdapter hotAdapter, historyAdapter;
    Gson gson = new Gson();
    SignActions searchPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        searchPresenter = new HomePresenter(this);
        findViews();
        // initData must run before setupRecyclers and setListeners, which use the adapters and
        // layout managers it creates.
        initData();
        // The hot keywords come back in onSuccess under request code 2.
        searchPresenter.loadHotSearches(2);
        setupRecyclers();
        setListeners();
    }

    private void setListeners() {
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty string counts as no history, since both readers skip a value that is
                // empty after trimming.
                SPUtils.put("juxiu_setup", "setupsearch", "");
                historyList.clear();
                historyAdapter.notifyDataSetChanged();
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME_NULL covers the Enter key when no IME action is sent. Returning false keeps
                // the default editor handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                    // The raw text is passed on; searchKeyword rejects blank input.
                    String keyword = searchEdit.getText().toString();
                    searchKeyword(keyword);
                }
                return false;
            }
        });

        hotAdapter.setListener(new ItemSelectListener() {
            @Override
            public void setOnItemClickListener(View view, int pos) {
                if (Utils.isLegalPosi(pos, hotList)) {
                    Search item = hotList.get(pos);
                    // A tapped keyword is searched exactly as if it had been typed.
                    searchKeyword(item.getSubject());
                }
            }
        });

        historyAdapter.setListener(new ItemSelectListener() {
            @Override
            public void setOnItemClickListener(View view, int pos) {
                if (Utils.isLegalPosi(pos, historyList)) {
                    Search item = historyList.get(pos);
                    searchKeyword(item.getSubject());
                }
            }
        });
    }

    /**
     * 热词和历史搜索
     *
     * @param keyword 需要搜索的关键字
     */
    private void searchKeyword(String keyword) {
        // Null or whitespace-only keywords are refused; any other keyword is used untrimmed.
        if (keyword == null || "".equals(keyword.trim())) {
            Utils.showToast(null, "搜索内容不能为空");
        } else {
            // Puts a tapped keyword into the box so it shows what is being searched.
            searchEdit.setText(keyword);
            performSearch(keyword);
        }
    }

    /**
     * 根据关键字进行搜索，进入搜索结果页面
     *
     * @param keyword 搜索的关键字
     */
    private void performSearch(String keyword) {
        if (!Utils.isLinkNet()) {
            NoNetworkDialog.showNoNetworkDialog(this).show();
        } else {
            List<Search> searchList = new ArrayList<>();
            //查询本地的历史记录
            String strValue = (String) SPUtils.get("juxiu_setup", "setupsearch", "");//历史记录
            // When the stored text is blank, searchList stays empty and the new keyword starts the
            // history.
            try {
                if (!TextUtils.isEmpty(strValue.trim())) {
                    searchList = gson.fromJson(strValue.toString(), new TypeToken<List<Search>>() {
                    }.getType());
                }
            } catch (IllegalStateException e) {
                BuglyLog.e("解析异常的搜索列表的数据：", strValue.toString());
            }
            Search search = new Search(keyword);
            // List.contains uses Search.equals. A keyword already stored is neither added again
            // nor moved, and storage is not rewritten.
            if (!searchList.contains(search)) {
                searchList.add(search);
                // A new keyword is appended at the end, so the history keeps first-search order.
                SPUtils.put("juxiu_setup", "setupsearch", gson.toJson(searchList));
            }

            //跳转到搜索列表activity
            final Intent intent = new Intent(SearchActivity.this, SearchResultActivity.class);
            intent.putExtra("searchContent", keyword);
            // After 300 ms this screen finishes and the results screen starts, so going back from
            // the results does not return here.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    finish();
                    startActivity(intent);
                }
            }, 300);

        }
    }

    private void findViews() {
        searchEdit = (EditText) findViewById(R.id.id_et_sreach);
        cancelView = (TextView) findViewById(R.id.id_btn_cancel);
        clearView = (TextView) findViewById(R.id.search_tv_clear);
        hotLayout = (LinearLayout) findViewById(R.id.search_ll_hot);
        historyLayout = (LinearLayout) findViewById(R.id.search_ll_history);
        hotRecycler = (RecyclerView) findViewById(R.id.search_rv_hot);
        historyRecycler = (RecyclerView) findViewById(R.id.search_rv_history);
    }

    Html.ImageGetter imageGetter = new Html.ImageGetter() {
        @Override
        public Drawable getDrawable(String source) {
            // The image source is a drawable resource id written as decimal text, as initData
            // builds it; the drawable is drawn at 40 by 40 pixels.
            int id = Integer.parseInt(source);
            Drawable drawable = getResources().getDrawable(id);
            drawable.setBounds(0, 0, 40, 40);
            return drawable;
        }
    };

    private void initData() {
        //编辑器属性设置
        searchEdit.setTextSize(12);
        // The hint embeds the search icon through an img tag whose src is the id of
        // R.drawable.icon_search, resolved by imageGetter.
        searchEdit.setHint(Html.fromHtml("<img  src=\"" + R.drawable.icon_search + "\" width=\"12px\"/> 搜索 话题、干货、理财", imageGetter, null));
        searchEdit.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        searchEdit.setBackgroundResource(R.drawable.shape_search_main);
        // Makes the keyboard show a search key, which the editor listener handles.
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

        hotList = new ArrayList<Search>();
        historyList = new ArrayList<>();
        //查询本地的历史记录
        String strValue = (String) SPUtils.get("juxiu_setup", "setupsearch", "");//历史记录
        try {
            Log.e(TAG, "搜索历史数据为" + strValue.toString());
            if (!TextUtils.isEmpty(strValue.trim())) {
                Log.e(TAG, "数据不为空，转换成对象集合");
                List<Search> searchList = gson.fromJson(strValue.toString(), new TypeToken<List<Search>>() {
                }.getType());
                // History is read only here. Later searches write to storage but do not refresh
                // this list, since the screen closes after each search.
                historyList.addAll(searchList);
            }
        } catch (JsonSyntaxException e) {
            // Malformed stored history leaves the shown history empty instead of failing the
            // screen.
            Log.e(TAG, "转换过程出现异常");
        }
        // Hot keywords scroll horizontally and history scrolls vertically.
        hotLayoutManager = new LinearLayoutManager(getBaseContext(), LinearLayoutManager.HORIZONTAL, false);
        historyLayoutManager = new LinearLayoutManager(getBaseContext(), LinearLayoutManager.VERTICAL, false);
        hotAdapter = new SearchAdapter(getBaseContext(), hotList, 272);
        historyAdapter = new SearchAdapter(getBaseContext(), historyList, 288);
    }
    private void setupRecyclers() {

        hotRecycler.setLayoutManager(hotLayoutManager);
        hotRecycler.setAdapter(hotAdapter);

        historyRecycler.setLayoutManager(historyLayoutManager);
        historyRecycler.setAdapter(historyAdapter);
    }

    @Override
    public void onSuccess(Object value, int requestCode) {
        if(value != null){
            switch (requestCode){
                //热门搜索
                case 2:
                // Codes 2 and 4 both replace the hot keyword list; this screen requests only with
                // 2.
                case 4:
                    hotList.clear();
                    // The value is cast to a list of Search without checking its elements.
                    hotList.addAll((List<Search>)value);
                    hotAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    @Override
    public void onFaile(Object value, int requestCode) {
        super.onFaile(value, requestCode);
        // Failures other than ResponseContent show the value as a toast.
        if (!(value instanceof ResponseContent)) {
            Utils.showToast(null, value.toString());
        }
    }
}
