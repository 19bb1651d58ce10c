/*
 * Adds no fields to BaseEntity, only its own fixed serialisation version.
 */
package com.zalrorix.portals_package3399.entity;

import com.zalrorix.framework.entity.BaseEntity;

import java.io.Serializable;

/**
 * Plain result/msg reply (portal2.8 statistics).
 */
public class mBaseEntity extends BaseEntity implements Serializable {
	private static final long serialVersionUID = 1L;
}
