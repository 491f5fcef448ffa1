package net.pelmevia.wps.wpsprojectapi;

import java.util.ArrayList;

public abstract class AbstractDownloadProvider implements DownloadProvider {

    protected final ResourceProperties getResourceProperties(){
        return getResource().getLookup().lookup(ResourceProperties.class);
    }
    
    //download of discontinuous areas of memory (override this where necessary)
    @Override
    public ArrayList<int[]> getDownloadRanges(){
        // Returning null rather than an empty list signals that the whole area is downloaded as
        // one block.
        return null;
    }
    
    @Override
    public short getPouCallIndex() {
        // Returns -1 when the provider has no POU call index.
        return -1;
    }
}
