/*
 * Adapts the inherited drive compiler to this device. It also serves as its own resource lookup
 * factory, handing out new instances that are bound to the current resource.
 */
package net.pelmevia.wps.wpsresourceprojectmw500extension;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wpsresourceprojectdrive.cfw500.Compiler_Drive_200;

public final class Compiler_MW500 extends Compiler_Drive_200 implements ResourceLookup {

    @Override
    public ResourceLookup createResourceLookup() {
        Compiler_MW500 resourceCompiler = new Compiler_MW500();
        resourceCompiler.setResource(resource);
        return resourceCompiler;
    }

    public void setResource(Resource resource) {
        this.resource = resource;
    }

    @Override
    protected void build() {
        // Passes two name/code pairs to the base build, which defines how they are used. Keep each
        // name next to its byte when editing.
        super.build(
                "INF", (byte) 0x30,
                "M50", (byte) 0x31);
    }
}
