package net.pelmevia.wps.wpsresourceprojectssw900extension;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;

public class Compiler_SSW900_110 extends Compiler_SSW900 implements ResourceLookup {

    /**
     * Method called by API to create instance.
     *
     * @return Instance.
     */
    @Override
    public ResourceLookup createResourceLookup() {
        Compiler_SSW900_110 compiler = new Compiler_SSW900_110();
        compiler.setResource(resource);
        return compiler;
    }

    /**
     * Method used for API set resource.
     *
     * @param resource - Resource instance.
     */
    @Override
    public void setResource(Resource resource) {
        this.resource = resource;
    }

    /**
     * Method called by API to build resource.
     */
    @Override
    protected void build() {
        // Same as the base build except ladder revision 1.
        super.build("INF", (byte) 1, "S90", (byte) 1);
    }
}
