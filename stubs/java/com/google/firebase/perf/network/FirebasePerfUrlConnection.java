// Stand-in for Firebase Performance Monitoring's URL connection instrumentation (firebase-perf is not served):
// it hands the connection back unmeasured.
package com.google.firebase.perf.network;

public class FirebasePerfUrlConnection {
  public static Object instrument(Object connection) {
    return connection;
  }
}
