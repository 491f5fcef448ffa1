/*
 * Download data exchange for the Enterprise device. The ASR save and the CAN master enable and
 * disable steps set the shared success flag to true and report it, and nothing more happens. The
 * options map is empty and every resource ID passes verification. Varmap upload always throws
 * UnsupportedOperationException.
 */
package net.pelmevia.wps.wpsresourceprojectenterpriseextension;

import java.util.LinkedHashMap;

import javax.swing.JCheckBox;

import net.pelmevia.wps.wpscommunicationsupport.AbstractDownloadDataExchange;
import net.pelmevia.wps.wpsprojectapi.Resource;

public class DownloadDataExchange_Enterprise extends AbstractDownloadDataExchange {

    /**
     * Returns a fresh exchange that points at this one's resource, so the caller gets a separate
     * object with its own success flag.
     */
    @Override
    public DownloadDataExchange_Enterprise createResourceLookup() {
        DownloadDataExchange_Enterprise resourceDownload = new DownloadDataExchange_Enterprise();
        resourceDownload.setResource(resource);
        return resourceDownload;
    }

    public void setResource(Resource resource) {
        this.resource = resource;
    }

    @Override
    public boolean writeAsrSave() {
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
    public boolean uploadVarmap() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public LinkedHashMap<String, JCheckBox> getOptionsMap() {
        return new LinkedHashMap<>();
    }

    @Override
    public boolean verifyResourceID(String resourceUniqueId) {
        return true;
    }
}
