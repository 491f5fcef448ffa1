/*
 * Builds the ladder diagram branch of a resource's project tree. createNodes makes or reuses a
 * folder named ladderdiagram under the resource folder and wraps it in a LadderDiagramNode. That
 * node filters the folder's own node. Its children builder turns subfolders into more
 * LadderDiagramNodes and keeps only STP or xdd files, so the whole subtree shares one look and one
 * action list. Every ladder node's lookup holds its DataFolder and a LadderDiagramImpl, which
 * handles new-file templates, wizard properties, and bulk save, open and close over the folder's
 * direct children. A folder named ladderdiagram also gets a ProgramDownloadImpl for the compiled
 * ladder binary.
 */
package net.pelmevia.wps.xmlladderfilesupport.project;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.Action;

import net.pelmevia.wps.stapi.StEnum;
import net.pelmevia.wps.wpsprojectapi.CleanProvider;
import net.pelmevia.wps.wpsprojectapi.DownloadProvider;
import net.pelmevia.wps.wpsprojectapi.FolderTemplateProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceNodeProvider;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.wpsprojectapi.TemplateProvider;
import net.pelmevia.wps.xmlladderapi.LadderProvider;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;
import net.pelmevia.wps.xmltagsandvariablesapi.controller.VariableUtils;
import net.pelmevia.wps.xmltaskapi.TaskListProvider;
import net.pelmevia.wps.xmltaskapi.controller.AbstractTaskController;
import net.pelmevia.wps.xmltaskapi.xmlclasses.Path;

import org.openide.WizardDescriptor;
import org.openide.cookies.CloseCookie;
import org.openide.cookies.OpenCookie;
import org.openide.cookies.SaveCookie;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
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
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;

/**
 * Stateless provider: each call builds a fresh node tree for the given resource.
 */
public final class ResourceNodeFactory implements ResourceNodeProvider {

    /**
     * Layer path whose registered instances make up the context menu of every ladder folder node,
     * in lookup order.
     */
    public static final String LADDER_ACTIONS_FOLDER = "Loaders/folder/Ladder/Actions";

    @Override
    public Node createNodes(final Resource resource) {
        try {

            // Sem pasta de propriedades do resource, nenhum nodo é criado.
            if(resource.getResourcePropertiesFolder() == null) {
                return null;
            }
            // Cria (ou obtém) a pasta principal, chamada ladderdiagram
            final FileObject ladderFileObject = FileUtil.createFolder(resource.getResourceFolder(), "ladderdiagram");
            // Decora a pasta com um nodo próprio do ladder
            final LadderDiagramNode ladderDiagramNode = new LadderDiagramNode(ladderFileObject);
            return ladderDiagramNode;
        } catch (IOException ex) {
            // A folder that can't be created, or whose DataFolder can't be found
            // (DataObjectNotFoundException is an IOException), is logged and gives no node, as a
            // missing properties folder does.
            Exceptions.printStackTrace(ex);
            return null;
        }
    }

    /**
     * One class serves both the ladderdiagram root and every nested group folder;
     * isProgramFolderRoot picks root or group behaviour.
     */
    private static final class LadderDiagramNode extends FilterNode {

        LadderDiagramNode(final FileObject folder) throws DataObjectNotFoundException {
            // The InstanceContent is made here so the private constructor can pass it into the
            // lookup given to super and still add to it after super returns.
            this(DataFolder.findFolder(folder), new InstanceContent());
        }

        private LadderDiagramNode(final DataFolder dataFolder, final InstanceContent content) {
            // FilterNode sobre o nodo delegado do dataFolder (a pasta),
            // com LadderDiagramChildren criando os nodos filhos
            // e um lookup que junta um fixed e um AbstractLookup
            super(dataFolder.getNodeDelegate(),
                    new LadderDiagramChildren(dataFolder),
                    new ProxyLookup(Lookups.fixed(dataFolder, new LadderDiagramImpl(dataFolder)), new AbstractLookup(content)));
            // This step must come after super because isProgramFolderRoot reads the original node,
            // which exists only once the FilterNode is built. The AbstractLookup over content
            // makes this late addition visible in the node's lookup.
            if(isProgramFolderRoot()) {
                content.add(new ProgramDownloadImpl(dataFolder.getPrimaryFile()));
            }
            disableDelegation(32);
        }

        /**
         * True for any folder whose name is exactly ladderdiagram (case-sensitive). For the node
         * built by createNodes, that is the root.
         */
        private boolean isProgramFolderRoot() {
            return this.getOriginal().getName().equals("ladderdiagram");
        }

        /**
         * The root refuses copy, cut, delete and rename. Group folders allow all four.
         */
        @Override
        public boolean canCopy() {
            return (!this.isProgramFolderRoot());
        }

        @Override
        public boolean canCut() {
            return (!this.isProgramFolderRoot());
        }

        @Override
        public boolean canDestroy() {
            return (!this.isProgramFolderRoot());
        }

        @Override
        public boolean canRename() {
            return (!this.isProgramFolderRoot());
        }

        @Override
        public void setName(String name) {
            // Renames only when the upper-cased name passes isVariableTag. Any other name is
            // dropped silently and the folder keeps its old name.
            if(VariableUtils.isVariableTag(name.toUpperCase())) {
                super.setName(name);
            }
        }

        @Override
        public Node.PropertySet[] getPropertySets() {
            // An empty array leaves the folder with no property sheet.
            return new Node.PropertySet[0];
        }

        @Override
        public Image getIcon(int type) {
            // Root folders get the ladder icon and other folders the group icon. The type argument
            // is ignored, so every requested size gets the same image.
            return ImageUtilities
                    .loadImage(getOriginal().getName().equals("ladderdiagram") ? "net/pelmevia/wps/xmlladderfilesupport/resources/icon_folder_ladder_16.png" : "net/pelmevia/wps/xmlladderfilesupport/resources/icon_folder_group_closed_16.png");
        }

        @Override
        public Image getOpenedIcon(int type) {
            return ImageUtilities
                    .loadImage(getOriginal().getName().equals("ladderdiagram") ? "net/pelmevia/wps/xmlladderfilesupport/resources/icon_folder_open_ladder_16.png" : "net/pelmevia/wps/xmlladderfilesupport/resources/icon_folder_group_opened_16.png");
        }

        @Override
        public Action[] getActions(boolean action) {
            // The array has one slot per registered instance. An instance that isn't an Action
            // leaves null in its slot, which the platform menus show as a separator. For example,
            // instances [New, a JSeparator, Delete] give [New, null, Delete]. The boolean argument
            // is ignored.
            final Lookup lkp = Lookups.forPath(LADDER_ACTIONS_FOLDER);
            final Collection<? extends Object> actions = lkp.lookupAll(Object.class);
            final Action[] actionArray = new Action[actions.size()];
            int i = 0;
            for (Object o : actions) {
                if (o instanceof Action typedAction) {
                    actionArray[i] = typedAction;
                } else {
                    actionArray[i] = null;
                }
                i++;
            }

            return actionArray;
        }

        @Override
        protected Node getOriginal() {
            return super.getOriginal();
        }

        @Override
        public Transferable drag() throws IOException {
            return super.drag();
        }

        @Override
        public Node cloneNode() {
            return super.cloneNode();
        }

        @Override
        public PasteType getDropType(Transferable transferable, int action, int index) {
            // A drop is accepted only if it carries a Java file list, that list is an ArrayList,
            // and every entry is a File that isn't a directory. Then the filter's default paste
            // type is used. Any directory, another flavor or a transfer error gives null, which
            // refuses the drop. An empty ArrayList passes allMatch, so it is accepted.
            if(transferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                try {
                    if ((transferable.getTransferData(DataFlavor.javaFileListFlavor) instanceof ArrayList dropList) &&
                        dropList.stream().allMatch(f -> ((f instanceof File file) && !file.isDirectory()))) {
                        return super.getDropType(transferable, action, index);
                    }
                } catch (UnsupportedFlavorException | IOException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }
            return null;
        }

        @Override
        public String getDisplayName() {
            // The root shows the localized LBL_LADDERDIAGRAM label from LadderProvider's bundle.
            // Other folders show their own file name.
            return this.getOriginal().getName().equals("ladderdiagram") ? NbBundle
                    .getMessage(LadderProvider.class, "LBL_LADDERDIAGRAM") : this.getOriginal().getName();
        }

        /**
         * Per-folder helper placed in the node lookup. It answers new-file wizard, clean, save,
         * open and close requests for the wrapped folder.
         */
        private static final class LadderDiagramImpl implements TemplateProvider, FolderTemplateProvider, CleanProvider, SaveCookie, OpenCookie, CloseCookie {

            private final DataFolder dataFolder;

            private LadderDiagramImpl(final DataFolder dataFolder) {
                this.dataFolder = dataFolder;
            }

            @Override
            public List<String[]> getTemplateFileSystemPath() {
                // Two template paths, each in a one-element array, in the same order as the names
                // from getTemplateDisplayName: the ladder xdd template first, then the STP
                // template.
                return List.of(new String[]{"Templates/WPSFiles/LadderTemplate.xdd"}, new String[]{"Templates/WPSFiles/StpTemplate.stp"});
            }

            @Override
            public List<String> getTemplateDisplayName() {
                return List.of(NbBundle.getBundle("net.pelmevia.wps.xmlladderfilesupport.file.Bundle").getString("LBL_Ladder_LOADER"),
                               NbBundle.getBundle("net.pelmevia.wps.stfilesupport.file.Bundle").getString("LBL_STP_LOADER"));
            }

            @Override
            public boolean openComponentAfterWizard() {
                return true;
            }

            @Override
            public VALIDATION_OPTION validationOption() {
                return VALIDATION_OPTION.FILENAME_SPECIAL;
            }

            /**
             * Cleaning isn't offered, and clean does nothing.
             */
            @Override
            public boolean canClean() {
                return false;
            }

            @Override
            public void clean() {
            }

            /**
             * Looks up the owning resource from the folder on every call. The result is not
             * cached.
             */
            public Resource getResource() {
                return Resource.fileOwnerQuery(this.getFileObject());
            }

            private FileObject getFileObject() {
                return dataFolder.getPrimaryFile();
            }

            @Override
            public boolean hasAdditionalProperties() {
                return true;
            }

            public WizardDescriptor.Panel<WizardDescriptor>[] getTemplatePanels() {
                return null;
            }

            public void setAdditionalProperties(final FileObject newFile, final WizardDescriptor wizardDescriptor) {

            }

            @Override
            public List<WizardDescriptor.Panel<WizardDescriptor>> getPanels() {
                final ArrayList<WizardDescriptor.Panel<WizardDescriptor>> arrayList = new ArrayList<>();
                arrayList.add(new NewFileWizardPanel3());
                return arrayList;
            }

            /**
             * Fills the wizard before it opens: an empty password, the resource's tasks as
             * folder.name strings, and the current hot-download flag. For example, a task file
             * main.xml in folder tasks becomes tasks.main. Requires at least one TaskListProvider
             * for the resource; only the first one is read.
             */
            @Override
            public void putClientProperties(final WizardDescriptor wizardDescriptor) {
                wizardDescriptor.putProperty("PropPassword", "");
                final List<DataObject> tasks = Resource.lookupResource(getResource().getNodeDelegate(), TaskListProvider.class).iterator()
                        .next().getTaskList();
                final List<String> resourceTasks = new ArrayList<>();
                for (DataObject d : tasks) {
                    resourceTasks.add(d.getFolder().getName() + "." + d.getPrimaryFile().getName());
                }
                wizardDescriptor.putProperty("PropResourceTasks", resourceTasks);
                final ResourceProperties properties = getResource().getLookup().lookup(ResourceProperties.class);
                wizardDescriptor.putProperty("PropHotDownloadEnabled", properties.isHotDownloadEnabled());
            }

            /**
             * Runs after the wizard creates newFile. It records newFile as a ladder sequence file,
             * then adds a path to it in each task the user picked. PropTasks must be set; an empty
             * list skips the task step. Picking any task first turns hot download off.
             */
            @Override
            public void storeClientProperties(final FileObject newFile, final WizardDescriptor wizardDescriptor) {
                final ResourceProperties properties = getResource().getLookup().lookup(ResourceProperties.class);
                properties.addLadderSequenceFile(newFile.getName());
                final List<String> selectedTasks = (List<String>)wizardDescriptor.getProperty("PropTasks");
                if(!selectedTasks.isEmpty()) {
                    if(properties.isHotDownloadEnabled()) {
                        properties.setHotDownloadEnabled(false);
                    }
                    final List<DataObject> tasks = Resource.lookupResource(getResource().getNodeDelegate(), TaskListProvider.class).iterator()
                            .next().getTaskList();
                    for(String task : selectedTasks) {
                        for(DataObject d : tasks) {
                            final AbstractTaskController taskController = d.getNodeDelegate().getLookup().lookup(AbstractTaskController.class);
                            // Tasks are matched by the same folder.name form that
                            // putClientProperties offered. The first match gets the path, and the
                            // break ends the search for that name.
                            if(task.equals(taskController.getDataObject().getFolder().getName() + "." + taskController.getTaskFileName())) {
                              // The existing paths are copied before removeAllPaths clears the
                              // task, so they end up in the new array together with the added
                              // path. save then persists the task.
                              final List<Path> paths = new ArrayList<>(taskController.getPouTask().getPaths());
                              final Path path = new Path();
                              path.setFolder("ladderdiagram");
                              // The greedy pattern strips everything up to the last
                              // ladderdiagram/, then the file name is removed. For example,
                              // .../ladderdiagram/group1/main.xdd becomes group1/main.xdd and then
                              // group1/. A file directly in the root gets an empty subfolder.
                              path.setSubfolder(newFile.getPath().replaceFirst(".*ladderdiagram/", "").replace(newFile.getNameExt(), ""));
                              path.setFileName(newFile.getName());
                              path.setExtension(newFile.getExt());
                              paths.add(path);
                              taskController.removeAllPaths();
                              taskController.setPath(paths.toArray(Path[]::new));
                              taskController.save();
                              break;
                            }
                        }
                    }
                }
            }

            @Override
            public void save() throws IOException {
                // Saves each direct child that has a SaveCookie and skips the rest. This method
                // does not recurse. An IOException from one save ends the loop and propagates.
                for(DataObject d : this.dataFolder.getChildren()) {
                    final SaveCookie save = d.getLookup().lookup(SaveCookie.class);
                    if(save != null) {
                        save.save();
                    }
                }
            }

            @Override
            public boolean close() {
                boolean closeOk = true;
                // Every closable child is asked to close even after one refuses. The &= makes the
                // result true only if all agreed, and true when no child is closable.
                for(DataObject d : this.dataFolder.getChildren()) {
                    final CloseCookie close = d.getLookup().lookup(CloseCookie.class);
                    if(close != null) {
                        closeOk &= close.close();
                    }
                }
                return closeOk;
            }

            @Override
            public void open() {
                // Opens each direct child that offers an OpenCookie.
                for(DataObject d : this.dataFolder.getChildren()) {
                    final OpenCookie open = d.getLookup().lookup(OpenCookie.class);
                    if(open != null) {
                        open.open();
                    }
                }
            }

            @Override
            public String getTemplateFolderTypeName() {
                // The label key is read from the bundle of UserFunctionBlockNodeFactory's package.
                return NbBundle.getMessage(UserFunctionBlockNodeFactory.class, "ResourceNodeFactory.templateFolderTypeName");
            }

            /**
             * Does nothing; no folder is created here.
             */
            @Override
            public void createFolder(File rootFolder) {
            }
        }

        private static final class LadderDiagramChildren extends FilterNode.Children {

            public LadderDiagramChildren(final DataFolder dataFolder) {
                // Os filhos são criados a partir do nodo delegado da pasta
                super(dataFolder.getNodeDelegate());
            }

            @Override
            protected Node[] createNodes(final Node key) {
                // Subpastas viram LadderDiagramNode; arquivos só entram
                // se tiverem extensão aceita (stp ou xdd)
                final List<Node> result = new ArrayList<>();
                // super.createNodes gives the plain filtered copy of each original child. The
                // child's FileObject decides whether it is rewrapped, kept or dropped.
                for(final Node node : super.createNodes(key)) {
                    final FileObject fileObject = node.getLookup().lookup(FileObject.class);
                    if(fileObject.isFolder()) {
                        try {
                            result.add(new LadderDiagramNode(fileObject));
                        } catch (DataObjectNotFoundException ex) {
                            // A subfolder whose DataFolder can't be found is logged and left out
                            // of the tree.
                            Exceptions.printStackTrace(ex);
                        }
                    } else if(accept(node)) {
                        result.add(node);
                    }
                }
                return result.toArray(Node[]::new);
            }

            private boolean accept(final Node node) {
                final String fileObjectExt = node.getLookup().lookup(FileObject.class).getExt();
                // The file extension is compared, ignoring case, with the STP extension minus its
                // first character and with xdd. So PROG.XDD is accepted.
                return ((fileObjectExt.equalsIgnoreCase(StEnum.STP.getExtension().substring(1))) || fileObjectExt.equalsIgnoreCase("xdd"));
            }
        }

        /**
         * Download provider for the compiled ladder program of the resource that owns fileObject.
         * The ResourceProperties status keys record each download's progress.
         */
        public static class ProgramDownloadImpl implements DownloadProvider {
            private final FileObject fileObject;
            
            public ProgramDownloadImpl(FileObject fileObject) {
                this.fileObject = fileObject;
            }

            @Override
            public boolean canDownload() {
                // Ready only when the LADDER key verifies against COMPILE status and ladder.bin
                // exists in the work folder.
                return (this.getResourceProperties().
                        verifyKeys(ResourceProperties.STATUS.COMPILE, 
                                new ResourceProperties.KEY[]{ResourceProperties.KEY.LADDER}) && getBinFile() != null);
            }

            @Override
            public void download() {
                // Starting a download sets both LADDER and TASK to COMPILE. downloadResult(true)
                // then moves both to DOWNLOAD; false leaves them at COMPILE.
                getResourceProperties().setKey(ResourceProperties.KEY.LADDER, ResourceProperties.STATUS.COMPILE);
                getResourceProperties().setKey(ResourceProperties.KEY.TASK, ResourceProperties.STATUS.COMPILE);
            }
            
            @Override
            public void downloadResult(boolean state) {
                if(state) {
                    getResourceProperties().setKey(ResourceProperties.KEY.LADDER, ResourceProperties.STATUS.DOWNLOAD);
                    getResourceProperties().setKey(ResourceProperties.KEY.TASK, ResourceProperties.STATUS.DOWNLOAD);
                }
            }

            @Override
            public byte getSection() {
                // Section, address and download order all come from the resource's LADDER memory
                // area. Each returns -1 when no such area is mapped. The section is cast to byte.
                if(getMemoryArea() != null) {
                    return (byte)getMemoryArea().getSection();
                }
                return -1;
            }

            @Override
            public int getAddress() {
                if(getMemoryArea() != null) {
                    return getMemoryArea().getAddress();
                }
                return -1;
            }

            @Override
            public short getPouCallIndex() {
                return -1;
            }

            @Override
            public FileObject getBinFile() {
                // Null when ladder.bin is absent, which makes canDownload false.
                return this.getResource().getResourceWorkFolder().getFileObject("ladder.bin");
            }

            @Override
            public int getDownloadOrder() {
                if(getMemoryArea() != null) {
                    return getMemoryArea().getDownloadOrder();
                }
                return -1;
            }
            
            @Override
            public ArrayList<int[]> getDownloadRanges() {
                return null;
            }

            @Override
            public Resource getResource() {
                return Resource.fileOwnerQuery(fileObject);
            }
            
            final protected ResourceProperties getResourceProperties() {
                return getResource().getLookup().lookup(ResourceProperties.class);
            }
            
            final protected AbstractControllerMemoryArea.MemoryArea getMemoryArea() {
                // Requires an AbstractControllerMemoryArea in the resource lookup. Callers treat a
                // null LADDER entry as "not mapped".
                return (getResource().getLookup().
                        lookup(AbstractControllerMemoryArea.class)).getMapMemoryArea().get(AbstractControllerMemoryArea.AREAS.LADDER);
            }
        }
    }
}
