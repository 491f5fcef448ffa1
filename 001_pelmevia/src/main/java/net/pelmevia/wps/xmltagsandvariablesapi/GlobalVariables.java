package net.pelmevia.wps.xmltagsandvariablesapi;

import java.beans.PropertyChangeEvent;
import java.util.Collections;
import java.util.List;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.xmleqmtapi.controller.EqmtInfo;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmltagsandvariablesapi.controller.VariablesController;
import net.pelmevia.wps.xmltagsandvariablesapi.view.VariablesTableTabPanel;

import org.openide.loaders.DataObject;

public abstract class GlobalVariables extends VariablesController {

    /**
     * Shared no-op instance used in place of null: every list getter returns an immutable empty
     * list, so callers must not add to them, and load and property changes do nothing.
     */
    public static final GlobalVariables EMPTY = new GlobalVariables(null, null) {
        @Override
        public VariablesTableTabPanel getVariablesTabPanel() {
            // A fresh panel is built on each call, so callers get no shared view state from this
            // instance.
            return new VariablesTableTabPanel();
        }

        @Override
        public void load() {
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
        }

        @Override
        public List<VARIABLE> getVARIABLE() {
            return Collections.emptyList();
        }

        @Override
        public List<VARIABLE> getInitialvalueVARIABLE() {
            return Collections.emptyList();
        }

        @Override
        public List<VARIABLE> getParameterVARIABLE() {
            return Collections.emptyList();
        }

        @Override
        public List<VARIABLE> getParameterVARIABLE(boolean filter) {
            return Collections.emptyList();
        }

        @Override
        public List<VARIABLE> getParametersForceReloadVARIABLE(boolean filter) {
            return Collections.emptyList();
        }

        @Override
        public List<VARIABLE> getWritableVARIABLE() {
            return Collections.emptyList();
        }

    };

    /**
     * Both arguments are passed unchanged to the controller; the EMPTY instance passes null for
     * each.
     */
    public GlobalVariables(Resource resource, EqmtInfo.ActivePoe activePoe) {
        super(resource, activePoe);
    }


    /**
     * Subset of variables a caller may write to; EMPTY returns an immutable empty list.
     */
    public abstract List<VARIABLE> getWritableVARIABLE();

    /**
     * The file that holds these variables; null when they are not kept in a file of their own.
     */
    public DataObject getDataObject() {
        return null;
    }

    /**
     * Gives every variable tagged oldName the tag newName; controllers kept in a file also rewrite
     * the file.
     */
    public void renameVariable(String oldName, String newName) {
        getVARIABLE().stream()
                .filter(variable -> oldName.equals(variable.getTag()))
                .forEach(variable -> variable.setTag(newName));
    }

    /**
     * Drops the variables grouped by tab, so the next load regroups the current lists.
     */
    public void reloadVariables() {
        variablesMap = null;
    }

}
