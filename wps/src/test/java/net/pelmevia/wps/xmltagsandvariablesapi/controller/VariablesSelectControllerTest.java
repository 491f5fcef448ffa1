/*
 * Checks that loading the variable-select controller from a stubbed globals source keeps a
 * struct-instance variable out of the offered rows while a plain DWORD variable stays. The test
 * builds two VARIABLE records and wraps them in an anonymous GlobalVariables whose lookups answer
 * from fixed lists. It then loads the controller on the Swing event thread and compares the sorted
 * top-level tags it offers. The stub's struct provider resolves only the block name P_RAMP, so
 * RAMP1 is the one variable the controller can treat as a struct.
 */
package net.pelmevia.wps.xmltagsandvariablesapi.controller;

import static org.junit.Assert.assertEquals;

import java.beans.PropertyChangeEvent;
import java.util.Collections;
import java.util.List;

import javax.swing.SwingUtilities;

import net.pelmevia.wps.ladderpaletteitemapi.LadderIecStructProvider;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;
import net.pelmevia.wps.wpsprojectapi.VariableListProvider;
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmltagsandvariablesapi.GlobalVariables;

import org.junit.Test;

/**
 * The variable select dialog loaded with removeStructInstance offers no struct instance itself.
 */
public class VariablesSelectControllerTest {

    @Test
    public void removeStructInstanceLeavesTheInstanceOut() throws Exception {
        // P_RAMP is the one block name the stubbed struct provider turns into a struct, and
        // setVarInstance(true) on the next line marks RAMP1 as an instance of it.
        VARIABLE ramp = variable("RAMP1", "P_RAMP");
        ramp.setVarInstance(true);
        List<VARIABLE> variables = List.of(ramp, variable("SPEED", "DWORD"));
        // A one-element array carries the result out of the lambda, because a local captured by a
        // lambda must be effectively final.
        String[] tags = new String[1];
        // invokeAndWait runs the controller on the event dispatch thread and blocks until it
        // returns, so tags[0] is filled before the assertion reads it.
        SwingUtilities.invokeAndWait(() -> {
            VariablesSelectController controller = new VariablesSelectController();
            // The datatype array holds only "DWORD", which SPEED matches.
            controller.load(globals(variables), VariableListProvider.EMPTY, Collections.emptyMap(), new String[]{"DWORD"}, false, true);
            // Only the first column of each row is kept, and any tag containing a dot is dropped,
            // so only undotted names are compared; had RAMP1 been offered, the joined result would
            // read "RAMP1,SPEED" instead of "SPEED".
            tags[0] = String.join(",", controller.getGlobalVariablesMap().stream()
                    .map(row -> row[0]).filter(tag -> !tag.contains(".")).sorted().toList());
        });
        assertEquals("SPEED", tags[0]);
    }

    /**
     * Builds a variable in group GLOBAL with the given tag and datatype and an empty variable
     * text.
     */
    private static VARIABLE variable(String tag, String datatype) {
        VARIABLE v = new VARIABLE();
        v.setTag(tag);
        v.setGroup("GLOBAL");
        v.setDatatype(datatype);
        v.getVariableText().setText("");
        return v;
    }

    /**
     * Both constructor arguments are null; every overridden lookup answers from the given list or
     * an empty one, so the controller sees only these variables, with the same list serving as
     * both the plain and the writable variables.
     */
    private static GlobalVariables globals(List<VARIABLE> tags) {
        return new GlobalVariables(null, null) {
            @Override
            public List<EnumGroup> getEnumGroups() {
                return List.of(EnumGroup.GLOBAL);
            }

            @Override
            public LadderIecStructProvider getLadderISProvider() {
                return new LadderIecStructProvider() {
                    @Override
                    public IecStruct getInstanceIecStruct(String blockName) {
                        // Any block name other than "P_RAMP" gives null, so SPEED's DWORD is not
                        // resolved as a struct.
                        return "P_RAMP".equals(blockName) ? new net.pelmevia.wps.functionblocks.hardware.iopramp.IecStructImpl() : null;
                    }

                    @Override
                    public IecStruct getInstanceIecStructPublic(String blockName) {
                        return getInstanceIecStruct(blockName);
                    }
                };
            }

            // Property change events are ignored by the stub.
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
