/*
 * Keeps the ids of liked and unliked content in the SharedPreferences file contentId, each as a
 * string of ids ending in a comma. Type 0 uses contentIdLike and any other type uses
 * contentIdUnLike. setZanContentId appends to the chosen string, hasZan tests membership by whole
 * id, and clearZanContent empties both.
 */
package com.obvitra.util;

import android.app.Activity;
import android.content.SharedPreferences;

public class SharePerfenceUtil {
	
	/**
	 * 判断是否赞过此条内容
	 */
	public static boolean hasZan(Activity act,String contId,int type){
		SharedPreferences sp = act.getSharedPreferences("MOLIN", Activity.MODE_PRIVATE);
		String id = sp.getString("id", "");
		String zanContent = getZanContentId(act, type);
		// 已赞的id以逗号结尾依次保存，按整段id比较
		if(("," + zanContent).contains("," + contId + ",")){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * 记录已经赞过的内容id
	 */
	public static void setZanContentId(Activity act,String id,int type){
		SharedPreferences sp = act.getSharedPreferences("contentId", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		StringBuffer sb = new StringBuffer(getZanContentId(act, type));
		// Appends without checking for duplicates, so adding 12 to "7," stores "7,12,", and
		// recording 12 again adds a second copy.
		String str = sb.append(id).toString()+",";
		
		// Type 0 selects the like list and every other value selects the unlike list, matching
		// getZanContentId.
		if (type==0) {
			editor.putString("contentIdLike", str);
		}else {
			editor.putString("contentIdUnLike", str);
		}
		// commit writes synchronously before returning.
		editor.commit();
	}
	
	/**
	 * 获取已经赞过的内容id
	 */
	public static String getZanContentId(Activity act,int type){
		SharedPreferences sp = act.getSharedPreferences("contentId", Activity.MODE_PRIVATE);
		if (type==0) {
			return sp.getString("contentIdLike", "");
		}else {
			return sp.getString("contentIdUnLike", "");
		}
		
	}
	
	/**
	 * 清空已经赞过的内容id
	 */
	public static void clearZanContent(Activity act){
		SharedPreferences sp = act.getSharedPreferences("contentId", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("contentIdLike", "");
		editor.putString("contentIdUnLike", "");
		editor.commit();
	}
}
