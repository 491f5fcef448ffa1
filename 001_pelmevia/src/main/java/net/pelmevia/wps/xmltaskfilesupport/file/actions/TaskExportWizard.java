/*
 * Copies the selected task's backup file to a location the user picks. The source path is built
 * from the selected data object's folder string and name. The whole file is read as text before
 * any dialog appears, then written in UTF-8 to the chosen file, whose name is made to end in
 * .fxdata.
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

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;
import org.openide.loaders.DataObject;
import org.openide.util.Exceptions;
import org.openide.util.Utilities;

@ActionID(category = "WPS", id = "net.pelmevia.wps.xmltaskfilesupport.file.actions.TaskExportWizard")
@ActionRegistration(displayName = "#CTL_TaskExportWizard")
@ActionReference(path = "Loaders/text/x-xtk/Actions", position = 400)
public final class TaskExportWizard implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
        // Takes the first DataObject in the global selection; if nothing is selected, getFilePath
        // throws NullPointerException.
        DataObject dataObject = Utilities.actionsGlobalContext().lookup(DataObject.class);

        String filePath = getFilePath(dataObject);
        String dataToWrite = "";
        try {
            // If reading fails, the error is logged and nothing is written.
            dataToWrite = readFileAsString(filePath);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
            return;
        }

        JFileChooser fileChooser = getFileChooser();

        int returnVal = fileChooser.showSaveDialog(null);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            try {
                // Obtém o caminho do arquivo selecionado pelo usuário
                String absolutePath = fileChooser.getSelectedFile().getAbsolutePath();
                
                // A chosen name such as "backup" becomes "backup.fxdata"; the check is
                // case-sensitive, so "backup.FXDATA" gets a second suffix.
                if (!absolutePath.endsWith(".fxdata")) {
                    absolutePath += ".fxdata";
                }

                // FileOutputStream creates the file or truncates an existing one; a write failure
                // is only printed to standard output.
                try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(absolutePath), Charset.forName("UTF-8")))) {
                    // Escreve a string no arquivo com a codificação UTF-8
                    writer.write(dataToWrite);
                }
            } catch (IOException err) {
                System.out.println("Erro ao salvar o arquivo: " + (err.getMessage()));
            }
        }
    }

     private String getFilePath(DataObject dataObject) {
        String fileName = dataObject.getName();
        String folderPath = dataObject.getFolder().toString();
        String filePath = "";

        // Keeps the text after the first '[' up to the second '@': for a folder string "D[a@b@c]",
        // start is 2 and the '@' signs are at 3 and 5, which gives "a@b".
        int start = folderPath.indexOf("[") + 1;
        int firstAt = folderPath.indexOf("@");
        int secondAt = folderPath.indexOf("@", firstAt + 1);

        // With no '[' or fewer than two '@', the stack trace is printed and the whole folder
        // string is used unchanged.
        if (start > 0 && secondAt > firstAt) {
            folderPath = folderPath.substring(start, secondAt);
        } else {
            try {
                throw new Exception("Invalid Path");
            } catch (Exception ex) {
                Exceptions.printStackTrace(ex);
            }
        }

        // Joined with the platform separator: "cd@ef" and "task" give "cd@ef\task.fxdata" on Windows.
        filePath = folderPath + java.io.File.separator + fileName + ".fxdata";

        return filePath;
    }

     /**
      * Builds a new single-selection chooser that lists only .fxdata files.
      */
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

     /**
      * Files.readString decodes the file as UTF-8; malformed input raises an IOException.
      */
     public static String readFileAsString(String filePath) throws IOException {
        return Files.readString(Path.of(filePath));
    }

}
