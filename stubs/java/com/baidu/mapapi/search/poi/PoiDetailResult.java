/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.poi.PoiDetailResult: the answer to a
 * place-detail search, which the app never makes.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
