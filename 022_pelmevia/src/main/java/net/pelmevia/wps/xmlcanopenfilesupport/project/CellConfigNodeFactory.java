package net.pelmevia.wps.xmlcanopenfilesupport.project;

import java.io.IOException;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceNodeProvider;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataFolder;
import org.openide.nodes.Node;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

/**
 * Builds the project tree node for a resource's "cellconfig" folder, where the derating tables
 * (.xcs) stand that the derating controller reads and saves (cellconfig/DeratingCCL_config.xcs).
 */
public class CellConfigNodeFactory implements ResourceNodeProvider {

    public static final String CELLCONFIG_FOLDER = "cellconfig";

    @Override
    public Node createNodes(Resource resource) {
        try {
            // Creates the folder when missing, so the derating controller's path exists from the
            // start.
            FileObject folder = FileUtil.createFolder(resource.getResourceFolder(), CELLCONFIG_FOLDER);
            // Reuses the canopen folder node, so this folder is equally locked against copy, cut,
            // delete and rename and shows the canopen icons and actions.
            return new CanopenNodeFactory.CanopenFolderNode(DataFolder.findFolder(folder), NbBundle.getMessage(CellConfigNodeFactory.class, "LBL_CELLCONFIGFOLDER"));
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
        // No node when the folder cannot be created.
        return null;
    }
}
