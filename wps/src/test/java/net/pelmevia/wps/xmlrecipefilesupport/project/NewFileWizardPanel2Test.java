package net.pelmevia.wps.xmlrecipefilesupport.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Vector;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.xmleqmtapi.CatalogueTemplate;
import net.pelmevia.wps.xmlrecipefilesupport.file.view.RecipeMainPanel;
import net.pelmevia.wps.xmltagsandvariablesapi.GlobalVariables;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.netbeans.api.project.ProjectManager;
import org.openide.WizardDescriptor;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;

/**
 * Every cell of a recipe must hold a value of its column's type: integers within the type's
 * range, text no longer than the declared length; and a recipe needs a structure and a line.
 */
public class NewFileWizardPanel2Test {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A recipe on the PLC300 catalogue's MODBUS structure gets one column per member. */
    @Test
    public void modbusStructureOfTheCatalogueGivesItsColumns() throws Exception {
        File dir = tmp.newFolder("Plant");
        // Unpacks the PLC300 catalogue template into dir as a resource folder named PLC1.
        CatalogueTemplate.unpack("PLC300", dir, "PLC1");
        FileObject projectDir = FileUtil.toFileObject(FileUtil.normalizeFile(dir));
        // The folder is opened as a project before the resource inside it is resolved.
        ProjectManager.getDefault().findProject(projectDir);
        Resource resource = Resource.getDefault(projectDir.getFileObject("PLC1"));
        // No panels are needed; readSettings only reads the properties set below.
        WizardDescriptor settings = new WizardDescriptor(new WizardDescriptor.Panel[0]);
        settings.putProperty(NewFileWizardPanel2.PROP_GLOBAL_VAR_CONTROLLER, resource.getLookup().lookup(GlobalVariables.class));
        settings.putProperty(NewFileWizardPanel2.PROP_STORAGE, RecipeMainPanel.STORAGE.RAM.name());
        settings.putProperty(NewFileWizardPanel2.PROP_STRUCTURE, "MODBUS");
        // Empty data, so the columns come from the structure alone.
        settings.putProperty(NewFileWizardPanel2.PROP_DATA, new Vector<Vector<String>>());
        NewFileWizardPanel2 wizardPanel = new NewFileWizardPanel2();

        wizardPanel.readSettings(settings);

        // One column per member of the MODBUS structure, 17 in all, each named "member:TYPE".
        assertEquals(17, wizardPanel.getComponent().getTableModel().getColumnCount());
        assertEquals("address:UDINT", wizardPanel.getComponent().getTableModel().getColumnName(0));
    }

    @Test
    public void cellsMustFitTheirColumnType() {
        NewFileWizardPanel2 wizardPanel = new NewFileWizardPanel2();
        RecipeMainPanel panel = wizardPanel.getComponent();
        // The structure lookup of the wizard needs a project; the check itself does not.
        panel.removePropertyChangeListener(wizardPanel);
        // The structure type is set by hand because the wizard's own lookup has been detached.
        panel.setStructureTypes(new String[]{"MIX"});
        panel.setSelectedStructureType("MIX");
        // Column names take the form NAME:TYPE, and STRING[4] declares a length of 4 characters.
        Vector<String> columns = new Vector<>(java.util.List.of("SPEED:INT", "NAME:STRING[4]"));

        // Columns alone give zero lines.
        panel.getTableModel().setDataVector(new Vector<Vector<String>>(), columns);
        assertFalse("a recipe needs a line", wizardPanel.checkValidity());
        panel.getTableModel().setDataVector(lines("1500", "SOUP"), columns);
        assertTrue(wizardPanel.checkValidity());
        // 40000 lies above INT's range.
        panel.getTableModel().setDataVector(lines("40000", "SOUP"), columns);
        assertFalse("40000 does not fit an INT", wizardPanel.checkValidity());
        panel.getTableModel().setDataVector(lines("1500", "PASTA"), columns);
        assertFalse("five characters do not fit STRING[4]", wizardPanel.checkValidity());
        panel.getTableModel().setDataVector(lines("", "SOUP"), columns);
        assertFalse("an empty cell is refused", wizardPanel.checkValidity());
    }

    /**
     * Builds a single line holding the given cells in column order.
     */
    private static Vector<Vector<String>> lines(String... cells) {
        Vector<Vector<String>> data = new Vector<>();
        data.add(new Vector<>(java.util.List.of(cells)));
        return data;
    }
}
