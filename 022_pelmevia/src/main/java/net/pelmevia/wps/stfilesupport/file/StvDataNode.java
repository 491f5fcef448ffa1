/*
 * Provides the explorer node for an .stv data object: a leaf whose default action opens the file
 * and whose permissions and icon depend on the primary file's base name. Files named Globals, IOs,
 * System or Parameters cannot be deleted, renamed or copied, and no file of this type can be cut.
 * Display names lose a trailing extension before they are stored.
 */
package net.pelmevia.wps.stfilesupport.file;

import java.awt.Image;
import java.util.Set;

import javax.swing.Action;

import net.pelmevia.wps.stapi.StEnum;

import org.openide.actions.OpenAction;
import org.openide.loaders.DataNode;
import org.openide.loaders.DataObject;
import org.openide.nodes.Children;
import org.openide.util.ImageUtilities;
import org.openide.util.Lookup;
import org.openide.util.actions.SystemAction;

public class StvDataNode extends DataNode {

    public StvDataNode(DataObject obj, Lookup lookup) {
        super(obj, Children.LEAF, lookup);
    }
    /**
     * Base names without extension, matched exactly and case-sensitively; a match locks the node
     * against delete, rename and copy.
     */
    private final Set<String> PROTECTED_NAMES = Set.of("Globals", "IOs", "System", "Parameters");

    @Override
    public Action getPreferredAction() {
        return SystemAction.get(OpenAction.class);
    }

    @Override
    public boolean canDestroy() {
        // getName() returns the name without its extension, so a primary file "Globals" plus the
        // extension yields "Globals" and is protected.
        String name = this.getDataObject().getPrimaryFile().getName();

        if (PROTECTED_NAMES.contains(name)) {
            return false;
        }

        return true;
    }

    @Override
    public boolean canRename() {
        String name = this.getDataObject().getPrimaryFile().getName();

        if (PROTECTED_NAMES.contains(name)) {
            return false;
        }

        return true;
    }

    @Override
    public boolean canCopy() {
        String name = this.getDataObject().getPrimaryFile().getName();

        if (PROTECTED_NAMES.contains(name)) {
            return false;
        }

        return true;
    }

    @Override
    public boolean canCut() {
        // Cut is refused for every file, protected or not, even though copy is allowed for
        // unprotected ones.
        return false;
    }

    @Override
    public void setDisplayName(String string) {
        // Strips the extension once, at its last position, so "main" plus the extension becomes
        // "main"; names not ending with it are kept as given.
        if (string.endsWith(StEnum.STV.getExtension())) {
            string = string.substring(0, string.lastIndexOf(StEnum.STV.getExtension()));
        }
        super.setDisplayName(string);
    }

    @Override
    public Image getIcon(int type) {

        String name = this.getDataObject().getPrimaryFile().getName();

        // The icon is chosen only by base name, and the type argument is ignored; Globals and
        // every unprotected file fall to the globe icon.
        String iconPath = switch (name) {
            case "IOs" -> "net/pelmevia/wps/stfilesupport/resources/icon_force_16.png";
            case "System" -> "net/pelmevia/wps/stfilesupport/resources/icon_cog_mixed_16.png";
            case "Parameters" -> "net/pelmevia/wps/stfilesupport/resources/icon_table_16.png";
            default -> "net/pelmevia/wps/stfilesupport/resources/icon_globe_16.png";
        };
        return ImageUtilities.loadImage(iconPath);
    }
}
