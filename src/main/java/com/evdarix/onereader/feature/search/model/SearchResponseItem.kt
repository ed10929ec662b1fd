/*
 * One search hit: its article and a list of highlight strings.
 */
package com.evdarix.onereader.feature.search.model

data class SearchResponseItem(val article: SearchResponseItemArticle, val highlights: List<String>)
