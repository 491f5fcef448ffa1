package net.pelmevia.wps.screenpaletteitemsupport.file;

import java.awt.Image;
import java.awt.datatransfer.Transferable;
import java.beans.BeanInfo;
import java.io.IOException;

import net.pelmevia.wps.screenpaletteitemsupport.api.ScreenItemData;
import net.pelmevia.wps.xmlscreeneditorapi.component.AbstractComponent;
import net.pelmevia.wps.xmlscreeneditorapi.xmlclasses.ScreenTransferable;

import org.openide.loaders.DataNode;
import org.openide.nodes.Children;
import org.openide.util.Lookup;
import org.openide.util.datatransfer.ExTransferable;

/**
 * Palette node of a screen item. Its drag carries a new screen component in the flavor the screen
 * display accepts.
 */
public class ScreenItemDataNode extends DataNode {

    /**
     * Parsed item properties. They supply the name, tooltip, icons and the component to drop.
     */
    private final ScreenItemData data;

    public ScreenItemDataNode(ScreenItemDataObject obj, ScreenItemData data, Lookup lookup) {
        super(obj, Children.LEAF, lookup);
        this.data = data;
        setShortDescription(data.getComment());
    }

    @Override
    public String getDisplayName() {
        return data.getDisplayName();
    }

    @Override
    public Image getIcon(int type) {
        // Both 16x16 kinds get the small image, and every other size gets the big one.
        if (type == BeanInfo.ICON_COLOR_16x16 || type == BeanInfo.ICON_MONO_16x16) {
            return data.getSmallImage();
        }
        return data.getBigImage();
    }

    /**
     * Palette items are read-only for the user: they cannot be cut, copied, deleted or renamed.
     */
    @Override
    public boolean canCut() {
        return false;
    }

    @Override
    public boolean canCopy() {
        return false;
    }

    @Override
    public boolean canDestroy() {
        return false;
    }

    @Override
    public boolean canRename() {
        return false;
    }

    /**
     * Every drag builds a fresh component, so two drops never share one instance.
     */
    @Override
    public Transferable drag() throws IOException {
        // Wrapping the default drag data keeps the node flavors alongside the component flavor.
        ExTransferable transferable = ExTransferable.create(super.drag());
        AbstractComponent component = data.getScreenComponent();
        // An item that yields no component drags only the default node data.
        if (component != null) {
            transferable.put(new ExTransferable.Single(ScreenTransferable.SCREEN_COMPONENT_FLAVOR) {
                @Override
                protected Object getData() {
                    return new AbstractComponent[]{component};
                }
            });
        }
        return transferable;
    }
}
