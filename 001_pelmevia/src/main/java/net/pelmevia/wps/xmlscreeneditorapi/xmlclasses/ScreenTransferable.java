/*
 * Wraps an array of screen components for drag and drop, offering exactly one flavor keyed to
 * AbstractComponent. getTransferData returns the same array reference given to the constructor, so
 * the drop side sees the caller's components; any other flavor is refused with
 * UnsupportedFlavorException.
 */
package net.pelmevia.wps.xmlscreeneditorapi.xmlclasses;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import net.pelmevia.wps.xmlscreeneditorapi.component.AbstractComponent;

/**
 * Classe customizada para controlar o drag/drop
 *
 */
public final class ScreenTransferable implements Transferable {

    /**
     * Flavor necessário para reconhecer o drag.
     */
    public static final DataFlavor SCREEN_COMPONENT_FLAVOR = new DataFlavor(AbstractComponent.class, "Screen component");

    public static final DataFlavor[] flavors = new DataFlavor[]{SCREEN_COMPONENT_FLAVOR};
    /**
     * List view over the flavors array so that isDataFlavorSupported can use contains, which
     * compares with DataFlavor.equals.
     */
    private static final List<DataFlavor> flavorList = Arrays.asList(flavors);

    private final AbstractComponent[] component;

    public ScreenTransferable(AbstractComponent[] context) {
        component = context;
    }

    @Override
    synchronized public DataFlavor[] getTransferDataFlavors() {
        // Returns the shared static array itself, so writing into it changes the flavors seen by
        // every instance.
        return flavors;
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor f) {
        return flavorList.contains(f);
    }       

    @Override
    public Object getTransferData(DataFlavor f) throws UnsupportedFlavorException, IOException {
        // Uses equals rather than identity, so an equal flavor built elsewhere is still accepted.
        if (f.equals(SCREEN_COMPONENT_FLAVOR)) {
            return component;
        } else {
            throw new UnsupportedFlavorException(f);
        }
    }

}
