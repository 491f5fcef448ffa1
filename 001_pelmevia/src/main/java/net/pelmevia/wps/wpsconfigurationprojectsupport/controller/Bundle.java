/*
 * Looks up localized message text for the controllers through NbBundle, resolving each key against
 * the resources of Bundle.class's package. Each static accessor returns the text for one fixed
 * key, so callers use a method name instead of a raw key string.
 */
package net.pelmevia.wps.wpsconfigurationprojectsupport.controller;

import org.openide.util.NbBundle;

class Bundle {

    static String ConfirmDownloadController_SelectFiles() {
        return NbBundle.getMessage(Bundle.class, "ConfirmDownloadController.SelectFiles");
    }

    static String ResourceDownloadController_downloadResource_title() {
        return NbBundle.getMessage(Bundle.class, "ResourceDownloadController.downloadResource.title");
    }

    static String ResourceDownloadController_fullDownload_download_title() {
        return NbBundle.getMessage(Bundle.class, "ResourceDownloadController.fullDownload.download.title");
    }

    static String ResourceDownloadController_fullDownload_startprogram_message() {
        return NbBundle.getMessage(Bundle.class, "ResourceDownloadController.fullDownload.startprogram.message");
    }

    static String ResourceDownloadController_fullDownload_stopProgram_message() {
        return NbBundle.getMessage(Bundle.class, "ResourceDownloadController.fullDownload.stopProgram.message");
    }

    /**
     * Private, so the class only serves its static lookups and is never instantiated.
     */
    private Bundle() {
    }
}
