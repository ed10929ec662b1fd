/*
 * Bundles a title, optional subtitle and logo, page direction, pages and an articles flag.
 */
package com.evdarix.onereader.data.product

data class Product(
  val title: String,
  val subtitle: String?,
  val direction: PageDirection,
  val logoImage:String? = null,
  val pages: List<Page>,
  val hasArticles:Boolean = true
)
