/*
 * Walks every XML file in the layout resource folder and reads each one as UTF-8 text to decide
 * whether to skip it. It then maps the file name to the generated layout id by reflection and
 * inflates that layout. Failures are collected rather than thrown, so one run reports every broken
 * layout at once.
 */
package dk.privifen.mobile;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.vaimoo.privifen.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Inflates the app's own layouts (src/main/res/layout) under the app theme. Layouts that use one
 * of the app's classes (dk.privifen...) or a map fragment are skipped: those need the full
 * GobikeApp, and ActivitiesStartTest inflates them through their screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LayoutsInflateTest {

    @Test
    public void layoutsWithoutAppClassesInflate() throws Exception {
        // The themed context lets attribute references in the layouts resolve against AppTheme.
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(context);
        // The path is relative to the working directory, so the test must run from the module
        // folder; listFiles returns null when the folder is absent, and the next assertion turns
        // that into a failure.
        File[] files = new File("src/main/res/layout").listFiles();
        assertTrue("no layout folder", files != null && files.length > 0);
        List<String> failures = new ArrayList<>();
        int inflated = 0;
        for (File file : files) {
            String xml = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            // This is a plain text search, so a layout that mentions an app class tag or a
            // fragment tag anywhere is skipped, even inside an XML comment.
            if (xml.contains("<dk.privifen.") || xml.contains("<fragment")) {
                continue;
            }
            // For example, activity_launcher.xml becomes activity_launcher, the field name in
            // R.layout; getField throws, and the whole test fails, if a file has no matching
            // field.
            String name = file.getName().replace(".xml", "");
            int id = R.layout.class.getField(name).getInt(null);
            try {
                // A merge root has no view of its own, so it can only be inflated into a parent
                // with attachToRoot true; a throwaway FrameLayout serves as that parent.
                if (xml.contains("<merge")) {
                    inflater.inflate(id, new FrameLayout(context), true);
                } else {
                    inflater.inflate(id, null);
                }
                inflated++;
            } catch (RuntimeException e) {
                failures.add(name + ": " + e);
            }
        }
        if (!failures.isEmpty()) {
            fail("layouts that do not inflate: " + failures);
        }
        // Guards against the skip filter leaving almost nothing to test: at least ten layouts must
        // actually inflate.
        assertTrue("only " + inflated + " layouts inflated", inflated >= 10);
    }
}
