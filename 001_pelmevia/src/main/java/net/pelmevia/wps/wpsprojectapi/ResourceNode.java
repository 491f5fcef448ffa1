/*
 * Shows a Resource as a tree node. Its children come from ResourceNodeFactory, and its lookup
 * merges a private InstanceContent, the caller's lookup, and a fixed SaveAsResource together with
 * the resource itself. The constructor fills that content with open, save and close cookies that
 * forward to the child nodes, plus providers copied from the resource's lookup. Rename, clipboard
 * and delete go to the Resource. The node listens weakly to the resource so that a "name" change
 * refreshes its label and notifies open editor windows. The label shows the device, version and
 * electrical ratings, actions come from two layer folders, and the sheet shows folder name, path
 * and total size.
 */
package net.pelmevia.wps.wpsprojectapi;

import java.awt.Image;
import java.awt.datatransfer.Transferable;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Enumeration;
import java.util.Optional;

import javax.swing.Action;

import net.pelmevia.wps.xmleqmtapi.controller.EqmtInfo;

import org.openide.cookies.CloseCookie;
import org.openide.cookies.OpenCookie;
import org.openide.cookies.SaveCookie;
import org.openide.filesystems.FileObject;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Node;
import org.openide.nodes.PropertySupport;
import org.openide.nodes.Sheet;
import org.openide.util.Lookup;
import org.openide.util.NbBundle;
import org.openide.util.WeakListeners;
import org.openide.util.lookup.AbstractLookup;
import org.openide.util.lookup.InstanceContent;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;
import org.openide.windows.CloneableTopComponent;

/**
 * Implementação de um {@link Node} de um {@link Resource}
 *
 *
 * @see ResourceNode
 */
public final class ResourceNode extends AbstractNode implements PropertyChangeListener {

    /**
     * The resource that naming, deletion, clipboard and every property read delegate to.
     */
    private Resource resource;

    /**
     * Layer folder of actions shared by every resource; getActions adds the folder specific to the
     * device and firmware after it.
     */
    private static final String ACTIONS_FOLDER = "Loaders/folder/Resource/Actions";

    /**
     * Cria um {@link ResourceNode} através de um {@link Resource} e um {@link Lookup }
     *
     * @param resource Informação dos propriedades do recurso carregado
     * @param lookup Lookup genérico
     */
    public ResourceNode(Resource resource, Lookup lookup) {
        // Uses a fresh InstanceContent; call the three-argument constructor to keep a handle for
        // adding content later.
        this(resource, lookup, new InstanceContent());
    }

    public ResourceNode(Resource resource, Lookup lookup, InstanceContent content) {
        // ProxyLookup asks its delegates in order, so for a single-instance query the node's own
        // content wins over the caller's lookup, and the caller's lookup wins over the fixed
        // entries.
        super(ResourceNodeFactory.createCompositeResource(resource),
                new ProxyLookup(
                        new AbstractLookup(content),
                        lookup,
                        Lookups.fixed(
                                new SaveAsResource(resource),
                                resource))
        );
        this.resource = resource;
        // Each cookie keeps the node and walks its children only when it is invoked, so children
        // created later are included.
        content.add(new OpenImpl(this));
        content.add(new CloseImpl(this));
        content.add(new SaveImpl(this));

        /* Adicionando os DownloadProviders do recurso */
        resource.getLookup().lookupAll(DownloadProvider.class).stream().forEach(dp -> content.add(dp));
        // The providers are copied once here; objects added to the resource's lookup later do not
        // appear in this node's lookup.
        resource.getLookup().lookupAll(CompileResourceProvider.class).stream().forEach(cp -> content.add(cp));
        resource.getLookup().lookupAll(net.pelmevia.wps.wpscommunicationsupport.AbstractCompareDeviceApplicationDeviceAreas.class).stream().forEach(cp -> content.add(cp));
        resource.getLookup().lookupAll(OnlineProgramDeviceNumberInfo.class).stream().forEach(dn -> content.add(dn));
        resource.getLookup().lookupAll(OnlineProgramTransfer.class).stream().forEach(pt -> content.add(pt));
        
        /* Listener of the resource */
        resource.addPropertyChangeListener(WeakListeners.propertyChange(this, resource));
    }

    @Override
    public String getHtmlDisplayName() {
        String version;
        String infoIn;
        // The version needs at least two parts. Traces: [1,2,3] gives 1.2.X; [1,5] gives 1.05 and
        // [1,25] gives 1.25; [1,20], whose second part is a multiple of 10, gives 1.2X.
        int[] intVersion = EqmtInfo.versionStringToInt(resource.getResourceDevice().getVersion());

        if (intVersion.length > 2) {
            version = String.format("%d.%d.X", intVersion[0], intVersion[1]);
        } else if (intVersion[1] % 10 > 0) {
            version = String.format("%d.%02d", intVersion[0], intVersion[1]);
        } else {
            version = String.format("%d.%dX", intVersion[0], (intVersion[1] / 10));
        }

        // The version comes from ResourceDevice, while the ratings are read from the properties.
        // For voltage 220, current 10 and frequency 60 the tail reads " 220 10A 60Hz"; null or
        // empty ratings are left out, and voltage gets no unit.
        infoIn = "(" + resource.getResourceDevice().getDevice() + " v" + version;

        String voltage = resource.getProperties().getDeviceVoltage();
        String current = resource.getProperties().getDeviceCurrent();
        String frequency = resource.getProperties().getDeviceFrequency();

        if (voltage != null && !voltage.isEmpty()) {
            infoIn += " " + voltage;
        }
        if (current != null && !current.isEmpty()) {
            infoIn += " " + current + "A";
        }
        if (frequency != null && !frequency.isEmpty()) {
            infoIn += " " + frequency + "Hz";
        }
        infoIn += ")";

        final String info = "<font color='#AAAAAA'>" + infoIn + "</font>";

        // The main resource shows its name in bold, and the grey info follows in both forms.
        if (isMainResource()) {
            return "<html><b>" + getDisplayName() + "</b> " + info + "</html>";
        }
        return "<html>" + getDisplayName() + " " + info + "</html>";
    }

    /**
     * Copy and cut are refused at node level.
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
        return true;
    }

    @Override
    public boolean canRename() {
        return true;
    }

    /**
     * True only when the resource's lookup has a MainResourceProvider and it accepts this
     * resource's folder.
     */
    public boolean isMainResource() {
        MainResourceProvider main = resource.getLookup().lookup(MainResourceProvider.class);

        if (main == null) {
            return false;
        }

        FileObject resourceFile = resource.getResourceFolder();
        return main.isMainResource(resourceFile);
    }

    @Override
    public Action[] getActions(boolean flag) {
        String device = resource.getProperties().getDeviceName();
        String version = resource.getProperties().getDeviceVersion();
        Lookup lkp = new ProxyLookup(
                Lookups.forPath(ACTIONS_FOLDER),
                Lookups.forPath(
                        "Device/" + device + "/Firmware/" + version + "/Actions"
                )
        );
        // Every object in both folders is collected, shared folder first. Objects that are not
        // Actions become null entries, which the platform shows as separators in the popup menu.
        return lkp.lookupAll(Object.class).stream().map((Object o) -> {
            if (o instanceof Action) {
                return (Action) o;
            }
            return null;
        }).toArray(Action[]::new);
    }

    @Override
    public Image getIcon(int type) {
        // Needs a ResourceDevice in the resource's lookup.
        return resource.getLookup().lookup(ResourceDevice.class).getDeviceIcon();
    }

    @Override
    public Image getOpenedIcon(int type) {
        return getIcon(type);
    }

    @Override
    public Transferable clipboardCopy() throws IOException {
        return resource.clipboardCopy();
    }

    @Override
    public Transferable clipboardCut() throws IOException {
        return resource.clipboardCut();
    }

    @Override
    public void destroy() throws IOException {
        // Marks the properties as deleted, removes the node, and only then deletes the folder on
        // disk; if that delete throws, the node is already gone.
        resource.getProperties().setDeleted();
        super.destroy();
        FileObject resourceFolder = resource.getResourceFolder();
        resourceFolder.delete();
    }

    @Override
    public void setName(String name) {
        // The label is refreshed right away from the renamed resource.
        resource.setName(name);
        fireDisplayNameChange(getDisplayName(), getHtmlDisplayName());
    }

    @Override
    public String getName() {
        return resource.getName();
    }

    @Override
    protected Sheet createSheet() {
        // Adds the name, path and size entries, all read-only, to the default properties set.
        Sheet result = super.createSheet();
        Sheet.Set propertiesSet = Sheet.createPropertiesSet();
        propertiesSet.put(new ResourceNameProperty(this.resource));
        propertiesSet.put(new ResourcePathProperty(this.resource));
        propertiesSet.put(new ResourceSizeProperty(this.resource));
        result.put(propertiesSet);
        return result;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Only "name" events are handled: the label is refreshed, then every open
        // CloneableTopComponent whose lookup holds a MainResourceComponentEnable is told about the
        // change.
        if (evt.getPropertyName().equals("name")) {
            fireDisplayNameChange(getDisplayName(), getHtmlDisplayName());
            CloneableTopComponent.getRegistry().getOpened().forEach(t -> {
                Optional.ofNullable(t.getLookup().lookup(MainResourceComponentEnable.class)).ifPresent(e -> e.componentChange(t));
            });
        }
    }

    /**
     * Opens each child node that has an OpenCookie; children without one are skipped.
     */
    private static class OpenImpl implements OpenCookie {

        private final ResourceNode node;

        public OpenImpl(ResourceNode node) {
            this.node = node;
        }

        public void open() {
            Enumeration<Node> nodes = node.getChildren().nodes();
            while (nodes.hasMoreElements()) {
                Node nextElement = nodes.nextElement();
                OpenCookie openCookie = nextElement.getLookup().lookup(OpenCookie.class);
                if (openCookie != null) {
                    openCookie.open();
                }
            }
        }
    }

    /**
     * Saves the children in order; an IOException from one child stops the loop, so the later
     * children are not saved.
     */
    private static class SaveImpl implements SaveCookie {

        private final ResourceNode node;

        public SaveImpl(ResourceNode node) {
            this.node = node;
        }

        public void save() throws IOException {
            Enumeration<Node> nodes = node.getChildren().nodes();
            while (nodes.hasMoreElements()) {
                Node nextElement = nodes.nextElement();
                SaveCookie saveCookie = nextElement.getLookup().lookup(SaveCookie.class);
                if (saveCookie != null) {
                    saveCookie.save();
                }
            }
        }
    }

    /**
     * Asks every child to close even after one refuses, because &= still evaluates the call. The
     * result is true only if all cookies agreed, and true when there are none.
     */
    private static class CloseImpl implements CloseCookie {

        private final ResourceNode node;

        public CloseImpl(ResourceNode node) {
            this.node = node;
        }

        public boolean close() {
            boolean closeOk = true;
            Enumeration<Node> nodes = node.getChildren().nodes();
            while (nodes.hasMoreElements()) {
                Node nextElement = nodes.nextElement();
                CloseCookie closeCookie = nextElement.getLookup().lookup(CloseCookie.class);
                if (closeCookie != null) {
                    closeOk &= closeCookie.close();
                }
            }
            return closeOk;
        }
    }
    
    /**
     * Shows the resource folder's name, which may differ from resource.getName.
     */
    private static final class ResourceNameProperty extends PropertySupport.ReadOnly<String> {

        private final Resource resource;

        public ResourceNameProperty(Resource resource) {
            super("Name", String.class,
                    NbBundle.getMessage(ResourceNode.class, "ResourceNode.name.name"), 
                    NbBundle.getMessage(ResourceNode.class, "ResourceNode.name.description"));
            this.resource = resource;
        }

        @Override
        public String getValue() throws IllegalAccessException, InvocationTargetException {
            return resource.getResourceFolder().getName();
        }

    }

    private static final class ResourcePathProperty extends PropertySupport.ReadOnly<String> {

        private final Resource resource;

        public ResourcePathProperty(Resource resource) {
            super("Path", String.class,
                    NbBundle.getMessage(ResourceNode.class, "ResourceNode.path.name"), 
                    NbBundle.getMessage(ResourceNode.class, "ResourceNode.path.description"));
            this.resource = resource;
        }

        @Override
        public String getValue() throws IllegalAccessException, InvocationTargetException {
            // FileObject.getPath gives the path relative to the root of the folder's filesystem.
            return resource.getResourceFolder().getPath();
        }

    }

    private static final class ResourceSizeProperty extends PropertySupport.ReadOnly<Long> {

        private final Resource resource;

        public ResourceSizeProperty(Resource resource) {
            super("Size", Long.class, 
                    NbBundle.getMessage(ResourceNode.class, "ResourceNode.size.name"), 
                    NbBundle.getMessage(ResourceNode.class, "ResourceNode.size.description"));
            this.resource = resource;
        }

        @Override
        public Long getValue() throws IllegalAccessException, InvocationTargetException {
            // getChildren(true) walks all descendants, folders included, and their getSize values
            // are summed; an empty folder gives 0.
            Enumeration<? extends FileObject> children = resource.getResourceFolder().getChildren(true);
            long projectsize = 0;
            while (children.hasMoreElements()) {
                FileObject nextElement = children.nextElement();
                projectsize += nextElement.getSize();
            }
            return projectsize;
        }

    }
}
