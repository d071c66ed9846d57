/*
 * Puts server validation errors on form fields: bindLayout collects every TaggedStringListener
 * inside a layout, and showErrors passes each error's message to the field whose tag equals the
 * error's field name. showErrors matches nothing until bindLayout has run.
 */
package dk.privifen.mobile.ui;

import android.view.View;
import android.view.ViewGroup;

import dk.privifen.common.model.rest.response.enclosed.Error;
import dk.privifen.mobile.ui.widget.TaggedStringListener;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class FormErrorDisplay {
    private List<TaggedStringListener> fields = new ArrayList<>();

    /**
     * First match wins, so with duplicate tags later fields get no errors; a null tag matches a
     * null field name. Returns null when nothing matches.
     */
    private final TaggedStringListener findFieldByTag(String tag) {
        for (TaggedStringListener field : fields) {
            if (Intrinsics.areEqual(field.getTag(), (Object) tag)) {
                return field;
            }
        }
        return null;
    }

    // Recursively gathers the fields that can show an error inside the group.
    private final void collectFields(ViewGroup group) {
        int childCount = group.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = group.getChildAt(i);
            // A matching view is taken whole; its own children are not searched, even if it is a
            // ViewGroup.
            if (childAt instanceof TaggedStringListener) {
                fields.add((TaggedStringListener) childAt);
            } else if (childAt instanceof ViewGroup) {
                collectFields((ViewGroup) childAt);
            }
        }
    }

    public final void bindLayout(ViewGroup layout) {
        Intrinsics.checkParameterIsNotNull(layout, "layout");
        // Clearing first means rebinding replaces the old fields instead of adding duplicates.
        fields.clear();
        collectFields(layout);
    }

    /**
     * The name the pincode screens use for bindLayout.
     */
    public final void attachTo(ViewGroup layout) {
        bindLayout(layout);
    }

    public final void showErrors(List<Error> errors) {
        Intrinsics.checkParameterIsNotNull(errors, "errors");
        for (Error error : errors) {
            TaggedStringListener targetField = findFieldByTag(error.getFieldName());
            if (targetField != null) {
                targetField.onTagValueChanged(error.getMessage());
            }
        }
    }
}
