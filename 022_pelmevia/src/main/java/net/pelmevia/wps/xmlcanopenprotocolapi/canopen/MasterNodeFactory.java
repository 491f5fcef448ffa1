package net.pelmevia.wps.xmlcanopenprotocolapi.canopen;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.eds.EDS;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.eds.EDSFactory;
import net.pelmevia.wps.xmlcanopenprotocolapi.util.CanOpenUtil;

import org.openide.filesystems.FileObject;

/**
 * Factory class for creating {@link MasterNode} instances from a {@link Resource}.
 * <p>
 * The resource must contain a valid EDS file for the master node, which will be used
 * to build the Node and its ObjectDictionary.
 * </p>
 */
public class MasterNodeFactory {

    /**
     * Creates a new {@link MasterNode} using the EDS file from the provided resource.
     *
     * @param resource the project resource containing the master node EDS file
     * @return a fully initialized {@link MasterNode}
     * @throws IllegalArgumentException if the resource is null or no EDS file is found
     */
    public static MasterNode createMasterNode(Resource resource) {
        // Checked first because the error message for a missing EDS file reads the resource name.
        if (resource == null) {
            throw new IllegalArgumentException("Resource must not be null.");
        }

        // Retrieve the EDS file for the master node
        FileObject file = CanOpenUtil.getMasterEdsFile(resource);
        // The lookup is done before any EDS parsing, so a missing file reports the resource name
        // instead of failing inside the factory.
        if (file == null) {
            throw new IllegalArgumentException("EDS file for master node not found for resource: " + resource.getName());
        }

        // Build the MasterNode using the EDS file
        EDS eds = EDSFactory.createEDS(file, 1);

        // The resource name becomes the initial node name, so a blank resource name is rejected by
        // the Node constructor.
        return new MasterNode(resource.getName(), eds);
    }
}
