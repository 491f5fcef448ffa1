/*
 * Supplies the project tree node for a resource's Modbus RTU folder: createNodes makes sure the
 * folder "communications/modbus-rtu" exists under the resource folder and wraps it in
 * ModbusRtuNode. That node shows only the folder's .xmr files and accepts only pasted or dropped
 * .xmr content. It refuses copy, cut, delete and rename, and takes its menu actions from a layer
 * path. Its lookup carries the DataFolder plus a ModbusRtuImpl template provider, which describes
 * the single .xmr template offered for new files in this folder.
 */
package net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.rtu;

import java.awt.Image;
import java.awt.datatransfer.Transferable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.Action;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceNodeProvider;
import net.pelmevia.wps.wpsprojectapi.TemplateProvider;
import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;

import org.openide.WizardDescriptor;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataFolder;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.nodes.FilterNode;
import org.openide.nodes.Node;
import org.openide.util.Exceptions;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.datatransfer.PasteType;
import org.openide.util.lookup.Lookups;

public class ModbusRtuNodeFactory implements ResourceNodeProvider {
    
    /**
     * FileUtil.createFolder creates any missing folders along the relative path and returns the
     * existing one otherwise. If that call or finding the DataFolder fails, the error is logged
     * and null is returned, so callers must cope with getting no node.
     */
    @Override
    public Node createNodes(Resource resource) {
        FileObject folder;
        try {
            folder = FileUtil.createFolder(resource.getResourceFolder(), "communications/modbus-rtu");
            return new ModbusRtuNode(resource, folder);
        } catch (DataObjectNotFoundException ex) {
            Exceptions.printStackTrace(ex);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
        return null;
    }

    private static final class ModbusRtuNode extends FilterNode {
        private Resource resource;

        
        /**
         * Resolves the DataFolder for the file folder and delegates to the other constructor, then
         * records the resource, which the other constructor does not set.
         */
        private ModbusRtuNode(Resource resource, FileObject folder) throws DataObjectNotFoundException {
            this(resource, DataFolder.findFolder(folder));
            this.resource = resource;
        }

        private ModbusRtuNode(Resource resource, DataFolder dataFolder) {
            // The explicit lookup replaces the folder node's own, so it holds just the DataFolder
            // and the template provider.
            super(dataFolder.getNodeDelegate(), new ModbusRtuChildren(dataFolder),
                    Lookups.fixed(dataFolder, new ModbusRtuImpl(resource)));
            // Stops the short description (tooltip) from being taken from the wrapped folder node.
            disableDelegation(DELEGATE_GET_SHORT_DESCRIPTION);
        }

        /**
         * Copy, cut, delete and rename are all refused, so the folder stays fixed in the tree.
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
        public Node.PropertySet[] getPropertySets() {
            return new Node.PropertySet[0];
        }

        @Override
        public Image getIcon(int type) {
            return ImageUtilities.loadImage("net/pelmevia/wps/xmlmodbustcpfilesupport/resources/modbus_rtu_folder_16.png");

        }

        @Override
        public Image getOpenedIcon(int type) {
            return ImageUtilities.loadImage("net/pelmevia/wps/xmlmodbustcpfilesupport/resources/modbus_rtu_folder_open_16.png");
        }

        /**
         * Builds the context menu from whatever is registered under the layer path. The array has
         * one slot per entry, and entries that are not Actions become null, which NetBeans menus
         * show as separators.
         */
        @Override
        public Action[] getActions(boolean action) {

            Lookup lkp = Lookups.forPath("Loaders/folder/ModbusRtu/Actions");
            Collection<? extends Object> actions = lkp.lookupAll(Object.class);
            Action[] actionArray = new Action[actions.size()];
            int index = 0;
            for (Object object : actions) {
                if (object instanceof Action) {
                    actionArray[index] = (Action) object;
                } else {
                    actionArray[index] = null;
                }
                index++;
            }
            return actionArray;
        }

        /**
         * When the filter passes, the folder's normal paste types are offered; otherwise the empty
         * array offers no paste at all.
         */
        @Override
        public PasteType[] getPasteTypes(Transferable arg0) {
            // only .xmr files may be pasted into this folder
            if (!ConfigurationUtil.pasteExtensionFilter(arg0, ".xmr")) {
                return new PasteType[0];
            } else {
                return super.getPasteTypes(arg0);
            }
        }

        /**
         * Applies the same .xmr check to drag and drop, where returning null rejects the drop.
         */
        @Override
        public PasteType getDropType(Transferable arg0, int arg1, int arg2) {
            if (!ConfigurationUtil.pasteExtensionFilter(arg0, ".xmr")) {
                return null;
            } else {
                return super.getDropType(arg0, arg1, arg2);
            }
        }

        /**
         * Uses a fixed bundle label instead of the folder's own name.
         */
        @Override
        public String getDisplayName() {
            return NbBundle.getMessage(ModbusRtuNode.class, "ModbusRtuNode.folderLabel");
        }

        /**
         * Mirrors the folder node's children, wraps each in a fresh FilterNode and drops any whose
         * file is not an .xmr.
         */
        private static final class ModbusRtuChildren extends FilterNode.Children {
            public ModbusRtuChildren(DataFolder dataFolder) {
                super(dataFolder.getNodeDelegate());
            }

            @Override
            protected Node[] createNodes(Node key) {
                List<Node> result = new ArrayList<>();
                for (Node node : super.createNodes(key)) {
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
                return result.toArray(new Node[0]);
            }

            private boolean accept(Node node) {
                boolean accept = false;
                // Compares the extension of the FileObject in the child's lookup with "xmr",
                // ignoring case. "bus.XMR" passes, while "notes.txt" and a subfolder named without
                // a dot, whose extension is empty, are left out.
                if (node.getLookup().lookup(FileObject.class).getExt().equalsIgnoreCase(".xmr".substring(1))) {
                    accept = true;
                }
                return accept;
            }
        }
    }
    
    /**
     * Template provider exposed through the folder node's lookup. It offers one display name and
     * one template path, uses file-name validation and adds no extra wizard panels, and the new
     * file is not opened once the wizard ends.
     */
    private static final class ModbusRtuImpl implements TemplateProvider {
        private final Resource resource;
        private WizardDescriptor wizardDescriptor;

        public ModbusRtuImpl(Resource resource) {
            this.resource = resource;
        }

        @Override
        public List<String> getTemplateDisplayName() {
            return List.of(NbBundle.getMessage(ModbusRtuNode.class, "ModbusRtuNode.modbusFile"));
        }

        @Override
        public VALIDATION_OPTION validationOption() {
            return VALIDATION_OPTION.FILENAME_TAG;
        }

        /**
         * One list entry: an array holding the single template's path in the system file system.
         */
        @Override
        public List<String[]> getTemplateFileSystemPath() {
            String[] templates;
            templates = new String[]{"Templates/WPSFiles/ModbusRtuTemplate.xmr"};
            return List.<String[]>of(templates);
        }

        @Override
        public boolean hasAdditionalProperties() {
            return true;
        }

        @Override
        public List<WizardDescriptor.Panel<WizardDescriptor>> getPanels() {
            return new ArrayList<>();
        }

        /**
         * Keeps the descriptor on this instance; storeClientProperties below writes nothing into
         * the new file.
         */
        @Override
        public void putClientProperties(WizardDescriptor wizardDescriptor) {
            this.wizardDescriptor = wizardDescriptor;
        }

        @Override
        public void storeClientProperties(FileObject newFile, WizardDescriptor wizardDescriptor) {
        }

        @Override
        public boolean openComponentAfterWizard() {
            return false;
        }
    }
}
