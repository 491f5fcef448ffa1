package net.pelmevia.wps.xmlrecipefilesupport.project;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import net.pelmevia.wps.xmlrecipefilesupport.file.view.RecipeMainPanel;

import org.junit.Test;

/**
 * Every cell of a recipe must hold a value of its column's type: integers within the type's
 * range, text no longer than the declared length; and a recipe needs a structure and a line.
 */
public class NewFileWizardPanel2Test {

    @Test
    public void cellsMustFitTheirColumnType() {
        NewFileWizardPanel2 wizardPanel = new NewFileWizardPanel2();
        RecipeMainPanel panel = wizardPanel.getComponent();
        // The structure lookup of the wizard needs a project; the check itself does not.
        panel.removePropertyChangeListener(wizardPanel);
        panel.setStructureTypes(new String[]{"MIX"});
        panel.setSelectedStructureType("MIX");
        Vector<String> columns = new Vector<>(java.util.List.of("SPEED:INT", "NAME:STRING[4]"));

        panel.getTableModel().setDataVector(new Vector<Vector<String>>(), columns);
        assertFalse("a recipe needs a line", wizardPanel.checkValidity());
        panel.getTableModel().setDataVector(lines("1500", "SOUP"), columns);
        assertTrue(wizardPanel.checkValidity());
        panel.getTableModel().setDataVector(lines("40000", "SOUP"), columns);
        assertFalse("40000 does not fit an INT", wizardPanel.checkValidity());
        panel.getTableModel().setDataVector(lines("1500", "PASTA"), columns);
        assertFalse("five characters do not fit STRING[4]", wizardPanel.checkValidity());
        panel.getTableModel().setDataVector(lines("", "SOUP"), columns);
        assertFalse("an empty cell is refused", wizardPanel.checkValidity());
    }

    private static Vector<Vector<String>> lines(String... cells) {
        Vector<Vector<String>> data = new Vector<>();
        data.add(new Vector<>(java.util.List.of(cells)));
        return data;
    }
}
