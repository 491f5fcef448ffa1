/*
 * Variant of Compiler_WECC300_100 whose build passes 49 instead of 48 as the last identifier byte.
 * It inherits the user-message and file-system steps, and its lookup returns a new 110 instance
 * bound to the same resource.
 */
package net.pelmevia.wps.wpsresourceprojectwecc300extension;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;

public final class Compiler_WECC300_110 extends Compiler_WECC300_100 implements ResourceLookup {

    public static final String MSG_FILE_NAME = "UserMsg.bin";

    @Override
    public ResourceLookup createResourceLookup() {
        Compiler_WECC300_110 compiler = new Compiler_WECC300_110();
        compiler.setResource(resource);
        return compiler;
    }

    @Override
    public void setResource(Resource resource) {
        this.resource = resource;
    }

    @Override
    protected void build() {
        super.build("INF", (byte) 48, "E30", (byte) 49);
    }

}
