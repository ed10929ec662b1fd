/*
 * Streams the bytes of one content path through a native driver handle and reader handle obtained
 * in the constructor. Driver lookup and open run under one static lock shared by every instance,
 * while reads go straight to native code, where a read of zero bytes counts as end of stream.
 */
package com.evdarix.foundation;

import java.io.InputStream;

public class FoundationInputStream extends InputStream {
  public static final Object lock = new Object();

  public long deasDriverHandle;
  public long deasReaderHandle;
  public boolean closed = false;

  public FoundationInputStream(Product product, String contentPath, String pathDomainBlob, byte[] app, byte[] usr) {
    synchronized (lock) {
      deasDriverHandle = product.getOrCreateDriver(pathDomainBlob, app, usr);
      deasReaderHandle = CLayer.mlu_driver_open(deasDriverHandle, contentPath);
    }
  }

  @Override
  public synchronized void close() {
    if (closed) {
      return;
    }

    // The flag is set before the native calls, so a second close, including the one from finalize,
    // returns at once.
    closed = true;

    CLayer.mlu_driver_close(deasDriverHandle, deasReaderHandle);
    CLayer.mlu_purge_drivers_cache();
  }

  @Override
  public void finalize() throws Throwable {
    this.close();

    super.finalize();
  }

  @Override
  public int read() {
    byte[] buffer = new byte[1];

    long bytesRead = CLayer.mlu_driver_read(deasDriverHandle, deasReaderHandle, buffer, 1);

    // Masking maps the byte into 0..255, e.g. byte -1 becomes 255, so -1 is returned only when the
    // read yields no byte.
    return bytesRead == 1 ? (buffer[0] & 0xFF) : -1; // int != octet
  }

  @Override
  public int read(byte[] b) {
    long bytesRead = CLayer.mlu_driver_read(deasDriverHandle, deasReaderHandle, b, b.length);

    return bytesRead == 0 ? -1 : (int) bytesRead;  // !!! 0 Bytes return means end of stream
  }

  @Override
  public int read(byte[] b, int off, int len) {
    byte[] buffer = new byte[len];
    int bytesRead = (int) CLayer.mlu_driver_read(deasDriverHandle, deasReaderHandle, buffer, len);
    System.arraycopy(buffer, 0, b, off, len);
    return bytesRead == 0 ? -1 : bytesRead;  // !!! 0 Bytes return means end of stream
  }
}
