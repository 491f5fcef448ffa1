/*
 * Turns raw bytes read back from a device memory area into a compiler struct for comparison,
 * choosing the struct type from the area name. createResourceLookup and setResource let each
 * lookup produce a fresh instance bound to the same resource.
 */
package net.pelmevia.wps.wpsresourceprojectservoextension;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import net.pelmevia.wps.wpscommunicationsupport.AbstractCompareDeviceApplicationReadFile;
import net.pelmevia.wps.wpscompiler.struct.SourceCodeStruct;
import net.pelmevia.wps.wpscompiler.struct.VarmapStruct;
import net.pelmevia.wps.wpscompilerapi.struct.AbstractStruct;
import net.pelmevia.wps.wpscompilerapi.struct.HeaderStruct;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;

import org.openide.util.Exceptions;

public final class CompareDeviceApplication_SERVO extends AbstractCompareDeviceApplicationReadFile implements ResourceLookup {

    @Override
    public ResourceLookup createResourceLookup() {
        CompareDeviceApplication_SERVO compare = new CompareDeviceApplication_SERVO();
        compare.setResource(resource);
        return compare;
    }

    @Override
    public void setResource(Resource resource) {
        this.resource = resource;
    }

    @Override
    public AbstractStruct readFile(String areaName, byte[] areaData) {
        AbstractStruct resultStruct = null;
        try {
            ByteArrayInputStream input = new ByteArrayInputStream(areaData);
            HeaderStruct headerStruct = new HeaderStruct();
            headerStruct.readObject(input);
            // Reading the header consumed the first bytes; reset rewinds the ByteArrayInputStream
            // to its start (its default mark), so the chosen struct reads the header again as part
            // of its own data.
            input.reset();
            if (areaName.equals(AbstractControllerMemoryArea.AREAS.VARMAP.name())) {
                VarmapStruct varmapStruct = new VarmapStruct(new HeaderStruct());
                varmapStruct.readObject(input);
                resultStruct = varmapStruct;
            } else if (areaName.equals(AbstractControllerMemoryArea.AREAS.SOURCE.name())) {
                SourceCodeStruct sourceCodeStruct = new SourceCodeStruct(new HeaderStruct());
                sourceCodeStruct.readObject(input);
                resultStruct = sourceCodeStruct;
            } else {
                // Area names other than VARMAP and SOURCE end here; this exception and any
                // IOException are caught below and logged, and the method then returns null.
                throw new UnsupportedOperationException("Not supported yet.");
            }
        } catch (IOException | UnsupportedOperationException ex) {
            Exceptions.printStackTrace(ex);
        }
        return resultStruct;
    }
}
