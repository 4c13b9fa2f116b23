/*
 * Shows an article's replies as a paged list with pull-to-refresh, load-more at the bottom and a
 * like checkbox on each reply. Requests go out through commentLoader and commentSupporter tagged
 * with a message code, and results return to onSuccess or onFaile with that code: 130 replaces the
 * list, 131 appends a page, and 261 confirms a like and triggers a reload. The scroll listener,
 * loadComments and both callbacks share pageNo and loadingMore. findViews must run before
 * initData, which creates the adapter and layout manager that setupRecyclerView and setListeners
 * use.
 */
package com.oblarel.NewCloudApp.jiuwei58099.community.show;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.TextView;

import com.rensarel.billlibary.adapter.CommonAdapter;
import com.rensarel.billlibary.holder.CommonViewHolder;
import com.rensarel.billlibary.listener.OnItemCheckedListener;
import com.rensarel.billlibary.touch.SwipeTouchListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.oblarel.NewCloudApp.dispatch.ArticlePresenter;
import com.oblarel.NewCloudApp.dispatch.FavoriteDispatcher;
import com.oblarel.NewCloudApp.dispatch.api.ArticleActions;
import com.oblarel.NewCloudApp.dispatch.api.FavoriteActions;
import com.oblarel.NewCloudApp.javabean.Comment;
import com.oblarel.NewCloudApp.javabean.ResponseContent;
import com.oblarel.NewCloudApp.jiuwei58099.BaseActivity;
import com.oblarel.NewCloudApp.jiuwei58099.R;
import com.oblarel.NewCloudApp.jiuwei58099.login.LoginActivity;
import com.oblarel.NewCloudApp.utils.Utils;
import com.oblarel.NewCloudApp.widget.NoNetworkDialog;

import java.util.ArrayList;
import java.util.List;

public class CommentListActivity extends BaseActivity {

	private static final String LOG_TAG = "CommentListActivity---";


	// controller
	FavoriteActions commentLoader;
	 /**
	  * Both are built with this activity, whose onSuccess and onFaile receive their results.
	  */
	 ArticleActions commentSupporter;

	// widgets
	 SwipeRefreshLayout refreshLayout;
	 RecyclerView recyclerView;
	 ImageButton backButton;
	 TextView titleView;

	// data and utils
	String articleId;
	 /**
	  * Backing list shared with the adapter: cleared and refilled on code 130, appended to on code
	  * 131.
	  */
	 List<Comment> comments;

	 CommonAdapter adapter;
	 LinearLayoutManager layoutManager;
	/**
	 * loadingMore blocks a second page request while one is pending. userTouching holds what
	 * SwipeTouchListener returned for the latest touch event, and it must be true for a load-more
	 * to start.
	 */
	boolean loadingMore = false, userTouching = false;

	int pageNo = 1;

	/**
	 * Last visible adapter position, refreshed in onScrolled and compared with the item count when
	 * scrolling stops.
	 */
	int lastVisibleItem = 1;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_list);
		commentLoader = new FavoriteDispatcher(this);
		commentSupporter = new ArticlePresenter(this);
		findViews();
		initData();
		// initData calls finish() when "tid" is empty, which leaves adapter and layoutManager
		// null, so the setup steps that use them are skipped.
		if (isFinishing()) {
			return;
		}
		// config and listeners
		setupRecyclerView();
		setListeners();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// load data
		pageNo = 1;
		// Every resume reloads from page 1, so the list and like states are fresh after returning
		// from the login screen.
		loadComments(pageNo, 130);
	}

	// 消息码：130 刷新评论，131 加载更多评论，261 点赞完成
	private void setListeners() {
		// 获取滑动事件
		recyclerView.setOnTouchListener(new SwipeTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				userTouching = super.onTouch(v, event);
				// Returning false leaves the touch unconsumed so the RecyclerView still scrolls.
				return false;
			}
		});

		// 对Item里面的子控件点赞数更改事件的监听
		adapter.setOnCheckedChangeListener(new OnItemCheckedListener() {
			@Override
			public void onItemChecked(CompoundButton buttonView, boolean isChecked, int position) {
				if (!Utils.isLinkNet()) {
					// 未连接网络
					NoNetworkDialog.showNoNetworkDialog(CommentListActivity.this).show();
					if (isChecked) {
						// 如果是选中状态，既会导致
						// OnCheckedChangeListener
						// 回调的调用，则更改回来，否则不作改变
						buttonView.setChecked(false);
					}
				} else {
					// 未登录则跳转登录页
					if (!Utils.isLogin()) {
						startActivity(new Intent(CommentListActivity.this, LoginActivity.class));
						// No request is sent here, so a box that was just checked is turned back
						// off, as in the offline branch.
						if (isChecked) {
							buttonView.setChecked(false);
						}
					} else {
						// 如果是选择状态，且用户未赞
						Comment comment = comments.get(position);
						// A reply with no like state counts as not liked.
						String isUserSupport = comment.getIsUserSupport() == null ? "0" : comment.getIsUserSupport();
						// Only a change from not liked to checked sends a like; onSuccess with 261
						// then reloads page 1 to pick up the new count.
						if (isChecked && isUserSupport.equals("0")) {
							// 如果是已登录，则给其提供点赞回复
							showPopView();
							// 赞
							commentSupporter.rateReply("1", articleId, comment.getPid(), "1", 261);
							// 已赞则保持选中状态
						} else if (isUserSupport.equals("1")) {
							// A reply already liked is forced back to checked, so a like cannot be
							// undone from this list.
							buttonView.setChecked(true);
						}
					}
				}
			}
		});

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (refreshLayout.isRefreshing()) {
					pageNo = 1;
					loadComments(pageNo, 130);
				}
			}
		});

		// 滚动
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// Fires once the last adapter position is visible: with 20 comments plus the
				// footer the count is 21, and lastVisibleItem 20 gives 21 >= 21.
				if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 >= adapter.getItemCount() && !loadingMore && userTouching) {
					// 设置加载状态，防止重复加载多页内容
					loadingMore = true;
					adapter.setLoadingStatus(true);
					// The page number advances before the request; the offline and failure paths
					// decrement it again.
					pageNo++;
					loadComments(pageNo, 131);
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				lastVisibleItem = layoutManager.findLastVisibleItemPosition();
			}
		});
	}

	private void loadComments(int pageNo, int msgCode) {
		if (!Utils.isLinkNet()) {
			// 未连接网络
			NoNetworkDialog.showNoNetworkDialog(this).show();
			if (refreshLayout.isRefreshing()) {
				// 如果没有新的内容，取消设置下拉刷新状态
				refreshLayout.setRefreshing(false);
			}
			// Mirrors the reset in onFaile, so an offline load-more leaves pageNo where it was.
			if (loadingMore) {
				// 如果没有更多的内容，取消设置上拉刷新状态
				this.pageNo--;
				loadingMore = false;
				adapter.setLoadingStatus(false);
			}
		} else {
			// articleId must hold an integer; parseInt throws NumberFormatException otherwise.
			commentLoader.loadReplyList(pageNo, Integer.parseInt(articleId), msgCode);
		}
	}

	private void setupRecyclerView() {
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);
	}

	private void findViews() {
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.commentlist_srl_refresh);
		refreshLayout.setColorSchemeColors(Color.parseColor(getString(R.string.refresh_layout_color)));
		recyclerView = (RecyclerView) findViewById(R.id.commentlist_rv_list);
		backButton = (ImageButton) findViewById(R.id.common_top_ib_back);
		titleView = (TextView) findViewById(R.id.common_top_tv_title);
	}

	private void initData() {
		titleView.setText("评论列表");
		comments = new ArrayList<>();
		articleId = getIntent().getStringExtra("tid");
		if (TextUtils.isEmpty(articleId)) {
			// 如果传递数据错误
			finish();
		} else {
			layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
			// Each non-footer row binds the comment at its position; the footer row has no comment
			// behind it.
			adapter = new CommonAdapter<Comment>(getBaseContext(), comments, R.layout.item_comment_article) {
				@Override
				public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
					super.onBindViewHolder(holder, position);

					// 得到CommonViewHolder类型
					if (!isFooterView(position)) {
						Comment comment = comments.get(position);
						// 未返回点赞状态时视为未赞
						String isUserSupport = comment.getIsUserSupport() == null ? "0" : comment.getIsUserSupport();
						((CommonViewHolder) holder)
								.loadImageDefault(R.id.searchres_item_sdv_head, comment.getAuthorHeadUrl())
								.setText2(R.id.searchres_item_tv_author, comment.getAuthorName())
								.setText2(R.id.searchres_item_tv_datetime, comment.getDateline())
								.setText2(R.id.searchres_item_tv_zan, comment.getGreatNum())
								.setCheckBoxChecked(R.id.searchres_item_cb_zan, !isUserSupport.equals("0"))
								.bindClickListener(R.id.searchres_item_ll_zan)
								.bindCheckListener(R.id.searchres_item_cb_zan);

						TextView contentView = (TextView) ((CommonViewHolder) holder).getView(R.id.searchres_item_tv_content);
						Log.d(LOG_TAG, "html-->" + comment.getContent());
						// Reply content is rendered as HTML, with inline images fetched by
						// HtmlImageGetter.
						contentView.setText(Html.fromHtml(comment.getContent(), new HtmlImageGetter(contentView), null));
					}
				}

			};

			adapter.isHasFooter(true);
		}
	}


	/**
	 * Html.fromHtml needs a Drawable at once, so getDrawable returns an empty
	 * OverlayBitmapDrawable and Glide fills in its bitmap and bounds later. Re-setting the
	 * TextView's own text then makes it lay out again with the image's real size.
	 */
	private class HtmlImageGetter implements Html.ImageGetter {

		private OverlayBitmapDrawable drawable = null;
		private TextView textView;

		public HtmlImageGetter(TextView textView) {
			this.textView = textView;
		}

		@Override
		public Drawable getDrawable(String url) {

			final OverlayBitmapDrawable imageDrawable = new OverlayBitmapDrawable();
			drawable = imageDrawable;
			Glide.with(getApplicationContext()).load(url)
					.asBitmap().into(new SimpleTarget<Bitmap>() {

				@Override
				public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> transition) {
					imageDrawable.bitmap = bitmap;
					imageDrawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
					textView.setText(textView.getText());
				}

			});
			return imageDrawable;
		}
	}

	// 请求成功时的回调
	@Override
	public void onSuccess(Object data, int msgCode) {
		missPopView();
		switch (msgCode) {
			case 261:
				pageNo = 1;
				loadComments(pageNo, 130);
				break;
			case 130:
				refreshLayout.setRefreshing(false);
				// 清空数据
				comments.clear();
				// Because the list was cleared first, a refresh replaces rather than extends the
				// shown replies.
				comments.addAll((List<Comment>) data);
				adapter.notifyDataSetChanged();
				break;
			case 131:
				loadingMore = false;
				comments.addAll((List<Comment>) data);
				adapter.setLoadingStatus(false);
				adapter.notifyDataSetChanged();
				break;
		}
	}

	@Override
	public void onFaile(Object data, int msgcode) {
		super.onFaile(data, msgcode);
		// super.onFaile runs for every failure. Only failures whose data is not a ResponseContent
		// also reset the refresh and load-more state and show data as a toast.
		if (!(data instanceof ResponseContent)) {
			// 如果不是内容错误，则取消加载状态
			if (refreshLayout.isRefreshing()) {
				// 如果没有新的内容，取消设置下拉刷新状态
				refreshLayout.setRefreshing(false);
			}
			// pageNo is decremented here to undo the increment made when load-more started.
			if (loadingMore) {
				// 如果没有更多的内容，取消设置上拉刷新状态
				pageNo--;
				loadingMore = false;
				adapter.setLoadingStatus(false);
			}
			missPopView();
			// 同时显示错误信息
			Utils.showToast(null, data.toString());

			switch (msgcode) {
				case 261:
					// Rebinding restores each checkbox from the comment's stored like state after
					// a failed like.
					adapter.notifyDataSetChanged();
					break;
			}
		}
	}
}
