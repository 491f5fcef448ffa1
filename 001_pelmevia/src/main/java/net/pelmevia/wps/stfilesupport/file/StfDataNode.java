/*
 * Builds the explorer node for an STF file. Its lookup merges the data object's lookup with the
 * STF kind marker, a tooltip component and a code controller, so consumers can find them through
 * the node. Opening is the default action. The node allows delete, rename, copy and cut, hides the
 * extension in its display name, and uses one structured-text icon.
 */
package net.pelmevia.wps.stfilesupport.file;

import java.awt.Image;
import java.beans.BeanInfo;

import javax.swing.Action;

import net.pelmevia.wps.stapi.StEnum;
import net.pelmevia.wps.stfilesupport.controller.StICodeController;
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

public class StfDataNode extends DataNode {

    public StfDataNode(DataObject dataObject, Lookup lookup) {
        // ProxyLookup puts the data object's own lookup first, then the fixed STF entries.
        super(dataObject, Children.LEAF, new ProxyLookup(
                lookup,
                Lookups.fixed(
                        StEnum.STF,
                        new MainResourceComponentEnableTooltip(dataObject),
                        new StICodeController(dataObject)
                )
        ));
    }

    @Override
    public Action getPreferredAction() {
        return SystemAction.get(OpenAction.class);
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

    /**
     * If the name ends with the STF extension, the text from the last occurrence of the extension
     * onward is dropped. With extension E, "mainE" shows as "main". Names without it pass through
     * unchanged.
     */
    @Override
    public void setDisplayName(String name) {
        if (name.endsWith(StEnum.STF.getExtension())) {
            name = name.substring(0, name.lastIndexOf(StEnum.STF.getExtension()));
        }

        super.setDisplayName(name);
    }

    @Override
    public Image getIcon(int type) {
        Image image;

        // Monochrome requests get a disabled, greyed copy of the same image. Every other icon type
        // gets the plain image.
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
