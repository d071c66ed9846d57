/*
 * Shows one image file full screen and closes when the close view is tapped. onCreate sets the
 * content view before readImagePath and showImage run, since showImage looks up the image view.
 * The path comes from the "image_path" extra, and the file is decoded straight from disk into a
 * bitmap.
 */
package dk.privifen.mobile.feature.report;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.vaimoo.privifen.R;

import dk.privifen.mobile.ResourceIds;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class GalleryActivity extends androidx.appcompat.app.AppCompatActivity {
    private String imagePath;

    private final void readImagePath() {
        if (this.getIntent() != null) {
            // getStringExtra gives null when the extra is missing, and the check then throws, so
            // the activity needs the extra. If getIntent is null, the field stays null and
            // showImage throws instead.
            String extra = this.getIntent().getStringExtra("image_path");
            Intrinsics.checkExpressionValueIsNotNull(extra, "intent.getStringExtra(EXTRA_IMAGE_PATH)");
            this.imagePath = extra;
        }
    }

    private final void showImage() {
        String location = this.imagePath;
        if (location == null) {
            // Reached only when readImagePath did not store a path, and it throws.
            Intrinsics.throwUninitializedPropertyAccessException("imagePath");
            throw null;
        } else {
            // decodeFile returns null for an unreadable or non-image file, and
            // setImageBitmap(null) leaves the view empty.
            Bitmap myBitmap = BitmapFactory.decodeFile(location);
            ((ImageView) this.findCachedView(ResourceIds.image)).setImageBitmap(myBitmap);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_gallery);
        this.readImagePath();
        this.showImage();
        ((ImageView) this.findCachedView(ResourceIds.close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Only finishes the activity; no result is set for the caller.
                GalleryActivity.this.finish();
            }
        });
    }

    private HashMap viewCache;

    /**
     * Caches each lookup by id. A null result is stored but still looks missing, so it is looked
     * up again on the next call.
     */
    public View findCachedView(int id) {
        if (viewCache == null) viewCache = new HashMap();

        View result = (View) viewCache.get(id);
        if (result == null) {
            result = findViewById(id);
            viewCache.put(id, result);
        }

        return result;
    }

    public static final class GalleryActivityCompanion {
        private GalleryActivityCompanion() {
        }

        public GalleryActivityCompanion(DefaultConstructorMarker defaultParam) {
            this();
        }
    }


    static {
        new GalleryActivityCompanion((DefaultConstructorMarker) null);
    }
}
