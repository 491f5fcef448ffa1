package net.pelmevia.wps.xmltagsandvariablesapi.controller;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmltagsandvariablesapi.GlobalVariables;
import net.pelmevia.wps.xmltagsandvariablesapi.Search;

import org.junit.Test;

/**
 * Renaming a variable in the rename dialog is accepted only for a well-formed tag that differs
 * from the old one and is not used by another variable.
 */
public class RenameVariableControllerTest {

    @Test
    public void newNameMustBeValidChangedAndUnused() {
        List<VARIABLE> variables = new ArrayList<>();
        variables.add(variable("MOTOR_ON"));
        variables.add(variable("SPEED"));
        RenameVariableController controller = new RenameVariableController();
        // MOTOR_ON becomes the old name: it is the one refused as unchanged and is not counted as
        // another variable's name.
        controller.load(globals(variables), "MOTOR_ON");

        controller.getComponent().setNewName("");
        assertFalse("an empty name is refused", controller.isValid());
        controller.getComponent().setNewName("MOTOR_ON");
        assertFalse("the old name is refused", controller.isValid());
        // "speed" differs from SPEED only in case, so the name check must ignore case.
        controller.getComponent().setNewName("speed");
        assertFalse("a name in use is refused, whatever its case", controller.isValid());
        controller.getComponent().setNewName("2FAST");
        assertFalse("a name starting with a digit is refused", controller.isValid());
        controller.getComponent().setNewName("PUMP_ON");
        assertTrue("a fresh valid name is accepted", controller.isValid());
    }

    private static VARIABLE variable(String tag) {
        VARIABLE v = new VARIABLE();
        v.setTag(tag);
        v.setGroup("GLOBAL");
        v.setDatatype("BOOL");
        return v;
    }

    private static GlobalVariables globals(List<VARIABLE> tags) {
        // Globals backed only by the given list. Search, the variable list and the writable list
        // all see tags; the other lists are empty, so only these two names can clash.
        return new GlobalVariables(null, null) {
            @Override
            public Search getSearch() {
                return new Search(tags, null);
            }

            @Override
            public void propertyChange(PropertyChangeEvent evt) {
            }

            @Override
            public List<VARIABLE> getVARIABLE() {
                return tags;
            }

            @Override
            public List<VARIABLE> getInitialvalueVARIABLE() {
                return List.of();
            }

            @Override
            public List<VARIABLE> getParameterVARIABLE() {
                return List.of();
            }

            @Override
            public List<VARIABLE> getParameterVARIABLE(boolean onlineMode) {
                return List.of();
            }

            @Override
            public List<VARIABLE> getParametersForceReloadVARIABLE(boolean onlineMode) {
                return List.of();
            }

            @Override
            public List<VARIABLE> getWritableVARIABLE() {
                return tags;
            }
        };
    }
}
