package net.pelmevia.wps.xmlladderfilesupport.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import javax.swing.Action;
import javax.swing.SwingUtilities;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;
import net.pelmevia.wps.xmlladderapi.AbstractUserError;
import net.pelmevia.wps.xmlladderfilesupport.usererror.ui.user.UserErrorController;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.openide.cookies.OpenCookie;
import org.openide.filesystems.FileObject;
import org.openide.nodes.Node;

/**
 * The User Errors node of a CFW500 resource builds its popup without failing, opens through its
 * own open cookie, and an edited error text is saved into the resource's UserError file.
 */
public class UserErrorsNodeTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void userErrorTextIsSavedFromTheNode() throws Exception {
        FileObject configuration = ConfigurationUtil.createConfiguration(tmp.getRoot().getPath(), "Plant");
        ConfigurationUtil.createResourceFromTemplate(configuration, "DRV1", "CFW500", "1.00", "", "", "");
        Resource resource = Resource.getDefault(configuration.getFileObject("DRV1"));
        Node node = new UserErrResourceNodeFactory().createNodes(resource);
        AbstractUserError userErrors = node.getLookup().lookup(AbstractUserError.class);
        assertNotNull(node.getLookup().lookup(OpenCookie.class));
        // The actions, the load, the table edit, the store and the save all touch Swing state, so
        // they run together on the event thread.
        SwingUtilities.invokeAndWait(() -> {
            for (Action action : node.getActions(true)) {
                // Null entries in a node's action array stand for menu separators.
                if (action != null) {
                    // Only isEnabled is called, to evaluate every action the popup would show.
                    action.isEnabled();
                }
            }
            userErrors.load();
            ((UserErrorController) userErrors).getComponent().getTableModel()
                    .setValueAt("Pump jammed", 0, AbstractUserError.USER_ERROR_COLUMN.USER_ERROR_COLUMN_DESCRIPTION.ordinal());
            // The table is stored into the model before the save, or the file would be written
            // without the edit.
            userErrors.store();
            userErrors.save();
        });

        // A new controller reads the saved file rather than the model edited above.
        UserErrorController reread = new UserErrorController();
        reread.setResource(resource);
        // The first row keeps its code after the save.
        assertEquals(750, (int) reread.getModel().getUserError().get(0).getUserErrorCode());
        assertEquals("Pump jammed", reread.getModel().getUserError().get(0).getUserErrorDescription().getVariableText().getText());
    }
}
