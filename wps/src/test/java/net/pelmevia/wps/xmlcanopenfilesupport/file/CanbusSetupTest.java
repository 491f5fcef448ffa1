package net.pelmevia.wps.xmlcanopenfilesupport.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.bind.JAXBContext;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;
import net.pelmevia.wps.xmlcanbusapi.xmlclasses.canbus.CanConfig;
import net.pelmevia.wps.xmlcanopenfilesupport.CanbusController;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.cookies.OpenCookie;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;

/**
 * A CANbus setup (.xcb) of a PLC300 resource opens as a CANbus file, and the resource's CANbus
 * controller writes what its panel holds (enable, timeout) back into the file.
 */
public class CanbusSetupTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void panelValuesAreSavedIntoTheFile() throws Exception {
        FileObject configuration = ConfigurationUtil.createConfiguration(tmp.getRoot().getPath(), "Plant");
        ConfigurationUtil.createResourceFromTemplate(configuration, "PLC1", "PLC300", "1.00", "", "", "");
        Resource resource = Resource.getDefault(configuration.getFileObject("PLC1"));
        FileObject file = FileUtil.createFolder(resource.getResourceFolder(), "communications/canopen").createData("Bus", "xcb");
        try (OutputStream out = file.getOutputStream()) {
            out.write("<can_config release=\"1\" enable=\"false\" format=\"0\" type=\"0\" timeout=\"100\"/>".getBytes(StandardCharsets.UTF_8));
        }
        DataObject dataObject = DataObject.find(file);
        assertTrue(dataObject instanceof CanbusDataObject);
        assertNotNull(dataObject.getLookup().lookup(OpenCookie.class));

        CanbusController controller = resource.getLookup().lookup(CanbusController.class);
        controller.load(file);
        controller.getComponent().setCanEnable(true);
        controller.getComponent().setTimeout(250);
        controller.save();

        CanConfig saved = (CanConfig) JAXBContext.newInstance(CanConfig.class).createUnmarshaller().unmarshal(file.getInputStream());
        assertTrue(saved.isEnable());
        assertEquals(Integer.valueOf(250), saved.getTimeout());
    }
}
