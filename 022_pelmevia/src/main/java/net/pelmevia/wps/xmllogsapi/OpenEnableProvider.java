/*
 * Contract for components that can be told whether opening is allowed.
 */
package net.pelmevia.wps.xmllogsapi;

public interface OpenEnableProvider {

	public void enableOpen(boolean enableOpen);
}
