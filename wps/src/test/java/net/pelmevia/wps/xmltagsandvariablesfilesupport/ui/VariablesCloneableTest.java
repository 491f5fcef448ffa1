/*
 * Drives the tag-table editor and its dialogs and tables end to end through real project files.
 * Most tests create a configuration with one resource in a temporary folder, find its
 * globals/Visual.xtg data object, and change its GlobalVariables model on the Swing event thread.
 * The checks cover what Save writes (or leaves alone for an unreadable file), the warning shown
 * when deleting under hot download, and the initial validity of the Add dialogs. Further checks
 * cover popup events on right-click and row selection by tag in expanded or sorted tables. One
 * test installs a dialog displayer through MockServices, and the @After method clears it after
 * every test.
 */
package net.pelmevia.wps.xmltagsandvariablesfilesupport.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.TreePath;

import net.pelmevia.wps.PlatformSave;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;
import net.pelmevia.wps.xmlladderapi.enums.EnumField;
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmltagsandvariablesapi.GlobalVariables;
import net.pelmevia.wps.xmltagsandvariablesapi.actions.RemoveVariableAction;
import net.pelmevia.wps.xmltagsandvariablesapi.controller.GlobalVariablesEditController;
import net.pelmevia.wps.xmltagsandvariablesapi.controller.LocalGlobalVariableAddPanelController;
import net.pelmevia.wps.xmltagsandvariablesapi.controller.LocalVariablesEditController;
import net.pelmevia.wps.xmltagsandvariablesapi.view.VariablesSelectPanel;
import net.pelmevia.wps.xmltagsandvariablesapi.view.VariablesTableTab;
import net.pelmevia.wps.xmltagsandvariablesfilesupport.file.TagsDataObject;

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
 * Save (Ctrl+S, File > Save) in the tag table's editor window: a PLC300 resource's
 * Global Variables > Visual, a variable SPEED added as the Add dialog's OK adds it, is written.
 */
public class VariablesCloneableTest {

    /**
     * Each test gets its own empty folder for the configuration, removed when the test ends.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The user cancels every warning; the warnings shown are counted. */
    public static final class CancelWarnings extends DialogDisplayer {
        /**
         * Static because the service lookup, not the test, creates the instance; the test resets
         * it to 0 before use since the value would otherwise carry over from an earlier test.
         */
        static int warnings;

        @Override
        public Object notify(NotifyDescriptor descriptor) {
            warnings++;
            // Returning CANCEL_OPTION stands for the user pressing Cancel on every warning.
            return NotifyDescriptor.CANCEL_OPTION;
        }

        @Override
        public java.awt.Dialog createDialog(DialogDescriptor descriptor) {
            // Throwing makes any path that opens a custom dialog fail instead of blocking the
            // test.
            throw new UnsupportedOperationException();
        }
    }

    @After
    public void reset() {
        // setServices with no classes clears the registered services, so the displayer installed
        // by one test does not affect later ones.
        MockServices.setServices();
    }

    @Test
    public void saveInTheEditorWindowWritesTheTagTable() throws Exception {
        // Creates the configuration "Plant" in the temporary folder; the next line adds resource
        // PLC1 from a template, and the lookup of globals/Visual.xtg below relies on that template
        // providing the file.
        FileObject configuration = ConfigurationUtil.createConfiguration(tmp.getRoot().getPath(), "Plant");
        ConfigurationUtil.createResourceFromTemplate(configuration, "PLC1", "PLC300", "4.30", "", "", "");
        FileObject file = configuration.getFileObject("PLC1/globals/Visual.xtg");
        // The cast holds only if DataObject.find returns a TagsDataObject for the .xtg file.
        TagsDataObject dataObject = (TagsDataObject) DataObject.find(file);

        // One-element array so the lambda can report the save result back to the test thread.
        boolean[] enabled = new boolean[1];
        SwingUtilities.invokeAndWait(() -> {
            // The editor is created before the variable is added and is the window the save below
            // runs in.
            VariablesCloneable editor = new VariablesCloneable(dataObject);
            VARIABLE speed = new VARIABLE();
            speed.setTag("SPEED");
            speed.setGroup(EnumGroup.GLOBAL.name());
            speed.setDatatype("INT");
            speed.setSize("0");
            speed.setAt("%MW");
            speed.setInitialvalue("0");
            // SPEED is added through the GlobalVariables in the data object's lookup, the model
            // the editor is built on.
            dataObject.getLookup().lookup(GlobalVariables.class).addVariableAll(List.of(speed));
            // The returned boolean is asserted outside the event thread, after invokeAndWait
            // returns.
            enabled[0] = PlatformSave.saveInTheActiveWindow(editor);
        });
        assertTrue(enabled[0]);

        // The file content doubles as the failure message, so a failed check shows what was
        // written.
        assertTrue(file.asText(), file.asText().contains("tag=\"SPEED\""));
        // The data object must report no unsaved changes once the save has run.
        assertFalse(dataObject.isModified());
    }

    /** A tag table whose file is malformed opens empty, and Save does not overwrite the file. */
    @Test
    public void saveKeepsATagTableFileThatCouldNotBeRead() throws Exception {
        FileObject configuration = ConfigurationUtil.createConfiguration(tmp.getRoot().getPath(), "Plant");
        ConfigurationUtil.createResourceFromTemplate(configuration, "PLC1", "PLC300", "4.30", "", "", "");
        FileObject file = configuration.getFileObject("PLC1/globals/Visual.xtg");
        // The text stops inside an unclosed element and cannot be parsed as XML; it is written
        // before DataObject.find so the data object is loaded from the broken content.
        String malformed = "<LADDER revision=\"5\"><VARIABLE tag=\"LEVEL\" datatype=\"INT\"";
        try (OutputStream out = file.getOutputStream()) {
            out.write(malformed.getBytes(StandardCharsets.UTF_8));
        }
        TagsDataObject dataObject = (TagsDataObject) DataObject.find(file);

        SwingUtilities.invokeAndWait(() -> {
            VariablesCloneable editor = new VariablesCloneable(dataObject);
            VARIABLE speed = new VARIABLE();
            speed.setTag("SPEED");
            speed.setGroup(EnumGroup.GLOBAL.name());
            speed.setDatatype("INT");
            speed.setSize("0");
            speed.setAt("%MW");
            speed.setInitialvalue("0");
            dataObject.getLookup().lookup(GlobalVariables.class).addVariableAll(List.of(speed));
            PlatformSave.saveInTheActiveWindow(editor);
        });

        // Exact equality shows the file keeps its malformed bytes although a variable was added
        // and Save was invoked.
        assertEquals(malformed, file.asText());
    }

    /**
     * With hot download on, Delete on a global with an address and one without warns once, and
     * cancelling the warning keeps both.
     */
    @Test
    public void deleteWarnsForAnyUnaddressedVariableInTheSelection() throws Exception {
        // Installs the counting displayer; the counter is zeroed because the static field outlives
        // earlier tests.
        MockServices.setServices(CancelWarnings.class);
        CancelWarnings.warnings = 0;
        FileObject configuration = ConfigurationUtil.createConfiguration(tmp.getRoot().getPath(), "Plant");
        ConfigurationUtil.createResourceFromTemplate(configuration, "PLC1", "PLC300", "4.30", "", "", "");
        ResourceProperties properties = Resource.getDefault(configuration.getFileObject("PLC1")).getLookup().lookup(ResourceProperties.class);
        // Hot download is turned on both as a resource property and through setHotDownloadEnabled;
        // the last assertion checks that cancelling left it on.
        properties.setProperty("resource.HotDownloadFeatureEnabled", "true");
        properties.setHotDownloadEnabled(true);
        TagsDataObject dataObject = (TagsDataObject) DataObject.find(configuration.getFileObject("PLC1/globals/Visual.xtg"));
        GlobalVariables globals = dataObject.getLookup().lookup(GlobalVariables.class);
        VARIABLE addressed = new VARIABLE();
        addressed.setTag("LEVEL");
        addressed.setGroup(EnumGroup.GLOBAL.name());
        addressed.setDatatype("INT");
        addressed.setSize("0");
        addressed.setAt("%MW");
        // LEVEL gets address "100" while SPEED below gets an empty one, so the selection mixes an
        // addressed and an unaddressed variable.
        addressed.setAddress("100");
        addressed.setInitialvalue("0");
        VARIABLE unaddressed = new VARIABLE();
        unaddressed.setTag("SPEED");
        unaddressed.setGroup(EnumGroup.GLOBAL.name());
        unaddressed.setDatatype("INT");
        unaddressed.setSize("0");
        unaddressed.setAt("%MW");
        unaddressed.setAddress("");
        unaddressed.setInitialvalue("0");
        globals.addVariableAll(List.of(addressed, unaddressed));

        SwingUtilities.invokeAndWait(() -> {
            VariablesCloneable editor = new VariablesCloneable(dataObject);
            // Picks the GLOBAL tab; orElseThrow fails the test if the panel has no such tab.
            VariablesTableTab tab = globals.getVariablesTabPanel().setSelectedGroup(EnumGroup.GLOBAL).orElseThrow();
            // Rows 0 and 1 select both variables added above.
            tab.getComponent().setRowSelectionInterval(0, 1);
            // The delete action is fetched from the editor's action map and run with a null event.
            editor.getActionMap().get(RemoveVariableAction.DELETE_ACTION_NAME).actionPerformed(null);
        });

        // Exactly one warning for the two-row selection, and the Cancel answer leaves both
        // variables in the GLOBAL list.
        assertEquals(1, CancelWarnings.warnings);
        assertEquals(2, globals.getVariablesList(EnumGroup.GLOBAL).size());
        assertTrue(properties.isHotDownloadEnabled());
    }

    /** The Add dialog's OK is off until a name is typed: the default name is empty. */
    @Test
    public void addDialogStartsInvalidWithNoName() throws Exception {
        FileObject configuration = ConfigurationUtil.createConfiguration(tmp.getRoot().getPath(), "Plant");
        ConfigurationUtil.createResourceFromTemplate(configuration, "PLC1", "PLC300", "4.30", "", "", "");
        TagsDataObject dataObject = (TagsDataObject) DataObject.find(configuration.getFileObject("PLC1/globals/Visual.xtg"));
        GlobalVariables globals = dataObject.getLookup().lookup(GlobalVariables.class);

        // valid[0] holds the global Add dialog's state and valid[1] the local one's.
        boolean[] valid = new boolean[2];
        SwingUtilities.invokeAndWait(() -> {
            // isValid is read right after build, before any field is filled in, so it reflects the
            // dialog's defaults.
            valid[0] = new GlobalVariablesEditController.Builder(LocalGlobalVariableAddPanelController.ACTION.ADD, globals, false)
                    .enumGroups(globals.getEditableEnumGroups()).group(EnumGroup.GLOBAL).build().isValid();
            valid[1] = new LocalVariablesEditController.Builder(LocalGlobalVariableAddPanelController.ACTION.ADD, globals)
                    .group(EnumGroup.LOCAL).build().isValid();
        });
        assertFalse("global Add dialog", valid[0]);
        assertFalse("local Add dialog", valid[1]);
    }

    /** A right-click press (the popup trigger on Linux) and a right-click below the rows open the popup. */
    @Test
    public void rightClickOpensTheVariablePopup() throws Exception {
        VARIABLE speed = new VARIABLE();
        speed.setTag("SPEED");
        speed.setGroup(EnumGroup.GLOBAL.name());
        speed.setDatatype("INT");
        int[] popups = new int[1];
        SwingUtilities.invokeAndWait(() -> {
            // The tab is built directly from one variable with a single DATATYPE column, with no
            // data object or editor behind it.
            VariablesTableTab tab = new VariablesTableTab(List.of(speed), null, List.of(EnumField.DATATYPE), EnumGroup.GLOBAL, null);
            tab.addPropertyChangeListener(VariablesTableTab.PROP_SHOW_POPUP, evt -> popups[0]++);
            // A press with button 3 and popupTrigger set at (5, 5), which lies on the only row,
            // counts as the first popup.
            tab.mousePressed(new MouseEvent(tab.getComponent(), MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK,
                    5, 5, 1, true, MouseEvent.BUTTON3));
            // The release at y 200 lies below the single row and also has popupTrigger set, giving
            // the second popup event, so the expected count is 2.
            tab.mouseReleased(new MouseEvent(tab.getComponent(0), MouseEvent.MOUSE_RELEASED, 0, 0,
                    5, 200, 1, true, MouseEvent.BUTTON3));
        });
        assertEquals(2, popups[0]);
    }

    /** Selecting a variable by its tag selects its row when an array above it is expanded. */
    @Test
    public void selectingAVariableBelowAnExpandedArraySelectsThatVariable() throws Exception {
        VARIABLE flags = new VARIABLE();
        flags.setTag("FLAGS");
        flags.setGroup(EnumGroup.GLOBAL.name());
        flags.setDatatype("BOOL");
        flags.setAddress("");
        // Size "3" makes FLAGS an array whose element rows can be expanded above SPEED.
        flags.setSize("3");
        flags.setInitialvalue("0");
        flags.getVariableText().setText("");
        VARIABLE speed = new VARIABLE();
        speed.setTag("SPEED");
        speed.setGroup(EnumGroup.GLOBAL.name());
        speed.setDatatype("INT");
        List<VARIABLE> variables = List.of(flags, speed);
        VariablesTableTab[] tab = new VariablesTableTab[1];
        Object[] selected = new Object[1];
        SwingUtilities.invokeAndWait(() -> {
            tab[0] = new VariablesTableTab(variables, null, List.of(EnumField.DATATYPE), EnumGroup.GLOBAL, null);
            // The path runs from the variable list as root to FLAGS; expanding it inserts element
            // rows, so SPEED is no longer at row 1.
            tab[0].getComponent().expandPath(new TreePath(new Object[]{variables, flags}));
            tab[0].setVariableSelected("SPEED");
        });
        // Read in a second event-thread task so any work queued during the first one has already
        // run.
        SwingUtilities.invokeAndWait(() -> selected[0] = tab[0].getSelectedNode());
        assertSame(speed, selected[0]);
    }

    /** A variable just added in the select dialog is the one selected, also when the table is sorted. */
    @Test
    public void selectingAVariableByNameInASortedTableSelectsThatVariable() throws Exception {
        String[] selected = new String[1];
        SwingUtilities.invokeAndWait(() -> {
            VariablesSelectPanel panel = new VariablesSelectPanel();
            // The cast assumes the panel's table uses a DefaultTableModel; the first column of
            // each added row holds the tag.
            DefaultTableModel model = (DefaultTableModel) panel.getTblVariables().getModel();
            model.addRow(new Object[]{"AAA", "INT", "GLOBAL", "GLOBAL"});
            model.addRow(new Object[]{"SETPOINT", "INT", "GLOBAL", "GLOBAL"});
            model.addRow(new Object[]{"ZZZ", "INT", "GLOBAL", "GLOBAL"});
            // Sorting column 0 descending shows ZZZ, SETPOINT, AAA, so AAA is model row 0 but view
            // row 2 and a selection that skips the model-to-view conversion would pick ZZZ.
            panel.getTblVariables().getRowSorter().setSortKeys(List.of(new RowSorter.SortKey(0, SortOrder.DESCENDING)));
            panel.selectVariableOnTable("AAA");
            selected[0] = String.join(",", panel.getSelectedVariables());
        });
        assertEquals("AAA", selected[0]);
    }
}
