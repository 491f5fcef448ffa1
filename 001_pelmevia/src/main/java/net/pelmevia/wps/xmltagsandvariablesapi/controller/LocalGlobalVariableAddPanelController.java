/*
 * Combines a local-variable editor and a global-variable editor in one panel and decides which of
 * the two supplies the result. A Builder forwards each setting to both sub-builders, or only to
 * the global one for address fields, and then builds both controllers. The panel's selected tab
 * picks which controller answers isValid and fills a VARIABLE in store or create. Any property
 * change from either sub-view or the panel is re-announced to this controller's listeners as
 * PROP_VALID, and they then query isValid.
 */
package net.pelmevia.wps.xmltagsandvariablesapi.controller;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmltagsandvariablesapi.view.LocalGlobalVariableAddPanel;
import net.pelmevia.wps.xmltagsandvariablesapi.view.LocalGlobalVariableAddPanel.SELECTED_PANEL;

/**
 * Listens to the two sub-views and its own panel so that every edit can be re-announced as a
 * validity change.
 */
public class LocalGlobalVariableAddPanelController implements PropertyChangeListener {

    public static final String PROP_VALID = "PropValid";
    private final LocalGlobalVariableAddPanel component;
    private final PropertyChangeSupport support = new PropertyChangeSupport(this);
    private final LocalVariablesEditController local;
    private final GlobalVariablesEditController global;
    /**
     * Shared instance built from empty lists and empty strings; build hands it out instead of a
     * new object when both built sub-controllers equal their own EMPTY instances.
     */
    public static final LocalGlobalVariableAddPanelController EMPTY = new LocalGlobalVariableAddPanelController(EnumGroup.CONSTANT,
            new LocalVariablesEditController(ACTION.ADD,null, new ArrayList<>(), EnumGroup.CONSTANT, new ArrayList<>(), new ArrayList<>(), "", "", "", "", "", false),
            new GlobalVariablesEditController(ACTION.ADD,null, new ArrayList<>(), EnumGroup.CONSTANT, new ArrayList<>(), new ArrayList<>(), "", "", "", new ArrayList<>(), "", "", "", "", "", false, false));

    /**
     * ADD to create a new variable, EDIT to edit an existing one.
     */
    public enum ACTION {
        ADD,EDIT;
    }

    private LocalGlobalVariableAddPanelController(EnumGroup enumGroup, LocalVariablesEditController local, GlobalVariablesEditController global) {
        this.component = new LocalGlobalVariableAddPanel();
        this.local = local;
        this.global = global;

        // The sub-views are embedded before the tab is selected, and this controller registers on
        // each to hear their edits.
        component.setLocalComponent(this.local.getComponent());
        this.local.getComponent().addPropertyChangeListener(this);

        component.setGlobalComponent(this.global.getComponent());
        this.global.getComponent().addPropertyChangeListener(this);

        // A global group opens the global tab, and the GLOBAL_SYSTEM and GLOBAL_PARAMETER groups
        // also lock out the local tab; any other group opens the local tab.
        if (enumGroup.isGlobal()) {
            component.setSelected(SELECTED_PANEL.GLOBAL);
            switch (enumGroup) {
                case GLOBAL_SYSTEM, GLOBAL_PARAMETER -> {
                    component.setLocalEnabled(false);
                }
            }
        } else {
            component.setSelected(SELECTED_PANEL.LOCAL);
        }

        component.addPropertyChangeListener(this);
    }

    public LocalGlobalVariableAddPanel getComponent() {
        return component;
    }

    public void addPropertyChangeListener(PropertyChangeListener l) {
        support.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l) {
        support.removePropertyChangeListener(l);
    }

    /**
     * Validity comes from whichever controller backs the selected tab, so switching tabs can
     * change the answer without any edit.
     */
    public boolean isValid() {
        boolean isValid;
        if (getComponent().getSelected() == SELECTED_PANEL.GLOBAL) {
            isValid = global.isValid();
        } else {
            isValid = local.isValid();
        }
        return isValid;
    }

    /**
     * @note For deciding between local or global, start by defining the appropriate enum group, then calls group controller. If not defined, defaults to global enum group and calls global controller.
     */
    public static final class Builder {

        private final EnumGroup enumGroup;
        private final LocalVariablesEditController.Builder local;
        private final GlobalVariablesEditController.Builder global;

        /**
         * The starting group goes to exactly one sub-builder, chosen by isGlobal; the other keeps
         * no group until build.
         */
        public Builder(ACTION action, EnumGroup enumGroup, VariablesController local, VariablesController global) {
            this.enumGroup = enumGroup;
            this.local = new LocalVariablesEditController.Builder(action, local);
            this.global = new GlobalVariablesEditController.Builder(action, global, false);

            if (enumGroup.isGlobal()) {
                this.global.group(enumGroup);
            } else {
                this.local.group(enumGroup);
            }

        }

        public Builder enumGroups(EnumGroup[] localEnumGroups, EnumGroup[] globalEnumGroups) {

            local.enumGroups(localEnumGroups);
            global.enumGroups(globalEnumGroups);

            return this;
        }

        public Builder enumGroups(List<EnumGroup> localEnumGroups, List<EnumGroup> globalEnumGroups) {

            local.enumGroups(localEnumGroups);
            global.enumGroups(globalEnumGroups);

            return this;
        }

        /**
         * Splits a mixed list by isGlobal, keeping the input order within each part, so each
         * sub-builder receives only groups of its own kind.
         */
        public Builder enumGroups(List<EnumGroup> enumGroups) {
            List<EnumGroup> localEnumGroups = new ArrayList<>();
            List<EnumGroup> globalEnumGroups = new ArrayList<>();

            for (EnumGroup g : enumGroups) {
                if (g.isGlobal()) {
                    globalEnumGroups.add(g);
                } else {
                    localEnumGroups.add(g);
                }
            }

            return enumGroups(localEnumGroups, globalEnumGroups);
        }

        public Builder enumGroups(EnumGroup[] enumGroups) {
            return enumGroups(Arrays.asList(enumGroups));
        }

        public Builder name(String name) {

            local.name(name);
            global.name(name);

            return this;
        }

        public Builder size(int size) {

            local.size(size);
            global.size(size);

            return this;
        }

        /**
         * An empty string is forwarded unchanged to both builders; anything else must consist only
         * of digits. For example "12" becomes size(12), while "-3" or "1a" throws
         * IllegalArgumentException, and a digit string beyond the int range fails in
         * Integer.valueOf with NumberFormatException.
         */
        public Builder size(String size) {

            if (size.isEmpty()) {
                local.size(size);
                global.size(size);
            } else {
                if (!size.matches("\\d+")) {
                    throw new IllegalArgumentException("Invalid variable size");
                }

                size(Integer.valueOf(size));
            }

            return this;
        }

        public Builder datatype(String datatype) {

            local.datatype(datatype);
            global.datatype(datatype);

            return this;
        }

        public Builder filteredDatatypes(List<String> filteredDatatypes) {
            local.filteredDatatypes(filteredDatatypes);
            global.filteredDatatypes(filteredDatatypes);
            return this;
        }

        public Builder filteredDatatypes(String[] filteredDatatypes) {
            return filteredDatatypes(Arrays.asList(filteredDatatypes));
        }

        /**
         * Only global variables carry an at value, address and bit, so these setters touch the
         * global builder alone.
         */
        public Builder at(String at) {

            global.at(at);

            return this;
        }

        public Builder address(int address) {

            global.address(address);

            return this;
        }

        /**
         * Same rules as size(String): empty is passed through, digits are parsed to an int, and
         * anything else throws.
         */
        public Builder address(String address) {

            if (address.isEmpty()) {
                global.address(address);
            } else {
                if (!address.matches("\\d+")) {
                    throw new IllegalArgumentException("Invalid address value");
                }

                address(Integer.valueOf(address));
            }

            return this;
        }

        public Builder bit(int bit) {

            global.bit(bit);

            return this;
        }

        /**
         * Same empty, digits or exception handling as for address, applied to the bit value.
         */
        public Builder bit(String bit) {

            if (bit.isEmpty()) {
                global.bit(bit);
            } else {
                if (!bit.matches("\\d+")) {
                    throw new IllegalArgumentException("Invalid bit value");
                }

                bit(Integer.valueOf(bit));
            }

            return this;
        }

        public Builder initialValue(String initialValue) {

            local.initialValue(initialValue);
            global.initialValue(initialValue);

            return this;
        }

        public Builder comment(String comment) {

            local.comment(comment);
            global.comment(comment);

            return this;
        }

        /**
         * When the starting group was local, the global builder still has no group, so it gets
         * GLOBAL here and the global tab is built with a usable group.
         */
        public LocalGlobalVariableAddPanelController build() {

            if (global.getEnumGroup() == null) {
                global.group(EnumGroup.GLOBAL);
            }

            GlobalVariablesEditController globalBuild = global.build();
            LocalVariablesEditController localBuild = local.build();

            // Returns the shared EMPTY instance only when both built controllers are equal to
            // their respective EMPTY instances.
            if(Objects.equals(GlobalVariablesEditController.EMPTY, globalBuild) && Objects.equals(LocalVariablesEditController.EMPTY, localBuild)){
                return EMPTY;
            }

            return new LocalGlobalVariableAddPanelController(enumGroup, localBuild, globalBuild);
        }

    }

    /**
     * Creates a variables based on the input set in the view.
     * <p>
     * Calls {@link LocalGlobalVariableAddPanelController#store(VARIABLE)}
     * </p>
     *
     * @return the created variable.
     */
    public VARIABLE create() {
        // A fresh VARIABLE is filled from the selected tab, so its content depends on which tab is
        // showing at call time.
        VARIABLE variable = new VARIABLE();
        store(variable);
        return variable;
    }

    /**
     * Stores the input of the selected panel into the given variable.
     *
     * @param variable variable to be filled.
     */
    public void store(VARIABLE variable){
        // Only the controller of the selected tab writes into the variable; the other tab's input
        // is ignored.
        if(getComponent().getSelected() == SELECTED_PANEL.GLOBAL) {
            global.store(variable);
        }
        else{
            local.store(variable);
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // The old and new values differ, so the event always reaches listeners, but it carries no
        // actual validity; listeners must call isValid to learn the current state.
        support.firePropertyChange(PROP_VALID, false, true);
    }

}
