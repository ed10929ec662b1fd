/*
 * Creates FoundationContext objects and derives the app and user hex keys from plain identifiers
 * by hashing a salted id until enough characters exist, then truncating to 34 and 32, the lengths
 * FoundationContext asserts. It also shows a dialog that ends the calling activity.
 */
package com.evdarix.foundation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class Foundation {
  public static FoundationContext createContext(Context context) {
    return new FoundationContext(context, "0000000000000000000000000000000000", "00000000000000000000000000000000");
  }

  public static FoundationContext createContext(Context context, String app, String usr) {
    return new FoundationContext(context, app, usr);
  }

  /**
   * Both the button and a cancel finish the activity, so context must be an Activity or the cast
   * throws.
   */
  public static synchronized void errorMessage(final Context context) {
    new AlertDialog.Builder(context)
        .setMessage(
            "L\'application a d\u00e9tect\u00e9 un probl\u00e8me avec ce contenu. " +
                "Nous vous proposons de le supprimer et le t\u00e9l\u00e9charger de nouveau gratuitement. " +
                "Si le probl\u00e8me persiste, veuillez prendre contact avec votre service client."
        ).setPositiveButton("fermer", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int id) {
        ((Activity) context).finish();
      }
    })
        .setOnCancelListener(new DialogInterface.OnCancelListener() {
          @Override
          public void onCancel(DialogInterface dialog) {
            ((Activity) context).finish();
          }
        })
        .setCancelable(true)
        .show();
  }

  public static String toApp(String appid) {
    if (appid == null) {
      return null;
    }

    String md5 = "";
    // Each round salts the id with the length built so far; if each digest gives 32 characters,
    // round two is salted with 32 and the 64 characters are cut to 34.
    do {
      md5 += MD5.encode(appid + "APP$" + md5.length());
    } while (md5.length() < 34);

    md5 = md5.substring(0, 34);

    return md5;
  }

  public static String toUsr(String userid) {
    if (userid == null) {
      return null;
    }

    String md5 = "";
    do {
      md5 += MD5.encode(userid + "USR\u00a3" + md5.length());
    } while (md5.length() < 32);

    md5 = md5.substring(0, 32);

    return md5;
  }
}
