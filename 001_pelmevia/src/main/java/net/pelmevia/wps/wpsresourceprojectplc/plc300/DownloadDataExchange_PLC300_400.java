/*
 * Variant of the PLC300 download data exchange that skips the ladder size check and otherwise
 * behaves exactly like DownloadDataExchange_PLC300_230.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300;

import net.pelmevia.wps.wpsprojectapi.ResourceLookup;

import org.openide.util.lookup.ServiceProvider;
import org.openide.util.lookup.ServiceProviders;

/**
 * supersedes removes the 230 class from ResourceLookup results, so this subclass is returned
 * instead.
 */
@ServiceProviders({@ServiceProvider(service = ResourceLookup.class, supersedes = "net.pelmevia.wps.wpsresourceprojectplc.plc300.DownloadDataExchange_PLC300_230")})
public class DownloadDataExchange_PLC300_400 extends DownloadDataExchange_PLC300_230 {

    @Override
    public DownloadDataExchange_PLC300_400 createResourceLookup() {
        DownloadDataExchange_PLC300_400 resourceDownload = new DownloadDataExchange_PLC300_400();
        resourceDownload.setResource(resource);
        return resourceDownload;
    }

    // Always passes, so verifyMemoryAreas only checks the varmap size.
    @Override
    protected boolean verifyLadderArea() {
        return true;
    }

}
