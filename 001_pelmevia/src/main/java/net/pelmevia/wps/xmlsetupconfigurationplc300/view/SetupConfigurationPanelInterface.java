/*
 * Operations the tab and the clock timer call on a version-specific setup panel: commit edits,
 * reload data, control communication, show clock readings.
 */
package net.pelmevia.wps.xmlsetupconfigurationplc300.view;

import net.pelmevia.wps.xmlsetupconfigurationplc300.structs.ClockStruct;

public interface SetupConfigurationPanelInterface
{
   public void commitValues();
   public void startCommunication();
   public void stopCommunication();
   public boolean isMonitoringRunning();
   public void initializeData();
   public boolean isShowing();
   public void updateClock(ClockStruct clockData);
}
