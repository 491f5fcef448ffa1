/*
 * Supplies, for each resource, a project node for the communications/mqtt folder under the
 * resource folder, creating that folder when needed. The node filters the folder node so only .xmq
 * children appear, accepts paste and drop only for .xmq content, takes its actions from the
 * Loaders/folder/Mqtt/Actions layer path and shows a fixed localized label. Its lookup carries the
 * DataFolder and an MqttImpl, the template provider that names the single MQTT file template and
 * its wizard settings.
 */
package net.pelmevia.wps.xmlmodbustcpfilesupport.mqtt;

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
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = ResourceNodeProvider.class, position = 450)
public class MqttNodeFactory implements ResourceNodeProvider {

    @Override
    public Node createNodes(Resource resource) {
        try {

            // FileUtil.createFolder returns the existing folder or creates each missing level, so
            // the nested path works on first use.
            FileObject mqttFolder = FileUtil.createFolder(resource.getResourceFolder(), "communications/mqtt");
            return new MqttNode(resource, mqttFolder);
        } catch (DataObjectNotFoundException ex) {
            Exceptions.printStackTrace(ex);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }

        // Reached only after an exception has been logged; the resource then gets no MQTT node.
        return null;
    }

    private static final class MqttNode extends FilterNode {

        /**
         * Set only by the FileObject constructor, after it has chained to the DataFolder
         * constructor.
         */
        private Resource resource;

        private MqttNode(Resource resource, FileObject folder) throws DataObjectNotFoundException {
            // Resolves the folder's DataFolder, which throws DataObjectNotFoundException when none
            // is found, then chains to the constructor that builds the filter.
            this(resource, DataFolder.findFolder(folder));
            this.resource = resource;
        }

        private MqttNode(Resource resource, DataFolder dataFolder) {
            // Wraps the folder's own node, replaces its children with the filtered MqttChildren
            // and gives it a fixed lookup, so the folder node's original lookup is not visible
            // through this node.
            super(dataFolder.getNodeDelegate(), new MqttChildren(dataFolder), Lookups.fixed(new Object[]{dataFolder, new MqttImpl(resource)}));
            this.disableDelegation(32);
        }

        @Override
        public boolean canCopy() {
            return true;
        }

        @Override
        public boolean canCut() {
            return false;
        }

        @Override
        public boolean canDestroy() {
            return true;
        }

        @Override
        public boolean canRename() {
            return true;
        }

        @Override
        public Node.PropertySet[] getPropertySets() {
            // An empty array hides the folder's properties.
            return new Node.PropertySet[]{};
        }

        @Override
        public Image getIcon(int type) {
            return ImageUtilities.loadImage("net/pelmevia/wps/xmlmodbustcpfilesupport/resources/mqtt_folder_16.png");
        }

        @Override
        public Image getOpenedIcon(int type) {
            return ImageUtilities.loadImage("net/pelmevia/wps/xmlmodbustcpfilesupport/resources/mqtt_folder_open_16.png");
        }

        @Override
        public Action[] getActions(boolean context) {
            Lookup lkp = Lookups.forPath("Loaders/folder/Mqtt/Actions");
            // Every registered instance gets a slot, so the array length equals the number of
            // entries under the path.
            Collection<? extends Object> rchildren = lkp.lookupAll(Object.class);
            // non-Action entries become separators (null)
            Action[] actionArray = new Action[rchildren.size()];
            int i = 0;
            for (Object o : rchildren) {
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
            // suppress paste unless the clipboard holds .xmq files

            if (!ConfigurationUtil.pasteExtensionFilter(transferable, ".xmq")) {
                return new PasteType[]{};
            } else {
                return super.getPasteTypes(transferable);
            }
        }

        @Override
        public PasteType getDropType(Transferable transferable, int action, int index) {
            // suppress drop unless the transferable holds .xmq files

            if (!ConfigurationUtil.pasteExtensionFilter(transferable, ".xmq")) {
                return null;
            } else {
                return super.getDropType(transferable, action, index);
            }
        }

        @Override
        public String getDisplayName() {
            // The label comes from a bundle and does not follow the folder's actual name.
            return org.openide.util.NbBundle.getMessage(net.pelmevia.wps.xmlmodbustcpfilesupport.mqtt.MqttServicePanel.class, "MqttServicePanel.mqttFolderLabel");
        }

        private static final class MqttChildren extends FilterNode.Children {

            public MqttChildren(DataFolder dataFolder) {
                super(dataFolder.getNodeDelegate());
            }

            @Override
            protected Node[] createNodes(Node key) {
                List<Node> result = new ArrayList<Node>();

                for (Node node : super.createNodes(key)) {
                    // The anonymous subclass overrides setName only to pass the name on unchanged.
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
                return result.toArray(new Node[]{});
            }

            private boolean accept(Node node) {
                boolean accept = false;
                // Expects each child to carry a FileObject in its lookup.
                FileObject fo = node.getLookup().lookup(FileObject.class);
                // getExt returns the extension without its dot, hence the substring; the match
                // ignores case, so "Broker.XMQ" passes.
                if (fo.getExt().equalsIgnoreCase(".xmq".substring(1))) {
                    accept = true;
                }
                return accept;
            }
        }
    }

    /**
     * Template provider exposed through the folder node's lookup: one localized template name
     * paired with one template path, filename-tag validation, no extra wizard panels and no
     * component opened after the wizard.
     */
    private static final class MqttImpl implements TemplateProvider {
        
        public static final String DEVICE_VERSION_MQTT_PROTOCOLS = "mqttProtocols";

        private final Resource resource;

        private WizardDescriptor wizardDescriptor;

        public MqttImpl(Resource resource) {
            this.resource = resource;

        }

        @Override
        public List<String> getTemplateDisplayName() {
            return List.of(NbBundle.getMessage(MqttServicePanel.class, "MqttServicePanel.mqttFile"));
        }

        @Override
        public TemplateProvider.VALIDATION_OPTION validationOption() {
            return TemplateProvider.VALIDATION_OPTION.FILENAME_TAG;
        }

        @Override
        public List<String[]> getTemplateFileSystemPath() {
            String[] templates = new String[]{"Templates/WPSFiles/MqttTemplate.xmq"};
            // A one-element list whose only array holds a single path, matching the single name
            // from getTemplateDisplayName.
            return List.<String[]>of(templates);
        }

        @Override
        public boolean hasAdditionalProperties() {
            return true;
        }

        @Override
        public List<WizardDescriptor.Panel<WizardDescriptor>> getPanels() {
            // No wizard panels are contributed; a fresh ArrayList is returned on each call.
            ArrayList<WizardDescriptor.Panel<WizardDescriptor>> arrayList = new ArrayList<WizardDescriptor.Panel<WizardDescriptor>>();

            return arrayList;
        }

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
