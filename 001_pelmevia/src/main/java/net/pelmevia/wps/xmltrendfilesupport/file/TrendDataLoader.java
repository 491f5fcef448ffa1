/*
 * Recognizes a trend document made of a .trend file plus an optional .graphstyles file with the
 * same base name, and groups the two into one TrendDataObject. The MIME registration maps both
 * extensions to text/x-trend. findPrimaryFile then makes the .trend file primary and attaches a
 * .graphstyles file to its .trend sibling. Both files are held as plain FileEntry objects.
 */
package net.pelmevia.wps.xmltrendfilesupport.file;

import java.io.IOException;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObjectExistsException;
import org.openide.loaders.FileEntry;
import org.openide.loaders.MultiDataObject;
import org.openide.loaders.MultiFileLoader;
import org.openide.util.NbBundle;
import org.openide.filesystems.MIMEResolver;

@MIMEResolver.ExtensionRegistration(
        displayName = "#LBL_Trend_loader_name",
        mimeType = "text/x-trend",
        extension = {"trend", "graphstyles"},
        position = 1340
)
public class TrendDataLoader extends MultiFileLoader {

    private static final long serialVersionUID = 1;

    public static final String TREND_FILE_EXTENSION = "trend";
    public static final String DATA_FILE_EXTENSION = "dat";
    public static final String STYLE_FILE_EXTENSION = "graphstyles";

    public TrendDataLoader() {
        // The loader names the data object class it produces as a string.
        super("net.pelmevia.wps.xmltrendfilesupport.file.TrendDataObject");
    }

    @Override
    protected String defaultDisplayName() {
        return NbBundle.getMessage(TrendDataLoader.class, "LBL_Trend_loader_name");
    }

    @Override
    protected String actionsContext() {
        return "Loaders/text/x-trend/Actions";
    }

    @Override
    protected FileObject findPrimaryFile(FileObject fo) {

        FileObject primaryFile;

        if (fo.isFolder()) {
            // We do not recognize whole folders, just files in them
            primaryFile = null;
        } else {
            String ext = fo.getExt();
            // This match ignores case, so .GraphStyles also counts; when there is no .trend
            // sibling, findBrother gives null and the style file is not claimed.
            if (ext.equalsIgnoreCase(STYLE_FILE_EXTENSION)) {
                // *.graphstyles file - don't consider it primary, but return its *.trend primary file.
                // This will ensure that a DataObject is created for the graphstyles file (a secondary file),
                // as desired.
                primaryFile = FileUtil.findBrother(fo, TREND_FILE_EXTENSION);
            } else {
                // Any *.trend file is the primary file
                FileObject file = findTrendPrimaryFile(fo);
                // For a .trend file, findBrother with the trend extension finds the file itself,
                // so this test passes whenever file is non-null.
                primaryFile = (file != null) && (FileUtil.findBrother(file, TREND_FILE_EXTENSION) != null) ? file : null;
            }
        }

        return primaryFile;
    }

    @Override
    protected MultiDataObject createMultiObject(FileObject primaryFile) throws DataObjectExistsException, IOException {
        // The sibling .graphstyles file is passed on, or null when there is none.
        return new TrendDataObject(primaryFile, this, FileUtil.findBrother(primaryFile, STYLE_FILE_EXTENSION));
    }

    @Override
    protected MultiDataObject.Entry createPrimaryEntry(MultiDataObject obj, FileObject primaryFile) {
        return new FileEntry(obj, primaryFile);
    }

    @Override
    protected MultiDataObject.Entry createSecondaryEntry(MultiDataObject obj, FileObject secondaryFile) {
        // Only .graphstyles files can arrive here as secondaries, because findPrimaryFile maps no
        // other non-trend extension to a primary file.
        assert STYLE_FILE_EXTENSION.equals(secondaryFile.getExt());
        return new FileEntry(obj, secondaryFile);
    }

    private FileObject findTrendPrimaryFile(FileObject fo) {

        FileObject primaryFile = null;

        // Unlike the style check, this comparison is case-sensitive, so a file ending in .TREND is
        // not recognized.
        if (fo.getExt().equals(TREND_FILE_EXTENSION)) {
            primaryFile = fo;
        }

        return primaryFile;
    }
}
