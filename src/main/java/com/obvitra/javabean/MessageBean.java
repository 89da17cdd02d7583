/*
 * Serializable record for one list entry. JsonHelp's parsers fill most fields, but none of them
 * set picString, picCount or contCount.
 */
package com.obvitra.javabean;

import com.obvitra.util.IntentData;

public class MessageBean extends IntentData{

	private static final long serialVersionUID = 1L;
	public String id;
	public String datetime;
	public String support;
	public String dissupport;
	public String share;
	public String content;
	public String  source;
	public String link;
	public int picString;
	public String picCount;
	public String contCount;
	public String biglink;
}
