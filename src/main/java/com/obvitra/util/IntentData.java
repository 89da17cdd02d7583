/*
 * Common Serializable base for the bean classes, with a fixed serialVersionUID for its own
 * serialized form.
 */
package com.obvitra.util;

import java.io.Serializable;

/**
 * 基础序列化类
 */
public class IntentData implements Serializable {
	private static final long serialVersionUID = -7620435178023928252L;
}
