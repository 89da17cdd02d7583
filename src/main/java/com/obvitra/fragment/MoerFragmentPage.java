/*
 * Drives a tab page that shows the login state stored in the GOLFPREF preferences, routes taps on
 * its rows to the login, profile and cache screens, and fills a grid of recommended apps fetched
 * over HTTP. onCreateView starts the app-list request with an empty list and then wires the views,
 * so the grid starts empty and initNetAdapter rebuilds it once the response is parsed. One row
 * starts a background thread that walks every installed package and asks for its size stats by
 * reflection. That thread posts progress and finish messages to a Handler, which closes the shared
 * progress dialog. Logout empties the preferences file, reopens UseActivity and finishes the host
 * activity.
 */
package com.obvitra.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.Fragment;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.my_golfs.R;
import com.obvitra.activiry.CacheCleanActivity;
import com.obvitra.activiry.MainTabActivity;
import com.obvitra.activiry.UseActivity;
import com.obvitra.activiry.UseMessage;
import com.obvitra.adapter.GradeviewAdapter;
import com.obvitra.javabean.CacheClean;
import com.obvitra.javabean.GridBean;
import com.obvitra.util.HttpDetail;
import com.obvitra.util.JsonHelp;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class MoerFragmentPage extends Fragment {
	private RelativeLayout cacheLayout, loginLayout, clearLayout;
	private View view;
	private SharedPreferences sharedPreferences;
	private String useIdString;
	private ImageView imageView;
	private PackageManager pm;
	private Button logoutButton;
	private TextView usenameTextView;
	private GradeviewAdapter gridAdapter;
	private GridView gridView;
	private List<GridBean> datas;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept in a field because the scan thread and CleanACache both use it later, outside the
		// lifecycle callbacks.
		pm = getActivity().getPackageManager();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_3, container, false);
		// Must run before InitView, because it assigns datas the empty list that InitView hands to
		// the first adapter; without it that adapter would get null.
		requestAppList();
		InitView();
		return view;
	}

	private void InitView() {
		cacheLayout = (RelativeLayout) view.findViewById(R.id.tab_rel_03);
		cacheLayout.setOnClickListener(mClickListener);

		loginLayout = (RelativeLayout) view.findViewById(R.id.mor_rel_01);
		loginLayout.setOnClickListener(mClickListener);

		clearLayout = (RelativeLayout) view.findViewById(R.id.tab_rel_02);
		clearLayout.setOnClickListener(mClickListener);

		imageView = (ImageView) view.findViewById(R.id.xiugei);
		imageView.setOnClickListener(mClickListener);

		String usenameString = getActivity().getSharedPreferences(
				"GOLFPREF", Context.MODE_PRIVATE).getString("username", "");
		logoutButton = (Button) view.findViewById(R.id.zhuce_image);
		logoutButton.setOnClickListener(mClickListener);
		usenameTextView = (TextView) view.findViewById(R.id.usename);
		// A non-empty stored username means logged in; a missing key yields the default empty
		// string and takes the else branch.
		if (!usenameString.equals("")) {

			logoutButton.setVisibility(View.VISIBLE);
			usenameTextView.setText(usenameString);
			imageView.setVisibility(View.VISIBLE);
			logoutButton.setBackgroundResource(R.drawable.dl_1);
			logoutButton.setText("退出当前账号");
			// These calls come after setOnClickListener, which makes the view clickable again, so
			// the row stays inert only in this order.
			loginLayout.setClickable(false);
			loginLayout.setFocusable(false);

		} else {

			logoutButton.setVisibility(View.GONE);
			usenameTextView.setText("登录/注册");
		}
		gridView = (GridView) view.findViewById(R.id.tab_list);
		gridView.setCacheColorHint(Color.TRANSPARENT);
		gridAdapter = new GradeviewAdapter(getActivity(), datas);
		gridView.setAdapter(gridAdapter);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				GradeviewAdapter.ViewHolder holder = (GradeviewAdapter.ViewHolder) view
						.getTag();
				GridBean bean = holder.messageBean;
				Uri uri = Uri.parse("http://" + bean.androidlink);
				Log.e("热门推荐跳转", "" + uri);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);

			}
		});

	}

	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.mor_rel_01:
				Intent intent = new Intent(getActivity(), UseActivity.class);
				startActivity(intent);

				break;
			case R.id.xiugei:
				Intent intent2 = new Intent(getActivity(), UseMessage.class);
				startActivity(intent2);
				break;

			case R.id.zhuce_image:
				showRequestDialog("你确定要退出当前账号吗?");
				break;

			case R.id.tab_rel_03:

				// Only a non-empty stored id opens the cache screen; otherwise a toast tells the
				// user to log in.
				sharedPreferences = getActivity().getSharedPreferences(
						"GOLFPREF", Context.MODE_PRIVATE);
				if (sharedPreferences != null) {
					useIdString = sharedPreferences.getString("id", "");
					Log.e("useIdString", useIdString + "**********************");
				}
				if (!useIdString.equals("") && useIdString != null
						&& useIdString != "") {
					Log.e("useIdString", useIdString + "");
					Intent intent3 = new Intent(getActivity(),
							CacheCleanActivity.class);
					startActivity(intent3);
				} else {

					ToasSh("你还没有登录,请登录!!");
				}
				break;
			case R.id.tab_rel_02:
				// The dialog belongs to the static MainTabActivity instance, and the handler's
				// SCAN_FINISH case dismisses it there.
				MainTabActivity.mainTabActivity.showProgressDialog("正在清除缓存数据...");

				new Thread() {

					@Override
					public void run() {
						List<PackageInfo> infos = pm.getInstalledPackages(0);

						// Each package costs at least the 50 ms sleep below, so 100 installed
						// packages take about 5 seconds before SCAN_FINISH is posted.
						max = infos.size();
						int progress = 0;
						// 遍历所有应用的包名
						for (PackageInfo info : infos) {

							String packname = info.packageName;
							// Message.obtain takes a message from the shared pool; the handler
							// processes it on the looper it is bound to, not on this worker
							// thread.
							Message msg = Message.obtain();
							msg.what = SCANING;
							msg.obj = packname;
							handler.sendMessage(msg);

							CleanACache(packname);
							progress++;
							try {
								sleep(50);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						Message msg = Message.obtain();
						msg.what = SCAN_FINISH;
						handler.sendMessage(msg);
					}
				}.start();
				break;

			default:
				break;
			}
		}
	};

	protected static final int SCANING = 1;
	public int max;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case SCANING:
				String packname = (String) msg.obj;
				Log.e("正在清除应用名称", packname + "");
				break;
			case SCAN_FINISH:
				MainTabActivity.mainTabActivity.mDialog.dismiss();
				// The user may have left the screen while the scan ran.
				if (getActivity() != null) {
					ToasSh("已清除完毕!!");
				}
				break;
			default:
				break;
			}

		};

	};
	protected static final int SCAN_FINISH = 2;

	public void showRequestDialog(String mString) {

		// The negative button carries the confirm action; the neutral cancel button has no
		// listener and only closes the dialog.
		new AlertDialog.Builder(getActivity())
				.setMessage(mString)
				.setNegativeButton("確定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {

						clearUser();
						Intent intent = new Intent(getActivity(),
								UseActivity.class);
						// UseActivity is opened only after the preferences are cleared, and then
						// the host activity is finished.
						startActivity(intent);
						// 关闭ACTIVITY
						getActivity().finish();

					}
				}).setNeutralButton("取消", null).create().show();

	}

	public void clearUser() {
		SharedPreferences sharedPreferences = getActivity()
				.getSharedPreferences("GOLFPREF", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// 清空所有用户数据
		editor.remove("id");
		editor.remove("username");
		editor.remove("password");
		editor.remove("phone");
		// An Editor applies clear() before its other edits at commit, so the whole GOLFPREF file
		// is emptied, not just the four removed keys; commit writes synchronously.
		editor.clear();
		editor.commit(); // 提交
	}

	/**
	 * 通过反射获取应用缓存信息
	 */
	@SuppressWarnings("unused")
	private void CleanACache(String packname) {
		// Looks up getPackageSizeInfo by name among the public methods of the runtime class and
		// invokes the first match with a package name and an observer. A signature mismatch throws
		// and is caught below, and the break stops after that first attempt.
		Method[] m = pm.getClass().getMethods();
		// 1.获取方法
		for (Method method : m) {
			if (method.getName().equals("getPackageSizeInfo")) {
				// 2.执行方法
				try {
					method.invoke(pm, packname, new IPackageStatsObserver.Stub() {

						@Override
						public void onGetStatsCompleted(PackageStats pStats,
								boolean succeeded) throws RemoteException {

							// 获取cacheSize
							long cachesize = pStats.cacheSize;
							long codeSize = pStats.codeSize;
							long dataSize = pStats.dataSize;

							// Packages with no cache are skipped; for the rest, the three sizes
							// are formatted as readable strings and the label and icon are loaded
							// into a CacheClean. The callback can run after the fragment is
							// detached, when getActivity() returns null, and the resulting
							// exception lands in this catch.
							if (cachesize > 0) {
								try {
									String ssize = Formatter.formatFileSize(
											getActivity()
													.getApplicationContext(),
											cachesize);
									String scodeSize = Formatter
											.formatFileSize(
													getActivity()
															.getApplicationContext(),
													codeSize);
									String sdataSize = Formatter
											.formatFileSize(
													getActivity()
															.getApplicationContext(),
													dataSize);
									ApplicationInfo appinfo = pm
											.getApplicationInfo(packname, 0);
									String name = (String) appinfo.loadLabel(pm);
									Drawable icon = appinfo.loadIcon(pm);
									CacheClean info = new CacheClean();
									info.setIv_icon(icon);
									info.setPackname(packname);
									info.setTv_size(ssize);
									info.setTv_name(name);
								} catch (Exception e) {
									e.printStackTrace();
								}

							}

						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}

	}

	public void ToasSh(String texString) {
		Toast.makeText(getActivity(), texString, Toast.LENGTH_LONG).show();
	}

	public void requestAppList() {
		// Reset to an empty list so that InitView's first adapter has data to bind before the
		// response arrives.
		datas = new ArrayList<GridBean>();
		HttpDetail.requestByUrl("http://golf-app.example/golf/AppList",
				new AsyncHttpResponseHandler() {
					@Override
					public void onFailure(Throwable error) {
						Log.e("请求热门推荐数据失败", "aaaaa");

					}

					@Override
					public void onSuccess(String content) {
						// A null body is ignored; otherwise the parsed list replaces datas and the
						// grid gets a fresh adapter.
						if (content != null) {
							Log.e("获取热门推荐数据", content + "");
							datas = JsonHelp.parseAppInfo(content);
							initNetAdapter();
						}


					}
				});
	}

	public void initNetAdapter() {
		// A null result from parseAppInfo shows a load-failure toast and leaves the current
		// adapter in place.
		if (datas == null) {
			Toast.makeText(getActivity(), "加載數據失敗!!", Toast.LENGTH_SHORT).show();
		

		} else {
			// The grid is looked up again through the stored root view, so this needs onCreateView
			// to have run first.
			gridView = (GridView) view.findViewById(R.id.tab_list);
			gridView.setCacheColorHint(Color.TRANSPARENT);
			gridAdapter = new GradeviewAdapter(getActivity(), datas);
			gridView.setAdapter(gridAdapter);

		}
	}

}
