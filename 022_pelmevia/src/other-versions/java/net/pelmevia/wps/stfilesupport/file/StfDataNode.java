/*
 * Provides a leaf node for an .stf data object that opens on its default action and allows delete,
 * rename, copy and cut. Its lookup adds to the given one the STF enum value, a tooltip provider,
 * an StICodeController and an OutputLinkProvider, all bound to the same data object. The link
 * provider turns a log entry into navigation: with a row it opens the editor at that row and
 * column, otherwise it just opens the file. Display names drop a trailing extension, and the icon
 * is the ST icon, greyed for the mono 16x16 type.
 */
package net.pelmevia.wps.stfilesupport.file;

import java.awt.Image;
import java.beans.BeanInfo;
import java.util.Map;

import javax.swing.Action;

import net.pelmevia.wps.stapi.StEnum;
import net.pelmevia.wps.stfilesupport.controller.StICodeController;
import net.pelmevia.wps.stfilesupport.utils.StEditorUtils;
import net.pelmevia.wps.wpscompilerapi.analiser.OutputLinkProvider;
import net.pelmevia.wps.wpsprojectapi.MainResourceComponentEnableTooltip;
import net.pelmevia.wps.wpsutilities.Log;

import org.openide.actions.OpenAction;
import org.openide.cookies.OpenCookie;
import org.openide.loaders.DataNode;
import org.openide.loaders.DataObject;
import org.openide.nodes.Children;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.actions.SystemAction;
import org.openide.util.lookup.Lookups;
import org.openide.util.lookup.ProxyLookup;

public class StfDataNode extends DataNode {

    public StfDataNode(final DataObject dataObject, Lookup l) {
        // ProxyLookup asks the passed lookup first, then these fixed items, so an earlier match in
        // the passed lookup takes precedence.
        super(dataObject, Children.LEAF, new ProxyLookup(l, Lookups.fixed(StEnum.STF, new MainResourceComponentEnableTooltip(dataObject), new StICodeController(dataObject), new OutputLinkProvider() {

            @Override
            public void link(Map<Log.Key, String> data) {
                if (data.containsKey(Log.Key.ROW)) {
                    // A missing or non-numeric ROW or COLUMN falls back to 1, so ROW "12" with no
                    // COLUMN opens at row 12, column 1.
                    final int row = parseInt(data.get(Log.Key.ROW), 1);
                    final int column = parseInt(data.get(Log.Key.COLUMN), 1);

                    StEditorUtils.openAt(dataObject, row, column);
                } else {
                    // With no row, the whole file is opened if the data object offers an
                    // OpenCookie; otherwise nothing happens.
                    OpenCookie openCookie = dataObject.getLookup().lookup(OpenCookie.class);
                    if (openCookie != null) {
                        openCookie.open();
                    }
                }
            }
        })));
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

    @Override
    public void setDisplayName(String string) {
        // Removes the extension at its last position only when the name ends with it, so "main"
        // plus the extension becomes "main".
        if (string.endsWith(StEnum.STF.getExtension())) {
            string = string.substring(0, string.lastIndexOf(StEnum.STF.getExtension()));
        }
        super.setDisplayName(string);
    }

    @Override
    public Image getIcon(int type) {
        Image image;
        switch (type) {
            // The mono 16x16 type gets a disabled, grey copy; every other type, 32x32 included,
            // gets the same 16-pixel image.
            case BeanInfo.ICON_MONO_16x16:
                image = ImageUtilities.createDisabledImage(ImageUtilities.loadImage("net/pelmevia/wps/stfilesupport/resources/icon_st_16.png"));
                break;
            default:
                image = ImageUtilities.loadImage("net/pelmevia/wps/stfilesupport/resources/icon_st_16.png");
                break;
        }
        return image;
    }

    /**
     * Returns defaultValue for null or any text Integer.parseInt rejects, such as "", "3.5", " 7"
     * with a space, or a value outside the int range.
     */
    private static int parseInt(String str, int defaultValue) {
        try {
            return (str == null) ? defaultValue : Integer.parseInt(str);
        } catch (NumberFormatException ex) {
            return defaultValue;
        }
    }
}
