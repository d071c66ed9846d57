/*
 * Callback for a changed String value, with a tag object exposed by the implementer.
 */
package dk.privifen.mobile.ui.widget;

public interface TaggedStringListener {

    void onTagValueChanged(String value);

    Object getTag();
}
