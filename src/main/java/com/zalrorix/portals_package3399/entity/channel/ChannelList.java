/*
 * Carries a parsed list of channels together with the result and msg fields inherited from
 * BaseEntity.
 */
package com.zalrorix.portals_package3399.entity.channel;

import com.zalrorix.framework.entity.BaseEntity;

import java.io.Serializable;
import java.util.Vector;

/**
 * 栏目列表, in the order given.
 */
public class ChannelList extends BaseEntity implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts empty rather than null, so readers can iterate it before anything is added. The
	 * setter replaces the instance, so a Vector already obtained from the getter no longer
	 * reflects this object's list.
	 */
	private Vector<Channel> channelVec = new Vector<Channel>();

	public Vector<Channel> getChannelVec() {
		return channelVec;
	}

	public void setChannelVec(Vector<Channel> channelVec) {
		this.channelVec = channelVec;
	}
}
