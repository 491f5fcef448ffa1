/*
 * Builds a palette controller from a configuration folder path, with LadderPaletteActions bound to
 * the folder three levels above it.
 */
package net.pelmevia.wps.xmlladderfilesupport.palette;

import java.io.IOException;

import org.netbeans.spi.palette.PaletteController;
import org.netbeans.spi.palette.PaletteFactory;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.util.Exceptions;

public class PaletteSupport {

    public static PaletteController createPalette(String path) {
        PaletteController createPalette = null;
        try {
            // The path must name an existing config file with at least three ancestors; otherwise
            // a null dereference throws.
            FileObject rootFile = FileUtil.getConfigFile(path);
            FileObject primaryFile = rootFile.getParent().getParent().getParent();
            createPalette = PaletteFactory.createPalette(
                    DataObject.find(rootFile).getNodeDelegate(),
                    new LadderPaletteActions(primaryFile));
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
        // Null when DataObject.find fails with an IOException.
        return createPalette;
    }

}
