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

import net.pelmevia.wps.wpsutilities.FileManager;

public class FXPrintCsvController {

  private FXDialogTopComponent topComponent;

  public FXPrintCsvController(FXDialogTopComponent topComponent) {
    this.topComponent = topComponent;
  }

  public boolean exportCSV(List<String> data) throws FileNotFoundException, IOException {
    if (data.size() == 42) {
      FileManager fileManager = getFileManager();
      File selectedFile = fileManager.selectFileToSave();
      if (selectedFile != null) {
        OutputStream outputStream = new FileOutputStream(new File(toCsvPath(selectedFile)));
        try (Writer outputWriter = new OutputStreamWriter(outputStream, Charset.forName("UTF-8"));
                CSVWriter csvWriter = new CSVWriter(outputWriter, ',', '\u0000')) {

          List<String> dataToPrint = prepareEMSWData(data);

          String header[] = {"Date;MED;STEL;TWA"};
          csvWriter.writeNext(header);
          for (int i = 0; i < dataToPrint.size(); i++) {
            csvWriter.writeNext(dataToPrint.get(i).split(","));
          }

        } catch (Exception ex) {
          System.out.println(ex);
          return false;
        }
      }

    } else {

      FileManager fileManager = getFileManager();
      File selectedFile = fileManager.selectFileToSave();
      if (selectedFile != null) {
        OutputStream outputStream = new FileOutputStream(new File(toCsvPath(selectedFile)));
        try (Writer outputWriter = new OutputStreamWriter(outputStream, Charset.forName("UTF-8"));
                CSVWriter csvWriter = new CSVWriter(outputWriter, ',', '\u0000')) {

          List<String> lineData = prepareData(data);

          for (int i = 0; i < lineData.size(); i++) {
            csvWriter.writeNext(new String[]{lineData.get(i)});
          }
        } catch (Exception ex) {
          System.out.println(ex);
          return false;
        }
      }
    }
    return true;
  }

  // Replaces the file name's extension, if any, with ".csv"
  private static String toCsvPath(File selectedFile) {
    String absolutePath = selectedFile.getAbsolutePath();
    int extensionIndex = absolutePath.lastIndexOf('.');
    if (extensionIndex > absolutePath.lastIndexOf(File.separatorChar)) {
      absolutePath = absolutePath.substring(0, extensionIndex);
    }
    return absolutePath + ".csv";
  }

  public static String getFormattedDate(int secondsToSubtract) {
    LocalDateTime now = LocalDateTime.now().minus(secondsToSubtract, ChronoUnit.SECONDS);
    DateTimeFormatter formatter = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss");
    return now.format(formatter);
  }

  private List<String> prepareEMSWData(List<String> data) {
    String medValues = null, STELValues = null, TWAValues = null;
    List<String> dataList = new ArrayList<>();
    List<String> medValuesList = null, STELValuesList = null, TWAValuesList = null;
    for (int i = 0; i < 14; i++) {
      medValues += data.get(i) + ",";
      STELValues += data.get(i + 14) + ",";
      TWAValues += data.get(i + 28) + ",";
    }
    medValuesList = Arrays.asList(medValues.split(","));
    STELValuesList = Arrays.asList(STELValues.split(","));
    TWAValuesList = Arrays.asList(TWAValues.split(","));
    int valueCount = Math.min(medValuesList.size(), Math.min(STELValuesList.size(), TWAValuesList.size()));
    for (int i = 1; i < Math.min(1400, valueCount); i++) {
      dataList.add(getFormattedDate((i * 60)) + ";" + formatDecimal(medValuesList.get(i)) + ";" + formatDecimal(STELValuesList.get(i)) + ";" + formatDecimal(TWAValuesList.get(i)));
    }
    return dataList;
  }

  public static String formatDecimal(String value) {
    try {
      double number = Double.parseDouble(value) / 100.0;
      return String.format("%.2f", number);
    } catch (NumberFormatException e) {
      throw new IllegalArgumentException("Entrada inválida: " + value);
    }
  }

  private List<String> prepareData(List<String> data) {
    List<String> thisBufferLine;
    List<String> finalLineData = new ArrayList<>();
    String dataType = data.get(0);
    String lastIndex = "";
    if (dataType.equals("XYZ")) {
      finalLineData.add("X;Y;Z");
      for (int i = 1; i < data.size() - 1; i++) {
        thisBufferLine = Arrays.asList(data.get(i).split(","));
        int listSize = thisBufferLine.size();

        if (!lastIndex.equals(thisBufferLine.get(0))) {
          for (int j = 2; j < listSize; j += 3) {
            if (j + 2 < listSize) {
              finalLineData.add(
                      toInt16(thisBufferLine.get(j)) + ";"
                      + toInt16(thisBufferLine.get(j + 1)) + ";"
                      + toInt16(thisBufferLine.get(j + 2))
              );
            }
          }

        }
        lastIndex = thisBufferLine.get(0);
      }

    } else {
      finalLineData.add(dataType);
      for (int i = 1; i < data.size() - 1; i++) {
        thisBufferLine = (Arrays.asList(data.get(i).split(",")));
        finalLineData.addAll(thisBufferLine.subList(2, thisBufferLine.size()));
      }
    }
    return finalLineData;
  }

  private static FileManager getFileManager() {
    FileManager fileManager = new FileManager();
    fileManager.setFilters(new FileManager.Filter[]{
      new FileManager.Filter("Scope CSV (Comma delimited)", new String[]{"csv"})});
    return fileManager;
  }

  private static String toInt16(String val) {
    try {
      int intVal = Integer.parseInt(val.trim());
      if (intVal >= 32768) {
        intVal -= 65536;
      }
      return " " + String.valueOf(intVal);
    } catch (Exception e) {
      System.out.println(e);
      return "0";
    }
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
