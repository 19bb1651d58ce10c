/*
 * Holds one parsed page of follow-up comments: the page_num and page_flag text copied from the
 * reply, plus the ordered EntityGenTie list that GenTieParse fills as it reads each evaluation
 * element.
 */
package com.zalrorix.portals_package3399.parse.gentie;

import com.zalrorix.framework.entity.BaseEntity;

import java.io.Serializable;
import java.util.Vector;

public class EntityGenTies extends BaseEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	private String page_num;

	/**
	 * Stays null when the reply has no closed evaluation_list element.
	 */
	private Vector<EntityGenTie> genTies;

	public String getPage_num() {
		return page_num;
	}

	public void setPage_num(String page_num) {
		this.page_num = page_num;
	}

	public String getPage_flag() {
		return page_flag;
	}

	public void setPage_flag(String page_flag) {
		this.page_flag = page_flag;
	}

	private String page_flag;
	public Vector<EntityGenTie> getGenTies() {
		return genTies;
	}

	public void setGenTies(Vector<EntityGenTie> genTies) {
		this.genTies = genTies;
	}

	
}
