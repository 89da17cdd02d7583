/*
 * Shows a paged list of text entries in an XListView, loaded from cached text when it exists and
 * otherwise from a request for page 1 with type=1. Pulling down or up schedules work on mHandler
 * two seconds later, and that work sends a page request. Responses are parsed and handed to
 * mUIHandler as a message; only that handler appends to dataBeans and notifies aMessageAdapter.
 * geneItems sets the page counter index and onLoadMore increments it, so every request depends on
 * the count left by the calls before it.
 */
package com.obvitra.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.example.my_golfs.R;
import com.obvitra.adapter.MessageAdapter;
import com.obvitra.javabean.MessageBean;
import com.obvitra.util.Cache;
import com.obvitra.util.HttpDetail;
import com.obvitra.util.JsonHelp;
import com.obvitra.util.ShareUtil;
import com.obvitra.util.Util;
import com.obvitra.view.XListView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/*
 * 段子内容(文字)的请求
 */
public class MeaagaeFragmentPage extends Fragment implements XListView.IXListViewListener {
	private MessageAdapter aMessageAdapter;// 适配器
	/**
	 * The list aMessageAdapter reads from; refresh and the handler change it in place instead of
	 * replacing it, which keeps the adapter bound to it.
	 */
	public List<MessageBean> dataBeans = new ArrayList<MessageBean>();
	private XListView listView;// XListView对象
	/**
	 * Set up in initview; its only use is the 2000 ms delay before the refresh and load-more
	 * runnables.
	 */
	private Handler mHandler;
	// 当前请求的页码
	int index = 1;
	private static final int WHAT_DID_LOAD_DATA = 0;
	private static final int WHAT_DID_MORE = 1;
	private View view;
	private Context context;
	private String contentString;//获取到的本地
	/**
	 * Replaced with an empty list before each request and with the parsed page on success; the UI
	 * gets the page from msg.obj.
	 */
	private List<MessageBean> requestData;// 文字请求到的数据

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_1, container, false);
		initview();
		// Cached text takes priority: when it is present, the list is built from it and no network
		// request is made here.
		if(Cache.getNetInfo(context, "/dept.txt")!=null){
			contentString=Cache.getNetInfo(context, "/dept.txt");
			Log.e("获取保存的段子数据", contentString+"");
			dataBeans=JsonHelp.parseHsmain_duanzi_over(contentString);
			// Parsing replaces dataBeans with a new list, so the adapter from initview still
			// holds the old one. This binds a fresh adapter to the new list.
			initNetAdapter();
		}else{
			// With no cache, the list is cleared and page 1 is requested, and its result is
			// appended once the response arrives.
			if (dataBeans!=null) {
				dataBeans.clear();
				geneItems(1);
			}
		}
		return view;
	}

	private void initview() {
		listView = (XListView) view.findViewById(R.id.tab_list);
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setDividerHeight(10);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setItemsCanFocus(false);
		// Bound to the looper of the thread calling initview; the delayed runnables from onRefresh
		// and onLoadMore run there.
		mHandler = new Handler();
		aMessageAdapter = new MessageAdapter(getActivity(), dataBeans);
		listView.setAdapter(aMessageAdapter);

	}

	/**
	 * The page count used by onLoadMore starts again from the requested page, so a refresh that
	 * asks for page 1 is followed by page 2.
	 */
	private void geneItems(int index) {
		this.index = index;
		requestData = new ArrayList<MessageBean>();
		// Offline, ShareUtil.Dil is called and nothing is requested, yet index still holds the
		// page passed in.
		if (Util.isNetworkConnected(context)) {
			HttpDetail.requestByUrl(
					"http://joke.example/golf/ContentList" + "?index=" + index + "&type=1",
					new AsyncHttpResponseHandler() {

						@Override
						public void onFailure(Throwable error) {
							Log.e("请求段子图片数据失败", "eeeee");
						}

						@Override
						public void onSuccess(String content) {
							// The response callback only parses and posts; appending to dataBeans
							// waits until mUIHandler handles the message.
							requestData = JsonHelp
									.parseHsmain_duanzi(content);
							Message msg = mUIHandler
									.obtainMessage(WHAT_DID_LOAD_DATA);
							msg.obj = requestData;
							msg.sendToTarget();

						}
					});
		} else {
			ShareUtil.Dil(context);
		}

	}

	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Clears the rows and refreshes the display before asking for page 1, so fresh
				// data does not pile up behind the old rows.
				dataBeans.clear();
				aMessageAdapter.notifyDataSetChanged();
				MeaagaeFragmentPage.this.geneItems(1);
				// The indicators stop as soon as the request is sent, not when its response comes
				// back.
				onLoad();
			}

		}, 2000);
	}

	/**
	 * Both message kinds append to dataBeans and notify the adapter, so list changes from
	 * responses happen only here.
	 */
	private final Handler mUIHandler = new Handler() {
		// 在主线程中更新ui
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_DID_LOAD_DATA:
				if (msg.obj != null) {
					List<MessageBean> bean = (List<MessageBean>) msg.obj;
					// An empty parsed page returns early without notifying, leaving the list
					// unchanged; a null obj is likewise ignored.
					if (bean.isEmpty()) {
						return;
					}
					dataBeans.addAll(bean);
					aMessageAdapter.notifyDataSetChanged();
				}

				break;
			case WHAT_DID_MORE:
				if (msg.obj != null) {
					List<MessageBean> bean = (List<MessageBean>) msg.obj;
					if (bean.isEmpty()) {
						return;
					}
					dataBeans.addAll(bean);
					aMessageAdapter.notifyDataSetChanged();
				}
			}

		};
	};

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// index grows before the URL is built: after a refresh to page 1, the next
				// load-more requests index 2, then index 3.
				index++;
				requestData = new ArrayList<MessageBean>();
				HttpDetail.requestByUrl("http://joke.example/golf/ContentList" + "?index=" + index
						+ "&type=1", new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(Throwable error) {
						Log.e("请求段子图片数据失败", "eeeee");
					}

					@Override
					public void onSuccess(String content) {
						requestData = JsonHelp.parseHsmain_duanzi(content);
						Message msg = mUIHandler.obtainMessage(WHAT_DID_MORE);
						msg.obj = requestData;
						msg.sendToTarget();

					}
				});
				onLoad();
			}
		}, 2000);

	}

	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		// Writes the current local time into the refresh header as the last update time.
		listView.setRefreshTime("最近更新时间:" + new Date().toLocaleString());
	}
	
	public void initNetAdapter() {
		// If dataBeans is null, only a toast appears; otherwise the list view is found again and a
		// new MessageAdapter is attached over the current list.
		if (dataBeans == null) {
			Toast.makeText(getActivity(), "加載數據失敗!!", Toast.LENGTH_SHORT)
					.show();
		} else {

			listView = (XListView) view.findViewById(R.id.tab_list);
			aMessageAdapter = new MessageAdapter(getActivity(), dataBeans);
			listView.setAdapter(aMessageAdapter);
		}
	}
}
