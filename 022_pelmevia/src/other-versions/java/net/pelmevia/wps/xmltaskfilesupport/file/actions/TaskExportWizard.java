/*
 * Copies the .fxdata file that sits beside the selected DataObject to a place the user picks.
 * actionPerformed builds the source path from the DataObject's folder text with getFilePath and
 * reads the whole file as a string. It then asks a FileManager limited to fxdata files for a save
 * target and writes the text there as UTF-8. Write errors are printed to standard output.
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

import net.pelmevia.wps.wpsutilities.FileManager;

import org.openide.loaders.DataObject;
import org.openide.util.Exceptions;
import org.openide.util.Utilities;

public final class TaskExportWizard implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
        DataObject dataObject = Utilities.actionsGlobalContext().lookup(DataObject.class);
        String filePath = getFilePath(dataObject);
        // If the read fails, the trace is printed and nothing is written to any file.
        String dataToWrite = "";
        try
        {
            dataToWrite = readFileAsString(filePath);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
            return;
        }
        FileManager fileManager = getFileManager();
        File     selectedFile = fileManager.selectFileToSave();
        if (selectedFile != null) {
                try {
                    String absolutePath = selectedFile.getAbsolutePath();
                    // The extension is added only when missing, so a chosen "backup" becomes
                    // "backup.fxdata" and "backup.fxdata" stays as it is.
                    if(!absolutePath.endsWith(".fxdata"))
                    {
                        absolutePath += ".fxdata";
                    }
                    // FileOutputStream truncates an existing target. Try-with-resources flushes
                    // and closes the writer even when write throws.
                    try(BufferedWriter writer = new BufferedWriter(
                                                new OutputStreamWriter(
                                                new FileOutputStream(absolutePath), Charset.forName("UTF-8"))
                        )){
                        writer.write(dataToWrite);
                    }
                } catch (IOException err) {
                System.out.println("Erro ao salvar o arquivo: " + err.getMessage());
            }
        }
    }

    /**
     * Takes the text between the first "[" and the second "@" of the folder's toString. For
     * "F[abc@def@1]", start is 2 and secondAt is 9, which gives "abc@def".
     */
    private String getFilePath(DataObject dataObject)
    {
        String fileName = dataObject.getName();
        String folderPath = dataObject.getFolder().toString();
        String filePath = "";
        int start = folderPath.indexOf("[") + 1;
        int firstAt = folderPath.indexOf("@");
        int secondAt = folderPath.indexOf("@", firstAt + 1);

        // start > 0 only if "[" exists, and secondAt > firstAt only if at least two "@" exist.
        // Otherwise the trace is printed and the whole toString text is used as the folder.
        if (start > 0 && secondAt > firstAt) {
            folderPath = folderPath.substring(start, secondAt);
        } else {
          try {
                throw new Exception("Invalid Path");
            }catch (Exception ex) {
                Exceptions.printStackTrace(ex);
            } 
        }
        filePath = folderPath + "\\" + fileName + ".fxdata";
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
        // Files.readString decodes as UTF-8 and throws an IOException on malformed bytes, which
        // actionPerformed handles.
        return Files.readString(Path.of(filePath));
    }
}
