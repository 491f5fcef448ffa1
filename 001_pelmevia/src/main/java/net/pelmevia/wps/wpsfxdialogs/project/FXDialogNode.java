/*
 * Shows one FX dialog script as a node that filters the node of its data folder. When the script's
 * configuration sets monitor without save, the node is a leaf with no actions and a monitor icon.
 * Otherwise its children are the data files in that folder, each one opening the dialog on its own
 * file. The node's lookup offers a template for new data files and the data folder itself. The
 * preferred action opens the dialog through FXDialogOpenSupport with no data file.
 */
package net.pelmevia.wps.wpsfxdialogs.project;

import java.awt.Image;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.AbstractAction;
import javax.swing.Action;

import net.pelmevia.wps.wpsprojectapi.DefaultTemplateImp;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.TemplateProvider;

import org.openide.filesystems.FileAttributeEvent;
import org.openide.filesystems.FileChangeListener;
import org.openide.filesystems.FileEvent;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileRenameEvent;
import org.openide.loaders.DataFolder;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.nodes.FilterNode;
import org.openide.nodes.Node;
import org.openide.util.Exceptions;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;

public final class FXDialogNode extends FilterNode implements NodeOrder {

    private final Resource resource;
    private final FXDialogOpenSupport openSupport;
    /**
     * Sort key read by the tree factory; the constructor sets its default.
     */
    private final String orderBy;

    /**
     * Filhos do nó: os arquivos de dados da pasta de dados do aplicativo,
     * atualizados sempre que a pasta muda.
     */
    private static class ChildrenFXDialogNode extends org.openide.nodes.Children.Keys<Node> implements FileChangeListener {

        private final FileObject scriptFile;
        private final MapTranslation mapTranslation;
        private final DataFolder fxAppDataFolder;
        private final Resource resource;
        /**
         * The FXDialogNode is found here in addNotify rather than stored, because the node adds
         * itself to the content only after this object is built.
         */
        private final AbstractLookup lookup;
        private final boolean isMonitorLocal;
        private final boolean isCSVExport;

        public ChildrenFXDialogNode(AbstractLookup lookup, FileObject scriptFile, MapTranslation mapTranslation,
                DataFolder fxAppDataFolder, Resource resource) {

            this.lookup = lookup;
            this.scriptFile = scriptFile;
            this.mapTranslation = mapTranslation;
            this.fxAppDataFolder = fxAppDataFolder;
            this.fxAppDataFolder.getPrimaryFile().addFileChangeListener(this);
            this.resource = resource;
            this.isMonitorLocal = mapTranslation.getCfgBool("monitor") && !mapTranslation.getCfgBool("save");
            this.isCSVExport = mapTranslation.getCfgBool("csv");
        }

        @Override
        protected Node[] createNodes(Node t) {

            if (isMonitorLocal) {
                return new Node[0];
            }

            // A node can have only one parent, so the data object's node delegate is cloned rather
            // than reused.
            return new Node[]{t.cloneNode()};
        }

        /**
         * Rebuilds the keys from the folder's current files each time it runs.
         */
        @Override
        public void addNotify() {

            FileObject[] fobs = fxAppDataFolder.getPrimaryFile().getChildren();
            ArrayList<Node> newNodes = new ArrayList<>();

            for (FileObject fob : fobs) {
                try {
                    // Files whose data object is of another type are skipped through the
                    // ClassCastException catch below.
                    FXDialogUserDataObject fxDialogUserDataObject = (FXDialogUserDataObject) FXDialogUserDataObject.find(fob);
                    if (fxDialogUserDataObject != null) {
                        if (!isMonitorLocal) {
                            // Each data file gets its own open support carrying that file, so
                            // opening it targets the file instead of the script.
                            fxDialogUserDataObject.getCookies().add(new FXDialogOpenSupport(
                                    lookup.lookup(FXDialogNode.class),
                                    scriptFile, fxAppDataFolder.getPrimaryFile(),
                                    fxDialogUserDataObject.getPrimaryFile(), mapTranslation, resource));
                        }
                        newNodes.add(fxDialogUserDataObject.getNodeDelegate());
                    }
                } catch (DataObjectNotFoundException ex) {
                    Exceptions.printStackTrace(ex);
                } catch (ClassCastException t) {
                }
            }

            // Sorted case-insensitively by display name; setKeys replaces the whole key list.
            newNodes.sort((Node o1, Node o2) -> o1.getDisplayName().toLowerCase().
                    compareTo(o2.getDisplayName().toLowerCase()));
            setKeys(newNodes);
        }

        @Override
        public void fileFolderCreated(FileEvent fe) {
            // Rebuilds the whole list rather than patching it, so every kind of folder change is
            // handled the same way.
            addNotify();
        }

        @Override
        public void fileDataCreated(FileEvent fe) {
            addNotify();
        }

        @Override
        public void fileChanged(FileEvent fe) {
            addNotify();
        }

        @Override
        public void fileDeleted(FileEvent fe) {
            addNotify();
        }

        @Override
        public void fileRenamed(FileRenameEvent fe) {
            addNotify();
        }

        @Override
        public void fileAttributeChanged(FileAttributeEvent fe) {
            addNotify();
        }
    }

    public FXDialogNode(InstanceContent ic, FileObject scriptFile, MapTranslation mapTranslation,
            DataFolder fxAppDataFolder, Resource resource) {

        // Repeats the monitor-without-save test: such nodes get LEAF and never build a list of
        // data files.
        super(
                fxAppDataFolder.getNodeDelegate(),
                mapTranslation.getCfgBool("monitor") && !mapTranslation.getCfgBool("save")
                ? org.openide.nodes.Children.LEAF
                : new ChildrenFXDialogNode(new AbstractLookup(ic), scriptFile, mapTranslation, fxAppDataFolder, resource),
                new ProxyLookup(
                        Lookups.fixed(new TemplateProvider[]{
            new DefaultTemplateImp(Bundle.LBL_FXDialogUserData_LOADER(),
                    "FXDialogUserDataTemplate.fxdata") {
                @Override
                public TemplateProvider.VALIDATION_OPTION validationOption() {
                    return TemplateProvider.VALIDATION_OPTION.FILENAME;
                }
            }
        }), Lookups.fixed(new Object[]{
            fxAppDataFolder
        }))
        );

        // Adding this node lets the children's lookup find it when they attach open supports.
        ic.add(this);
        this.resource = resource;
        // Runs before setDisplayName, so the default sort key is the data folder node's display
        // name, not the configured node label.
        this.orderBy = mapTranslation.getCfg("order", this.getDisplayName());

        this.openSupport = new FXDialogOpenSupport(this, scriptFile, fxAppDataFolder.getPrimaryFile(), null, mapTranslation, resource);
        // The label comes from the node setting and falls back to the script file name.
        this.setDisplayName(mapTranslation.getCfg("node", scriptFile.getName()));
    }

    @Override
    public java.awt.Image getIcon(int type) {

        // A leaf means monitor-only, so the icon tells monitor entries apart from configurable
        // ones.
        if (this.isLeaf()) {
            return ImageUtilities.loadImage(
                    "net/pelmevia/wps/wpsfxdialogs/resources/window-app-monitor-icon-16.png");
        } else {
            return ImageUtilities.loadImage(
                    "net/pelmevia/wps/wpsfxdialogs/resources/window-app-config-icon-16.png");
        }

    }

    @Override
    public java.awt.Image getOpenedIcon(int type) {
        if (this.isLeaf()) {
            return ImageUtilities.loadImage(
                    "net/pelmevia/wps/wpsfxdialogs/resources/window-app-monitor-icon-16.png");
        } else {
            return ImageUtilities.loadImage(
                    "net/pelmevia/wps/wpsfxdialogs/resources/window-app-config-icon-16.png");
        }
    }

    @Override
    public Action[] getActions(boolean context) {
        if (this.isLeaf()) {
            return new Action[0];
        } else {
            // Actions are read from the layer folder each time the menu is built.
            Lookup lkp = Lookups.forPath(
                    FXDialogNodeFactory.FXDIALOG_ACTIONS_FOLDER);

            Collection<? extends Object> actions = lkp.lookupAll(Object.class);

            Action[] actionArray = new Action[actions.size()];

            int i = 0;
            for (Object o : actions) {

                if (o instanceof Action) {
                    actionArray[i] = (Action) o;
                } else {
                    // Entries that are not Actions stay null in the array, and NetBeans menus show
                    // null entries as separators.
                    actionArray[i] = null;
                }

                i++;
            }

            return actionArray;
        }
    }

    public Resource getResource() {
        return resource;
    }

    @Override
    public Action getPreferredAction() {
        // Each call makes a new action, and every one opens the script-level dialog through the
        // shared openSupport.
        return new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                FXDialogNode.this.openSupport.open();
            }
        };
    }

    @Override
    public String getNodeOrder() {
        return this.orderBy;
    }

    @Override
    public boolean canRename() {
        // Rename, delete, copy and cut are all refused for this node.
        return false;
    }

    @Override
    public boolean canDestroy() {
        return false;
    }

    @Override
    public boolean canCopy() {
        return false;
    }

    @Override
    public boolean canCut() {
        return false;
    }
}
