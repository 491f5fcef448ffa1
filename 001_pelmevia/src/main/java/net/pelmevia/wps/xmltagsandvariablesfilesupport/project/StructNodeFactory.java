/*
 * Builds the project-tree node for struct definition files and supports the wizard that creates
 * them. createNodes creates or reuses a "structs" folder under the resource folder and wraps it in
 * StructNode. StructNode's children list the entries of that folder followed by those of the
 * device's struct library folder, showing only .xst files. StructNode blocks copy, cut, delete and
 * rename, offers the actions registered under a layer path, and admits paste and drop only when
 * the .xst filter accepts them. Its lookup carries StructImpl, which supplies the new-struct
 * template and wizard panel, writes the wizard's element list into the new file, and fires
 * "PropStructChanged" when files are created or deleted in the folder.
 */
package net.pelmevia.wps.xmltagsandvariablesfilesupport.project;

import java.awt.Image;
import java.awt.datatransfer.Transferable;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.Action;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;
import net.pelmevia.wps.wpsprojectapi.ResourceNodeProvider;
import net.pelmevia.wps.wpsprojectapi.TemplateProvider;
import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmltagsandvariablesapi.StructListProvider;
import net.pelmevia.wps.xmltagsandvariablesapi.controller.AbstractStructController;

import org.openide.WizardDescriptor;
import org.openide.filesystems.FileAttributeEvent;
import org.openide.filesystems.FileChangeListener;
import org.openide.filesystems.FileEvent;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileRenameEvent;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataFolder;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.nodes.Children;
import org.openide.nodes.FilterNode;
import org.openide.nodes.Node;
import org.openide.util.Exceptions;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.WeakListeners;
import org.openide.util.datatransfer.PasteType;
import org.openide.util.lookup.Lookups;

public class StructNodeFactory implements ResourceNodeProvider {
    
    public static final String STRUCT_FOLDER = "structs";
    public static final String STRUCT_EXTENSION = ".xst";
    public static final String STRUCT_ACTIONS_FOLDER = "Loaders/folder/Struct/Actions";
    
    @Override
    public Node createNodes(Resource resource) {
        // Stays null, so no node is shown, when the resource has no properties folder or creating
        // the struct folder fails with an IOException.
        StructNode structNode = null;
        try {
            if (resource.getResourcePropertiesFolder() != null) {
                FileObject structFileObject = FileUtil.createFolder(resource.getResourceFolder(), STRUCT_FOLDER);
                // The lib folder may be null; StructNode then shows only the project's own
                // structs.
                FileObject libFolder = resource.getLookup().lookup(ResourceDevice.class).getStructLibFolder();
                structNode = new StructNode(structFileObject, libFolder);
            }
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
        return structNode;
    }
    
    /**
     * Gathers the struct controllers of every other file in the same folder as the given file,
     * which is left out of the result.
     */
    public static Collection<? extends AbstractStructController> findStructControllers(FileObject file) {
        return lookupStructFolder(file, AbstractStructController.class);
    }
    
    private static <T> Collection<? extends T> lookupStructFolder(FileObject file, Class<T> clazz) {
        Collection<T> list = new ArrayList<>();
        // Siblings with no DataObject are logged and skipped, and siblings whose node lookup has
        // no instance of the class are left out. If the file is alone in its folder, the result is
        // empty.
        for (FileObject f : file.getParent().getChildren()) {
            if (!file.equals(f)) {
                try {
                    DataObject d = DataObject.find(f);
                    T lookup = d.getNodeDelegate().getLookup().lookup(clazz);
                    if (lookup != null) {
                        list.add(lookup);
                    }
                } catch (DataObjectNotFoundException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }
        }
        return list;
    }
    
    private static final class StructNode extends FilterNode {
        
        private StructNode(FileObject folder, FileObject libFolder) throws DataObjectNotFoundException {
            // A null lib folder is passed on as null instead of being looked up.
            this(DataFolder.findFolder(folder), libFolder != null ? DataFolder.findFolder(libFolder) : null);
        }
        
        private StructNode(DataFolder dataFolder, DataFolder libFolder) {
            // Children are replaced by StructNodeChildren, and the lookup holds only the folder
            // and its StructImpl. Callers therefore find TemplateProvider and StructListProvider
            // here rather than the delegate's lookup entries.
            super(dataFolder.getNodeDelegate(), new StructNodeChildren(dataFolder, libFolder), Lookups.fixed(dataFolder, new StructImpl(dataFolder)));
            disableDelegation(32);
        }

        @Override
        public boolean canCopy() {
            return false;
        }

        @Override
        public boolean canCut() {
            return false;
        }

        @Override
        public boolean canDestroy() {
            return false;
        }

        @Override
        public boolean canRename() {
            return false;
        }

        @Override
        public PropertySet[] getPropertySets() {
            // No property sets, so the node shows nothing in a property sheet.
            return new PropertySet[]{};
        }
        
        @Override
        public Image getIcon(int type) {
            return ImageUtilities.loadImage("net/pelmevia/wps/xmltagsandvariablesfilesupport/resources/icon_folder_struct_16.png");
        }

        @Override
        public Image getOpenedIcon(int type) {
            return ImageUtilities.loadImage("net/pelmevia/wps/xmltagsandvariablesfilesupport/resources/icon_folder_open_struct_16.png");
        }
        
        @Override
        public Action[] getActions(boolean action) {
            // Actions come from instances registered under the layer path, in their registration
            // order.
            Lookup lkp = Lookups.forPath(STRUCT_ACTIONS_FOLDER);
            Collection<? extends Object> actions = lkp.lookupAll(Object.class);
            // The array has one slot per registered instance, including non-actions. Entries that
            // are not Action stay null, which the platform's menus show as separators.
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

        @Override
        public PasteType[] getPasteTypes(Transferable transferable) {
            // Paste types are offered only when the configuration filter accepts the transferable
            // for the .xst extension; otherwise the node accepts no paste.
            if (!ConfigurationUtil.pasteExtensionFilter(transferable, STRUCT_EXTENSION)) {
                return new PasteType[]{};
            }
            return super.getPasteTypes(transferable);
        }

        @Override
        public PasteType getDropType(Transferable transferable, int action, int index) {
            // Drops use the same extension filter, and returning null refuses the drop.
            if (!ConfigurationUtil.pasteExtensionFilter(transferable, STRUCT_EXTENSION)) {
                return null;
            }
            return super.getDropType(transferable, action, index);
        }

        @Override
        public String getDisplayName() {
            return NbBundle.getMessage(StructNodeFactory.class, "LBL_STRUCT");
        }
        
        /**
         * Serves as the folder's template provider for the new-file wizard and as its struct list
         * provider. It also listens to the folder so it can tell its listeners when struct files
         * appear or vanish.
         */
        private final static class StructImpl implements TemplateProvider, StructListProvider, FileChangeListener {

            private final PropertyChangeSupport support;
            
            public DataFolder dataFolder;
            
            public StructImpl(DataFolder dataFolder) {
                this.dataFolder = dataFolder;
                support = new PropertyChangeSupport(this);
                // The weak listener is tied to the folder's file object, so that file object does
                // not keep this instance alive.
                dataFolder.getPrimaryFile().addFileChangeListener(WeakListeners.create(FileChangeListener.class, this, dataFolder.getPrimaryFile()));
            }

            @Override
            public List<String> getTemplateDisplayName() {
                return List.of(NbBundle.getBundle("net.pelmevia.wps.xmltagsandvariablesfilesupport.Bundle").getString("Services/MIMEResolver/StructResolver.xml"));
            }

            @Override
            public List<String[]> getTemplateFileSystemPath() {
                return List.<String[]>of(new String[] {"Templates/WPSFiles/StructTemplate" + STRUCT_EXTENSION});
            }

            @Override
            public boolean hasAdditionalProperties() {
                return true;
            }

            @Override
            public VALIDATION_OPTION validationOption() {
                return VALIDATION_OPTION.FILENAME_TAG;
            }

            @Override
            public List<WizardDescriptor.Panel<WizardDescriptor>> getPanels() {
                ArrayList<WizardDescriptor.Panel<WizardDescriptor>> arrayList = new ArrayList<>();
                arrayList.add(new NewFileWizardPanel2());
                return arrayList;
            }

            @Override
            public void putClientProperties(WizardDescriptor wizardDescriptor) {
                // The element list starts empty. storeClientProperties reads it back, so if
                // nothing is added the new struct ends up with no variables.
                wizardDescriptor.putProperty("PropElementList", new String[]{});
                // Offers the numeric data type names of the device that owns the folder. The
                // owning resource must have a ResourceDevice in its lookup.
                ResourceDevice eqController = Resource.fileOwnerQuery(dataFolder.getPrimaryFile()).getLookup().lookup(ResourceDevice.class);
                List<String> datatypes = eqController.getDeviceInfo().getNumericDatatypeListNames();
                wizardDescriptor.putProperty("PropDatatypes", datatypes.toArray(new String[datatypes.size()]));
            }

            @Override
            public void storeClientProperties(FileObject newFile, WizardDescriptor wizardDescriptor) {
                try {
                    DataObject dataObject = DataObject.find(newFile);
                    AbstractStructController controller = dataObject.getNodeDelegate().getLookup().lookup(AbstractStructController.class);
                    // Variables copied in from the template are cleared, so the saved struct holds
                    // only the wizard's elements.
                    controller.getSTRUCT().getVARIABLE().clear();
                    List<VARIABLE> variables = new ArrayList<>();
                    String[] elements = (String[]) wizardDescriptor.getProperty("PropElementList");
                    for (String e : elements) {
                        VARIABLE variable = new VARIABLE();
                        // Each element has the form "tag:type" or "tag:type[n]" and must contain a
                        // colon. Any text after a second colon is dropped.
                        String[] parts = e.split(":");
                        variable.setTag(parts[0]);
                        // For example, "speed:INT[4]" gives tag "speed", datatype "INT" and size
                        // "4". "flag:BOOL" fails the pattern and gives datatype "BOOL" with size
                        // "0".
                        if (parts[1].matches(".+\\[[0-9]+\\]")) {
                            int begin = parts[1].indexOf('[');
                            int end = parts[1].indexOf(']');
                            variable.setDatatype(parts[1].substring(0, begin));
                            variable.setSize(parts[1].substring(begin + 1, end));
                        } else {
                            variable.setDatatype(parts[1]);
                            variable.setSize("0");
                        }
                        variables.add(variable);
                    }
                    controller.getSTRUCT().getVARIABLE().addAll(variables);
                    // Saving through the controller writes the rebuilt variable list to the new
                    // file.
                    controller.save();
                } catch (DataObjectNotFoundException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }

            @Override
            public boolean openComponentAfterWizard() {
                return false;
            }

            @Override
            public List<DataObject> getStructList() {
                // Returns a copy of the struct folder's children only. Unlike the node's children,
                // this list is not filtered by extension and has no library entries.
                return new ArrayList<>(Arrays.asList(dataFolder.getChildren()));
            }

            @Override
            public void fileFolderCreated(FileEvent fe) {
            }

            @Override
            public void fileDataCreated(FileEvent fe) {
                // Old and new values differ, so PropertyChangeSupport delivers the event on every
                // creation. Equal non-null values would be dropped.
                support.firePropertyChange("PropStructChanged", false, true);
            }

            @Override
            public void fileChanged(FileEvent fe) {
            }

            @Override
            public void fileDeleted(FileEvent fe) {
                // Deletion fires the same property. Renames, content changes and attribute changes
                // send no notice.
                support.firePropertyChange("PropStructChanged", false, true);
            }

            @Override
            public void fileRenamed(FileRenameEvent fe) {
            }

            @Override
            public void fileAttributeChanged(FileAttributeEvent fe) {
            }

            @Override
            public void addPropertyChangeListener(PropertyChangeListener l) {
                support.addPropertyChangeListener(l);
            }

            @Override
            public void removePropertyChangeListener(PropertyChangeListener l) {
                support.removePropertyChangeListener(l);
            }
            
        }
    }
    
    /**
     * Keys are DataObjects from the struct folder and the library folder. Each key becomes at most
     * one filtered node.
     */
    private static final class StructNodeChildren extends Children.Keys<DataObject> implements PropertyChangeListener {

        private final DataFolder structFolder;
        
        private final DataFolder libStructObject;
        
        public StructNodeChildren(DataFolder structFolder, DataFolder libFolder) {
            this.structFolder = structFolder;
            this.libStructObject = libFolder;
            // The weak listener lets the folder drop this children object once it is no longer
            // used. propertyChange reloads the keys on PROP_CHILDREN changes.
            structFolder.addPropertyChangeListener(WeakListeners.propertyChange(this, structFolder));
        }

        @Override
        protected void addNotify() {
            // Project structs come first, then library structs. setKeys replaces the whole key
            // list each time, so calling this again after a folder change recomputes the list from
            // scratch.
            List<DataObject> structDataNodes = new ArrayList<>(Arrays.asList(structFolder.getChildren()));
            if (libStructObject != null) {
                structDataNodes.addAll(Arrays.asList(libStructObject.getChildren()));
            }
            setKeys(structDataNodes);
        }

        @Override
        protected Node[] createNodes(DataObject key) {
            List<Node> result = new ArrayList<>();
            // The loop runs once, over a clone of the key's node delegate wrapped in a new
            // FilterNode.
            for (Node node : new Node[] {key.getNodeDelegate().cloneNode()}) {
                Node newNode = new FilterNode(node) {
                    
                    @Override
                    public void setName(String name) {
                        super.setName(name);
                    }
                };
                // A rejected key yields an empty array, so files with other extensions never show
                // up.
                if (accept(newNode)) {
                    result.add(newNode);
                }
            }
            return result.toArray(new Node[0]);
        }
        
        private boolean accept(Node node) {
            // substring(1) drops the dot, so ".xst" is compared as "xst", and case is ignored, so
            // "XST" also passes. The node's lookup must hold a FileObject.
            return node.getLookup().lookup(FileObject.class).getExt().equalsIgnoreCase(STRUCT_EXTENSION.substring(1));
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // Other folder property changes are ignored.
            if (evt.getPropertyName().equals(DataFolder.PROP_CHILDREN)) {
                addNotify();
            }
        }
    }
    
}
