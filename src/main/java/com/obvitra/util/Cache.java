/*
 * Stores JSON replies as text files in the app's internal files directory and reads them back for
 * at most one day. saveNetInfo overwrites the named file with the object's JSON text. getNetInfo
 * returns the file's text, returns an empty string if reading throws, and returns null when the
 * file is missing or older than a day, deleting a stale file. The file-name constants serve as the
 * name argument of both methods.
 */
package com.obvitra.util;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

/**
 * 保存缓存数据类
 */
public class Cache {
	public static final String Forum_FILE_IM = "/forums.txt";
	public static final String Forum_FILE_IM_M ="/forumsa.txt";
	public static final String Forum_FILE = "/forum.txt";
	public static final String DEPT_FILE_IM = "/depts.txt";
	public static final String DEPT_FILE_IM_M ="/deptsa.txt"; 
	public static final String DEPT_FILE = "/dept.txt";
	public static final String CACHE = "cache";
	/**
	 * Overwritten by every call and used only within the call that set it.
	 */
	private static Context mContext;
    
	/**
	 * 缓存网络数据
	 * @param context 上下文
	 * @param mJSONObject json数据
	 * @param name 缓存文件名
	 */
	public static void saveNetInfo(Context context,JSONObject mJSONObject,String name) {
		mContext = context;
		// name is appended straight onto the files directory path, so it needs a leading slash as
		// the constants have: /dept.txt gives <filesDir>/dept.txt.
		File f = new File(mContext.getFilesDir()+name);
		PrintStream out = null;
		try {
			if (!f.exists()) {
				f.createNewFile();
			}
			// FileOutputStream truncates, so each save replaces the old content; PrintStream
			// records write errors instead of throwing, so they go unreported.
			out = new PrintStream(new FileOutputStream(f));
			out.print(mJSONObject.toString());
			Log.e("莫林保存的数据为",mJSONObject.toString());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				out.close();
			}
		}
	}
	
	/**
	 * 通过分类包名分别获取相关分类缓存数据
	 * @param context 上下文
	 * @param name 获取的文件地址
	 */
	public static String getNetInfo(Context context,String name) {
		mContext = context;
		File file = new File(mContext.getFilesDir()+name);
		String res = "";
		if (file.exists()) {
			/* 如果缓存文件的修改时间距现在超过24小时，则删除 */
			long mLastModifiyTime = file.lastModified();
			long newTime = System.currentTimeMillis();
			// For a file saved 25 hours ago, dTime is 90,000,000 ms, above DAY_IN_MILLIS
			// (86,400,000), so the file is removed.
			long dTime = newTime - mLastModifiyTime;
			// A file older than one day is deleted and the method
			// returns null, just as if it were missing.
			if (dTime > DateUtils.DAY_IN_MILLIS) {
				file.delete();
			} else {
				try {
					FileInputStream fin = new FileInputStream(file);
					// Reads the whole file in one read sized by available(); if anything throws,
					// res keeps its empty-string value.
					int length = fin.available();
					byte[] buffer = new byte[length];
					fin.read(buffer);
					res = EncodingUtils.getString(buffer, "UTF-8");
					fin.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return res;
			}
		}
		return null;
	}
}
