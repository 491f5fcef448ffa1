/*
 * Callback the edit-variable action runs when it is triggered.
 */
package net.pelmevia.wps.xmltagsandvariablesapi.actions;

public interface EditVariableProvider {

    public void editVariable();

}
