/*
 * Base for a device connection that controls a program on the device and notifies ChangeListeners
 * through fireChange. getStatus and getState read the program status and inverter state on first
 * call and keep them in protected fields, while the read methods query the device every time.
 * Subclasses supply connecting, running, stopping and deleting. Inverter state and serial number
 * have defaults.
 */
package net.pelmevia.wps.wpscommunicationsupport;

import javax.swing.event.ChangeListener;

import org.openide.util.ChangeSupport;

public abstract class AbstractConnection {

    public enum ProgramStatus {
        STOP,
        RUN,
        DELETE,
        ERROR
    }

    public enum InverterState {
        READY,
        RUN,
        UNDERVOLTAGE,
        FAULT, // trip
        SELF_TUNING,
        CONFIGURATION,
        DC_BRAKING,
        RESERVED,
        FIRE_MODE,
        ERROR,
        NONE,
        STO, // Safe Torque Off
        POWER_OFF,
        DISABLE,
        SS1,
        BYPASS
    }
    private final ChangeSupport connectionChanged = new ChangeSupport(AbstractConnection.class);
    protected ProgramStatus status;
    protected InverterState state;

    public final void addChangeListener(ChangeListener l) {
        connectionChanged.addChangeListener(l);
    }

    public final void removeChangeListener(ChangeListener l) {
        connectionChanged.removeChangeListener(l);
    }

    protected final void fireChange() {
        connectionChanged.fireChange();
    }

    public abstract boolean canConnect();

    public abstract boolean isConnected();

    public abstract boolean connect();

    public abstract boolean isDeviceConnected();

    public abstract void stopConnection();

    protected abstract boolean runProgram();

    public abstract boolean stopProgram();

    protected abstract void deleteResource();

    public abstract ProgramStatus readProgramStatus();

    /**
     * Synchronized so that concurrent first callers start only one read; a null result leaves the
     * cache empty, and the next call reads again.
     */
    public synchronized ProgramStatus getStatus() {
        if (status == null) {
            status = readProgramStatus();
        }
        return status;
    }

    /**
     * Default for connections without inverter data: NONE, which getState then caches.
     */
    public InverterState readInverterState() {
        return InverterState.NONE;
    }

    public synchronized InverterState getState() {
        if (state == null) {
            state = readInverterState();
        }
        return state;
    }

    public int readSerialNumber() {
        return 0;
    }

    public abstract boolean isSameDeviceConnected(boolean checkResource);

    public abstract void setCommunicationSupport(CommunicationSupportProvider support);
}
