package com.evdarix.foundation;

import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.UUID;

/**
 * Describes one item listed in a ContentManifest, located at the manifest path plus href, with
 * reader and title metadata. Encrypted content is read through FoundationInputStream, which is
 * given a key path chosen from keyBlobPath, set by setBlob, or else from keyFileName inside the
 * manifest directory. Callers typically check needsBlob, or use setBlobIfNeeded, before opening
 * encrypted streams so that a key is available. The native driver handle is created once and
 * cached per instance.
 */
public class Product {
  public String keyFileName;
  public String keyBlobPath;
  public FoundationContext context;
  public ContentManifest manifest;
  public String href;
  public Uri uri;
  public String readerName;
  public String readerVersion;
  public String contentType;
  public String title;
  public String subTitle;
  public boolean encrypted;
  /**
   * -1 marks that no native driver has been created yet.
   */
  public long driverHandle = -1;

  public Product(
      ContentManifest manifest,
      String href,
      String readerName,
      String readerVersion,
      String contentType,
      Boolean encrypted,
      String keyFileName,
      FoundationContext context,
      String title,
      String subTitle
  ) {
    this.manifest = manifest;
    this.href = href;
    this.uri = Uri.withAppendedPath(manifest.getPath(), this.href);
    this.readerName = readerName;
    this.readerVersion = readerVersion;
    this.contentType = contentType;
    this.encrypted = encrypted;
    this.keyFileName = keyFileName;
    this.keyBlobPath = null;
    this.context = context;
    this.title = title;
    this.subTitle = subTitle;
  }

  /**
   * Only the first call passes its arguments to the native layer; later calls return the cached
   * handle and ignore new arguments.
   */
  public long getOrCreateDriver(String pathDomainBlob, byte[] app, byte[] usr) {
    if (driverHandle == -1) {
      driverHandle = CLayer.mlu_get_or_create_driver(pathDomainBlob, app, usr);
    }

    return driverHandle;
  }

  public String getContentType() {
    return this.contentType;
  }

  public String getHref() {
    return this.href;
  }

  public ContentManifest getManifest() {
    return this.manifest;
  }

  public Uri getPath() {
    return this.uri;
  }

  public String getPath(String s) {
    // For uri path "/data/m/book" and s "ch1.html" this gives "/data/m/book/ch1.html".
    return this.getUri().getPath() + "/" + s;
  }

  public String getReaderName() {
    return this.readerName;
  }

  public String getReaderVersion() {
    return this.readerVersion;
  }

  public String getSubTitle() {
    return this.subTitle;
  }

  public String getTitle() {
    return this.title;
  }

  public Uri getUri() {
    return this.uri;
  }

  public boolean isEncrypted() {
    return this.encrypted;
  }

  /**
   * Returns null, after logging, if building the stream throws.
   */
  public InputStream openEncryptedInputStream(String path) {
    InputStream result = null;

    try {
      String content = this.uri.getPath() + "/" + path;
      String domain = null;

      // A copied blob takes precedence over the manifest key file; if both are null the domain
      // stays null.
      if (this.keyBlobPath != null) {
        domain = this.keyBlobPath;
      } else if (this.keyFileName != null) {
        domain = this.manifest.getPath().getPath() + "/" + this.keyFileName;
      }

      byte[] app = this.context.getApp();
      byte[] usr = this.context.getUsr();

      result = new FoundationInputStream(this, content, domain, app, usr);
    } catch (Exception e) {
      Log.e("MLFoundation", e.toString(), e);
    }

    return result;
  }

  /**
   * Decodes the whole file as UTF-8. Yields "" when no stream could be opened or reading fails,
   * and null only if an exception escapes the outer block.
   */
  public String getStringFromEncryptedFile(String path) {
    try {
      InputStream lStream = this.openEncryptedInputStream(path);

      if (lStream == null) {
        return "";
      } else {
        try {
          String lStr = null;
          try {
            Writer writer = new StringWriter();
            char[] buffer = new char[1024];
            Reader reader = new InputStreamReader(lStream, "UTF-8");
            int n;
            while ((n = reader.read(buffer)) != -1) {
              writer.write(buffer, 0, n);
            }

            lStr = writer.toString();
          } finally {
            lStream.close();
          }

          return lStr;
        } catch (Exception e) {
          Log.e("MLFoundation", e.toString(), e);
        }

        return "";
      }
    } catch (Exception e) {
      Log.e("MLFoundation", e.toString(), e);
    }

    return null;
  }

  public boolean needsBlob() {
    // True only for encrypted content with no usable key file: e.g. keyFileName "k.key" under
    // manifest path "/data/m" is satisfied only if "/data/m/k.key" exists.
    return (this.encrypted && (this.keyFileName == null || new File(this.manifest.getPath().getPath() + "/" + this.keyFileName).exists() == false));
  }

  public void setBlob(String blobFile) {
    // A random UUID in the name keeps copies from different calls from overwriting each other in
    // the manifest directory.
    final String newBlobFile = this.manifest.getPath().getPath() + "/tmpkey" + UUID.randomUUID().toString() + ".blob";
    try {
      Log.w("MLStandaloneApp", "COPY KEY FROM " + blobFile + " TO " + newBlobFile);

      final File source = new File(blobFile);
      final File dest = new File(newBlobFile);

      final InputStream in = new FileInputStream(source);
      final OutputStream out = new FileOutputStream(dest);

      final byte[] buf = new byte[1024];
      int len;
      // read returns -1 at end of file, ending the loop.
      while ((len = in.read(buf)) > 0) {
        out.write(buf, 0, len);
      }

      in.close();
      out.close();

      this.keyBlobPath = newBlobFile;
    } catch (Throwable e) {
      Log.e("MLFoundation", "Error when copying temporary key.");
      // If the copy fails, the source file itself is used as the key path.
      this.keyBlobPath = blobFile;
    }
  }

  public void setBlobIfNeeded(String blobFile) {
    if (this.needsBlob()) {
      this.setBlob(blobFile);
    }
  }

  /**
   * Key files and blobs follow the same copy path.
   */
  public void setKey(String keyFile) {
    this.setBlob(keyFile);
  }

  public void setKeyIfNeeded(String keyFile) {
    this.setBlobIfNeeded(keyFile);
  }
}
