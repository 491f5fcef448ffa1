package net.pelmevia.wps.wpsdatabaseimportapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Importing a device database for a new firmware version of a catalogue product writes that
 * version into the user directory's Device catalogue: the parameter file, the base version's
 * device description and initial variables, and shadows to the base version's application and
 * function blocks.
 */
public class PublisherControllerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Read when the test object is built, before the test overrides it, so restore can put it
     * back.
     */
    private final String userDir = System.getProperty("netbeans.user");

    @After
    public void restore() {
        // Cleared rather than set, because System.setProperty throws on a null value.
        if (userDir == null) {
            System.clearProperty("netbeans.user");
        } else {
            System.setProperty("netbeans.user", userDir);
        }
    }

    @Test
    public void newVersionIsWrittenIntoTheUserCatalogue() throws Exception {
        File user = tmp.newFolder("userdir");
        System.setProperty("netbeans.user", user.getPath());
        // Set only when absent, so a value given to the test run is kept.
        if (System.getProperty("netbeans.productversion") == null) {
            System.setProperty("netbeans.productversion", "WPS 1.0");
        }
        File xml = tmp.newFile("plc300.xml");
        Files.writeString(xml.toPath(), "<parameters/>", StandardCharsets.UTF_8);
        PublisherController publisher = new PublisherController();

        assertTrue(publisher.getProducts().containsKey("PLC300"));
        // 1.10 has no catalogue entry, so the nearest valid version is 1.00, and that version
        // becomes the base of the import.
        assertEquals("1.00", publisher.getNearestStrValidVersion("1.10", "PLC300"));
        assertEquals("", publisher.checkVersionFormat("1.10", "1.00"));

        // insertFile is private. Its parameter types must match exactly, or getDeclaredMethod
        // throws NoSuchMethodException.
        Method insert = PublisherController.class.getDeclaredMethod("insertFile",
                String.class, String.class, File.class, String.class, String.class);
        insert.setAccessible(true);
        // The user directory is passed with a trailing separator.
        assertTrue((Boolean) insert.invoke(publisher, user.getPath() + File.separator, "PLC300", xml, "1.10", "1.00"));

        File version = new File(user, "config/Device/PLC300/Firmware/1.10");
        assertEquals("<parameters/>", Files.readString(new File(version, "parameter").toPath()));
        assertTrue(new File(version, "device").isFile());
        String attrs = Files.readString(new File(version, ".nbattrs").toPath());
        // The shadow points at the base version's application: 1.00 gives PLC300_V100.
        assertTrue(attrs, attrs.contains("Device/PLC300/Application/PLC300_V100"));
        // The trailing space is part of the expected answer for a single installed version.
        assertEquals("1.10 ", publisher.getInstalledVersions("PLC300"));
    }
}
