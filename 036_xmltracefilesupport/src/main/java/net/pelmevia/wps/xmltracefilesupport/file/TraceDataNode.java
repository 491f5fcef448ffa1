/*
 * Shows a trace file as a leaf node that can be copied, cut, deleted and renamed, and that exposes
 * no properties. Its lookup joins the caller's lookup with a resource lookup made by the trace
 * controller of the project resource that owns the file. Display names drop the ".xtr" suffix.
 * Icons come from one bundled image. The context menu comes from a layer folder.
 */
package net.pelmevia.wps.xmltracefilesupport.file;

import java.awt.Image;
import java.beans.BeanInfo;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;

import javax.swing.Action;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.xmltagsandvariablesapi.controller.VariableUtils;
import net.pelmevia.wps.xmltraceapi.controller.AbstractTraceController;

import org.openide.loaders.DataNode;
import org.openide.loaders.DataObject;
import org.openide.nodes.Children;
import org.openide.nodes.Sheet;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;

public class TraceDataNode extends DataNode implements PropertyChangeListener {

    /**
     * Layer folder whose registered instances become this node's context menu, in registration
     * order.
     */
    private static final String ACTIONS_FOLDER = "Loaders/text/xtr-xml/Actions";

    /**
     * @param dataObject the data object represented by this node.
     */
    public TraceDataNode(final DataObject dataObject, final Lookup lookup) {

        // The primary file must belong to a resource whose lookup holds an
        // AbstractTraceController. The lookup that controller creates is added as a single object
        // next to the caller's lookup.
        super(dataObject, Children.LEAF, new ProxyLookup(lookup, Lookups.singleton(Resource.fileOwnerQuery(dataObject.getPrimaryFile()).getLookup().lookup(AbstractTraceController.class).createResourceLookup())));
    }

    @Override
    public void setName(String s) {

        // Names that VariableUtils.isValidFileName rejects are ignored without an exception, so
        // the node keeps its previous name.
        if (VariableUtils.isValidFileName(s)) {

            super.setName(s);
        }
    }

    @Override
    public void setDisplayName(String s) {

        // Cuts at the first ".xtr", so "run.xtr" shows as "run". Names not ending in ".xtr" pass
        // through unchanged.
        if (s.endsWith(".xtr")) {

            s = s.substring(0, s.indexOf(".xtr"));
        }
        super.setDisplayName(s);
    }

    /**
     * Notifies listeners that the display name changed.
     *
     * @param name the new name
     */
    public void updateDisplayName(final String name) {
        fireDisplayNameChange("old", name);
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
    public Image getIcon(final int type) {

        Image image;
        // A monochrome request gets a greyed, disabled copy of the icon. Every other type gets the
        // plain image.
        switch (type) {
            case BeanInfo.ICON_MONO_16x16:
                image = ImageUtilities.loadImage("net/pelmevia/wps/xmltracefilesupport/resources/trace_icon_16.png");
                image = ImageUtilities.createDisabledImage(image);
                break;
            default:
                 image = ImageUtilities.loadImage("net/pelmevia/wps/xmltracefilesupport/resources/trace_icon_16.png");
        }
        return image;
    }

    @Override
    public Image getOpenedIcon(final int type) {
        return getIcon(type);
    }

    @Override
    public void propertyChange(final PropertyChangeEvent evt) {
        // Any property change event this node receives only triggers an icon refresh. The event
        // contents are not read.
        fireIconChange();
    }

    @Override
    public Action[] getActions(boolean context) {
        Lookup lkp = Lookups.forPath(ACTIONS_FOLDER);
        Collection<? extends Object> actions = lkp.lookupAll(Object.class);
        // The array has one slot per lookup entry. Entries that are not Actions leave null slots,
        // which NetBeans menus render as separators.
        Action[] a = new Action[actions.size()];
        int i = 0;
        for (Object o : actions) {
            if (o instanceof Action) {
                a[i] = (Action) o;
            } else {
                a[i] = null;
            }
            i++;
        }
        return a;
    }
}
