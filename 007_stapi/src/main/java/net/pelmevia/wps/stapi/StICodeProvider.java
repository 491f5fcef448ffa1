/*
 * Gives an ST source's intermediate code, stack size and used variables, any of which may throw
 * StException, plus visible variables with change listeners.
 */
package net.pelmevia.wps.stapi;

import java.util.Set;

import javax.swing.event.ChangeListener;

public interface StICodeProvider {
    public String getICode() throws StException;
    public int getStackSize() throws StException;
    public Set<String> getUsedVariables() throws StException;
    public void addVisibleVariablesChangeListener(ChangeListener listener);
    public void removeVisibleVariablesChangeListener(ChangeListener listener);
    public Set<String> getVisibleVariables();
}
