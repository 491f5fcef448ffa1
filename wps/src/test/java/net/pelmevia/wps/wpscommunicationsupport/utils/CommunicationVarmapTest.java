package net.pelmevia.wps.wpscommunicationsupport.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;
import net.pelmevia.wps.xmlvarmap.VarmapController;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;

/**
 * The online change compares the application's varmap (work/varmap.xvm) with the device's
 * (varmap/varmap.xvm): a variable without an address that only one side holds refuses the online
 * change, also when its folder or file is one that only the side with fewer of them holds. A
 * download makes the work varmap (work/varmap.tmp) the device's, and the variables both hold are
 * read from the device.
 */
public class CommunicationVarmapTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static String varmap(String... folders) {
        return "<varmap>" + String.join("", folders) + "</varmap>";
    }

    private static String folder(String name, String... files) {
        return "<relative_path relative_path=\"" + name + "\">" + String.join("", files) + "</relative_path>";
    }

    private static String file(String name, String... tags) {
        StringBuilder variables = new StringBuilder();
        for (String tag : tags) {
            variables.append("<variable tag=\"").append(tag).append("\"><memory poucallindex=\"0\" offset=\"0\" bitsize=\"16\" bit=\"0\"/></variable>");
        }
        return "<filename filename=\"" + name + "\">" + variables + "</filename>";
    }

    private static void write(FileObject file, String text) throws Exception {
        try (OutputStream out = file.getOutputStream()) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private Resource resource() throws Exception {
        FileObject configuration = ConfigurationUtil.createConfiguration(tmp.getRoot().getPath(), "Plant");
        ConfigurationUtil.createResourceFromTemplate(configuration, "PLC1", "PLC300", "4.30", "", "", "");
        return Resource.getDefault(configuration.getFileObject("PLC1"));
    }

    private CommunicationVarmap.VARIABLES_VERIFICATION compare(String app, String dev) throws Exception {
        Resource resource = resource();
        write(FileUtil.createData(resource.getResourceWorkFolder(), "varmap.xvm"), app);
        write(FileUtil.createData(resource.getResourceFolder(), "varmap/varmap.xvm"), dev);
        return new CommunicationVarmap(null, resource.getLookup().lookup(VarmapController.class))
                .verifyModificationAndFillInitialValues(null, null);
    }

    /** The application has more folders; a folder that only the device holds had a local. */
    @Test
    public void aFolderOnlyTheDeviceHoldsIsCompared() throws Exception {
        String app = varmap(folder("globals", file("Visual.xtg", "SPEED")), folder("st"), folder("structs"));
        String dev = varmap(folder("globals", file("Visual.xtg", "SPEED")), folder("ladderdiagram", file("Main Ladder.xdd", "COUNT")));

        assertEquals(CommunicationVarmap.VARIABLES_VERIFICATION.WITHOUT_ADDRESS_MODIFIED, compare(app, dev));
    }

    /** The device's folder has more files; a file that only the application holds has a new local. */
    @Test
    public void aFileOnlyTheApplicationHoldsIsCompared() throws Exception {
        String app = varmap(folder("globals", file("Visual.xtg", "SPEED"), file("Text.stv", "LEVEL")));
        String dev = varmap(folder("globals", file("Visual.xtg", "SPEED"), file("Old.stv"), file("Older.stv")));

        assertEquals(CommunicationVarmap.VARIABLES_VERIFICATION.WITHOUT_ADDRESS_MODIFIED, compare(app, dev));
    }

    /** A download whose work varmap cannot be read keeps the device's varmap file as it was. */
    @Test
    public void anUnreadableWorkVarmapKeepsTheVarmapFile() throws Exception {
        Resource resource = resource();
        write(FileUtil.createData(resource.getResourceWorkFolder(), "varmap.tmp"), "<varmap><relative_path");
        write(FileUtil.createData(resource.getResourceFolder(), "varmap/varmap.xvm"), varmap(folder("globals", file("Visual.xtg", "SPEED"))));
        VarmapController controller = resource.getLookup().lookup(VarmapController.class);

        controller.updateVarmap();

        assertEquals(1, controller.readVarmap().getRelativePath().size());
    }

    /** A global both varmaps hold with Modbus data only, as the merge appends it, has no memory to read. */
    @Test
    public void aCommonGlobalWithOnlyModbusDataIsNotReadFromMemory() throws Exception {
        Resource resource = resource();
        String varmap = varmap(folder("globals", "<filename filename=\"Visual.xtg\"><variable tag=\"SYS_RUN\">"
                + "<modbus address=\"100\" bitsize=\"16\" msb=\"false\" isInput=\"false\"/></variable></filename>"));
        write(FileUtil.createData(resource.getResourceWorkFolder(), "varmap.tmp"), varmap);
        write(FileUtil.createData(resource.getResourceFolder(), "varmap/varmap.xvm"), varmap);

        assertTrue(new CommunicationVarmap(null, resource.getLookup().lookup(VarmapController.class)).readVarmap());
    }
}
