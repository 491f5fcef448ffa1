/*
 * Exercises the tag table's CSV export and import on globals and on a ladder's locals. Export and
 * import run through private routines reached by reflection, so no file chooser or dialog opens.
 * MockServices registers a DialogDisplayer whose notify gives a fixed answer: No in Dialogs, Yes
 * in OverwriteDialogs. The After method clears those services again. The import reads the file and
 * separators set on the action's private CSVFileChooserPanel. Each test builds its own
 * configuration in the TemporaryFolder, and the exported files are read back as ISO-8859-1.
 */
package net.pelmevia.wps.xmltagsandvariablesapi.actions;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.List;

import net.pelmevia.wps.opencsv.ui.CSVFileChooserPanel;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmltagsandvariablesapi.GlobalVariables;
import net.pelmevia.wps.xmltagsandvariablesapi.LocalVariables;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.netbeans.junit.MockServices;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObject;

/**
 * The tag table's CSV export, read back by its CSV import, gives the global again; a row with an
 * empty name is refused; a retained global exports its Modbus address; a ladder's local list
 * exports as many columns in each row as in its header.
 */
public class CsvRoundTripTest {

    /**
     * Each test creates its own "Plant" configuration here, so resources and variables from one
     * test never reach the next.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The user declines to open the exported file and acknowledges the import messages. */
    public static final class Dialogs extends DialogDisplayer {
        @Override
        public Object notify(NotifyDescriptor descriptor) {
            // Every question gets No, whatever the descriptor asks.
            return NotifyDescriptor.NO_OPTION;
        }

        @Override
        public java.awt.Dialog createDialog(DialogDescriptor descriptor) {
            // Any code path that builds a full dialog fails the test instead of blocking it.
            throw new UnsupportedOperationException();
        }
    }

    /** The user agrees to overwrite the existing variables and acknowledges the import messages. */
    public static final class OverwriteDialogs extends DialogDisplayer {
        @Override
        public Object notify(NotifyDescriptor descriptor) {
            // Every question gets Yes, including whether to overwrite existing variables.
            return NotifyDescriptor.YES_OPTION;
        }

        @Override
        public java.awt.Dialog createDialog(DialogDescriptor descriptor) {
            throw new UnsupportedOperationException();
        }
    }

    @After
    public void reset() {
        // With no arguments this clears the registered services, so one test's dialog answers do
        // not carry into the next.
        MockServices.setServices();
    }

    /** Runs the tag table's CSV export of one group, semicolon-separated and double-quoted. */
    private static void exportCsv(net.pelmevia.wps.xmltagsandvariablesapi.controller.VariablesController variables, EnumGroup group, File csv) throws Exception {
        // The parameter types must match the private method's declaration exactly, or
        // getDeclaredMethod throws NoSuchMethodException.
        Method export = ExportVariableAction.class.getDeclaredMethod("exportVariableRoutine",
                net.pelmevia.wps.xmltagsandvariablesapi.controller.VariablesController.class, EnumGroup.class, File.class, char.class, char.class);
        export.setAccessible(true);
        // The action is built on the same controller that is passed as the first argument.
        export.invoke(new ExportVariableAction(variables), variables, group, csv, ';', '"');
    }

    @Test
    public void exportedGlobalImportsBackAndEmptyNameIsRefused() throws Exception {
        // The export's question whether to open the file is answered No.
        MockServices.setServices(Dialogs.class);
        FileObject configuration = ConfigurationUtil.createConfiguration(tmp.getRoot().getPath(), "Plant");
        ConfigurationUtil.createResourceFromTemplate(configuration, "PLC1", "PLC300", "4.30", "", "", "");
        GlobalVariables globals = Resource.getDefault(configuration.getFileObject("PLC1")).getLookup().lookup(GlobalVariables.class);
        VARIABLE motor = new VARIABLE();
        motor.setTag("MOTOR");
        motor.setGroup(EnumGroup.GLOBAL.name());
        motor.setDatatype("INT");
        motor.setSize("0");
        motor.setAt("%MW");
        // Address and bit are set to empty strings, so only the %MW area goes into the At column.
        motor.setAddress("");
        motor.setBit("");
        motor.setInitialvalue("5");
        motor.getVariableText().setText("run motor");
        globals.addVariableAll(List.of(motor));

        File csv = tmp.newFile("vars.csv");
        exportCsv(globals, EnumGroup.GLOBAL, csv);
        // Appends a ten-field row whose first field, the name, is empty; the import must refuse
        // it.
        Files.writeString(csv.toPath(), "\"\";\"0\";\"INT\";\"%MW\";\"\";\"\";\"1\";\"\";\"no name\";\"\"\n", StandardCharsets.ISO_8859_1, StandardOpenOption.APPEND);
        // MOTOR is removed so the import adds it back rather than meeting an existing variable of
        // that name.
        globals.removeToOverwriteVariable(List.of(globals.getSearch().byName("MOTOR")));

        ImportVariableAction importAction = new ImportVariableAction(globals);
        // The private chooser panel is set directly, so the import reads this file with these
        // separators and no dialog opens.
        Field chooser = ImportVariableAction.class.getDeclaredField("csvFileChooser");
        chooser.setAccessible(true);
        CSVFileChooserPanel panel = (CSVFileChooserPanel) chooser.get(importAction);
        panel.getFileChooser().setSelectedFile(csv);
        // Semicolon and double quote match the separator and quote the export used.
        panel.getBtnSemiColon1().setSelected(true);
        panel.getBtnDoubleQuote1().setSelected(true);
        Method read = ImportVariableAction.class.getDeclaredMethod("importVariableRoutine",
                net.pelmevia.wps.xmltagsandvariablesapi.controller.VariablesController.class, EnumGroup.class);
        read.setAccessible(true);
        read.invoke(importAction, globals, EnumGroup.GLOBAL);

        List<VARIABLE> back = globals.getVariablesList(EnumGroup.GLOBAL);
        // A count of 1 shows both that the exported row came back and that the nameless row was
        // dropped.
        assertEquals("only MOTOR comes back; the row without a name is refused", 1, back.size());
        assertEquals("MOTOR", back.get(0).getTag());
        assertEquals("5", back.get(0).getInitialvalue());
        assertEquals("%MW", back.get(0).getAt());
        // The comment column survives the round trip too.
        assertEquals("run motor", back.get(0).getVariableText().getText());
    }

    /** Overwriting with a row that is refused (no initial value) keeps the existing variable. */
    @Test
    public void overwriteKeepsTheVariableWhoseRowIsRefused() throws Exception {
        // The importer is told Yes when it asks whether to overwrite MOTOR.
        MockServices.setServices(OverwriteDialogs.class);
        FileObject configuration = ConfigurationUtil.createConfiguration(tmp.getRoot().getPath(), "Plant");
        ConfigurationUtil.createResourceFromTemplate(configuration, "PLC1", "PLC300", "4.30", "", "", "");
        GlobalVariables globals = Resource.getDefault(configuration.getFileObject("PLC1")).getLookup().lookup(GlobalVariables.class);
        VARIABLE motor = new VARIABLE();
        motor.setTag("MOTOR");
        motor.setGroup(EnumGroup.GLOBAL.name());
        motor.setDatatype("INT");
        motor.setSize("0");
        motor.setInitialvalue("5");
        globals.addVariableAll(List.of(motor));

        File csv = tmp.newFile("overwrite.csv");
        // A header and one MOTOR row whose initial-value field is empty, which the import refuses.
        Files.writeString(csv.toPath(), "\"Tag\";\"Size\";\"Data Type\";\"Initial Value\"\n\"MOTOR\";\"0\";\"INT\";\"\"\n", StandardCharsets.ISO_8859_1);
        ImportVariableAction importAction = new ImportVariableAction(globals);
        Field chooser = ImportVariableAction.class.getDeclaredField("csvFileChooser");
        chooser.setAccessible(true);
        CSVFileChooserPanel panel = (CSVFileChooserPanel) chooser.get(importAction);
        panel.getFileChooser().setSelectedFile(csv);
        panel.getBtnSemiColon1().setSelected(true);
        panel.getBtnDoubleQuote1().setSelected(true);
        Method read = ImportVariableAction.class.getDeclaredMethod("importVariableRoutine",
                net.pelmevia.wps.xmltagsandvariablesapi.controller.VariablesController.class, EnumGroup.class);
        read.setAccessible(true);
        read.invoke(importAction, globals, EnumGroup.GLOBAL);

        List<VARIABLE> back = globals.getVariablesList(EnumGroup.GLOBAL);
        assertEquals(1, back.size());
        // MOTOR keeps its 5: the refused row did not replace it, nor was it removed.
        assertEquals("5", back.get(0).getInitialvalue());
    }

    @Test
    public void retainedVariableExportsItsModbusAddress() throws Exception {
        MockServices.setServices(Dialogs.class);
        FileObject configuration = ConfigurationUtil.createConfiguration(tmp.getRoot().getPath(), "Plant");
        // A PLC200 resource here.
        ConfigurationUtil.createResourceFromTemplate(configuration, "PLC1", "PLC200", "1.00", "", "", "");
        GlobalVariables globals = Resource.getDefault(configuration.getFileObject("PLC1")).getLookup().lookup(GlobalVariables.class);
        VARIABLE level = new VARIABLE();
        level.setTag("LEVEL");
        // GLOBAL_RETAIN is the group exported below, so the address column follows the retained
        // rule.
        level.setGroup(EnumGroup.GLOBAL_RETAIN.name());
        level.setDatatype("INT");
        level.setSize("0");
        level.setAt("%MW");
        level.setAddress("600");
        level.setBit("");
        level.setValue("");
        globals.addVariableAll(List.of(level));

        File csv = tmp.newFile("retain.csv");
        exportCsv(globals, EnumGroup.GLOBAL_RETAIN, csv);
        List<String> lines = Files.readAllLines(csv.toPath(), StandardCharsets.ISO_8859_1);
        // The last field of the data row is the Modbus address: 600 / 2 = 300, and 4096 + 300 =
        // 4396.
        assertEquals("%MW600, in the upper half of the retained window, is register 600 / 2 after 4096", "\"4396\"",
                lines.get(1).substring(lines.get(1).lastIndexOf(';') + 1));
    }

    @Test
    public void localVariableRowsHaveTheColumnsOfTheLocalHeader() throws Exception {
        MockServices.setServices(Dialogs.class);
        FileObject configuration = ConfigurationUtil.createConfiguration(tmp.getRoot().getPath(), "Plant");
        ConfigurationUtil.createResourceFromTemplate(configuration, "PLC1", "PLC300", "4.30", "", "", "");
        // The PLC300 template provides this ladder; its locals are taken from its node's lookup.
        DataObject ladder = DataObject.find(configuration.getFileObject("PLC1/ladderdiagram/Main Ladder.xdd"));
        LocalVariables locals = ladder.getNodeDelegate().getLookup().lookup(LocalVariables.class);
        VARIABLE count = new VARIABLE();
        count.setTag("COUNT");
        count.setGroup(EnumGroup.LOCAL.name());
        count.setDatatype("INT");
        count.setSize("0");
        count.setAt("");
        count.setAddress("");
        count.setBit("");
        count.setInitialvalue("0");
        count.getVariableText().setText("parts");
        // Address, bit and At are empty strings, so their columns export as empty fields.
        locals.addVariableAll(List.of(count));

        File csv = tmp.newFile("local.csv");
        exportCsv(locals, EnumGroup.LOCAL, csv);
        List<String> lines = Files.readAllLines(csv.toPath(), StandardCharsets.ISO_8859_1);
        // The local header has six columns.
        assertEquals("\"Tag\";\"Size\";\"Data Type\";\"Initial Value\";\"Instance\";\"Comment\"", lines.get(0));
        // The data row has six fields, one per header column, with an empty Instance field.
        assertEquals("\"COUNT\";\"0\";\"INT\";\"0\";\"\";\"parts\"", lines.get(1));
    }
}
