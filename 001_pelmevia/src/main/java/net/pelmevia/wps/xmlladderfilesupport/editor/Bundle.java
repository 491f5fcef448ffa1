/*
 * Each static method returns the localized text for one resource key in this package.
 * NbBundle.getMessage with Bundle.class looks the key up in the Bundle properties that sit beside
 * the class, so every key named here must exist there. Keys are looked up on each call and are not
 * cached by this class.
 */
package net.pelmevia.wps.xmlladderfilesupport.editor;

/**
 * Package-private holder of message accessors, used by the editor classes in this package only.
 */
class Bundle {
    
    /**
     * Private so the class serves purely as a namespace of static lookups and is never
     * instantiated.
     */
    private Bundle() {
    }

    /**
     * Returns the message under CAME_READ_FAIL; like every accessor here, a key absent from the
     * properties makes NbBundle throw MissingResourceException instead of returning null.
     */
    static String CAME_READ_FAIL() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "CAME_READ_FAIL");
    }

    /**
     * The CTL_ accessors below follow one pattern: the method name is the key verbatim, so
     * renaming a method without renaming its key breaks the lookup.
     */
    static String CTL_MoveRungDown() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "CTL_MoveRungDown");
    }

    static String CTL_MoveRungUp() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "CTL_MoveRungUp");
    }

    static String CTL_SelectNextRung() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "CTL_SelectNextRung");
    }

    static String CTL_SelectPreviousRung() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "CTL_SelectPreviousRung");
    }

    static String CTL_changeElement() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "CTL_changeElement");
    }

    static String CTL_createNewRung() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "CTL_createNewRung");
    }

    static String CTL_deleteElement() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "CTL_deleteElement");
    }

    static String CTL_deleteRung() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "CTL_deleteRung");
    }

    static String CTL_disableFocus() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "CTL_disableFocus");
    }

    static String CTL_editArguments() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "CTL_editArguments");
    }

    static String CTL_editRungTitle() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "CTL_editRungTitle");
    }

    static String CTL_enableCurrentRung() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "CTL_enableCurrentRung");
    }

    static String CTL_insertCoil() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "CTL_insertCoil");
    }

    static String CTL_insertContact() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "CTL_insertContact");
    }

    static String CTL_insertFunctionBlock() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "CTL_insertFunctionBlock");
    }

    static String CTL_newRungAbove() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "CTL_newRungAbove");
    }

    static String CTL_newRungBelow() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "CTL_newRungBelow");
    }

    static String CTL_renameVariable() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "CTL_renameVariable");
    }

    static String CTL_searchFunctionBlock() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "CTL_searchFunctionBlock");
    }

    static String CTL_searchVariable() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "CTL_searchVariable");
    }

    static String CTL_selectAllElements() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "CTL_selectAllElements");
    }

    static String CTL_selectGroup() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "CTL_selectGroup");
    }

    static String CTL_zoomIn() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "CTL_zoomIn");
    }

    static String CTL_zoomOut() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "CTL_zoomOut");
    }

    /**
     * The key contains dots, which a Java method name cannot hold, so the method spells them as
     * underscores while the string passed on keeps the dotted form.
     */
    static String RungCanvas_verifyHotDownload_warning() {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "RungCanvas.verifyHotDownload.warning");
    }

    /**
     * Passes vector as the message's single argument; NbBundle formats it into the text's first
     * placeholder, so the properties entry must use that placeholder for the value to appear.
     */
    static String SIZE_FAIL(Object vector) {
        return org.openide.util.NbBundle.getMessage(Bundle.class, "SIZE_FAIL", vector);
    }
}
