package one.widebox.dsejims2.enums;

/**
 * Y or N
 */

public enum YesOrNo {

    /**
     * Only two states exist, so code that switches on this enum never sees a third value.
     */
    Y,N;
}
