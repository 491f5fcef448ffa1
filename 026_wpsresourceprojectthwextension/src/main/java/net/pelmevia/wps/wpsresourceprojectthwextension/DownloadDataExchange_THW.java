/*
 * Runs download steps for this device that mostly do nothing and report success. writeAsrSave,
 * disableCanMaster and enableCanMaster only set the inherited success flag to true.
 * verifyResourceID accepts any ID, and getOptionsMap offers no options. createResourceLookup
 * returns a new instance carrying this one's resource, and uploadVarmap throws.
 */
package net.pelmevia.wps.wpsresourceprojectthwextension;

import java.util.LinkedHashMap;

import javax.swing.JCheckBox;

import net.pelmevia.wps.wpscommunicationsupport.AbstractDownloadDataExchange;
import net.pelmevia.wps.wpsprojectapi.Resource;

public class DownloadDataExchange_THW extends AbstractDownloadDataExchange {

    @Override
    public DownloadDataExchange_THW createResourceLookup() {
        DownloadDataExchange_THW resourceDownload = new DownloadDataExchange_THW();
        resourceDownload.setResource(resource);
        return resourceDownload;
    }
    
    public void setResource (Resource resource) {
        this.resource = resource;
    }

    public boolean writeAsrSave() {
        // Setting the inherited flag, not just returning true, means later reads of success also
        // see true.
        success = true;
        
        return success;
    }

    public boolean disableCanMaster() {
        success = true;
        
        return success;
    }

    public boolean enableCanMaster() {
        success = true;
        
        return success;
    }

    public boolean uploadVarmap() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public boolean verifyResourceID(String resourceUniqueId) {
         return true;
    }

    public LinkedHashMap<String, JCheckBox> getOptionsMap() {
        // This device offers no download options
        return new LinkedHashMap<>();
    }
}
