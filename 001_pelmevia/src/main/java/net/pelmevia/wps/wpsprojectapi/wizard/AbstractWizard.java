package net.pelmevia.wps.wpsprojectapi.wizard;

/**
 * Root of the wizard steps of the resource wizard. The steps that a device adds to the wizard are
 * registered as instances in the device folder of the catalogue and found there by their type.
 */
public abstract class AbstractWizard {

}
