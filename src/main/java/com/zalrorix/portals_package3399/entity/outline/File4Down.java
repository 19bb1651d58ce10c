/*
 * Declares no fields, only a fixed serialisation version, so it serialises as an empty object.
 */
package com.zalrorix.portals_package3399.entity.outline;

import java.io.Serializable;

/**
 * 离线下载的文件项
 */
public class File4Down implements Serializable {

	private static final long serialVersionUID = 1L;
}
