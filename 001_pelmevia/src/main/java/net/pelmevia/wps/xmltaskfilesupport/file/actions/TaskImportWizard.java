/*
 * Copies a .fxdata file chosen by the user into a subfolder, named after the selected data object,
 * of a folder path parsed from the data object's folder string. The parsing matches the export
 * action's '[' and '@' rule. The picked file is read whole and then written in UTF-8 under its own
 * file name inside that subfolder.
 */
package net.pelmevia.wps.xmltaskfilesupport.file.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.openide.awt.ActionID;
import org.openide.awt.ActionRegistration;
import org.openide.loaders.DataObject;
import org.openide.util.Exceptions;
import org.openide.util.Utilities;

@ActionID(category = "WPS", id = "net.pelmevia.wps.xmltaskfilesupport.file.actions.TaskImportWizard")
@ActionRegistration(displayName = "#CTL_TaskImportWizard")
public final class TaskImportWizard implements ActionListener {

	@Override
	public void actionPerformed(ActionEvent e) {

		DataObject dataObject = Utilities.actionsGlobalContext().lookup(DataObject.class);
        // Computed before the dialog opens; if nothing is selected, getName throws
        // NullPointerException.
        String wizardPath = getWizardPath(dataObject);

        JFileChooser fileChooser = getFileChooser();

        int returnVal = fileChooser.showSaveDialog(null);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            try {
                // Obtém o caminho do arquivo selecionado pelo usuário
                String absolutePath = fileChooser.getSelectedFile().getAbsolutePath();
                
                // A picked name without the suffix gets it appended, so "backup" is read as
                // "backup.fxdata".
                if (!absolutePath.endsWith(".fxdata")) {
                    absolutePath += ".fxdata";
                }
                
                String data = readFileAsString(absolutePath);

                // The target is wizardPath plus the picked file's own name, so "a@b\task\" and
                // "backup.fxdata" give "a@b\task\backup.fxdata"; FileOutputStream creates no
                // directories, so the subfolder must already exist.
                try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(wizardPath + getFileName(absolutePath)), Charset.forName("UTF-8")))) {
                    // Escreve a string no arquivo com a codificação UTF-8
                    writer.write(data);
                }
            } catch (IOException err) {
                System.out.println("Erro ao salvar o arquivo: " + (err.getMessage()));
            }
        }
	}
        
    private String getWizardPath(DataObject dataObject) {
        String fileName = dataObject.getName();
        String folderPath = dataObject.getFolder().toString();
        String filePath = "";

        int start = folderPath.indexOf("[") + 1;
        int firstAt = folderPath.indexOf("@");
        int secondAt = folderPath.indexOf("@", firstAt + 1);

        // Without a '[' and two '@' signs, the trace is printed and the whole folder string stays
        // in use.
        if (start > 0 && secondAt > firstAt) {
            folderPath = folderPath.substring(start, secondAt);
        } else {
            try {
                throw new Exception("Invalid Path");
            } catch (Exception ex) {
                Exceptions.printStackTrace(ex);
            }
        }

        // Always joins with backslashes and ends with one: folder "a@b" and name "task" give
        // "a@b\task\", so a file name can be appended directly.
        filePath = folderPath + "\\" + fileName + "\\";

        return filePath;
    }
    
    private static JFileChooser getFileChooser() {
        JFileChooser fileChooser = new JFileChooser();

        // Configura o filtro para exibir apenas arquivos .fxdata
        FileNameExtensionFilter filter = new FileNameExtensionFilter("Assistant backup (*.fxdata)", "fxdata");
        fileChooser.addChoosableFileFilter(filter);
        fileChooser.setAcceptAllFileFilterUsed(false); // Desativa o filtro "Todos os arquivos"

        // Define o JFileChooser para seleção única de arquivos
        fileChooser.setMultiSelectionEnabled(false);

        return fileChooser;
    }
    
    public static String readFileAsString(String filePath) throws IOException {
        return Files.readString(Path.of(filePath));
    }
    
    /**
     * Returns the last element of the path, for example "backup.fxdata" for any full path that
     * ends in it.
     */
    public static String getFileName(String filePath) {
        return Paths.get(filePath).getFileName().toString();
    }
	
}
