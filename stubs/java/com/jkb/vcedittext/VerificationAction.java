// Stand-in for com.jkb.vcedittext.VerificationAction of the VercodeEditText widget, which is not
// served (see README, "Stand-ins").
package com.jkb.vcedittext;

public interface VerificationAction {
    interface OnVerificationCodeChangedListener {
        /** Any change of the text, with the arguments of TextWatcher.onTextChanged. */
        void onVerCodeChanged(CharSequence s, int start, int before, int count);

        /** The text has reached the code's length. */
        void onInputCompleted(CharSequence s);
    }
}
