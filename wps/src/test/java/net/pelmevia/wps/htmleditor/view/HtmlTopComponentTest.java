package net.pelmevia.wps.htmleditor.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.netbeans.junit.MockServices;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.cookies.SaveCookie;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;

/**
 * Closing the HTML editor of a modified page.
 */
public class HtmlTopComponentTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The user answers Cancel to the question whether to save the changes. */
    public static final class Cancelling extends DialogDisplayer {
        @Override
        public Object notify(NotifyDescriptor descriptor) {
            descriptor.setValue(NotifyDescriptor.CANCEL_OPTION);
            return NotifyDescriptor.CANCEL_OPTION;
        }

        @Override
        public java.awt.Dialog createDialog(DialogDescriptor descriptor) {
            throw new UnsupportedOperationException();
        }
    }

    @After
    public void reset() {
        MockServices.setServices();
    }

    /** Cancel keeps the window open and the page modified, so it can still be saved and asks again at the next close. */
    @Test
    public void cancelKeepsThePageModified() throws Exception {
        MockServices.setServices(Cancelling.class);
        File page = tmp.newFile("page.html");
        Files.writeString(page.toPath(), "<html><body>text</body></html>");
        DataObject dataObject = DataObject.find(FileUtil.toFileObject(FileUtil.normalizeFile(page)));
        boolean[] closes = new boolean[1];
        SwingUtilities.invokeAndWait(() -> {
            HtmlTopComponent editor = new HtmlTopComponent(dataObject);
            dataObject.setModified(true);
            closes[0] = editor.canClose();
        });
        assertFalse(closes[0]);
        assertTrue(dataObject.isModified());
        assertNotNull(dataObject.getLookup().lookup(SaveCookie.class));
    }
}
