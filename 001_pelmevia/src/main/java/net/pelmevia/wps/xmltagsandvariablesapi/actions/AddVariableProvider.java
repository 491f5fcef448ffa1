/*
 * Callback the add-variable action runs when it is triggered.
 */
package net.pelmevia.wps.xmltagsandvariablesapi.actions;

public interface AddVariableProvider {

    public void addVariable();

}
