/*
 * Explorer node for one log file, backed by the log controller that owns the file's folder. Its
 * lookup joins the data object's lookup with the controller's resource lookup. Construction hands
 * the data object to the controller and subscribes to its property changes, so any change redraws
 * the icon. Context actions come from the layer folder registered for the log MIME type.
 */
package net.pelmevia.wps.xmllogsfilesupport.file;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;

import javax.swing.Action;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.xmllogsapi.controller.AbstractLogController;

import org.openide.loaders.DataNode;
import org.openide.loaders.DataObject;
import org.openide.nodes.Children;
import org.openide.nodes.Sheet;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;

public class LogDataNode extends DataNode implements PropertyChangeListener {
    private static final String ACTIONS_FOLDER = "Loaders/text/log-xml/Actions";

    /**
     * Picks whichever controller the owning resource's lookup returns first, without the
     * folder-name matching that LogDataObject does.
     */
    public LogDataNode(DataObject dataObject, Lookup lkp) {
        this(dataObject, Resource.fileOwnerQuery(dataObject.getPrimaryFile())
                .getLookup().lookup(AbstractLogController.class), lkp);
    }

    public LogDataNode(DataObject dataObject, AbstractLogController controller, Lookup lkp) {
        // The controller is read back from the combined lookup rather than taken from the
        // parameter, so setDataObject and the listener go to whatever controller that lookup
        // yields.
        super(dataObject, Children.LEAF, new ProxyLookup(lkp, Lookups.singleton(controller.createResourceLookup())));
        getLookup().lookup(AbstractLogController.class).setDataObject(dataObject);
        getLookup().lookup(AbstractLogController.class).addPropertyChangeListener(this);
    }

    @Override
    public void setDisplayName(String s) {
        // Strips the extension for display, e.g. "alarm.log" shows as "alarm"; the cut is at the
        // first ".log", and names ending in upper-case ".LOG" are left unchanged.
        if (s.endsWith(".log")) {
            s = s.substring(0, s.indexOf(".log"));
        }
        super.setDisplayName(s);
    }

    public void updateDisplayName(String old) {
        fireDisplayNameChange(("old"), old);
    }

    @Override
    public String getHtmlDisplayName() {
        return getDisplayName();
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
    public boolean canDestroy() {
        return true;
    }
    
    @Override
    public boolean canRename() {
        return true;
    }

    @Override
    protected Sheet createSheet() {
        return new Sheet();
    }

    @Override
    public Image getIcon(int type) {
        Image img;

        switch (type) {
            // The mono 16x16 variant is a greyed copy of the same icon; every other type gets the
            // plain icon.
            case BeanInfo.ICON_MONO_16x16:
                img = ImageUtilities.createDisabledImage(ImageUtilities.loadImage("net/pelmevia/wps/xmllogsfilesupport/resources/log_icon_16.png"));
                break;
            default:
                img = ImageUtilities.loadImage("net/pelmevia/wps/xmllogsfilesupport/resources/log_icon_16.png");
        }
        return img;
    }

    @Override
    public Image getOpenedIcon(int type) {
        return getIcon(type);
    }

    public AbstractLogController getController() {
        return getLookup().lookup(AbstractLogController.class);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        fireIconChange();
    }

    @Override
    @SuppressWarnings({"UnusedAssignment", "ConvertToLambdaExpression"})
    public Action[] getActions(boolean context) {
        // Each instance registered under the actions folder fills one slot in order; a non-Action
        // instance leaves a null slot, which NetBeans menus render as a separator.
        Lookup lkp = Lookups.forPath(ACTIONS_FOLDER);
        Collection<? extends Object> allInstances = lkp.lookupAll(Object.class);
        Action[] ret = new Action[allInstances.size()];
        int i = 0;
        for (Object object : allInstances) {
            if (object instanceof Action) {
                ret[i] = (Action) object;
            } else {
                ret[i] = null;
            }
            i++;
        }
        return ret;
    }
}
