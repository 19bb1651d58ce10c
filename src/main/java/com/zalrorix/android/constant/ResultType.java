package com.zalrorix.android.constant;

/** What a request's reply body is expected to be. */
public enum ResultType {
	JSON
}
