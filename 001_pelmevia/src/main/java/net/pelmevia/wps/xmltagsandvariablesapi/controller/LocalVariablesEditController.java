/*
 * Drives the panel used to add or edit one variable. The Builder gathers the group, name, size,
 * datatype, initial value and comment, picks a default datatype and drops groups that cannot hold
 * the remaining datatypes, then constructs the controller. The constructor fills the panel and
 * decides which fields are editable. After that the controller listens to its panel: each event
 * re-adjusts editability on group or datatype changes, reruns verifyValidity and fires PROP_VALID
 * to its own listeners. store copies the panel values into a VARIABLE and, when hot download was
 * enabled at build time, switches it off on the resource's properties.
 */
package net.pelmevia.wps.xmltagsandvariablesapi.controller;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.wpsutilities.iec61131.ConverterIEC61131;
import net.pelmevia.wps.wpsutilities.iec61131.VerifyIEC61131;
import net.pelmevia.wps.xmleqmtapi.controller.Iec61131Constants;
import net.pelmevia.wps.xmleqmtapi.controller.Iec61131Constants.DATATYPES;
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmltagsandvariablesapi.view.LocalVariablesEditPanel;

import org.openide.util.NbBundle;

public class LocalVariablesEditController implements VariablesEditInterface, PropertyChangeListener {

    private final VariablesController controller;
    /**
     * Numeric datatype names, already narrowed by the Builder filter; these are the only datatypes
     * that non-local groups can pick.
     */
    private final List<String> rawDatatypes;
    /**
     * Function block, struct and user FB datatype names. Only local groups list them, and choosing
     * one locks the size, initial value and comment.
     */
    private final List<String> functionBlockDatatypes;

    private final LocalVariablesEditPanel panel;

    /**
     * Read from the resource properties when the Builder is created. When true, a valid state also
     * shows a note, and store turns hot download off.
     */
    private final boolean hotDownloadEnabled;
    
    /**
     * Starts true; the constructor then sets it from verifyValidity, except for the EMPTY
     * placeholder.
     */
    private boolean isValid = true;
    private final PropertyChangeSupport support;
    public static final String PROP_VALID = "PropValid";

    /**
     * Builder.comment cuts longer comments to this many characters.
     */
    private static final int COMMENT_MAX_LENGTH = 100;
    /**
     * Longest name verifyValidity accepts for groups that are user FB and not local.
     */
    private static final int USERFB_VAR_MAXIMUM_CHARACTERS = 43;

    /**
     * Empty instance, is returned when there are no datatypes of any kind.
     */
    public static final LocalVariablesEditController EMPTY = new LocalVariablesEditController(LocalGlobalVariableAddPanelController.ACTION.ADD, null, new ArrayList<>(), EnumGroup.CONSTANT, new ArrayList<>(), new ArrayList<>(), "", "", "", "", "",false);

    /**
     * Fills the panel from values the Builder has already resolved; enumGroup must be non-null.
     * For local groups, datatype must also be non-null because contains is called on it. The panel
     * listener is added last, so none of the setup calls here can reach propertyChange.
     */
    LocalVariablesEditController(LocalGlobalVariableAddPanelController.ACTION action, VariablesController controller, List<EnumGroup> enumGroups, EnumGroup enumGroup, List<String> rawDatatypes, List<String> functionBlockDatatypes, String name, String size, String datatype, String initialValue, String comment, boolean hotDownloadEnabled) {
        this.controller = controller;
        this.rawDatatypes = rawDatatypes;
        this.functionBlockDatatypes = functionBlockDatatypes;
        this.hotDownloadEnabled = hotDownloadEnabled;

        // Setup component
        this.support = new PropertyChangeSupport(this);
        this.panel = new LocalVariablesEditPanel();

        // Setup common fields
        String[] groups = new String[enumGroups.size()];
        for (int i = 0; i < groups.length; i++) {
            groups[i] = enumGroups.get(i).name();
        }
        this.panel.setGroup(groups);
        this.panel.setGroup(enumGroup.name());
        // The group selector is enabled only with two or more groups; for example, [LOCAL] alone
        // leaves it fixed on LOCAL.
        this.panel.setGroupEnabled(groups.length > 1);

        this.panel.setVariableName(name);
        // The name can be typed only when adding; otherwise it stays fixed, which also skips the
        // name and duplicate checks in verifyValidity.
        this.panel.setVariableNameEditable(LocalGlobalVariableAddPanelController.ACTION.ADD == action);

        if (enumGroup.isLocal()) {
            this.panel.setDatatype(rawDatatypes.toArray(new String[rawDatatypes.size()]), functionBlockDatatypes.toArray(new String[functionBlockDatatypes.size()]));
            this.panel.setVariableSize(size);
            this.panel.setDatatype(datatype);
            // The datatype choice is enabled only when more than one datatype exists in total; for
            // example, 1 raw and 0 function block names leave it disabled.
            this.panel.setDatatypeEnabled(rawDatatypes.size() + functionBlockDatatypes.size() > 1);
            this.panel.setInitialValue(initialValue);
            this.panel.setComment(comment);
            // A function block datatype, or any name containing USERFB, gets size 0, an empty
            // locked initial value and a locked comment, so verifyValidity skips the size and
            // initial value checks for it.
            if (functionBlockDatatypes.contains(datatype) || datatype.contains("USERFB")) {
                this.panel.setVariableSize("0");
                this.panel.setVariableSizeEditable(false);
                this.panel.setInitialValue("");
                this.panel.setInitialValueEditable(false);
                this.panel.setCommentEditable(false);
            }
        } else {
            // Non-local groups see only raw datatypes, and the size is never editable on this
            // path.
            this.panel.setDatatype(rawDatatypes.toArray(new String[rawDatatypes.size()]));
            this.panel.setVariableSizeEditable(false);
            this.panel.setDatatype(datatype);
            this.panel.setDatatypeEnabled(rawDatatypes.size() + functionBlockDatatypes.size() > 1);
            this.panel.setComment(comment);
            this.panel.setInitialValue(initialValue);
            this.panel.setVariableSize(size);
            // Global parameter and global system variables keep their initial value and comment
            // read-only.
            if (enumGroup == EnumGroup.GLOBAL_PARAMETER || enumGroup == EnumGroup.GLOBAL_SYSTEM){
                this.panel.setInitialValueEditable(false);
                this.panel.setCommentEditable(false);
            }
        }

        // The placeholder has no controller, so it is not checked.
        this.isValid = controller == null || verifyValidity();

        this.panel.addPropertyChangeListener(this);

    }
    
    /**
     * Collects editor settings with defaults of empty name, size 0 and initial value 0. Only
     * action and controller are required; build() fetches the datatype lists from the controller.
     */
    public static final class Builder {

        private final LocalGlobalVariableAddPanelController.ACTION action;
        private final VariablesController controller;
        private List<String> rawDatatypes;
        private List<String> functionBlockDatatypes;

        private List<EnumGroup> enumGroups = null;
        private EnumGroup enumGroup = null;
        private String name = "";
        private String size = "0";
        private List<String> filteredDatatypes = null;
        private String datatype = null;
        private String initialValue = "0";
        private String comment = null;

        private final boolean hotDownloadEnabled;

        /**
         * Reads the hot download flag once, here. The resource lookup must return a
         * ResourceProperties.
         */
        public Builder(LocalGlobalVariableAddPanelController.ACTION action, VariablesController controller) {
            this.action = action;
            this.controller = controller;
            final ResourceProperties properties = controller.getResource().getLookup().lookup(ResourceProperties.class);
            hotDownloadEnabled = properties.isHotDownloadEnabled();
        }

        /**
         * Stored as an ArrayList so that build can later remove groups with retainAll.
         */
        public Builder enumGroups(List<EnumGroup> enumGroups) {
            this.enumGroups = new ArrayList<>(enumGroups);
            return this;
        }

        public Builder enumGroups(EnumGroup[] enumGroups) {
            return enumGroups(new ArrayList(Arrays.asList(enumGroups)));
        }

        /**
         * The text must match an EnumGroup constant exactly, otherwise valueOf throws
         * IllegalArgumentException.
         */
        public Builder group(String group) {
            return group(EnumGroup.valueOf(group));
        }

        public Builder group(EnumGroup enumGroup) {
            this.enumGroup = enumGroup;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder size(int size) {
            this.size = String.valueOf(size);
            return this;
        }

        /**
         * Accepts empty text as is, or digits only. For example, "007" becomes "7", while "-1" or
         * "1.5" throws IllegalArgumentException; a digit string beyond int range throws
         * NumberFormatException from Integer.valueOf.
         */
        public Builder size(String size) {
            if (size.isEmpty()) {
                this.size = size;
            } else if (size.matches("\\d+")) {
                size(Integer.valueOf(size));
            } else {
                throw new IllegalArgumentException("Invalid variable size");
            }
            return this;
        }

        public Builder datatype(String datatype) {
            this.datatype = datatype;
            return this;
        }

        /**
         * When set, build keeps only the raw and function block datatypes that also appear in this
         * list.
         */
        public Builder filteredDatatypes(List<String> filteredDatatypes) {
            this.filteredDatatypes = filteredDatatypes;
            return this;
        }

        public Builder filteredDatatypes(String[] filteredDatatypes) {
            return filteredDatatypes(Arrays.asList(filteredDatatypes));
        }

        public Builder initialValue(String initialValue) {
            this.initialValue = initialValue;
            return this;
        }

        /**
         * Longer comments keep only their first COMMENT_MAX_LENGTH characters; for example, 130
         * characters become indexes 0 to 99. A null comment throws NullPointerException at
         * length().
         */
        public Builder comment(String comment) {
            if (comment.length() > COMMENT_MAX_LENGTH) {
                comment = comment.substring(0, COMMENT_MAX_LENGTH);
            }
            this.comment = comment;
            return this;
        }

        /**
         * Resolves the missing pieces in order: group from the list, list from the group, datatype
         * lists from the controller, the filter, a default datatype, and then the groups able to
         * hold it. Returns EMPTY when no datatype survives the filter or no group remains.
         */
        public LocalVariablesEditController build() {

            // At least one source for the group is required; an empty list with no group counts as
            // missing.
            if ((enumGroups == null || enumGroups.size() < 1) && enumGroup == null) {
                throw new IllegalStateException("Group list and group cannot be both null");
            }

            // With no explicit group, the first listed group becomes the selection.
            if (enumGroup == null) {
                enumGroup = enumGroups.get(0);
            }

            if (enumGroups == null) {
                enumGroups = new ArrayList<>(Arrays.asList(enumGroup));
            }

            // Function block names collect FB, struct and user FB datatype names, in that order.
            this.rawDatatypes = controller.getResourceDevice().getDeviceInfo().getNumericDatatypeListNames();
            this.functionBlockDatatypes = new ArrayList<>(Arrays.asList(controller.getFBDatatypeNames()));
            this.functionBlockDatatypes.addAll(Arrays.asList(controller.getStructDatatypeNames()));
            this.functionBlockDatatypes.addAll(Arrays.asList(controller.getUserFbDatatypeNames()));

            // Applies datatypes filter, if there is one
            if (this.filteredDatatypes != null) {
                this.rawDatatypes.retainAll(this.filteredDatatypes);
                this.functionBlockDatatypes.retainAll(this.filteredDatatypes);
            }

            // Finds a valid datatype for the edit group, if there is none will
            // return an EMPTY instance.
            if (this.rawDatatypes.size() + this.functionBlockDatatypes.size() < 1) {
                return EMPTY;
            }

            // The default datatype prefers INT, then WORD, REAL and LREAL, else the first entry.
            // Raw names are searched first, and function block names only when no raw names
            // remain; for example, raw [BOOL, REAL] gives REAL.
            if (datatype == null) {
                if (!this.rawDatatypes.isEmpty()) {
                    if (this.rawDatatypes.contains("INT")) {
                        datatype = "INT";
                    } else if (this.rawDatatypes.contains("WORD")) {
                        datatype = "WORD";
                    } else if (this.rawDatatypes.contains("REAL")) {
                        datatype = "REAL";
                    } else if (this.rawDatatypes.contains("LREAL")) {
                        datatype = "LREAL";
                    } else {
                        datatype = this.rawDatatypes.get(0);
                    }
                } else {
                    if (functionBlockDatatypes.contains("INT")) {
                        datatype = "INT";
                    } else if (functionBlockDatatypes.contains("WORD")) {
                        datatype = "WORD";
                    } else if (functionBlockDatatypes.contains("REAL")) {
                        datatype = "REAL";
                    } else if (functionBlockDatatypes.contains("LREAL")) {
                        datatype = "LREAL";
                    } else {
                        datatype = functionBlockDatatypes.get(0);
                    }

                }
            }

            // Removes invalid groups
            if (this.rawDatatypes.size() < 1) {
                // The group setters and the single group fallback all give a resizable list.
                this.enumGroups.retainAll(Arrays.asList(EnumGroup.LOCAL, EnumGroup.LOCAL_RETAIN));
                // With only function block datatypes left, only LOCAL and LOCAL_RETAIN remain. A
                // non-local selection moves to the first of them; for example, [GLOBAL, LOCAL]
                // with GLOBAL selected becomes LOCAL. If neither is present, EMPTY is returned.
                if (!this.enumGroups.contains(enumGroup)) {
                    if (this.enumGroups.isEmpty()) {
                        return EMPTY;
                    }
                    enumGroup = this.enumGroups.get(0);
                }
            }

            return new LocalVariablesEditController(action, controller, enumGroups, enumGroup, rawDatatypes, functionBlockDatatypes, name, size, datatype, initialValue, comment, hotDownloadEnabled);
        }

    }

    @Override
    public LocalVariablesEditPanel getComponent() {
        return this.panel;
    }

    /**
     * Builds a new VARIABLE filled from the panel through store.
     */
    public VARIABLE create() {
        VARIABLE variable = new VARIABLE();
        store(variable);
        return variable;
    }

    @Override
    public void store(VARIABLE variable) {
        // VarInstance is true exactly when the chosen datatype is a function block, struct or user
        // FB name.
        variable.setVarInstance(functionBlockDatatypes.contains(this.getComponent().getDatatype()));

        variable.setGroup(this.getComponent().getGroup());
        variable.setTag(this.getComponent().getVariableName());
        // At, address, bit and value are always cleared; only the panel fields are kept.
        variable.setAt("");
        variable.setAddress("");
        variable.setBit("");
        variable.setDatatype(this.getComponent().getDatatype());
        variable.setInitialvalue(this.getComponent().getInitialValue());
        variable.setSize(this.getComponent().getVariableSize());
        variable.setValue("");
        variable.getVariableText().setText(this.getComponent().getComment());
        
        // Uses the flag captured when the Builder was created, not the current property value.
        if (hotDownloadEnabled) {
            final ResourceProperties resourceProperties = controller.getResource().getLookup().lookup(ResourceProperties.class);
            resourceProperties.setHotDownloadEnabled(false);
        }

    }

    /**
     * Returns whether the component is valid
     *
     * @return True, if the component is in a valid state. False otherwise.
     */
    @Override
    public boolean isValid() {
        return this.isValid;
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        support.addPropertyChangeListener(listener);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener listener) {
        support.removePropertyChangeListener(listener);
    }

    /**
     * Group and datatype events first reset field editability. Every event, whatever its name,
     * then reruns verifyValidity and fires PROP_VALID, which PropertyChangeSupport delivers only
     * when the result changed.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {

        // Group changes updates the lists in the component and sets the enabled state, according to the selected group
        // The previously selected datatype is restored afterwards.
        if ("PropGroup".equals(evt.getPropertyName())) {
            // Saved before the list is replaced, so the selection can be restored at the end.
            String datatype = this.panel.getDatatype();
            if (EnumGroup.valueOf(this.getComponent().getGroup()).isLocal()) {
                this.panel.setDatatype(rawDatatypes.toArray(new String[rawDatatypes.size()]), functionBlockDatatypes.toArray(new String[functionBlockDatatypes.size()]));
                this.panel.setDatatypeEnabled(rawDatatypes.size() + functionBlockDatatypes.size() > 1);
                // On a local group, raw datatypes unlock size, initial value and comment, and a
                // cleared initial value goes back to 0.
                if (functionBlockDatatypes.contains(this.getComponent().getDatatype())) {
                    this.panel.setVariableSize("0");
                    this.panel.setVariableSizeEditable(false);
                    this.panel.setInitialValue("");
                    this.panel.setInitialValueEditable(false);
                    this.panel.setCommentEditable(false);
                } else {
                    this.panel.setVariableSizeEditable(true);
                    if (panel.getInitialValue().isEmpty()) {
                        this.panel.setInitialValue("0");
                    }
                    this.panel.setInitialValueEditable(true);
                    this.panel.setCommentEditable(true);
                }
            } else {
                // Non-local groups drop function block names from the list and get a locked size
                // of 0.
                this.panel.setDatatype(rawDatatypes.toArray(new String[rawDatatypes.size()]));
                this.panel.setVariableSize("0");
                this.panel.setVariableSizeEditable(false);
                this.panel.setDatatypeEnabled(rawDatatypes.size() + functionBlockDatatypes.size() > 1);
                if (panel.getInitialValue().isEmpty()) {
                    this.panel.setInitialValue("0");
                }
                this.panel.setInitialValueEditable(true);
                this.panel.setCommentEditable(true);
            }
            this.panel.setDatatype(datatype);
        }

        // Disable or enable variable size depending on datatype type
        if ("PropDatatype".equals(evt.getPropertyName())) {
            // Picking a function block datatype clears and locks size, initial value and comment;
            // any other datatype resets the initial value to 0.
            if (functionBlockDatatypes.contains(this.getComponent().getDatatype())) {
                this.panel.setVariableSize("0");
                this.panel.setVariableSizeEditable(false);
                this.panel.setInitialValue("");
                this.panel.setInitialValueEditable(false);
                this.panel.setComment("");
                this.panel.setCommentEditable(false);
            } else {
                EnumGroup enumGroup = EnumGroup.valueOf(this.getComponent().getGroup());
                // DATATYPES.valueOf throws IllegalArgumentException for a raw name that is not a
                // DATATYPES constant.
                DATATYPES constDatatype = DATATYPES.valueOf(this.getComponent().getDatatype());
                // The size stays editable for local groups, and for STRING in any group.
                this.panel.setVariableSizeEditable(enumGroup.isLocal() || constDatatype == DATATYPES.STRING);
                this.panel.setInitialValue("0");
                this.panel.setInitialValueEditable(true);
                this.panel.setCommentEditable(true);
            }
        }

        boolean oldValid = this.isValid;
        this.isValid = verifyValidity();

        support.firePropertyChange(PROP_VALID, oldValid, isValid);
    }

    /**
     * Checks name, user FB name length, size and initial value in that order; each later check
     * runs only while valid is still true. The message is cleared first, so only the latest
     * problem, or the hot download note, is shown.
     */
    private boolean verifyValidity() {
        boolean valid = true;
        this.getComponent().setMessage(null, false);

        // Variable name validity
        if (this.getComponent().isVariableNameEditable()) {
            final String variableName = this.getComponent().getVariableName();
            final boolean nameValid = VariableUtils.isVariableTag(variableName);
            // Any name the controller's search finds counts as a duplicate; a duplicate is
            // reported only when the name itself is well formed.
            final boolean isDuplicated = controller.getSearch().byName(variableName) != null;
            if (!nameValid) {
                this.getComponent().setMessage(NbBundle.getMessage(GlobalVariablesEditController.class, "VariablesEditController.verifyValidity.name"), true);
            } else if (isDuplicated) {
                this.getComponent().setMessage(NbBundle.getMessage(GlobalVariablesEditController.class, "VariablesEditController.verifyValidity.duplicated"), true);
                valid = false;
            }
            valid &= nameValid;
        }

        // USERFB variable names have a maximum number of characters
        if (valid && (EnumGroup.valueOf(this.getComponent().getGroup()).isUserFb() && !EnumGroup.valueOf(this.getComponent().getGroup()).isLocal())){
            final String variableName = this.getComponent().getVariableName();
            if (variableName.length() > USERFB_VAR_MAXIMUM_CHARACTERS){
                this.getComponent().setMessage(NbBundle.getMessage(GlobalVariablesEditController.class, "VariablesEditController.verifyValidity.initialValue.string4"), true);
                valid = false;
            }
        }
        
        // Variable size validity
        if (valid && this.getComponent().isVariableSizeEditable()) {
            // The size must be 0 to 255, or 1 to 254 for STRING; non-numeric text fails through
            // NumberFormatException. For example, STRING with size 0 fails while INT with size 0
            // passes.
            int minimum = 0;
            int maximum = 255;
            boolean validSize;
            try {
                int value = Integer.valueOf(this.getComponent().getVariableSize());
                if (DATATYPES.contains(this.getComponent().getDatatype()) && DATATYPES.valueOf(this.getComponent().getDatatype()) == DATATYPES.STRING) {
                    minimum = 1;
                    maximum = 254;
                }
                validSize = (value >= minimum && value <= maximum);
            } catch (NumberFormatException ex) {
                validSize = false;
            }
            valid &= validSize;
            if (!validSize) {
                this.getComponent().setMessage(NbBundle.getMessage(GlobalVariablesEditController.class, "VariablesEditController.verifyValidity.size", minimum, maximum), true);
            }
        }

        // Variable initial value validity
        if (valid && this.getComponent().isInitialValueEditable()) {
            boolean initValue = true;
            if (DATATYPES.contains(this.getComponent().getDatatype()) && DATATYPES.valueOf(this.getComponent().getDatatype()) == DATATYPES.STRING) {
                // A STRING initial value must be wrapped in single quotes, be ASCII, and be at
                // most the size plus 2 characters so that the quotes fit. For example, size 5
                // accepts 'HELLO' (7 characters) but not 'HELLO!'.
                if (!this.getComponent().getInitialValue().startsWith("'") || !this.getComponent().getInitialValue().endsWith("'")) {
                    initValue = false;
                    this.getComponent().setMessage(NbBundle.getMessage(GlobalVariablesEditController.class, "VariablesEditController.verifyValidity.initialValue.string1"), true);
                } else if (!Iec61131Constants.isAscii(this.getComponent().getInitialValue())) {
                    initValue = false;
                    this.getComponent().setMessage(NbBundle.getMessage(GlobalVariablesEditController.class, "VariablesEditController.verifyValidity.initialValue.string2"), true);
                } else if (Integer.valueOf(this.getComponent().getVariableSize()) + 2 < this.getComponent().getInitialValue().length()) {
                    initValue = false;
                    this.getComponent().setMessage(NbBundle.getMessage(GlobalVariablesEditController.class, "VariablesEditController.verifyValidity.initialValue.string3"), true);
                }
            } else {
                try {
                    // Other datatypes take one value, or a semicolon-separated list whose count
                    // equals the size, such as size 3 with "1;2;3". Each value must pass the IEC
                    // check and convert to a Double, and any NumberFormatException marks the value
                    // invalid.
                    String[] initSplit = this.getComponent().getInitialValue().split(";");
                    if (initSplit.length <= 1) {
                        if (!VerifyIEC61131.isIecVariableCompliance(this.getComponent().getDatatype(), this.getComponent().getInitialValue())) {
                            initValue = false;
                        }
                        // The converted number is discarded; the call serves only to raise
                        // NumberFormatException for values that cannot become numbers.
                        Double.valueOf(ConverterIEC61131.valueFromIecFormat(this.getComponent().getDatatype(), this.getComponent().getInitialValue()));
                    } else if (initSplit.length == Integer.valueOf(this.getComponent().getVariableSize())) {
                        for (String var : initSplit) {
                            if (!VerifyIEC61131.isIecVariableCompliance(this.getComponent().getDatatype(), var)) {
                                initValue = false;
                                break;
                            }
                            Double.valueOf(ConverterIEC61131.valueFromIecFormat(this.getComponent().getDatatype(), var));
                        }
                    } else {
                        initValue = false;
                    }
                } catch (NumberFormatException ex) {
                    initValue = false;
                }
                if (!initValue) {
                    this.getComponent().setMessage(NbBundle.getMessage(GlobalVariablesEditController.class, "VariablesEditController.verifyValidity.initialValue"), true);
                }
            }
            valid &= initValue;
        }
        
        // A passing result still shows a non-error note while hot download is on.
        if (valid && hotDownloadEnabled) {
            this.getComponent().setMessage(NbBundle.getMessage(GlobalVariablesEditController.class, "VariablesEditController.verifyValidity.hotDownload"), false);
        }
        
        return valid;
    }

}
