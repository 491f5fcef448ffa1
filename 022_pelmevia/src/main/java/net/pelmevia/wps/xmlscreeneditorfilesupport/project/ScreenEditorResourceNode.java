/*
 * Builds the project tree node for a resource's "screeneditor" folder and exposes the services
 * that other project code finds in that node's lookup. createNodes wraps the folder's node in
 * ScreenEditorNode. Its lookup holds the DataFolder, a ScreenEditorImpl and a PasswordController,
 * and its children show only .xse files. ScreenEditorImpl supplies the new-screen template, the
 * wizard's extra panel and its password-level and screen-number choices. It also handles cleaning
 * and download state for the compiled screen.bin, and the SCREEN memory area's address, section
 * and order. The static helpers collect objects of a given type from the nodes of a file's sibling
 * files.
 */
package net.pelmevia.wps.xmlscreeneditorfilesupport.project;

import java.awt.Image;
import java.awt.datatransfer.Transferable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Action;

import net.pelmevia.wps.wpsprojectapi.CleanProvider;
import net.pelmevia.wps.wpsprojectapi.DownloadProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceNodeProvider;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.wpsprojectapi.TemplateProvider;
import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;
import net.pelmevia.wps.xmlscreeneditorapi.controller.AbstractScreenController;
import net.pelmevia.wps.xmlscreeneditorfilesupport.file.PasswordController;
import net.pelmevia.wps.xmlscreeneditorfilesupport.file.support.ScreenSupport;
import net.pelmevia.wps.xmlscreeneditorfilesupport.project.action.NewFileWizardPanel2;

import org.openide.WizardDescriptor;
import org.openide.cookies.SaveCookie;
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataFolder;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.nodes.FilterNode;
import org.openide.nodes.Node;
import org.openide.util.Exceptions;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.datatransfer.PasteType;
import org.openide.util.lookup.Lookups;

public class ScreenEditorResourceNode implements ResourceNodeProvider {

    /**
     * Wizard property keys: the *_LIST keys carry the choices offered, while the singular keys and
     * AUTO_LOGOFF carry the values read back in storeClientProperties.
     */
    public static final String PASSWORD_LEVEL_LIST = "passwordLevelList";
    public static final String PASSWORD_LEVEL = "passwordLevel";
    public static final String SCREEN_NUMBER_LIST = "screenNumberList";
    public static final String SCREEN_NUMBER = "screenNumber";
    public static final String AUTO_LOGOFF = "autoLogoff";
    public static final String ACTIONS_FOLDER = "Loaders/folder/Screen/Actions";
    public static final String SCREEN_EXTENSION = ".xse";
    public static final String MAIN_SCREEN_FILE = "Home";
    /**
     * Exclusive upper bounds for the loops below, so password levels run from 0 to 9 and screen
     * numbers from 0 to 511.
     */
    public static final int PASSWORD_LEVEL_RANGE = 10;
    public static final int SCREEN_NUMBER_RANGE = 512;

    /**
     * Retorna uma lista de todas as telas do mesmo diretório que o {@code file}.
     * <br>
     * A tela em questão, presente no diretório {@code file} não é incluso na lista.
     */
    public static Collection<? extends AbstractScreenController> findResourceScreens(FileObject file) {
        return lookupScreenFolder(file, AbstractScreenController.class);
    }

    /**
     * Retorna uma lista de todos os itens, definidos pela generic, do mesmo diretório que o {@code file}.
     * <br>
     * O {@code file} não é incluso na lista.
     */
    public static <T> Collection<? extends T> lookupScreenFolder(FileObject file, Class<T> clazz) {
        // Walks every child of file's parent, so file needs a parent folder. Children whose node
        // lookup has no instance of clazz are left out, and a child without a DataObject is
        // printed and skipped.
        DataObject d;
        T lookup;
        Collection<T> list = new ArrayList<>();
        for (FileObject f : file.getParent().getChildren()) {
            // Skips the file itself: called on Home.xse in a folder holding Home.xse and
            // Alarm.xse, the result holds at most Alarm's object.
            if (!file.equals(f)) {
                try {
                    d = DataObject.find(f);
                    lookup = d.getNodeDelegate().getLookup().lookup(clazz);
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

    @Override
    public Node createNodes(Resource resource) {
        FileObject folder;
        try {
            // Returns no node when the resource has no screeneditor subfolder, so a resource
            // without screens shows no entry.
            if ((folder = resource.getResourceFolder().getFileObject("screeneditor")) == null) {
                return null;
            }
            return new ScreenEditorNode(folder);
        } catch (DataObjectNotFoundException ex) {
            Exceptions.printStackTrace(ex);
        }
        return null;
    }

    private static final class ScreenEditorNode extends FilterNode {

        private ScreenEditorNode(FileObject folder) throws DataObjectNotFoundException {
            this(DataFolder.findFolder(folder));
        }

        private ScreenEditorNode(DataFolder dataFolder) {
            // Keeps the folder's node for display and delegation and filters its children through
            // ScreenEditorResourceChildren. The fixed lookup given here is the one this node
            // exposes, in place of the folder node's own lookup.
            super(
                    dataFolder.getNodeDelegate(),
                    new ScreenEditorResourceChildren(dataFolder),
                    Lookups.fixed(
                            dataFolder,
                            new ScreenEditorImpl(dataFolder),
                            new PasswordController(dataFolder)
                    )
            );

            // 32: the short description is not taken from the original node
            this.disableDelegation(32);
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
            // An empty array leaves the properties sheet blank for this folder.
            return new PropertySet[0];
        }

        @Override
        public String getDisplayName() {
            return NbBundle.getMessage(ScreenEditorResourceNode.class, "LBL_SCREENEDITOR");
        }

        @Override
        public Image getIcon(int type) {
            return ImageUtilities.loadImage("net/pelmevia/wps/xmlscreeneditorfilesupport/resources/icon_folder_screen_16.png");
        }

        @Override
        public Image getOpenedIcon(int type) {
            return ImageUtilities.loadImage("net/pelmevia/wps/xmlscreeneditorfilesupport/resources/icon_folder_open_screen_16.png");
        }

        @Override
        public PasteType[] getPasteTypes(Transferable transferable) {
            // Paste is offered only when pasteExtensionFilter accepts the transferable for the
            // .xse extension; otherwise the empty array disables paste.
            if (!ConfigurationUtil.pasteExtensionFilter(transferable, SCREEN_EXTENSION)) {
                return new PasteType[0];
            }

            return super.getPasteTypes(transferable);
        }

        @Override
        public PasteType getDropType(Transferable transferable, int action, int index) {
            // The same filter applies to drag and drop, where null refuses the drop.
            if (!ConfigurationUtil.pasteExtensionFilter(transferable, SCREEN_EXTENSION)) {
                return null;
            }

            return super.getDropType(transferable, action, index);
        }

        @Override
        public Action[] getActions(boolean action) {
            // Actions come from the layer folder Loaders/folder/Screen/Actions, not from the
            // folder node. Each registered object takes one slot, and any object that is not an
            // Action becomes a null slot, which NetBeans menus show as a separator.
            Lookup lkp = Lookups.forPath(ACTIONS_FOLDER);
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

        private static final class ScreenEditorImpl implements TemplateProvider, CleanProvider, DownloadProvider, ScreenSupport {

            private final DataFolder folder;
            /**
             * Looked up once, when the node is built, from the owning resource's lookup;
             * getAddress, getSection and getDownloadOrder read its SCREEN area.
             */
            private final AbstractControllerMemoryArea controller;
            /**
             * Filled by getPasswordRange on first use and cached for later calls.
             */
            private Set<Integer> passwordRange;

            public ScreenEditorImpl(DataFolder folder) {
                this.folder = folder;
                // folder is assigned before this call because getResource resolves the owner from
                // folder's primary file.
                this.controller = getResource().getLookup().lookup(AbstractControllerMemoryArea.class);
            }

            @Override
            public List<String[]> getTemplateFileSystemPath() {

                // A single template under Templates/WPSFiles, matched by position with the single
                // display name below.
                return List.<String[]>of(new String[]{"Templates/WPSFiles/ScreenTemplate" + SCREEN_EXTENSION});
            }

            @Override
            public List<String> getTemplateDisplayName() {
                return List.of(NbBundle.getBundle("net.pelmevia.wps.xmlscreeneditorfilesupport.file.Bundle").getString("LBL_Screen_LOADER"));
            }

            @Override
            public VALIDATION_OPTION validationOption() {
                return VALIDATION_OPTION.FILENAME;
            }

            @Override
            public boolean canClean() {

                // Cleaning is possible only while screen.bin exists in the resource's work folder.
                return getBinFile() != null;
            }

            @Override
            public void clean() {
                try {
                    // getBinFile returns null when screen.bin is absent, so this relies on
                    // canClean having been checked first.
                    getBinFile().delete();
                    Log.info("screen.bin deleted");
                } catch (IOException ex) {
                    Exceptions.printStackTrace(ex);
                    Log.error(ex);
                }
            }

            @Override
            public boolean canDownload() {
                ResourceProperties resourceProperties = getResource().getLookup().lookup(ResourceProperties.class);
                // Download is offered only when the SCREEN key is at COMPILE status and screen.bin
                // exists.
                return resourceProperties.verifyKeys(ResourceProperties.STATUS.COMPILE, new ResourceProperties.KEY[]{ResourceProperties.KEY.SCREEN}) && getBinFile() != null;
            }

            @Override
            public void download() {
                ResourceProperties resourceProperties = getResource().getLookup().lookup(ResourceProperties.class);
                // Marks SCREEN as COMPILE when a download starts. Only a successful downloadResult
                // advances it to DOWNLOAD, so after a failed transfer canDownload still returns
                // true.
                resourceProperties.setKey(ResourceProperties.KEY.SCREEN, ResourceProperties.STATUS.COMPILE);
            }

            @Override
            public void downloadResult(boolean success) {
                if (success) {
                    ResourceProperties resourceProperties = getResource().getLookup().lookup(ResourceProperties.class);
                    resourceProperties.setKey(ResourceProperties.KEY.SCREEN, ResourceProperties.STATUS.DOWNLOAD);
                }
            }

            @Override
            public int getAddress() {
                // Returns the SCREEN area's address, or -1 when the controller maps no SCREEN
                // area.
                if (controller.getMapMemoryArea().get(AbstractControllerMemoryArea.AREAS.SCREEN) != null) {
                    return controller.getMapMemoryArea().get(AbstractControllerMemoryArea.AREAS.SCREEN).getAddress();
                }
                return -1;
            }

            @Override
            public byte getSection() {
                if (controller.getMapMemoryArea().get(AbstractControllerMemoryArea.AREAS.SCREEN) != null) {
                    // The area's section is narrowed to a byte by this cast.
                    return (byte) controller.getMapMemoryArea().get(AbstractControllerMemoryArea.AREAS.SCREEN).getSection();
                }
                // -1 again means that no SCREEN area is mapped.
                return -1;
            }

            @Override
            public short getPouCallIndex() {
                return -1;
            }

            private FileObject getFileObject() {
                return folder.getPrimaryFile();
            }

            @Override
            public FileObject getBinFile() {
                // screen.bin is looked up in the work folder of the resource that owns this
                // folder, giving null until the screens are compiled.
                Resource resource = Resource.fileOwnerQuery(getFileObject());
                return resource.getResourceWorkFolder().getFileObject("screen.bin");
            }

            @Override
            public Resource getResource() {
                // The owner is resolved again on each call through fileOwnerQuery and is not
                // cached.
                return Resource.fileOwnerQuery(getFileObject());
            }

            @Override
            public boolean hasAdditionalProperties() {
                return true;
            }

            @Override
            public List<WizardDescriptor.Panel<WizardDescriptor>> getPanels() {
                ArrayList< WizardDescriptor.Panel<WizardDescriptor>> arrayList = new ArrayList<>();
                arrayList.add(new NewFileWizardPanel2());
                return arrayList;
            }

            @Override
            public void putClientProperties(WizardDescriptor wizardDescriptor) {
                // Fills the cached password set (levels 0 to 9) and passes it, along with the free
                // screen numbers, to the wizard panel as Integer arrays.
                passwordRange = getPasswordRange();
                wizardDescriptor.putProperty(
                        PASSWORD_LEVEL_LIST,
                        passwordRange.toArray(new Integer[passwordRange.size()])
                );
                List<Integer> screenNumbers = getAvailableScreenNumbers();
                wizardDescriptor.putProperty(
                        SCREEN_NUMBER_LIST,
                        screenNumbers.toArray(new Integer[screenNumbers.size()])
                );
            }

            @Override
            public void storeClientProperties(FileObject newFile, WizardDescriptor wizardDescriptor) {
                try {
                    DataObject dataObject = DataObject.find(newFile);
                    AbstractScreenController screenController = dataObject.getNodeDelegate().getLookup().lookup(AbstractScreenController.class);
                    // Reads the wizard's chosen values under the singular keys, casts them to
                    // Integer and Boolean, and writes them into the new screen's model.
                    screenController.getModel().setNumber((Integer) wizardDescriptor.getProperty(SCREEN_NUMBER));
                    screenController.getModel().setPasswordLevel((Integer) wizardDescriptor.getProperty(PASSWORD_LEVEL));
                    screenController.getModel().setAutoLogoff((Boolean) wizardDescriptor.getProperty(AUTO_LOGOFF));
                    // The file is flagged as modified and saved through its SaveCookie when one is
                    // present, so the new file holds these settings before it is opened.
                    dataObject.setModified(true);
                    SaveCookie saveCookie = dataObject.getLookup().lookup(SaveCookie.class);
                    if (saveCookie != null) {
                        saveCookie.save();
                    }
                } catch (IOException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }

            @Override
            public boolean openComponentAfterWizard() {
                return true;
            }

            @Override
            public Set<Integer> getPasswordRange() {
                // Built lazily: with PASSWORD_LEVEL_RANGE of 10 the set is {0,...,9}, and callers
                // receive a read-only view.
                if (passwordRange == null) {
                    passwordRange = new HashSet<>();
                    for (int i = 0; i < PASSWORD_LEVEL_RANGE; i++) {
                        passwordRange.add(i);
                    }
                }
                return Collections.unmodifiableSet(passwordRange);
            }

            @Override
            public Set<Integer> getUsedScreenNumbers() {
                // Collects the model number of each screen in the folder; children with no screen
                // controller, such as files of other types, are ignored.
                Set<Integer> usedScreenNumbers = new HashSet<>();
                AbstractScreenController screenController;
                DataObject dataObject;
                Enumeration<DataObject> children = this.folder.children();

                while (children.hasMoreElements()) {
                    dataObject = children.nextElement();
                    screenController = dataObject.getNodeDelegate().getLookup().lookup(AbstractScreenController.class);
                    if (screenController == null) {
                        continue;
                    }
                    // A single screen with an invalid model marks every number from 0 to 511 as
                    // used and ends the scan. getAvailableScreenNumbers then returns an empty
                    // list, so no new number can be chosen.
                    if (screenController.isValidModel()) {
                        usedScreenNumbers.add(screenController.getModel().getNumber());
                    } else {
                        for (int i = 0; i < SCREEN_NUMBER_RANGE; i++) {
                            if (!usedScreenNumbers.contains(i)) {
                                usedScreenNumbers.add(i);
                            }
                        }
                        break;
                    }
                }
                return Collections.unmodifiableSet(usedScreenNumbers);
            }

            @Override
            public List<Integer> getAvailableScreenNumbers() {
                // Lists each number from 0 to 511 that is not in use; for example, screens
                // numbered 0 and 3 leave 1, 2 and 4 through 511.
                Set<Integer> used = getUsedScreenNumbers();
                List<Integer> list = new ArrayList<>();
                for (int i = 0; i < SCREEN_NUMBER_RANGE; i++) {
                    if (!used.contains(i)) {
                        list.add(i);
                    }
                }

                Collections.sort(list);
                return Collections.unmodifiableList(list);
            }

            @Override
            public int getDownloadOrder() {
                // Returns the SCREEN area's place in the download order, or -1 when no SCREEN area
                // is mapped.
                if (controller.getMapMemoryArea().get(AbstractControllerMemoryArea.AREAS.SCREEN) != null) {
                    return controller.getMapMemoryArea().get(AbstractControllerMemoryArea.AREAS.SCREEN).getDownloadOrder();
                }
                return -1;
            }

            @Override
            public ArrayList<int[]> getDownloadRanges() {
                return null;
            }
        }

        private static final class ScreenEditorResourceChildren extends FilterNode.Children {

            public ScreenEditorResourceChildren(DataFolder dataFolder) {
                // The children mirror those of the folder's own node.
                super(dataFolder.getNodeDelegate());
            }

            @Override
            protected Node[] createNodes(Node key) {
                Node newNode;
                List<Node> result = new ArrayList<>();
                // Each child node of the folder is wrapped in a further FilterNode and kept only
                // if accept passes it.
                for (Node node : super.createNodes(key)) {
                    newNode = new FilterNode(node) {

                        @Override
                        public void setName(String name) {
                            super.setName(name);
                        }

                    };
                    if (accept(newNode)) {
                        result.add(newNode);
                    }
                }
                return result.toArray(new Node[0]);
            }

            private boolean accept(Node node) {
                // Compares the node's file extension with "xse", ignoring case, so Home.XSE passes
                // and other files are hidden. Each child node's lookup must contain a FileObject.
                return node.getLookup().lookup(FileObject.class).getExt().equalsIgnoreCase(SCREEN_EXTENSION.substring(1));
            }

        }
    }

}
