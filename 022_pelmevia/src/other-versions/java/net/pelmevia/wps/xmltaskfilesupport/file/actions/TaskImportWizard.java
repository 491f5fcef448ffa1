/*
 * Copies a user-chosen .fxdata file into a directory named after the selected DataObject.
 * getWizardPath builds that directory path from the DataObject's folder text plus its name. The
 * file chosen through a FileManager limited to fxdata files is read whole and written as UTF-8
 * under its own file name inside that directory. I/O errors are printed to standard output.
 */
package net.pelmevia.wps.xmltaskfilesupport.file.actions;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import net.pelmevia.wps.wpsutilities.FileManager;

import org.openide.loaders.DataObject;
import org.openide.util.Exceptions;
import org.openide.util.Utilities;

public final class TaskImportWizard implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
        DataObject dataObject = Utilities.actionsGlobalContext().lookup(DataObject.class);
        String wizardPath = getWizardPath(dataObject);
        FileManager fileManager = getFileManager();
        File     selectedFile = fileManager.selectFileToOpen();
        if (selectedFile != null) {
            try {
                String absolutePath = selectedFile.getAbsolutePath();
                // The extension is added before reading, so a chosen "task1" is read from
                // "task1.fxdata".
                if(!absolutePath.endsWith(".fxdata"))
                {
                    absolutePath += ".fxdata";
                }
                    String data = readFileAsString(absolutePath);
                    // The target is the wizard directory plus the file's last name element.
                    // FileOutputStream does not create directories, so a missing directory throws
                    // here and lands in the catch below.
                    try (BufferedWriter writer = new BufferedWriter(
                            new OutputStreamWriter(
                            new FileOutputStream(wizardPath + getFileName(absolutePath)), Charset.forName("UTF-8"))
                    )) {
                        writer.write(data);
                    }
                } catch (IOException err) {
                System.out.println("Erro ao salvar o arquivo: " + err.getMessage());
            }
        }
    }

    /**
     * Uses the same "[" to second "@" cut as the export action, then adds the DataObject name and
     * a trailing backslash. For folder text "F[abc@def@1]" and name "motor", it returns
     * "abc@def\motor\".
     */
    private String getWizardPath(DataObject dataObject)
    {
        String fileName = dataObject.getName();
        String folderPath = dataObject.getFolder().toString();
        String filePath = "";
        int start = folderPath.indexOf("[") + 1;
        int firstAt = folderPath.indexOf("@");
        int secondAt = folderPath.indexOf("@", firstAt + 1);
        // Without a "[" and two "@" characters, the trace is printed and the whole toString text
        // is kept as the folder.
        if (start > 0 && secondAt > firstAt) {
            folderPath = folderPath.substring(start, secondAt);
        } else {
          try {
                throw new Exception("Invalid Path");
            }catch (Exception ex) {
                Exceptions.printStackTrace(ex);
            } 
        }
        filePath = folderPath + "\\" + fileName + "\\";
        return filePath;
    }

    private static FileManager getFileManager() {
        FileManager fileManager = new FileManager();
        fileManager.setFilters(new FileManager.Filter[] {
            new FileManager.Filter("Assistant backup", new String[] { "fxdata" })
        });
        return fileManager;
    }

    public static String readFileAsString(String filePath) throws IOException {
        return Files.readString(Path.of(filePath));
    }

        /**
         * Returns only the last name element, for example "t1.fxdata" for a chosen file ending in
         * t1.fxdata.
         */
        public static String getFileName(String filePath) {
        return Paths.get(filePath).getFileName().toString();
    }
}
