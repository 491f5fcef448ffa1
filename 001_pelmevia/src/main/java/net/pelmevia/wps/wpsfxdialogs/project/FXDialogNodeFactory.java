/*
 * Supplies the FX dialog root node for a resource. It gathers entries from the resource's own
 * FXDialog folder (except its fxdata subfolder) and from the device's FX dialogs folder. It adds
 * the application paths listed in that folder's attributes and hands everything to a
 * CustomChildFactory. CustomChildFactory also uses loadAppPaths for nested package folders.
 */
package net.pelmevia.wps.wpsfxdialogs.project;

import java.awt.Image;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.Action;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;
import net.pelmevia.wps.wpsprojectapi.ResourceNodeProvider;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.Node;
import org.openide.util.Exceptions;
import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;

/**
 * Fornece o nó raiz dos diálogos FX de um resource.
 */
public class FXDialogNodeFactory implements ResourceNodeProvider {

    public static final String FXDIALOG_ACTIONS_FOLDER = "Loaders/folder/FXDialog/Actions";

    @Override
    public Node createNodes(Resource resource) {

        FXDialogRootAbstractNode fxNode = null;
        try {
            // With no properties folder, or on any exception below, the method returns null and no
            // root node is shown.
            if (resource.getResourcePropertiesFolder() != null) {

                List<FileObject> paths = new ArrayList<>();

                // createFolder returns the existing FXDialog folder, or creates it.
                FileObject fxUserAppFolder = FileUtil.createFolder(resource.getResourceFolder(), "FXDialog");
                List<FileObject> userAppFiles = new ArrayList<>();

                Arrays.asList(fxUserAppFolder.getChildren()).forEach((fob) -> {
                    // fxdata holds the per-dialog data folders, not dialog entries.
                    if (!fob.getNameExt().equals("fxdata")) {
                        userAppFiles.add(fob);
                    }
                });

                paths.addAll(userAppFiles);

                // If the lookup has no ResourceDevice, this line throws, and the catch below also
                // ends with null.
                FileObject fxAppFolder = resource.getLookup().lookup(ResourceDevice.class).getFXDialogsFolder();

                if (fxAppFolder != null) {
                    paths.addAll(Arrays.asList(fxAppFolder.getChildren()));
                    paths.addAll(loadAppPaths(fxAppFolder, resource));
                }

                fxNode = new FXDialogRootAbstractNode(paths, resource);
            }
        } catch (Exception ex) {
            Exceptions.printStackTrace(ex);
        }

        return fxNode;
    }

    private final class FXDialogRootAbstractNode extends AbstractNode {

        public FXDialogRootAbstractNode(List<FileObject> paths, Resource resource) {
            super(Children.create(new CustomChildFactory(paths, resource), false));
        }

        @Override
        public String getDisplayName() {
            return NbBundle.getMessage(FXDialogNodeFactory.class, "LBL_FXDIALOG");
        }

        @Override
        public java.awt.Image getIcon(int type) {

            return ImageUtilities.loadImage(
                    "net/pelmevia/wps/wpsfxdialogs/resources/icon_folder_mdg_closed_16.png");
        }

        @Override
        public java.awt.Image getOpenedIcon(int type) {
            return ImageUtilities.loadImage(
                    "net/pelmevia/wps/wpsfxdialogs/resources/icon_folder_mdg_opened_16.png");
        }

        @Override
        public Action[] getActions(boolean action) {
            return new Action[0];
        }
    }

    /**
     * Turns a folder's attributes into file objects; each value is a path relative to the
     * directory that holds this module's code location.
     */
    protected static List<FileObject> loadAppPaths(FileObject file, Resource resource) {

        Boolean isApp = resource.getProperties().isApplication();
        String folder = FileUtil.archiveOrDirForURL(
                FXDialogNodeFactory.class.getProtectionDomain().
                        getCodeSource().getLocation()).getParent();

        List<FileObject> paths = new ArrayList<>();
        List<String> hiddenAttrs = new ArrayList<>();

        Collections.list(file.getAttributes()).forEach((app) -> {

            // These two attributes hold the folder's label and sort key, not paths.
            if (app.equals(file.getNameExt() + "_description")
                    || app.equals(file.getNameExt() + "_orderby")) {
                return;
            }

            String attr = (String) file.getAttribute(app);
            String fullPath = folder + File.separator + attr;
            File fi = new File(fullPath);
            // toFileObject gives null for a path that does not exist, and those entries are
            // removed after the loop.
            FileObject fob = FileUtil.toFileObject(fi);

            // Plain app_ entries always count. Entries ending in _hidden count only when the
            // resource is an application, and their name minus _hidden is kept.
            if (app.startsWith("app_") && !app.endsWith("_hidden")) {
                paths.add(fob);
            } else if (app.startsWith("app_") && app.endsWith("_hidden") && isApp) {
                hiddenAttrs.add(app.replace("_hidden", ""));
                paths.add(fob);
            }

        });

        paths.removeIf((path) -> path == null);

        //Remove os caminhos cujo nome corresponde a um atributo oculto.
        hiddenAttrs.forEach((attr) -> {
            // An attribute app_scope_hidden removes every collected file named app_scope,
            // whichever attribute listed it.
            paths.removeIf((path) -> (path.getName().equals(attr)));
        });

        return paths;
    }

}
