/*
 * Builds the explorer node for an STV file. Its lookup carries the STV marker, a tooltip component
 * and a global-variables controller, so consumers reach the global variables through the node.
 * Opening is the default action. Delete, rename, copy and cut are all refused, so the node stays
 * as it is in the tree. The display name drops the extension, and the node uses the shared
 * structured-text icon.
 */
package net.pelmevia.wps.stfilesupport.file;

import java.awt.Image;
import java.beans.BeanInfo;

import javax.swing.Action;

import net.pelmevia.wps.stapi.StEnum;
import net.pelmevia.wps.stfilesupport.controller.StGlobalVariablesController;
import net.pelmevia.wps.wpsprojectapi.MainResourceComponentEnableTooltip;

import org.openide.actions.OpenAction;
import org.openide.loaders.DataNode;
import org.openide.loaders.DataObject;
import org.openide.nodes.Children;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.actions.SystemAction;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;

public class StvDataNode extends DataNode {

    public StvDataNode(DataObject dataObject, Lookup lookup) {
        // The controller published here handles global variables, unlike the code controller on
        // the STF and STP nodes.
        super(dataObject, Children.LEAF, new ProxyLookup(
                lookup,
                Lookups.fixed(
                        StEnum.STV,
                        new MainResourceComponentEnableTooltip(dataObject),
                        new StGlobalVariablesController(dataObject)
                )
        ));
    }

    @Override
    public Action getPreferredAction() {
        return SystemAction.get(OpenAction.class);
    }

    /**
     * All four file operations return false, so the explorer offers none of them for this node.
     */
    @Override
    public boolean canDestroy() {
        return false;
    }

    @Override
    public boolean canRename() {
        return false;
    }

    @Override
    public boolean canCopy() {
        return  false;
    }

    @Override
    public boolean canCut() {
        return false;
    }

    /**
     * A trailing STV extension is cut at its last occurrence. With extension E, "globalsE" shows
     * as "globals". Other names are kept.
     */
    @Override
    public void setDisplayName(String name) {
        if (name.endsWith(StEnum.STV.getExtension())) {
            name = name.substring(0, name.lastIndexOf(StEnum.STV.getExtension()));
        }

        super.setDisplayName(name);
    }

    @Override
    public Image getIcon(int type) {
        Image image;

        // Monochrome requests get a disabled, greyed copy of the icon. Every other type gets the
        // normal image.
        switch (type) {
            case BeanInfo.ICON_MONO_16x16:
                image = ImageUtilities.createDisabledImage(
                        ImageUtilities.loadImage("net/pelmevia/wps/stfilesupport/resources/icon_st_16.png"));
                break;
            default:
                image = ImageUtilities.loadImage("net/pelmevia/wps/stfilesupport/resources/icon_st_16.png");
        }

        return image;
    }
}
