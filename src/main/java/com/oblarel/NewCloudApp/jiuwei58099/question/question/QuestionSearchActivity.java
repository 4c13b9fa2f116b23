/*
 * Shows the saved question search history and starts a search from the keyboard or from a history
 * entry. The history is a JSON array of Search objects kept through SPUtils under "juxiu_history"
 * / "history_question". initData loads it into searchHistory, which the adapter displays, and each
 * new search appends to that list and rewrites the stored JSON. Every search hands its text to
 * QuestionSearchResultActivity and closes this screen.
 */
package com.oblarel.NewCloudApp.jiuwei58099.question.question;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.rensarel.billlibary.adapter.CommonAdapter;
import com.rensarel.billlibary.holder.CommonViewHolder;
import com.rensarel.billlibary.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.bugly.crashreport.BuglyLog;
import com.oblarel.NewCloudApp.javabean.Search;
import com.oblarel.NewCloudApp.jiuwei58099.BaseActivity;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.utils.SPUtils;
import com.oblarel.NewCloudApp.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class QuestionSearchActivity extends BaseActivity {
	private LinearLayoutManager layoutManager;
	private RecyclerView historyList;
	private CommonAdapter<Search> historyAdapter;
	private List<Search> searchHistory;

	private TextView clearView;
	private TextView cancelView;
	private EditText searchEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question_search);
		initViews();
		// initData builds the layout manager, the list and the adapter, so it must come before
		// setupRecyclerView and setListeners, which use them.
		initData();
		setupRecyclerView();
		setListeners();
	}

	// 打开搜索结果
	private void openResult(String content) {
		Intent intent = new Intent(this, QuestionSearchResultActivity.class);
		intent.putExtra("content", content);
		startActivity(intent);
		// Because this screen closes here, going back from the results screen skips the search
		// page.
		finish();
	}

	// 设置监听
	private void setListeners() {
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
										  KeyEvent event) {
				// IME_NULL covers the Enter key. Handled actions are consumed, and only key down searches.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| actionId == EditorInfo.IME_NULL) {
					if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
						return true;
					}
					// The text is used untrimmed. contains relies on Search's equals to spot a
					// repeat, and only a new entry is appended, after which the whole list is
					// written back as JSON.
					String content = searchEdit.getText().toString();
					Search history = new Search();
					history.setSubject(content);
					if (!searchHistory.contains(history)) {
						searchHistory.add(history);
						SPUtils.put("juxiu_history",
								"history_question",
								new Gson().toJson(searchHistory));
					}
					openResult(content);
					return true;
				}
				return false;
			}
		});

		historyAdapter.setOnClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {
				// isLegalPosi guards the index before the list is read. The chosen subject is
				// copied into the box and searched without being added to the history again.
				if (Utils.isLegalPosi(position, searchHistory)) {
					String content = searchHistory.get(position).getSubject();
					searchEdit.setText(content);
					openResult(content);
				}
			}
		});

		cancelView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		clearView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Storing an empty string makes the next initData skip parsing. The in-memory list
				// is cleared as well, so the screen updates at once.
				SPUtils.put("juxiu_history", "history_question", "");
				searchHistory.clear();
				historyAdapter.notifyDataSetChanged();
			}
		});
	}

	// 设置RecyclerView的Adapter
	private void setupRecyclerView() {
		historyList.setLayoutManager(layoutManager);
		historyList.setAdapter(historyAdapter);
	}

	// 初始化数据
	private void initData() {
		searchHistory = new ArrayList<>();
		String content = (String) SPUtils.get("juxiu_history",
				"history_question", "");
		if (!TextUtils.isEmpty(content)) {
			List<Search> temp = new ArrayList<>();
			// If parsing throws IllegalStateException, temp stays the empty list, so the history
			// starts empty and the stored text is logged.
			try {
				temp = new Gson().fromJson(content,
						new TypeToken<List<Search>>() {
						}.getType());
			} catch (IllegalStateException e) {
				BuglyLog.e("解析异常的搜索列表的数据：", content.toString());
			}
			searchHistory.addAll(temp);
		}

		layoutManager = new LinearLayoutManager(this,
				LinearLayoutManager.VERTICAL, false);
		historyAdapter = new CommonAdapter<Search>(this, searchHistory,
				R.layout.item_search_hot_list) {
			@Override
			public void onBindViewHolder(RecyclerView.ViewHolder holder,
										 int position) {
				super.onBindViewHolder(holder, position);
				// Each history row shows its subject, and bindClickListener is applied to that
				// same text view.
				if (!isFooterView(position)) {
					Search data = searchHistory.get(position);
					((CommonViewHolder) holder).setText2(
							R.id.search_historyitem_content, data.getSubject())
							.bindClickListener(
									R.id.search_historyitem_content);
				}
			}
		};
		historyAdapter.isHasFooter(false);
	}

	// 初始化视图
	private void initViews() {
		historyList = (RecyclerView) findViewById(R.id.question_search_rv_history);
		clearView = (TextView) findViewById(R.id.question_search_tv_clear);
		cancelView = (TextView) findViewById(R.id.question_search_tv_cancel);
		searchEdit = (EditText) findViewById(R.id.question_search_et_content);
	}
}
