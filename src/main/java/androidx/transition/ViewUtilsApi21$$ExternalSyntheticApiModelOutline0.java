/*
 * Static helpers that each build one Android platform object (a tracing configuration builder, a
 * web message with its ports, or a job content-trigger URI) by passing their arguments straight to
 * its constructor; two no-argument methods do nothing.
 */
package androidx.transition;

import android.app.job.JobInfo;
import android.net.Uri;
import android.webkit.TracingConfig;
import android.webkit.WebMessage;
import android.webkit.WebMessagePort;

public final /* synthetic */ class ViewUtilsApi21$$ExternalSyntheticApiModelOutline0 {
    /**
     * Empty body, so calling this or the next method has no effect.
     */
    public static /* synthetic */ void m_4() {
    }

    public static /* synthetic */ void m$1() {
    }

    public static /* synthetic */ TracingConfig.Builder m() {
        return new TracingConfig.Builder();
    }

    public static /* synthetic */ WebMessage m(String str, WebMessagePort[] webMessagePortArr) {
        return new WebMessage(str, webMessagePortArr);
    }

    /**
     * The int goes through unchanged as the trigger's flags value, with no check here.
     */
    public static /* synthetic */ JobInfo.TriggerContentUri m(Uri uri, int i) {
        return new JobInfo.TriggerContentUri(uri, i);
    }
}
