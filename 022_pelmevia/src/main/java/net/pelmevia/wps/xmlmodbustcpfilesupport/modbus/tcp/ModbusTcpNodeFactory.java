/*
 * Gives each resource a project-tree node for its communications/modbus-tcp folder, creating that
 * folder when it is absent. The node wraps the folder's own node but lists only .xmt children,
 * refuses copy, cut, delete and rename of the folder itself, and offers paste or drop only when
 * the transfer passes the .xmt extension filter. Its lookup carries the DataFolder and a
 * TemplateProvider that points the new-file wizard at one .xmt template and adds no extra wizard
 * panels.
 */
package net.pelmevia.wps.xmlmodbustcpfilesupport.modbus.tcp;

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

/**
 * Provê o node da pasta de arquivos Modbus TCP de um resource.
 *
 */
public class ModbusTcpNodeFactory implements ResourceNodeProvider {

    /**
     * Returns null, after printing the stack trace, when the folder cannot be created or found, so
     * callers must handle a null node.
     */
    @Override
    public Node createNodes(Resource r) {
        
        try {
            // FileUtil.createFolder returns the folder if it already exists and creates each
            // missing level of the nested path otherwise, so repeated calls reuse the same folder.
            FileObject folder = FileUtil.createFolder(r.getResourceFolder(), "communications/modbus-tcp");
            return new ModbusTcpNode(r,folder);
        } catch (DataObjectNotFoundException ex) {
            Exceptions.printStackTrace(ex);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
        return null;
    }
    
    private static final class ModbusTcpNode extends FilterNode{
        private Resource resource;
        
        private ModbusTcpNode(Resource resource, FileObject folder) throws DataObjectNotFoundException{
            // this(...) has to be the first statement, so the resource field is assigned only
            // after the delegating constructor has built the node.
            this(resource, DataFolder.findFolder(folder));
            this.resource = resource;
        }

        /**
         * Wraps the node of the given folder, showing only its .xmt files.
         *
         * @param resource
         * The resource owning the folder
         * @param dataFolder
         * A DataFolder
         */
        private ModbusTcpNode(Resource resource,DataFolder dataFolder) {
            // Lookups.fixed replaces the delegate's lookup, so this node's lookup holds only the
            // DataFolder and the template provider.
            super(dataFolder.getNodeDelegate(), new ModbusTcpChildren(dataFolder), Lookups.fixed(dataFolder, new ModbusTcpImpl(resource)));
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
            // An empty array leaves nothing to show in the property sheet for the folder node.
            return new PropertySet[0];
        }

        @Override
        public Image getIcon(int type) {
            return ImageUtilities.loadImage("net/pelmevia/wps/xmlmodbustcpfilesupport/resources/modbus_tcp_folder_16.png");
        }

        @Override
        public Image getOpenedIcon(int type) {
            return ImageUtilities.loadImage("net/pelmevia/wps/xmlmodbustcpfilesupport/resources/modbus_tcp_folder_open_16.png");
        }

        @Override
        public Action[] getActions(boolean context) {
            // Actions come from the layer path, so registering or removing one there changes this
            // menu without touching this code.
            Lookup lkp = Lookups.forPath("Loaders/folder/ModbusTcp/Actions");
            Collection<? extends Object> actions = lkp.lookupAll(Object.class);
            // The array is sized to every registered object, not only the Action ones, and i
            // advances for each, keeping the layer order.
            Action actionArray[] = new Action[actions.size()];
            int i = 0;
            for (Object current : actions) {
                if (current instanceof Action) {
                    actionArray[i] = (Action) current;
                } else {
                    // Objetos que não são Action ficam como null no resultado.
                    actionArray[i] = null;
                }
                i++;
            }
            return actionArray;
        }

        @Override
        public PasteType[] getPasteTypes(Transferable t) {
            // A transfer that fails the .xmt filter gets no paste types at all, so paste is not
            // offered.
            if (!ConfigurationUtil.pasteExtensionFilter(t, ".xmt")) {
                return new PasteType[0];
            }
            return super.getPasteTypes(t);
        }

        @Override
        public PasteType getDropType(Transferable t, int action, int index) {
            // Returning null refuses the drop at this position.
            if (!ConfigurationUtil.pasteExtensionFilter(t, ".xmt")) {
                return null;
            }
            return super.getDropType(t, action, index);
        }

        @Override
        public String getDisplayName() {
            return NbBundle.getMessage(ModbusTcpNode.class, "ModbusTcpNode.folderLabel");
        }

        private static final class ModbusTcpChildren extends FilterNode.Children {

            public ModbusTcpChildren(final DataFolder dataFolder) {
                super(dataFolder.getNodeDelegate());
            }

            @Override
            protected Node[] createNodes(Node key) {

                List<Node> result = new ArrayList<>();
                // Each node the folder delegate produces is wrapped in a fresh FilterNode and kept
                // only if accept passes it.
                for (Node node : super.createNodes(key)) {
                    Node newNode = new FilterNode(node) {
                        @Override
                        public void setName(String s) {
                            super.setName(s);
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

                // getExt has no leading dot, so the comparison is against "xmt"; the case is
                // ignored, so "Plant.XMT" is accepted and "plant.xml" is not.
                if (node.getLookup().lookup(FileObject.class).getExt().equalsIgnoreCase(".xmt".substring(1))) {
                    accept = true;
                }

                return accept;
            }
        }
    }
    
    
    private static final class ModbusTcpImpl implements TemplateProvider{
        private final Resource resource;
        private WizardDescriptor wizardDescriptor;

        
        public ModbusTcpImpl(Resource resource ){
            this.resource = resource;
        }

        @Override
        public List<String> getTemplateDisplayName() {
            // This single display name pairs with the single template path below.
            return List.of(NbBundle.getMessage(ModbusTcpNode.class, "ModbusTcpNode.modbusFile"));
        }

        @Override
        public VALIDATION_OPTION validationOption() {
            return VALIDATION_OPTION.FILENAME_TAG;
        }

        @Override
        public List<String[]> getTemplateFileSystemPath() {
            // A one-element list holding a one-element array, so the wizard gets exactly one
            // template.
            String[] templates = new String[]{"Templates/WPSFiles/ModbusTcpTemplate.xmt"};
            return List.<String[]>of(templates);
        }

        @Override
        public boolean hasAdditionalProperties() {
            // Returns true while getPanels returns an empty list, so the wizard gets no additional
            // panels from this provider.
            return true;
        }

        @Override
        public List<WizardDescriptor.Panel<WizardDescriptor>> getPanels() {
            return new ArrayList<>();
        }

        @Override
        public void putClientProperties(WizardDescriptor wizardDescriptor) {
            // The descriptor is kept in a field; storeClientProperties below leaves the new file
            // unchanged.
            this.wizardDescriptor = wizardDescriptor;
        }

        @Override
        public void storeClientProperties(FileObject newFile, WizardDescriptor wizardDescriptor) {
        }

        @Override
        public boolean openComponentAfterWizard() {
            // After the wizard creates the file, the editor is not opened automatically.
            return false;
        }
        
    }
}
