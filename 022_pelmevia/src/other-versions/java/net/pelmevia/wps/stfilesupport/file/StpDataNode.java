/*
 * Provides a leaf node for an .stp program file that shows its name in grey HTML when the program
 * is not active. An StActive, created per node by the public constructor, sits in the node's
 * lookup as the ProgramActiveProvider and reports status changes as PROP_TASK_STATUS events, which
 * this node listens for. On such an event the node re-applies its own name without renaming the
 * file, so its label, HTML form included, is drawn again. Like the .stf node, it also carries an
 * output link provider for jumping from a log entry to a row and column, an StICodeController and
 * a tooltip provider.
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
import net.pelmevia.wps.stfilesupport.utils.StEditorUtils;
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
     * Property name of the active-status events fired by StActive; propertyChange ignores events
     * with any other name.
     */
    public static final String PROP_TASK_STATUS = "PropTaskStatus";

    public StpDataNode(final DataObject dataObject, Lookup l) {
        // The StActive is created here and passed on, because a constructor cannot declare a local
        // before calling super(); this way the same instance both joins the lookup and gets this
        // node as its listener.
        this(dataObject, l, new StActive(dataObject));
    }

    private StpDataNode(final DataObject dataObject, Lookup l, StActive stActive) {
        super(dataObject,
                Children.LEAF,
                new ProxyLookup(l,
                        Lookups.fixed(
                                StEnum.STP,
                                new StICodeController(dataObject),
                                new MainResourceComponentEnableTooltip(dataObject),
                                stActive,
                                new OutputLinkProvider() {

                            @Override
                            public void link(Map<Log.Key, String> data) {
                                if (data.containsKey(Log.Key.ROW)) {

                                    // A missing or malformed ROW or COLUMN falls back to 1, so ROW
                                    // "8" with COLUMN "x" opens at row 8, column 1.
                                    int row = parseInt(data.get(Log.Key.ROW), 1);
                                    int column = parseInt(data.get(Log.Key.COLUMN), 1);
                                    StEditorUtils.openAt(dataObject, row, column);
                                } else {
                                    // With no row in the log entry, the file is opened as a whole
                                    // through its OpenCookie.
                                    dataObject.getLookup().lookup(OpenCookie.class).open();
                                }
                            }

                        }
                        )
                )
        );
        // Registered after super() has built the lookup, so status events from then on reach
        // propertyChange.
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
                // The mono 16x16 type gets a greyed copy; every other type gets the same plain
                // 16-pixel ST icon.
                image = ImageUtilities.createDisabledImage(ImageUtilities.loadImage("net/pelmevia/wps/stfilesupport/resources/icon_st_16.png"));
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
        // Removes the extension at its last position only when the name ends with it, so "main"
        // plus the extension becomes "main".
        if (name.endsWith(StEnum.STP.getExtension())) {
            name = name.substring(0, name.lastIndexOf(StEnum.STP.getExtension()));
        }
        super.setDisplayName(name);
    }

    @Override
    public String getHtmlDisplayName() {
        // The passed lookup is asked first, so StActive answers unless that lookup already holds a
        // ProgramActiveProvider.
        ProgramActiveProvider pl = this.getLookup().lookup(ProgramActiveProvider.class);

        // Inactive programs are wrapped in a grey font tag, so "main" becomes "<font
        // color='#AAAAAA'>main</font>". Because the first status query on the EDT reports false, a
        // node starts grey until the real status arrives.
        return (pl.isActiveStatus()) ? getDisplayName() : "<font color='#AAAAAA'>" + getDisplayName() + "</font>";
    }

    @Override
    public void propertyChange(PropertyChangeEvent pce) {
        // Re-setting the same name with false leaves the file untouched and only makes the node
        // announce a name change.
        if (pce.getPropertyName().equals(PROP_TASK_STATUS)) {
            super.setName(getName(), false);
        }
    }

    /**
     * Caches whether one data object's program is active in the owning resource. It resolves the
     * status lazily from ResourceProgramActive and announces each change to its listeners.
     */
    static class StActive implements ProgramActiveProvider {

        private final DataObject dataObject;
        /**
         * Null means not yet known; the next isActiveStatus call resolves it, and after that it
         * keeps the last known value.
         */
        private Boolean active = null;
        protected PropertyChangeSupport support = new PropertyChangeSupport(this);

        public StActive(DataObject dataObject) {
            this.dataObject = dataObject;
        }

        public final void addPropertyChangeListener(PropertyChangeListener plk) {
            support.addPropertyChangeListener(plk);
        }

        public final void removePropertyChangeListener(PropertyChangeListener plk) {
            support.removePropertyChangeListener(plk);
        }

        @Override
        public boolean isActiveStatus() {

            if (active == null) {
                if (SwingUtilities.isEventDispatchThread()) {
                    // on the EDT, answer inactive for now and resolve the real status later
                    active = false;
                    // The real value is fetched on a later EDT turn and fired with a null old
                    // value, so listeners are notified even when it stays false.
                    SwingUtilities.invokeLater(() -> {
                        active = Resource.fileOwnerQuery(dataObject.getPrimaryFile()).getLookup().lookup(ResourceProgramActive.class).isActive(getProgramRelativePath());
                        support.firePropertyChange(PROP_TASK_STATUS, null, active);
                    });
                } else {
                    // Off the EDT the query runs at once and is cached without firing any event.
                    active = Resource.fileOwnerQuery(dataObject.getPrimaryFile()).getLookup().lookup(ResourceProgramActive.class).isActive(getProgramRelativePath());
                }
            }

            // Unboxing cannot meet null here, since every branch above assigns active.
            return active;

        }

        @Override
        public void setActiveStatus(boolean status) {
            Boolean old = active;
            active = status;
            // PropertyChangeSupport skips the event when old and new are equal and non-null, so
            // setting the same status twice notifies once; a change from null always notifies.
            support.firePropertyChange(PROP_TASK_STATUS, old, active);
        }

        @Override
        public FileObject getFileObject() {
            return dataObject.getPrimaryFile();
        }

        @Override
        public String getProgramRelativePath() {
            // The greedy pattern drops everything up to the last "ladderdiagram/", then every
            // occurrence of the extension text is removed, so "p/ladderdiagram/sub/main" plus the
            // extension gives "sub/main".
            return dataObject.getPrimaryFile().getPath().replaceFirst(".*ladderdiagram/", "").replace(StEnum.STP.getExtension(), "");
        }

    }

    /**
     * Returns defaultValue for null or any text Integer.parseInt rejects, such as "", "2.0" or a
     * value outside the int range.
     */
    private static int parseInt(String str, int defaultValue) {
        try {
            return (str == null) ? defaultValue : Integer.parseInt(str);
        } catch (NumberFormatException ex) {
            return defaultValue;
        }
    }
}
