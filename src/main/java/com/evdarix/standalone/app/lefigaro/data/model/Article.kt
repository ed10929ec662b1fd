/*
 * Holds one article's title, summary and page number.
 */
package com.evdarix.standalone.app.lefigaro.data.model

class Article(val title: String, val page: Int, val summary: String)
