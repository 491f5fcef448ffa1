/*
 * Presents a .fxdata data object as a leaf node named after the object, with a fixed data icon,
 * Open as its default action and a context menu built from actions registered under the data
 * type's loader folder.
 */
package net.pelmevia.wps.wpsfxdialogs.project;

import java.awt.Image;
import java.util.Collection;

import javax.swing.Action;

import org.openide.actions.OpenAction;
import org.openide.loaders.DataNode;
import org.openide.loaders.DataObject;
import org.openide.nodes.Children;
import org.openide.nodes.CookieSet;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.actions.SystemAction;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;

public final class FXDialogUserDataNode extends DataNode {

    private final DataObject dataObject;
    
    public FXDialogUserDataNode(final FXDialogUserDataObject obj, final Lookup lookup) {
        // Wrapping the supplied lookup in a ProxyLookup makes the node expose whatever that lookup
        // holds, such as the object's save support.
        super(obj, Children.LEAF, new ProxyLookup(new Lookup[]{lookup}));
        this.dataObject = obj;
    }
    
    @Override
    public String getDisplayName() {
        return dataObject.getName();
    }
    
    public CookieSet getCookies() {
        return super.getCookieSet();
    }
    
    @Override
    public Image getIcon(int type) {
        return ImageUtilities.loadImage("net/pelmevia/wps/wpsfxdialogs/resources/window-app-data-icon-16.png");
    }

    @Override
    public Image getOpenedIcon(int type) {
        return ImageUtilities.loadImage("net/pelmevia/wps/wpsfxdialogs/resources/window-app-data-icon-16.png");
    }
    
    @Override
    public Action[] getActions(boolean context) {
        Lookup lkp = Lookups.forPath("Loaders/text/x-fxdata/Actions");
        Collection<? extends Object> actions = lkp.lookupAll(Object.class);

        // Sized to every registered instance; entries that are not Actions are kept as null slots,
        // which the platform menu renders as separators, so the menu order matches the folder's
        // positions.
        Action[] result = new Action[actions.size()];
        int index = 0;

        for (Object actionObject : actions) {
            if (actionObject instanceof Action) {
                result[index] = (Action) actionObject;
            } else {
                result[index] = null;
            }
            index++;
        }

        return result;
    }
    
    @Override
    public Action getPreferredAction() {
        return SystemAction.get(OpenAction.class);
    }

}
