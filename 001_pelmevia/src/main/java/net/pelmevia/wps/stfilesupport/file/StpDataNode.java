/*
 * Builds the explorer node for an STP program file. Its lookup carries the STP marker, a code
 * controller, a tooltip component, an active-status provider and an output-link handler that opens
 * the file. The node listens to the active-status provider. When the status changes it re-applies
 * its name so the HTML display name is built again, and inactive programs are shown in a grey
 * font. The active status is computed once and cached. On the Swing event thread this is deferred
 * so the UI does not block.
 */
package net.pelmevia.wps.stfilesupport.file;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Map;

import javax.swing.Action;
import javax.swing.SwingUtilities;

import net.pelmevia.wps.stapi.StEnum;
import net.pelmevia.wps.stfilesupport.controller.StICodeController;
import net.pelmevia.wps.wpscompilerapi.analiser.OutputLinkProvider;
import net.pelmevia.wps.wpsprojectapi.MainResourceComponentEnableTooltip;
import net.pelmevia.wps.wpsprojectapi.ProgramActiveProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceProgramActive;
import net.pelmevia.wps.wpsutilities.Log;

import org.openide.actions.OpenAction;
import org.openide.cookies.OpenCookie;
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataNode;
import org.openide.loaders.DataObject;
import org.openide.nodes.Children;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.actions.SystemAction;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;

public class StpDataNode extends DataNode implements PropertyChangeListener {
    
    /**
     * Event name shared by StActive when it fires and by this node when it listens for status
     * changes.
     */
    public static final String PROP_TASK_STATUS = "PropTaskStatus";

    /**
     * The StActive instance is created here and handed to the private constructor, so the same
     * object goes into the lookup and gets this node as its listener.
     */
    public StpDataNode(DataObject dataObject, Lookup lookup) {
        this(dataObject, lookup, new StActive(dataObject));
    }
    
    private StpDataNode(DataObject dataObject, Lookup lookup, StActive stActive) {
        super(dataObject, Children.LEAF, new ProxyLookup(
                lookup,
                Lookups.fixed(
                        StEnum.STP,
                        new StICodeController(dataObject),
                        new MainResourceComponentEnableTooltip(dataObject),
                        stActive,
                        new OutputLinkProvider() {
                            // Any output link that names this program simply opens the file. The
                            // log data passed in is not used.
                            @Override
                            public void link(Map<Log.Key, String> data) {
                                dataObject.getLookup().lookup(OpenCookie.class).open();
                            }
                        }
                )
        ));
        
        // Listening to the provider the node itself published keeps the grey-or-plain label in
        // step with setActiveStatus.
        stActive.addPropertyChangeListener(this);
    }

    @Override
    public Action getPreferredAction() {
        return SystemAction.get(OpenAction.class);
    }

    @Override
    public Image getIcon(int type) {
        Image image;

        switch (type) {
            case BeanInfo.ICON_MONO_16x16:
                image = ImageUtilities.createDisabledImage(
                        ImageUtilities.loadImage("net/pelmevia/wps/stfilesupport/resources/icon_st_16.png")
                );
                break;

            default:
                image = ImageUtilities.loadImage("net/pelmevia/wps/stfilesupport/resources/icon_st_16.png");
                break;
        }

        return image;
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
    public boolean canCopy() {
        return true;
    }

    @Override
    public boolean canCut() {
        return true;
    }

    @Override
    public void setDisplayName(String name) {
        if (name.endsWith(StEnum.STP.getExtension())) {
            name = name.substring(0, name.lastIndexOf(StEnum.STP.getExtension()));
        }

        super.setDisplayName(name);
    }

    /**
     * The label is built from the lookup's ProgramActiveProvider, which is the StActive added in
     * the constructor. While the status is unknown on the event thread it reads false, so the name
     * first shows grey.
     */
    @Override
    public String getHtmlDisplayName() {
        return getLookup().lookup(ProgramActiveProvider.class).isActiveStatus() ? getDisplayName() : "<font color='#AAAAAA'>" + getDisplayName() + "</font>";
    }

    /**
     * Calling setName with false keeps the same name without renaming the file, which makes the
     * node pick up the changed HTML display name.
     */
    @Override
    public void propertyChange(PropertyChangeEvent pce) {
        if (pce.getPropertyName().equals(StpDataNode.PROP_TASK_STATUS)) {
            super.setName(getName(), false);
        }
    }

    /**
     * Caches whether this program is active in its project resource. Null means not yet known.
     * setActiveStatus can set the value directly, and listeners are told of each change.
     */
    static class StActive implements ProgramActiveProvider {

        private final DataObject dataObject;
        private Boolean active = null;
        protected PropertyChangeSupport support = new PropertyChangeSupport(this);

        public StActive(DataObject dataObject) {
            this.dataObject = dataObject;
        }
        
        public final void addPropertyChangeListener(PropertyChangeListener l) {
            support.addPropertyChangeListener(l);
        }
        
        public final void removePropertyChangeListener(PropertyChangeListener l) {
            support.removePropertyChangeListener(l);
        }

        /**
         * On the event thread the first call caches false and returns it at once. The real lookup
         * then runs later on the same thread and fires PROP_TASK_STATUS with the result. Off that
         * thread the lookup runs inline. Once the value is known, later calls do not query again.
         */
        @Override
        public boolean isActiveStatus() {
            if (active == null) {
                if (SwingUtilities.isEventDispatchThread()) {
                    active = false;
                    // The deferred task replaces the provisional false. The event's old value is
                    // null so that it is always delivered, even when the result is false.
                    SwingUtilities.invokeLater(() -> {
                        active = Resource.fileOwnerQuery(dataObject.getPrimaryFile()).getLookup()
                                .lookup(ResourceProgramActive.class).isActive(getProgramRelativePath());
                        
                        support.firePropertyChange(StpDataNode.PROP_TASK_STATUS, null, active);
                    });
                } else {
                    active = Resource.fileOwnerQuery(dataObject.getPrimaryFile()).getLookup()
                            .lookup(ResourceProgramActive.class).isActive(getProgramRelativePath());
                }
            }
            
            return active;
        }

        /**
         * PropertyChangeSupport skips the event when the old and new values are equal and not
         * null, so setting an unchanged status notifies no one.
         */
        @Override
        public void setActiveStatus(boolean active) {
            Boolean oa = this.active;
            this.active = active;
            
            support.firePropertyChange(StpDataNode.PROP_TASK_STATUS, oa, this.active);
        }

        @Override
        public FileObject getFileObject() {
            return dataObject.getPrimaryFile();
        }
        
        /**
         * The regex is greedy, so everything up to the last "ladderdiagram/" is removed, and then
         * every occurrence of the STP extension is removed. With extension E,
         * "p/ladderdiagram/sub/progE" gives "sub/prog".
         */
        @Override
        public String getProgramRelativePath() {
            return dataObject.getPrimaryFile().getPath()
                    .replaceFirst(".*ladderdiagram/", "")
                    .replace(StEnum.STP.getExtension(), "");
        }
    }
}
