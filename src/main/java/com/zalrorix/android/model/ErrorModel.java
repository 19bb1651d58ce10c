package com.zalrorix.android.model;

/**
 * A request that gave no model: either the server refused it (isError() true, getMsg() is its
 * message) or the transport failed (isError() false, getErrorCode() is an ErrorCodeUtil code).
 */
public class ErrorModel {

	private boolean error;
	private String errorCode;
	private String msg;

	public ErrorModel(boolean error, String errorCode, String msg) {
		this.error = error;
		this.errorCode = errorCode;
		this.msg = msg;
	}

	public boolean isError() {
		return error;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public String getMsg() {
		return msg;
	}
}
