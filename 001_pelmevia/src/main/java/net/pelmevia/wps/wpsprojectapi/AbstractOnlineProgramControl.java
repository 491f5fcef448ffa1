package net.pelmevia.wps.wpsprojectapi;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public abstract class AbstractOnlineProgramControl {

    protected PropertyChangeSupport support = new PropertyChangeSupport(this);
    public static final String DELETE = "PropDelete";
    public static final String PROGRAM_STATUS_CHANGED = "PropProgramStatusChanged";
    /**
     * Cached status; getStatus reads the device only while this is null, so setting it to null
     * forces a fresh read.
     */
    public ProgramStatus status;

    public enum ProgramStatus {
        STOP, RUN, DELETE
    }

    public AbstractOnlineProgramControl() {
    }

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        support.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        support.removePropertyChangeListener(listener);
    }

    public abstract boolean runProgram();

    public abstract boolean stopProgram();

    public abstract boolean canDeleteResource();

    public abstract void deleteResource();

    /**
     * Lê o status atual do programa (RUN, STOP) do equipamento.
     */
    protected abstract ProgramStatus readProgramStatus();

    public abstract void startProgramStatusMonitoring();

    public abstract void stopProgramStatusMonitoring();

    /**
     * Devolve o valor cacheado do campo "status".
     * <p>
     * Caso o campo status seja null, lê o status do programa no hardware.
     */
    public synchronized ProgramStatus getStatus() {
        if (status == null) {
            status = readProgramStatus();
        }
        return status;
    }

    public abstract void setCommunicationSupport(Object communicationSupport);
}
