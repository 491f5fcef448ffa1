/*
 * Declares two no-argument actions, addAxes and refreshAxes, for implementers to supply.
 */
package net.pelmevia.wps.xmlaxesapi;

public interface AxesActionsProvider {
    void addAxes();
    void refreshAxes();
}
