package com.zalrorix.android.model;

import java.io.Serializable;

/** The signed-in user kept by LoginInterceptor. */
public class UserModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userName;
	private String userId;
	private String password;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
