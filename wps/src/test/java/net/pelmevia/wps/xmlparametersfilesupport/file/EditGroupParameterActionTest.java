package net.pelmevia.wps.xmlparametersfilesupport.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.user.UserParameters;
import net.pelmevia.wps.xmlparametersfilesupport.ui.user.GroupParameterSelectorModel;
import net.pelmevia.wps.xmlparametersfilesupport.ui.user.GroupParameterSelectorPanel;

import javax.swing.SwingUtilities;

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
 * Edit Groups on a new CFW500 resource's parameter file, which holds no user-parameter
 * rows yet, while its table is open: the group unticked in the dialog is written to the file and
 * kept by the reloaded table.
 */
public class EditGroupParameterActionTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The user unticks the first group and presses OK. */
    public static final class Dialogs extends DialogDisplayer {
        @Override
        public Object notify(NotifyDescriptor descriptor) {
            // The dialog's message is the group selector panel itself; the cast fails the test if
            // the action shows anything else.
            GroupParameterSelectorPanel panel = (GroupParameterSelectorPanel) descriptor.getMessage();
            GroupParameterSelectorModel root = panel.getExplorerManager().getRootContext().getLookup().lookup(GroupParameterSelectorModel.class);
            // Unticks the first group of the selector's tree; in this template that group is
            // G_READ.
            panel.setVisible(root.children().get(0), false);
            return DialogDescriptor.OK_OPTION;
        }

        @Override
        public java.awt.Dialog createDialog(DialogDescriptor descriptor) {
            // The action is expected to go through notify only; any use of createDialog fails the
            // test.
            throw new UnsupportedOperationException();
        }
    }

    @After
    public void reset() {
        // Clears the mock dialogs so later tests get the default displayer back.
        MockServices.setServices();
    }

    @Test
    public void untickedGroupReachesTheFileAndTheTable() throws Exception {
        // Registered before the action runs, so its dialog is answered by Dialogs.
        MockServices.setServices(Dialogs.class);
        FileObject configuration = ConfigurationUtil.createConfiguration(tmp.getRoot().getPath(), "Plant");
        ConfigurationUtil.createResourceFromTemplate(configuration, "D1", "CFW500", "1.00", "", "", "");
        // The CFW500 template creates this file with no user-parameter rows yet.
        FileObject file = configuration.getFileObject("D1/parameter/Parameters.xpr");
        ParameterDataObject data = (ParameterDataObject) DataObject.find(file);

        ParameterDataNode.UserParameterController table = data.getNodeDelegate().getLookup().lookup(ParameterDataNode.UserParameterController.class);
        // the parameter table is open, and the action runs on the event thread, where it is built
        SwingUtilities.invokeAndWait(() -> {
            table.load();
            new EditGroupParameterAction(data).actionPerformed(null);
        });

        // The file text is the failure message, so a failing run shows what was written.
        assertTrue(file.asText(), file.asText().contains("<user_hidden_group group_id=\"G_READ\"/>"));
        // The controller is looked up again after the action, to read the table as reloaded from
        // the file.
        UserParameters shown = data.getNodeDelegate().getLookup().lookup(ParameterDataNode.UserParameterController.class).getUserParameters();
        assertEquals("G_READ", shown.getUserHiddenGroup().get(0).getGroupId());
    }
}
