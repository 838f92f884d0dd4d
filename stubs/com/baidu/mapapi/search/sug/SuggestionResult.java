/* Stand-in for the search SDK's SuggestionResult; the app asks for no suggestions. */
package com.baidu.mapapi.search.sug;

public class SuggestionResult {
}
