/*
 * Turns server JSON replies into lists of MessageBean or GridBean. Each parser reads the boolean
 * "rs"; when it is true, it parses "info" as a JSON array and builds one bean per element, reading
 * each field with getString. parseHsmain and parseHsmain_duanzi also save the whole reply through
 * Cache, under DEPT_FILE_IM and DEPT_FILE, before parsing, while the two _over variants only
 * parse. A JSONException stops parsing and returns the beans built so far, and parseAppInfo
 * swallows every exception the same way.
 */
package com.obvitra.util;

import android.content.Context;

import com.obvitra.activiry.MainTabActivity;
import com.obvitra.javabean.GridBean;
import com.obvitra.javabean.MessageBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonHelp {

	/**
	 * Captured once from MainTabActivity.context when this class is first initialized. It must be
	 * non-null by then, or the cache writes throw a NullPointerException that the JSONException
	 * handlers do not catch.
	 */
	private static Context context = MainTabActivity.context;

	/** 解析json 首页* */
	public static List<MessageBean> parseHsmain(
			String hamainDataString) {
		List<MessageBean> hsmainsAdapterCommonPicBeans = new ArrayList<MessageBean>();
		try {
			JSONObject jsonObject = new JSONObject(hamainDataString);
			// A missing rs throws JSONException, so the method returns an empty list without
			// caching anything.
			if (jsonObject.getBoolean("rs")) {// true表示有数据，缓存
				// Caching happens before parsing, so a reply whose info later fails to parse is
				// still saved in full.
				Cache.saveNetInfo(context, jsonObject, Cache.DEPT_FILE_IM);
			}

			if (jsonObject.getBoolean("rs")) {// true表示有数据
				// getString also returns an array's JSON text, so info parses whether the server
				// sends an array or a string holding array text.
				JSONArray queryList = new JSONArray(jsonObject.getString("info")); // 取出总的内容
				int listCount = queryList.length();
				for (int i = 0; i < listCount; i++) {// 遍历放到list里面
					MessageBean messagBean = new MessageBean();

					// getString turns numbers into text, so "support": 12 becomes "12". A missing
					// key throws and ends the loop: with three items where the second lacks
					// biglink, the list returned holds only the first.
					messagBean.id = (queryList.getJSONObject(i).getString("id"));
					messagBean.datetime = (Util.GEshiDate(queryList.getJSONObject(i).getString("datetime")));
					messagBean.support = (queryList.getJSONObject(i).getString("support"));
					messagBean.dissupport = (queryList.getJSONObject(i).getString("dissupport"));
					messagBean.share = (queryList.getJSONObject(i).getString("share"));
					messagBean.content = (queryList.getJSONObject(i).getString("content"));
					messagBean.source = (queryList.getJSONObject(i).getString("source"));
					messagBean.link = (queryList.getJSONObject(i).getString("link"));
					messagBean.biglink = (queryList.getJSONObject(i).getString("biglink"));

					hsmainsAdapterCommonPicBeans.add(messagBean);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Never null; it is empty when rs is false, when info is empty, or when the first element
		// already fails to parse.
		return hsmainsAdapterCommonPicBeans;
	}

	/** 快报 热门下拉刷新 **/
	public static List<MessageBean> parseHsmain_over(
			String hsmainOverDataString) {
		List<MessageBean> hsmainsAdapterCommonPicBeans = new ArrayList<MessageBean>();
		try {
			JSONObject jsonObject = new JSONObject(hsmainOverDataString);
			// Same walk as parseHsmain but with no cache write, so the reply saved under
			// DEPT_FILE_IM stays unchanged.
			if (jsonObject.getBoolean("rs")) {// true表示有数据
				JSONArray queryList = new JSONArray(jsonObject.getString("info")); // 取出总的内容
				int listCount = queryList.length();
				for (int i = 0; i < listCount; i++) {// 遍历放到list里面

					MessageBean messagBean = new MessageBean();

					messagBean.id = (queryList.getJSONObject(i).getString("id"));
					messagBean.datetime = (Util.GEshiDate(queryList.getJSONObject(i).getString("datetime")));
					messagBean.support = (queryList.getJSONObject(i).getString("support"));
					messagBean.dissupport = (queryList.getJSONObject(i).getString("dissupport"));
					messagBean.share = (queryList.getJSONObject(i).getString("share"));
					messagBean.content = (queryList.getJSONObject(i).getString("content"));
					messagBean.source = (queryList.getJSONObject(i).getString("source"));
					messagBean.link = (queryList.getJSONObject(i).getString("link"));
					messagBean.biglink = (queryList.getJSONObject(i).getString("biglink"));

					hsmainsAdapterCommonPicBeans.add(messagBean);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return hsmainsAdapterCommonPicBeans;
	}

	/** 解析json 段子* */
	public static List<MessageBean> parseHsmain_duanzi(
			String hamainDataString) {
		List<MessageBean> hsmainsAdapterCommonPicBeans = new ArrayList<MessageBean>();
		try {
			JSONObject jsonObject = new JSONObject(hamainDataString);
			if (jsonObject.getBoolean("rs")) {// true表示有数据
				// 缓存
				Cache.saveNetInfo(context, jsonObject, Cache.DEPT_FILE);
			}

			if (jsonObject.getBoolean("rs")) {// true表示有数据
				JSONArray queryList = new JSONArray(jsonObject.getString("info")); // 取出总的内容

				int listCount = queryList.length();
				for (int i = 0; i < listCount; i++) {// 遍历放到list里面

					MessageBean messagBean = new MessageBean();

					messagBean.id = (queryList.getJSONObject(i).getString("id"));
					messagBean.datetime = (Util.GEshiDate(queryList.getJSONObject(i).getString("datetime")));
					messagBean.support = (queryList.getJSONObject(i).getString("support"));
					messagBean.dissupport = (queryList.getJSONObject(i).getString("dissupport"));
					messagBean.share = (queryList.getJSONObject(i).getString("share"));
					messagBean.content = (queryList.getJSONObject(i).getString("content"));
					// link and biglink are not read in this method, so they stay null and the
					// items need not carry those keys.
					messagBean.source = (queryList.getJSONObject(i).getString("source"));

					hsmainsAdapterCommonPicBeans.add(messagBean);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return hsmainsAdapterCommonPicBeans;
	}

	/** 段子 热门下拉刷新 **/
	public static List<MessageBean> parseHsmain_duanzi_over(String hsmainOverDataString) {
		List<MessageBean> hsmainsAdapterCommonPicBeans = new ArrayList<MessageBean>();
		try {
			JSONObject jsonObject = new JSONObject(hsmainOverDataString);
			// Uncached counterpart of parseHsmain_duanzi that fills the same fields.
			if (jsonObject.getBoolean("rs")) {// true表示有数据
				JSONArray queryList = new JSONArray(jsonObject.getString("info")); // 取出总的内容
				int listCount = queryList.length();
				for (int i = 0; i < listCount; i++) {// 遍历放到list里面

					MessageBean messagBean = new MessageBean();

					messagBean.id = (queryList.getJSONObject(i).getString("id"));
					messagBean.datetime = (Util.GEshiDate(queryList.getJSONObject(i).getString("datetime")));
					messagBean.support = (queryList.getJSONObject(i).getString("support"));
					messagBean.dissupport = (queryList.getJSONObject(i).getString("dissupport"));
					messagBean.share = (queryList.getJSONObject(i).getString("share"));
					messagBean.content = (queryList.getJSONObject(i).getString("content"));
					messagBean.source = (queryList.getJSONObject(i).getString("source"));

					hsmainsAdapterCommonPicBeans.add(messagBean);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return hsmainsAdapterCommonPicBeans;
	}

	/** 解析json-----App **/
	public static List<GridBean> parseAppInfo(String appString) {

		List<GridBean> dataBeans = new ArrayList<GridBean>();

		try {
			// A null reply gives an empty list instead of an exception.
			if (appString != null) {
				JSONObject jsonObject = new JSONObject(appString);
				if (jsonObject.getBoolean("rs")) {// true表示有数据
					JSONArray jsonArray = new JSONArray(jsonObject.getString("info"));
					int ListCount = jsonArray.length();
					for (int i = 0; i < ListCount; i++) {// 遍历放到list里面
						GridBean gridBean = new GridBean();

						gridBean.id = (jsonArray.getJSONObject(i).getString("id"));
						gridBean.logo = (jsonArray.getJSONObject(i).getString("logo"));
						gridBean.name = (jsonArray.getJSONObject(i).getString("name"));
						gridBean.summary = (jsonArray.getJSONObject(i).getString("summary"));
						gridBean.androidlink = (jsonArray.getJSONObject(i).getString("androidlink"));
						
						dataBeans.add(gridBean);
					}
				}
			}
		} catch (Exception e) {
		}
		// The empty catch above swallows every exception, runtime ones included, so the caller
		// gets the beans built before any failure, with nothing logged.
		return dataBeans;
	}
	
}
