/*
 * Builds a Plant configuration in a temporary folder, creates PLC300 resources from the template
 * and writes their global variables either as text (globals/Text.stv) or as a tag table (.xtg). It
 * then runs the HMI tag export and reads the produced .xls back with Apache POI. The export finds
 * the resource only through the global action context: the Selection provider, registered with
 * MockServices, answers from the static fields selected and selectedFile, which each test sets
 * before exporting. compileGenerateXLS is run with an ihmTags.properties file that names the
 * protocol and the output folder. generateXLS is run with no settings file and is read back from
 * the resource's fileExport/tags_.xls.
 */
package net.pelmevia.wps.wpsutilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.netbeans.junit.MockServices;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.util.ContextGlobalProvider;
import org.openide.util.Lookup;
import org.openide.util.Utilities;
import org.openide.util.lookup.Lookups;

/**
 * With the settings the HMI export dialog stores (globals/ihmTags.properties of the selected
 * resource), the export writes tags_&lt;protocol&gt;.xls into the chosen folder, one row per
 * located global variable, naming the protocol.
 */
public class GenerateExportTagsIHMTest {

    /**
     * Gives each test a fresh root that is deleted afterwards, so the Plant configurations of
     * different tests never share files.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Static because MockServices creates Selection itself from its class through the no-argument
     * constructor; the test reaches that instance only through these fields.
     */
    static Resource selected;
    /**
     * Optional second object in the context, a tag table's DataObject; while it is null, only the
     * resource is offered.
     */
    static Object selectedFile;

    /**
     * Registered as the ContextGlobalProvider, so Utilities.actionsGlobalContext() answers from
     * the static fields above.
     */
    public static final class Selection implements ContextGlobalProvider {
        @Override
        public Lookup createGlobalContext() {
            // asked again on every query, as the selection follows the user
            return Lookups.proxy(() -> selected == null ? Lookup.EMPTY
                    : selectedFile == null ? Lookups.singleton(selected) : Lookups.fixed(selected, selectedFile));
        }
    }

    @After
    public void reset() {
        // Only one test sets selectedFile, so it must be reset; selected is reassigned by every
        // test before the export runs.
        selectedFile = null;
        MockServices.setServices();
    }

    @Test
    public void settingsOfTheDialogWriteTheTagFile() throws Exception {
        // Registering Selection is what makes the global context return the resource that is
        // assigned to selected below.
        MockServices.setServices(Selection.class);
        FileObject configuration = ConfigurationUtil.createConfiguration(tmp.getRoot().getPath(), "Plant");
        ConfigurationUtil.createResourceFromTemplate(configuration, "PLC1", "PLC300", "1.00", "", "", "");
        selected = Resource.getDefault(configuration.getFileObject("PLC1"));
        File resource = FileUtil.toFile(configuration.getFileObject("PLC1"));
        File out = new File(tmp.getRoot(), "hmi");
        // Ensures the globals folder exists before the variable and settings files are written
        // into it; mkdirs does nothing when the folder is already there.
        new File(resource, "globals").mkdirs();
        // One located global, Speed at %MW100 of type INT, which must become the sheet's first
        // row.
        Files.writeString(new File(resource, "globals/Text.stv").toPath(),
                "VAR_GLOBAL\n    Speed AT %MW100 : INT;\nEND_VAR\n", StandardCharsets.UTF_8);
        // Written as ISO-8859-1, the encoding java.util.Properties uses. Backslashes in the path
        // become slashes because a backslash is an escape character in properties files.
        try (OutputStream o = new java.io.FileOutputStream(new File(resource, "globals/ihmTags.properties"))) {
            o.write(("key.ProtocolName=ModbusTCP\nkey.ExportAutoGeneration=TRUE\nkey.ExportSaveXLSPath="
                    + out.getPath().replace("\\", "/") + "\n").getBytes(StandardCharsets.ISO_8859_1));
        }
        // The context must return the very same Resource object before the export relies on it.
        assertSame(selected, Utilities.actionsGlobalContext().lookup(Resource.class));

        new GenerateExportTagsIHM().compileGenerateXLS();

        // The file name is tags_ followed by the ProtocolName setting.
        File xls = new File(out, "tags_ModbusTCP.xls");
        assertTrue(xls.isFile());
        try (HSSFWorkbook book = new HSSFWorkbook(new FileInputStream(xls))) {
            Sheet sheet = book.getSheetAt(0);
            // Row 0 already holds the first variable, so the sheet has no header row.
            Row row = sheet.getRow(0);
            assertEquals("Speed", row.getCell(0).getStringCellValue());
            assertEquals("ModbusTCP", row.getCell(1).getStringCellValue());
        }
    }

    /**
     * A BOOL declared in lower case, as the text declaration allows, is exported as a coil.
     */
    @Test
    public void lowerCaseBoolIsExportedAsACoil() throws Exception {
        MockServices.setServices(Selection.class);
        FileObject configuration = ConfigurationUtil.createConfiguration(tmp.getRoot().getPath(), "Plant");
        ConfigurationUtil.createResourceFromTemplate(configuration, "PLC1", "PLC300", "1.00", "", "", "");
        selected = Resource.getDefault(configuration.getFileObject("PLC1"));
        File resource = FileUtil.toFile(configuration.getFileObject("PLC1"));
        File out = new File(tmp.getRoot(), "hmi");
        new File(resource, "globals").mkdirs();
        // A bool in lower case, located at bit 3 of %MX10.
        Files.writeString(new File(resource, "globals/Text.stv").toPath(),
                "VAR_GLOBAL\n    Start AT %MX10.3 : bool;\nEND_VAR\n", StandardCharsets.UTF_8);
        try (OutputStream o = new java.io.FileOutputStream(new File(resource, "globals/ihmTags.properties"))) {
            o.write(("key.ProtocolName=ModbusTCP\nkey.ExportAutoGeneration=TRUE\nkey.ExportSaveXLSPath="
                    + out.getPath().replace("\\", "/") + "\n").getBytes(StandardCharsets.ISO_8859_1));
        }

        new GenerateExportTagsIHM().compileGenerateXLS();

        try (HSSFWorkbook book = new HSSFWorkbook(new FileInputStream(new File(out, "tags_ModbusTCP.xls")))) {
            Row row = book.getSheetAt(0).getRow(0);
            assertEquals("Start", row.getCell(0).getStringCellValue());
            // Column 2 holds the object type as text and column 3 the address as text.
            assertEquals("0x", row.getCell(2).getStringCellValue());
            assertEquals("40083", row.getCell(3).getStringCellValue());
        }
    }

    /**
     * On the tag table of a resource that is not the one the context offers (the main resource),
     * the export reads the tag table's resource, where the dialog saved its settings.
     */
    @Test
    public void exportReadsTheResourceOfTheSelectedTagTable() throws Exception {
        MockServices.setServices(Selection.class);
        FileObject configuration = ConfigurationUtil.createConfiguration(tmp.getRoot().getPath(), "Plant");
        ConfigurationUtil.createResourceFromTemplate(configuration, "PLC1", "PLC300", "1.00", "", "", "");
        // Two resources: the context offers PLC1, but the variables and settings are written only
        // into PLC2.
        ConfigurationUtil.createResourceFromTemplate(configuration, "PLC2", "PLC300", "1.00", "", "", "");
        selected = Resource.getDefault(configuration.getFileObject("PLC1"));
        File resource = FileUtil.toFile(configuration.getFileObject("PLC2"));
        File out = new File(tmp.getRoot(), "hmi");
        new File(resource, "globals").mkdirs();
        Files.writeString(new File(resource, "globals/Text.stv").toPath(),
                "VAR_GLOBAL\n    Level AT %MW200 : INT;\nEND_VAR\n", StandardCharsets.UTF_8);
        try (OutputStream o = new java.io.FileOutputStream(new File(resource, "globals/ihmTags.properties"))) {
            o.write(("key.ProtocolName=ModbusTCP\nkey.ExportAutoGeneration=TRUE\nkey.ExportSaveXLSPath="
                    + out.getPath().replace("\\", "/") + "\n").getBytes(StandardCharsets.ISO_8859_1));
        }
        // The tag table is PLC2's globals/Visual.xtg; its DataObject becomes selectedFile, so the
        // context offers PLC1 and this file together.
        FileObject tagTable = FileUtil.toFileObject(resource).getFileObject("globals/Visual.xtg");
        selectedFile = DataObject.find(tagTable);

        // PLC1 has neither settings nor variables, so finding Level in the output shows that the
        // export used PLC2.
        new GenerateExportTagsIHM().compileGenerateXLS();

        File xls = new File(out, "tags_ModbusTCP.xls");
        assertTrue(xls.isFile());
        try (HSSFWorkbook book = new HSSFWorkbook(new FileInputStream(xls))) {
            assertEquals("Level", book.getSheetAt(0).getRow(0).getCell(0).getStringCellValue());
        }
    }

    /**
     * A resource in the older format, with no globals folder, keeps its tag table in
     * resource/Global Variables.xtg: its located variables are exported.
     */
    @Test
    public void olderFormatTagTableIsExported() throws Exception {
        MockServices.setServices(Selection.class);
        FileObject configuration = ConfigurationUtil.createConfiguration(tmp.getRoot().getPath(), "Plant");
        ConfigurationUtil.createResourceFromTemplate(configuration, "PLC1", "PLC300", "1.00", "", "", "");
        selected = Resource.getDefault(configuration.getFileObject("PLC1"));
        File resource = FileUtil.toFile(configuration.getFileObject("PLC1"));
        // Removes the template's globals folder if there is one, so the export has only the older
        // layout to read.
        if (configuration.getFileObject("PLC1/globals") != null) {
            configuration.getFileObject("PLC1/globals").delete();
        }
        // A tag table with a single VARIABLE element: Level, an INT at %MW200 in group GLOBAL.
        Files.writeString(new File(resource, "resource/Global Variables.xtg").toPath(), "<LADDER revision=\"5\"><VARIABLE tag=\"Level\""
                + " datatype=\"INT\" size=\"0\" address=\"200\" bit=\"0\" at=\"%MW\" group=\"GLOBAL\"/></LADDER>", StandardCharsets.UTF_8);

        // Called with no settings file, the export writes fileExport/tags_.xls inside the
        // resource, with nothing between tags_ and the extension.
        new GenerateExportTagsIHM().generateXLS();

        try (HSSFWorkbook book = new HSSFWorkbook(new FileInputStream(new File(resource, "fileExport/tags_.xls")))) {
            assertEquals("Level", book.getSheetAt(0).getRow(0).getCell(0).getStringCellValue());
        }
    }

    /**
     * A tag table that cannot be read (here cut off mid-element) fails the export with the parse
     * error: no file is written as if the table had no variables.
     */
    @Test
    public void unreadableTagTableFailsTheExport() throws Exception {
        MockServices.setServices(Selection.class);
        FileObject configuration = ConfigurationUtil.createConfiguration(tmp.getRoot().getPath(), "Plant");
        ConfigurationUtil.createResourceFromTemplate(configuration, "PLC1", "PLC300", "1.00", "", "", "");
        selected = Resource.getDefault(configuration.getFileObject("PLC1"));
        File resource = FileUtil.toFile(configuration.getFileObject("PLC1"));
        File out = new File(tmp.getRoot(), "hmi");
        new File(resource, "globals").mkdirs();
        Files.writeString(new File(resource, "globals/Text.stv").toPath(),
                "VAR_GLOBAL\n    Speed AT %MW100 : INT;\nEND_VAR\n", StandardCharsets.UTF_8);
        // The document ends inside the VARIABLE element, so parsing it must fail.
        Files.writeString(new File(resource, "globals/Visual.xtg").toPath(), "<LADDER revision=\"5\"><VARIABLE tag=\"Level\""
                + " datatype=\"INT\" size=\"0\" address=\"200\"", StandardCharsets.UTF_8);
        try (OutputStream o = new java.io.FileOutputStream(new File(resource, "globals/ihmTags.properties"))) {
            o.write(("key.ProtocolName=ModbusTCP\nkey.ExportAutoGeneration=TRUE\nkey.ExportSaveXLSPath="
                    + out.getPath().replace("\\", "/") + "\n").getBytes(StandardCharsets.ISO_8859_1));
        }

        GenerateExportTagsIHM export = new GenerateExportTagsIHM();
        // Text.stv is well formed here, so the only source of failure is the cut-off tag table.
        export.compileGenerateXLS();

        // A non-empty getStatusSaveFile carries the error, and no xls may be left in the output
        // folder.
        assertFalse(export.getStatusSaveFile().isEmpty());
        assertFalse(new File(out, "tags_ModbusTCP.xls").exists());
    }

    /**
     * A STRING in the tag table, whose size is its length in characters, is exported as the one
     * variable it is, not as one row per character.
     */
    @Test
    public void stringOfTheTagTableIsOneRow() throws Exception {
        MockServices.setServices(Selection.class);
        FileObject configuration = ConfigurationUtil.createConfiguration(tmp.getRoot().getPath(), "Plant");
        ConfigurationUtil.createResourceFromTemplate(configuration, "PLC1", "PLC300", "1.00", "", "", "");
        selected = Resource.getDefault(configuration.getFileObject("PLC1"));
        File resource = FileUtil.toFile(configuration.getFileObject("PLC1"));
        new File(resource, "globals").mkdirs();
        // A STRING of size 20 located at %MB100.
        Files.writeString(new File(resource, "globals/Visual.xtg").toPath(), "<LADDER revision=\"5\"><VARIABLE tag=\"Name\""
                + " datatype=\"STRING\" size=\"20\" address=\"100\" bit=\"0\" at=\"%MB\" group=\"GLOBAL\"/></LADDER>",
                StandardCharsets.UTF_8);

        new GenerateExportTagsIHM().generateXLS();

        try (HSSFWorkbook book = new HSSFWorkbook(new FileInputStream(new File(resource, "fileExport/tags_.xls")))) {
            Sheet sheet = book.getSheetAt(0);
            assertEquals("Name", sheet.getRow(0).getCell(0).getStringCellValue());
            assertEquals("8050", sheet.getRow(0).getCell(3).getStringCellValue());
            // getLastRowNum is the index of the last row, so 0 means row 0 is the only row and the
            // 20 characters did not become 20 rows.
            assertEquals(0, sheet.getLastRowNum());
        }
    }
}
