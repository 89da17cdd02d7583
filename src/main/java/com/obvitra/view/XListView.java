/*
 * Turns touch events into a header whose height follows the finger. While the list is at its top,
 * downward moves grow the header. On release the header either snaps to REFRESH_HEIGHT and calls
 * onRefresh, or collapses. mPullRefreshing and mPullLoading block a second refresh or load until
 * the owner calls stopRefresh or stopLoadMore, so the owner must call one of them after each load.
 */
package com.obvitra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、点击加载更多的ListView: 表头拉下超过REFRESH_HEIGHT后松开即刷新, 表尾点击即加载下一页
 */
public class XListView extends ListView {
	private static final int REFRESH_HEIGHT = 80;
	private IXListViewListener mListViewListener;
	private TextView mHeaderView, mFooterView;
	private int mHeaderHeight;
	/**
	 * -1 marks a finished gesture; DOWN records where the next one starts.
	 */
	private float mLastY = -1;
	private boolean mPullRefreshing, mPullLoading;
	private String mTime = "";

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 表头包在LinearLayout里, 高度为0时才能真正收起
		LinearLayout header = new LinearLayout(context);
		mHeaderView = new TextView(context);
		mHeaderView.setGravity(Gravity.CENTER);
		header.addView(mHeaderView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(header, null, false);

		mFooterView = new TextView(context);
		mFooterView.setGravity(Gravity.CENTER);
		mFooterView.setPadding(0, 24, 0, 24);
		mFooterView.setVisibility(View.GONE);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!mPullLoading && mListViewListener != null) {
					mPullLoading = true;
					mFooterView.setText("正在加载...");
					mListViewListener.onLoadMore();
				}
			}
		});
		addFooterView(mFooterView, null, false);
	}

	public void setPullLoadEnable(boolean enable) {
		mFooterView.setText("查看更多");
		mFooterView.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListViewListener = listener;
	}

	public void setRefreshTime(String time) {
		mTime = time;
		setHeaderHeight(mHeaderHeight);
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterView.setText("查看更多");
		}
	}

	private void setHeaderHeight(int height) {
		// Heights below zero are clamped, so an upward pull stops at a closed header.
		mHeaderHeight = Math.max(height, 0);
		mHeaderView.getLayoutParams().height = mHeaderHeight;
		mHeaderView.setText((mPullRefreshing ? "正在刷新..."
				: mHeaderHeight > REFRESH_HEIGHT ? "松开刷新数据" : "下拉刷新")
				+ "\n" + mTime);
		mHeaderView.requestLayout();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Once the header is open, upward moves shrink it too, and the event is consumed so
			// the list does not scroll meanwhile.
			if (getFirstVisiblePosition() == 0 && !mPullRefreshing
					&& (mHeaderHeight > 0 || deltaY > 0)) {
				// 阻尼: 手指移动的距离只算一半
				setHeaderHeight(mHeaderHeight + (int) (deltaY / 2));
				return true;
			}
			break;
		// Any action other than DOWN or MOVE, including UP and CANCEL, ends the pull. Example: 290
		// raw pixels of pull give 145, which is above 80, so the refresh starts at height 80; 120
		// pixels give 60, so the header collapses.
		default:
			mLastY = -1;
			if (!mPullRefreshing && mHeaderHeight > 0) {
				if (mHeaderHeight > REFRESH_HEIGHT && mListViewListener != null) {
					mPullRefreshing = true;
					setHeaderHeight(REFRESH_HEIGHT);
					mListViewListener.onRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
