/*
 * Backs the dialog that adds or edits one variable. A Builder gathers the group, name, size,
 * datatype, initial value and comment. It then fetches the allowed datatype names from the
 * VariablesController, narrows them, picks missing defaults and constructs the controller. The
 * controller fills a LocalVariablesEditPanel and locks fields according to the chosen group and
 * datatype. Panel events flow into propertyChange, which rearranges the editable fields, re-runs
 * verifyValidity and publishes the result as PROP_VALID. Once the form is valid, store or create
 * copies the panel values into a VARIABLE and, if hot download was on, switches it off on the
 * resource.
 */
package net.pelmevia.wps.xmltagsandvariablesapi.controller;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.pelmevia.wps.stapi.GlobalVariablesProvider;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.wpsutilities.iec61131.ConverterIEC61131;
import net.pelmevia.wps.wpsutilities.iec61131.DateTimeConverterIEC61131;
import net.pelmevia.wps.wpsutilities.iec61131.VerifyIEC61131;
import net.pelmevia.wps.xmleqmtapi.controller.Iec61131Constants;
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmltagsandvariablesapi.view.LocalVariablesEditPanel;

import org.openide.util.NbBundle;

public class LocalVariablesEditController implements VariablesEditInterface, PropertyChangeListener {

    /**
     * Source of datatype names, name searches, the global provider and the resource; it is null
     * only in EMPTY.
     */
    private final VariablesController controller;
    /**
     * Numeric datatype names the device supports; these are the only choices offered for non-local
     * groups.
     */
    private final List<String> rawDatatypes;
    /**
     * Function block, struct and user FB datatype names; a datatype in this list makes the
     * variable an instance with size 0 and no initial value.
     */
    private final List<String> functionBlockDatatypes;
    private final LocalVariablesEditPanel panel;
    /**
     * Read once when the Builder is created; when true, a valid form shows a hot-download message
     * and store switches the feature off.
     */
    private final boolean hotDownloadEnabled;
    /**
     * Last result of verifyValidity, kept so propertyChange can report both the old and the new
     * value.
     */
    private boolean isValid;

    private final PropertyChangeSupport support;

    public static final String PROP_VALID = "PropValid";

    private static final int COMMENT_MAX_LENGTH = 100;
    private static final int USERFB_VAR_MAXIMUM_CHARACTERS = 43;

    /**
     * Returned by build when filtering leaves no datatype or no usable group; since its controller
     * is null it is never validated, so isValid stays true.
     */
    public static final LocalVariablesEditController EMPTY = new LocalVariablesEditController(LocalGlobalVariableAddPanelController.ACTION.ADD, null, new ArrayList<>(), EnumGroup.CONSTANT, new ArrayList<>(), new ArrayList<>(), "", "", "", "", "", false);

    /**
     * Fills the panel in a set order: the group list before the chosen group, and the datatype
     * choices before the selected datatype, so each selection has its choices in place. The group
     * combo is disabled when there is only one group, and the name is editable only for ADD.
     */
    LocalVariablesEditController(LocalGlobalVariableAddPanelController.ACTION action, VariablesController controller, List<EnumGroup> enumGroups, EnumGroup enumGroup, List<String> rawDatatypes, List<String> functionBlockDatatypes, String name, String size, String datatype, String initialValue, String comment, boolean hotDownloadEnabled) {
        this.isValid = true;

        this.controller = controller;
        this.rawDatatypes = rawDatatypes;
        this.functionBlockDatatypes = functionBlockDatatypes;
        this.hotDownloadEnabled = hotDownloadEnabled;
        this.support = new PropertyChangeSupport(this);

        panel = new LocalVariablesEditPanel();

        String[] groups = new String[enumGroups.size()];
        for (int i = 0; i < groups.length; i++) {
            groups[i] = enumGroups.get(i).name();
        }
        panel.setGroup(groups);
        panel.setGroup(enumGroup.name());
        panel.setGroupEnabled(groups.length > 1);

        panel.setVariableName(name);
        panel.setVariableNameEditable(LocalGlobalVariableAddPanelController.ACTION.ADD == action);

        // Local groups offer raw and instance datatypes together; size, initial value and comment
        // stay editable unless the chosen datatype is an instance type.
        if (enumGroup.isLocal()) {
            panel.setDatatype(rawDatatypes.toArray(new String[rawDatatypes.size()]), functionBlockDatatypes.toArray(new String[functionBlockDatatypes.size()]));

            panel.setVariableSize(size);
            panel.setDatatype(datatype);
            panel.setDatatypeEnabled(rawDatatypes.size() + functionBlockDatatypes.size() > 1);
            panel.setInitialValue(initialValue);
            panel.setComment(comment);

            // Instance datatypes carry no size, initial value or comment; names containing USERFB
            // are matched even when they are absent from the list.
            if (functionBlockDatatypes.contains(datatype) || datatype.contains("USERFB")) {

                panel.setVariableSize("0");
                panel.setVariableSizeEditable(false);
                panel.setInitialValue("");
                panel.setInitialValueEditable(false);
                panel.setCommentEditable(false);
            }
        } else {
            // Other groups offer only raw datatypes, and their size is never editable.
            panel.setDatatype(rawDatatypes.toArray(new String[rawDatatypes.size()]));

            panel.setVariableSizeEditable(false);
            panel.setDatatype(datatype);
            panel.setDatatypeEnabled(rawDatatypes.size() + functionBlockDatatypes.size() > 1);
            panel.setComment(comment);
            panel.setInitialValue(initialValue);
            panel.setVariableSize(size);

            // Parameter and system globals keep their initial value and comment read only.
            if (enumGroup == EnumGroup.GLOBAL_PARAMETER || enumGroup == EnumGroup.GLOBAL_SYSTEM) {
                panel.setInitialValueEditable(false);
                panel.setCommentEditable(false);
            }
        }

        // The placeholder has no controller, so it is not checked.
        this.isValid = controller == null || verifyValidity();

        // Registered only after the initial fill and check, so panel events raised by the setters
        // above never reach propertyChange.
        panel.addPropertyChangeListener(this);
    }

    /**
     * A name clashes when the global provider finds a variable by it; with no provider there is
     * nothing to clash with.
     */
    private boolean isConflictingWithGlobal(String variableName) {
        GlobalVariablesProvider globalsProvider = controller.getGlobalVariablesProvider();
        if (globalsProvider == null) {
            return false;
        }
        return globalsProvider.getVariableBySearch(variableName, null) != null;
    }

    /**
     * Collects the dialog values with defaults (empty name, size 0, initial value 0), and build
     * derives the datatype lists and fills in a missing group or datatype.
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
         * The controller must not be null: its resource's ResourceProperties supply the
         * hot-download flag here, and build later reads datatype names from it.
         */
        public Builder(LocalGlobalVariableAddPanelController.ACTION action, VariablesController controller) {
            this.action = action;
            this.controller = controller;

            ResourceProperties properties = controller.getResource().getLookup().lookup(ResourceProperties.class);
            this.hotDownloadEnabled = properties.isHotDownloadEnabled();
        }

        /**
         * Copied, so the retainAll in build never changes the caller's list.
         */
        public Builder enumGroups(List<EnumGroup> enumGroups) {
            this.enumGroups = new ArrayList<>(enumGroups);
            return this;
        }

        public Builder enumGroups(EnumGroup[] enumGroups) {
            return enumGroups(new ArrayList(Arrays.asList(enumGroups)));
        }

        /**
         * Throws IllegalArgumentException when the text is not the name of an EnumGroup constant.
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
         * An empty string is kept as is; otherwise only digits are accepted and the value is
         * normalised through int. For example "007" becomes "7" and "-1" throws, while digits
         * beyond int range make Integer.valueOf throw NumberFormatException.
         */
        public Builder size(String size) {
            if (size.isEmpty()) {
                this.size = size;
            } else if (!size.matches("\\d+")) {
                throw new IllegalArgumentException("Invalid variable size");
            } else {
                size(Integer.valueOf(size));
            }
            return this;
        }

        public Builder datatype(String datatype) {
            this.datatype = datatype;
            return this;
        }

        /**
         * When set, build keeps only the datatypes named in this list; null means no filtering.
         */
        public Builder filteredDatatypes(List<String> filteredDatatypes) {
            this.filteredDatatypes = filteredDatatypes;
            return this;
        }

        /**
         * Arrays.asList gives a fixed-size view of the caller's array; build only reads it.
         */
        public Builder filteredDatatypes(String[] filteredDatatypes) {
            return filteredDatatypes(Arrays.asList(filteredDatatypes));
        }

        public Builder initialValue(String initialValue) {
            this.initialValue = initialValue;
            return this;
        }

        public Builder comment(String comment) {
            if (comment.length() > COMMENT_MAX_LENGTH) {
                comment = comment.substring(0, 40);
            }
            this.comment = comment;
            return this;
        }

        /**
         * Throws when neither a group nor a non-empty group list was given; a missing group
         * defaults to the first one listed.
         */
        public LocalVariablesEditController build() {

            if ((enumGroups == null || enumGroups.size() < 1) && enumGroup == null) {
                throw new IllegalStateException("Group list and group cannot be both null");
            }

            if (enumGroup == null) {
                enumGroup = enumGroups.get(0);
            }

            if (enumGroups == null) {
                // A modifiable list, since the retainAll below may remove this group.
                enumGroups = new ArrayList<>(Arrays.asList(new EnumGroup[]{enumGroup}));
            }

            // Raw datatypes come from the device, while the instance list joins FB, struct and
            // user FB names in that order.
            this.rawDatatypes = controller.getResourceDevice().getDeviceInfo().getNumericDatatypeListNames();
            this.functionBlockDatatypes = new ArrayList(Arrays.asList(controller.getFBDatatypeNames()));
            functionBlockDatatypes.addAll(Arrays.asList(controller.getStructDatatypeNames()));
            functionBlockDatatypes.addAll(Arrays.asList(controller.getUserFbDatatypeNames()));

            if (filteredDatatypes != null) {
                rawDatatypes.retainAll(filteredDatatypes);
                functionBlockDatatypes.retainAll(filteredDatatypes);
            }

            // With nothing left after filtering there is nothing to choose, so the inert
            // placeholder is returned.
            if ((rawDatatypes.size() + functionBlockDatatypes.size()) < 1) {
                return EMPTY;
            }

            // Without a given datatype, the first of INT, WORD, REAL and LREAL found is chosen,
            // falling back to the first entry. The raw list is searched when it has entries and
            // the instance list otherwise; for example raw [BOOL, WORD, REAL] gives WORD.
            if (datatype == null) {
                if (!rawDatatypes.isEmpty()) {
                    if (rawDatatypes.contains("INT")) {
                        datatype = "INT";
                    } else if (rawDatatypes.contains("WORD")) {
                        datatype = "WORD";
                    } else if (rawDatatypes.contains("REAL")) {
                        datatype = "REAL";
                    } else if (rawDatatypes.contains("LREAL")) {
                        datatype = "LREAL";
                    } else {
                        datatype = rawDatatypes.get(0);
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

            // When only instance datatypes remain, just LOCAL and LOCAL_RETAIN can hold the
            // variable. A chosen group outside them is replaced by the first remaining one, and if
            // none remain the result is EMPTY.
            if (rawDatatypes.size() < 1) {
                enumGroups.retainAll(Arrays.asList(EnumGroup.LOCAL, EnumGroup.LOCAL_RETAIN));
                if (!enumGroups.contains(enumGroup)) {
                    if (enumGroups.isEmpty()) {
                        return EMPTY;
                    }
                    enumGroup = enumGroups.get(0);
                }
            }

            return new LocalVariablesEditController(action, controller, enumGroups, enumGroup, rawDatatypes, functionBlockDatatypes, name, size, datatype, initialValue, comment, this.hotDownloadEnabled);
        }
    }

    @Override
    public LocalVariablesEditPanel getComponent() {
        return panel;
    }

    /**
     * Builds a fresh VARIABLE from the panel's current values by way of store.
     */
    public VARIABLE create() {
        VARIABLE variable = new VARIABLE();
        store(variable);
        return variable;
    }

    @Override
    public void store(VARIABLE variable) {
        // The variable is marked an instance exactly when its datatype is in the function block
        // list; at, address, bit and value are cleared because this dialog does not edit them.
        variable.setVarInstance(functionBlockDatatypes.contains(getComponent().getDatatype()));
        variable.setGroup(getComponent().getGroup());
        variable.setTag(getComponent().getVariableName());
        variable.setAt("");
        variable.setAddress("");
        variable.setBit("");
        variable.setDatatype(getComponent().getDatatype());
        variable.setInitialvalue(getComponent().getInitialValue());
        variable.setSize(getComponent().getVariableSize());
        variable.setValue("");
        variable.getVariableText().setText(getComponent().getComment());
        // Saving a variable switches hot download off in the resource's properties.
        if (hotDownloadEnabled) {
            ResourceProperties properties = controller.getResource().getLookup().lookup(ResourceProperties.class);
            properties.setHotDownloadEnabled(false);
        }
    }

    @Override
    public boolean isValid() {
        return isValid;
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
     * A group change rebuilds the datatype choices and locks, and a datatype change adjusts size,
     * initial value and comment. Every event, whatever its name, then re-validates and reports
     * PROP_VALID, which PropertyChangeSupport fires only when the value actually changed.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {

        String datatype;

        //IF THE EVENT IS CHANGE BY GROUPS
        if ("PropGroup".equals(evt.getPropertyName())) {

            // Saved before the datatype list is replaced and put back at the end, so the user's
            // choice survives a group switch.
            datatype = panel.getDatatype();

            //IF LOCAL MEMORY ITEMS IS SELECTED
            if (EnumGroup.valueOf(getComponent().getGroup()).isLocal()) {

                panel.setDatatype(rawDatatypes.toArray(new String[rawDatatypes.size()]), functionBlockDatatypes.toArray(new String[functionBlockDatatypes.size()]));
                panel.setDatatypeEnabled(rawDatatypes.size() + functionBlockDatatypes.size() > 1);
                //Decide set editable variable size and initial value for this
                if (functionBlockDatatypes.contains(getComponent().getDatatype())) {
                    panel.setVariableSize("0");
                    panel.setVariableSizeEditable(false);
                    panel.setInitialValue("");
                    panel.setInitialValueEditable(false);
                    panel.setCommentEditable(false);

                } else {
                    // A raw datatype in a local group unlocks the fields and restores the default
                    // initial value 0 if it had been cleared.
                    panel.setVariableSizeEditable(true);
                    if (panel.getInitialValue().isEmpty()) {
                        panel.setInitialValue("0");
                    }
                    panel.setInitialValueEditable(true);
                    panel.setCommentEditable(true);
                }
            } //IF GLOBAL memory items is selected
            else {
                // Global groups get only raw datatypes and a fixed size of 0.
                panel.setDatatype(rawDatatypes.toArray(new String[rawDatatypes.size()]));
                panel.setVariableSize("0");
                panel.setVariableSizeEditable(false);
                //Decide set editable variable size and initial value for this
                panel.setDatatypeEnabled(rawDatatypes.size() + functionBlockDatatypes.size() > 1);
                if (panel.getInitialValue().isEmpty()) {
                    panel.setInitialValue("0");
                }
                panel.setInitialValueEditable(true);
                panel.setCommentEditable(true);
            }

            panel.setDatatype(datatype);
        }

        //IF THE EVENT IS CHANGE BY DATATYPE
        if ("PropDatatype".equals(evt.getPropertyName())) {

            //IF FUNCTION BLOCK OR STRUCT DATATYPE
            if (functionBlockDatatypes.contains(getComponent().getDatatype())) {
                // Picking an instance datatype clears and locks size, initial value and comment,
                // discarding any comment already typed.
                panel.setVariableSize("0");
                panel.setVariableSizeEditable(false);
                panel.setInitialValue("");
                panel.setInitialValueEditable(false);
                panel.setComment("");
                panel.setCommentEditable(false);

            } //IF RAW DATATYPE
            else {
                // For a raw datatype, the size is editable in local groups and, for STRING, in any
                // group; the initial value resets to 0 on every datatype change.
                EnumGroup enumGroup = EnumGroup.valueOf(getComponent().getGroup());
                Iec61131Constants.DATATYPES constDatatype = Iec61131Constants.DATATYPES.valueOf(getComponent().getDatatype());
                panel.setVariableSizeEditable(enumGroup.isLocal() || constDatatype == Iec61131Constants.DATATYPES.STRING);
                panel.setInitialValue("0");
                panel.setInitialValueEditable(true);
                panel.setCommentEditable(true);
            }
        }

        // The old value is captured so that listeners receive both sides of the change.
        boolean oldValid = isValid;
        isValid = verifyValidity();
        support.firePropertyChange(PROP_VALID, oldValid, isValid);
    }

    /**
     * Checks run in a fixed order, and each later check runs only while all earlier ones passed,
     * so the panel shows the message of the first failure. The message is cleared at the start so
     * a corrected error disappears.
     */
    private boolean verifyValidity() {
        boolean valid = true;
        getComponent().setMessage(null, false);

        // Name checks apply only while the name is editable, that is when adding. Their order
        // decides which message wins: syntax, duplicate among this controller's variables,
        // reserved literal or dummy name, then a clash with a global.
        if (getComponent().isVariableNameEditable()) {
            String variableName = getComponent().getVariableName();
            boolean nameValid = VariableUtils.isVariableTag(variableName);
            boolean isLiteralName = VariableUtils.isLiteralReservedName(variableName);
            boolean isDuplicated = controller.getSearch().byName(variableName) != null;
            boolean conflictsWithGlobal = isConflictingWithGlobal(variableName);
            boolean isDummyName = VariableUtils.isDummyReservedName(variableName);

            if (!nameValid) {
                getComponent().setMessage(NbBundle.getMessage(GlobalVariablesEditController.class, "VariablesEditController.verifyValidity.name"), true);
                nameValid = false;
            } else if (isDuplicated) {
                getComponent().setMessage(NbBundle.getMessage(GlobalVariablesEditController.class, "VariablesEditController.verifyValidity.duplicated"), true);
                nameValid = false;
            } else if (isLiteralName || isDummyName) {
                getComponent().setMessage(NbBundle.getMessage(GlobalVariablesEditController.class, "VariablesEditController.verifyValidity.literalName"), true);
                nameValid = false;
            } else if (conflictsWithGlobal) {
                getComponent().setMessage(Bundle.VariablesEditController_verifyValidity_conflictsWithGlobal(), true);
                nameValid = false;
            }
            valid &= nameValid;
        }

        if (valid) {
            // User FB groups that are not local limit the name to USERFB_VAR_MAXIMUM_CHARACTERS
            // characters, so a 44-character name fails here.
            if (EnumGroup.valueOf(getComponent().getGroup()).isUserFb() && !EnumGroup.valueOf(getComponent().getGroup()).isLocal()) {
                String variableName = getComponent().getVariableName();
                if (variableName.length() > USERFB_VAR_MAXIMUM_CHARACTERS) {
                    getComponent().setMessage(NbBundle.getMessage(GlobalVariablesEditController.class, "VariablesEditController.verifyValidity.initialValue.string4"), true);
                    valid = false;
                }
            }
        }

        // Sizes must be whole numbers from 0 to 255, or from 1 to 254 for STRING; text that does
        // not parse as an int fails, and the message names the bounds that were used.
        if (valid && getComponent().isVariableSizeEditable()) {
            boolean validSize;
            int minimum = 0;
            int maximum = 255;
            try {
                int value = Integer.valueOf(getComponent().getVariableSize());

                if (Iec61131Constants.DATATYPES.contains(getComponent().getDatatype())) {
                    if (Iec61131Constants.DATATYPES.valueOf(getComponent().getDatatype()) == Iec61131Constants.DATATYPES.STRING) {
                        minimum = 1;
                        maximum = 254;
                    }
                }

                validSize = value >= minimum && value <= maximum;

            } catch (NumberFormatException ex) {
                validSize = false;
            }

            valid &= validSize;
            if (!validSize) {
                getComponent().setMessage(NbBundle.getMessage(
                        GlobalVariablesEditController.class, "VariablesEditController.verifyValidity.size",
                        minimum, maximum), true);
            }
        }

        if (valid && getComponent().isInitialValueEditable()) {
            boolean initValue = true;
            // A STRING initial value must be quoted, pure ASCII and at most the size plus the two
            // quotes long; for example size 5 accepts 'hello' (7 characters) but rejects 'hello!'
            // (8).
            if (Iec61131Constants.DATATYPES.contains(getComponent().getDatatype())
                    && Iec61131Constants.DATATYPES.valueOf(getComponent().getDatatype()) == Iec61131Constants.DATATYPES.STRING) {
                if (getComponent().getInitialValue().startsWith("'") && getComponent().getInitialValue().endsWith("'")) {
                    if (!Iec61131Constants.isAscii(getComponent().getInitialValue())) {
                        initValue = false;
                        getComponent().setMessage(NbBundle.getMessage(GlobalVariablesEditController.class, "VariablesEditController.verifyValidity.initialValue.string2"), true);
                    } else if ((Integer.valueOf(getComponent().getVariableSize()) + 2) < getComponent().getInitialValue().length()) {
                        initValue = false;
                        getComponent().setMessage(NbBundle.getMessage(GlobalVariablesEditController.class, "VariablesEditController.verifyValidity.initialValue.string3"), true);
                    }
                } else {
                    initValue = false;
                    getComponent().setMessage(NbBundle.getMessage(GlobalVariablesEditController.class, "VariablesEditController.verifyValidity.initialValue.string1"), true);
                }
            } else {
                try {
                    //Data to validation
                    String[] initSplit = getComponent().getInitialValue().split(";");
                    // A single value must pass the IEC check and parse as a number, and an empty
                    // text also splits into one part. TIME and DATE types go through
                    // handleDurationType before parsing.
                    if (initSplit.length <= 1) {

                        if (!VerifyIEC61131.isIecVariableCompliance(getComponent().getDatatype(), getComponent().getInitialValue())) {
                            initValue = false;
                        }
                        // the conversions below throw NumberFormatException on an unparsable value
                        if (!(getComponent().getDatatype().contains("TIME") || getComponent().getDatatype().contains("DATE"))) { //validate
                            Double.valueOf(ConverterIEC61131.valueFromIecFormat(getComponent().getDatatype(), getComponent().getInitialValue()));
                        } else {
                            String newValue = DateTimeConverterIEC61131.handleDurationType(getComponent().getDatatype(), getComponent().getInitialValue());
                            Double.valueOf(ConverterIEC61131.valueFromIecFormat(getComponent().getDatatype(), newValue));
                        }
                    } else if (initSplit.length == Integer.valueOf(getComponent().getVariableSize())) {
                        for (String part : initSplit) {
                            if (!VerifyIEC61131.isIecVariableCompliance(getComponent().getDatatype(), part)) {
                                initValue = false;
                                break;

                            }
                            Double.valueOf(ConverterIEC61131.valueFromIecFormat(getComponent().getDatatype(), part));
                        }
                    } else {
                        initValue = false;
                    }
                } catch (NumberFormatException ex) {
                    initValue = false;
                }
                if (!initValue) {
                    getComponent().setMessage(NbBundle.getMessage(
                            GlobalVariablesEditController.class, "VariablesEditController.verifyValidity.initialValue"), true);
                }
            }

            valid &= initValue;
        }

        // The hot-download note appears only on a valid form, with the false flag used when
        // clearing, not the true used for errors.
        if (valid && hotDownloadEnabled) {
            getComponent().setMessage(NbBundle.getMessage(GlobalVariablesEditController.class, "VariablesEditController.verifyValidity.hotDownload"), false);
        }

        return valid;
    }

}
