package net.pelmevia.wps.xmlparametersfilesupport.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;

import javax.swing.Action;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import net.pelmevia.wps.PlatformSave;
import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;
import net.pelmevia.wps.xmlparametersfilesupport.file.ParameterDataObject;
import net.pelmevia.wps.xmlparametersfilesupport.ui.user.GroupNodeModel;
import net.pelmevia.wps.xmlparametersfilesupport.ui.user.ParameterTableModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObject;

/**
 * Save (Ctrl+S, File > Save) in a parameter file's editor window (job 56): a CFW500 resource's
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

        boolean[] enabled = new boolean[1];
        SwingUtilities.invokeAndWait(() -> {
            ParameterCloneable editor = new ParameterCloneable(dataObject);
            ParameterTableModel table = editor.getUserParameterController().getComponent().getTableModel();
            for (int row = 0; row < table.getRowCount(); row++) {
                if (table.getRowModel(row).getParameterId().equals("P100")) {
                    table.setValueAt("7.5", row, GroupNodeModel.RowModel.COLUMN.USER.ordinal());
                }
            }
            enabled[0] = PlatformSave.saveInTheActiveWindow(editor);
        });
        assertTrue(enabled[0]);

        assertTrue(file.asText(), file.asText().contains("parameter_ref=\"P100\" user_value=\"75\""));
        assertFalse(dataObject.isModified());
    }

    /** Selecting every row and hiding them leaves an empty table (it threw). */
    @Test
    public void hidingEveryRowLeavesAnEmptyTable() throws Exception {
        FileObject configuration = ConfigurationUtil.createConfiguration(tmp.getRoot().getPath(), "Plant");
        ConfigurationUtil.createResourceFromTemplate(configuration, "D1", "CFW500", "1.00", "", "", "");
        ParameterDataObject dataObject = (ParameterDataObject) DataObject.find(configuration.getFileObject("D1/parameter/Parameters.xpr"));

        int[] rows = new int[2];
        SwingUtilities.invokeAndWait(() -> {
            JTable table = findTable(new ParameterCloneable(dataObject).getUserParameterController().getComponent());
            table.selectAll();
            Action hide = table.getActionMap().get("HideParameterActionMap");
            rows[0] = hide.isEnabled() ? table.getRowCount() : 0;
            hide.actionPerformed(null);
            rows[1] = table.getRowCount();
        });
        assertTrue(rows[0] > 0);
        assertEquals(0, rows[1]);
    }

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
