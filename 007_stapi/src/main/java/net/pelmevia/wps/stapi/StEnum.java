/*
 * Lists the three ST file kinds, pairing each with a MIME type, a dotted extension and a folder
 * path.
 */
package net.pelmevia.wps.stapi;

public enum StEnum {
    // MIME_TYPE FILE_EXTENSION DIRECTORY
    STP("text/x-stp", ".stp", "ladderdiagram"),
    STF("text/x-stf", ".stf", "userfunctionblock/st_function"),
    STV("text/x-stv", ".stv", "st_variable")
    ;
    private final String mimeType;
    private final String extension;
    /**
     * A relative path that may contain slashes, as STF's does.
     */
    private final String folder;

    StEnum(String mimeType, String extension, String folder) {
        this.mimeType = mimeType;
        this.extension = extension;
        this.folder = folder;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getExtension() {
        return extension;
    }

    /**
     * Drops the leading dot, so STP gives "stp"; an empty extension would throw.
     */
    public String getOnlyExtension() {
        return extension.substring(1);
    }

    public String getFolder() {
        return folder;
    }
    
}
