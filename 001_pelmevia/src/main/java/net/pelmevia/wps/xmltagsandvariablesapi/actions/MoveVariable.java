/*
 * Shared move logic for the up and down actions. It takes the selected node of the selected tab,
 * finds its position in its group's variable list, and asks the controller to move it relative to
 * the neighbouring variable on that side.
 */
package net.pelmevia.wps.xmltagsandvariablesapi.actions;

import java.util.List;

import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmltagsandvariablesapi.controller.VariablesController;

public class MoveVariable {
    
    private final VariablesController controller;

    public MoveVariable(final VariablesController controller) {
        this.controller = controller;
    }
    
    public void moveVariable(final boolean up) {
        // Offset to the neighbour: with up, a variable at index 3 is moved relative to the one at
        // index 2; with down, relative to the one at index 4.
        final int add = (up) ? -1 : 1;
        
        this.controller.getVariablesTabPanel().getSelectedTabPanel().ifPresent(tabPane -> {
            final VARIABLE variable = (VARIABLE) tabPane.getSelectedNode();
            
            final List<VARIABLE> groupList = controller.getVariablesList(EnumGroup.valueOf(variable.getGroup()));
            final int index = groupList.indexOf(variable);
            
            controller.moveVariable(variable, groupList.get(index + add));
        });
    } 
}
