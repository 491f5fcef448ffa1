/*
 * Supplies global variables with an error flag, and lets Swing listeners follow changes to them.
 */
package net.pelmevia.wps.stapi;

import javax.swing.event.ChangeListener;

import net.pelmevia.wps.wpsprojectapi.VariableListProvider;

public interface StGlobalVariablesProvider extends VariableListProvider, StVariablesErrorProvider {
    public void addChangeListener(ChangeListener listener);
    public void removeChangeListener(ChangeListener listener);
}
