/*
 * Issue category that can be passed between Android components as a Parcelable. The companion's
 * from copies the REST-layer IssueCategory of the same name into this class, and writeToParcel and
 * Creator.createFromParcel carry the same seven fields in one fixed order.
 */
package dk.privifen.mobile.model;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class IssueCategory implements Parcelable {
    private final int issueCategoryId;
    private final String description;
    private final boolean isDeleted;
    private final boolean isInternalIssue;
    private final String issueType;
    private final String name;
    private final String severity;

    public static final Companion Companion = new Companion(null);
    public static final Parcelable.Creator CREATOR = new IssueCategory.Creator();


    /**
     * Only name is checked for null; description, severity and issueType may be null, and
     * Parcel.writeString and readString carry null through.
     */
    public IssueCategory(int issueCategoryId, String name, String description, String severity, String issueType, boolean isInternalIssue, boolean isDeleted) {
        Intrinsics.checkParameterIsNotNull(name, "name");

        this.issueCategoryId = issueCategoryId;
        this.name = name;
        this.description = description;
        this.severity = severity;
        this.issueType = issueType;
        this.isInternalIssue = isInternalIssue;
        this.isDeleted = isDeleted;
    }


    public final String getDescription() {
        return this.description;
    }

    public final int getIssueCategoryId() {
        return this.issueCategoryId;
    }

    public final String getIssueType() {
        return this.issueType;
    }

    public final String getName() {
        return this.name;
    }

    public final String getSeverity() {
        return this.severity;
    }

    public final boolean isDeleted() {
        return this.isDeleted;
    }

    public final boolean isInternalIssue() {
        return this.isInternalIssue;
    }


    public int describeContents() {
        return 0;
    }

    /**
     * The field order here is the wire format and must stay in step with createFromParcel; the
     * booleans are written as the ints 1 or 0 and read back as non-zero meaning true.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");

        parcel.writeInt(this.issueCategoryId);
        parcel.writeString(this.name);
        parcel.writeString(this.description);
        parcel.writeString(this.severity);
        parcel.writeString(this.issueType);
        parcel.writeInt(this.isInternalIssue ? 1 : 0);
        parcel.writeInt(this.isDeleted ? 1 : 0);
    }

    public static final class Creator implements Parcelable.Creator {
        @Override
        public final Object createFromParcel(Parcel in) {
            Intrinsics.checkParameterIsNotNull(in, "in");

            // Java evaluates the arguments left to right, so each read consumes the parcel in the
            // order writeToParcel wrote it: id, name, description, severity, issueType, then the
            // two flags.
            return new IssueCategory(in.readInt(), in.readString(), in.readString(), in.readString(),
                    in.readString(), in.readInt() != 0, in.readInt() != 0);
        }

        @Override
        public final Object[] newArray(int size) {
            return new IssueCategory[size];
        }
    }

     public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * The REST class is written with its full name because it shares the simple name
         * IssueCategory with this class; a null name in it fails the constructor check.
         */
        public final IssueCategory from(dk.privifen.common.model.rest.data.enclosed.IssueCategory issueCategory) {
            Intrinsics.checkParameterIsNotNull(issueCategory, "category");

            return new IssueCategory(issueCategory.getIssueCategoryId(), issueCategory.getName(),
                    issueCategory.getDescription(), issueCategory.getSeverity(), issueCategory.getIssueType(),
                    issueCategory.isInternalIssue(), issueCategory.isDeleted());
        }
    }

}
