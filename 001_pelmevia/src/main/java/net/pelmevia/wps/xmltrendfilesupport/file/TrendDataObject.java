/*
 * Represents a trend document: its cookie set offers open support, it appears as a TrendDataNode,
 * and it adds or removes a save cookie as its modified state changes, so saving is offered only
 * while there are unsaved changes. Renaming and deleting also cover the recorded data files that
 * the node's TrendController reports, which keeps a trend file and its recordings together.
 */
package net.pelmevia.wps.xmltrendfilesupport.file;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import net.pelmevia.wps.xmltrendfilesupport.file.support.TrendOpenSupport;
import net.pelmevia.wps.xmltrendfilesupport.file.support.TrendSaveSupport;

import org.openide.cookies.SaveCookie;
import org.openide.filesystems.FileLock;
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObjectExistsException;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.loaders.FileEntry;
import org.openide.loaders.MultiDataObject;
import org.openide.nodes.Node;
import org.openide.util.Lookup;

public final class TrendDataObject extends MultiDataObject {

    /*
     * Save cookie, added to the cookie set while the object is modified.
     */
    private final TrendSaveSupport saveCookie;

    protected FileEntry styleFileEntry;

    public TrendDataObject(FileObject primaryFile, TrendDataLoader loader, FileObject styleFileObject) throws DataObjectExistsException, IOException {
        super(primaryFile, loader);

        // The open support wraps the primary .trend entry.
        getCookieSet().add(new TrendOpenSupport(getPrimaryEntry()));

        saveCookie = new TrendSaveSupport(this);
    }

    @Override
    protected Node createNodeDelegate() {
        return new TrendDataNode(this, getLookup());
    }

    /**
     * Because the cookie set's lookup is returned, anything watching this lookup sees the save
     * cookie being added or removed.
     */
    @Override
    public Lookup getLookup() {
        return getCookieSet().getLookup();
    }

    @Override
    public void setModified(boolean modified) {
        super.setModified(modified);
        if (modified) {
            addSaveCookie();
        } else {
            removeSaveCookie();
        }
    }

    private void addSaveCookie() {
        // This check keeps repeated setModified(true) calls from adding the save cookie more than
        // once.
        if (getLookup().lookup(SaveCookie.class) == null) {
            getCookieSet().add(saveCookie);
        }
    }

    private void removeSaveCookie() {
        SaveCookie save = getLookup().lookup(SaveCookie.class);
        if (save != null) {
            getCookieSet().remove(save);
        }
    }

    @Override
    protected FileObject handleRename(String name) throws IOException {
        // If a .trend file with the target name already exists, nothing is renamed and the current
        // primary file is returned.
        FileObject existing = getPrimaryFile().getParent().getFileObject(name, TrendDataLoader.TREND_FILE_EXTENSION);
        if (existing != null) {
            return getPrimaryFile();
        }

        // files() holds the primary and secondary files, and the controller's data files are added
        // so that each one is renamed as well.
        Set<FileObject> setFiles = files();
        setFiles.addAll(dataFilesList());

        String priName = getPrimaryFile().getName();
        for (FileObject fo : setFiles) {
            // Only the first occurrence of the old base name is replaced, and it is quoted so that
            // regex characters match literally: renaming trial to run turns trial_1 into run_1.
            String newName = fo.getName().replaceFirst("\\Q" + priName + "\\E", name);
            FileLock lock = fo.lock();
            fo.rename(lock, newName, fo.getExt());
            lock.releaseLock();
        }

        return getPrimaryFile();
    }

    @Override
    protected void handleDelete() throws IOException {
        // The trend and style files are deleted first, then the recordings one by one; an
        // IOException on any recording stops the loop.
        super.handleDelete();
        // also delete the recorded data files
        Set<FileObject> setFiles = dataFilesList();
        for (FileObject fo : setFiles) {
            fo.delete();
        }
    }

    public Set<FileObject> dataFilesList() throws DataObjectNotFoundException {
        Set<FileObject> dataFiles = new HashSet<>();

        // The node delegate's lookup must hold a TrendController, and collecting into a set drops
        // files that appear in more than one record.
        TrendDataNode.TrendController controller = getNodeDelegate().getLookup().lookup(TrendDataNode.TrendController.class);
        controller.getTrendFileData().stream().forEach((fd) -> {
            dataFiles.addAll(fd.getFiles());
            dataFiles.add(fd.getPropertiesFile());
        });

        return dataFiles;
    }

}
