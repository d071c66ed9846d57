package dk.privifen.mobile.ui;

/**
 * Each callback receives the request code the dialog was built with, so one listener can tell
 * dialogs apart.
 */
public interface DialogButtonListener {
    default void onDialogCancelled(int i) { ChoiceDialogListenerDefaults.onDialogCancelled(this, i); }

    default void onDialogDismissed(int i) { ChoiceDialogListenerDefaults.onDialogDismissed(this, i); }

    default void onNegativeButtonClicked(int i) { ChoiceDialogListenerDefaults.onNegativeButtonClicked(this, i); }

    default void onPositiveButtonClicked(int i) { ChoiceDialogListenerDefaults.onPositiveButtonClicked(this, i); }

    // Default, empty reactions to the dialog callbacks.
    final class ChoiceDialogListenerDefaults {
        public static void onDialogDismissed(DialogButtonListener dialogButtonListener, int i) {
        }

        public static void onNegativeButtonClicked(DialogButtonListener dialogButtonListener, int i) {
        }

        public static void onDialogCancelled(DialogButtonListener dialogButtonListener, int i) {
        }

        public static void onPositiveButtonClicked(DialogButtonListener dialogButtonListener, int i) {
        }
    }
}
