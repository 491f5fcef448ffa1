package net.pelmevia.wps.wpsprojectapi;

import org.openide.filesystems.FileObject;

/**
 * Implemented by resources whose folders and files can be fetched back from the SD card.
 */
public interface SDCardUploadProvider {

    /**
     * Returns the resource this provider belongs to.
     *
     * @return
     */
    Resource getResource();

    /**
     * Names of the folders to upload.
     *
     * @return
     */
    String[] getFolderNames();

    /**
     * Names of the files to upload.
     *
     * @return
     */
    String[] getFileNames();

    /**
     * This will be fired when the file is successfully uploaded
     *
     * @param file
     */
    void successfullUpload(FileObject file);
}
