package net.pelmevia.wps.wpsresourceprojectcfw300extension;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wpsresourceprojectdrive.cfw300_120.Compiler_Drive_120;

public class Compiler_CFW300_120 extends Compiler_Drive_120 implements ResourceLookup
{
    /**
     * Creates a new instance of a ResourceLookup to invoke methods of this class externally (From
     * another module or class, for example).
     *
     * @return This class instance for use outside the class.
     */
    @Override
    public ResourceLookup createResourceLookup()
    {
        Compiler_CFW300_120 instance = new Compiler_CFW300_120();
        instance.setResource(resource);
        return instance;
    }

    @Override
    public void setResource(Resource resource)
    {
        this.resource = resource;
    }

    @Override
    public void build()
    {
        // Same tags as Compiler_CFW300, but the last byte is 49 instead of 48, which is the only
        // thing that tells the two builds apart.
        super.build("INF", (byte)48, "F30", (byte)49);
    }
}
