/*
 * Compiler for this device: reuses the Compiler_Drive_200 build with the CFW500 firmware-info and
 * ladder identifiers and revisions, and makes a new compiler for each resource lookup.
 */
package net.pelmevia.wps.wpsresourceprojectcfw500extension;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wpsresourceprojectdrive.cfw500.Compiler_Drive_200;

public final class Compiler_CFW500 extends Compiler_Drive_200 implements ResourceLookup {

    /**
     * {@inheritDoc}
     */
    @Override
    public ResourceLookup createResourceLookup() {
        final Compiler_CFW500 compiler = new Compiler_CFW500();
        compiler.setResource(resource);
        return compiler;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setResource(Resource resource) {
        this.resource = resource;
    }

    @Override
    protected void build() {
        // Firmware info is built at revision V050 and the ladder at V120.
        super.build(CFW500.FILEINFO_ID, CFW500.FILEINFO_REVISION_V050, CFW500.FILELADDER_ID, CFW500.FILELADDER_REVISION_V120);
    }
}
