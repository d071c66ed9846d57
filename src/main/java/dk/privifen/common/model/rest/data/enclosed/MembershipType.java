package dk.privifen.common.model.rest.data.enclosed;

import d.a.f.x.c_2;

public enum MembershipType {
    /**
     * Annotation text and value match for every constant; change both together.
     */
    @c_2("Discount")
    DISCOUNT("Discount"),
    @c_2("Student")
    STUDENT("Student");

    private final String type;

    private MembershipType(String type) {
        this.type = type;
    }

    public final String getType() {
        return this.type;
    }

}
