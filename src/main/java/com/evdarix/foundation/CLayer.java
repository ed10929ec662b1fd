/*
 * Binds Java to the native library mlclayer, loaded once when the class initializes; drivers and
 * open readers cross the boundary as long handles, data and keys as byte arrays.
 */
package com.evdarix.foundation;

public class CLayer {
  static {
    System.loadLibrary("mlclayer");
  }

  public static native long mlu_get_or_create_driver(String filename, byte[] app, byte[] usr);

  public static native long mlu_driver_open(long driver, String relative_path);

  public static native long mlu_driver_read(long driver, long fd, byte[] buffer, long count);

  public static native void mlu_driver_close(long driver, long fd);

  public static native void mlu_get_token(byte[] out_token, byte[] app, byte[] usr);

  public static native void mlu_purge_drivers_cache();
}
