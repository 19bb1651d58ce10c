package com.zalrorix.framework.multi;

/** One job of a MultiNetConnection: run on its worker thread, it leaves its result under its tag. */
public abstract class NetTask {

	/**
	 * Set by the subclass; read result only after doTask returned true.
	 */
	protected Object tag;
	protected Object result;

	public Object getTag() {
		return tag;
	}

	public Object getResult() {
		return result;
	}

	/** Does the job; false when it failed. */
	protected abstract boolean doTask();
}
