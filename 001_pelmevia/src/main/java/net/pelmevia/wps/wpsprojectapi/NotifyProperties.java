package net.pelmevia.wps.wpsprojectapi;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.netbeans.spi.project.ProjectState;

/**
 * Properties of a configuration project. A put that changes a value marks the owning project
 * modified and tells the listeners which key changed; closing the project is announced too.
 */
public class NotifyProperties extends Properties {

    public static final String PROJECT_CLOSED = "project.closed";

    /**
     * May be null. Changes then reach only the listeners and mark no project modified.
     */
    private final transient ProjectState state;
    private final transient PropertyChangeSupport support = new PropertyChangeSupport(this);
    /**
     * True only inside load(), so values read from the stored file fire no events.
     */
    private transient boolean loading = false;

    public NotifyProperties(ProjectState state) {
        this.state = state;
    }

    @Override
    public synchronized Object put(Object key, Object val) {
        Object result = super.put(key, val);
        // Putting a value equal to the stored one is not a change: the project is not marked
        // modified and no event fires.
        if (!loading && ((result == null) != (val == null) || (result != null && !result.equals(val)))) {
            if (state != null) {
                state.markModified();
            }
            // Fired while this object's lock is held, so listeners run inside the synchronized
            // put.
            support.firePropertyChange(String.valueOf(key), result, val);
        }
        return result;
    }

    /**
     * Reading the stored file is not a change: it neither marks the project modified nor fires.
     */
    @Override
    public synchronized void load(InputStream inStream) throws IOException {
        loading = true;
        try {
            super.load(inStream);
        } finally {
            loading = false;
        }
    }

    /**
     * Tells the listeners that the project was saved and closed.
     */
    public void projectClose() {
        // Old false and new true differ, so PropertyChangeSupport always delivers this event.
        support.firePropertyChange(PROJECT_CLOSED, false, true);
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        support.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        support.removePropertyChangeListener(listener);
    }
}
