/*
 * Contract for an item downloaded into device memory: a readiness check, a start call and a result
 * callback, plus the section, address, order, call index and binary file that place it. INVALID
 * (-1) marks a location that is unknown.
 */
package net.pelmevia.wps.wpsprojectapi;

import java.util.List;

import org.openide.filesystems.FileObject;

public interface DownloadProvider{
    public static final byte INVALID = -1;

    public boolean canDownload();
    
    public void download();
    
    public void downloadResult(boolean isSuccess);
    
    public byte getSection();
    
    public int getDownloadOrder();
    
    public int getAddress();
    
    public short getPouCallIndex();
    
    public FileObject getBinFile();
    
    public Resource getResource();
    
    //download of discontinuous areas of memory
    public List<int[]> getDownloadRanges();
}
