/*
 * Represents a trend file in the IDE. It exposes an open cookie through its cookie set, and it
 * adds or removes a save cookie as the modified state changes. Renaming and deleting also act on
 * the data files of every recorded data set, which it collects through the TrendController found
 * in its node delegate's lookup.
 */
package net.pelmevia.wps.xmltrendfilesupport.file;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import net.pelmevia.wps.xmltrendfilesupport.file.support.TrendOpenSupport;
import net.pelmevia.wps.xmltrendfilesupport.file.support.TrendSaveSupport;

import org.openide.cookies.SaveCookie;
import org.openide.filesystems.FileLock;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObjectExistsException;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.loaders.FileEntry;
import org.openide.loaders.MultiDataObject;
import org.openide.nodes.CookieSet;
import org.openide.nodes.Node;
import org.openide.util.Lookup;

public final class TrendDataObject extends MultiDataObject {

    private final TrendSaveSupport saveCookie;
    protected FileEntry styleFileEntry;

    public TrendDataObject(FileObject pf, TrendDataLoader loader, FileObject styleFileObject)
            throws DataObjectExistsException, IOException {
        super(pf, loader);
        CookieSet cookies = getCookieSet();
        cookies.add(new TrendOpenSupport(getPrimaryEntry()));
        saveCookie = new TrendSaveSupport(this);
    }

    @Override
    protected Node createNodeDelegate() {
        return new TrendDataNode(this, getLookup());
    }

    /**
     * The lookup is the cookie set's own, so adding or removing the save cookie shows up in it at
     * once.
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
        // The check keeps repeated setModified(true) calls from adding the save cookie twice.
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
        // If a .trend file with the new base name already exists in the same folder, nothing is
        // renamed and the current primary file is returned.
        File f = new File(FileUtil.toFile(getPrimaryFile().getParent()), name + ".trend");

        // Rename the primary file and all data files, replacing the old base name
        if (!f.exists()) {
            Set<FileObject> setFiles = files();
            setFiles.addAll(dataFilesList());
            String priName = getPrimaryFile().getName();
            for (FileObject fo : setFiles) {
                // The old base name is quoted with \Q and \E so it matches literally, and only its
                // first occurrence is replaced; with old name run1 and new name run2, a data file
                // run1_3 becomes run2_3.
                final String newName = fo.getName().replaceFirst("\\Q" + priName + "\\E", name);
                final FileLock lock = fo.lock();
                fo.rename(lock, newName, fo.getExt());
                lock.releaseLock();
            }

            return getPrimaryFile();
        } else {
            return getPrimaryFile();
        }
    }

    @Override
    protected void handleDelete() throws IOException {
        // The primary entries are deleted first, then each data file collected from the
        // controller.
        super.handleDelete();

        Set<FileObject> setFiles = dataFilesList();
        for (FileObject fo : setFiles) {
            fo.delete();
        }
    }
    
    public Set<FileObject> dataFilesList() throws DataObjectNotFoundException {
        Set<FileObject> s = new HashSet<>();
        // Needs the node delegate's lookup to hold a TrendController. Each data set contributes
        // its data files and its properties file, and the set drops duplicates.
        TrendDataNode.TrendController controller = (TrendDataNode.TrendController) getNodeDelegate().getLookup().lookup(TrendDataNode.TrendController.class);
        controller.getTrendFileData().stream().forEach(fd -> {
            s.addAll(fd.getFiles());
            s.add(fd.getPropertiesFile());
        });
        return s;
    }

}
