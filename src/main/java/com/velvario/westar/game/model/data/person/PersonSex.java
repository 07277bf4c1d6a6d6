package com.velvario.westar.game.model.data.person;

/**
 * A person's sex. The constants are declared in value order, so ordinal() equals value().
 */
public enum PersonSex {
    PersonSex_All(0),
    PersonSex_Boy(1),
    PersonSex_Girl(2);

    private final int value;

    PersonSex(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    /**
     * The sex with this wire value; an unknown value gives PersonSex_All.
     */
    public static PersonSex fromValue(int value) {
        for (PersonSex sex : values()) {
            if (sex.value == value) {
                return sex;
            }
        }
        return PersonSex_All;
    }
}
