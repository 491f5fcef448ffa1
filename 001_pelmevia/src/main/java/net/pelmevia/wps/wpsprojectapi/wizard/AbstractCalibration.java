package net.pelmevia.wps.wpsprojectapi.wizard;

/**
 * Calibration step that a device adds to its wizard.
 */
public abstract class AbstractCalibration extends AbstractWizard {

}
