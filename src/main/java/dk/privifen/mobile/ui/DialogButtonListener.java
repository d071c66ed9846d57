package dk.privifen.mobile.ui;

/**
 * Each callback receives the request code the dialog was built with, so one listener can tell
 * dialogs apart.
 */
public interface DialogButtonListener {
    void onDialogCancelled(int i);

    void onDialogDismissed(int i);

    void onNegativeButtonClicked(int i);

    void onPositiveButtonClicked(int i);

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
