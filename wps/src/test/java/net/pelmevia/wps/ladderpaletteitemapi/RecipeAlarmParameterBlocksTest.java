package net.pelmevia.wps.ladderpaletteitemapi;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.pelmevia.wps.BuildLog;
import net.pelmevia.wps.ladderpaletteitemapi.api.LadderItemData;
import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.wpscompiler.AbstractCompiler;
import net.pelmevia.wps.wpsprojectapi.CompileResourceProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;
import net.pelmevia.wps.xmleqmtapi.CatalogueTemplate;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.netbeans.api.project.ProjectManager;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The blocks the library's first items left out: SCALE on PLC300, the drive's internal MB_REQUEST
 * of a Modbus configuration, STORE_PARAM on a user parameter, the recipe and alarm blocks on a
 * structure record, and the drive's SRP speed control.
 */
public class RecipeAlarmParameterBlocksTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @ClassRule
    public static final BuildLog LOG = new BuildLog();

    private Resource newResource(String device, String version) throws Exception {
        // An unnamed folder gets a unique name, so one test can make two resources.
        File dir = tmp.newFolder();
        CatalogueTemplate.unpack(device, dir, "RES1");
        FileUtil.refreshFor(dir);
        FileObject projectDir = FileUtil.toFileObject(FileUtil.normalizeFile(dir));
        assertNotNull(ProjectManager.getDefault().findProject(projectDir));
        Resource resource = Resource.getDefault(projectDir.getFileObject("RES1"));
        resource.getProperties().setDeviceVersion(version);
        resource.getProperties().put("resource.sourceCodeEncryptSelected", "false");
        return resource;
    }

    private static AbstractCompiler assertBuilds(Resource resource) {
        AbstractCompiler compiler = (AbstractCompiler) resource.getLookup().lookup(CompileResourceProvider.class);
        LOG.reset();
        assertTrue(LOG.toString(StandardCharsets.UTF_8), compiler.buildAll());
        assertEquals(LOG.toString(StandardCharsets.UTF_8), 0, compiler.getAnaliser().getNumberOfErrors());
        return compiler;
    }

    /**
     * ST SCALE(...) on PLC300 is the library's SCALE block (FuncUtils.find looks in the device's
     * library before the user's blocks).
     */
    @Test
    public void plc300StScaleBuilds() throws Exception {
        Resource resource = newResource("PLC300", "4.30");
        File res = FileUtil.toFile(resource.getResourceFolder());
        Files.writeString(new File(res, "ladderdiagram/Calc.stp").toPath(), "VAR\n    a, c : DINT;\nEND_VAR\n"
                + "c := SCALE(a, 100, 0, 1000, 0);\n");
        // Only Calc.stp was added, so only ladderdiagram is refreshed.
        resource.getResourceFolder().getFileObject("ladderdiagram").refresh();

        assertBuilds(resource);
        String icode = resource.getResourceWorkFolder().getFileObject("Calc.icd").asText();
        // Only the first argument is checked; the constants may be laid out otherwise.
        assertTrue(icode, icode.contains("SCALE(a, "));
    }

    /** Writes Main Ladder with the given local variables and one rung holding the block's call. */
    private static void writeLadder(Resource resource, String vars, String ladderType, String arguments) throws Exception {
        Files.writeString(new File(FileUtil.toFile(resource.getResourceFolder()), "ladderdiagram/Main Ladder.xdd").toPath(),
                "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?><LADDER revision=\"5\">" + vars
                + "<RUNG strName=\"\" strComment=\"\" booleanCommented=\"false\"><ELEMENT strElementType=\"INPUT\" strArguments=\"\" strArgSeparator=\"\">"
                + String.format("<ELEMENT strElementType=\"FUNCTION\" strLadderType=\"%s\" strArguments=\"%s \" strArgSeparator=\"\"/></ELEMENT>", ladderType, arguments)
                + "<ELEMENT strElementType=\"FAKEOUTPUT\" strArguments=\"\" strArgSeparator=\"\"/></RUNG></LADDER>");
        // The file was written through nio, so the folder is refreshed before the build reads it.
        resource.getResourceFolder().getFileObject("ladderdiagram").refresh();
    }

    private static String local(String tag, String type) {
        return String.format("<VARIABLE tag=\"%s\" datatype=\"%s\" size=\"0\" group=\"LOCAL\" initialvalue=\"\"/>", tag, type);
    }

    /**
     * STORE_PARAM on CFW500 writes a user parameter (USER_PARAMETER_1, P1010 of the device's
     * parameter description) and builds; its PARAM given a plain variable is refused (E0132).
     */
    @Test
    public void cfw500StoreParamTakesOnlyAParameter() throws Exception {
        Resource resource = newResource("CFW500", "1.00");
        // The value v comes first, then the parameter it is stored to; w is declared but unused in
        // this first case.
        writeLadder(resource, local("v", "INT") + local("w", "INT"), "FB_STORE_PARAM_V3", "v USER_PARAMETER_1");
        assertBuilds(resource);
        String icode = resource.getResourceWorkFolder().getFileObject("Main Ladder.icd").asText();
        assertTrue(icode, icode.contains("STORE_PARAM(v, USER_PARAMETER_1)"));

        // A second resource in a new folder, so the refused ladder is built on its own.
        resource = newResource("CFW500", "1.00");
        writeLadder(resource, local("v", "INT") + local("w", "INT"), "FB_STORE_PARAM_V3", "v w");
        AbstractCompiler compiler = (AbstractCompiler) resource.getLookup().lookup(CompileResourceProvider.class);
        LOG.reset();
        // The build's result is not asserted; only the log is checked for E0132.
        compiler.buildAll();
        assertTrue(LOG.toString(StandardCharsets.UTF_8), LOG.toString(StandardCharsets.UTF_8).contains("E0132"));
    }

    /**
     * The drive compilers' Modbus TCP and RTU builds (WpsCompilerModbusTcpDrive.getCodeStruct, used
     * by SCA700 and CFW900 on the CFW500 library) take the resource's compatible MB_REQUEST, fill
     * its CODEVARV3 arguments and stamp its firmware index into FB: the block is the drive's layout
     * and the index is there.
     */
    @Test
    public void driveModbusBuildFindsItsMbRequest() throws Exception {
        Resource resource = newResource("SCA700", "1.00");
        // The block is asked of the resource's own item list, so the device decides which
        // MB_REQUEST it gets.
        DataObject block = resource.getLookup().lookup(LadderItemListProvider.class).getCompatibleFunctionBlock("MB_REQUEST");
        assertNotNull(block);
        CodeStruct codeStruct = block.getLookup().lookup(CodeStruct.class);
        // The "value" field must be laid out as CODEVARV3.
        assertEquals("CODEVARV3", codeStruct.getDataTypeText("value"));
        String id = block.getLookup().lookup(LadderItemData.class).getId();
        // The block's id must have an entry in the device's firmware index map.
        assertNotNull(id, resource.getLookup().lookup(ResourceDevice.class).getFirmwareIndexMap().get(id));
    }

    /**
     * ReadRecipe, WriteRecipe and ReadAlarm on PLC300: each takes an instance and a record, a
     * variable of a structure of the resource (structs/POINT.xst, declared as an instance, as the variable editor
     * declares it); the recipe blocks name the recipe file (recipe/Mix.xrc on that structure).
     */
    @Test
    public void plc300RecipeAndAlarmBlocksTakeAStructureRecord() throws Exception {
        Resource resource = newResource("PLC300", "4.30");
        File res = FileUtil.toFile(resource.getResourceFolder());
        // The template may lack these folders, so they are made before the files are written.
        new File(res, "structs").mkdirs();
        Files.writeString(new File(res, "structs/POINT.xst").toPath(), "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>"
                + "<STRUCT datatype=\"POINT\" revision=\"2\"><VARIABLE tag=\"x\" datatype=\"INT\" size=\"0\"/><VARIABLE tag=\"y\" datatype=\"INT\" size=\"0\"/></STRUCT>");
        new File(res, "recipe").mkdirs();
        // The recipe holds POINT records kept in RAM; its one entry has the values 1 and 2.
        Files.writeString(new File(res, "recipe/Mix.xrc").toPath(), "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>"
                + "<recipe storage=\"RAM\" structureType=\"POINT\"><field><field>1</field><field>2</field></field></recipe>");
        // Two new folders were added, so the whole resource folder is refreshed, not only
        // ladderdiagram.
        FileUtil.refreshFor(res);
        // Each block has its own instance. The record p is declared as an instance of POINT.
        String vars = instance("r", "ReadRecipe") + instance("w", "WriteRecipe") + instance("a", "ReadAlarm")
                + "<VARIABLE tag=\"p\" datatype=\"POINT\" size=\"0\" group=\"LOCAL\" initialvalue=\"\" var_instance=\"true\"/>"
                + local("idx", "WORD") + local("d", "WORD") + local("m", "WORD") + local("y", "WORD") + local("err", "BOOL") + local("eid", "BYTE");
        // Each entry is the ladder type, the instance and the arguments. The recipe blocks name
        // the recipe file as 'Mix'.
        String[][] blocks = {{"FB_ReadRecipe", "r", "'Mix' idx err eid p"}, {"FB_WriteRecipe", "w", "'Mix' idx p err eid"},
            {"FB_ReadAlarm", "a", "idx d m y err eid p"}};
        StringBuilder rungs = new StringBuilder();
        for (String[] block : blocks) {
            // The (Object[]) cast spreads the three strings over the three %s, instead of passing
            // the array as one argument.
            rungs.append("<RUNG strName=\"\" strComment=\"\" booleanCommented=\"false\"><ELEMENT strElementType=\"INPUT\" strArguments=\"\" strArgSeparator=\"\">")
                    .append(String.format("<ELEMENT strElementType=\"FUNCTION\" strLadderType=\"%s\" strInstance=\"%s\" strArguments=\"%s \" strArgSeparator=\"\"/></ELEMENT>", (Object[]) block))
                    .append("<ELEMENT strElementType=\"FAKEOUTPUT\" strArguments=\"\" strArgSeparator=\"\"/></RUNG>");
        }
        Files.writeString(new File(res, "ladderdiagram/Main Ladder.xdd").toPath(),
                "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?><LADDER revision=\"5\">" + vars + rungs + "</LADDER>");
        resource.getResourceFolder().getFileObject("ladderdiagram").refresh();

        assertBuilds(resource);
        String icode = resource.getResourceWorkFolder().getFileObject("Main Ladder.icd").asText();
        // ReadAlarm is checked with its full argument list; the recipe blocks only up to their
        // instance.
        for (String call : new String[]{"CAL ReadRecipe(r, ", "CAL WriteRecipe(w, ", "CAL ReadAlarm(a, idx, d, m, y, err, eid, p)"}) {
            assertTrue(call + " in " + icode, icode.contains(call));
        }
    }

    private static String instance(String tag, String type) {
        return String.format("<VARIABLE tag=\"%s\" datatype=\"%s\" size=\"0\" group=\"LOCAL\" initialvalue=\"\" var_instance=\"true\"/>", tag, type);
    }

    /**
     * The drive's SRP speed control on an instance in a CFW500 ladder, each argument a local of its
     * first type, builds; its 26 arguments and instance are laid out in the block's code.
     */
    @Test
    public void cfw500SrpSpeedControlBuilds() throws Exception {
        Resource resource = newResource("CFW500", "1.00");
        // The item is read from Device/FunctionBlocks, not from a palette folder.
        LadderItemData data = DataObject.find(FileUtil.getConfigFile("Device/FunctionBlocks/FB_SRP_Speed_Control_V3.ladderitem"))
                .getLookup().lookup(LadderItemData.class);
        // The instance's type is FB_SRP_Speed_Control, without the _V3 of the item's file.
        StringBuilder vars = new StringBuilder(instance("srp", "FB_SRP_Speed_Control"));
        List<String> args = new ArrayList<>();
        for (int i = 0; i < data.getArgumentSize(); i++) {
            // One local per argument, v0 to v25, each of the argument's first type.
            args.add("v" + i);
            vars.append(local("v" + i, data.getArgumentTypes().get("arg" + i).get(0)));
        }
        Files.writeString(new File(FileUtil.toFile(resource.getResourceFolder()), "ladderdiagram/Main Ladder.xdd").toPath(),
                "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?><LADDER revision=\"5\">" + vars
                + "<RUNG strName=\"\" strComment=\"\" booleanCommented=\"false\"><ELEMENT strElementType=\"INPUT\" strArguments=\"\" strArgSeparator=\"\">"
                + "<ELEMENT strElementType=\"FUNCTION\" strLadderType=\"" + data.getId() + "\" strInstance=\"srp\" strArguments=\"" + String.join(" ", args) + " \" strArgSeparator=\"\"/></ELEMENT>"
                + "<ELEMENT strElementType=\"FAKEOUTPUT\" strArguments=\"\" strArgSeparator=\"\"/></RUNG></LADDER>");
        resource.getResourceFolder().getFileObject("ladderdiagram").refresh();

        assertBuilds(resource);
        String icode = resource.getResourceWorkFolder().getFileObject("Main Ladder.icd").asText();
        assertTrue(icode, icode.contains("CAL FB_SRP_Speed_Control(srp, v0, v1, "));
        // the arguments the build fills are part of the block's code, after its FB word
        CodeStruct code = DataObject.find(FileUtil.getConfigFile("Device/FunctionBlocks/FB_SRP_Speed_Control_V3.ladderitem")).getLookup().lookup(CodeStruct.class);
        // 27 is the 26 arguments plus the instance, each laid out as one CODEVARV3, so the block's
        // code must be at least that large.
        assertTrue(String.valueOf(code.size()), code.size() >= 27 * new CodeStruct.CODEVARV3().size());
    }
}
