/*
 * Builds read-only lists from varargs; the array is cloned first, so later writes to the caller's
 * array do not show through.
 */
package d.d.a.j;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class a {
    static {
        Charset.forName("UTF-8");
    }

    public static <T> List<T> a(T... items) {
        return Collections.unmodifiableList(Arrays.asList(items.clone()));
    }
}
