/*
 * Fixes the view-creation order for subclasses. It sets context from the host activity, then calls
 * initData, then initViews to build the root view, then initWidgetActions, so each step can rely
 * on the ones before it.
 */
package com.zalrorix.portals_package3399.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseMenhuFragment extends BaseFragment {
	protected Context context;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		initData();
		View rootView = initViews(inflater, container, savedInstanceState);
		initWidgetActions();
		return rootView;
	}
}
