/*
 * Fills a CRC comparison panel, created on first use, with a resource name, device name and
 * version, then adds the given header as one memory area, always passing false as its second
 * argument.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.controller;

import net.pelmevia.wps.wpsconfigurationprojectsupport.dialogs.CompareDeviceCrcPanel;

public class CompareDeviceCrcController {

    private CompareDeviceCrcPanel component;

    public CompareDeviceCrcPanel getComponent() {
        if (component == null) {
            component = new CompareDeviceCrcPanel();
        }
        return component;
    }

    public void loadHeader(String resourceName, String deviceName, String version, String header) {
        getComponent().setResourceName(resourceName);
        getComponent().setDeviceName(deviceName);
        getComponent().setVersion(version);
        getComponent().addMemoryArea(header, false);
    }

}
