package dk.privifen.common.model.rest.data.enclosed;

import d.a.f.x.c_2;

public enum Gender {
    /**
     * Annotation text and value match for every constant; change both together.
     */
    @c_2("Male")
    MALE("Male"),
    @c_2("Female")
    FEMALE("Female"),
    @c_2("Other")
    OTHER("Other");

    private final String value;

    private Gender(String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }
}
