/*
 * Drives the form for adding or editing one global variable: it fills a GlobalVariablesEditPanel
 * from the values collected by the nested Builder, reacts to the panel's property changes, and
 * copies the result into a VARIABLE. The Builder reads the datatypes, direct types and hot
 * download flag of the current resource and calls the constructor. The constructor sets up the
 * panel for the chosen group, then registers itself as the panel's listener. Every panel event
 * runs one switch branch that keeps the related fields consistent, such as memory address, Modbus
 * address and bit. It then revalidates the whole form and fires PROP_VALID to its own listeners,
 * so a dialog can enable its confirm action, and store() is called last.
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
import net.pelmevia.wps.xmleqmtapi.xmlclasses.device.Range;
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmltagsandvariablesapi.controller.LocalGlobalVariableAddPanelController.ACTION;
import net.pelmevia.wps.xmltagsandvariablesapi.view.GlobalVariablesEditPanel;
import net.pelmevia.wps.xmltagsandvariablesapi.view.GlobalVariablesEditPanel.ADDRESS_TYPES;

/**
 * Serves as the panel's listener and also as the source of PROP_VALID events for whoever hosts the
 * form.
 */
public class GlobalVariablesEditController implements VariablesEditInterface, PropertyChangeListener {

    /**
     * Gives access to the resource device info, the variable search and the resource lookup; it is
     * null only in EMPTY.
     */
    private final VariablesController controller;
    private final GlobalVariablesEditPanel panel;
    private final PropertyChangeSupport support;
    /**
     * Numeric datatypes of the device after filtering. The address checks use it to tell plain
     * types from instance types.
     */
    private final List<String> rawDatatypes;
    /**
     * Function block, struct and user FB datatype names; a variable whose datatype is in this list
     * is stored as an instance and has no size, initial value or "at".
     */
    private final List<String> functionBlockDatatypes;
    /**
     * Captured once by the Builder from ResourceProperties, so a change made elsewhere while the
     * form is open is not seen here.
     */
    private final boolean hotDownloadEnabled;
    /**
     * True when the variable came in without a memory address; verifyHotDownload uses it for
     * edits.
     */
    private final boolean withoutAddress;
    /**
     * When set, the group choice is replaced by GLOBAL and GLOBAL_RETAIN and enabled, whatever
     * group list was given.
     */
    private final boolean directAdd;
    private final LocalGlobalVariableAddPanelController.ACTION action;

    /**
     * Result of the last verifyValidity run; it stays true for edit forms until the first panel
     * event.
     */
    private boolean isValid = true;

    //<editor-fold defaultstate="collapsed" desc="Properties">
    public static final String PROP_VALID = "GlobalVariablesEdit.PropValid";
    //</editor-fold>

    /**
     * The comment max length allowed in the editor.
     */
    private static final int COMMENT_MAX_LENGTH = 100;

    /**
     * Shared placeholder returned by Builder.build() when filtering leaves no datatype. It has a
     * null controller, so it takes the CONSTANT branch, which makes no controller call, and the
     * constructor's validity check is skipped.
     */
    public static final GlobalVariablesEditController EMPTY = new GlobalVariablesEditController(LocalGlobalVariableAddPanelController.ACTION.ADD,
            null, new ArrayList<EnumGroup>(), EnumGroup.CONSTANT, new ArrayList<>(), new ArrayList<>(), "", "", "",
            new ArrayList<>(), "", "", "", "", "", false, false);

    /**
     * Initializes a new panel controller with the specified parameters.
     *
     * @param controller The tag and variable controller.
     */
    public GlobalVariablesEditController(LocalGlobalVariableAddPanelController.ACTION action,
            VariablesController controller, List<EnumGroup> enumGroups,
            EnumGroup enumGroup, List<String> rawDatatypes, List<String> functionBlockDatatypes, String name,
            String size, String datatype, List<String> directtypes, String at, String address,
            String bit, String initialValue, String comment, boolean hotDownloadEnabled,
            boolean directAdd) {
        // The support names this controller as the source of PROP_VALID events.
        this.support = new PropertyChangeSupport(this);
        this.controller = controller;
        this.rawDatatypes = rawDatatypes;
        this.functionBlockDatatypes = functionBlockDatatypes;
        this.action = action;
        this.directAdd = directAdd;
        // An address of "" (not null) is expected when the variable has none.
        withoutAddress = address.isEmpty();
        this.hotDownloadEnabled = hotDownloadEnabled;

        //Create panel
        this.panel = new GlobalVariablesEditPanel();

        //Group lists and values
        String[] groups = new String[enumGroups.size()];
        // Group names come from EnumGroup.name() so that EnumGroup.valueOf(panel.getGroup()) in
        // the listener maps them back.
        for (int i = 0; i < groups.length; i++) {
            groups[i] = enumGroups.get(i).name();
        }
        panel.setGroups(groups);
        panel.setGroup(enumGroup.name());
        // A single group leaves nothing to pick, so the selector is disabled.
        panel.setGroupEnabled(groups.length > 1);

        //Variable name config
        panel.setVariableName(name);
        // The tag can only be typed when adding; an edit keeps the existing name and so skips the
        // name and duplicate checks in verifyValidity.
        panel.setVariableNameEditable(LocalGlobalVariableAddPanelController.ACTION.ADD == action);

        //Datatypes
        if (EnumGroup.GLOBAL == enumGroup || EnumGroup.GLOBAL_RETAIN == enumGroup) {
            // Only GLOBAL and GLOBAL_RETAIN offer function block types next to the raw types; the
            // Builder relies on this when it narrows the group list.
            panel.setDatatype(rawDatatypes.toArray(new String[rawDatatypes.size()]),
                    functionBlockDatatypes.toArray(new String[functionBlockDatatypes.size()]));
        } else {
            panel.setDatatype(rawDatatypes.toArray(new String[rawDatatypes.size()]));
        }
        panel.setDatatype(datatype);
        // Example: one raw type and no function block type gives 1 choice, so the selector is
        // disabled.
        panel.setDatatypeEnabled((rawDatatypes.size() + functionBlockDatatypes.size()) > 1);

        //Config size and others
        panel.setVariableSize(size);
        panel.setInitialValue(initialValue);
        panel.setComment(comment);
        panel.setAt(at);

        // Runs after the first setGroups call, so the GLOBAL and GLOBAL_RETAIN list replaces the
        // list built above.
        if (this.directAdd) {
            panel.setGroupEnabled(true);
            panel.setGroups(new String[]{EnumGroup.GLOBAL.name(), EnumGroup.GLOBAL_RETAIN.name()});
        }

        //Contexts config
        if (EnumGroup.CONSTANT == enumGroup) {
            // A constant has no memory or Modbus address and no bit; only its direct type can be
            // picked.
            panel.setAt(directtypes.toArray(new String[directtypes.size()]));
            panel.setAt(at);
            panel.setAtEnabled(directtypes.size() > 1);
            panel.setAddressOptionEnabled(false);
            panel.setModbusAddress("");
            panel.setMemoryAddress("");
            panel.setBitEditable(false);
            panel.setBit("");
        } else if (EnumGroup.GLOBAL_SYSTEM == enumGroup || EnumGroup.GLOBAL_PARAMETER == enumGroup) {
            // System and parameter variables are shown read only; verifyValidity always reports
            // them invalid, so they cannot be confirmed.
            panel.setVariableNameEditable(false);
            panel.setVariableSizeEditable(false);
            panel.setDatatypeEnabled(false);
            panel.setInitialValueEditable(false);
            panel.setCommentEditable(false);
            panel.setAt(directtypes.toArray(new String[directtypes.size()]));
            panel.setAt(at);
            panel.setAtEnabled(false);
            panel.setAddressOptionEnabled(false);
            // The memory address is shown for both groups, but only a system variable gets a
            // Modbus address derived from it.
            panel.setMemoryAddress(address);
            if (EnumGroup.GLOBAL_PARAMETER == enumGroup) {
                panel.setModbusAddress("");
            } else {
                // An empty or non-numeric address or bit makes Integer.valueOf or Short.valueOf
                // throw NumberFormatException, which leaves the Modbus field blank. A blank bit is
                // passed as 0.
                try {
                    // The device returns -1 as the address when it has no Modbus mapping, and -1
                    // is shown as a blank field.
                    int modbusAddress = controller.getResourceDevice().getDeviceInfo().conversionAddressToModbus(enumGroup.name(),
                            at, datatype, Integer.valueOf(address), bit.isEmpty() ? 0 : Short.valueOf(bit)).getAddress();
                    panel.setModbusAddress(modbusAddress == -1 ? "" : String.valueOf(modbusAddress));
                } catch (NumberFormatException ex) {
                    panel.setModbusAddress("");
                }
            }
            panel.setBitEditable(false);
            panel.setBit(bit);
        } else if (!functionBlockDatatypes.contains(datatype)) {
            // Plain datatype: the direct type and memory address are editable and the Modbus
            // address is derived from them as above.
            panel.setAt(directtypes.toArray(new String[directtypes.size()]));
            panel.setAt(at);
            panel.setAtEnabled(directtypes.size() > 1);
            panel.setMemoryAddress(address);
            try {
                int modubusAddress = controller.getResourceDevice().getDeviceInfo().conversionAddressToModbus(enumGroup.name(),
                        at, datatype, Integer.valueOf(address), bit.isEmpty() ? 0 : Short.valueOf(bit)).getAddress();
                panel.setModbusAddress(modubusAddress == -1 ? "" : String.valueOf(modubusAddress));
            } catch (NumberFormatException ex) {
                panel.setModbusAddress("");
            }
            // A bit is only used by a BOOL that has a memory address; otherwise it is cleared, so
            // store() writes "".
            if (panel.getDatatype().equals("BOOL") && !panel.getMemoryAddress().isEmpty()) {
                panel.setBitEditable(true);
                panel.setBit(bit);
            } else {
                panel.setBitEditable(false);
                panel.setBit("");
            }
        } else {
            // Instance datatypes have no "at", size, initial value or editable comment. The
            // address is kept and still converted to Modbus.
            panel.setAt(new String[]{""});
            panel.setAt("");
            panel.setAtEnabled(false);
            panel.setVariableSizeEditable(false);
            panel.setInitialValue("");
            panel.setInitialValueEditable(false);
            panel.setCommentEditable(false);
            panel.setMemoryAddress(address);
            try {
                int modbusAddress = controller.getResourceDevice().getDeviceInfo().conversionAddressToModbus(enumGroup.name(),
                        at, datatype, Integer.valueOf(address), bit.isEmpty() ? 0 : Short.valueOf(bit)).getAddress();
                panel.setModbusAddress(modbusAddress == -1 ? "" : String.valueOf(modbusAddress));
            } catch (NumberFormatException ex) {
                panel.setModbusAddress("");
            }
            panel.setBitEditable(false);
            panel.setBit("");
        }

        // An add dialog is checked at once, so its empty name cannot be confirmed. The placeholder
        // has no controller, so it is not checked.
        if (controller != null && LocalGlobalVariableAddPanelController.ACTION.ADD == action) {
            // Runs before the listener is added, so setting up the panel does not fire PROP_VALID.
            isValid = verifyValidity();
        }

        //Add action listener
        panel.addPropertyChangeListener(this);
    }

    /**
     * Collects the form's values with defaults, and build() derives the datatype and direct type
     * lists from the resource device. One Builder should be built once, because build() may fill
     * in enumGroup and datatype.
     */
    public static final class Builder {

        /**
         * The Builder defaults are size "0", bit "0" and initial value "0"; a null datatype means
         * build() picks one.
         */
        private final ACTION action;
        private final VariablesController controller;
        private List<String> rawDatatypes;
        private List<String> functionBlockDatatypes;
        private List<EnumGroup> enumGroups = null;
        private EnumGroup enumGroup = null;
        private String name = "";
        private String size = "0";
        private List<String> filteredDatatypes = null;
        private String datatype = null;
        private String at = "";
        private String address = "";
        private String bit = "0";
        private String initialValue = "0";
        private String comment = null;
        private final boolean hotDownloadEnabled;
        private boolean directAdd;

        /**
         * Reads the hot download flag from the ResourceProperties found in the resource lookup, so
         * the controller must already have a resource.
         */
        public Builder(ACTION action, VariablesController controller, boolean directAdd) {
            this.directAdd = directAdd;
            this.action = action;
            this.controller = controller;
            // Throws NullPointerException if the lookup has no ResourceProperties.
            ResourceProperties properties = controller.getResource().getLookup().lookup(ResourceProperties.class);
            this.hotDownloadEnabled = properties.isHotDownloadEnabled();
        }

        /**
         * Copies the list, because build() may narrow it with retainAll and must not change the
         * caller's list.
         */
        public GlobalVariablesEditController.Builder enumGroups(List<EnumGroup> enumGroups) {
            this.enumGroups = new ArrayList<>(enumGroups);
            return this;
        }

        /**
         * Wraps the array in a growable copy, since Arrays.asList alone would reject retainAll.
         */
        public GlobalVariablesEditController.Builder enumGroups(EnumGroup[] enumGroups) {
            return enumGroups(new ArrayList<>(Arrays.asList(enumGroups)));
        }

        /**
         * Takes an EnumGroup constant name; an unknown name makes valueOf throw
         * IllegalArgumentException.
         */
        public GlobalVariablesEditController.Builder group(String group) {
            return group(EnumGroup.valueOf(group));
        }

        public GlobalVariablesEditController.Builder group(EnumGroup enumGroup) {
            this.enumGroup = enumGroup;
            return this;
        }

        public GlobalVariablesEditController.Builder name(String name) {
            this.name = name;
            return this;
        }

        /**
         * Stored as text because the panel works with strings.
         */
        public GlobalVariablesEditController.Builder size(int size) {
            this.size = String.valueOf(size);
            return this;
        }

        /**
         * An empty size is kept as is. Otherwise only digits are accepted and the value is
         * normalised, so "007" becomes "7". A digit string beyond int range makes Integer.valueOf
         * throw NumberFormatException, which is also an IllegalArgumentException.
         */
        public GlobalVariablesEditController.Builder size(String size) {
            if (size.isEmpty()) {
                this.size = size;
            } else {
                if (!size.matches("\\d+")) {
                    throw new IllegalArgumentException("Invalid variable size");
                }
                size(Integer.valueOf(size));
            }
            return this;
        }

        public GlobalVariablesEditController.Builder datatype(String datatype) {
            this.datatype = datatype;
            return this;
        }

        public GlobalVariablesEditController.Builder filteredDatatypes(List<String> filteredDatatypes) {
            this.filteredDatatypes = filteredDatatypes;
            return this;
        }

        public GlobalVariablesEditController.Builder filteredDatatypes(String[] filteredDatatypes) {
            return filteredDatatypes(Arrays.asList(filteredDatatypes));
        }

        public GlobalVariablesEditController.Builder at(String at) {
            this.at = at;
            return this;
        }

        /**
         * Stored as text; an empty address means none, which the constructor records in
         * withoutAddress.
         */
        public GlobalVariablesEditController.Builder address(int address) {
            this.address = String.valueOf(address);
            return this;
        }

        /**
         * Follows the same rules as size(String): empty is kept, non-digits are rejected, and
         * leading zeros are dropped.
         */
        public GlobalVariablesEditController.Builder address(String address) {
            if (address.isEmpty()) {
                this.address = address;
            } else {
                if (!address.matches("\\d+")) {
                    throw new IllegalArgumentException("Invalid address value");
                }
                address(Integer.valueOf(address));
            }
            return this;
        }

        public GlobalVariablesEditController.Builder bit(int bit) {
            this.bit = String.valueOf(bit);
            return this;
        }

        /**
         * Follows the same rules as size(String). The 0 to 7 range is only enforced later by
         * verifyValidity.
         */
        public GlobalVariablesEditController.Builder bit(String bit) {
            if (bit.isEmpty()) {
                this.bit = bit;
            } else {
                if (!bit.matches("\\d+")) {
                    throw new IllegalArgumentException("Invalid bit value");
                }
                bit(Integer.valueOf(bit));
            }
            return this;
        }

        public GlobalVariablesEditController.Builder initialValue(String initialValue) {
            this.initialValue = initialValue;
            return this;
        }

        /**
         * Example: a 130 character comment is cut to its first 100 characters, the editor limit.
         */
        public GlobalVariablesEditController.Builder comment(String comment) {
            if (comment.length() > COMMENT_MAX_LENGTH) {
                comment = comment.substring(0, COMMENT_MAX_LENGTH);
            }
            this.comment = comment;
            return this;
        }

        /**
         * Resolves the group and datatype defaults, loads the device datatypes, and returns a new
         * controller, EMPTY when filtering leaves no datatype, or throws when the group setup is
         * not global.
         */
        public GlobalVariablesEditController build() {
            // At least a group list or a single group must be given.
            if (enumGroups == null || enumGroups.size() < 1) {
                if (enumGroup == null) {
                    throw new IllegalStateException("Group list and group cannot be both null");
                }
            }
            // Without an explicit group, the first listed group is used.
            if (enumGroup == null) {
                enumGroup = enumGroups.get(0);
            }
            // System and parameter variables cannot change group, so their list is just the group
            // itself. A missing list also becomes that single group.
            if (enumGroups == null || enumGroup == EnumGroup.GLOBAL_SYSTEM || enumGroup == EnumGroup.GLOBAL_PARAMETER) {
                enumGroups = new ArrayList<>(Arrays.asList(enumGroup));
            }
            // Both the chosen group and every listed group must be global. An empty list passes
            // allMatch and gives a panel with no groups.
            if (enumGroup.isGlobal() && enumGroups.stream().allMatch(g -> g.isGlobal())) {

                // Datatypes
                this.rawDatatypes = controller.getResourceDevice().getDeviceInfo().getNumericDatatypeListNames();
                // The check uses the unfiltered device list, so a device with no numeric types is
                // an error, while a filter that removes them all is not.
                if (rawDatatypes.size() < 1) {
                    throw new IllegalStateException("Device must have datatypes");
                }
                // Function block, struct and user FB names are merged, and any name containing
                // "USERFB" is then dropped.
                this.functionBlockDatatypes = new ArrayList<>(Arrays.asList(controller.getFBDatatypeNames()));
                functionBlockDatatypes.addAll(Arrays.asList(controller.getStructDatatypeNames()));
                functionBlockDatatypes.addAll(Arrays.asList(controller.getUserFbDatatypeNames()));
                functionBlockDatatypes.removeIf((String datatype) -> datatype.contains("USERFB"));
                // retainAll keeps only the names also in the filter and keeps their order. A null
                // filter keeps everything.
                if (filteredDatatypes != null) {
                    rawDatatypes.retainAll(filteredDatatypes);
                    functionBlockDatatypes.retainAll(filteredDatatypes);
                }
                // Nothing left to offer, so the shared placeholder is returned in place of a form.
                if ((rawDatatypes.size() + functionBlockDatatypes.size()) < 1) {
                    return EMPTY; //Returns an empty controller, because all datatypes have been removed
                }
                // Example: filtered raw types [REAL, BOOL] give REAL, since INT and WORD are
                // absent. With no match the first type is used.
                if (this.datatype == null) { //If datatype is the default
                    //Choose a default datatype
                    if (rawDatatypes.size() > 0) {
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
                        // This branch is only reached when no raw type survived, so the default
                        // comes from the function block list.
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

                //Direct types
                List<String> directtypes = controller.getResourceDevice().getDeviceInfo().getGroupDirecttypeList(enumGroup.name(), datatype);

                // With only function block types left, only GLOBAL and GLOBAL_RETAIN can show them
                // (see the constructor), so the other groups are dropped.
                if (rawDatatypes.size() < 1) {
                    // Note this runs after directtypes was looked up for enumGroup, and enumGroup
                    // itself may be outside the narrowed list.
                    enumGroups.retainAll(Arrays.asList(EnumGroup.GLOBAL, EnumGroup.GLOBAL_RETAIN)); //Keep only GLOBAL and GLOBAL_RETAIN groups
                }

                //Returns the controller
                return new GlobalVariablesEditController(action, controller, enumGroups, enumGroup, rawDatatypes, functionBlockDatatypes,
                        name, size, datatype, directtypes, at, address, bit, initialValue, comment, hotDownloadEnabled, directAdd);
            }
            throw new IllegalStateException("Group is not global");
        }

        public EnumGroup getEnumGroup() {
            return enumGroup;
        }

    }

    /**
     * Returns the same panel instance for the whole life of the controller.
     */
    @Override
    public GlobalVariablesEditPanel getComponent() {
        return panel;
    }

    /**
     * Writes every panel field into the given variable and clears its value. A variable is marked
     * as an instance for function block datatypes, and the flag is never reset to false here.
     */
    @Override
    public void store(VARIABLE variable) {
        // Copy the panel values into the variable
        if (functionBlockDatatypes.contains(panel.getDatatype())) {
            // The bit and size are copied as shown, so an instance stores size "0" and an empty
            // initial value.
            variable.setVarInstance(true);
        }
        variable.setGroup(panel.getGroup());
        variable.setTag(panel.getVariableName());
        variable.setAt(panel.getAt());
        variable.setAddress(panel.getMemoryAddress());
        variable.setBit(panel.getBit());
        variable.setDatatype(panel.getDatatype());
        variable.getVariableText().setText(panel.getComment());
        variable.setInitialvalue(panel.getInitialValue());
        variable.setSize(panel.getVariableSize());
        // The current value is cleared.
        variable.setValue("");

        // Storing a variable without a memory address, or editing one that had none, turns hot
        // download off for the whole resource.
        if (verifyHotDownload()) {
            ResourceProperties properties = controller.getResource().getLookup().lookup(ResourceProperties.class);
            properties.setHotDownloadEnabled(false);
        }
    }

    /**
     * Reflects the last validation; hosts can listen for PROP_VALID to be told when it changes.
     */
    @Override
    public boolean isValid() {
        return isValid;
    }

    //<editor-fold defaultstate="collapsed" desc="Listeners">
    @Override
    public synchronized void addPropertyChangeListener(PropertyChangeListener listener) {
        support.addPropertyChangeListener(listener);
    }

    @Override
    public synchronized void removePropertyChangeListener(PropertyChangeListener listener) {
        support.removePropertyChangeListener(listener);
    }
    //</editor-fold>

    @Override
    @SuppressWarnings("null")
    public void propertyChange(PropertyChangeEvent evt) {
        // Each branch updates the fields that depend on the changed one. After the switch the form
        // is always revalidated, whatever property fired.
        switch (evt.getPropertyName()) {
            // Converts the typed memory address into a Modbus address, only while the memory
            // address is the active input.
            case "PropMemoryAddress":
                // Update the modbus from address value
                if (panel.getAddressType() == ADDRESS_TYPES.MEMORY) { //Checks if address is memory
                    // A BOOL with an address gets an editable bit that defaults to "0"; other
                    // types lose the bit.
                    if (panel.getDatatype().equals("BOOL") && !panel.getMemoryAddress().isEmpty()) {
                        panel.setBitEditable(true);
                        if (panel.getBit().isEmpty()) {
                            panel.setBit("0");
                        }
                    } else {
                        panel.setBitEditable(false);
                        panel.setBit("");
                    }
                    // An empty or non-numeric address or bit ends in NumberFormatException and a
                    // blank Modbus field. A result of -1 also shows blank.
                    try { //Convert to modbus
                        int address = controller.getResourceDevice().getDeviceInfo().conversionAddressToModbus(panel.getGroup(),
                                panel.getAt(), panel.getDatatype(), Integer.valueOf(panel.getMemoryAddress()),
                                panel.getBit().isEmpty() ? 0 : Short.valueOf(panel.getBit())).getAddress();
                        panel.setModbusAddress(address == -1 ? "" : String.valueOf(address));
                    } catch (NumberFormatException ex) {
                        panel.setModbusAddress("");
                    }
                }
                break;
            // A new bit changes the Modbus address of a BOOL, so it is converted again the same
            // way.
            case "PropBit":
                // Update the modbus from bit and address value
                if (panel.getAddressType() == ADDRESS_TYPES.MEMORY) { //Checks if address is memory
                    // The memory address and bit are parsed as in the branch above, including the
                    // blank-bit-as-0 rule.
                    try { //Convert to modbus with bit
                        int address = controller.getResourceDevice().getDeviceInfo().conversionAddressToModbus(panel.getGroup(),
                                panel.getAt(), panel.getDatatype(), Integer.valueOf(panel.getMemoryAddress()),
                                panel.getBit().isEmpty() ? 0 : Short.valueOf(panel.getBit())).getAddress();
                        panel.setModbusAddress(address == -1 ? "" : String.valueOf(address));
                    } catch (NumberFormatException ex) {
                        panel.setModbusAddress("");
                    }
                }
                break;
            // Reverse direction: the typed Modbus address is converted back into a memory address
            // and bit while Modbus is the active input.
            case "PropModbusAddress":
                // Update the memory address and bit from modbus address value
                if (panel.getAddressType() == ADDRESS_TYPES.MODBUS) { //Checks if address is modbus
                    try {
                        // The returned array holds the memory address at index 0 and the bit at
                        // index 1.
                        int[] values = controller.getResourceDevice().getDeviceInfo().conversionModbusToAddress(panel.getGroup(), panel.getAt(), panel.getDatatype(), Integer.valueOf(panel.getModbusAddress()));
                        panel.setMemoryAddress(String.valueOf(values[0]));
                        // Only a BOOL keeps the bit; other datatypes clear it.
                        if ("BOOL".equals(panel.getDatatype())) {
                            panel.setBit(String.valueOf(values[1]));
                        } else {
                            panel.setBit("");
                        }
                    } catch (NumberFormatException ex) {
                        panel.setMemoryAddress("");
                        panel.setBit("");
                    }
                }
                break;
            // Changing the datatype changes which fields apply. The group is read back from the
            // panel by name.
            case "PropDatatype": {
                EnumGroup enumGroup = EnumGroup.valueOf(panel.getGroup());
                //Update screen based on datatype
                if (functionBlockDatatypes.contains(panel.getDatatype())) {
                    // Instance datatypes get size 0, no initial value, no "at" and a locked
                    // comment, as in the constructor.
                    panel.setVariableSize("0");
                    panel.setVariableSizeEditable(false);
                    panel.setInitialValue("");
                    panel.setInitialValueEditable(false);
                    panel.setAt(new String[]{""});
                    panel.setAt("");
                    panel.setAtEnabled(false);
                    panel.setCommentEditable(false);
                } else {
                    // The direct types depend on group and datatype, and the first one is selected
                    // after each change.
                    List<String> directtypes = controller.getResourceDevice().getDeviceInfo().getGroupDirecttypeList(enumGroup.name(), panel.getDatatype());
                    panel.setAt(directtypes.toArray(new String[directtypes.size()]));
                    panel.setAt(directtypes.iterator().next());
                    panel.setAtEnabled(directtypes.size() > 1);
                    panel.setVariableSizeEditable(true);
                    panel.setInitialValueEditable(true);
                    panel.setCommentEditable(true);
                }
                // The bit is reset to "0" for a BOOL with a memory address, except in CONSTANT,
                // which has no address.
                if (panel.getDatatype().equals("BOOL") && !panel.getMemoryAddress().isEmpty() && EnumGroup.CONSTANT != enumGroup) {
                    panel.setBitEditable(true);
                    panel.setBit("0");
                } else {
                    panel.setBitEditable(false);
                    panel.setBit("");
                }
                break;
            }
            // Changing the group reloads its datatype list and resets the address fields that the
            // group allows.
            case "PropGroup": {
                EnumGroup enumGroup = EnumGroup.valueOf(panel.getGroup());
                // Update the datatype list and the address field based on the selected group
                List<String> datatypes = controller.getResourceDevice().getDeviceInfo().getGroupDatatypeList(enumGroup.name());
                // The group's datatypes are limited to the filtered raw types, keeping the group's
                // order.
                datatypes.retainAll(rawDatatypes); //Remove unsupported datatypes from group
                // The current datatype is kept if the group offers it, or if the group is GLOBAL
                // or GLOBAL_RETAIN, which may also hold function block types. Example: LREAL with
                // a group offering [INT, REAL] becomes INT.
                String datatype = !datatypes.contains(panel.getDatatype())
                        && EnumGroup.GLOBAL != enumGroup
                        && EnumGroup.GLOBAL_RETAIN != enumGroup
                        ? datatypes.get(0) : panel.getDatatype();
                // A constant loses both addresses and cannot switch address type.
                if (EnumGroup.CONSTANT == enumGroup) {
                    List<String> directtypes = controller.getResourceDevice().getDeviceInfo().getGroupDirecttypeList(enumGroup.name(), datatype);
                    panel.setAt(directtypes.toArray(new String[directtypes.size()]));
                    panel.setAt(directtypes.iterator().next());
                    panel.setAtEnabled(directtypes.size() > 1);
                    panel.setAddressOptionEnabled(false);
                    panel.setModbusAddress("");
                    panel.setMemoryAddress("");
                } else if (functionBlockDatatypes.contains(datatype)) {
                    // An instance datatype clears both addresses and locks the size at "0" with no
                    // initial value, but the address type can still be chosen.
                    panel.setAt(new String[]{""});
                    panel.setAt("");
                    panel.setAtEnabled(false);
                    panel.setAddressOptionEnabled(true);
                    panel.setMemoryAddress("");
                    panel.setModbusAddress("");
                    panel.setInitialValue("");
                    panel.setVariableSizeEditable(false);
                    panel.setVariableSize("0");
                    panel.setInitialValueEditable(false);
                } else {
                    //Initialize directtypes
                    List<String> directtypes = controller.getResourceDevice().getDeviceInfo().getGroupDirecttypeList(enumGroup.name(), datatype);

                    // The first direct type is selected. An emptied initial value is reset to "0"
                    // so the initial value check has a number.
                    panel.setAt(directtypes.toArray(new String[directtypes.size()]));
                    panel.setAt(directtypes.iterator().next());
                    panel.setAtEnabled(directtypes.size() > 1);
                    panel.setVariableSizeEditable(true);
                    if (panel.getInitialValue().isEmpty()) {
                        panel.setInitialValue("0");
                    }
                    panel.setInitialValueEditable(true);
                    // The Modbus field is recomputed from the memory address still shown, with the
                    // same blank rules as the memory address branch.
                    try { //Convert to modbus
                        int address = controller.getResourceDevice().getDeviceInfo().conversionAddressToModbus(panel.getGroup(),
                                panel.getAt(), panel.getDatatype(), Integer.valueOf(panel.getMemoryAddress()),
                                panel.getBit().isEmpty() ? 0 : Short.valueOf(panel.getBit())).getAddress();
                        panel.setModbusAddress(address == -1 ? "" : String.valueOf(address));
                    } catch (NumberFormatException ex) {
                        panel.setModbusAddress("");
                    }
                    panel.setAddressOptionEnabled(true);
                }
                // As in the constructor, only GLOBAL and GLOBAL_RETAIN list function block types
                // next to the raw ones.
                if (EnumGroup.GLOBAL == enumGroup || EnumGroup.GLOBAL_RETAIN == enumGroup) {
                    panel.setDatatype(datatypes.toArray(new String[datatypes.size()]),
                            functionBlockDatatypes.toArray(new String[functionBlockDatatypes.size()]));
                } else {
                    panel.setDatatype(datatypes.toArray(new String[datatypes.size()]));
                }
                panel.setDatatype(datatype);
                // Runs after the datatype has been set, so it tests the datatype now selected.
                if (panel.getDatatype().equals("BOOL") && !panel.getMemoryAddress().isEmpty() && EnumGroup.CONSTANT != enumGroup) {
                    panel.setBitEditable(true);
                    panel.setBit("0");
                } else {
                    panel.setBitEditable(false);
                    panel.setBit("");
                }
                break;
            }
            // Only a scalar can take a typed initial value, except for strings, whose size is
            // their length.
            case "PropVariableSize": {
                try {
                    // Update the editable state based on variable size
                    if (panel.isVariableSizeEditable()) {
                        // Editable when the size is 0 or less, when the datatype is not a known
                        // IEC type, or when it is STRING. Example: size 10 of INT locks the field,
                        // while size 10 of STRING leaves it editable. A non-numeric size locks it.
                        if (Integer.valueOf(panel.getVariableSize()).intValue() <= 0 || !Iec61131Constants.DATATYPES.contains(getComponent().getDatatype())
                                || Iec61131Constants.DATATYPES.valueOf(getComponent().getDatatype()) == Iec61131Constants.DATATYPES.STRING) {
                            panel.setInitialValueEditable(true);
                        } else {
                            panel.setInitialValueEditable(false);
                        }
                    } else {
                        panel.setInitialValueEditable(false);
                    }
                } catch (NumberFormatException ex) {
                    panel.setInitialValueEditable(false);
                }
                break;
            }
            // Switching between memory and Modbus input decides whether the bit may be typed.
            case "PropAddressType":
                // In memory mode a BOOL with an address gets an editable bit; any other type loses
                // its bit.
                if (panel.getAddressType() == ADDRESS_TYPES.MEMORY) {
                    if (panel.getDatatype().equals("BOOL")) {
                        if (!panel.getMemoryAddress().isEmpty()) {
                            panel.setBitEditable(true);
                        }
                    } else {
                        panel.setBit("");
                    }
                } else {
                    // In Modbus mode the bit is derived from the Modbus address, so it is locked.
                    // A BOOL keeps the derived bit and other types clear it.
                    if (!panel.getDatatype().equals("BOOL")) {
                        panel.setBit("");
                    }
                    panel.setBitEditable(false);
                }
                break;
            default:
                break;
        }
        // The old value is kept so the event reports the change.
        boolean oldValid = isValid;
        isValid = verifyValidity();
        // The hot download note is only shown when no error message replaced it.
        if (isValid && verifyHotDownload()) {
            panel.setMessage(Bundle.VariablesEditController_verifyValidity_hotDownload(), false);
        }
        // PropertyChangeSupport does not fire when old and new are equal and non-null, so
        // listeners only hear real changes in validity.
        support.firePropertyChange(PROP_VALID, oldValid, isValid);
    }

    //<editor-fold defaultstate="collapsed" desc="Methods">
    /**
     * Checks if storing this variable requires disabling hot download.
     *
     * @return If hot download must be disabled.
     */
    private boolean verifyHotDownload() {
        // Example: with hot download on, a blank memory address gives true. So does editing a
        // variable that came in without an address, even after an address is typed. With hot
        // download off the result is always false.
        return hotDownloadEnabled && (panel.getMemoryAddress().isEmpty() || (withoutAddress && action == LocalGlobalVariableAddPanelController.ACTION.EDIT));
    }

    /**
     * Validates the panel fields and shows a message for the first invalid one.
     *
     * @return If all fields are valid.
     */
    private boolean verifyValidity() {
        // The name, size, initial value and bit checks only run while everything before them
        // passed. The address check always runs, so its message can replace an earlier one. The
        // group check at the end sets no message.
        boolean valid = true;
        // The previous message is cleared first, so a form that has become valid shows none.
        panel.setMessage(null, false);
        // Verify variable name if necesary
        if (panel.isVariableNameEditable()) {
            // A name must follow the variable tag rules and must not already be found by the
            // search. A bad name wins over a duplicate name in the message.
            String variableName = panel.getVariableName();
            boolean nameValid = VariableUtils.isVariableTag(variableName);
            // Runs the search even when the tag is not valid, because both flags are computed
            // before the checks.
            boolean isDuplicated = controller.getSearch().byName(variableName) != null;
            if (!nameValid) {
                panel.setMessage(Bundle.VariablesEditController_verifyValidity_name(), true);
            } else if (isDuplicated) {
                panel.setMessage(Bundle.VariablesEditController_verifyValidity_duplicated(), true);
                nameValid = false;
            }
            valid = valid & nameValid;
        }

        // Verify variable size
        if (valid && panel.isVariableSizeEditable()) {
            // Example: any size from 0 to 255 passes, but a STRING needs 1 to 254.
            int minimum = 0;
            int maximum = 255;
            boolean validSize;

            try {
                // A non-numeric size throws NumberFormatException and is reported with the limits
                // set so far.
                int value = Integer.valueOf(getComponent().getVariableSize());
                // If the datatype is string, modify minimum and maximum constraints
                if (Iec61131Constants.DATATYPES.contains(getComponent().getDatatype())
                        && Iec61131Constants.DATATYPES.valueOf(getComponent().getDatatype()) == Iec61131Constants.DATATYPES.STRING) {
                    // Narrower limits apply to STRING.
                    minimum = 1;
                    maximum = 254;
                }

                // Both limits are inclusive.
                validSize = value >= minimum && value <= maximum;
            } catch (NumberFormatException ex) {
                validSize = false;
            }
            valid = valid & validSize;
            if (!validSize) {
                panel.setMessage(Bundle.VariablesEditController_verifyValidity_size(minimum, maximum), true);
            }
        }

        // Verify the variable initial values
        if (valid && panel.isInitialValueEditable()) {
            // Strings and other types are checked in different ways; the message depends on which
            // rule failed.
            boolean initialValue = true;
            // If the datatype is string
            if (Iec61131Constants.DATATYPES.contains(getComponent().getDatatype())
                    && Iec61131Constants.DATATYPES.valueOf(getComponent().getDatatype()) == Iec61131Constants.DATATYPES.STRING) {
                // Check string format validity
                if (getComponent().getInitialValue().startsWith("'") && getComponent().getInitialValue().endsWith("'")) {
                    // The text must be quoted with single quotes and ASCII only, and must fit the
                    // size plus the two quotes. Example: size 5 accepts 'hello' (7 characters) but
                    // not 'hello!' (8).
                    if (!Iec61131Constants.isAscii(getComponent().getInitialValue())) {
                        initialValue = false;
                        getComponent().setMessage(Bundle.VariablesEditController_verifyValidity_initialValue_string2(), true);
                    } else if (Integer.valueOf(getComponent().getVariableSize()) + 2 < getComponent().getInitialValue().length()) {
                        // Check string capacity to contain the initial value
                        initialValue = false;
                        getComponent().setMessage(Bundle.VariablesEditController_verifyValidity_initialValue_string3(), true);
                    }
                } else {
                    // Indicate that the string is invalid
                    initialValue = false;
                    getComponent().setMessage(Bundle.VariablesEditController_verifyValidity_initialValue_string1(), true);
                }
            } else {
                // Otherwise the value may hold several members separated by ';', verify each member
                try {
                    // String.split drops trailing empty parts, so "1;2;" gives 2 parts. An empty
                    // initial value gives one part, "".
                    String[] iniVals = panel.getInitialValue().split(";");
                    // A single value must match the datatype's IEC form and convert to a number.
                    // If Double.valueOf fails, NumberFormatException marks the value invalid.
                    if (iniVals.length <= 1) {
                        if (!VerifyIEC61131.isIecVariableCompliance(getComponent().getDatatype(), panel.getInitialValue())) {
                            initialValue = false;
                        }
                        // The result is discarded; only whether the parse succeeds matters.
                        Double.valueOf(ConverterIEC61131.valueFromIecFormat(getComponent().getDatatype(), panel.getInitialValue()));
                    } else if (iniVals.length == Integer.valueOf(panel.getVariableSize())) {
                        // Several members must match the size exactly. Example: size 3 accepts
                        // "1;2;3" and rejects "1;2". Each member is checked like a single value,
                        // stopping at the first bad one.
                        for (String var : iniVals) {
                            // Check for each member
                            if (!VerifyIEC61131.isIecVariableCompliance(getComponent().getDatatype(), var)) {
                                initialValue = false;
                                break;
                            }
                            Double.valueOf(ConverterIEC61131.valueFromIecFormat(getComponent().getDatatype(), var));
                        }
                    } else {
                        // The member count does not match the size.
                        initialValue = false;
                    }
                } catch (NumberFormatException ex) {
                    initialValue = false;
                }
                if (!initialValue) {
                    panel.setMessage(Bundle.VariablesEditController_verifyValidity_initialValue(), true);
                }
            }
            // Logical bitwise AND
            valid = valid & initialValue;
        }

        // Verify address
        valid = valid & validateAddress();

        // Verify bits
        if (valid && panel.isBitEditable()) {
            // The bit is only checked while editable, which means a BOOL with a memory address.
            boolean validBit;
            try {
                // Check if is a valid integer
                int value = Integer.valueOf(panel.getBit());
                // Verify the range
                validBit = 0 <= value && 7 >= value;
            } catch (NumberFormatException ex) {
                // A blank or non-numeric bit fails the same way as one out of range.
                validBit = false;
            }
            valid = valid & validBit;
            if (!validBit) {
                panel.setMessage(Bundle.VariablesEditController_verifyValidity_bit(0, 7), true);
            }
        }

        // GLOBAL_SYSTEM and GLOBAL_PARAMETER are never valid, with no message, which keeps their
        // read-only forms from being confirmed.
        if (panel.getGroup() != null) {
            // Verify if the group is not a system or parameter one
            EnumGroup group = EnumGroup.valueOf(panel.getGroup());
            // The non-short-circuit & gives the same result as && here because both sides are
            // plain booleans.
            valid = valid & (group != EnumGroup.GLOBAL_SYSTEM && group != EnumGroup.GLOBAL_PARAMETER);
        }
        // Being called both by the constructor and the listener, the method also leaves the panel
        // message matching its result.
        return valid;
    }

    /**
     * Validate the address based on the PLC model.
     * <p>
     * <b>Obs:</b> Also, only, checks for values that's inside the range.
     *
     * @return If the address is valid or not.
     */
    private boolean validateAddress() {
        // Invalid when no group is selected
        boolean valid = panel.getGroup() != null;
        // CONSTANT and GLOBAL_PARAMETER never need an address. Only the active address type,
        // memory or Modbus, is checked.
        if (valid) {
            // Verify if the address is not required
            EnumGroup group = EnumGroup.valueOf(panel.getGroup());
            if (group != EnumGroup.CONSTANT && group != EnumGroup.GLOBAL_PARAMETER) {
                // A blank address is only an error in GLOBAL_NETWORK and GLOBAL_IO; other groups
                // may leave it empty.
                if (panel.getAddressType() == ADDRESS_TYPES.MEMORY) {
                    // If is required and the value is empty
                    if (panel.getMemoryAddress().isEmpty()) {
                        // These groups cannot do without an address, so an empty field fails here.
                        if (EnumGroup.GLOBAL_NETWORK == group || EnumGroup.GLOBAL_IO == group) {
                            valid = false;
                            panel.setMessage(Bundle.VariablesEditController_verifyValidity_address2(), true);
                        }
                    } else {
                        try {
                            // The device gives each group an offset and a range of bytes.
                            Range rangeLimits = controller.getResourceDevice().getDeviceInfo().getRangeGroup(panel.getGroup());
                            // A non-numeric address goes to the catch block and shows the format
                            // message.
                            int value = Integer.valueOf(panel.getMemoryAddress());
                            // Instance types use steps of 4. Raw types step by their size in
                            // bytes, and types under 8 bits by 1. Example: a 32-bit type gives 4,
                            // so address 6 fails.
                            int stepsize = 4;

                            // Only raw types have a bit size in the IEC table, so other types keep
                            // the default step.
                            if (rawDatatypes.contains(panel.getDatatype())) {
                                int bitsize = Iec61131Constants.DATATYPES.valueOf(panel.getDatatype()).getBitsize();
                                stepsize = bitsize < 8 ? 1 : bitsize / 8;
                            }

                            // Verify range
                            boolean range = rangeLimits.getOffset() <= value
                                    && (rangeLimits.getOffset() + rangeLimits.getRange()) > value;
                            // The message shows the last allowed address, offset plus range minus
                            // 1. Example: offset 100 and range 50 allow 100 to 149.
                            if (!range) {
                                panel.setMessage(Bundle.VariablesEditController_verifyValidity_address3(String.valueOf(rangeLimits.getOffset()),
                                        String.valueOf((rangeLimits.getOffset() + rangeLimits.getRange()) - 1)), true);
                            }
                            // Verify step size
                            boolean stepSize = value % stepsize == 0;
                            // When both checks fail, the step message replaces the range message.
                            if (!stepSize) {
                                panel.setMessage(Bundle.VariablesEditController_verifyValidity_address4(stepsize), true);
                            }
                            // Both the range and the step must pass.
                            valid = range && stepSize;
                        } catch (NumberFormatException ex) {
                            valid = false;
                            panel.setMessage(Bundle.VariablesEditController_verifyValidity_address1(), true);
                        }
                    }
                } else if (panel.getModbusAddress().isEmpty()) {
                    // Same rule as for an empty memory address: only network and IO groups require
                    // one.
                    if (EnumGroup.GLOBAL_NETWORK == group || EnumGroup.GLOBAL_IO == group) {
                        valid = false;
                        panel.setMessage(Bundle.VariablesEditController_verifyValidity_address2(), true);
                    }
                } else {
                    // The Modbus address is checked against the Modbus ranges for the group and
                    // its "at" value.
                    try {
                        Range groupRange = controller.getResourceDevice().getDeviceInfo().getRangeGroup(panel.getGroup());
                        // The Modbus mapping depends on the selected "at" as well as on the group
                        // range.
                        Range.Modbus modbus = controller.getResourceDevice().getDeviceInfo().getModbusRange(groupRange, panel.getAt());
                        // A non-numeric Modbus address goes to the catch block below.
                        int value = Integer.valueOf(panel.getModbusAddress());
                        // Modbus registers hold 16 bits, so raw types step by their size in
                        // registers and anything under 16 bits by 1. Instance types use steps of
                        // 2.
                        int stepsize = 2;

                        // Only raw types have a bit size, so other types keep the default step.
                        if (rawDatatypes.contains(panel.getDatatype())) {
                            int bitsize = Iec61131Constants.DATATYPES.valueOf(panel.getDatatype()).getBitsize();
                            stepsize = bitsize < 16 ? 1 : bitsize / 16;
                        }
                        boolean range;
                        // A BOOL is addressed by bit. Example: bit offset 0, a group range of 10
                        // bytes and a bit limit of 16 allow values below 80 and below 128, so 0 to
                        // 79.
                        if ("BOOL".equals(panel.getDatatype())) {
                            range = modbus.getBit().getOffset() <= value
                                    && (modbus.getBit().getOffset() + groupRange.getRange() * 8) > value
                                    && value < ((modbus.getBit().getLimit() * 8) + modbus.getBit().getOffset());
                            // The message's upper bound comes from the bit limit alone.
                            if (!range) {
                                panel.setMessage(Bundle.VariablesEditController_verifyValidity_address3(String.valueOf(modbus.getBit().getOffset()),
                                        String.valueOf((modbus.getBit().getLimit() * 8) + modbus.getBit().getOffset() - 1)), true);
                            }
                        } else {
                            // Other types are addressed by register, with two bytes per register.
                            // Example: a range of 100 bytes allows 50 registers from the offset,
                            // and integer division makes a range of 101 the same.
                            range = modbus.getRegister().getOffset() <= value
                                    && (modbus.getRegister().getOffset() + groupRange.getRange() / 2) > value;
                            // The upper bound shown is the register offset plus half the range,
                            // minus 1.
                            if (!range) {
                                panel.setMessage(Bundle.VariablesEditController_verifyValidity_address3(String.valueOf(modbus.getRegister().getOffset()),
                                        String.valueOf((modbus.getRegister().getOffset() + groupRange.getRange() / 2) - 1)), true);
                            }
                        }
                        // The step message replaces the range message when both fail.
                        boolean stepValid = value % stepsize == 0;
                        if (!stepValid) {
                            panel.setMessage(Bundle.VariablesEditController_verifyValidity_address4(stepsize), true);
                        }
                        // Both the range and the step must pass.
                        valid = range && stepValid;
                    } catch (NumberFormatException ex) {
                        valid = false;
                        panel.setMessage(Bundle.VariablesEditController_verifyValidity_address1(), true);
                    }
                }
            }
        }
        // A missing group gives false with no message.
        return valid;
    }
    //</editor-fold>
}
