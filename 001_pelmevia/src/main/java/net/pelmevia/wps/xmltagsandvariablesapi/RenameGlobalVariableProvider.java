/*
 * Lets a component say whether it can rename a variable, and carry out the rename.
 */
package net.pelmevia.wps.xmltagsandvariablesapi;

public interface RenameGlobalVariableProvider {

    boolean canRename();

    void doRename(String oldName, String newName);

}
