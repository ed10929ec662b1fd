package com.evdarix.foundation;

import android.net.Uri;

import java.io.File;

public class Release {
  public final Uri uri;
  public final ContentManifest manifest;


  public Release(FoundationContext context, File uri) {
    this.uri = Uri.parse("file://" + uri.getAbsolutePath());
    this.manifest = new ContentManifest(context, this.uri);
  }

  public Release(FoundationContext context, Uri uri) {
    this.uri = uri;
    this.manifest = new ContentManifest(context, this.uri);
  }

  public Release(FoundationContext context, String uri) {
    this.uri = Uri.parse("file://" + uri);
    this.manifest = new ContentManifest(context, this.uri);
  }

  /**
   * Checks only that manifest.xml exists, not that it parses.
   */
  static public boolean checkIfValid(Uri path) {
    return new File(path.getPath() + "/manifest.xml").exists();
  }

  public String getContentType() {
    // Uses the first product only; a manifest with no products makes this index throw.
    return this.getManifest().getProducts()[0].getContentType();
  }

  public ContentManifest getManifest() {
    return this.manifest;
  }

  public Uri getPath() {
    return this.uri;
  }
}
