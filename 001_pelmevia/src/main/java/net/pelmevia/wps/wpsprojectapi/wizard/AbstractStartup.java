package net.pelmevia.wps.wpsprojectapi.wizard;

/**
 * Startup (commissioning) step that a device adds to the resource wizard, first after the system connection.
 */
public abstract class AbstractStartup extends AbstractWizard {

    /**
     * Result of the last run; false until a run has completed.
     */
    private boolean startupStatus;

    /**
     * Runs the startup on the device.
     *
     * @return true when it completed
     */
    public abstract boolean runStartup();

    /**
     * Runs the startup and keeps its result for {@link #getStartupStatus()}.
     */
    public void startStartup() {
        // A later failing run resets this to false. If runStartup throws, the earlier result
        // stays.
        startupStatus = runStartup();
    }

    public boolean getStartupStatus() {
        return startupStatus;
    }
}
