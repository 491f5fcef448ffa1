/*
 * Loads user function block files, grouping an .xfb primary file with its same-named .pfb and
 * .html siblings into one UserFunctionBlockDataObject. findPrimaryFile maps a .pfb or .html file
 * to its .xfb brother, and accepts any other file only if its extension is exactly "xfb". Folders
 * and unmatched files yield null, which leaves them to other loaders.
 */
package net.pelmevia.wps.xmlladderfilesupport.file;

import java.io.IOException;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.filesystems.MIMEResolver;
import org.openide.loaders.DataObjectExistsException;
import org.openide.loaders.FileEntry;
import org.openide.loaders.MultiDataObject;
import org.openide.loaders.MultiFileLoader;

/**
 * A class that creates a loader for User function blocks files.
 * 
 */
@MIMEResolver.ExtensionRegistration(
        displayName = "#LBL_UserFunctionBlock_LOADER",
        mimeType = "text/x-xfb",
        extension = {"xfb"})
public class UserFunctionBlockDataLoader extends MultiFileLoader {
    
    private static final long serialVersionUID = 1L;

    public UserFunctionBlockDataLoader() {
        // Names the data object class this loader produces.
        super("net.pelmevia.wps.xmlladderfilesupport.file.UserFunctionBlockDataObject");
    }
    
    @Override
    protected String actionsContext() {
        // Folder in the layer where actions for this file type are registered.
        return "Loaders/text/x-xfb/Actions";
    }

    @Override
    protected FileObject findPrimaryFile(FileObject fo) {
        FileObject primaryFile;
        if (fo.isFolder()) {
            primaryFile = null;
        } else {
            String ext = fo.getExt();
            // The html and pfb checks ignore case, for example "Timer.PFB" maps to "Timer.xfb",
            // while findUserFBPrimaryFile accepts only a lowercase "xfb".
            if (ext.equalsIgnoreCase("html")) {
                primaryFile = FileUtil.findBrother(fo, "xfb");
            } else if (ext.equalsIgnoreCase("pfb")) {
                primaryFile = FileUtil.findBrother(fo, "xfb");
            } else {
                FileObject file = findUserFBPrimaryFile(fo);

                if (file != null && FileUtil.findBrother(file, "xfb") != null) {
                    primaryFile = file;
                } else {
                    primaryFile = null;
                }
            }
        }

        return primaryFile;    
    }

    @Override
    protected MultiDataObject createMultiObject(FileObject primaryFile) throws DataObjectExistsException, IOException {
        return new UserFunctionBlockDataObject(primaryFile, this);
    }

    @Override
    protected MultiDataObject.Entry createPrimaryEntry(MultiDataObject obj, FileObject primaryFile) {
        return new FileEntry(obj, primaryFile);

    }

    @Override
    protected MultiDataObject.Entry createSecondaryEntry(MultiDataObject obj, FileObject secondaryFile) {
        // Only checked when assertions are enabled; it expects a lowercase pfb or html extension.
        assert "pfb".equals(secondaryFile.getExt()) ||
               "html".equals(secondaryFile.getExt());
        
        FileEntry entry = new FileEntry(obj, secondaryFile);
        
        return entry;
    }

    private FileObject findUserFBPrimaryFile(FileObject fo) {
        FileObject primaryFile = null;

        if (fo.getExt().equals("xfb")) {
            primaryFile = fo;
        }

        return primaryFile;
    }

}
