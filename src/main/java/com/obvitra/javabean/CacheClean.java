/*
 * Plain holder of a package name, a Drawable icon and two display strings for a name and a size,
 * with a getter and setter for each. Nothing here checks or derives values, so each field stays
 * null until its setter runs.
 */
package com.obvitra.javabean;

import android.graphics.drawable.Drawable;

public class CacheClean {
	private String packname;
	private Drawable iv_icon;
	private String tv_name;
	private String tv_size;

	public String getPackname() {
		return packname;
	}

	public void setPackname(String packname) {
		this.packname = packname;
	}

	public Drawable getIv_icon() {
		return iv_icon;
	}

	public void setIv_icon(Drawable iv_icon) {
		this.iv_icon = iv_icon;
	}

	public String getTv_name() {
		return tv_name;
	}

	public void setTv_name(String tv_name) {
		this.tv_name = tv_name;
	}

	public String getTv_size() {
		return tv_size;
	}

	public void setTv_size(String tv_size) {
		this.tv_size = tv_size;
	}

	/**
	 * Prints only the name and size strings and leaves out the package name and the icon.
	 */
	@Override
	public String toString() {
		return "CacheClean [tv_name=" + tv_name + ", tv_size=" + tv_size + "]";
	}

}
