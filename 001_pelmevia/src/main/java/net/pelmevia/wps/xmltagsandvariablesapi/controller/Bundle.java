/*
 * Resolves the localized message texts used by this package's controllers through NetBeans
 * NbBundle, with one static method per message key. Each method looks the key up in the Bundle
 * resources of this class's package and returns the resulting text. The methods that take
 * arguments pass them on for substitution into the message's placeholders in the order given, so
 * callers get finished error texts such as range messages with their bounds filled in.
 */
package net.pelmevia.wps.xmltagsandvariablesapi.controller;

import org.openide.util.NbBundle;

class Bundle {

    static String RenameVariableController_message() {
        return NbBundle.getMessage(Bundle.class, "RenameVariableController.message");
    }

    static String VariablesEditController_verifyValidity_address1() {
        return NbBundle.getMessage(Bundle.class, "VariablesEditController.verifyValidity.address1");
    }

    static String VariablesEditController_verifyValidity_address2() {
        return NbBundle.getMessage(Bundle.class, "VariablesEditController.verifyValidity.address2");
    }

    /**
     * The minimum and maximum are passed as the first and second format arguments, so the resource
     * text must place them as placeholders 0 and 1.
     */
    static String VariablesEditController_verifyValidity_address3(Object minimum_group_range, Object maximum_group_range) {
        return NbBundle.getMessage(Bundle.class, "VariablesEditController.verifyValidity.address3", minimum_group_range, maximum_group_range);
    }

    static String VariablesEditController_verifyValidity_address4(Object datatype_byte_size) {
        return NbBundle.getMessage(Bundle.class, "VariablesEditController.verifyValidity.address4", datatype_byte_size);
    }

    static String VariablesEditController_verifyValidity_bit(Object minimum_bit, Object maximum_bit) {
        return NbBundle.getMessage(Bundle.class, "VariablesEditController.verifyValidity.bit", minimum_bit, maximum_bit);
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

    static String VariablesEditController_verifyValidity_name() {
        return NbBundle.getMessage(Bundle.class, "VariablesEditController.verifyValidity.name");
    }

    static String VariablesEditController_verifyValidity_size(Object minimum_size, Object maximum_size) {
        return NbBundle.getMessage(Bundle.class, "VariablesEditController.verifyValidity.size", minimum_size, maximum_size);
    }

    /**
     * Private so the class serves only as a holder of static lookups and is never instantiated.
     */
    private Bundle() {
    }
}
