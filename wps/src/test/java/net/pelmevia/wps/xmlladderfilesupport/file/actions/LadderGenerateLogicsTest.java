package net.pelmevia.wps.xmlladderfilesupport.file.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JRadioButton;
import javax.swing.JTextField;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;
import net.pelmevia.wps.wpsresourceutilities.ResourceGlobalContextProvider;
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;
import net.pelmevia.wps.xmltagsandvariablesapi.GlobalVariables;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.netbeans.junit.MockServices;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.util.ContextGlobalProvider;
import org.openide.util.Lookup;
import org.openide.util.lookup.InstanceContent;

/**
 * Generate Ladder Logic with the files the Generate Ladder Model step writes (model.xdd, a
 * variables model CSV and a data CSV), one ladder per data row: each new ladder holds the model's
 * rung with the row's names, its local variable declared, and the global variable goes to the
 * resource's globals.
 */
public class LadderGenerateLogicsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Static because MockServices creates Dialogs from the class itself, so this is the only way
     * the paths reach it. The order is model, variables CSV, data CSV, then output name. This
     * matches the panel's text fields in depth-first component order.
     */
    static List<String> paths;

    /** The user picks the four files, one ladder file per data line, and presses OK. */
    public static final class Dialogs extends DialogDisplayer {
        /**
         * Fields are filled by position. A panel with fewer text fields than paths fails here with
         * IndexOutOfBoundsException.
         */
        @Override
        public Object notify(NotifyDescriptor descriptor) {
            LadderGenerateLogicsPanel panel = (LadderGenerateLogicsPanel) descriptor.getMessage();
            List<JTextField> fields = new ArrayList<>();
            collect(panel, fields);
            for (int i = 0; i < paths.size(); i++) {
                fields.get(i).setText(paths.get(i));
            }
            // Only the panel's direct children are searched for radio buttons. Index 1 is the
            // one-ladder-per-data-line choice.
            collectRadio(panel).get(1).setSelected(true);
            return NotifyDescriptor.OK_OPTION;
        }

        /**
         * The action must ask through notify. Any createDialog call fails the test.
         */
        @Override
        public Dialog createDialog(DialogDescriptor descriptor) {
            throw new UnsupportedOperationException();
        }
    }

    private DataObject selected;

    /**
     * Clears the mock services and removes the ladder from the global context, so neither Dialogs
     * nor a stale selection reaches the next test. selected stays null if the test failed before
     * DataObject.find.
     */
    @After
    public void reset() {
        MockServices.setServices();
        if (selected != null) {
            context().remove(selected);
        }
    }

    /**
     * Fails with ClassCastException if the default ContextGlobalProvider is not a
     * ResourceGlobalContextProvider.
     */
    private static InstanceContent context() {
        return ((ResourceGlobalContextProvider) Lookup.getDefault().lookup(ContextGlobalProvider.class))
                .getResourceInstanceContent();
    }

    @Test
    public void oneLadderPerDataRowWithItsVariables() throws Exception {
        MockServices.setServices(Dialogs.class);
        FileObject configuration = ConfigurationUtil.createConfiguration(tmp.getRoot().getPath(), "Plant");
        ConfigurationUtil.createResourceFromTemplate(configuration, "PLC1", "PLC300", "1.00", "", "", "");
        Resource resource = Resource.getDefault(configuration.getFileObject("PLC1"));
        FileObject ladder = resource.getResourceFolder().getFileObject("ladderdiagram/Main Ladder.xdd");
        selected = DataObject.find(ladder);
        // The action finds its resource through the Main Ladder selected in the global context.
        context().add(selected);

        File model = write("model.xdd", "<LADDER revision=\"5\"><RUNG strName=\"\" strComment=\"\" booleanCommented=\"false\">"
                + "<ELEMENT strElementType=\"INPUT\" strArguments=\"\" strArgSeparator=\"\">"
                + "<ELEMENT strElementType=\"CONTACT\" strLadderType=\"FB_NOCONTACT\" strArguments=\"START \" strArgSeparator=\"\"/></ELEMENT>"
                + "<ELEMENT strElementType=\"OUTPUT\" strArguments=\"\" strArgSeparator=\"\">"
                + "<ELEMENT strElementType=\"COIL\" strLadderType=\"FB_DIRECTCOIL\" strArguments=\"MOTOR \" strArgSeparator=\"\"/></ELEMENT>"
                + "</RUNG></LADDER>");
        // MOTOR is GLOBAL and START is LOCAL. Each row's MOTOR_n therefore goes to the resource,
        // while START_n is declared in its own ladder (tag="START_2").
        File variables = write("variables_model.csv", "\"tag\";\"datatype\";\"group\";\"initialvalue\";\"size\"\n"
                + "\"START\";\"BOOL\";\"LOCAL\";\"0\";\"0\"\n\"MOTOR\";\"BOOL\";\"GLOBAL\";\"0\";\"0\"\n");
        // The first line repeats the model's names and is not a row. Three lines make two ladders,
        // numbered from 1.
        File data = write("data_list.csv", "\"START\";\"MOTOR\"\n\"START_1\";\"MOTOR_1\"\n\"START_2\";\"MOTOR_2\"\n");
        File out = new File(FileUtil.toFile(ladder.getParent()), "Motors");
        paths = List.of(model.getPath(), variables.getPath(), data.getPath(), out.getPath());

        new LadderGenerateLogicsAction().actionPerformed(null);

        String second = Files.readString(new File(out.getParentFile(), "Motors_2.xdd").toPath());
        // The trailing space of the model's argument stays after the name is replaced.
        assertTrue(second, second.contains("strArguments=\"START_2 \""));
        assertTrue(second, second.contains("strArguments=\"MOTOR_2 \""));
        assertTrue(second, second.contains("tag=\"START_2\""));
        assertTrue(new File(out.getParentFile(), "Motors_1.xdd").isFile());
        List<String> globals = new ArrayList<>();
        resource.getLookup().lookup(GlobalVariables.class).getVariablesList(EnumGroup.GLOBAL)
                .forEach(v -> globals.add(v.getTag()));
        // Exact list: the header's MOTOR is not added, and the globals come in row order.
        assertEquals(List.of("MOTOR_1", "MOTOR_2"), globals);
    }

    @Test
    public void blankLastLineOfDataIsNoRow() throws Exception {
        MockServices.setServices(Dialogs.class);
        FileObject configuration = ConfigurationUtil.createConfiguration(tmp.getRoot().getPath(), "Plant");
        ConfigurationUtil.createResourceFromTemplate(configuration, "PLC1", "PLC300", "1.00", "", "", "");
        Resource resource = Resource.getDefault(configuration.getFileObject("PLC1"));
        FileObject ladder = resource.getResourceFolder().getFileObject("ladderdiagram/Main Ladder.xdd");
        selected = DataObject.find(ladder);
        context().add(selected);

        File model = write("model.xdd", "<LADDER revision=\"5\"><RUNG strName=\"\" strComment=\"\" booleanCommented=\"false\">"
                + "<ELEMENT strElementType=\"INPUT\" strArguments=\"\" strArgSeparator=\"\">"
                + "<ELEMENT strElementType=\"CONTACT\" strLadderType=\"FB_NOCONTACT\" strArguments=\"START \" strArgSeparator=\"\"/></ELEMENT>"
                + "</RUNG></LADDER>");
        File variables = write("variables_model.csv", "\"tag\";\"datatype\";\"group\";\"initialvalue\";\"size\"\n"
                + "\"START\";\"BOOL\";\"LOCAL\";\"0\";\"0\"\n\"STOP\";\"BOOL\";\"LOCAL\";\"0\";\"0\"\n");
        // The data ends in an empty line after the last row, and that line must not make Starts_2.
        File data = write("data_list.csv", "\"START\";\"STOP\"\n\"START_1\";\"STOP_1\"\n\n");
        File out = new File(FileUtil.toFile(ladder.getParent()), "Starts");
        paths = List.of(model.getPath(), variables.getPath(), data.getPath(), out.getPath());

        new LadderGenerateLogicsAction().actionPerformed(null);

        String first = Files.readString(new File(out.getParentFile(), "Starts_1.xdd").toPath());
        assertTrue(first, first.contains("tag=\"START_1\""));
        assertFalse(new File(out.getParentFile(), "Starts_2.xdd").exists());
    }

    /**
     * UTF-8 is set explicitly. Writing the same name twice overwrites the file within the test's
     * own folder.
     */
    private File write(String name, String text) throws Exception {
        File file = new File(tmp.getRoot(), name);
        Files.writeString(file.toPath(), text, StandardCharsets.UTF_8);
        return file;
    }

    private static void collect(Container container, List<JTextField> fields) {
        for (Component c : container.getComponents()) {
            if (c instanceof JTextField) {
                fields.add((JTextField) c);
            } else if (c instanceof Container) {
                collect((Container) c, fields);
            }
        }
    }

    private static List<JRadioButton> collectRadio(Container container) {
        List<JRadioButton> buttons = new ArrayList<>();
        for (Component c : container.getComponents()) {
            if (c instanceof JRadioButton) {
                buttons.add((JRadioButton) c);
            }
        }
        return buttons;
    }
}
