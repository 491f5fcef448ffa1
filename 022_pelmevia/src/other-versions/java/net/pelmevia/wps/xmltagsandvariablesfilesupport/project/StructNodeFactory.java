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

/**
 * Struct Node Factory for the Ladder Application.
 *
 */
public class StructNodeFactory implements ResourceNodeProvider {

    public static final String STRUCT_ACTIONS_FOLDER = "Loaders/folder/Struct/Actions";

    /**
     * Kept with its dot for the paste filter; accept strips the dot because getExt() returns the
     * extension without it.
     */
    public static final String STRUCT_EXTENSION = ".xst";
    public static final String STRUCT_FOLDER = "structs";

    /**
     * FolderNode creation
     *
     * @param resource RESOURCE (LibFolder)
     * @return DataNode for the resource
     */
    @Override
    public Node createNodes(Resource resource) {
        // Returns null when the resource has no properties folder or when creating the structs
        // folder fails.
        StructNode structNode = null;
        try {
            if (resource.getResourcePropertiesFolder() != null) {
                FileObject structFileObject = FileUtil.createFolder(resource.getResourceFolder(), STRUCT_FOLDER);
                // The resource's lookup is expected to hold a ResourceDevice; a null struct
                // library folder just means no library entries.
                FileObject libFolder = resource.getLookup().lookup(ResourceDevice.class).getStructLibFolder();
                structNode = new StructNode(structFileObject, libFolder);
            }
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
        return structNode;
    }

    /**
     * Looks up the struct controllers of the other files in the folder of the
     * given file.
     *
     * @param file FileObject
     * @return Collection
     */
    public static Collection<? extends AbstractStructController> findStructControllers(FileObject file) {
        // The given file itself is excluded; siblings without a struct controller are skipped.
        return lookupStructFolder(file, AbstractStructController.class);
    }

    /**
     * Mandatory method to handle the
     * {@link #findStructControllers(FileObject)} function. Allows the search of
     * Controllers by lookups.
     *
     * @param <T>
     * @param file FileObject
     * @param clazz Class T
     * @return Collection
     */
    private static <T> Collection<? extends T> lookupStructFolder(FileObject file, Class<T> clazz) {
        Collection<T> list = new ArrayList<>();
        // The file must have a parent folder; only its direct siblings are searched.
        for (FileObject f : file.getParent().getChildren()) {
            if (!file.equals(f)) {
                try {
                    DataObject d = DataObject.find(f);
                    T lookup = d.getNodeDelegate().getLookup().lookup(clazz);
                    if (lookup != null) {
                        list.add(lookup);
                    }
                } catch (DataObjectNotFoundException ex) {
                    // A sibling with no DataObject is logged and skipped, and the search
                    // continues.
                    Exceptions.printStackTrace(ex);
                }
            }
        }
        return list;
    }

    /**
     * Frame that surround the content in the folder.(This app structure only
     * one node could be seen)
     */
    private static final class StructNode extends FilterNode {

        private StructNode(FileObject folder, FileObject libFolder) throws DataObjectNotFoundException {
            this(DataFolder.findFolder(folder), libFolder != null
                    ? DataFolder.findFolder(libFolder) : null);
        }

        /**
         *
         * @param dataFolder Represents a folder (directory) in the Repository.
         */
        private StructNode(DataFolder dataFolder, DataFolder libFolder) {
            // The lookup exposes the DataFolder and StructImpl, which acts as template provider
            // and struct list provider.
            super(dataFolder.getNodeDelegate(), new StructNodeChildren(dataFolder, libFolder),
                    Lookups.fixed(dataFolder, new StructImpl(dataFolder)));
            disableDelegation(32);
        }

        /**
         * The structs folder is fixed in place; it cannot be copied, cut, deleted or renamed.
         */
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
            // No properties are shown for the folder.
            return new PropertySet[0];
        }

        @Override
        public Image getIcon(int type) {
            return ImageUtilities.loadImage(
                    "net/pelmevia/wps/xmltagsandvariablesfilesupport/resources/icon_folder_struct_16.png");
        }

        @Override
        public Image getOpenedIcon(int type) {
            return ImageUtilities.loadImage(
                    "net/pelmevia/wps/xmltagsandvariablesfilesupport/resources/icon_folder_open_struct_16.png");
        }

        @Override
        public Action[] getActions(boolean action) {
            // Non-Action entries in the layer folder become null separators, as in the globals
            // node.
            Lookup lkp = Lookups.forPath(STRUCT_ACTIONS_FOLDER);

            Collection<? extends Object> actions = lkp.lookupAll(Object.class);
            Action[] a = new Action[actions.size()];
            int i = 0;
            for (Object o : actions) {
                if (o instanceof Action) {
                    a[i] = (Action) o;
                } else {
                    a[i] = null;
                }
                i++;
            }
            return a;
        }

        @Override
        public PasteType[] getPasteTypes(Transferable transferable) {
            // Only transfers of .xst files can be pasted or dropped here.
            if (!ConfigurationUtil.pasteExtensionFilter(transferable, StructNodeFactory.STRUCT_EXTENSION)) {
                return new PasteType[0];
            }
            return super.getPasteTypes(transferable);
        }

        @Override
        public PasteType getDropType(Transferable transferable, final int action, final int index) {
            if (!ConfigurationUtil.pasteExtensionFilter(transferable, StructNodeFactory.STRUCT_EXTENSION)) {
                return null;
            }
            return super.getDropType(transferable, action, index);
        }

        @Override
        public String getDisplayName() {
            // The label is the same whatever the folder is called on disk.
            return NbBundle.getMessage(StructNodeFactory.class, "LBL_STRUCT");
        }

        /**
         * Template and struct list provider of the structs folder. Notifies
         * listeners when struct files are created or deleted.
         */
        private static final class StructImpl implements TemplateProvider, StructListProvider, FileChangeListener {

            private final PropertyChangeSupport support;
            public DataFolder dataFolder;

            public StructImpl(DataFolder dataFolder) {
                this.dataFolder = dataFolder;
                support = new PropertyChangeSupport(this);
                // The weak listener keeps the folder's listener list from holding StructImpl
                // alive. Registered on the folder itself, it receives events for the folder's
                // direct children.
                dataFolder.getPrimaryFile().addFileChangeListener((FileChangeListener) WeakListeners.create(FileChangeListener.class, this,
                        dataFolder.getPrimaryFile()));
            }

            @Override
            public List<String> getTemplateDisplayName() {
                //GET BUNDLE (Display name Message) - StructResolver
                return List.of(NbBundle.getBundle("net.pelmevia.wps.xmltagsandvariablesfilesupport.Bundle")
                        .getString("Services/MIMEResolver/StructResolver.xml"));
            }

            @Override
            public List<String[]> getTemplateFileSystemPath() {
                return List.<String[]>of(new String[]{"Templates/WPSFiles/StructTemplate.xst"});
            }

            @Override
            public boolean hasAdditionalProperties() {
                return true;
            }

            /**
             * Set where a validation should be processed after created new
             * file.
             *
             * @return VALIDATION ENUM
             */
            @Override
            public VALIDATION_OPTION validationOption() {
                // New struct files are validated by file name and tag, unlike the globals
                // template, which checks only the file name.
                return VALIDATION_OPTION.FILENAME_TAG;
            }

            /**
             * Override to add additional panels
             *
             * @return list of panels added
             */
            @Override
            public List<WizardDescriptor.Panel<WizardDescriptor>> getPanels() {
                ArrayList<WizardDescriptor.Panel<WizardDescriptor>> arrayList = new ArrayList<>();
                // One extra wizard panel, whose entries come back through the "PropElementList"
                // property.
                arrayList.add(new NewFileWizardPanel2());
                return arrayList;
            }

            /**
             * Puts an empty element list and the numeric datatypes of the
             * device into the wizard properties.
             *
             * @param wizardDescriptor WizardDescriptor
             */
            @Override
            public void putClientProperties(WizardDescriptor wizardDescriptor) {
                // Starts with an empty element list, so storeClientProperties gets an empty array
                // when nothing is entered. The property keys must match those used by the wizard
                // panel.
                wizardDescriptor.putProperty("PropElementList", new String[0]);
                // The owning resource must provide a ResourceDevice; its numeric datatype names
                // become the wizard's choices.
                ResourceDevice eqController = Resource.fileOwnerQuery(dataFolder.getPrimaryFile())
                        .getLookup().lookup(ResourceDevice.class);
                List<String> datatypes = eqController.getDeviceInfo().getNumericDatatypeListNames();
                wizardDescriptor.putProperty("PropDatatypes", datatypes.toArray(new String[datatypes.size()]));
            }

            /**
             * Fills the struct of the new file with the elements entered in the
             * wizard and saves it.
             *
             * @param newFile FileObject [NEW FILE]
             * @param wizardDescriptor WizardDescriptor [Wizard DESCRITOR WPS]
             */
            @Override
            public void storeClientProperties(FileObject newFile, WizardDescriptor wizardDescriptor) {
                try {
                    DataObject dataObject = DataObject.find(newFile);
                    AbstractStructController controller = (AbstractStructController) dataObject.getNodeDelegate().getLookup().lookup(AbstractStructController.class);
                    // The template's variables are cleared first, so the saved struct holds
                    // exactly the wizard entries, in entry order.
                    controller.getSTRUCT().getVARIABLE().clear();
                    List<VARIABLE> variables = new ArrayList<>();
                    String[] elements = (String[]) wizardDescriptor.getProperty("PropElementList");
                    for (String e : elements) {
                        VARIABLE v = new VARIABLE();
                        // Each entry is "TAG:DATATYPE" or "TAG:DATATYPE[N]". Parts after a second
                        // ':' are ignored. An entry with no ':' throws at parts[1], which is not
                        // caught here.
                        String[] parts = e.split(":"); // split data ([0] TAG , [1] DATATYPE)
                        v.setTag(parts[0]); // Set tag onto Variable Tag
                        // check if the datatype object is an vector
                        if (parts[1].matches(".+\\[[0-9]+\\]")) {
                            // if it's, separate the datatype and the vector size type
                            int begin = parts[1].indexOf('[');
                            // matches() requires the whole string, so "INT[]" or "INT[x]" go to
                            // the else branch with size "0". Example: "speed:INT[4]" gives tag
                            // speed, datatype INT, size "4".
                            int end = parts[1].indexOf(']');
                            v.setDatatype(parts[1].substring(0, begin));
                            v.setSize(parts[1].substring(begin + 1, end));
                        } else {
                            // if it's not a vector only put the datatype chosen
                            v.setDatatype(parts[1]);
                            // A non-vector is stored with size "0". Example: "flag:BOOL" gives
                            // datatype BOOL, size "0".
                            v.setSize("0");
                        }
                        variables.add(v); // add the variable to the list
                    }
                    controller.getSTRUCT().getVARIABLE().addAll(variables);
                    // Saves through the controller; only a missing DataObject is caught, and it is
                    // logged.
                    controller.save(); //Save the result
                } catch (DataObjectNotFoundException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }

            /**
             * Whether the new file is opened right after the wizard.
             *
             * @return Boolean Result 
             */
            @Override
            public boolean openComponentAfterWizard() {
                return false;
            }

            @Override
            public List<DataObject> getStructList() {
                // Returns a new mutable list of every child of the structs folder, without the
                // extension filter or library entries used by the node children.
                return new ArrayList<>(Arrays.asList(dataFolder.getChildren()));
            }

            @Override
            public void fileFolderCreated(FileEvent fe) {
                //Nothing to implement here.
            }

            // Property Changed event
            @Override
            public void fileDataCreated(FileEvent fe) {
                // old=false and new=true are never equal, so PropertyChangeSupport always delivers
                // this event. Only data file creation and deletion notify; folder creation and
                // renames do not.
                support.firePropertyChange("PropStructChanged", false, true);
            }

            @Override
            public void fileChanged(FileEvent fe) {
                //Nothing to implement here.
            }

            // Property Changed event
            @Override
            public void fileDeleted(FileEvent fe) {
                support.firePropertyChange("PropStructChanged", false, true);

            }

            @Override
            public void fileRenamed(FileRenameEvent fe) {
                //Nothing to implement here.
            }

            @Override
            public void fileAttributeChanged(FileAttributeEvent fe) {
                //Nothing to implement here.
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
     * List of the children element of the folder, the list of .xst files and
     * the lib folder files
     */
    private static final class StructNodeChildren extends Children.Keys<DataObject> implements PropertyChangeListener {

        /**
         * Keys are struct folder entries followed by library folder entries. Only the struct
         * folder is listened to, so library changes show up only when the keys are rebuilt.
         */
        private final DataFolder structFolder;
        private final DataFolder libStructObject;

        public StructNodeChildren(DataFolder structFolder, DataFolder libFolder) {
            this.structFolder = structFolder;
            this.libStructObject = libFolder;
            structFolder.addPropertyChangeListener(WeakListeners.propertyChange(this, structFolder));
        }

        @Override
        protected void addNotify() {
            List<DataObject> structDataNodes =  new ArrayList<>(Arrays.asList(structFolder.getChildren()));
            if (libStructObject != null) {
                structDataNodes.addAll(Arrays.asList(libStructObject.getChildren()));
                
            }
                // setKeys replaces the whole key set, so calling addNotify again fully refreshes
                // the children.
                setKeys(structDataNodes);
        }

        /**
         * Method for getting child nodes.
         *
         * @param key DataObject
         * @return the created node.
         */
        @Override
        protected Node[] createNodes(DataObject key) {
            List<Node> result = new ArrayList<>();
            // The delegate is cloned so the same node instance is never shared between parents.
            for (final Node node : new Node[]{key.getNodeDelegate().cloneNode()}) {
                Node newNode = new FilterNode(node) {
                    @Override
                    public void setName(String name) {
                        super.setName(name);
                    }
                };
                if (accept(newNode)) {
                    result.add(newNode);
                }
            }
            return result.toArray(Node[]::new);
        }

        /**
         * Checks if a file has the struct extension. File extensions are
         * compared case-insensitively.
         *
         * @param node Node to be filtered.
         * @return True if the file is a struct file and False if not.
         */
        private boolean accept(Node node) {
            // Every node is expected to carry a FileObject, otherwise this throws. The extension
            // match ignores case, so Motor.XST is accepted, and folders are rejected.
            return node.getLookup().lookup(FileObject.class).getExt().equalsIgnoreCase(STRUCT_EXTENSION.substring(1));
        }

        //Searches the Folder Changes to use Property [ Children = keys to be set again]
        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // A "children" change on the struct folder rebuilds all keys through addNotify.
            if (evt.getPropertyName().equals("children")) {
                addNotify();
            }
        }
    }
}
