/*
 * Download data exchange for the Office device. The write and CAN master steps report success at
 * once without talking to the device. Every resource ID is accepted, and no download options are
 * offered.
 */
package net.pelmevia.wps.wpsresourceprojectofficeextension;

import java.util.LinkedHashMap;

import javax.swing.JCheckBox;

import net.pelmevia.wps.wpscommunicationsupport.AbstractDownloadDataExchange;
import net.pelmevia.wps.wpsprojectapi.Resource;

public class DownloadDataExchange_Office extends AbstractDownloadDataExchange {

    @Override
    public DownloadDataExchange_Office createResourceLookup() {
        // Each lookup yields a new instance that shares this one's resource.
        DownloadDataExchange_Office resourceDownload = new DownloadDataExchange_Office();
        resourceDownload.setResource(resource);
        return resourceDownload;
    }

    @Override
    public void setResource(Resource resource) {
        this.resource = resource;
    }

    @Override
    public boolean verifyResourceID(String id) {
        // Any ID, including null or empty, passes.
        return true;
    }

    @Override
    public boolean uploadVarmap() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public boolean writeAsrSave() {
        // The inherited success flag is set as well as returned, so callers that read the flag see
        // the same result; the two CAN master methods below do the same.
        success = true;
        return success;

    }

    @Override
    public boolean disableCanMaster() {
        success = true;
        return success;

    }

    @Override
    public boolean enableCanMaster() {
        success = true;
        return success;

    }

    @Override
    public LinkedHashMap<String, JCheckBox> getOptionsMap() {
        // A new empty map on each call, so there are never option check boxes to show.
        return new LinkedHashMap<>();
    }

}
