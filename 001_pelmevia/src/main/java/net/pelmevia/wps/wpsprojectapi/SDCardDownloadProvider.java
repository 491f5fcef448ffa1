package net.pelmevia.wps.wpsprojectapi;

import org.openide.filesystems.FileObject;

/**
 * SDCardDownloadProvider interface is the way to download files or folders to
 * SDCard. When the user selects a node and choose to download that Resource to
 * SDCard, the method <code>getFiles</code> will be called.
 */
public interface SDCardDownloadProvider {

    /**
     * Files that will be sent to SDCard subfolder
     *
     * @return list of files or folders into folder configuration
     */
    FileObject[] getFiles();

    /**
     * The subfolder inside SDCard that will storage the files and/or folders
     * that will be downloaded
     *
     * @return name of the folder
     */
    String getSDCardFolderName();
}
