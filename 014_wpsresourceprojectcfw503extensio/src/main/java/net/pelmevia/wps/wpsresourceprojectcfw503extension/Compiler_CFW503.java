/*
 * Registers in the lookup a CFW503 compiler that reuses the drive compiler. It supplies only the
 * CFW503 file identifiers and revisions to the inherited build.
 */
package net.pelmevia.wps.wpsresourceprojectcfw503extension;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wpsresourceprojectdrive.cfw500.Compiler_Drive_200;

import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = ResourceLookup.class)
public final class Compiler_CFW503 extends Compiler_Drive_200 implements ResourceLookup {

    @Override
    public ResourceLookup createResourceLookup() {
        // Each caller gets a new instance that holds this one's current resource.
        Compiler_CFW503 compiler = new Compiler_CFW503();
        compiler.setResource(resource);
        return compiler;
    }

    @Override
    public void setResource(Resource resource) {
        this.resource = resource;
    }

    @Override
    protected void build() {
        // Passes the info ID with revision V050 and the ladder ID with revision V120, so the
        // inherited build uses the CFW503 values.
        super.build(CFW503.FILEINFO_ID, CFW503.FILEINFO_REVISION_V050,
                CFW503.FILELADDER_ID, CFW503.FILELADDER_REVISION_V120);
    }

}
