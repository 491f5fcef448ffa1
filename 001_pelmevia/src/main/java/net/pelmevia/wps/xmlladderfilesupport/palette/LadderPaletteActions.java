/*
 * Supplies the palette's actions. The import, custom palette, category, item and preferred actions
 * all return null, so none are offered. The reset action, when the palette root is a folder, runs
 * the Callable stored in that folder's "removeWritables" attribute.
 */
package net.pelmevia.wps.xmlladderfilesupport.palette;

import java.awt.event.ActionEvent;
import java.util.concurrent.Callable;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.netbeans.spi.palette.PaletteActions;
import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;
import org.openide.util.Lookup;

class LadderPaletteActions extends PaletteActions {

    private final FileObject primaryFile;

    public LadderPaletteActions(FileObject primaryFile) {
        this.primaryFile = primaryFile;
    }

    @Override
    public Action[] getImportActions() {
        return null;
    }

    @Override
    public Action[] getCustomPaletteActions() {
        return null;
    }

    @Override
    public Action[] getCustomCategoryActions(Lookup lookup) {
        return null;
    }

    @Override
    public Action[] getCustomItemActions(Lookup lookup) {
        return null;
    }

    @Override
    public Action getPreferredAction(Lookup lookup) {
        return null;
    }

    @Override
    public Action getResetAction() {
        return new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Nothing happens for a null root, a plain file, or an attribute that is absent or
                // is not a Callable.
                if (null != primaryFile && primaryFile.isFolder()) {
                    Object cleaner = primaryFile.getAttribute("removeWritables");
                    if (null != cleaner && cleaner instanceof Callable) {
                        try {
                            ((Callable) cleaner).call();
                        } catch (Exception ex) {
                            // Any exception from the cleaner is printed and swallowed, so reset
                            // never propagates a failure to the palette.
                            Exceptions.printStackTrace(ex);
                        }
                    }
                }
            }
        };
    }

}
