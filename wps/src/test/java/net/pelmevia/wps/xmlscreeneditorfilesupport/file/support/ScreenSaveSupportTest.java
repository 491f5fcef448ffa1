/*
 * Saves a screen file through the SaveCookie in its DataObject's lookup while the test holds the
 * file's lock, and expects an IOException and a DataObject still marked modified.
 */
package net.pelmevia.wps.xmlscreeneditorfilesupport.file.support;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.cookies.SaveCookie;
import org.openide.filesystems.FileLock;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;

/**
 * Saving a screen whose file cannot be written reports the failure to the caller (the editor's
 * close keeps the window open on it) and leaves the screen modified.
 */
public class ScreenSaveSupportTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void failedWriteIsReportedToTheCaller() throws Exception {
        FileObject configuration = ConfigurationUtil.createConfiguration(tmp.getRoot().getPath(), "Plant");
        ConfigurationUtil.createResourceFromTemplate(configuration, "PLC1", "PLC300", "1.00", "", "", "");
        Resource resource = Resource.getDefault(configuration.getFileObject("PLC1"));
        // A minimal screen file in the resource's screeneditor folder, so DataObject.find resolves
        // it as a screen.
        FileObject file = FileUtil.createFolder(resource.getResourceFolder(), "screeneditor").createData("Screen1", "xse");
        try (OutputStream out = file.getOutputStream()) {
            out.write("<screen version=\"6\" number=\"1\" passwordLevel=\"0\" autoLogoff=\"false\"/>".getBytes(StandardCharsets.UTF_8));
        }
        DataObject dataObject = DataObject.find(file);
        // Marked modified before the save, so the final assertion shows that the failed save did
        // not clear it.
        dataObject.setModified(true);

        // The test holds the file's lock, so the save cannot take it to write the file.
        FileLock lock = file.lock();
        try {
            dataObject.getLookup().lookup(SaveCookie.class).save();
            // Reached only if save returns normally; the empty catch then accepts the expected
            // IOException.
            fail("the screen file is locked, so the save cannot write it");
        } catch (IOException expected) {
        } finally {
            // Released in finally, so the lock goes even when fail throws.
            lock.releaseLock();
        }
        assertTrue(dataObject.isModified());
    }
}
