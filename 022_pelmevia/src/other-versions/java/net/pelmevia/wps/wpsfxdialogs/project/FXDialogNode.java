/*
 * Wraps a script's user-data folder as a project tree node whose children are that folder's user
 * data files, each carrying an open support bound to its own data file. When the script's config
 * marks it monitor-only (monitor true and save not true), the node is a leaf with the monitor icon
 * and no context actions. Otherwise the children are rebuilt from the folder on every file event
 * and sorted by display name. The constructor adds the node to the shared InstanceContent before
 * any children are created, and the children read it back from there when they attach open
 * supports. Double-clicking opens the script through the node's own open support, which has no
 * data file.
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
import org.openide.util.NbBundle;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;

public final class FXDialogNode extends FilterNode implements NodeOrder {

    private final Resource resource;
    private final FXDialogOpenSupport openSupport;
    private final String orderBy;

    /**
     * Keys are the node delegates of the user data objects found in the folder, and each one is
     * shown through a clone.
     */
    private static class ChildrenFXDialogNode extends org.openide.nodes.Children.Keys<Node> implements FileChangeListener {

        private final FileObject scriptFile;
        private final MapTranslation mapTranslation;
        private final DataFolder fxAppDataFolder;
        private final Resource resource;
        private final AbstractLookup lookup;
        /**
         * isMonitorLocal uses the same test as the leaf check in the FXDialogNode constructor;
         * isCSVExport is only stored.
         */
        private final boolean isMonitorLocal, isCSVExport;

        public ChildrenFXDialogNode(AbstractLookup lookup, FileObject scriptFile, MapTranslation mapTranslation, DataFolder fxAppDataFolder, Resource resource) {
            this.lookup = lookup;
            this.scriptFile = scriptFile;
            this.mapTranslation = mapTranslation;
            this.fxAppDataFolder = fxAppDataFolder;
            // Listening on the folder makes every file event in it call addNotify and rebuild the
            // whole key list.
            this.fxAppDataFolder.getPrimaryFile().addFileChangeListener(this);
            this.resource = resource;
            this.isMonitorLocal = this.mapTranslation.getCfgBool(MapTranslation.ALIAS_MONITOR) && !this.mapTranslation.getCfgBool(MapTranslation.ALIAS_SAVE);
            this.isCSVExport = this.mapTranslation.getCfgBool(MapTranslation.ALIAS_CSV);
        }

        @Override
        protected Node[] createNodes(Node node) {
            if (this.isMonitorLocal) {
                return new Node[0];
            }
            // A node can have only one parent, so the data object's delegate is cloned rather than
            // reused.
            return new Node[]{node.cloneNode()};
        }

        @Override
        public void addNotify() {
            FileObject[] fobs = fxAppDataFolder.getPrimaryFile().getChildren();
            ArrayList<Node> newNodes = new ArrayList<>();
            for (FileObject fob : fobs) {
                try {
                    // Files of other types make the cast throw ClassCastException, which is caught
                    // below so the file is skipped.
                    FXDialogUserDataObject fxDialogUserDataObject = (FXDialogUserDataObject) FXDialogUserDataObject.find(fob);
                    if (fxDialogUserDataObject != null) {
                        if (!this.isMonitorLocal) {
                            // The FXDialogNode comes from the lookup over the InstanceContent the
                            // constructor added it to. The open support gets this file as its data
                            // file, so opening the child shows the dialog bound to that data.
                            fxDialogUserDataObject.getCookies().add(new FXDialogOpenSupport((FXDialogNode) lookup.lookup(FXDialogNode.class), scriptFile, fxAppDataFolder.getPrimaryFile(), fxDialogUserDataObject.getPrimaryFile(), mapTranslation, resource));
                        }
                        newNodes.add(fxDialogUserDataObject.getNodeDelegate());
                    }
                } catch (DataObjectNotFoundException ex) {
                    Exceptions.printStackTrace(ex);
                } catch (ClassCastException cce) {
                    // not an FXDialog user data file; skipped
                }
            }
            // Sorting ignores case, so "beta" and "Alpha" sort as Alpha, beta.
            newNodes.sort((Node o1, Node o2) -> o1.getDisplayName().toLowerCase().compareTo(o2.getDisplayName().toLowerCase()));
            // setKeys replaces the previous key list, so a deleted or renamed file drops out on
            // the next rebuild.
            setKeys(newNodes);
        }

        @Override
        public void fileFolderCreated(FileEvent fe) {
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

    public FXDialogNode(InstanceContent ic, FileObject scriptFile, MapTranslation mapTranslation, DataFolder fxAppDataFolder, Resource resource) {
        // The leaf test matches isMonitorLocal, so a monitor-only node never builds children. The
        // lookup offers a user-data template plus the folder itself, which lets new data files be
        // created there.
        super(fxAppDataFolder.getNodeDelegate(), (mapTranslation.getCfgBool(MapTranslation.ALIAS_MONITOR) && !mapTranslation.getCfgBool(MapTranslation.ALIAS_SAVE)) ? FilterNode.Children.LEAF : new ChildrenFXDialogNode(new AbstractLookup(ic), scriptFile, mapTranslation, fxAppDataFolder, resource), new ProxyLookup(
                Lookups.fixed(new Object[]{new DefaultTemplateImp(NbBundle.getMessage(FXDialogNode.class, "LBL_FXDialogUserData_LOADER"), "FXDialogUserDataTemplate.fxdata") {
                    // Template creation is validated by file name.
                    public TemplateProvider.VALIDATION_OPTION validationOption() {
                        return TemplateProvider.VALIDATION_OPTION.FILENAME;
                    }
                }}),
                Lookups.fixed(new Object[]{fxAppDataFolder})));
        // Must follow super, since the children look this node up from the same InstanceContent
        // when they are first expanded.
        ic.add(this);
        this.resource = resource;
        // Runs before setDisplayName, so without an order entry the sort key is the folder
        // delegate's display name, not the configured node name.
        this.orderBy = mapTranslation.getCfg(MapTranslation.ALIAS_ORDER, getDisplayName());
        // A null data file means the window title carries no data-file suffix.
        this.openSupport = new FXDialogOpenSupport(this, scriptFile, fxAppDataFolder.getPrimaryFile(), null, mapTranslation, resource);
        setDisplayName(mapTranslation.getCfg(MapTranslation.ALIAS_NODE, scriptFile.getName()));
    }

    @Override
    public Image getIcon(int type) {
        // A leaf here always means monitor-only, which is why it gets the monitor icon.
        if (isLeaf()) {
            return ImageUtilities.loadImage("net/pelmevia/wps/wpsfxdialogs/resources/window-app-monitor-icon-16.png");
        } else {
            return ImageUtilities.loadImage("net/pelmevia/wps/wpsfxdialogs/resources/window-app-config-icon-16.png");
        }
    }

    @Override
    public Image getOpenedIcon(int type) {
        if (isLeaf()) {
            return ImageUtilities.loadImage("net/pelmevia/wps/wpsfxdialogs/resources/window-app-monitor-icon-16.png");
        } else {
            return ImageUtilities.loadImage("net/pelmevia/wps/wpsfxdialogs/resources/window-app-config-icon-16.png");
        }
    }

    @Override
    public Action[] getActions(boolean context) {
        if (isLeaf()) {
            return new Action[]{};
        }
        // Actions come from the layer folder in registration order. Entries that are not Actions
        // stay as nulls, which the platform shows as separators, so the array keeps the full entry
        // count.
        Lookup lkp = Lookups.forPath("Loaders/folder/FXDialog/Actions");
        Collection<? extends Object> actions = lkp.lookupAll(Object.class);
        Action[] actionArray = new Action[actions.size()];
        int i = 0;
        for (Object o : actions) {
            if (o instanceof Action) {
                actionArray[i] = (Action) o;
            } else {
                actionArray[i] = null;
            }
            i++;
        }
        return actionArray;
    }

    public Resource getResource() {
        return resource;
    }

    @Override
    public Action getPreferredAction() {
        // A new action is built on each call, but every one opens the same shared open support.
        return new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                openSupport.open();
            }
        };
    }

    @Override
    public String getNodeOrder() {
        return this.orderBy;
    }

    @Override
    public boolean canRename() {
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
