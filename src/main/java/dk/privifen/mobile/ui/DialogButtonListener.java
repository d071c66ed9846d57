/*
 * Declares the callbacks a dialog sends to its listener, each carrying the dialog's request code
 * so one listener can tell its dialogs apart. The first four defaults forward to the empty methods
 * of ChoiceDialogListenerDefaults and the other five are empty themselves, so an implementer
 * overrides only what it needs and any callback it skips does nothing. BaseDrawerActivity's
 * popups, for instance, override dismiss or positive and send the rest to those same empty
 * defaults.
 */
package dk.privifen.mobile.ui;

public interface DialogButtonListener {
    /**
     * Forwarding keeps these four defaults in one place: changing ChoiceDialogListenerDefaults
     * changes every listener that does not override them.
     */
    default void onDialogCancelled(int i) { ChoiceDialogListenerDefaults.onDialogCancelled(this, i); }

    default void onDialogDismissed(int i) { ChoiceDialogListenerDefaults.onDialogDismissed(this, i); }

    default void onNegativeButtonClicked(int i) { ChoiceDialogListenerDefaults.onNegativeButtonClicked(this, i); }

    default void onPositiveButtonClicked(int i) { ChoiceDialogListenerDefaults.onPositiveButtonClicked(this, i); }

    // Buttons some screens name on their own dialogs; InfoDialog reports only the four above.
    default void onNeutralButtonClicked(int i) { }

    default void onAlternative2ButtonClicked(int i) { }

    default void onDialogPositiveButtonClicked(int i) { }

    default void onDialogNegativeButtonClicked(int i) { }

    default void onDialogNeutralButtonClicked(int i) { }

    /** The default reactions under the name the screens call them by. */
    final class DefaultImpls {
        /**
         * Each static method here is empty and takes the listener as a parameter; the interface's
         * own defaults do not call any of them.
         */
        public static void onDialogCancelled(DialogButtonListener listener, int i) { }

        public static void onDialogDismissed(DialogButtonListener listener, int i) { }

        public static void onNegativeButtonClicked(DialogButtonListener listener, int i) { }

        public static void onPositiveButtonClicked(DialogButtonListener listener, int i) { }

        public static void onNeutralButtonClicked(DialogButtonListener listener, int i) { }

        public static void onAlternative2ButtonClicked(DialogButtonListener listener, int i) { }

        public static void onDialogPositiveButtonClicked(DialogButtonListener listener, int i) { }

        public static void onDialogNegativeButtonClicked(DialogButtonListener listener, int i) { }

        public static void onDialogNeutralButtonClicked(DialogButtonListener listener, int i) { }
    }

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

        /**
         * These default-prefixed variants are empty as well and are not called by the interface.
         */
        public static void defaultDialogCancelled(DialogButtonListener listener, int i) { }

        public static void defaultDialogDismissed(DialogButtonListener listener, int i) { }

        public static void defaultNegativeButtonClicked(DialogButtonListener listener, int i) { }

        public static void defaultPositiveButtonClicked(DialogButtonListener listener, int i) { }
    }
}
