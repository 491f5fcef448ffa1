package net.pelmevia.wps.wpsresourceprojectmvw01g4extension;

import net.pelmevia.wps.wpsresourceprojectmvw3000g4extension.DownloadDataExchange_MVW3000G4;

/**
 * Download data exchange of the MVW01 G4. It shares the G4 download procedure of the MVW3000 G4:
 * the same download options, including the choice of the application to run, and the same program
 * load through the resource's connection.
 */
public class DownloadDataExchange_MVW01G4 extends DownloadDataExchange_MVW3000G4 {

    /**
     * The return type is narrowed so a lookup yields this class, not the MVW3000 G4 parent; only
     * the resource is carried over.
     */
    @Override
    public DownloadDataExchange_MVW01G4 createResourceLookup() {
        DownloadDataExchange_MVW01G4 resourceDownload = new DownloadDataExchange_MVW01G4();
        resourceDownload.setResource(resource);
        return resourceDownload;
    }
}
