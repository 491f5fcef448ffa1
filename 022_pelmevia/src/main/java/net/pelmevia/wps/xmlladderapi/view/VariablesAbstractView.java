/*
 * Contract for a variables view that accepts model property-change events and lets vetoable-change
 * listeners be added and removed.
 */
package net.pelmevia.wps.xmlladderapi.view;

import java.beans.PropertyChangeEvent;
import java.beans.VetoableChangeListener;

public interface VariablesAbstractView {

    public void modelVetoableChange(PropertyChangeEvent event);

    public void addVetoableChangeListener(VetoableChangeListener listener);

    public void removeVetoableChangeListener(VetoableChangeListener listener);
}
