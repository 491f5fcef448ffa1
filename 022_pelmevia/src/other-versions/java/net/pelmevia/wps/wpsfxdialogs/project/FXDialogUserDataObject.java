/*
 * Represents one user data file with a companion XML of the same base name. Rename and delete
 * carry the companion along with the primary file. The cookie set doubles as the lookup, so the
 * save support added here, and the open supports FXDialogNode's children add later through
 * getCookies, can all be found from the node.
 */
package net.pelmevia.wps.wpsfxdialogs.project;

import java.io.IOException;

import org.openide.filesystems.FileLock;
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObjectExistsException;
import org.openide.loaders.MultiDataObject;
import org.openide.loaders.MultiFileLoader;
import org.openide.nodes.CookieSet;
import org.openide.nodes.Node;
import org.openide.util.Lookup;

public class FXDialogUserDataObject extends MultiDataObject {

    public FXDialogUserDataObject(FileObject fo, MultiFileLoader loader) throws DataObjectExistsException {
        super(fo, loader);
        getCookieSet().add(new FXDialogUserDataSaveSupport(this));
    }

    @Override
    protected Node createNodeDelegate() {
        return new FXDialogUserDataNode(this, getLookup());
    }

    @Override
    public Lookup getLookup() {
        return getCookieSet().getLookup();
    }

    public CookieSet getCookies() {
        return getCookieSet();
    }

    @Override
    protected FileObject handleRename(String name) throws IOException {
        FileObject original = this.getPrimaryFile();
        String oldName = original.getName();
        FileObject parent = original.getParent();

        // The companion is found by the old base name before the primary is renamed.
        FileObject xml = parent.getFileObject(oldName, "xml");

        // The primary is renamed first. If that throws, the companion is left untouched.
        FileObject renamed = super.handleRename(name);
        if (xml != null && xml.isValid()) {
            FileLock lock = xml.lock();
            try {
                // "run1.xml" becomes "run2.xml" when the object is renamed to "run2". The
                // companion keeps its xml extension.
                xml.rename(lock, name, "xml");
            } finally {
                // The lock is released even if the rename fails.
                lock.releaseLock();
            }
        }

        return renamed;
    }

    @Override
    protected void handleDelete() throws IOException {
        FileObject file = this.getPrimaryFile();
        String name = file.getName();
        FileObject xml = file.getParent().getFileObject(name, "xml");
        if (xml != null) {
            // The companion is deleted before the primary. If this throws, the primary file stays.
            xml.delete();
        }
        super.handleDelete();
    }
}
