/*
 * A Swing tree node whose user object is a variable's name. It also holds the VARIABLE that the
 * name refers to and the VariablesController that goes with it. Both references can be replaced
 * through setters.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.dialogs.utils;

import javax.swing.tree.DefaultMutableTreeNode;

import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmltagsandvariablesapi.controller.VariablesController;

public class VariableMutableTreeNode extends DefaultMutableTreeNode {

    private VARIABLE variable;
    private VariablesController controller;

    /**
     * The first argument becomes the node's user object, so the default tree rendering shows its
     * toString value.
     */
    public VariableMutableTreeNode(Object variableName, VARIABLE var, VariablesController control) {
        super(variableName);
        variable = var;
        controller = control;
    }

    public VARIABLE getVariable() {
        return variable;
    }

    public void setVariable(VARIABLE variable) {
        this.variable = variable;
    }

    public VariablesController getController() {
        return controller;
    }

    public void setController(VariablesController controller) {
        this.controller = controller;
    }

}
