package com.obvitra.javabean;

import com.obvitra.util.IntentData;

public class GridBean extends IntentData {

	private static final long serialVersionUID = 1L;
	public String id;
	public String logo;
	public String name;
	public String summary;
	/**
	 * parseAppInfo never sets applelink, so it stays null on parsed beans.
	 */
	public String applelink;
	public String androidlink;
}
