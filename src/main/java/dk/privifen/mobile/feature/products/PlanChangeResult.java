/*
 * Result type for a plan change with four cases: three stateless singletons for in progress,
 * aborted and dismissed, and a success that carries a message. The singletons keep the default
 * identity-based equals, so each is compared by reference to its INSTANCE. The success case
 * instead compares by its message. Each case reaches the private base constructor through the
 * marker constructor, passing null.
 */
package dk.privifen.mobile.feature.products;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class PlanChangeResult {
    private PlanChangeResult() {
    }

    /**
     * The marker argument is ignored; this constructor only delegates to the private no-argument
     * one.
     */
    public PlanChangeResult(DefaultConstructorMarker marker) {
        this();
    }

    public static final class ChangePlanInProgress extends PlanChangeResult {
        /**
         * One shared instance, created in the static block; callers compare against it by
         * reference.
         */
        public static final ChangePlanInProgress INSTANCE;

        private ChangePlanInProgress() {
            super((DefaultConstructorMarker)null);
        }

        static {
            ChangePlanInProgress instance = new ChangePlanInProgress();
            INSTANCE = instance;
        }
    }

    public static final class ChangePlanAborted extends PlanChangeResult {
        /**
         * Same single-instance pattern as ChangePlanInProgress.
         */
        public static final ChangePlanAborted INSTANCE;

        private ChangePlanAborted() {
            super((DefaultConstructorMarker)null);
        }

        static {
            ChangePlanAborted instance = new ChangePlanAborted();
            INSTANCE = instance;
        }
    }

    public static final class ChangePlanDismissed extends PlanChangeResult {
        /**
         * Same single-instance pattern as ChangePlanInProgress.
         */
        public static final ChangePlanDismissed INSTANCE;

        private ChangePlanDismissed() {
            super((DefaultConstructorMarker)null);
        }

        static {
            ChangePlanDismissed instance = new ChangePlanDismissed();
            INSTANCE = instance;
        }
    }

    public static final class ChangePlanSuccess extends PlanChangeResult {
        private final String message;

        public final String getMessage() {
            return this.message;
        }

        /**
         * A null message throws through the Kotlin parameter check, so the field holds a non-null
         * value after construction.
         */
        public ChangePlanSuccess(String message) {
            super((DefaultConstructorMarker)null);
            Intrinsics.checkParameterIsNotNull(message, "message");
            this.message = message;
        }

        @Override
        public String toString() {
            return "ChangePlanSuccess(message=" + this.message + ")";
        }

        @Override
        public int hashCode() {
            String text = this.message;
            return text != null ? text.hashCode() : 0;
        }

        @Override
        public boolean equals(Object other) {
            // Equal when it is the same object, or another success with an equal message. Two
            // successes built from the same text are equal even though they are distinct
            // instances.
            if (this != other) {
                if (other instanceof ChangePlanSuccess) {
                    ChangePlanSuccess success = (ChangePlanSuccess) other;
                    if (Intrinsics.areEqual((Object) this.message, (Object) success.message)) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }
    }
}
