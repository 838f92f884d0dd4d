/*
 * Small working replacement for the search SDK's place search service, over the places listed in
 * stubs/places.tsv (name, city, latitude, longitude). Answers reach the listener on the main
 * thread.
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PoiSearch {
	private OnGetPoiSearchResultListener listener;
	private final List<PoiInfo> places = new ArrayList<PoiInfo>();

	private PoiSearch() {
		try (BufferedReader r = new BufferedReader(new InputStreamReader(
				PoiSearch.class.getResourceAsStream("/places.tsv"), StandardCharsets.UTF_8))) {
			for (String line; (line = r.readLine()) != null;) {
				if (line.startsWith("#")) {
					continue;
				}
				String[] f = line.split("\t");
				PoiInfo p = new PoiInfo();
				p.uid = String.valueOf(places.size());
				p.name = f[0];
				p.city = f[1];
				p.location = new LatLng(Double.parseDouble(f[2]), Double.parseDouble(f[3]));
				places.add(p);
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	/**
	 * pageNum is ignored, so every match in the city comes back in one result, where the SDK
	 * splits the matches into pages.
	 */
	public boolean searchInCity(PoiCitySearchOption option) {
		final PoiResult result = new PoiResult();
		Map<String, CityInfo> others = new LinkedHashMap<String, CityInfo>();
		for (PoiInfo p : places) {
			if (!p.name.contains(option.keyword)) {
				continue;
			}
			if (p.city.equals(option.city)) {
				result.pois.add(p);
			} else {
				CityInfo c = others.get(p.city);
				if (c == null) {
					c = new CityInfo();
					c.city = p.city;
					others.put(p.city, c);
				}
				c.num++;
			}
		}
		if (result.pois.isEmpty()) {
			result.cities.addAll(others.values());
			result.error = others.isEmpty() ? SearchResult.ERRORNO.RESULT_NOT_FOUND : SearchResult.ERRORNO.AMBIGUOUS_KEYWORD;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onGetPoiResult(result);
				}
			}
		});
		return true;
	}

	public boolean searchPoiDetail(PoiDetailSearchOption option) {
		final PoiDetailResult result = new PoiDetailResult();
		result.poi = places.get(Integer.parseInt(option.uid));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onGetPoiDetailResult(result);
				}
			}
		});
		return true;
	}

	/** Frees the search: answers still on their way reach no listener. */
	public void destroy() {
		listener = null;
	}
}
