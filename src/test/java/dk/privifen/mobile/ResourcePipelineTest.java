/*
 * Checks that resources compile into usable ids. One test inflates the launcher layout under
 * AppTheme and looks up a view through ResourceIds; the other compares every public field of
 * ResourceIds with the same-named field in R.id.
 */
package dk.privifen.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.vaimoo.privifen.R;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcePipelineTest {

    @Test
    public void launcherLayoutInflatesUnderTheAppThemeAndFindsItsViewByResourceId() {
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        View root = LayoutInflater.from(context).inflate(R.layout.activity_launcher, null);
        // Passes only if a view with that id exists and is a ProgressBar; a missing view gives
        // null and fails the instanceof.
        assertTrue(root.findViewById(ResourceIds.progress) instanceof ProgressBar);
    }

    @Test
    public void everyResourceIdKeepsItsNumberInR() throws Exception {
        int checked = 0;
        for (Field field : ResourceIds.class.getFields()) {
            // The field name is the assertion message, so a mismatch names the id; a ResourceIds
            // field with no R.id counterpart throws NoSuchFieldException.
            assertEquals(field.getName(), field.getInt(null), R.id.class.getField(field.getName()).getInt(null));
            checked++;
        }
        // The count pins the number of ids, so adding or removing a field in ResourceIds means
        // changing 676 here.
        assertEquals(676, checked);
    }
}
