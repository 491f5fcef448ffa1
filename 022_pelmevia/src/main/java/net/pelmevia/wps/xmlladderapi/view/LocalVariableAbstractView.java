/*
 * Marks views of local variables; it adds no methods to VariablesAbstractView.
 */
package net.pelmevia.wps.xmlladderapi.view;

public interface LocalVariableAbstractView extends VariablesAbstractView {
}
