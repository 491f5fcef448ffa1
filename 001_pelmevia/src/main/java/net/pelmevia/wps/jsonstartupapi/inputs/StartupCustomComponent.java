/*
 * Base for custom startup input components. Each one builds its Swing parts in getComponents and
 * reads its StartupInput in load. It fires events through its PropertyChangeSupport to listeners
 * added here, and newInstance produces fresh copies.
 */
package net.pelmevia.wps.jsonstartupapi.inputs;

import groovy.lang.GroovyShell;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

import net.pelmevia.wps.jsonstartupapi.StartupInput;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.xmlparametersapi.components.ParameterComponentBase;

public abstract class StartupCustomComponent implements ParameterComponentBase {
    protected final PropertyChangeSupport support = new PropertyChangeSupport(this);
    protected final GroovyShell shell = new GroovyShell();

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        support.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        support.removePropertyChangeListener(listener);
    }

    /**
     * Returns the initial variable bindings as name-value entries; the list may be empty.
     */
    public abstract List<Map.Entry<String, Object>> load(StartupInput input, Resource resource);

    public abstract JComponent[] getComponents();

    /**
     * This is empty because the shown subclasses take their enable expression from the
     * StartupInput passed to load.
     */
    @Override
    public void setEnableScript(String enableScript) {
    }

    public abstract StartupCustomComponent newInstance();
}
