/*
 * Endpoint addresses, each formed by appending a golf/ path to BASE_URL, so changing BASE_URL
 * moves every one of them. They are compile-time constants, so callers must be recompiled to see a
 * change.
 */
package com.obvitra.util;

/**
 * 基本路径或常量设置参考类
 */
public class Const {
	public static final String BASE_URL = "https://api.example/";//基于网络上路经

	public static final String MESSAGE_URL = BASE_URL + "golf/ContentList";
	
	public static final String APP_URL = BASE_URL + "golf/AppList";
	
	public static final String DL_URL = BASE_URL + "golf/UserLogin";
	
	public static final String LIKE_URL = BASE_URL + "golf/LikeOrDisLike";
	
	public static final String ZHUCE = BASE_URL + "golf/Register";
	
	public static final String SEND_PASSWORLD = BASE_URL + "golf/UpdateUser";
	
	public static final String SEND = BASE_URL + "golf/ClientAddContent";
	
	public static final String SEND_image = BASE_URL + "golf/ClientAddContentAndPic";
	
	public static final String ADV_URL = BASE_URL + "golf/AdvList";
}
