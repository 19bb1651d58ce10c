/*
 * Contract for a request/reply pair: getXML builds the XML to send, and Parse turns a reply into a
 * Vector.
 */
package com.zalrorix.portals_package3399.parse;

import java.util.ArrayList;
import java.util.Vector;

public interface PoolParse {
	/**
	 * 组装待发送XML
	 */
	public String getXML();

	/**
	 * 组装待接收XML
	 * 
	 * @param xml
	 */
	public void setXML(ArrayList<String> xml);

	/**
	 * 解析XML
	 */
	public Vector Parse(String xml);

}
