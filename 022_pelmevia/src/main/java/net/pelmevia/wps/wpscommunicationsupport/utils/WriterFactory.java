/*
 * Chooses the writer for a download. A call index of -1 means a FileWriter placed by section and
 * address. Otherwise a StructureWriter is used when both section and address are -1, and any other
 * combination yields null.
 */
package net.pelmevia.wps.wpscommunicationsupport.utils;

import net.pelmevia.wps.wpscommunicationsupport.AbstractWriter;
import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpscommunicationsupport.FileWriter;
import net.pelmevia.wps.wpsprojectapi.DownloadProvider;

public class WriterFactory {

    public static AbstractWriter createWriter(CommunicationSupportProvider communicationProvider, DownloadProvider downloadProvider, boolean cleanUp, boolean onlineChanges) {
        AbstractWriter writer = null;
        
        if (downloadProvider.getPouCallIndex() == -1) {
            writer = new FileWriter(communicationProvider, downloadProvider.getSection(), downloadProvider.getAddress(), downloadProvider.getBinFile(), cleanUp, onlineChanges);
        } else if (downloadProvider.getSection() == -1 && downloadProvider.getAddress() == -1) {
            // With no ranges, the StructureWriter sends the whole file as one range.
            if (downloadProvider.getDownloadRanges() == null) {
                writer = new StructureWriter(communicationProvider, downloadProvider.getPouCallIndex(), downloadProvider.getBinFile());
            } else {
                writer = new StructureWriter(communicationProvider, downloadProvider.getPouCallIndex(), downloadProvider.getBinFile(), downloadProvider.getDownloadRanges());
            }
        }
        
        return writer;
    }
}
