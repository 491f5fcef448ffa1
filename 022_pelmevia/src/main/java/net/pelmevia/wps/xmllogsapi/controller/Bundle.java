package net.pelmevia.wps.xmllogsapi.controller;

import org.openide.util.NbBundle;

/**
 * This class holds accessors for the message keys used by the controllers in this package.
 */
class Bundle {
    /**
     * Returns the message for a failed export file creation.
     */
    static String ERROR_EXPORT_FILE_CREATION() {
        // Each key is looked up in the Bundle resource file of this package.
        return NbBundle.getMessage(Bundle.class, "ERROR_EXPORT_FILE_CREATION");
    }
    /**
     * Returns the message for an invalid export file type.
     */
    static String ERROR_EXPORT_INVALID_FILE_TYPE() {
        return NbBundle.getMessage(Bundle.class, "ERROR_EXPORT_INVALID_FILE_TYPE");
    }
    /**
     * Returns the message for a failed log export.
     */
    static String ERROR_LOG_EXPORT() {
        return NbBundle.getMessage(Bundle.class, "ERROR_LOG_EXPORT");
    }
    /**
     * Returns the message for a file that could not be opened externally.
     */
    static String ERROR_OPEN_EXTERNAL() {
        return NbBundle.getMessage(Bundle.class, "ERROR_OPEN_EXTERNAL");
    }
    /**
     * Gets the title of the export file.
     */
    static String TITLE_EXPORT_CSV() {
        return NbBundle.getMessage(Bundle.class, "TITLE_EXPORT_CSV");
    }
    private Bundle() {
    }
}
