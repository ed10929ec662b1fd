/*
 * Holds a page's number and aspect ratio, with mutable width and height.
 */
package com.evdarix.onereader.data.product

data class Page(val number: Int, val ratio: Float, var width:Float, var height:Float )
