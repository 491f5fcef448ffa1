/*
 * Classifies variable groups by four fixed flags (local, global, user function block, editable)
 * and offers static filters that build unmodifiable lists of the groups carrying a given flag, in
 * declaration order. No constant is both local and global, and GLOBAL_LITERAL and the
 * underscore-prefixed groups have every flag false, so none of the filters return them.
 */
package net.pelmevia.wps.xmlladderapi.enums;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public enum EnumGroup {
    LOCAL(true, false, true, true),
    LOCAL_RETAIN(true, false, true, true),
    VAR_IN(false, false, true, true),
    VAR_OUT(false, false, true, true),
    VAR_IN_OUT(false, false, true, true),
    GLOBAL(false, true, false, true),
    GLOBAL_RETAIN(false, true, false, true),
    GLOBAL_SYSTEM(false, true, false, false),
    GLOBAL_PARAMETER(false, true, false, false),
    GLOBAL_IO(false, true, false, true),
    GLOBAL_NETWORK(false, true, false, true),
    CONSTANT(false, true, false, true),
    GLOBAL_LITERAL(false, false, false, false),
    _VX(false, false, false, false),
    _STACK(false, false, false, false),
    _INSTANCECTRL(false, false, false, false);

    private final boolean local;
    private final boolean global;
    private final boolean userfb;
    private final boolean editable;

    /**
     * Flags are positional in the order local, global, userfb, editable, so GLOBAL_SYSTEM(false,
     * true, false, false) is global but not editable.
     */
    private EnumGroup(boolean local, boolean global, boolean userfb, boolean editable) {
        this.local = local;
        this.global = global;
        this.userfb = userfb;
        this.editable = editable;
    }

    /**
     * Walks values() on each call and builds a fresh list, here the seven global groups from
     * GLOBAL through CONSTANT.
     */
    public static List<EnumGroup> getGlobals() {
        List<EnumGroup> list = new ArrayList<>();
        for (EnumGroup eg : EnumGroup.values()) {
            if (eg.global) {
                list.add(eg);
            }
        }
        return Collections.unmodifiableList(list);
    }

    public static List<EnumGroup> getLocals() {
        List<EnumGroup> list = new ArrayList<>();
        for (EnumGroup eg : EnumGroup.values()) {
            if (eg.local) {
                list.add(eg);
            }
        }
        return Collections.unmodifiableList(list);
    }

    public static List<EnumGroup> getUserFb() {
        List<EnumGroup> list = new ArrayList<>();
        for (EnumGroup eg : EnumGroup.values()) {
            if (eg.userfb) {
                list.add(eg);
            }
        }
        return Collections.unmodifiableList(list);
    }

    /**
     * Since no group sets both flags, the result is the two local groups followed by the seven
     * global ones, nine in all.
     */
    public static List<EnumGroup> getLocalsGlobals() {
        List<EnumGroup> list = new ArrayList<>();
        for (EnumGroup eg : EnumGroup.values()) {
            if (eg.local || eg.global) {
                list.add(eg);
            }
        }
        return Collections.unmodifiableList(list);
    }

    public boolean isGlobal() {
        return global;
    }

    public boolean isLocal() {
        return local;
    }

    public boolean isUserFb() {
        return userfb;
    }

    public boolean isEditable() {
        return editable;
    }

    enum EnumCategory {
        NONE, LOCAL, GLOBAL, USERFB
    }
}
