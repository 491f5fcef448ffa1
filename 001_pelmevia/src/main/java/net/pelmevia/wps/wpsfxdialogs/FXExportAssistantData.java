/*
 * Saves and restores the assistant's field values through a .wizbkp text file chosen in a Swing
 * file chooser. Export joins each cached variable's name and formatted value as "name§value;" and
 * writes the result as UTF-8. Import splits the text on ";" and "§" and applies the values whose
 * "#"-prefixed names the dialog recognises. Numeric values above THRESHOLD are left out of the
 * export.
 */
package net.pelmevia.wps.wpsfxdialogs;

import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import net.pelmevia.wps.wpscommunicationsupport.VariableFX;

public class FXExportAssistantData {
    
    private FXDialogTopComponent topComponent;
    
    /**
     * Values are compared first as a long and, failing that, as a double against this bound.
     */
    private static final long THRESHOLD = 223372036854776L;
    
    public FXExportAssistantData(FXDialogTopComponent topComponent) {
        this.topComponent = topComponent;
    }
    
    /**
     * The text is built before the dialog opens, so it reflects the cache at call time. Returns
     * false only when writing fails; a cancelled dialog still returns true.
     */
    public boolean exportAssData() throws FileNotFoundException, IOException {
        String dataToWrite = generateDataToWrite(topComponent);
  
        // Configura o JFileChooser para salvar arquivos
        JFileChooser fileChooser = getFileChooser();
        int returnVal = fileChooser.showSaveDialog(topComponent);
       
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            try {
                String absolutePath = fileChooser.getSelectedFile().getAbsolutePath();
                if (!absolutePath.endsWith(".wizbkp")) {
                    // Adiciona .wizbkp somente se não estiver presente
                    absolutePath += ".wizbkp";
                }

                // Any existing file at the path is overwritten; try-with-resources closes the
                // writer even if writing throws.
                try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(absolutePath), Charset.forName("UTF-8")))) {
                    writer.write(dataToWrite);
                }
            } catch (Exception e) {
                System.out.println("Erro ao salvar o arquivo: " + e.getMessage());
                return false;
            }
        }
        
        return true;
    }

    /**
     * Opens the same save-style dialog used for export. A cancelled dialog returns true, and false
     * means reading or applying the file failed.
     */
    public boolean importAssData() throws FileNotFoundException, IOException {
        // Configura o JFileChooser para salvar arquivos
        JFileChooser fileChooser = getFileChooser();
        int returnVal = fileChooser.showSaveDialog(topComponent);
       
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            try {
                String absolutePath = fileChooser.getSelectedFile().getAbsolutePath();
                
                if (!absolutePath.endsWith(".wizbkp")) {
                    // Adiciona .wizbkp somente se não estiver presente
                    absolutePath += ".wizbkp";
                }
                
                // Files.readString decodes UTF-8, the same charset the export writes.
                String content = Files.readString(Paths.get(absolutePath));
                
                // The trailing ";" written by export leaves no empty last entry, because split
                // drops trailing empty strings.
                List<String> assComponents = Arrays.asList(content.split(";"));
                assComponents.forEach((valCombo) -> {
                    // Entries are split on ';' and then '§'; names get a '#' prefix, and only
                    // names the dialog knows are applied. An entry with no value is applied
                    // as an empty string.
                    List<String> vals = Arrays.asList(valCombo.split("§", -1));
                    if(topComponent.isWASLComponent("#"+ vals.get(0))){
                        topComponent.setWASLComponentValue("#"+ vals.get(0), vals.get(1));
                    }
                });       
            } catch (Exception e) {
                System.out.println("Erro ao ler o arquivo: " + e.getMessage());
                return false;
            }
        }
        
        return true;
    }
    
    
    /**
     * Entries follow the cache map's iteration order. For example, speed=10 and mode=A give
     * "speed§10;mode§A;".
     */
    private String generateDataToWrite(FXDialogTopComponent data) {
        Map<String, VariableFX> components = data.getFxCache();
        String formatedOutput = "";
        for (VariableFX item : components.values()) {
            if(!isGreaterThanThreshold(item.getFormattedUserValue()))
                formatedOutput = formatedOutput +  item.getVariableName() + "§" + item.getFormattedUserValue() + ";";
        }

        return formatedOutput;
    }
    
    /**
     * Offers only .wizbkp files, and only one file can be picked.
     */
    private static JFileChooser getFileChooser() {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.addChoosableFileFilter(new FileNameExtensionFilter("Assistant backup (*.wizbkp)", "wizbkp"));
        fileChooser.setAcceptAllFileFilterUsed(false);
        fileChooser.setMultiSelectionEnabled(false);
        return fileChooser;
    }
    
    /**
     * Long parsing comes first, so "5" compares exactly. "3.5", "1e20" and digit strings too long
     * for a long fall through to the double comparison. Text that is neither returns false and is
     * therefore exported.
     */
    public static boolean isGreaterThanThreshold(String input) {
        try {
            // Tenta converter para long
            long longValue = Long.parseLong(input);
            return longValue > THRESHOLD;
        } catch (NumberFormatException e) {
            // Se não for um long, tenta converter para double
            try {
                double doubleValue = Double.parseDouble(input);
                return doubleValue > (double) THRESHOLD;
            } catch (NumberFormatException ex) {
                // Se não for nem um long nem um double, retorna falso
                return false;
            }
        }
    }
    
    
 }
