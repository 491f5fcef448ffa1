/*
 * Adapts the generic download exchange to the BIW750. The save and CAN master steps only report
 * success, every resource ID is accepted, and no extra download options are offered.
 */
package net.pelmevia.wps.wpsresourceprojectbiw750extension;

import java.util.LinkedHashMap;

import javax.swing.JCheckBox;

import net.pelmevia.wps.wpscommunicationsupport.AbstractDownloadDataExchange;
import net.pelmevia.wps.wpsprojectapi.Resource;

public class DownloadDataExchange_BIW750 extends AbstractDownloadDataExchange{
    
    @Override
    public DownloadDataExchange_BIW750 createResourceLookup() {
        var resourceDownload = new DownloadDataExchange_BIW750();
        resourceDownload.setResource(resource);
        return resourceDownload;
    }

    @Override
    public void setResource(Resource resource) {
        this.resource = resource;
    }

    @Override
    public boolean writeAsrSave() {
        // Sets the inherited success flag as well as returning it, so code that reads the flag
        // later sees true.
        success = true;
        return success ;
    }

    @Override
    public boolean disableCanMaster() {
        success = true ;
        return success;
    }

    @Override
    public boolean enableCanMaster() {
        success=true;
        return success ;
        
    }

    @Override
    public boolean uploadVarmap() {
       throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public boolean verifyResourceID(String resourceUniqueId) {
        // Accepts any ID, so no download is rejected for a resource mismatch.
        return true;
    }

    @Override
    public LinkedHashMap<String, JCheckBox> getOptionsMap() {
        // Each call returns a new empty map, so there are no options to show or toggle.
        return new LinkedHashMap<String, JCheckBox>() ;
    }
    
    
}
