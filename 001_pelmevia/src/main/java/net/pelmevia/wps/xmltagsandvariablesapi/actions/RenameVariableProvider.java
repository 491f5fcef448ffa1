/*
 * Callback that RenameVariableAction invokes to carry out a rename.
 */
package net.pelmevia.wps.xmltagsandvariablesapi.actions;

public interface RenameVariableProvider {

    public void renameVariable();
}
