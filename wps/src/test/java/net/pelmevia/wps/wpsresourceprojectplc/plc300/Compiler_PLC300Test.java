package net.pelmevia.wps.wpsresourceprojectplc.plc300;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;
import java.util.function.Consumer;

import net.pelmevia.wps.BuildLog;
import net.pelmevia.wps.LadderBlockField;
import net.pelmevia.wps.wpscompiler.AbstractCompiler;
import net.pelmevia.wps.wpscompiler.struct.InfoStruct;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.LadderCodeStructR4;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.LogEventConfigStruct;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.LogEventControlStruct;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.LogEventStruct;
import net.pelmevia.wps.wpsprojectapi.CompileResourceProvider;
import net.pelmevia.wps.stapi.StEnum;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;
import net.pelmevia.wps.wpsprojectapi.customizer.PasswordCompositePanelProvider;
import net.pelmevia.wps.xmleqmtapi.CatalogueTemplate;
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.ELEMENT;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.LADDER;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.RUNG;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmltagsandvariablesapi.GlobalVariables;

import org.apache.commons.io.FileUtils;
import org.junit.Assume;
import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.netbeans.api.project.ProjectManager;
import org.openide.cookies.SaveCookie;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.util.lookup.Lookups;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A PLC300 resource made from the catalogue template is compiled by the compiler that the
 * catalogue's Lookup folder joins to the resource (Device/PLC300/Application/PLC300_V100/Lookup).
 */
public class Compiler_PLC300Test {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Outside the full platform the compile log (an IOProvider tab) is written to the System.out
     * and System.err that were current when the log was first used, so both are copied here
     * before any test of this class builds.
     */
    @ClassRule
    public static final BuildLog LOG = new BuildLog();

    private Resource newResource(String stProgram) throws Exception {
        return newResource(stProgram, null);
    }

    /** The template resource with the ST program and, unless null, this ST globals file (globals/Text.stv). */
    private Resource newResource(String stProgram, String stGlobals) throws Exception {
        File dir = tmp.newFolder("Plant");
        File res = CatalogueTemplate.unpack("PLC300", dir, "PLC1");
        Files.write(new File(res, "ladderdiagram/Counter.stp").toPath(), stProgram.getBytes(StandardCharsets.UTF_8));
        if (stGlobals != null) {
            Files.writeString(new File(res, "globals/Text.stv").toPath(), stGlobals);
        }
        // The source-encryption choice is already made, so the first build asks no password.
        Files.write(new File(res, "resource/resource.properties").toPath(),
                "resource.sourceCodeEncryptSelected=false\n".getBytes(StandardCharsets.UTF_8), java.nio.file.StandardOpenOption.APPEND);
        FileUtil.refreshFor(dir);
        FileObject projectDir = FileUtil.toFileObject(FileUtil.normalizeFile(dir));
        assertNotNull(ProjectManager.getDefault().findProject(projectDir));
        return Resource.getDefault(projectDir.getFileObject("PLC1"));
    }

    /**
     * Code generation translates every intermediate-code atom through the device's function block
     * library (Device/FunctionBlocks/*.ladderitem); every program ends in RTS, so without that
     * block this test is skipped. An SD-card password set on the Password page of the resource's
     * Properties (the device's Customizer folder) is in the built header as its MD5 hash.
     */
    @Test
    public void templateProjectWithStProgramBuildsOutputFiles() throws Exception {
        Assume.assumeNotNull(FileUtil.getConfigFile("Device/FunctionBlocks/FB_RTS.ladderitem"));
        Resource resource = newResource("VAR\n    count : INT;\nEND_VAR\n");
        CompileResourceProvider compiler = resource.getLookup().lookup(CompileResourceProvider.class);
        assertTrue(compiler instanceof Compiler_PLC300);
        String customizer = resource.getLookup().lookup(ResourceDevice.class).getApplicationFolder().getFileObject("Customizer").getPath();
        PasswordCompositePanelProvider password = Lookups.forPath(customizer).lookup(PasswordCompositePanelProvider.class);
        password.createComponent(password.createCategory(resource.getLookup()), resource.getLookup());
        password.getPanel().getConfigSdCardPasswordPanel().setPasswordEnabled(true);
        password.getPanel().getConfigSdCardPasswordPanel().setPassword("1234");
        password.actionPerformed(null);

        assertTrue(compiler.buildAll());

        assertEquals(0, ((AbstractCompiler) compiler).getAnaliser().getNumberOfErrors());
        FileObject work = resource.getResourceWorkFolder();
        for (String out : new String[]{"Counter.icd", "source.bin", "varmap.bin"}) {
            assertNotNull(out + " written", work.getFileObject(out));
            assertTrue(out + " not empty", work.getFileObject(out).getSize() > 0);
        }
        String hash = new String(MessageDigest.getInstance("MD5").digest("1234".getBytes()), StandardCharsets.ISO_8859_1);
        assertTrue(new String(work.getFileObject("filesystem.bin").asBytes(), StandardCharsets.ISO_8859_1).contains(hash));
    }

    /**
     * The info block a PLC300 1.00 build writes (info.bin) reads back as the device's info: the
     * string addresses count the zero word before the strings, so name and author come back whole.
     */
    @Test
    public void infoOfAVersion100BuildReadsBackItsNameAndAuthor() throws Exception {
        Resource resource = newResource("VAR\n    count : INT;\nEND_VAR\n");
        resource.getProperties().put("resource.author", "Ann Lee");
        AbstractCompiler compiler = (AbstractCompiler) resource.getLookup().lookup(CompileResourceProvider.class);
        LOG.reset();
        assertTrue(LOG.toString(StandardCharsets.UTF_8), compiler.buildAll());

        InfoStruct info = new InfoStruct();
        try (InputStream in = resource.getResourceWorkFolder().getFileObject("info.bin").getInputStream()) {
            info.readObject(in);
        }
        assertEquals(resource.getNodeDelegate().getDisplayName(), info.getName());
        assertEquals("Ann Lee", info.getAuthor());
    }

    /**
     * Assignment, IF and addition compile through the library's store, jump, label and ADD blocks.
     */
    @Test
    public void stProgramWithAssignmentIfAndAdditionBuilds() throws Exception {
        Resource resource = newResource("VAR\n    a : DINT;\n    b : DINT;\n    c : DINT;\n    flag : BOOL;\nEND_VAR\n"
                + "c := a + b;\nIF flag THEN\n    a := c;\nEND_IF;\n");
        AbstractCompiler compiler = (AbstractCompiler) resource.getLookup().lookup(CompileResourceProvider.class);

        LOG.reset();
        assertTrue(LOG.toString(StandardCharsets.UTF_8), compiler.buildAll());

        assertEquals(0, compiler.getAnaliser().getNumberOfErrors());
        String icode = resource.getResourceWorkFolder().getFileObject("Counter.icd").asText();
        for (String atom : new String[]{"ADD(", "JMPCN(", "LABEL(", "STORE("}) {
            assertTrue(icode, icode.contains(atom));
        }
    }

    /**
     * An ST program that the Main task calls (as the new-file wizard puts it there) is also turned
     * into object code: literals, IF/ELSIF/ELSE labels and jumps, a FOR loop and the arithmetic
     * and comparison operators all resolve through the PLC300 library.
     */
    @Test
    public void stProgramInMainTaskWithLiteralsIfAndLoopBuilds() throws Exception {
        Resource resource = newResource("VAR\n    a, b, c, i : DINT;\n    flag : BOOL;\n    x, y, r : REAL;\nEND_VAR\n"
                + "c := a + 1;\nIF flag THEN\n    a := c;\nELSIF a > 10 THEN\n    b := 2;\nELSE\n    b := 3;\nEND_IF;\n"
                + "FOR i := 1 TO 10 DO\n    c := c + i;\nEND_FOR;\n"
                + "b := a - c;\nb := a * 3;\nb := c / a;\nb := c MOD 4;\n"
                + "flag := a < b;\nflag := a >= 5;\nflag := b <= c;\nflag := a = c;\nflag := b <> 0;\n"
                + "b := -a;\nr := x ** y;\n");
        writeTask(resource, "Main", "type=\"FREEWHEELING\"");
        AbstractCompiler compiler = (AbstractCompiler) resource.getLookup().lookup(CompileResourceProvider.class);

        LOG.reset();
        assertTrue(LOG.toString(StandardCharsets.UTF_8), compiler.buildAll());

        assertEquals(LOG.toString(StandardCharsets.UTF_8), 0, compiler.getAnaliser().getNumberOfErrors());
        String icode = resource.getResourceWorkFolder().getFileObject("Counter.icd").asText();
        for (String atom : new String[]{"COMP_GT(", "X2D(", "JMPC(", "SUB(", "MUL(", "DIV(", "MOD(",
                "COMP_LT(", "COMP_GE(", "COMP_LE(", "COMP_EQ(", "COMP_NE(", "NEG(", "POW("}) {
            assertTrue(icode, icode.contains(atom));
        }
        assertNotNull(resource.getResourceWorkFolder().getFileObject("source.bin"));
    }

    /**
     * TRUE and FALSE stored in a BOOL and in a structure's BOOL member (in a program the Main task
     * calls) become BOOL literals that the store's load, the library's normally open contact (LD),
     * takes.
     */
    @Test
    public void stBoolAssignedTrueAndFalseBuilds() throws Exception {
        Resource resource = newResource("VAR\n    f : BOOL;\n    bt : TANK;\nEND_VAR\nf := TRUE;\nf := FALSE;\nbt.valve := TRUE;\n");
        FileObject structs = FileUtil.createFolder(resource.getResourceFolder(), "structs");
        Files.writeString(new File(FileUtil.toFile(structs), "Tank.xst").toPath(),
                "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?><STRUCT datatype=\"TANK\" revision=\"2\">"
                + "<VARIABLE tag=\"valve\" datatype=\"BOOL\" size=\"0\"/></STRUCT>");
        structs.refresh();
        writeTask(resource, "Main", "type=\"FREEWHEELING\"");
        AbstractCompiler compiler = (AbstractCompiler) resource.getLookup().lookup(CompileResourceProvider.class);

        LOG.reset();
        assertTrue(LOG.toString(StandardCharsets.UTF_8), compiler.buildAll());

        assertEquals(LOG.toString(StandardCharsets.UTF_8), 0, compiler.getAnaliser().getNumberOfErrors());
        String icode = resource.getResourceWorkFolder().getFileObject("Counter.icd").asText();
        assertTrue(icode, icode.contains("LD($LITERAL0)") && icode.contains("LD($LITERAL1)"));
    }

    /**
     * A cyclic and an event task as the new-file wizard makes them name their disable variables
     * (INTERVAL_TASK1_DISABLE, SINGLE_TASK1_DISABLE), which the compiler finds among the template's
     * system globals.
     */
    @Test
    public void cyclicTaskWithTemplateDisableVariableBuilds() throws Exception {
        Resource resource = newResource("VAR\n    count : INT;\nEND_VAR\ncount := count + 1;\n", "VAR_GLOBAL\n    go : BOOL;\nEND_VAR\n");
        writeTask(resource, "task1", "type=\"CYCLIC\" systemVariable=\"INTERVAL_TASK1_DISABLE\"");
        writeTask(resource, "task2", "type=\"EVENT\" systemVariable=\"SINGLE_TASK1_DISABLE\"", "go");
        AbstractCompiler compiler = (AbstractCompiler) resource.getLookup().lookup(CompileResourceProvider.class);

        LOG.reset();
        assertTrue(LOG.toString(StandardCharsets.UTF_8), compiler.buildAll());

        assertEquals(LOG.toString(StandardCharsets.UTF_8), 0, compiler.getAnaliser().getNumberOfErrors());
        assertNotNull(resource.getResourceWorkFolder().getFileObject("source.bin"));
    }

    /**
     * A cyclic task whose disable variable is not among the globals is reported (E0048) instead of
     * ending the build with a NullPointerException.
     */
    @Test
    public void cyclicTaskWithUnknownDisableVariableIsReported() throws Exception {
        Resource resource = newResource("VAR\n    count : INT;\nEND_VAR\ncount := count + 1;\n");
        writeTask(resource, "task1", "type=\"CYCLIC\" systemVariable=\"NO_SUCH_DISABLE\"");
        AbstractCompiler compiler = (AbstractCompiler) resource.getLookup().lookup(CompileResourceProvider.class);

        LOG.reset();
        compiler.buildAll();

        assertTrue(compiler.getAnaliser().getNumberOfErrors() > 0);
        assertTrue(LOG.toString(StandardCharsets.UTF_8), LOG.toString(StandardCharsets.UTF_8).contains("The system variable of the task is not defined."));
    }

    /**
     * An ST function made in the folder that the resource's "ST Functions" node shows (StfNodeFactory) is found by the ST
     * build and called, through an instance as for any user function block, from an ST program.
     */
    @Test
    public void stFunctionMadeUnderStFunctionsNodeIsCalledFromAProgram() throws Exception {
        Resource resource = newResource("VAR\n    a, c : DINT;\n    sc : Scaled;\nEND_VAR\nsc(x := a);\nc := sc.r;\n");
        FileObject folder = FileUtil.createFolder(resource.getResourceFolder(), StEnum.STF.getFolder());
        Files.writeString(new File(FileUtil.toFile(folder), "Scaled.stf").toPath(),
                "VAR_INPUT\n    x : DINT;\nEND_VAR\nVAR_OUTPUT\n    r : DINT;\nEND_VAR\nr := x;\n");
        folder.refresh();
        AbstractCompiler compiler = (AbstractCompiler) resource.getLookup().lookup(CompileResourceProvider.class);

        LOG.reset();
        assertTrue(LOG.toString(StandardCharsets.UTF_8), compiler.buildAll());

        assertEquals(LOG.toString(StandardCharsets.UTF_8), 0, compiler.getAnaliser().getNumberOfErrors());
        String icode = resource.getResourceWorkFolder().getFileObject("Counter.icd").asText();
        assertTrue(icode, icode.contains("USERFB"));
    }

    /** Writes tasks/NAME.xtk with the given type attributes, calling the Counter program. */
    private static void writeTask(Resource resource, String name, String typeAttributes) throws Exception {
        writeTask(resource, name, typeAttributes, "");
    }

    /** As above, with the variable an event task waits on. */
    private static void writeTask(Resource resource, String name, String typeAttributes, String eventVariable) throws Exception {
        Files.write(new File(FileUtil.toFile(resource.getResourceFolder()), "tasks/" + name + ".xtk").toPath(),
                ("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?><pouTask " + typeAttributes + " priority=\"31\" revision=\"1\">"
                + "<taskSystem option=\"START\"/><watchdog selected=\"false\" time=\"200\" sensitivity=\"1\"/><cyclic startDelay=\"0\" timeInterval=\"100\"/>"
                + "<event variable=\"" + eventVariable + "\"/><extEvent option=\"DI01\"/><count option=\"DI01\" countVariable=\"\" presetVariable=\"\" restartVariable=\"\"/>"
                + "<paths folder=\"ladderdiagram\" subfolder=\"\" fileName=\"Counter\" extension=\"stp\"/></pouTask>").getBytes(StandardCharsets.UTF_8));
        resource.getResourceFolder().refresh();
    }

    /**
     * A rung with a contact and a coil compiles through the library's load and store items.
     */
    @Test
    public void ladderRungWithContactAndCoilBuilds() throws Exception {
        Resource resource = newResource("VAR\n    count : INT;\nEND_VAR\n");
        CatalogueTemplate.writeContactCoilLadder(resource.getResourceFolder().getFileObject("ladderdiagram/Main Ladder.xdd"),
                "FB_NOCONTACT", "FB_DIRECTCOIL", "MOTOR");
        AbstractCompiler compiler = (AbstractCompiler) resource.getLookup().lookup(CompileResourceProvider.class);

        LOG.reset();
        assertTrue(LOG.toString(StandardCharsets.UTF_8), compiler.buildAll());

        assertEquals(0, compiler.getAnaliser().getNumberOfErrors());
        String icode = resource.getResourceWorkFolder().getFileObject("Main Ladder.icd").asText();
        assertTrue(icode, icode.contains("LD(START)") && icode.contains("ST(MOTOR)"));
    }

    /**
     * A global made as the ladder editor makes it (addVariableAll on the resource's global
     * variables) is written by Save All into the tag table globals/Visual.xtg; on a fresh load the
     * ST globals conversion leaves that file in place (the resource has no Globals.stv to move it
     * into), so the tag table reads it back and a ladder coil on it builds.
     */
    @Test
    public void ladderGlobalSurvivesSaveAndReopenAndBuilds() throws Exception {
        Resource resource = newResource("VAR\n    count : INT;\nEND_VAR\n");
        GlobalVariables globals = resource.getLookup().lookup(GlobalVariables.class);
        VARIABLE x = new VARIABLE();
        x.setTag("X");
        x.setGroup(EnumGroup.GLOBAL.name());
        x.setDatatype("BOOL");
        x.setInitialvalue("0");
        x.setSize("0");
        x.setAt("%MB");
        globals.addVariableAll(List.of(x));
        for (DataObject modified : DataObject.getRegistry().getModified()) {
            modified.getLookup().lookup(SaveCookie.class).save();
        }

        File copy = tmp.newFolder("Reopened");
        FileUtils.copyDirectory(FileUtil.toFile(resource.getResourceFolder().getParent()), copy);
        Files.writeString(new File(copy, "PLC1/ladderdiagram/Main Ladder.xdd").toPath(),
                "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?><LADDER revision=\"5\"><RUNG strName=\"\" strComment=\"\" booleanCommented=\"false\">"
                + "<ELEMENT strElementType=\"FAKEINPUT\" strArguments=\"\" strArgSeparator=\"\"/><ELEMENT strElementType=\"OUTPUT\" strArguments=\"\" strArgSeparator=\"\">"
                + "<ELEMENT strElementType=\"COIL\" strLadderType=\"FB_DIRECTCOIL\" strArguments=\"X \" strArgSeparator=\"\"/></ELEMENT></RUNG></LADDER>");
        FileUtil.refreshFor(copy);
        FileObject copyDir = FileUtil.toFileObject(FileUtil.normalizeFile(copy));
        assertNotNull(ProjectManager.getDefault().findProject(copyDir));
        Resource reopened = Resource.getDefault(copyDir.getFileObject("PLC1"));
        reopened.getLookup();
        // The ST globals conversion runs on its own request processor once the lookup is built.
        Thread.sleep(1500);
        assertTrue("the tag table reads X back", reopened.getLookup().lookup(GlobalVariables.class).getVARIABLE().stream().anyMatch(v -> "X".equals(v.getTag())));

        AbstractCompiler compiler = (AbstractCompiler) reopened.getLookup().lookup(CompileResourceProvider.class);
        LOG.reset();
        assertTrue(LOG.toString(StandardCharsets.UTF_8), compiler.buildAll());
        assertEquals(0, compiler.getAnaliser().getNumberOfErrors());
        assertTrue(reopened.getResourceWorkFolder().getFileObject("Main Ladder.icd").asText().contains("ST(X)"));
    }

    /**
     * The ST globals conversion moves an IO variable of a legacy view into the IOs file and keeps
     * the IO variables that file already declares.
     */
    @Test
    public void globalsConversionKeepsTheIoVariablesOfTheIosFile() throws Exception {
        Resource resource = newResource("VAR\n    count : INT;\nEND_VAR\n");
        File globals = new File(FileUtil.toFile(resource.getResourceFolder()), "globals");
        Files.writeString(new File(globals, "Globals.stv").toPath(), "VAR_GLOBAL\nEND_VAR\n");
        Files.writeString(new File(globals, "IOs.stv").toPath(), "VAR_GLOBAL IO\n    LAMP : BOOL;\nEND_VAR\n");
        Files.writeString(new File(globals, "Old.xtg").toPath(), "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?><LADDER revision=\"5\">"
                + "<VARIABLE tag=\"PUMP\" datatype=\"BOOL\" size=\"0\" address=\"\" bit=\"\" at=\"\" group=\"GLOBAL_IO\" initialvalue=\"0\" value=\"\"/></LADDER>");
        FileUtil.refreshFor(globals);
        resource.getLookup();
        FileObject ios = resource.getResourceFolder().getFileObject("globals/IOs.stv");
        // The ST globals conversion runs on its own request processor once the lookup is built.
        for (int i = 0; i < 150 && !ios.asText().contains("PUMP"); i++) {
            Thread.sleep(200);
        }
        assertTrue(ios.asText(), ios.asText().contains("PUMP") && ios.asText().contains("LAMP"));
    }

    /**
     * A project whose ST globals file already declares mixed-case names when it is opened (as
     * after a restart) builds: the file's own declarations are not taken for names another file
     * defines (the parser upper-cases its names, the globals are kept as spelled). The file is
     * left as it was.
     */
    @Test
    public void reopenedStGlobalsFileBuilds() throws Exception {
        Assume.assumeNotNull(FileUtil.getConfigFile("Device/FunctionBlocks/FB_RTS.ladderitem"));
        String globals = "VAR_GLOBAL\n    rTemp : REAL;\n    nLimit : INT;\nEND_VAR\n";
        Resource resource = newResource("VAR\n    count : INT;\nEND_VAR\ncount := nLimit;\n", globals);
        AbstractCompiler compiler = (AbstractCompiler) resource.getLookup().lookup(CompileResourceProvider.class);

        LOG.reset();
        assertTrue(LOG.toString(StandardCharsets.UTF_8), compiler.buildAll());
        assertEquals(LOG.toString(StandardCharsets.UTF_8), 0, compiler.getAnaliser().getNumberOfErrors());
        assertEquals(globals, resource.getResourceFolder().getFileObject("globals/Text.stv").asText());
    }

    /**
     * Constants typed in a ladder block's field (ADD's second input) become literal globals that
     * carry a size as the resource's other variables do, and the rungs' ADD(3, SETPOINT, SETPOINT)
     * and ADD(250, SETPOINT, SETPOINT) take those literals (typed among the device's types, as the
     * editor types them), so they build; 250 also fits USINT# but is typed INT as the build does.
     */
    @Test
    public void ladderConstantTypedInABlockFieldBuilds() throws Exception {
        Resource resource = newResource("VAR\n    count : INT;\nEND_VAR\n");
        String rung = "<RUNG strName=\"\" strComment=\"\" booleanCommented=\"false\"><ELEMENT strElementType=\"INPUT\" strArguments=\"\" strArgSeparator=\"\">"
                + "<ELEMENT strElementType=\"FUNCTION\" strLadderType=\"FB_ADD\" strArguments=\"%s SETPOINT SETPOINT \" strArgSeparator=\"\"/></ELEMENT>"
                + "<ELEMENT strElementType=\"FAKEOUTPUT\" strArguments=\"\" strArgSeparator=\"\"/></RUNG>";
        Files.writeString(new File(FileUtil.toFile(resource.getResourceFolder()), "ladderdiagram/Main Ladder.xdd").toPath(),
                "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?><LADDER revision=\"5\">" + String.format(rung, "3") + String.format(rung, "250") + "</LADDER>");
        FileUtil.refreshFor(FileUtil.toFile(resource.getResourceFolder()));
        DataObject ladder = DataObject.find(resource.getResourceFolder().getFileObject("ladderdiagram/Main Ladder.xdd"));
        GlobalVariables globals = resource.getLookup().lookup(GlobalVariables.class);
        for (String constant : new String[]{"3", "250"}) {
            LadderBlockField.typeAndAccept(resource, ladder, "FB_ADD", 1, constant, new ELEMENT());
            assertTrue(globals.getVARIABLE().stream().anyMatch(v -> constant.equals(v.getValue()) && "0".equals(v.getSize())));
        }
        AbstractCompiler compiler = (AbstractCompiler) resource.getLookup().lookup(CompileResourceProvider.class);

        LOG.reset();
        assertTrue(LOG.toString(StandardCharsets.UTF_8), compiler.buildAll());
        assertEquals(LOG.toString(StandardCharsets.UTF_8), 0, compiler.getAnaliser().getNumberOfErrors());
        String icode = resource.getResourceWorkFolder().getFileObject("Main Ladder.icd").asText();
        assertTrue(icode, icode.contains("ADD($LITERAL0, SETPOINT, SETPOINT)") && icode.contains("ADD($LITERAL1, SETPOINT, SETPOINT)"));
    }

    /**
     * A normally open contact given TRUE (typed in its field, which makes the BOOL literal global)
     * builds in parallel with bStart (ORLD) and in series after it (ANDLD), as it does as a rung's
     * first contact (LD).
     */
    @Test
    public void ladderContactGivenTrueBuildsInSeriesAndInParallel() throws Exception {
        Resource resource = newResource("VAR\n    count : INT;\nEND_VAR\n");
        String contact = "<ELEMENT strElementType=\"CONTACT\" strLadderType=\"FB_NOCONTACT\" strArguments=\"%s \" strArgSeparator=\"\"/>";
        String variable = "<VARIABLE tag=\"%s\" datatype=\"BOOL\" size=\"0\" address=\"\" bit=\"\" at=\"\" group=\"LOCAL\" initialvalue=\"0\" value=\"\"/>";
        Files.writeString(new File(FileUtil.toFile(resource.getResourceFolder()), "ladderdiagram/Main Ladder.xdd").toPath(),
                "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?><LADDER revision=\"5\">" + String.format(variable, "bStart") + String.format(variable, "bOut")
                + "<RUNG strName=\"\" strComment=\"\" booleanCommented=\"false\"><ELEMENT strElementType=\"INPUT\" strArguments=\"\" strArgSeparator=\"\">"
                + "<ELEMENT strElementType=\"PARALLEL\" strArguments=\"\" strArgSeparator=\"\">" + String.format(contact, "bStart") + String.format(contact, "TRUE") + "</ELEMENT>"
                + String.format(contact, "TRUE") + "</ELEMENT><ELEMENT strElementType=\"OUTPUT\" strArguments=\"\" strArgSeparator=\"\">"
                + "<ELEMENT strElementType=\"COIL\" strLadderType=\"FB_DIRECTCOIL\" strArguments=\"bOut \" strArgSeparator=\"\"/></ELEMENT></RUNG></LADDER>");
        FileUtil.refreshFor(FileUtil.toFile(resource.getResourceFolder()));
        DataObject ladder = DataObject.find(resource.getResourceFolder().getFileObject("ladderdiagram/Main Ladder.xdd"));
        LadderBlockField.typeAndAccept(resource, ladder, "FB_NOCONTACT", 0, "TRUE", new ELEMENT());
        AbstractCompiler compiler = (AbstractCompiler) resource.getLookup().lookup(CompileResourceProvider.class);

        LOG.reset();
        assertTrue(LOG.toString(StandardCharsets.UTF_8), compiler.buildAll());
        assertEquals(LOG.toString(StandardCharsets.UTF_8), 0, compiler.getAnaliser().getNumberOfErrors());
        String icode = resource.getResourceWorkFolder().getFileObject("Main Ladder.icd").asText();
        assertTrue(icode, icode.contains("ORLD(") && icode.contains("ANDLD("));
    }

    /**
     * After an ST build of a := b + 2, the literal global the ST compiler stored carries its value as
     * the editor's literals do, so a constant then typed in a ladder block's field (ADD's first
     * input) is taken: the editor compares each literal's value with the typed text.
     */
    @Test
    public void ladderConstantTypedAfterAnStBuildIsTaken() throws Exception {
        Resource resource = newResource("VAR\n    a, b : INT;\nEND_VAR\na := b + 2;\n");
        AbstractCompiler compiler = (AbstractCompiler) resource.getLookup().lookup(CompileResourceProvider.class);
        LOG.reset();
        assertTrue(LOG.toString(StandardCharsets.UTF_8), compiler.buildAll());
        GlobalVariables globals = resource.getLookup().lookup(GlobalVariables.class);

        DataObject ladder = DataObject.find(resource.getResourceFolder().getFileObject("ladderdiagram/Main Ladder.xdd"));
        LadderBlockField.typeAndAccept(resource, ladder, "FB_ADD", 1, "200", new ELEMENT());
        assertTrue(globals.getVARIABLE().stream().anyMatch(v -> "200".equals(v.getValue())));
    }

    /**
     * A quoted text given to STR_LENGTH's input whose text holds a '#' ('ab#') becomes a STRING
     * literal global sized for its text and terminator, 4.
     */
    @Test
    public void ladderQuotedTextWithHashBecomesAStringLiteral() throws Exception {
        Resource resource = newResource("VAR\n    count : INT;\nEND_VAR\n");
        Files.writeString(new File(FileUtil.toFile(resource.getResourceFolder()), "ladderdiagram/Main Ladder.xdd").toPath(),
                "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?><LADDER revision=\"5\">"
                + "<VARIABLE tag=\"nLen\" datatype=\"INT\" size=\"0\" address=\"\" bit=\"\" at=\"\" group=\"LOCAL\" initialvalue=\"0\" value=\"\"/>"
                + "<RUNG strName=\"\" strComment=\"\" booleanCommented=\"false\"><ELEMENT strElementType=\"INPUT\" strArguments=\"\" strArgSeparator=\"\">"
                + "<ELEMENT strElementType=\"FUNCTION\" strLadderType=\"FB_STR_LENGTH\" strArguments=\"'ab#' nLen \" strArgSeparator=\"\"/></ELEMENT>"
                + "<ELEMENT strElementType=\"FAKEOUTPUT\" strArguments=\"\" strArgSeparator=\"\"/></RUNG></LADDER>");
        FileUtil.refreshFor(FileUtil.toFile(resource.getResourceFolder()));
        AbstractCompiler compiler = (AbstractCompiler) resource.getLookup().lookup(CompileResourceProvider.class);

        LOG.reset();
        compiler.buildAll();

        String log = LOG.toString(StandardCharsets.UTF_8);
        assertTrue(log, resource.getLookup().lookup(GlobalVariables.class).getVARIABLE().stream()
                .anyMatch(v -> "'ab#'".equals(v.getValue()) && "STRING".equals(v.getDatatype()) && "4".equals(v.getSize())));
    }

    @Test
    public void undeclaredVariableFailsTheBuild() throws Exception {
        Resource resource = newResource("VAR\n    count : INT;\nEND_VAR\ncount := missing;\n");
        AbstractCompiler compiler = (AbstractCompiler) resource.getLookup().lookup(CompileResourceProvider.class);

        LOG.reset();
        compiler.buildAll();

        assertTrue(compiler.getAnaliser().getNumberOfErrors() > 0);
        assertTrue(LOG.toString(StandardCharsets.UTF_8), LOG.toString(StandardCharsets.UTF_8).contains("Cannot find variable 'missing'"));
        assertNull(resource.getResourceWorkFolder().getFileObject("source.bin"));
    }

    /** A log event named with an accented letter is written, and the next event's name offset points at its name. */
    @Test
    public void logEventNamesWithAccentsAreWrittenWhereTheirOffsetsPoint() throws Exception {
        LogEventStruct events = new LogEventStruct();
        events.addLogEventList(new LogEventControlStruct(), new LogEventConfigStruct(), "Válvula", List.of());
        LogEventStruct.SingleLogEvent pump = events.addLogEventList(new LogEventControlStruct(), new LogEventConfigStruct(), "Bomba", List.of());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        events.writeObject(out);
        assertEquals("Bomba", new String(out.toByteArray(), pump.getLogEventsConfig().getDwOfsFileName(), 5, StandardCharsets.UTF_8));
    }

    /**
     * The task counts set on an R4 ladder are written into its offset table (each task record's
     * first byte, after the 12-byte header, the 12-byte info and the 8-byte POU offsets).
     */
    @Test
    public void taskCountsOfAnR4LadderAreWritten() throws Exception {
        LadderCodeStructR4 ladder = new LadderCodeStructR4();
        ladder.setName("Main");
        ladder.setDate("2026");
        ladder.setTime("0100");
        ladder.setAuthor("Ana");
        ladder.setUploadPassword("");
        for (Consumer<byte[]> section : List.<Consumer<byte[]>>of(ladder::setPous, ladder::setUfbCallTable,
                ladder::setPouCallTable, ladder::setSysTaskConfig, ladder::setT100usTaskConfig, ladder::setEint1TaskConfig,
                ladder::setEint3TaskConfig, ladder::setTaskPouCalls, ladder::setLogEventsConfig)) {
            section.accept(new byte[4]);
        }
        ladder.setNumSysTask((byte) 2);
        ladder.setNumT100usTask((byte) 1);
        ladder.setNumEint1Task((byte) 3);
        ladder.setNumEint3Task((byte) 4);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ladder.writeObject(out);
        byte[] bytes = out.toByteArray();
        assertEquals(List.of(2, 1, 3, 4), List.of((int) bytes[32], (int) bytes[40], (int) bytes[48], (int) bytes[56]));
    }

    /**
     * The POU offset an R4 ladder gives is where its writeObject puts the POUs (the short after
     * the 12-byte header and the 12-byte info offsets), past its own 60-byte offset table.
     */
    @Test
    public void pousOffsetOfAnR4LadderIsWhereItWritesThePous() throws Exception {
        LadderCodeStructR4 ladder = new LadderCodeStructR4();
        ladder.setName("Main");
        ladder.setDate("2026");
        ladder.setTime("0100");
        ladder.setAuthor("Ana");
        ladder.setUploadPassword("");
        for (Consumer<byte[]> section : List.<Consumer<byte[]>>of(ladder::setPous, ladder::setUfbCallTable,
                ladder::setPouCallTable, ladder::setSysTaskConfig, ladder::setT100usTaskConfig, ladder::setEint1TaskConfig,
                ladder::setEint3TaskConfig, ladder::setTaskPouCalls, ladder::setLogEventsConfig)) {
            section.accept(new byte[4]);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ladder.writeObject(out);
        assertEquals(ByteBuffer.wrap(out.toByteArray()).order(ByteOrder.LITTLE_ENDIAN).getShort(24), ladder.getPousOffset());
    }
}
