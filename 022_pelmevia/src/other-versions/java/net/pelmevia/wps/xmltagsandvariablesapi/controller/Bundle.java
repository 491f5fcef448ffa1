/*
 * Gives typed accessors for localized messages used by the variable rename and edit controllers.
 * Each accessor reads one key from this package's NetBeans resource bundle.
 */
package net.pelmevia.wps.xmltagsandvariablesapi.controller;

import org.openide.util.NbBundle;

/**
 * Package-private and not instantiable, since the private constructor leaves only the static
 * accessors.
 */
class Bundle {

    static String RenameVariableController_message() {
        // NbBundle.getMessage resolves the key in the Bundle.properties of this class's package
        // and throws MissingResourceException if the key is absent.
        return NbBundle.getMessage(Bundle.class, "RenameVariableController.message");
    }

    static String VariablesEditController_verifyValidity_address1() {
        return NbBundle.getMessage(Bundle.class, "VariablesEditController.verifyValidity.address1");
    }

    static String VariablesEditController_verifyValidity_address2() {
        return NbBundle.getMessage(Bundle.class, "VariablesEditController.verifyValidity.address2");
    }

    static String VariablesEditController_verifyValidity_address3(Object minimum_group_range, Object maximum_group_range) {
        // The two arguments fill the message's {0} and {1} placeholders in order, formatted by
        // MessageFormat.
        return NbBundle.getMessage(Bundle.class, "VariablesEditController.verifyValidity.address3", minimum_group_range, maximum_group_range);
    }

    static String VariablesEditController_verifyValidity_address4(Object datatype_byte_size) {
        // The byte size fills the single {0} placeholder of the address4 message.
        return NbBundle.getMessage(Bundle.class, "VariablesEditController.verifyValidity.address4", datatype_byte_size);
    }

    static String VariablesEditController_verifyValidity_bit(Object minimum_bit, Object maximum_bit) {
        // The minimum and maximum bit fill {0} and {1}; nothing here checks that the minimum is
        // below the maximum.
        return NbBundle.getMessage(Bundle.class, "VariablesEditController.verifyValidity.bit", minimum_bit, maximum_bit);
    }

    static String VariablesEditController_verifyValidity_conflictsWithGlobal() {
        return NbBundle.getMessage(Bundle.class, "VariablesEditController.verifyValidity.conflictsWithGlobal");
    }

    static String VariablesEditController_verifyValidity_duplicated() {
        return NbBundle.getMessage(Bundle.class, "VariablesEditController.verifyValidity.duplicated");
    }

    static String VariablesEditController_verifyValidity_hotDownload() {
        return NbBundle.getMessage(Bundle.class, "VariablesEditController.verifyValidity.hotDownload");
    }

    static String VariablesEditController_verifyValidity_initialValue() {
        return NbBundle.getMessage(Bundle.class, "VariablesEditController.verifyValidity.initialValue");
    }

    static String VariablesEditController_verifyValidity_initialValue_string1() {
        return NbBundle.getMessage(Bundle.class, "VariablesEditController.verifyValidity.initialValue.string1");
    }

    static String VariablesEditController_verifyValidity_initialValue_string2() {
        return NbBundle.getMessage(Bundle.class, "VariablesEditController.verifyValidity.initialValue.string2");
    }

    static String VariablesEditController_verifyValidity_initialValue_string3() {
        return NbBundle.getMessage(Bundle.class, "VariablesEditController.verifyValidity.initialValue.string3");
    }

    static String VariablesEditController_verifyValidity_initialValue_string4() {
        return NbBundle.getMessage(Bundle.class, "VariablesEditController.verifyValidity.initialValue.string4");
    }

    static String VariablesEditController_verifyValidity_literalName() {
        return NbBundle.getMessage(Bundle.class, "VariablesEditController.verifyValidity.literalName");
    }

    static String VariablesEditController_verifyValidity_name() {
        return NbBundle.getMessage(Bundle.class, "VariablesEditController.verifyValidity.name");
    }

    static String VariablesEditController_verifyValidity_size(Object minimum_size, Object maximum_size) {
        // The minimum and maximum size are passed unchanged as the first and second message
        // arguments.
        return NbBundle.getMessage(Bundle.class, "VariablesEditController.verifyValidity.size", minimum_size, maximum_size);
    }

    private Bundle() {
    }
}
