package net.pelmevia.wps.xmlladderfilesupport.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.project.utils.ConfigurationUtil;
import net.pelmevia.wps.xmleqmtapi.CatalogueTemplate;
import net.pelmevia.wps.xmlladderapi.LadderProvider;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.LADDER;
import net.pelmevia.wps.xmlladderfilesupport.editor.RungController;
import net.pelmevia.wps.xmlladderfilesupport.file.UserFunctionBlockDataNode.UserFunctionBlockController;
import net.pelmevia.wps.xmlladderfilesupport.file.support.UserFuncionBlockSaveSupport;
import net.pelmevia.wps.xmlladderfilesupport.project.UserFunctionBlockNodeFactory;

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

/**
 * A user function block made from the templates (as New File makes it) is given a password and
 * saved with a second rung, as Change Password and Save do; read back, its ladder holds both rungs
 * and its Open asks for the password, refusing a wrong one.
 */
public class UserFunctionBlockPasswordTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * This is static because MockServices creates Dialogs from its class, so the test sets the
     * text before each prompt.
     */
    static String typed;

    /** The user types the password the test names into the Open prompt. */
    public static final class Dialogs extends DialogDisplayer {
        @Override
        public Object notify(NotifyDescriptor descriptor) {
            // Only the password prompt gets text. Every dialog answers OK, so the typed text alone
            // decides whether Open is accepted.
            if (descriptor instanceof PasswordInputLine) {
                ((PasswordInputLine) descriptor).setInputText(typed);
            }
            return NotifyDescriptor.OK_OPTION;
        }

        @Override
        public Dialog createDialog(DialogDescriptor descriptor) {
            throw new UnsupportedOperationException();
        }
    }

    @After
    public void reset() {
        // Clears the registered services so that Dialogs does not answer prompts in other tests.
        MockServices.setServices();
    }

    @Test
    public void blockSavedWithPasswordReadsBackWithIt() throws Exception {
        MockServices.setServices(Dialogs.class);
        FileObject configuration = ConfigurationUtil.createConfiguration(tmp.getRoot().getPath(), "Plant");
        ConfigurationUtil.createResourceFromTemplate(configuration, "PLC1", "PLC300", "1.00", "", "", "");
        Resource resource = Resource.getDefault(configuration.getFileObject("PLC1"));
        FileObject library = CatalogueTemplate.newUserFunctionBlock(resource.getResourceFolder(), "MYLIB", "MYFB");
        LadderMultiDataObject block = (LadderMultiDataObject) DataObject.find(library.getFileObject("MYFB", "xfb"));
        // Before a password is set, the block opens.
        assertTrue(new UserFunctionBlockController(block).showPasswordDialog());

        LADDER ladder = block.getNodeDelegate().getLookup().lookup(LadderProvider.class).getLadder();
        ladder.getRUNG().add(RungController.createNewRung());
        ladder.getRUNG().add(RungController.createNewRung());
        block.setModified(true);
        UserFuncionBlockSaveSupport save = block.getLookup().lookup(UserFuncionBlockSaveSupport.class);
        save.setNewPassword("secret");
        save.save();

        String text = library.getFileObject("MYFB", "xfb").asText();
        // No "INPUT" appears, not even inside FAKEINPUT, so the rungs are not saved as plain text,
        // yet they read back through the controller below. The text itself is the failure message.
        assertFalse(text, text.contains("INPUT"));
        LADDER read = new UserFunctionBlockController(block).getLadder();
        assertEquals(2, read.getRUNG().size());
        assertEquals("FAKEINPUT", read.getRUNG().get(1).getELEMENT().get(0).getStrElementType());
        typed = "wrong";
        // A wrong password is refused even though the prompt was answered with OK.
        assertFalse(new UserFunctionBlockController(block).showPasswordDialog());
        typed = "secret";
        assertTrue(new UserFunctionBlockController(block).showPasswordDialog());
    }

    @Test
    public void blockWithoutPasswordFileOpens() throws Exception {
        FileObject configuration = ConfigurationUtil.createConfiguration(tmp.getRoot().getPath(), "Plant");
        ConfigurationUtil.createResourceFromTemplate(configuration, "PLC1", "PLC300", "1.00", "", "", "");
        Resource resource = Resource.getDefault(configuration.getFileObject("PLC1"));
        FileObject library = FileUtil.createFolder(resource.getResourceFolder(), "userfunctionblock/MYLIB");
        // Only the .xfb template is copied, so there is no password file and Open asks nothing. No
        // Dialogs is registered in this test.
        FileUtil.copyFile(FileUtil.getConfigFile(UserFunctionBlockNodeFactory.USERFB_XFB_TEMPLATE), library, "MYFB");
        library.getChildren();
        LadderMultiDataObject block = (LadderMultiDataObject) DataObject.find(library.getFileObject("MYFB", "xfb"));
        assertTrue(new UserFunctionBlockController(block).showPasswordDialog());
    }
}
