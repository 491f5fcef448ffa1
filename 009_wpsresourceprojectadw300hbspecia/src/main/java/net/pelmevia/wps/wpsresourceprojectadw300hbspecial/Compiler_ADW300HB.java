/*
 * Assembles ADW300HB programs with the inherited Compiler_Drive_120 logic, adding only this
 * device's file IDs and revisions. createResourceLookup returns a new compiler that holds the same
 * resource, so each lookup gets its own instance.
 */
package net.pelmevia.wps.wpsresourceprojectadw300hbspecial;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wpsresourceprojectdrive.cfw300_120.Compiler_Drive_120;

/**
 * Compilador (Montador) do ADW300HB.
 *
 */
public final class Compiler_ADW300HB extends Compiler_Drive_120 implements ResourceLookup{
    @Override
    public ResourceLookup createResourceLookup(){
        Compiler_ADW300HB compilerInstance = new Compiler_ADW300HB();
        compilerInstance.setResource(resource);
        return compilerInstance;
    }
    
    @Override
    public void setResource(Resource resource){
        this.resource = resource;
    }
    
    @Override
    protected void build(){
        // The arguments go in this order: info ID, info revision, ladder ID, ladder revision.
        super.build(ADW300HB.FILEINFO_ID, ADW300HB.FILEINFO_REVISION_V050,
                ADW300HB.FILELADDER_ID, ADW300HB.FILELADDER_REVISION_V100);
    }
}
