package net.pelmevia.wps.wpsprojectapi.wizard;

/**
 * Startup (commissioning) step that a device adds to the resource wizard, first after the system connection.
 */
public abstract class AbstractStartup extends AbstractWizard {

}
