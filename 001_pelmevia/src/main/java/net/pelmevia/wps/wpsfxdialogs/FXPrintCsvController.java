/*
 * Exports a list of strings to a CSV file that the user picks in a Swing save dialog. exportCSV
 * picks one of two layouts by list size. A 42-entry list is read as three blocks of 14 buffers
 * (MED, STEL, TWA), and prepareEMSWData turns it into timestamped rows. Any other list goes
 * through prepareData, whose first entry names the data type. Each field passes through
 * formatDecimal or toInt16, and a CSVWriter without quoting writes the lines.
 */
package net.pelmevia.wps.wpsfxdialogs;

import au.com.bytecode.opencsv.CSVWriter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

public class FXPrintCsvController {

    /**
     * Parent component of the save dialog.
     */
    private FXDialogTopComponent topComponent;

    public FXPrintCsvController(FXDialogTopComponent topComponent) {
        this.topComponent = topComponent;
    }

    /**
     * Método para exportar um dado em CSV
     */
    public boolean exportCSV(List<String> data) throws FileNotFoundException, IOException {
        // Returns true when the file is written and also when the dialog is cancelled, and false
        // only when a step inside the try block fails. Opening the output file happens before the
        // try, so a failure there is thrown instead. 42 is 3 × 14, the shape prepareEMSWData
        // expects.
        if (data.size() == 42) {
            JFileChooser fileChooser = getFileChooser();
            int returnVal = fileChooser.showSaveDialog(topComponent);
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                // Everything from the first dot of the file name onward is replaced by ".csv". For
                // example, /home/u/scan.txt becomes /home/u/scan.csv.
                File selectedFile = fileChooser.getSelectedFile().getAbsoluteFile();
                String[] absolutePath = selectedFile.getName().split("\\.");
                // The stream is closed through outputWriter, which wraps it in the
                // try-with-resources below.
                OutputStream outputStream = new FileOutputStream(new File(selectedFile.getParentFile(), absolutePath[0] + ".csv"));
                try (Writer outputWriter = new OutputStreamWriter(outputStream, Charset.forName("UTF-8"));
                        CSVWriter csvWriter = new CSVWriter(outputWriter, ',', CSVWriter.NO_QUOTE_CHARACTER)) {

                    List<String> dataToPrint = prepareEMSWData(data);

                    // A single cell holding the semicolon-joined column names, which match the
                    // semicolon-joined rows from prepareEMSWData.
                    String[] header = {"Date;MED;STEL;TWA"};
                    csvWriter.writeNext(header);

                    for (int i = 0; i < dataToPrint.size(); i++) {
                        csvWriter.writeNext(dataToPrint.get(i).split(","));

                    }
                } catch (Exception e) {
                    System.out.println(e);
                    return false;
                }
            }
            return true;
        } else {

            JFileChooser fileChooser = getFileChooser();

            int returnVal = fileChooser.showSaveDialog(topComponent);
            if (returnVal == JFileChooser.APPROVE_OPTION) {
                File selectedFile = fileChooser.getSelectedFile().getAbsoluteFile();
                String[] absolutePath = selectedFile.getName().split("\\.");
                OutputStream outputStream = new FileOutputStream(new File(selectedFile.getParentFile(), absolutePath[0] + ".csv"));
                try (Writer outputWriter = new OutputStreamWriter(outputStream, Charset.forName("UTF-8"));
                        CSVWriter csvWriter = new CSVWriter(outputWriter, ',', CSVWriter.NO_QUOTE_CHARACTER)) {

                    // Each entry of lineData becomes a one-cell line, so the semicolons inside XYZ
                    // rows are written as they are.
                    List<String> lineData = prepareData(data);

                    for (int i = 0; i < lineData.size(); i++) {
                        csvWriter.writeNext(new String[]{lineData.get(i)});
                    }

                } catch (Exception e) {
                    System.out.println(e);
                    return false;
                }
            }
            return true;
        }

    }

    /**
     * Método para pegar a data formatada
     */
    public static String getFormattedDate(int secondsToSubtract) {
        // Obtém a data atual
        LocalDateTime now = LocalDateTime.now();
        // Steps back from the current local time: getFormattedDate(120) at 10:05:00 gives a time
        // of 10:03:00, with the date written day/month/year.
        now = now.minus(secondsToSubtract, ChronoUnit.SECONDS);
        // Define o formato desejado

        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss");

        // Formata a data e hora
        return now.format(formatter);
    }

    /**
     * Joins entries 0-13, 14-27 and 28-41 into one comma list per quantity, then builds one row
     * per value index holding the time, MED, STEL and TWA separated by semicolons. The list must
     * have at least 42 entries.
     */
    private List<String> prepareEMSWData(List<String> data) {
        String medValues = null;
        String STELValues = null;
        String TWAValues = null;

        List<String> dataList = new ArrayList<String>();
        List<String> medValuesList = null;
        List<String> STELValuesList = null;
        List<String> TWAValuesList = null;

        for (int i = 0; i < 14; i++) {
            // The accumulators start as null, and adding a String to null yields text beginning
            // with "null", so token 0 of each list carries that prefix. The row loop starts at
            // index 1 and never reads it.
            medValues += data.get(i) + ",";
            STELValues += data.get(i + 14) + ",";
            TWAValues += data.get(i + 28) + ",";
        }

        medValuesList = Arrays.asList(medValues.split(","));
        STELValuesList = Arrays.asList(STELValues.split(","));
        TWAValuesList = Arrays.asList(TWAValues.split(","));

        // Rows stop at the shortest of the three lists, so one shorter quantity cuts the rows for
        // all three.
        int valueCount = Math.min(medValuesList.size(), Math.min(STELValuesList.size(), TWAValuesList.size()));
        // Row i is stamped i minutes before now, so the rows run backward in time, with at most
        // 1399 of them (i from 1 to 1399).
        for (int i = 1; i < Math.min(1400, valueCount); i++) {
            dataList.add(getFormattedDate(i * 60) + ";"
                    + formatDecimal(medValuesList.get(i)) + ";"
                    + formatDecimal(STELValuesList.get(i)) + ";"
                    + formatDecimal(TWAValuesList.get(i)));
        }

        return dataList;
    }

    /**
     * Scales a raw value down by 100 and rounds it to two decimals: "1234" gives "12.34" and "5"
     * gives "0.05". String.format uses the default locale, so the decimal separator follows that
     * locale. A non-numeric value throws, and exportCSV's catch turns this into a false result.
     */
    public static String formatDecimal(String value) {
        try {
            // Parse da string para um número decimal
            double number = Double.parseDouble(value);

            // Dividir por 100
            number = number / 100.0;

            // Formatar o número com duas casas decimais
            return String.format("%.2f", number);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Entrada inválida: " + value);
        }
    }

    /**
     * Organiza os dados para serem aprensentados na planilha.
     */
    private List<String> prepareData(List<String> data) {
        // Responsável por salvar a linha modificada.
        List<String> finalLineData = new ArrayList<>();

        //Tipo de dado
        String dataType = data.get(0);

        //Por se tratar de uma array de strings, é necessário separar todos os valores de cada buffer
        if (dataType.equals("XYZ")) {

            // Se os dados forem XYZ faça: 
            finalLineData.add("X;Y;Z");
            // Reads entries 1 to size-2, so the type entry and the last entry are never written as
            // data.
            for (int i = 1; i < (data.size() - 1); i++) {
                //Pega a linha e separa pela virgula.
                List<String> thisBufferLine = Arrays.asList(data.get(i).split(","));

                int listSize = thisBufferLine.size();
                // Skips the first two tokens of each buffer and reads the rest in triples:
                // "a,b,1,2,3,65535,0,0" gives " 1; 2; 3" and " -1; 0; 0". The j + 2 check drops a
                // trailing group of fewer than three tokens.
                for (int j = 2; j < listSize; j = j + 3) {
                    if (j + 2 < listSize) {
                        finalLineData.add(toInt16(thisBufferLine.get(j)) + ";" + toInt16(thisBufferLine.get(j + 1)) + ";" + toInt16(thisBufferLine.get(j + 2)));
                    }
                }

            }
        } else {

            //Se não tiver formatação específica então apenas insere os dados
            finalLineData.add(dataType);
            for (int i = 1; i < (data.size() - 1); i++) {
                List<String> thisBufferLine = Arrays.asList(data.get(i).split(","));
                // Each token after the first two becomes its own row. A buffer with fewer than two
                // tokens makes subList throw, and exportCSV reports that as false.
                finalLineData.addAll(thisBufferLine.subList(2, thisBufferLine.size()));

            }
        }

        return finalLineData;
    }

    /**
     * Reads an unsigned 16-bit value as signed: 65535 becomes -1, 32768 becomes -32768 and 100
     * stays 100. A successful result carries a leading space, while unparsable text prints the
     * exception and yields "0" with no space.
     */
    private static String toInt16(String val) {
        try {
            int intVal = Integer.parseInt(val.trim());

            if (intVal >= 0x8000) {
                intVal = intVal - 0x10000;
            }

            return (" " + String.valueOf(intVal));
        } catch (Exception e) {
            System.out.println(e);
            return ("0");
        }

    }

    /**
     * Offers only the CSV filter, with the all-files filter turned off and single selection.
     */
    private static JFileChooser getFileChooser() {
        JFileChooser fileChooser = new JFileChooser();
        fileChooser.addChoosableFileFilter(new FileNameExtensionFilter("Scope CSV (Comma delimited) (*.csv)", "csv"));
        fileChooser.setAcceptAllFileFilterUsed(false);
        fileChooser.setMultiSelectionEnabled(false);
        return fileChooser;
    }

    private static List<String> fixList(List<String> data) {
        String concatenado = String.join(",", data);
        return Arrays.asList(concatenado.split(","));
    }

    private int getBiggestArraySize(List<List<String>> data) {
        int biggest = 0;

        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).size() > biggest) {
                biggest = data.get(i).size();
            }
        }

        return biggest;
    }

}
