package net.pelmevia.wps.screenpaletteitemsupport.api;

import java.awt.event.ActionEvent;
import java.util.concurrent.Callable;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.netbeans.spi.palette.PaletteActions;
import org.netbeans.spi.palette.PaletteController;
import org.netbeans.spi.palette.PaletteFactory;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;

/**
 * Palette of the screen editor: the categories and .screenitem files of the layer folder
 * {@value #PALETTE_FOLDER}. Dragging an item onto a screen drops the component it stands for.
 */
public final class PaletteSupport {

    public static final String PALETTE_FOLDER = "ScreenPalette";

    /**
     * Built on the first request and then handed to every caller. Guarded by the class lock that
     * createPalette holds.
     */
    private static PaletteController palette;

    private PaletteSupport() {
    }

    /**
     * One palette is shared by every screen editor. Without the layer folder the palette is empty
     * rather than null, since editors put it straight into their lookup.
     */
    public static synchronized PaletteController createPalette() {
        if (palette == null) {
            // This is null when no module registers the layer folder. In that case an empty leaf
            // node serves as the root.
            FileObject root = FileUtil.getConfigFile(PALETTE_FOLDER);
            try {
                palette = PaletteFactory.createPalette(
                        root != null ? DataObject.find(root).getNodeDelegate() : new AbstractNode(Children.LEAF),
                        new ScreenPaletteActions(root));
            } catch (DataObjectNotFoundException ex) {
                // When the root has no data object, the error is logged and the palette falls back
                // to an empty root with no reset target. Callers still never get null.
                Exceptions.printStackTrace(ex);
                palette = PaletteFactory.createPalette(new AbstractNode(Children.LEAF), new ScreenPaletteActions(null));
            }
        }
        return palette;
    }

    /**
     * Only the reset action is offered: it drops the user's changes to the palette folder.
     */
    private static final class ScreenPaletteActions extends PaletteActions {

        private final FileObject root;

        ScreenPaletteActions(FileObject root) {
            this.root = root;
        }

        @Override
        public Action[] getImportActions() {
            // These null returns add no import, custom, category, item or preferred actions to the
            // palette.
            return null;
        }

        @Override
        public Action[] getCustomPaletteActions() {
            return null;
        }

        @Override
        public Action[] getCustomCategoryActions(Lookup category) {
            return null;
        }

        @Override
        public Action[] getCustomItemActions(Lookup item) {
            return null;
        }

        @Override
        public Action getPreferredAction(Lookup item) {
            return null;
        }

        @Override
        public Action getResetAction() {
            return new AbstractAction() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    if (root != null && root.isFolder()) {
                        // The system filesystem can expose removeWritables as a Callable that
                        // discards the user's changes under this folder. If the attribute is
                        // absent or of another type, reset does nothing.
                        Object cleaner = root.getAttribute("removeWritables");
                        if (cleaner instanceof Callable) {
                            try {
                                ((Callable<?>) cleaner).call();
                            } catch (Exception ex) {
                                // A failing reset is only logged, and the palette keeps its
                                // current content.
                                Exceptions.printStackTrace(ex);
                            }
                        }
                    }
                }
            };
        }
    }
}
