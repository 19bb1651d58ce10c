package com.zalrorix.ad.net.adshow;

import java.util.ArrayList;
import java.util.List;

/**
 * The ads of one reply (Model_ADList_Item), in the order given.
 */
public class Model_ADList {

	@SuppressWarnings("rawtypes")
	private List list = new ArrayList<Model_ADList_Item>();

	@SuppressWarnings("rawtypes")
	public List getList() {
		return list;
	}
}
