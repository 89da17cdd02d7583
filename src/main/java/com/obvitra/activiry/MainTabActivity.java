/*
 * Builds a three-tab main screen on a FragmentTabHost and adds an advert pager that is filled from
 * a network request. onCreate reads two preference files and may show a one-time notice. It then
 * starts the advert request and builds the pager views, the tabs and the tab-change listener. When
 * the request succeeds, the callback parses the JSON into advBeans and mImageViews and only then
 * attaches the adapter. It also starts a background thread that posts page indices to viewHandler
 * every two seconds. Static fields hold the running instance and its context, and the public
 * helpers open popups, dialogs or other activities.
 */
package com.obvitra.activiry;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.example.my_golfs.R;
import com.obvitra.adapter.AdvAdapter;
import com.obvitra.fragment.ImageFragmentPage;
import com.obvitra.fragment.MeaagaeFragmentPage;
import com.obvitra.fragment.MoerFragmentPage;
import com.obvitra.javabean.ADVBean;
import com.obvitra.util.HttpDetail;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainTabActivity extends FragmentActivity {
	/**
	 * 窗口
	 */
	private PopupWindow popWin;
	private ViewPager viewPager;
	/**
	 * Parsed advert records; null until a response with "rs" true has been parsed, and
	 * InitViewPager treats null as a load failure.
	 */
	private List<ADVBean> advBeans;
	private AdvAdapter advAdapter;
	/**
	 * Pager pages: ADV seeds one blank view, parseAdvInfo replaces them with one view per advert,
	 * and its size bounds advIndex.
	 */
	private List<ImageView> mImageViews;
	private ImageView delADView;
	private LinearLayout layout;
	private SharedPreferences.Editor editor;
	private SharedPreferences sharedPreferences, datesPreferences;
	/**
	 * Holds the "id" from the DATES file; getString's default makes it "" rather than null when
	 * nothing is stored.
	 */
	private String noticeMarker;
	private String idString;
	private String noticeString = "亲爱的用户您所发布的内容不能违反当地法律法规及宗教信仰,侵犯他人隐私,如有违反我们保留立即删除的权利.";
	public static MainTabActivity mainTabActivity;
	public static Context context;
	public ProgressDialog mDialog;
	/**
	 * Cleared in onDestroy to end the auto-scroll loop; volatile so the background thread sees the
	 * change.
	 */
	private volatile boolean isContinue = true;
	/**
	 * Time of the last Back press that showed the exit toast; starts at 0, so the first press
	 * always shows the toast.
	 */
	private long mExitTime;
	/**
	 * Current advert page; atomic because the scroll thread updates it off the main thread.
	 */
	private AtomicInteger advIndex = new AtomicInteger(0);

	/**
	 * Runs on the main looper and moves the pager to the page number carried in msg.what; the
	 * scroll thread only sends numbers because views must be changed on the main thread.
	 */
	private final Handler viewHandler = new Handler() {
		@SuppressLint("HandlerLeak")
		@Override
		public void handleMessage(Message msg) {
			viewPager.setCurrentItem(msg.what);
			super.handleMessage(msg);
		}
	};
	private ImageView back;
	private ImageView search;
	private TextView titleTextView;
	private LayoutInflater layoutInflater;

	private FragmentTabHost mTabHost;

	// Tabhost显示的文字
	private String mTextviewArray[] = { "最新动态", "最新图集", "更多" };
	// 每个Tab显示的图片
	private int mImageViewArray[] = { R.drawable.conus_btn_click_01,
			R.drawable.conus_btn_click_02, R.drawable.conus_btn_click_03 };

	/**
	 * 定义一个数组用于存放Fragment界面
	 */
	public Class<?> fragmentArray[] = { MeaagaeFragmentPage.class,
			ImageFragmentPage.class, MoerFragmentPage.class };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The "id" under "GOLFPREF" (where UseActivity stores the user) is read as the login id; an
		// empty string means no login, which the search button checks.
		sharedPreferences = getSharedPreferences("GOLFPREF", Context.MODE_PRIVATE);
		if (!sharedPreferences.equals("") && sharedPreferences != null) {
			idString = sharedPreferences.getString("id", "");
		}
		// The same field is reused for the DATES file, whose "id" key holds the marker written by
		// save().
		sharedPreferences = getSharedPreferences("DATES", Context.MODE_PRIVATE);
		if (!sharedPreferences.equals("") && sharedPreferences != null) {
			noticeMarker = sharedPreferences.getString("id", "");
			Log.e("wowowoowowoowoowowowo", noticeMarker);
		}
		mainTabActivity = this;
		context = this;
		// MessageActivity displays images through this same ImageLoader singleton without
		// initialising it.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		setContentView(R.layout.main_tab_layout);
		// Shows the notice until save() has stored the marker: an empty marker gives dialog plus
		// save, and "88888888" skips both on later launches.
		if (!noticeMarker.equals("88888888") && noticeMarker != "88888888") {
			showNoticeDialog(noticeString);
			save();
		}
		// The callback runs later on the main thread, so ADV and initView have already created
		// viewPager and mImageViews by the time it uses them.
		requestAdv();

		ADV();
		initView();
		onClick();
	}

	/**
	 * 广告位
	 */
	private void ADV() {
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setVisibility(View.GONE);
		mImageViews = new ArrayList<ImageView>();
		// A placeholder keeps mImageViews non-empty before any advert data arrives.
		ImageView imageView = new ImageView(MainTabActivity.this);
		mImageViews.add(imageView);

	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		titleTextView = (TextView) findViewById(R.id.tab_tex);

		back = (ImageView) findViewById(R.id.tab_image_back);
		back.setOnClickListener(mClickListener);

		search = (ImageView) findViewById(R.id.tab_image_search);
		search.setOnClickListener(mClickListener);

		delADView = (ImageView) findViewById(R.id.ad_image);
		delADView.setOnClickListener(mClickListener);

		layout = (LinearLayout) findViewById(R.id.adv_line);
		// The advert bar starts hidden; the ad_image click also hides it.
		layout.setVisibility(View.GONE);

		layoutInflater = LayoutInflater.from(this);

		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// setup must precede addTab; R.id.realtabcontent is the container the tab fragments go
		// into.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

		int count = fragmentArray.length;

		// mTextviewArray, mImageViewArray and fragmentArray share index i, so all three must keep
		// the same length and order.
		for (int i = 0; i < count; i++) {
			// 给每个Tab按钮设置标签和图标
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextviewArray[i])
					.setIndicator(getTabItemView(i));
			// 将Tab按钮添加进Tab选项卡中
			mTabHost.addTab(tabSpec, fragmentArray[i], null);
			// 选中第一个Tab
			mTabHost.setCurrentTab(0);
		}
	}

	/**
	 * A null advBeans means no successful parse yet. Every call with data starts another
	 * auto-scroll thread, which ends when onDestroy clears isContinue.
	 */
	private void InitViewPager() {

		if (advBeans == null) {
			Toast.makeText(this, "加载数据失败!!", Toast.LENGTH_SHORT).show();
		} else {
			advAdapter = null;
			advAdapter = new AdvAdapter(context, advBeans, mImageViews);
			// advBeans and mImageViews come from the same parse, so item i of each belongs to the
			// same advert.
			viewPager.setAdapter(advAdapter);

			viewPager.setCurrentItem(0);
			// Posts the current index first and then advances, so the first page change is sent at
			// once and later ones every 2 s.
			new Thread(new Runnable() {

				@Override
				public void run() {
					while (isContinue) {
						viewHandler.sendEmptyMessage(advIndex.get());
						nextAdvIndex();
					}
				}
			}).start();
		}
	}

	/**
	 * Advances the advert index once every 2 s. Past the last index it goes back to the first,
	 * 0, whatever the number of views.
	 */
	private void nextAdvIndex() {
		advIndex.incrementAndGet();
		// With 3 views the index runs 1, 2, then 3 > 2 resets it to 0; with only the placeholder,
		// every step resets to 0.
		if (advIndex.get() > mImageViews.size() - 1) {
			advIndex.set(0);
		}
		try {
			// An interruption only cuts the pause short; the loop itself stops only when
			// isContinue is false.
			Thread.sleep(2000);
		} catch (InterruptedException e) {
		}

	}

	/**
	 * 加载广告位
	 */
	private void requestAdv() {
		HttpDetail.requestByUrl("http://api.example/golf/AdvList",
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(Throwable error) {
						Log.e("广告位数据获取失败", "eeeeeee***");
					}

					@Override
					public void onSuccess(String content) {
						Log.e("广告位数据", "" + content);
						// Parsing must come first, because InitViewPager judges success by whether
						// advBeans is now set.
						parseAdvInfo(content);
						InitViewPager();
					}
				});
	}

	private void parseAdvInfo(String content) {
		JSONObject jsonObject;
		try {
			if (content != null) {
				jsonObject = new JSONObject(content);
				// Only when "rs" is true are the old views cleared and the lists rebuilt;
				// otherwise earlier data stays in place.
				if (jsonObject.getBoolean("rs")) {
					JSONArray ja = new JSONArray(jsonObject.getString("info"));
					// Drops the placeholder so views stay one-to-one with advBeans.
					mImageViews.clear();

					advBeans = new ArrayList<ADVBean>();
					// A missing key throws partway through, leaving only the items parsed before
					// it.
					for (int i = 0; i < ja.length(); i++) {
						ADVBean bean = new ADVBean();
						bean.id = ja.getJSONObject(i).getString("id");
						bean.picture = ja.getJSONObject(i).getString("picture");
						bean.advAddress = ja.getJSONObject(i).getString(
								"advAddress");
						ImageView imageView = new ImageView(this);
						imageView.setScaleType(ImageView.ScaleType.FIT_XY);
						advBeans.add(bean);
						mImageViews.add(imageView);
					}

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 点击事件
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tab_image_search:
				// Users with a stored id open OptionActivity; others get the prompt, which offers
				// UseActivity.
				if (!idString.equals("") && idString != null) {
					Intent i = new Intent(MainTabActivity.this,
							OptionActivity.class);
					startActivity(i);
				} else {
					showRequestDialog("如果你想发新的内容,请先登录!!");
				}
				break;
			case R.id.ad_image:
				layout.setVisibility(View.GONE);
				break;
			}
		}
	};

	private void onClick() {

		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {

				// Tab ids are the mTextviewArray entries used in initView, so these literals must
				// match that array; only the third tab hides search.
				if (tabId.equals("更多")) {
					titleTextView.setText("更多");
					search.setVisibility(View.GONE);
				} else if (tabId.equals("最新图集")) {
					titleTextView.setText("最新图集");
					search.setVisibility(View.VISIBLE);
				} else if (tabId.equals("最新动态")) {
					titleTextView.setText("最新动态");
					search.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * 给Tab按钮设置图标
	 */
	private View getTabItemView(int index) {
		// Inflated without a parent; the tab host attaches it as the indicator.
		View view = layoutInflater.inflate(R.layout.tab_item_view, null);

		ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
		imageView.setImageResource(mImageViewArray[index]);

		return view;
	}

	/**
	 * 在屏幕中间弹出自定义窗口
	 * 
	 * @param view
	 */
	public void Bundle_message(View view) {
		View popLayout = getLayoutInflater()
				.inflate(R.layout.pop_layout, null);
		// Only one popup is kept: any earlier one is dismissed before the field is overwritten.
		if (popWin != null) {
			popWin.dismiss();
		}
		// The size is a fixed 200 by 200 pixels whatever the content; Bundle_Image does the same
		// with the tex_m layout.
		popWin = new PopupWindow(popLayout, 200, 200);
		popWin.showAtLocation(view, Gravity.CENTER, 0, 0);
	}

	/**
	 * 在屏幕中间弹出自定义窗口
	 * 
	 * @param view
	 */
	public void Bundle_Image(View view) {
		View popLayout = getLayoutInflater().inflate(R.layout.tex_m, null);
		if (popWin != null) {
			popWin.dismiss();
		}
		popWin = new PopupWindow(popLayout, 200, 200);
		popWin.showAtLocation(view, Gravity.CENTER, 0, 0);
	}

	@Override
	protected void onDestroy() {
		// The scroll thread stops after its current two-second sleep.
		isContinue = false;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A second Back press within 2000 ms of the toast finishes the activity: presses at 0
			// and 1500 ms exit, while 0 and 2500 ms show the toast twice.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			// Back is consumed in both branches, so the system never handles it here.
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	/**
	 * 
	 * @param message
	 *            提示信息
	 */
	public void showProgressDialog(String message) {
		mDialog = new ProgressDialog(this);
		// nextInt(2) yields 0 or 1; 1 picks loading1 and 0 falls through to loading2.
		int i = new Random().nextInt(2);
		switch (i) {
		case 1:
			mDialog.setIndeterminateDrawable(getResources().getDrawable(
					R.anim.anim_ico_loading1));
			break;
		default:
			mDialog.setIndeterminateDrawable(getResources().getDrawable(
					R.anim.anim_ico_loading2));
			break;
		}
		mDialog.setMessage(message);
		mDialog.setIndeterminate(true);
		mDialog.setCancelable(true);
		mDialog.show();
	}

	public void Goto(String te) {
		// The text goes under "BAIPENG", the key MessageActivity reads as the picture address.
		Intent intent = new Intent(this, MessageActivity.class);
		Bundle bundle = new Bundle();// 创建Bundle对象
		bundle.putString("BAIPENG", te);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	public void ViewPagerClick(String urlString) {
		Intent intent = new Intent(this, ADVwebviewActivity.class);
		Bundle bundle = new Bundle();// 创建Bundle对象
		bundle.putString("BAIPENG", urlString);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * 
	 * @param mString
	 *            提示信息
	 */
	public void showRequestDialog(String mString) {
		// The confirm button opens UseActivity; the cancel button only closes the dialog.
		new AlertDialog.Builder(MainTabActivity.this).setMessage(mString)
				.setNegativeButton("確定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						Intent intent = new Intent(MainTabActivity.this,
								UseActivity.class);
						startActivity(intent);
					}
				}).setNeutralButton("取消", null).create().show();
	}

	/**
	 * 
	 * @param mString
	 *            提示信息
	 */
	public void showNoticeDialog(String mString) {
		new AlertDialog.Builder(MainTabActivity.this).setMessage(mString)
				.setNegativeButton("確定", null).create().show();
	}

	private void save() {
		datesPreferences = this.getSharedPreferences("DATES",
				Context.MODE_PRIVATE);
		editor = datesPreferences.edit();
		// Writes the value that onCreate compares against; commit writes synchronously, so the
		// next launch sees it.
		editor.putString("id", "88888888");
		editor.commit();
	}
}
