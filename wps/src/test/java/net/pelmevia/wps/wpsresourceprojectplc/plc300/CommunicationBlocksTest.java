package net.pelmevia.wps.wpsresourceprojectplc.plc300;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import net.pelmevia.wps.BuildLog;
import net.pelmevia.wps.ladderpaletteitemapi.api.LadderItemData;
import net.pelmevia.wps.wpscompiler.AbstractCompiler;
import net.pelmevia.wps.wpsprojectapi.CompileResourceProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The PLC300 library's communication blocks beyond the palette test's ladder: the Ethernet and
 * MQTT blocks on PLC300 4.20, whose build fills their buffers, and the special Modbus write blocks'
 * instance members read from ST.
 */
public class CommunicationBlocksTest {

    /**
     * Folder names from the tests are appended to this path.
     */
    private static final String PALETTE = "Device/PLC300/Firmware/1.00/FunctionBlocks/Program/";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @ClassRule
    public static final BuildLog LOG = new BuildLog();

    /**
     * The 4.20 build fills the Ethernet blocks' BlockBuffer (the global buffer it declares for
     * their instances) and the MQTT blocks' length fields from their STRING arguments.
     */
    @Test
    public void ethernetAndMqttBlocksGetTheirBufferAndLengthsOn420() throws Exception {
        String log = assertBuildsEveryItem("4.20", "Ethernet", "MQTT");
        // A build can succeed and still log an exception, so the log is checked as well.
        assertTrue(log, !log.contains("Exception"));
    }

    /**
     * In ST an instance member of the special Modbus RTU write blocks reads the member of that
     * name: their instance data numbers its outputs as their code does, Value before Active.
     */
    @Test
    public void specialModbusWriteInstanceMembersReadByName() throws Exception {
        Resource resource = FirmwareVersionsTest.newResource(tmp, "4.30");
        Files.writeString(new File(FileUtil.toFile(resource.getResourceFolder()), "ladderdiagram/Counter.stp").toPath(),
                "VAR\n    r : MB_WriteRegister_Special;\n    c : MB_WriteBinary_Special;\n    busy, err : BOOL;\nEND_VAR\nbusy := r.Busy;\nerr := c.Error;\n");
        // The program was written through java.io, so the folder is refreshed for the build to see
        // it.
        resource.getResourceFolder().getFileObject("ladderdiagram").refresh();
        AbstractCompiler compiler = (AbstractCompiler) resource.getLookup().lookup(CompileResourceProvider.class);

        LOG.reset();
        assertTrue(LOG.toString(StandardCharsets.UTF_8), compiler.buildAll());
        assertEquals(LOG.toString(StandardCharsets.UTF_8), 0, compiler.getAnaliser().getNumberOfErrors());
        String icode = resource.getResourceWorkFolder().getFileObject("Counter.icd").asText();
        assertTrue(icode, icode.contains("r.Busy") && icode.contains("c.Error"));
    }

    /**
     * One rung for each item of the folders, in a PLC300 ladder of that version; returns the
     * build's log.
     */
    private String assertBuildsEveryItem(String version, String... folders) throws Exception {
        Resource resource = FirmwareVersionsTest.newResource(tmp, version);
        StringBuilder vars = new StringBuilder();
        StringBuilder rungs = new StringBuilder();
        List<String> calls = new java.util.ArrayList<>();
        for (String folder : folders) {
            FileObject items = FileUtil.getConfigFile(PALETTE + folder);
            assertNotNull(folder, items);
            for (FileObject item : items.getChildren()) {
                LadderItemData data = DataObject.find(item).getLookup().lookup(LadderItemData.class);
                assertEquals(folder, data.getCategoryName());
                String name = data.getDisplayName();
                StringBuilder args = new StringBuilder();
                String instance = "";
                // An intermediate code starting with "CAL " marks a block that needs an instance.
                // Its variable is typed by the block's name.
                if (data.getIntermediateCode().startsWith("CAL ")) {
                    instance = "i_" + name;
                    vars.append(String.format("<VARIABLE tag=\"%s\" datatype=\"%s\" size=\"0\" group=\"LOCAL\" var_instance=\"true\"/>", instance, name));
                }
                // Argument types are keyed "arg0" up to "argN-1", and each argument's first
                // allowed type is used.
                for (int i = 0; i < data.getArgumentTypes().size(); i++) {
                    String type = data.getArgumentTypes().get("arg" + i).get(0);
                    // A type ending in "#" takes a constant, so a literal 1 is passed instead of a
                    // variable.
                    if (type.endsWith("#")) {
                        args.append("1 ");
                        continue;
                    }
                    String tag = name + "_" + i;
                    // A STRING gets size 20 and an empty-string initial value; any other type gets
                    // size 0 and 0.
                    vars.append(String.format("<VARIABLE tag=\"%s\" datatype=\"%s\" size=\"%s\" group=\"LOCAL\" initialvalue=\"%s\"/>",
                            tag, type, type.equals("STRING") ? "20" : "0", type.equals("STRING") ? "''" : "0"));
                    // Arguments are separated by spaces, with a trailing one, as in the other
                    // ladders' strArguments.
                    args.append(tag).append(' ');
                }
                rungs.append("<RUNG strName=\"\" strComment=\"\" booleanCommented=\"false\"><ELEMENT strElementType=\"INPUT\" strArguments=\"\" strArgSeparator=\"\">")
                        .append(String.format("<ELEMENT strElementType=\"FUNCTION\" strLadderType=\"%s\" strInstance=\"%s\" strArguments=\"%s\" strArgSeparator=\"\"/></ELEMENT>",
                                data.getId(), instance, args))
                        .append("<ELEMENT strElementType=\"FAKEOUTPUT\" strArguments=\"\" strArgSeparator=\"\"/></RUNG>");
                // A block "FB" with an instance is expected as "CAL FB(i_FB, " in the intermediate
                // code, and one without as "FB(". An item FB with types INT and UINT# gets the
                // variable FB_0 and the arguments "FB_0 1 ".
                calls.add(instance.isEmpty() ? name + "(" : "CAL " + name + "(" + instance + ", ");
            }
        }
        Files.writeString(new File(FileUtil.toFile(resource.getResourceFolder()), "ladderdiagram/Main Ladder.xdd").toPath(),
                "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?><LADDER revision=\"5\">" + vars + rungs + "</LADDER>");
        // The ladder was written through java.io, so the folder is refreshed before the build
        // reads it.
        resource.getResourceFolder().getFileObject("ladderdiagram").refresh();
        AbstractCompiler compiler = (AbstractCompiler) resource.getLookup().lookup(CompileResourceProvider.class);

        LOG.reset();
        assertTrue(LOG.toString(StandardCharsets.UTF_8), compiler.buildAll());
        assertEquals(LOG.toString(StandardCharsets.UTF_8), 0, compiler.getAnaliser().getNumberOfErrors());
        String icode = resource.getResourceWorkFolder().getFileObject("Main Ladder.icd").asText();
        for (String call : calls) {
            assertTrue(call + "\n" + icode, icode.contains(call));
        }
        return LOG.toString(StandardCharsets.UTF_8);
    }
}
