/*
 * Process-wide holder of configuration Properties and a key-to-object map, obtained through
 * createClientContext. That method is synchronized, so only one instance is created; the map
 * itself is not synchronized.
 */
package com.obvitra.util;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 当前上下文
 */
public class ClientContext {
	/**
	 * 系统配置属性文件
	 */
	private Properties configProperties;
	/**
	 * 业务数据Map
	 */
	private Map<String,Object> businessData = new HashMap<String,Object>();
	/**
	 * 单例
	 */
	private static ClientContext context;
	
	public void setConfigProperties(Properties properties){
		this.configProperties = properties;
	}
	
	public static synchronized ClientContext createClientContext(){
		if(context == null){
			context = new ClientContext();
		}
		return context;
	}
	
	public Object getBusinessData(String key){
		return businessData.get(key);
	}
	
	public void addBusinessData(String key,Object value){
		businessData.put(key, value);
	}
	
	/**
	 * Throws NullPointerException unless setConfigProperties was called first; returns null for a
	 * key that is absent.
	 */
	public String getSystemProperty(String key){
		return this.configProperties.getProperty(key);
	}
}
