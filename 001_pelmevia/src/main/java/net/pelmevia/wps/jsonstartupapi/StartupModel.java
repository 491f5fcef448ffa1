/*
 * Source of the parsed Startup, implemented by StartupController.
 */
package net.pelmevia.wps.jsonstartupapi;

public interface StartupModel {
    Startup getStartup();
}
