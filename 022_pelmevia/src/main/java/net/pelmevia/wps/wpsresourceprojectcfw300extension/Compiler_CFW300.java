package net.pelmevia.wps.wpsresourceprojectcfw300extension;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wpsresourceprojectdrive.cfw300.Compiler_Drive;

public class Compiler_CFW300 extends Compiler_Drive implements ResourceLookup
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
        // The copy shares this object's resource, so lookups made through it act on the same
        // resource.
        Compiler_CFW300 instance = new Compiler_CFW300();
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
        // Passes two tag strings, each with a byte, to the base build; they differ from the 1.20
        // variant only in the final byte, 48 here versus 49 there.
        super.build("INF", (byte)48, "F30", (byte)48);
    }
}
