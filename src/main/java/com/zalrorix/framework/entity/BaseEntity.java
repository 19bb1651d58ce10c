package com.zalrorix.framework.entity;

import java.io.Serializable;

/**
 * Base of every reply entity: the result ("yes"/"no") and msg fields that write replies carry.
 */
public class BaseEntity implements Serializable {

	/**
	 * DbProvider keeps objects serialised. Changing this value makes rows already stored
	 * unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private String result;
	private String msg;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
