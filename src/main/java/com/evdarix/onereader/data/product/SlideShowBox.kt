/*
 * Describes a box holding slideshow images with optional title and description, passing its
 * position, size and type (SLIDESHOW by default) to Box.
 */
package com.evdarix.onereader.data.product

data class SlideShowBox(
  override val x: Float, override val y: Float, override val width: Float,
  override val height: Float,  override var type: BoxType = BoxType.SLIDESHOW,
  val imageList: List<SlideShowImage>,
  val title: String?,
  val description: String?
) : Box(x, y, width, height, type)
