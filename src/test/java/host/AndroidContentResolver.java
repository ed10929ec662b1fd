package host;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;
import java.lang.reflect.Field;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * ContentResolver notifications as Android's ContentService delivers them: a change of a URI also reaches the
 * observers of the URIs below it (Robolectric only reaches the URI's own observers and those above it).
 */
@Implements(ContentResolver.class)
public class AndroidContentResolver extends ShadowContentResolver {
    @Implementation
    @Override
    protected void notifyChange(Uri uri, ContentObserver observer, int flags) {
        // Robolectric's own delivery first: the URI's observers and those above it. The loop below
        // adds the observers under it.
        super.notifyChange(uri, observer, flags);
        try {
            // Robolectric's private static observer list, read by reflection; if that field is
            // renamed, this ends in IllegalStateException.
            Field observers = ShadowContentResolver.class.getDeclaredField("contentObservers");
            observers.setAccessible(true);
            for (Object entry : (List<?>) observers.get(null)) {
                Uri at = (Uri) get(entry, "uri");
                ContentObserver to = (ContentObserver) get(entry, "observer");
                // Same authority and strictly below: a change of /issues reaches /issues/3 but not
                // /issues3, and /issues itself was served by super.
                if (to != observer && uri.getAuthority().equals(at.getAuthority()) && at.getPath().startsWith(uri.getPath() + "/")) {
                    // The observer gets its own registered URI, not the changed one.
                    to.dispatchChange(false, at);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object get(Object entry, String name) throws ReflectiveOperationException {
        Field field = entry.getClass().getField(name);
        field.setAccessible(true);
        return field.get(entry);
    }
}
