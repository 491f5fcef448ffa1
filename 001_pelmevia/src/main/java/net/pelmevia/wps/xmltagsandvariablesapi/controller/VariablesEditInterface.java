/*
 * Contract for an editor that exposes a Swing panel, reports whether its input is valid, writes
 * edits into a given VARIABLE through store, and notifies listeners.
 */
package net.pelmevia.wps.xmltagsandvariablesapi.controller;

import java.beans.PropertyChangeListener;

import javax.swing.JPanel;

import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;

public interface VariablesEditInterface {

    public JPanel getComponent();

    public boolean isValid();

    public void store(VARIABLE variable);

    public void addPropertyChangeListener(PropertyChangeListener l);

    public void removePropertyChangeListener(PropertyChangeListener l);

}
