/*
 * Holds one slideshow image's caption, optional size and URL, and writes it to a Parcel so Android
 * can pass it between components.
 */
package com.evdarix.onereader.data.product

import android.os.Parcel
import android.os.Parcelable

data class SlideShowImage(
  var caption: String?, val width:Float?, val height:Float?,  var url:String?) : Parcelable{

  override fun describeContents(): Int {
    return 0
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(caption)
    // writeValue keeps a null width or height instead of failing.
    parcel.writeValue(width)
    parcel.writeValue(height)
    parcel.writeString(url)
  }

  companion object CREATOR : Parcelable.Creator<SlideShowImage> {
    override fun createFromParcel(parcel: Parcel): SlideShowImage {
      return SlideShowImage(parcel)
    }

    override fun newArray(size: Int): Array<SlideShowImage?> {
      return arrayOfNulls(size)
    }
  }

  /**
   * Reads fields in the same order writeToParcel wrote them; a value that is not a Float becomes
   * null.
   */
  constructor(parcel: Parcel) : this(
    parcel.readString(),
    parcel.readValue(Float::class.java.classLoader) as? Float,
    parcel.readValue(Float::class.java.classLoader) as? Float,
    parcel.readString() ) {

  }
}
