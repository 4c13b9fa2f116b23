/*
 * Shows the users who answered one question as a paged list with pull-to-refresh and load-more.
 * init reads the "questionId" extra, builds the layout manager and an adapter over the shared
 * authors list, attaches them, installs listeners and requests page 1. Request code 352 marks a
 * first-page load, whose result replaces the list, and 353 marks a next-page load, whose result is
 * appended. The scroll listener and the callbacks share page, isLoading, isTouching and
 * lastVisiblePosition to decide when the next page is fetched.
 */
package com.oblarel.NewCloudApp.jiuwei58099.question.question;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.rensarel.billlibary.adapter.CommonAdapter;
import com.rensarel.billlibary.holder.CommonViewHolder;
import com.rensarel.billlibary.touch.SwipeTouchListener;
import com.oblarel.NewCloudApp.dispatch.ActionDispatcher;
import com.oblarel.NewCloudApp.dispatch.api.CacheActions;
import com.oblarel.NewCloudApp.javabean.QuestionAuthorInfo;
import com.oblarel.NewCloudApp.jiuwei58099.BaseActivity;
import com.oblarel.NewCloudApp.jiuwei58099.R;

import java.util.ArrayList;
import java.util.List;

public class QuestionAnswerUsersActivity extends BaseActivity implements
		SwipeRefreshLayout.OnRefreshListener {

	private SwipeRefreshLayout refreshLayout;
	private RecyclerView recyclerView;
	private CommonAdapter adapter;
	private LinearLayoutManager layoutManager;

	/**
	 * isTouching holds what SwipeTouchListener reported for the latest touch event, and a
	 * load-more starts only while it is true. isLoading blocks a second load-more until the first
	 * one ends.
	 */
	private boolean isTouching = false;
	private boolean isLoading = false;
	private int lastVisiblePosition = 1;

	private int page = 1;

	private String questionId;

	private CacheActions answerApi;

	private List<QuestionAuthorInfo> authors = new ArrayList<>();

	/**
	 * Opening the screen through this method puts the id under the "questionId" key that initData
	 * reads.
	 */
	public static void start(Context context, String questionId) {
		Intent starter = new Intent(context, QuestionAnswerUsersActivity.class);
		starter.putExtra("questionId", questionId);
		context.startActivity(starter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question_answer_users);

		init();

	}

	private void init() {
		initViews();
		// initData creates the layout manager and adapter, so it must run before setupRecyclerView
		// and setupListeners use them.
		initData();
		setupRecyclerView();
		setupListeners();
		requestAnswerUsers(questionId, 1, 352);
	}

	// 设置RecyclerView的Adapter
	private void setupRecyclerView() {
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);
	}

	// 设置各种监听
	private void setupListeners() {
		refreshLayout.setOnRefreshListener(this); // 下拉
		recyclerView.setOnTouchListener(new SwipeTouchListener() { // 检测手指
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the event unconsumed, so the RecyclerView still handles
				// scrolling.
				isTouching = super.onTouch(v, event);
				return false;
			}
		});
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView,
					int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// Example: with getItemCount() at 11 and the last visible position at 10, 10 + 1
				// >= 11 triggers the next page once scrolling stops.
				if (newState == RecyclerView.SCROLL_STATE_IDLE
						&& (lastVisiblePosition + 1) >= adapter.getItemCount()
						&& !isLoading && isTouching) {
					setLoading(true);
					// page advances before the response arrives; a failed load steps it back and
					// clears the loading flag.
					page++;
					requestAnswerUsers(questionId, page, 353);
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
			}
		});
	}

	// 初始化视图
	private void initViews() {
		recyclerView = (RecyclerView) findViewById(R.id.id_recyclerview);
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
	}

	// 初始化数据
	private void initData() {
		Intent intent = getIntent();
		// With no intent the id becomes an empty string, and it is still sent with the first
		// request.
		questionId = intent != null ? intent.getStringExtra("questionId") : "";
		answerApi = new ActionDispatcher(this);
		layoutManager = new LinearLayoutManager(getApplicationContext(),
				LinearLayoutManager.VERTICAL, false);
		adapter = new CommonAdapter<QuestionAuthorInfo>(this, authors,
				R.layout.view_answerauthor_item) {
			@Override
			public void onBindViewHolder(RecyclerView.ViewHolder holder,
					int position) {
				super.onBindViewHolder(holder, position);
				// 如果不是最后一个
				if (!isFooterView(position)) {
					QuestionAuthorInfo info = authors.get(position);

					CommonViewHolder temp = (CommonViewHolder) holder;
					temp.loadImageCached(R.id.avatar, info.getAuthorHeadUrl(),
							false).setText2(R.id.userName,
							info.getAuthorName());

				}
			}
		};
	}

	// 请求页面的数据
	private void requestAnswerUsers(String qId, int page, int requestCode) {
		// The page number is sent as a decimal string, so 2 becomes "2".
		answerApi.loadAnswerAuthors(qId, page + "", requestCode);
	}

	@Override
	public void onSuccess(final Object data, final int requestCode) {
		// The list and adapter are changed only inside runOnUiThread, which keeps those changes on
		// the main thread whichever thread delivers the result. A null result only hides the
		// refresh spinner, and the list and loading flag stay as they are.
		runOnUiThread(new Runnable() {
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				hideRefresh();
				if (data != null) {
					List<QuestionAuthorInfo> temp = (List<QuestionAuthorInfo>) data;
					switch (requestCode) {
					case 352:
						authors.clear();
						authors.addAll(temp);
						adapter.notifyDataSetChanged();
						break;
					case 353:
						authors.addAll(temp);
						setLoading(false);
						adapter.notifyDataSetChanged();
						break;
					default:
						break;
					}
				}
			}
		});

	}

	@Override
	public void onFaile(final Object data, final int requestCode) {
		super.onFaile(data, requestCode);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				hideRefresh();
				if (data instanceof String) {
					Toast.makeText(getApplicationContext(), (String) data,
							Toast.LENGTH_SHORT).show();
				}
				// Stepping the page back and clearing the flag lets a later scroll to the end
				// try the same page again.
				if (requestCode == 353 && page > 1) {
					page--;
				}
				if (isLoading) {
					setLoading(false);
				}
			}
		});
	}

	// 设置加载中
	private void setLoading(boolean loading) {
		if (adapter != null) {
			// The flag changes only together with the adapter's loading status, so the two stay in
			// step; with no adapter, neither changes.
			isLoading = loading;
			adapter.setLoadingStatus(loading);
		}
	}

	/**
	 * 刷新时动作
	 */
	@Override
	public void onRefresh() {
		// Pull-to-refresh restarts from page 1 with code 352, so its result replaces the list
		// instead of being appended to it.
		page = 1;
		requestAnswerUsers(questionId, page, 352);
	}

	/**
	 * 隐藏下拉动画
	 */
	private void hideRefresh() {
		if (refreshLayout != null && refreshLayout.isRefreshing()) {
			refreshLayout.setRefreshing(false);
		}
	}
}
