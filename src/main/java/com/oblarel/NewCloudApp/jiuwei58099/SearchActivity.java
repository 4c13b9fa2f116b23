/*
 * Lets the user type a search keyword or pick one from a saved history, records new keywords in
 * SharedPreferences as a JSON list of strings, and hands the keyword to SearchResultActivity.
 * onCreate must bind views, load the history and build the adapter before it attaches listeners,
 * because setListeners registers on the adapter that setupAdapter creates. The history is stored
 * in the juxiu_setup preference file under the key setupsearch. It is read at start-up, re-read
 * and rewritten each time a keyword is submitted, and overwritten with an empty string by the
 * clear button. startSearch checks the network and the keyword before it opens the result screen
 * and closes this one.
 */
package com.oblarel.NewCloudApp.jiuwei58099;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.oblarel.NewCloudApp.a.HistoryAdapter;
import com.oblarel.NewCloudApp.e.OnItemClickListener;
import com.oblarel.NewCloudApp.utils.SPUtils;
import com.oblarel.NewCloudApp.utils.Utils;
import com.oblarel.NewCloudApp.widget.LoadingDialog;
import com.oblarel.NewCloudApp.widget.TabView;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索界面
 */
public class SearchActivity extends BaseActivity {

    EditText searchInput;
    TabView historyView;
    /**
     * In-memory history shown by historyAdapter. Entries stay unique because a typed keyword is
     * only appended when it is not already present.
     */
    List<String> historyList;
    HistoryAdapter historyAdapter;
    TextView clearHistoryButton;

    /**
     * The last keyword picked from the history or typed into the box, passed on to startSearch.
     */
    String keyword;
    Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        bindViews();
        loadHistory();
        // Must follow loadHistory so the adapter receives the loaded list, and must precede
        // setListeners, which calls historyAdapter.
        setupAdapter();
        setListeners();
    }

    private void setupAdapter(){
        historyAdapter = new HistoryAdapter(this, historyList);
        historyView.setAdapter(historyAdapter);
    }

    private void setListeners(){
        //清空搜索历史按钮的点击事件
        clearHistoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //将搜索历史从SharedPreference中清空
                SPUtils.put("juxiu_setup","setupsearch","");
                historyList.clear();
                historyAdapter.notifyDataSetChanged();
            }
        });

        //搜索历史列表的点击事件
        historyAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                keyword = historyList.get(position);//获取历史列表中的文字
                searchInput.setText(keyword);
                startSearch(keyword);//开始搜索
            }
        });

        //搜索框的点击事件
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //android中搜索的actionId=3
                if(actionId==3 || actionId==0){
                    keyword = searchInput.getText().toString().trim();
                    if(keyword.equals("")) {
                        Utils.showToast(null, "\u8bf7\u8f93\u5165\u641c\u7d22\u5173\u952e\u5b57");
                        // Returning false leaves the event unconsumed, so the editor keeps its
                        // default handling and nothing is saved or searched.
                        return false;
                    }
                    //将搜索记录添加到保存的搜索历史中
                    String str = (String)SPUtils.get("juxiu_setup", "setupsearch", "");
                    if (!str.equals("")) {
                        historyList = (List<String>) gson.fromJson(str, new TypeToken<List<String>>(){}.getType());//将搜索历史的数据从Json串中反序列化出来
                    }
                    // Example: history [news, sports] with keyword sports stays unchanged; keyword
                    // music gives [news, sports, music], oldest first.
                    if (!historyList.contains(keyword)) {
                        historyList.add(keyword);
                    }
                    SPUtils.put("juxiu_setup", "setupsearch", gson.toJson(historyList));//将搜索历史序列化并存入SharedPreference中
                    startSearch(keyword);//开始搜索
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 开始搜索
     */
    private void startSearch(String keyword) {
        // Without a network only the no-network notice is shown; no result screen opens and this
        // page stays.
        if(!Utils.isLinkNet()) {
            LoadingDialog.getInstance(this).showNoNetwork();
            return;
        }
        if(keyword==null || keyword.equals("")) {
            Utils.showToast(null, "\u8bf7\u8f93\u5165\u641c\u7d22\u5173\u952e\u5b57");
            return;
        }
        //跳转到搜索结果界面,并将keyword作为搜索关键字存入intent
        Intent intent = new Intent(getBaseContext(), SearchResultActivity.class);
        intent.putExtra("searchContent", keyword);
        startActivity(intent);
        //关闭当前页面
        new Handler().postDelayed(new Runnable() {
            public void run() {
                SearchActivity.this.finish();
            }
        }, 100);

    }

    /**
     * 初始化搜索记录主要是通过SharedPreference获取
     */
    private void loadHistory(){
        historyList = new ArrayList<String>();
        //通过SharedPreference获取保存的历史搜索
        String str = (String)SPUtils.get("juxiu_setup", "setupsearch", "");
        // An empty string means nothing was saved or the history was cleared; the list then stays
        // the empty ArrayList created above.
        if(!str.equals("")) {
            historyList = gson.fromJson(str, new TypeToken<List<String>>(){}.getType());
        }
    }

    /**
     * 绑定布局界面组件
     */
    private void bindViews(){
        searchInput = (EditText)findViewById(R.id.search_tv_title);
        historyView = (TabView)findViewById(R.id.search_rv_list);
        clearHistoryButton = (TextView) findViewById(R.id.search_clear_history);
    }
}
