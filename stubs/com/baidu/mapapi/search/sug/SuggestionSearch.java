/*
 * Plain stand-in for the search SDK's suggestion search; the app only registers its listener and
 * destroys the search.
 */
package com.baidu.mapapi.search.sug;

public class SuggestionSearch {
	private OnGetSuggestionResultListener listener;

	public static SuggestionSearch newInstance() {
		return new SuggestionSearch();
	}

	public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
		this.listener = listener;
	}

	public void destroy() {
		listener = null;
	}
}
