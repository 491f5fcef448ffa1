/*
 * Combines a local-variable editor and a global-variable editor into one panel where the user
 * picks which kind to add or edit. The Builder forwards each setting to both child builders, or
 * only to the global one for location fields, then builds both controllers and wraps them. The
 * panel's selected side decides whose validity and store logic is used. Property changes from
 * either child component or from the panel itself are relayed to outside listeners as PROP_VALID
 * events.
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

public class LocalGlobalVariableAddPanelController implements PropertyChangeListener {

    /**
     * Name of the event fired on every relayed change; listeners should re-query isValid rather
     * than read the event values.
     */
    public static final String PROP_VALID = "PropValid";

    private final LocalGlobalVariableAddPanel component;
    private final PropertyChangeSupport support;
    private final LocalVariablesEditController local;
    private final GlobalVariablesEditController global;

    /**
     * Shared instance returned by the Builder when both built child controllers equal their own
     * EMPTY instances.
     */
    public static final LocalGlobalVariableAddPanelController EMPTY;

    static {
        EMPTY = new LocalGlobalVariableAddPanelController(EnumGroup.CONSTANT,
                new LocalVariablesEditController(ACTION.ADD, null, new ArrayList<>(), EnumGroup.CONSTANT, new ArrayList<>(), new ArrayList<>(), "", "", "", "", "", false),
                new GlobalVariablesEditController(ACTION.ADD, null, new ArrayList<>(), EnumGroup.CONSTANT, new ArrayList<>(), new ArrayList<>(), "", "", "", new ArrayList<>(), "", "", "", "", "", false, false));
    }

    public enum ACTION {
        ADD, EDIT
    }

    /**
     * The initial group chooses the selected side. GLOBAL_SYSTEM and GLOBAL_PARAMETER lock out the
     * local side, and a local datatype containing "USERFB" locks out the global side.
     */
    private LocalGlobalVariableAddPanelController(EnumGroup enumGroup, LocalVariablesEditController local, GlobalVariablesEditController global) {
        this.support = new PropertyChangeSupport(this);
        this.component = new LocalGlobalVariableAddPanel();

        this.local = local;
        this.global = global;
        this.component.setLocalComponent(this.local.getComponent());
        // Child components report edits to this controller, which re-fires them as PROP_VALID.
        this.local.getComponent().addPropertyChangeListener(this);

        this.component.setGlobalComponent(this.global.getComponent());
        this.global.getComponent().addPropertyChangeListener(this);

        if (enumGroup.isGlobal()) {
            this.component.setSelected(LocalGlobalVariableAddPanel.SELECTED_PANEL.GLOBAL);
            if (enumGroup == EnumGroup.GLOBAL_SYSTEM || enumGroup == EnumGroup.GLOBAL_PARAMETER) {
                this.component.setLocalEnabled(false);
            }

        } else {
            if (local != null && local.getComponent().getDatatype().contains("USERFB")) {
                this.component.setGlobalEnabled(false);
            }
            this.component.setSelected(LocalGlobalVariableAddPanel.SELECTED_PANEL.LOCAL);
        }
        // Registered last, so switching between local and global also fires PROP_VALID.
        this.component.addPropertyChangeListener(this);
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
     * Only the selected editor is checked; the hidden side may hold invalid input without
     * affecting the result.
     */
    public boolean isValid() {
        boolean isValid;

        if (this.getComponent().getSelected() == LocalGlobalVariableAddPanel.SELECTED_PANEL.GLOBAL) {
            isValid = global.isValid();

        } else {
            isValid = local.isValid();
        }
        return isValid;
    }

    public static final class Builder {
        private final EnumGroup enumGroup;
        private final LocalVariablesEditController.Builder local;
        private final GlobalVariablesEditController.Builder global;

        /**
         * The initial group is applied only to the builder on its own side; the global builder's
         * group stays unset for a local group until build.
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
            this.local.enumGroups(localEnumGroups);
            this.global.enumGroups(globalEnumGroups);
            return this;
        }

        public Builder enumGroups(List<EnumGroup> localEnumGroups, List<EnumGroup> globalEnumGroups) {
            this.local.enumGroups(localEnumGroups);
            this.global.enumGroups(globalEnumGroups);
            return this;
        }

        /**
         * Splits one mixed list by isGlobal, for example [GLOBAL, CONSTANT] becomes local
         * [CONSTANT] and global [GLOBAL].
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
            this.local.name(name);
            this.global.name(name);
            return this;
        }

        public Builder size(int size) {
            this.local.size(size);
            this.global.size(size);
            return this;
        }

        public Builder size(String size) {
            // An empty string is passed unchanged to both builders. Digit-only text such as "12"
            // goes through size(int). Text like "-1" or "1a" throws IllegalArgumentException, and
            // digits beyond int range make Integer.valueOf throw NumberFormatException.
            if (size.isEmpty()) {
                this.local.size(size);
                this.global.size(size);

            } else {
                if (!size.matches("\\d+")) {
                    throw new IllegalArgumentException("Invalid variable size");
                }

                size(Integer.valueOf(size));
            }
            return this;
        }

        public Builder datatype(String datatype) {
            this.local.datatype(datatype);
            this.global.datatype(datatype);
            return this;
        }

        public Builder filteredDatatypes(List<String> filteredDatatypes) {
            this.local.filteredDatatypes(filteredDatatypes);
            this.global.filteredDatatypes(filteredDatatypes);
            return this;
        }

        public Builder filteredDatatypes(String[] filteredDatatypes) {
            return filteredDatatypes(Arrays.asList(filteredDatatypes));
        }

        /**
         * The at, address and bit settings go to the global builder only, since the local builder
         * has no location fields.
         */
        public Builder at(String at) {
            this.global.at(at);
            return this;
        }

        public Builder address(int address) {
            this.global.address(address);
            return this;
        }

        public Builder address(String address) {
            // Parsed with the same rules as size(String), but only the global builder receives the
            // value.
            if (address.isEmpty()) {
                this.global.address(address);

            } else {
                if (!address.matches("\\d+")) {
                    throw new IllegalArgumentException("Invalid address value");
                }

                address(Integer.valueOf(address));
            }
            return this;
        }

        public Builder bit(int bit) {
            this.global.bit(bit);
            return this;
        }

        public Builder bit(String bit) {
            if (bit.isEmpty()) {
                this.global.bit(bit);

            } else {
                if (!bit.matches("\\d+")) {
                    throw new IllegalArgumentException("Invalid bit value");
                }

                bit(Integer.valueOf(bit));
            }
            return this;

        }

        public Builder initialValue(String initialValue) {
            this.local.initialValue(initialValue);
            this.global.initialValue(initialValue);
            return this;
        }

        public Builder comment(String comment) {
            this.local.comment(comment);
            this.global.comment(comment);
            return this;
        }

        public LocalGlobalVariableAddPanelController build() {
            // Falls back to GLOBAL when no global group was set, which happens when the builder
            // started from a local group.
            if (this.global.getEnumGroup() == null) {
                this.global.group(EnumGroup.GLOBAL);
            }

            GlobalVariablesEditController globalBuild = this.global.build();
            LocalVariablesEditController localBuild = this.local.build();

            // Returns the shared EMPTY instance instead of a new controller when both results
            // equal their EMPTY counterparts.
            if (Objects.equals(GlobalVariablesEditController.EMPTY, globalBuild) &&
                Objects.equals(LocalVariablesEditController.EMPTY, localBuild)) {
                return LocalGlobalVariableAddPanelController.EMPTY;
            }
            return new LocalGlobalVariableAddPanelController(enumGroup, localBuild, globalBuild);
        }
    }

    public VARIABLE create() {
        VARIABLE variable = new VARIABLE();
        store(variable);
        return variable;
    }

    /**
     * Writes into the given variable only through the selected side's controller; the other side's
     * fields are ignored.
     */
    public void store(VARIABLE variable) {
        if (this.getComponent().getSelected() == LocalGlobalVariableAddPanel.SELECTED_PANEL.GLOBAL) {
            this.global.store(variable);
        } else {
            this.local.store(variable);
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // The old value false and the new value true always differ, so PropertyChangeSupport never
        // suppresses this event.
        support.firePropertyChange(PROP_VALID, false, true);
    }

}
