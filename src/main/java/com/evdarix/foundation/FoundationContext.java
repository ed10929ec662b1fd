/*
 * Holds the app and user keys as bytes decoded from hex, keeps the Android context only weakly so
 * it can still be collected, and asks the native layer for a token built from both keys.
 */
package com.evdarix.foundation;

import android.content.Context;

import java.lang.ref.WeakReference;

public class FoundationContext {
  public final byte[] appKey;
  public final byte[] usrKey;
  public WeakReference<Context> contextRef;

  public FoundationContext(Context context, String app, String usr) {
    assert app.length() == 34;
    assert usr.length() == 32;

    this.contextRef = new WeakReference<Context>(context);
    this.appKey = HexBin.decode(app);
    this.usrKey = HexBin.decode(usr);
  }

  public byte[] getApp() {
    return this.appKey;
  }

  public Context getContext() {
    return contextRef.get();
  }

  public String getToken() {
    // The native call fills these 16 bytes, which come back as 32 uppercase hex characters.
    byte[] out_token = new byte[16];
    CLayer.mlu_get_token(out_token, this.appKey, this.usrKey);
    return HexBin.encode(out_token);
  }

  public byte[] getUsr() {
    return this.usrKey;
  }
}
