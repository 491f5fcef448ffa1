package net.pelmevia.wps.xmllogeventfilesupport.file;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import net.pelmevia.wps.xmllogeventfilesupport.file.support.LogEventOpenSupport;
import net.pelmevia.wps.xmlrecipefilesupport.file.RecipeDataObject;
import net.pelmevia.wps.xmltaskfilesupport.file.TaskDataObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.cookies.OpenCookie;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;

/**
 * The registrations make task (.xtk), recipe (.xrc), log event (.xle) and log (.tle) files open
 * as their data objects: a log event opens its editor dialog, a log file its text view.
 */
public class LogEventDataObjectTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void filesAreRecognisedByExtension() throws Exception {
        File dir = tmp.newFolder("logevent");
        // FileUtil.toFileObject expects a normalized file, and the temporary folder's path may not
        // be one.
        FileObject folder = FileUtil.toFileObject(FileUtil.normalizeFile(dir));
        FileObject event = folder.createData("Temperatures", "xle");
        FileObject log = folder.createData("Temperatures_20240101", "tle");

        DataObject eventObject = DataObject.find(event);
        assertTrue(eventObject instanceof LogEventDataObject);
        // An event file carries its open support in the data object's own lookup.
        assertTrue(eventObject.getLookup().lookup(OpenCookie.class) instanceof LogEventOpenSupport);

        DataObject logObject = DataObject.find(log);
        assertTrue(logObject instanceof LogEventDataObject);
        // A log file opens through its node instead, so the open cookie is looked up on the node
        // delegate.
        assertTrue(logObject.getNodeDelegate() instanceof LogFileDataNode);
        assertNotNull(logObject.getNodeDelegate().getLookup().lookup(OpenCookie.class));

        // Task and recipe files must still resolve to their own data objects alongside the log
        // event registrations.
        assertTrue(DataObject.find(folder.createData("Main", "xtk")) instanceof TaskDataObject);
        assertTrue(DataObject.find(folder.createData("Mix", "xrc")) instanceof RecipeDataObject);
    }
}
