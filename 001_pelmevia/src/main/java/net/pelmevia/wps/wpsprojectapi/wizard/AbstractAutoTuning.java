package net.pelmevia.wps.wpsprojectapi.wizard;

/**
 * Auto-tuning step that a device adds to the resource wizard after a startup was run.
 */
public abstract class AbstractAutoTuning extends AbstractWizard {

    /**
     * Result of the last run; false until a run has completed.
     */
    private boolean autoTuningStatus;

    /**
     * Runs the auto-tuning on the device.
     *
     * @return true when it completed
     */
    public abstract boolean runAutoTuning();

    /**
     * Runs the auto-tuning and keeps its result for {@link #getAutoTuningStatus()}.
     */
    public void startAutoTuning() {
        // A later failing run resets this to false. If runAutoTuning throws, the earlier result
        // stays.
        autoTuningStatus = runAutoTuning();
    }

    public boolean getAutoTuningStatus() {
        return autoTuningStatus;
    }
}
