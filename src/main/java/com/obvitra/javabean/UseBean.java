/*
 * Serializable holder of a user's id, phone, password and username as public strings.
 */
package com.obvitra.javabean;

import com.obvitra.util.IntentData;

public class UseBean extends IntentData{

	private static final long serialVersionUID = 1L;
	public String id;
	public String phone;
	public String password;
	public String username;
}
