/*
 * Compiler for the W30 Smart that takes every compile step from Compiler_Drive_200 and only fixes
 * the identifiers passed to the inherited build; createResourceLookup hands out fresh instances
 * bound to the same resource.
 */
package net.pelmevia.wps.wpsresourceprojectw30smartextension;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wpsresourceprojectdrive.cfw500.Compiler_Drive_200;

public final class Compiler_W30Smart extends Compiler_Drive_200 implements ResourceLookup {

    @Override
    public ResourceLookup createResourceLookup() {
        Compiler_W30Smart out = new Compiler_W30Smart();
        out.setResource(resource);
        return out;
    }

    @Override
    public void setResource(Resource resource) {
        this.resource = resource;
    }

    @Override
    protected void build() {
        // Fixed arguments for the base build: two text identifiers and two byte codes; changing
        // them changes what the inherited build produces for this device.
        super.build("INF", (byte)0x30, "W30",  (byte)0x31);
    }

}
