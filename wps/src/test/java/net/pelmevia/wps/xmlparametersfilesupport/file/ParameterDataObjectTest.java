package net.pelmevia.wps.xmlparametersfilesupport.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.beans.BeanInfo;

import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;
import net.pelmevia.wps.wpsutilities.print.CustomPrintCookie;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.netbeans.api.editor.mimelookup.MimePath;
import org.openide.cookies.OpenCookie;
import org.openide.cookies.SaveCookie;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;

/**
 * A user parameter file (.xpr) is recognized by its registration, opens and prints, and offers
 * save only while modified; an empty one in a project still shows its node icon.
 */
public class ParameterDataObjectTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void parameterFileIsRecognizedAndSavableOnlyWhenModified() throws Exception {
        // A memory file system with no project around it, so recognition rests on the registration
        // by extension alone.
        FileObject file = FileUtil.createMemoryFileSystem().getRoot().createData("Parameters", "xpr");

        assertEquals(ParameterDataObject.MIME_TYPE, file.getMIMEType());
        DataObject dataObject = DataObject.find(file);
        assertTrue(dataObject instanceof ParameterDataObject);
        assertNotNull(dataObject.getLookup().lookup(OpenCookie.class));
        assertNotNull(dataObject.getLookup().lookup(CustomPrintCookie.class));
        // An unmodified file offers no save.
        assertNull(dataObject.getLookup().lookup(SaveCookie.class));

        // Save appears while modified and goes away again once the flag is cleared.
        dataObject.setModified(true);
        assertNotNull(dataObject.getLookup().lookup(SaveCookie.class));
        dataObject.setModified(false);
        assertNull(dataObject.getLookup().lookup(SaveCookie.class));
    }

    @Test
    public void mimeTypeIsValidForEditorLookupsAndCarriesTheParameterActions() {
        // the palette switch asks MimePath for the type of every opened editor's file
        assertTrue(MimePath.validate(ParameterDataObject.MIME_TYPE));
        // The file's actions are registered under the loader folder named by its MIME type.
        FileObject actions = FileUtil.getConfigFile("Loaders/" + ParameterDataObject.MIME_TYPE + "/Actions");
        assertNotNull(actions);
        // At least three actions must be registered there.
        assertTrue(actions.getChildren().length >= 3);
    }

    @Test
    public void emptyParameterFileInAProjectStillShowsItsIcon() throws Exception {
        FileObject configuration = ConfigurationUtil.createConfiguration(tmp.getRoot().getPath(), "Plant");
        ConfigurationUtil.createResourceFromTemplate(configuration, "D1", "CFW500", "1.00", "", "", "");
        // The file is created with zero bytes, so nothing in it can be parsed; the node must still
        // give an icon.
        FileObject file = configuration.getFileObject("D1/parameter").createData("Empty", "xpr");
        assertNotNull(DataObject.find(file).getNodeDelegate().getIcon(BeanInfo.ICON_COLOR_16x16));
    }
}
