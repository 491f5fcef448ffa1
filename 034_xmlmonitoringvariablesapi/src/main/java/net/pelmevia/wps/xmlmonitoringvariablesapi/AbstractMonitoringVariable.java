/*
 * Sets out what a monitoring-variable editor provides: a Swing component, load and store actions,
 * and the bound MonitoringVariables tree; the constants hold a folder name and a file extension.
 */
package net.pelmevia.wps.xmlmonitoringvariablesapi;

import javax.swing.JComponent;

import net.pelmevia.wps.xmlmonitoringvariablesapi.xmlclasses.MonitoringVariables;

public interface AbstractMonitoringVariable {

    public static final String MONITORING_VARIBLES_FOLDER = "monitoringvariables";

    public static final String MONITORING_VARIBLES_EXT = "xmv";

    public JComponent getComponent();

    public void load();

    public void store();

    /**
     * @return MonitoringVariables
     */
    MonitoringVariables getMonitoringVariables();
}
