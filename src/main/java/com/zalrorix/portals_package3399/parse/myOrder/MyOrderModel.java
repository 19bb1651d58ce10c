/*
 * Serializable record of one order or booking: a numeric id, the product and enterprise names, the
 * quantity and remark as text, plus status and time strings. The text fields stay null until they
 * are set.
 */
package com.zalrorix.portals_package3399.parse.myOrder;

import java.io.Serializable;

/**
 * 我的订单（预约）中的一条
 */
public class MyOrderModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Kept as a long, unlike the text fields, so it reads 0 when never set.
	 */
	private long id;
	/** 产品名称 */
	private String name;
	/** 企业名称 */
	private String enterName;
	/** 数量 */
	private String num;
	/** 备注 */
	private String desc;
	private String status;
	private String time;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEnterName() {
		return enterName;
	}

	public void setEnterName(String enterName) {
		this.enterName = enterName;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
