/*
 * Gives the project view a node for a resource's camprofile folder that shows only its xcp files,
 * and attaches a CamProfileImpl that serves both the profile list and the download steps.
 * createNodes builds the folder node. The node's filtered children control renames and hide other
 * file types, while its lookup carries the folder, a template for new profiles and the
 * CamProfileImpl. CamProfileImpl reaches the profile list through a profile_list.xpl file that it
 * creates on demand in the same folder, and it reads memory placement from the CAME area of the
 * resource's controller.
 */
package net.pelmevia.wps.xmlcamprofilefilesupport.project;

import java.awt.Image;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;

import net.pelmevia.wps.wpsprojectapi.DefaultTemplateImp;
import net.pelmevia.wps.wpsprojectapi.DownloadProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceNodeProvider;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.xmlcamprofileapi.CamProfileListProvider;
import net.pelmevia.wps.xmlcamprofileapi.xmlclasses.PROFILELIST;
import net.pelmevia.wps.xmlcamprofilefilesupport.XcpDataObject;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;
import net.pelmevia.wps.xmltagsandvariablesapi.controller.VariableUtils;

import org.openide.actions.CopyAction;
import org.openide.actions.CutAction;
import org.openide.actions.DeleteAction;
import org.openide.actions.PasteAction;
import org.openide.cookies.OpenCookie;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataFolder;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.nodes.FilterNode;
import org.openide.nodes.Node;
import org.openide.util.Exceptions;
import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;
import org.openide.util.Utilities;
import org.openide.util.actions.SystemAction;
import org.openide.util.lookup.Lookups;

/**
 * Create and send needed Node to project view.
 *
 */
public class CamProfileNodeFactory implements ResourceNodeProvider {

    /**
     * Holds the resource from the most recent createNodes call; each call overwrites it.
     */
    private Resource resource;

    @Override
    public Node createNodes(Resource resource) {
        this.resource = resource;
        try {
            // A resource without a properties folder gets no camprofile node, and the caller
            // receives null.
            if (resource.getResourcePropertiesFolder() == null) {
                return null;
            }
            // FileUtil.createFolder returns the existing camprofile subfolder or creates it, so
            // repeated calls reuse one folder. An I/O failure is printed and null is returned.
            FileObject ladderFileObject = FileUtil.createFolder(resource.getResourceFolder(), "camprofile");
            return new CamProfileNode(ladderFileObject);

        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
            return null;
        }
    }

    /**
     * A folder node that mirrors the camprofile DataFolder with a fixed label, fixed icons and a
     * fixed action list, and that refuses copy, cut, delete and rename on itself.
     */
    private static final class CamProfileNode extends FilterNode {

        private CamProfileNode(FileObject folder) throws DataObjectNotFoundException {
            this(DataFolder.findFolder(folder));
        }

        /**
         * The node's lookup holds the DataFolder, a DefaultTemplateImp naming XcpTemplate.xcp for
         * new profiles, and a CamProfileImpl, which context actions such as the open-profile-list
         * action pick up.
         */
        private CamProfileNode(DataFolder dataFolder) {
            // The children mirror the folder's own children, but createNodes below rewraps and
            // filters each one.
            super(dataFolder.getNodeDelegate(), new FilterNode.Children(dataFolder.getNodeDelegate()) {
                @Override
                protected Node[] createNodes(Node key) {

                    List<Node> result = new ArrayList<Node>();
                    for (Node node : super.createNodes(key)) {
                        // The wrapper passes a rename on only when the upper-cased name passes
                        // VariableUtils.isValidFileName. Any other name is dropped without an
                        // error, and the child keeps its old name.
                        Node newNode = new FilterNode(node) {
                            @Override
                            public void setName(String name) {
                                if (VariableUtils.isValidFileName(name.toUpperCase())) {
                                    super.setName(name);
                                }
                            }
                        };
                        // Only files with the xcp extension, in any letter case, are kept. For
                        // example, Profile1.XCP is shown, while profile_list.xpl in the same
                        // folder stays hidden.
                        if (accept(newNode)) {
                            result.add(newNode);
                        }
                    }
                    return result.toArray(new Node[0]);
                }

                private boolean accept(Node node) {
                    // Expects each child node to carry a FileObject in its lookup. The expression
                    // .xcp.substring(1) yields xcp, which is compared without regard to case.
                    return node.getLookup().lookup(
                            FileObject.class).getExt().equalsIgnoreCase(".xcp".substring(1));
                }
            }, Lookups.fixed(dataFolder,
                    new DefaultTemplateImp(NbBundle.getMessage(XcpDataObject.class, "XcpTemplate.xcp"),
                            "XcpTemplate.xcp"),
                    new CamProfileImpl(dataFolder)
            ));
        }

        @Override
        public String getDisplayName() {
            // The label comes from the bundle, not from the folder name.
            return NbBundle.getMessage(CamProfileNodeFactory.class, "LBL_CAMPROFILE");
        }

        @Override
        public Image getIcon(int type) {
            return ImageUtilities.loadImage("net/pelmevia/wps/xmlcamprofilefilesupport/resources/icon_folder_close_cam_profile_16.png");
        }

        @Override
        public Image getOpenedIcon(int type) {
            return ImageUtilities.loadImage("net/pelmevia/wps/xmlcamprofilefilesupport/resources/icon_folder_open_cam_profile_16.png");
        }

        @Override
        public Action[] getActions(boolean context) {
            // The menu order is: folder loader actions, then the CamProfileActions1 actions, then
            // copy, cut and paste, then delete. Each null entry shows as a separator between
            // groups.
            final List<Action> actions = new ArrayList<>();
            actions.addAll(Utilities.actionsForPath("Loaders/folder/CAMProfiles/Actions"));
            actions.add(null);
            actions.addAll(Utilities.actionsForPath("Actions/CamProfileActions1"));
            actions.add(null);
            actions.add(SystemAction.get(CopyAction.class));
            actions.add(SystemAction.get(CutAction.class));
            actions.add(SystemAction.get(PasteAction.class));
            actions.add(null);
            actions.add(SystemAction.get(DeleteAction.class));
            return actions.toArray(new Action[actions.size()]);
        }

        /**
         * These four overrides return false, so the folder node itself cannot be copied, cut,
         * deleted or renamed.
         */
        public boolean canCopy() {
            return false;
        }

        public boolean canCut() {
            return false;
        }

        public boolean canDestroy() {
            return false;
        }

        public boolean canRename() {
            return false;
        }

        @Override
        public PropertySet[] getPropertySets() {
            // An empty array leaves the property sheet blank for this node.
            return new PropertySet[0];
        }

    }

    /**
     * Serves the profile list and the download steps for one camprofile folder. The owning
     * resource and its controller memory area are resolved once in the constructor and kept for
     * the life of the object.
     */
    private static final class CamProfileImpl implements CamProfileListProvider, DownloadProvider {

        private final DataFolder dataFolder;
        private final Resource resource;
        private final AbstractControllerMemoryArea controller;

        private CamProfileImpl(DataFolder dataFolder) {
            this.dataFolder = dataFolder;
            // The owning resource is found from the folder's file; getResource, getBinFile and the
            // download methods all read this value.
            this.resource = Resource.fileOwnerQuery(dataFolder.getPrimaryFile());
            // The controller memory area from the resource lookup feeds getAddress, getSection and
            // getDownloadOrder.
            controller = resource.getLookup().lookup(AbstractControllerMemoryArea.class);

        }

        @Override
        public PROFILELIST getProfileList() {

            try {
                FileObject primaryFile = this.dataFolder.getPrimaryFile();
                // FileUtil.createData returns the existing profile_list.xpl or creates an empty
                // one, so on success the list file exists after this call.
                FileObject fileObject = FileUtil.createData(primaryFile, "profile_list.xpl");
                DataObject dataObject = DataObject.find(fileObject);
                Node nodeDelegate = dataObject.getNodeDelegate();
                // The list comes from the CamProfileListProvider in the node lookup of the xpl
                // file, and this method only delegates to it. An I/O failure is printed and null
                // is returned.
                CamProfileListProvider listProvider = nodeDelegate.getLookup().lookup(CamProfileListProvider.class);
                return listProvider.getProfileList();
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
            return null;
        }

        @Override
        public void openProfileList() {
            try {
                FileObject primaryFile = this.dataFolder.getPrimaryFile();
                FileObject fileObject = FileUtil.createData(primaryFile, "profile_list.xpl");
                DataObject dataObject = DataObject.find(fileObject);
                // Opening goes through the OpenCookie of the xpl data object. The file is created
                // first if needed, so the action also works in a fresh folder.
                OpenCookie openCookie = dataObject.getLookup().lookup(OpenCookie.class);
                openCookie.open();
            } catch (IOException ex) {
                Exceptions.printStackTrace(ex);
            }
        }

        @Override
        public boolean canDownload() {
            // Returns true only when the CAMPROFILE key verifies against COMPILE status and
            // camprofiles_fix.bin exists in the work folder.
            return getResource().getLookup().lookup(ResourceProperties.class).verifyKeys(ResourceProperties.STATUS.COMPILE, ResourceProperties.KEY.CAMPROFILE) && getBinFile() != null;
        }

        @Override
        public void download() {
            ResourceProperties properties = getResource().getLookup().lookup(ResourceProperties.class);
            // Sets the CAMPROFILE key to COMPILE status when a download starts; downloadResult
            // later moves it to DOWNLOAD.
            properties.setKey(ResourceProperties.KEY.CAMPROFILE, ResourceProperties.STATUS.COMPILE);
        }

        @Override
        public void downloadResult(boolean state) {
            // A failed download leaves the key at the status that download set.
            if (state) {
                ResourceProperties properties = getResource().getLookup().lookup(ResourceProperties.class);
                properties.setKey(ResourceProperties.KEY.CAMPROFILE, ResourceProperties.STATUS.DOWNLOAD);
            }
        }

        @Override
        public int getAddress() {
            // Returns the address of the CAME memory area, or -1 when the controller map has no
            // such area.
            if (controller.getMapMemoryArea().get(AbstractControllerMemoryArea.AREAS.CAME) != null) {
                return controller.
                        getMapMemoryArea().
                        get(AbstractControllerMemoryArea.AREAS.CAME).
                        getAddress();
            }
            return -1;
        }

        @Override
        public byte getSection() {
            if (controller.getMapMemoryArea().get(AbstractControllerMemoryArea.AREAS.CAME) != null) {
                // The section is narrowed to a byte, which keeps only its low eight bits; for
                // example, a section of 300 returns 44. A value of -1 marks a missing CAME area.
                return (byte) controller.
                        getMapMemoryArea().
                        get(AbstractControllerMemoryArea.AREAS.CAME).
                        getSection();
            }
            return -1;
        }

        @Override
        public short getPouCallIndex() {
            return -1;
        }

        @Override
        public FileObject getBinFile() {
            // Returns null when camprofiles_fix.bin is absent from the work folder, and that makes
            // canDownload false.
            return this.resource.getResourceWorkFolder().getFileObject("camprofiles_fix.bin");
        }

        @Override
        public Resource getResource() {
            return this.resource;
        }

        @Override
        public int getDownloadOrder() {
            // Returns the download order of the CAME area, or -1 when the area is missing.
            if (controller.getMapMemoryArea().get(AbstractControllerMemoryArea.AREAS.CAME) != null) {
                return controller.
                        getMapMemoryArea().
                        get(AbstractControllerMemoryArea.AREAS.CAME).
                        getDownloadOrder();
            }
            return -1;
        }

        @Override
        public ArrayList<int[]> getDownloadRanges() {
            return null;
        }

    }

}
