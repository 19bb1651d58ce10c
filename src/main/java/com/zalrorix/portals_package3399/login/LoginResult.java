package com.zalrorix.portals_package3399.login;

import com.zalrorix.framework.entity.BaseEntity;

import java.io.Serializable;

/**
 * Reply of the login and of every write request (publish, edit, delete, save, apply, subscribe):
 * result ("yes" = done) and msg (the text shown to the user), both kept in BaseEntity.
 */
public class LoginResult extends BaseEntity implements Serializable {
	/**
	 * Fixed stream id. This class adds no fields of its own.
	 */
	private static final long serialVersionUID = 1L;
}
