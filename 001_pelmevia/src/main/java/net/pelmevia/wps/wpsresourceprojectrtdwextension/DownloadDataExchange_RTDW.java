/*
 * Supplies a download data exchange for this resource type in which the save, CAN master disable
 * and CAN master enable steps report success without doing anything else. Every resource ID is
 * accepted and no options are offered. createResourceLookup copies the current resource into a new
 * instance so the lookup works on the same resource.
 */
package net.pelmevia.wps.wpsresourceprojectrtdwextension;

import java.util.LinkedHashMap;

import javax.swing.JCheckBox;

import net.pelmevia.wps.wpscommunicationsupport.AbstractDownloadDataExchange;
import net.pelmevia.wps.wpsprojectapi.Resource;

public class DownloadDataExchange_RTDW extends AbstractDownloadDataExchange
{

    @Override
    public DownloadDataExchange_RTDW createResourceLookup()
    {
        DownloadDataExchange_RTDW resourceDownload = new DownloadDataExchange_RTDW();
        resourceDownload.setResource(resource);

        return resourceDownload;
    }

    @Override
    public void setResource(Resource resource)
    {
        this.resource = resource;
    }

    @Override
    public boolean writeAsrSave()
    { 
        // Sets the inherited success flag as well as returning it, so a caller that reads the flag
        // afterwards sees the same outcome; the two CAN master methods do the same.
        success = true;
        return success;
    }

    @Override
    public boolean disableCanMaster()
    {
        success = true;
        return success;
    }

    @Override
    public boolean uploadVarmap()
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    public boolean enableCanMaster()
    {
        success = true;
        return success;
    }

    @Override
    public boolean verifyResourceID(String resourceUniqueId)
    {
        return true;
    }

    @Override
    public LinkedHashMap<String, JCheckBox> getOptionsMap()
    {
        // An empty map yields no option checkboxes; a LinkedHashMap would keep any added options
        // in insertion order.
        LinkedHashMap<String, JCheckBox> optionsMap = new LinkedHashMap<>();
        
        return optionsMap;
    }
}
