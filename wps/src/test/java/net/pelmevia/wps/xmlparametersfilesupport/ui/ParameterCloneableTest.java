package net.pelmevia.wps.xmlparametersfilesupport.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Collections;
import java.util.List;

import javax.swing.Action;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import net.pelmevia.wps.PlatformSave;
import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;
import net.pelmevia.wps.xmlparametersfilesupport.file.ParameterDataObject;
import net.pelmevia.wps.xmlparametersfilesupport.ui.user.GroupNodeModel;
import net.pelmevia.wps.xmlparametersfilesupport.ui.user.GroupNodeModel.RowModel;
import net.pelmevia.wps.xmlparametersfilesupport.ui.user.GroupNodeModel.RowModel.ParameterBitOptions;
import net.pelmevia.wps.xmlparametersfilesupport.ui.user.ParameterRegistry;
import net.pelmevia.wps.xmlparametersfilesupport.ui.user.ParameterTableModel;
import net.pelmevia.wps.xmlparametersfilesupport.ui.user.ParameterTablePanel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.netbeans.swing.etable.ETable;
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObject;

/**
 * Save (Ctrl+S, File > Save) in a parameter file's editor window: a CFW500 resource's
 * parameter file, P100 edited to 7.5 in the table, is written.
 */
public class ParameterCloneableTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void saveInTheEditorWindowWritesTheParameters() throws Exception {
        FileObject configuration = ConfigurationUtil.createConfiguration(tmp.getRoot().getPath(), "Plant");
        ConfigurationUtil.createResourceFromTemplate(configuration, "D1", "CFW500", "1.00", "", "", "");
        FileObject file = configuration.getFileObject("D1/parameter/Parameters.xpr");
        ParameterDataObject dataObject = (ParameterDataObject) DataObject.find(file);

        // A one-element array lets the lambda on the event thread hand its result back to the test
        // thread.
        boolean[] enabled = new boolean[1];
        SwingUtilities.invokeAndWait(() -> {
            ParameterCloneable editor = new ParameterCloneable(dataObject);
            ParameterTableModel table = editor.getUserParameterController().getComponent().getTableModel();
            // P100 is found by its id rather than by a fixed row, so the template's row order does
            // not matter.
            for (int row = 0; row < table.getRowCount(); row++) {
                if (table.getRowModel(row).getParameterId().equals("P100")) {
                    // The USER column is addressed by its model index, the enum's ordinal.
                    table.setValueAt("7.5", row, GroupNodeModel.RowModel.COLUMN.USER.ordinal());
                }
            }
            // Returns whether save was enabled in the window; false fails the test at the next
            // line.
            enabled[0] = PlatformSave.saveInTheActiveWindow(editor);
        });
        assertTrue(enabled[0]);

        // 7.5 typed in the table is written to the file as the integer 75.
        assertTrue(file.asText(), file.asText().contains("parameter_ref=\"P100\" user_value=\"75\""));
        // After saving, the file is no longer marked modified.
        assertFalse(dataObject.isModified());
    }

    /** Selecting every row and hiding them leaves an empty table (it threw). */
    @Test
    public void hidingEveryRowLeavesAnEmptyTable() throws Exception {
        FileObject configuration = ConfigurationUtil.createConfiguration(tmp.getRoot().getPath(), "Plant");
        ConfigurationUtil.createResourceFromTemplate(configuration, "D1", "CFW500", "1.00", "", "", "");
        ParameterDataObject dataObject = (ParameterDataObject) DataObject.find(configuration.getFileObject("D1/parameter/Parameters.xpr"));

        // rows[0] is the count before hiding, and rows[1] the count after.
        int[] rows = new int[2];
        SwingUtilities.invokeAndWait(() -> {
            JTable table = findTable(new ParameterCloneable(dataObject).getUserParameterController().getComponent());
            table.selectAll();
            Action hide = table.getActionMap().get("HideParameterActionMap");
            // If hide is disabled for a full selection, rows[0] stays 0 and the test fails.
            rows[0] = hide.isEnabled() ? table.getRowCount() : 0;
            hide.actionPerformed(null);
            rows[1] = table.getRowCount();
        });
        assertTrue(rows[0] > 0);
        assertEquals(0, rows[1]);
    }

    /** A bitfield value above 2^24 shows its low bits (bit 0 of 16777217 was shown clear). */
    @Test
    public void aBitfieldAbove2To24ShowsItsLowBits() throws Exception {
        boolean[] bit0 = new boolean[1];
        SwingUtilities.invokeAndWait(() -> {
            JTable table = findTable(new ParameterTablePanel());
            RowModel row = row("P1", List.of(new ParameterBitOptions(0, 1, false, "Bit 0"),
                    new ParameterBitOptions(1, 31, false, "Bit 1")));
            // 16777217 is 2^24 + 1, so bit 0 is set; as a float it would round to 16777216, which
            // has bit 0 clear.
            row.getUserValueImp().getUserValue().setValue(16777217);
            table.setModel(ParameterTableModel.createTableModel(List.of(row), Collections.emptyList()));
            // The renderer is asked by view column, since the view may order columns differently
            // from the model.
            int column = table.convertColumnIndexToView(RowModel.COLUMN.USER.ordinal());
            Container cell = (Container) table.prepareRenderer(table.getCellRenderer(0, column), 0, column);
            // The rendered cell holds one checkbox per bit, and its first child is bit 0.
            bit0[0] = ((JCheckBox) cell.getComponent(0)).isSelected();
        });
        assertTrue(bit0[0]);
    }

    /** Closing the search by a double click keeps the selected row of a sorted table (it took the model index). */
    @Test
    public void closingTheSearchKeepsTheSelectedRowOfASortedTable() throws Exception {
        String[] selected = new String[1];
        SwingUtilities.invokeAndWait(() -> {
            ParameterTablePanel panel = new ParameterTablePanel();
            // The panel is shown in a packed frame, which is disposed at the end.
            JFrame frame = new JFrame();
            frame.add(panel);
            frame.pack();
            ETable table = (ETable) findTable(panel);
            table.setModel(ParameterTableModel.createTableModel(
                    List.of(row("P1", List.of()), row("P2", List.of()), row("P3", List.of())), Collections.emptyList()));
            // Sorted descending by number, so view row 0 is P3 while model row 0 is P1; taking the
            // model index would select P1.
            table.setColumnSorted(RowModel.COLUMN.NUMBER.ordinal(), false, 1);
            table.getActionMap().get("SearchParameterActionMap").actionPerformed(null);
            table.setRowSelectionInterval(0, 0);
            // The row shown first, before the search is closed.
            selected[0] = String.valueOf(table.getValueAt(0, 0));
            for (MouseListener listener : table.getMouseListeners()) {
                // Only the table's own parameter listener gets the click; other mouse listeners
                // are left out.
                if (listener.getClass().getName().endsWith("ParameterTableMouseListener")) {
                    // A click count of 2 makes this a double click, which closes the search.
                    listener.mouseClicked(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 2, false));
                }
            }
            selected[0] += " " + table.getValueAt(table.getSelectedRow(), 0);
            frame.dispose();
        });
        // The same row before and after the click, both P3.
        assertEquals("P3 P3", selected[0]);
    }

    private static RowModel row(String id, List<ParameterBitOptions> bits) {
        // Limits 0 to 30000, datatype UDINT, and the id doubles as name, number and registry key.
        RowModel row = new RowModel.Builder(id, id, id, "G1", "VAR_" + id, "", 100, "", 0, 30000, 0, "",
                "UDINT", new ParameterRegistry().find(id, id), new ParameterRegistry().find(id, id), true)
                .bitOptions(bits)
                .build();
        // Every helper row starts with a user value of 0.
        row.getUserValueImp().getUserValue().setValue(0);
        return row;
    }

    /**
     * A depth-first search that returns the first JTable found, or null if the container holds
     * none.
     */
    private static JTable findTable(Container container) {
        for (Component c : container.getComponents()) {
            JTable table = c instanceof JTable t ? t : c instanceof Container inner ? findTable(inner) : null;
            if (table != null) {
                return table;
            }
        }
        return null;
    }
}
