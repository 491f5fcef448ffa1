package net.pelmevia.wps.wpsutilities.tags;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * Loads user-defined IHM tags from all "*.xls" files in a directory.
 */
public class UserVarsLoader {

    /**
     * @param folderPath folder that contains user XLS files
     * @return rows extracted from all XLS files
     */
    public static List<List<String>> loadXls(String folderPath) {
        // A missing folder, or unreadable files, yield an empty or partial list; errors go to
        // stderr and are never thrown.
        List<List<String>> result = new ArrayList<>();
        Path dir = Paths.get(folderPath);

        if (!Files.exists(dir) || !Files.isDirectory(dir)) {
            return result;
        }

        try {
            // Only the extension is checked, without regard to case; each file's first sheet
            // is read.
            Files.list(dir)
                    .filter(p -> p.toString().toLowerCase().endsWith(".xls"))
                    .forEach(file -> {
                        // HSSFWorkbook reads only the binary .xls format. A file that merely has
                        // that extension fails here and is skipped.
                        try (InputStream fis = Files.newInputStream(file); Workbook workbook = new HSSFWorkbook(fis)) {
                            Sheet sheet = workbook.getSheetAt(0);

                            for (Row row : sheet) {
                                    List<String> rowData = new ArrayList<>();

                                    // Column positions are lost: in a row missing its second cell,
                                    // the third value lands at index 1.
                                    for (Cell cell : row) {
                                        rowData.add(getCellValueAsString(cell));
                                    }

                                    // Only rows with exactly six non-blank cells are kept, as
                                    // the row iterator skips undefined cells.
                                    if (rowData.size() == 6) {
                                        // Rows of all files are appended in the order Files.list
                                        // gives, which is unspecified. A header row with six cells
                                        // is kept too.
                                        result.add(rowData);
                                    }
                                }
                        } catch (IOException e1) {
                            System.err.println("Error reading file: " + file + " - " + e1.getMessage());
                        }
                    });
        } catch (IOException e) {
            System.err.println("Error listing folder: " + e.getMessage());
        }

        return result;
    }

    private static String getCellValueAsString(Cell cell) {
        if (cell == null) {
            return "";
        }
        switch (cell.getCellType()) {
            case STRING:
                // Texts are trimmed. Numbers are not formatted, so 12 reads "12.0".
                return cell.getStringCellValue().trim();
            case NUMERIC:
                if (DateUtil.isCellDateFormatted(cell)) {
                    // Dates use Date.toString, in the default time zone.
                    return cell.getDateCellValue().toString();
                } else {
                    return String.valueOf(cell.getNumericCellValue());
                }
            case BOOLEAN:
                return String.valueOf(cell.getBooleanCellValue());
            case FORMULA:
                // Formula cells yield the formula text, not its computed value.
                return cell.getCellFormula();
            default:
                // Blank and error cells read "".
                return "";
        }
    }
}
