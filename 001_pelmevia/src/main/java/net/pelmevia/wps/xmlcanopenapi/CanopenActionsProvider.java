/*
 * Callbacks for adding a slave, either through a wizard or directly from a wrapped file.
 */
package net.pelmevia.wps.xmlcanopenapi;

public interface CanopenActionsProvider {
    void addSlaveWizard();
    void addSlave(CanopenSlavesWrapper wrapper);
}
