package net.pelmevia.wps.wpsconfigurationprojectsupport.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import net.pelmevia.wps.wpsconfigurationprojectsupport.controller.AddDefaultFunctionBlockController;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataFolder;
import org.openide.util.Exceptions;
import org.openide.util.Utilities;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;

/**
 * Copies the files of each function block chosen in the dialog into the folder selected in the
 * global action context.
 */
@ActionID(category = "WPS", id = "net.pelmevia.wps.wpsconfigurationprojectsupport.actions.AddDefaultFunctionBlockAction")
@ActionRegistration(displayName = "#CTL_AddDefaultFunctionBlockAction")
@ActionReference(path = "Loaders/folder/UserFunctionBlockLib/Actions", position = 140)
public final class AddDefaultFunctionBlockAction implements ActionListener {

    private DialogDescriptor dd;
    private AddDefaultFunctionBlockController controller;

    /**
     * Writes the contents of outputFile to newFilePath. An existing file there is overwritten,
     * because FileOutputStream truncates it. An IOException is only printed, so a failed file does
     * not stop the other copies.
     */
    private void copy(String newFilePath, FileObject outputFile) {
        try {
            File file = new File(newFilePath);
            file.createNewFile();
            try (InputStream input = outputFile.getInputStream();
                    FileOutputStream output = new FileOutputStream(file)) {
                FileUtil.copy(input, output);
            }
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Pega o device a partir do resource selecionado, encomtra o resource por meio do lookup onde ele é escolhido
        Resource resource = Utilities.actionsGlobalContext().lookup(Resource.class);
        ResourceDevice device = resource.getLookup().lookup(ResourceDevice.class);

        // Cria o controller e chama o dialog
        controller = new AddDefaultFunctionBlockController();
        dd = new DialogDescriptor(controller.getComponent(), Bundle.AddDefaultFunctionBlockAction_dialog_title());

        // Carrega as function blocks disponíveis para o device, a versão e as bibliotecas do usuário
        controller.load(device.getDevice(), device.getVersion(), device.getUserFunctionBlockLibList());

        // Desabilita o botão ok caso a valide do controller não seja verdadeira
        controller.addPropertyChangeListener(evt -> dd.setValid(controller.isValid()));
        // Set the initial state here, since the listener only reacts to later changes.
        dd.setValid(controller.isValid());
        Object result = DialogDisplayer.getDefault().notify(dd);

        // Copia as function blocks selecionadas para a pasta
        if (result == DialogDescriptor.OK_OPTION) {
            DataFolder df = Utilities.actionsGlobalContext().lookup(DataFolder.class);
            for (FileObject fo : controller.getSelectedFunctionBlocks()) {
                // Only the direct children of each selected block are copied, and each keeps its
                // name and extension.
                for (FileObject funcBlock : fo.getChildren()) {
                    copy(df.getPrimaryFile().getPath() + "/" + funcBlock.getName() + "." + funcBlock.getExt(), funcBlock);
                }
            }
            // Refresh so the IDE sees the files written through java.io.File.
            df.getPrimaryFile().refresh();
        }
    }
}
