package com.zalrorix.portals_package3399.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A fragment built in three steps: its data, its views, then their actions.
 */
public abstract class BaseFragment extends Fragment {

	/** A name for this fragment instance: its toString(). */
	protected String TAG = toString();

	/**
	 * Called first, so the views made in initViews can be filled from data already loaded.
	 */
	protected abstract void initData();

	protected abstract View initViews(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	/**
	 * The last step: it attaches actions to the views that initViews created.
	 */
	protected abstract void initWidgetActions();
}
