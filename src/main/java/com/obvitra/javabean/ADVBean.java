/*
 * Serializable holder of three public string fields: id, advAddress and picture.
 */
package com.obvitra.javabean;

import com.obvitra.util.IntentData;

public class ADVBean extends IntentData{
	private static final long serialVersionUID = 1L;
	public String id;
	public String advAddress;
	public String picture;
}
