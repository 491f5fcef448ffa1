package net.pelmevia.wps.wpsprojectapi.wizard;

/**
 * Auto-tuning step that a device adds to the resource wizard after a startup was run.
 */
public abstract class AbstractAutoTuning extends AbstractWizard {

}
