package net.pelmevia.wps.wpsprojectapi.wizard;

/**
 * Calibration step that a device adds to its wizard.
 */
public abstract class AbstractCalibration extends AbstractWizard {

    /**
     * Result of the last run; false until a run has completed.
     */
    private boolean calibrationStatus;

    /**
     * Runs the calibration on the device.
     *
     * @return true when it completed
     */
    public abstract boolean runCalibration();

    /**
     * Runs the calibration and keeps its result for {@link #getCalibrationStatus()}.
     */
    public void startCalibration() {
        // A later failing run resets this to false. If runCalibration throws, the earlier result
        // stays.
        calibrationStatus = runCalibration();
    }

    public boolean getCalibrationStatus() {
        return calibrationStatus;
    }
}
