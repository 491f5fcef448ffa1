/*
 * Adds a file object to the shared variables controller and leaves renaming and the variable lists
 * to subclasses. By default the initial-value and parameter lists come back empty, so only
 * subclasses that override them expose such variables. EMPTY is a do-nothing instance with empty
 * lists and no rename support, for use where there are no real local variables.
 */
package net.pelmevia.wps.xmltagsandvariablesapi;

import java.beans.PropertyChangeEvent;
import java.util.Collections;
import java.util.List;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.xmleqmtapi.controller.EqmtInfo;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmltagsandvariablesapi.controller.VariablesController;
import net.pelmevia.wps.xmltagsandvariablesapi.view.VariablesTableTabPanel;

import org.openide.filesystems.FileObject;

public abstract class LocalVariables extends VariablesController {

    /**
     * Set once at construction; null for EMPTY, so callers of getFileObject must allow for null.
     */
    private final FileObject fob;

    public LocalVariables(Resource resource, EqmtInfo.ActivePoe activePoe, FileObject fob) {
        super(resource, activePoe);
        this.fob = fob;
    }

    public FileObject getFileObject() {
        return fob;
    }

    /**
     * Tells whether doRename may be used; EMPTY answers false and its doRename does nothing.
     */
    public abstract boolean canRename();

    public abstract void doRename(String oldName, String newName);

    /**
     * Built with null resource, active POE and file object, and never loads or reacts to property
     * changes.
     */
    public static final LocalVariables EMPTY = new LocalVariables(null, null, null) {
        @Override
        public VariablesTableTabPanel getVariablesTabPanel() {
            return new VariablesTableTabPanel();
        }

        @Override
        public void load() {
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
        }

        @Override
        public void doRename(String oldName, String newName) {
        }

        @Override
        public boolean canRename() {
            return false;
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
        public List<VARIABLE> getParametersForceReloadVARIABLE(boolean filter) {
            return Collections.emptyList();
        }

        @Override
        public List<VARIABLE> getParameterVARIABLE(boolean filter) {
            return Collections.emptyList();
        }

    };

    /**
     * Empty hook that subclasses may override to redraw after their variables change.
     */
    public void reloadCanvas() {
    }

    /**
     * These defaults return a new empty list on each call; subclasses that hold initial values or
     * parameters must override them.
     */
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

}
