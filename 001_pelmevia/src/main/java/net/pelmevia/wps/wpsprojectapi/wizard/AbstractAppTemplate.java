package net.pelmevia.wps.wpsprojectapi.wizard;

/**
 * Application template step that a device offers after the system connection of the resource wizard.
 */
public abstract class AbstractAppTemplate extends AbstractWizard {

}
