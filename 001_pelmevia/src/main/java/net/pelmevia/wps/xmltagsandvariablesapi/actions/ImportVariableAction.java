/*
 * Imports variables from a CSV file into the variable group selected when the action runs. The
 * user picks a file and CSV options in a dialog that remembers the last path. The import then runs
 * on its own thread while the action is disabled. The file is read twice. The first pass counts
 * data rows and finds tags that already exist, so the user can choose to overwrite them, keep them
 * or cancel. The second pass checks each row, builds new variables and hands them to the
 * controller, removing any overwritten variables first and then calling load().
 */
package net.pelmevia.wps.xmltagsandvariablesapi.actions;

import au.com.bytecode.opencsv.CSVReader;
import au.com.bytecode.opencsv.CSVWriter;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.KeyStroke;

import net.pelmevia.wps.opencsv.ui.CSVFileChooserPanel;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmltagsandvariablesapi.Search;
import net.pelmevia.wps.xmltagsandvariablesapi.controller.VariablesController;

import org.netbeans.api.progress.ProgressHandle;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;
import org.openide.util.NbPreferences;
import org.openide.windows.WindowManager;

public class ImportVariableAction extends AbstractAction {

    public static final String IMPORT_ACTION_NAME = NbBundle.getMessage(VariablesController.class, "VariablesController.actionImport");
    public static final KeyStroke IMPORT_ACTION_KEYSTROKE = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);
    public static final Icon IMPORT_ICON = new ImageIcon(ImageUtilities.loadImage("net/pelmevia/wps/xmltagsandvariablesapi/resources/table_import.png"));

    private final VariablesController controller;

    /**
     * One chooser panel is kept for the action's lifetime, so the separator and quote choices made
     * in the dialog can be read back later by importVariableRoutine on the worker thread.
     */
    private final CSVFileChooserPanel csvFileChooser;

    /**
     * Worker thread of the most recent approved import; each approval replaces it with a new
     * thread.
     */
    private Thread importedVariableThread;

    public ImportVariableAction(VariablesController controller) {
        super(IMPORT_ACTION_NAME);
        putValue(Action.ACCELERATOR_KEY, IMPORT_ACTION_KEYSTROKE);
        // Starts disabled; the import thread calls setEnabled(true) when its routine returns.
        this.setEnabled(false);

        this.controller = controller;
        this.csvFileChooser = new CSVFileChooserPanel();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Nothing happens unless a group is selected, and the group captured here is the one every
        // imported variable is assigned to.
        this.controller.getVariablesTabPanel().getSelectedGroup().ifPresent(group -> {
            this.csvFileChooser.getFileChooser().setDialogTitle(NbBundle.getMessage(ImportVariableAction.class,
                    "VariablesTopComponent.csvFileChooser.importTitle"));
            try {
                // The last path is stored under the export action's module and key, so import and
                // export share one remembered location. On first use it falls back to the
                // canonical working directory, and that lookup is what can throw the IOException
                // caught below.
                String destinationPath = NbPreferences.forModule(ExportVariableAction.class).get("ExportVariableActionPath",
                        new File(System.getProperty("user.dir")).getCanonicalPath());
                File f = new File(destinationPath);
                this.csvFileChooser.getFileChooser().setSelectedFile(f);
                // The dialog opens with semicolon and double quote selected and the no-quote
                // button disabled; these buttons are read again when the import starts.
                this.csvFileChooser.getBtnComma1().setSelected(false);
                this.csvFileChooser.getBtnSemiColon1().setSelected(true);
                this.csvFileChooser.getBtnDoubleQuote1().setSelected(true);
                this.csvFileChooser.getBtnNoQuote1().setSelected(false);
                this.csvFileChooser.getBtnNoQuote1().setEnabled(false);
                int returnVal = this.csvFileChooser.getFileChooser().showOpenDialog(WindowManager.getDefault().getMainWindow());
                if (returnVal == JFileChooser.APPROVE_OPTION) {
                    // The path is saved as soon as the user approves, before the file is checked
                    // or read.
                    NbPreferences.forModule(ExportVariableAction.class).put("ExportVariableActionPath",
                            this.csvFileChooser.getFileChooser().getSelectedFile().getPath());

                    // The import runs off the thread that handled the dialog. The action is
                    // disabled while importVariableRoutine runs and re-enabled after it returns.
                    this.importedVariableThread = new Thread(() -> {
                        this.setEnabled(false);
                        this.importVariableRoutine(this.controller, group);
                        this.setEnabled(true);
                    });
                    this.importedVariableThread.start();
                }
            } catch (IOException ex) {
                DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(NbBundle.getMessage(ImportVariableAction.class,
                        "ERROR_IMPORT_VARIABLES_1"), NotifyDescriptor.ERROR_MESSAGE));
            }
        });
    }

    @SuppressWarnings("NestedAssignment")
    private boolean importVariableRoutine(VariablesController controller, EnumGroup group) {
        boolean importCancel = false;
        int rows = 0;
        int totalRows = 0;
        // Existing variables the user agreed to overwrite. Filled only on a YES answer, and read
        // by the duplicate check in the second pass.
        List<VARIABLE> overwriteVariables = new ArrayList<>();
        
        // Create progress handle object to show progress while importing variables
        ProgressHandle handle = ProgressHandle.createHandle(Bundle.VariablesTopComponent_importVariables());
        
        File selectedFile = this.csvFileChooser.getFileChooser().getSelectedFile();
        // The buttons still hold the choices made in the dialog: a comma if selected, otherwise a
        // semicolon; a double quote, or no quote character.
        char separator = this.csvFileChooser.getBtnComma1().isSelected() ? ',' : ';';
        char quotechar = this.csvFileChooser.getBtnDoubleQuote1().isSelected() ? '"' : CSVWriter.NO_QUOTE_CHARACTER;

        // Rejects a file that the chooser's own filter would not accept, before anything is read.
        if (!this.csvFileChooser.getFileChooser().accept(selectedFile)) {
            DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(NbBundle.getMessage(ImportVariableAction.class,
                    "ERROR_IMPORT_VARIABLES_2"), NotifyDescriptor.ERROR_MESSAGE));
            return false;
        }

        // Function block, struct and user function block datatype names in one list. A row whose
        // datatype is in this list follows different size and initial-value rules in the second
        // pass.
        List<String> functionBlockDatatypes = new ArrayList<>(Arrays.asList(controller.getFBDatatypeNames()));
        functionBlockDatatypes.addAll(Arrays.asList(controller.getStructDatatypeNames()));
        functionBlockDatatypes.addAll(Arrays.asList(controller.getUserFbDatatypeNames()));

        // Both passes decode the file as ISO-8859-1, so the bytes of any other encoding are read
        // as Latin-1 characters.
        try (InputStream inputStream = new FileInputStream(selectedFile.getPath());
                Reader inputReader = new InputStreamReader(inputStream, Charset.forName("ISO-8859-1"));
                CSVReader csvReader = new CSVReader(inputReader, separator, quotechar);) {
            Log.reset();
            String[] nextLine;
            // The first row is the header. Columns are found by header name, so their order does
            // not matter. A missing Tag column gives index -1 and a null tag.
            if ((nextLine = csvReader.readNext()) != null) {
                String[] headerLine = ExportImportCsvConstants.CSV_FULL_HEADER_LINE;
                List<String> csvHeaderLine = Arrays.asList(nextLine);
                int indexTag = csvHeaderLine.indexOf(headerLine[0]);
                List<VARIABLE> alreadyCreatedVariables = new ArrayList<>();
                // Every data row is counted, including rows the second pass will reject, so
                // totalRows equals the number of progress steps reported later.
                while ((nextLine = csvReader.readNext()) != null) {
                    totalRows++;
                    String strTag = (indexTag != -1) ? nextLine[indexTag] : null;
                    final VARIABLE byName = controller.getSearch().byName(strTag);
                    if (byName != null) {
                        alreadyCreatedVariables.add(byName);
                    }
                }

                if (!alreadyCreatedVariables.isEmpty()) {
                    NotifyDescriptor nd = new NotifyDescriptor(NbBundle.getMessage(ImportVariableAction.class, "OVERWRITE_VARIABLE", alreadyCreatedVariables.size()),
                            NbBundle.getMessage(ImportVariableAction.class, "OVERWRITE_VARIABLE.TITLE"), NotifyDescriptor.YES_NO_CANCEL_OPTION,
                            NotifyDescriptor.WARNING_MESSAGE, null, null);

                    // A dialog closed without a choice is neither YES nor CANCEL, so it acts like
                    // NO.
                    Object answer = DialogDisplayer.getDefault().notify(nd);

                    // YES lets the second pass replace each existing variable whose row is valid. NO
                    // keeps them, and the second pass then rejects those rows as duplicates.
                    // CANCEL skips the import.
                    if (answer == NotifyDescriptor.YES_OPTION) {
                        overwriteVariables.addAll(alreadyCreatedVariables);
                    } else if (answer == NotifyDescriptor.CANCEL_OPTION) {
                        importCancel = true;
                    }
                }
            }
        } catch (IOException ex) {
            DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(NbBundle.getMessage(ImportVariableAction.class,
                    "ERROR_IMPORT_VARIABLES_1"), NotifyDescriptor.ERROR_MESSAGE));
        }

        // A CANCEL answer skips the second pass entirely, so nothing is added or removed.
        if (importCancel == false) {
            try {
                // This stream is not in the resource list; it is closed when the InputStreamReader
                // wrapping it is closed.
                InputStream inputStream = new FileInputStream(selectedFile.getPath());
                try (
                        Reader inputReader = new InputStreamReader(inputStream, Charset.forName("ISO-8859-1"));
                        CSVReader csvReader = new CSVReader(inputReader, separator, quotechar);) {
                    
                    // Start showing variable update to user
                    handle.start(totalRows);
                    
                    // Cleared by any rejected row. Rejected rows do not stop the loop, and every
                    // accepted row is still imported.
                    boolean boImportOK = true;
                    Log.reset();
                    String[] nextLine;
                    // All nine columns of CSV_FULL_HEADER_LINE are looked up by name. An absent
                    // column gives -1, and every value read from it is null.
                    if ((nextLine = csvReader.readNext()) != null) {
                        String[] headerLine = ExportImportCsvConstants.CSV_FULL_HEADER_LINE;
                        List<String> csvHeaderLine = Arrays.asList(nextLine);
                        int indexTag = csvHeaderLine.indexOf(headerLine[0]);
                        int indexSize = csvHeaderLine.indexOf(headerLine[1]);
                        int indexDataType = csvHeaderLine.indexOf(headerLine[2]);
                        int indexAt = csvHeaderLine.indexOf(headerLine[3]);
                        int indexAddress = csvHeaderLine.indexOf(headerLine[4]);
                        int indexBit = csvHeaderLine.indexOf(headerLine[5]);
                        int indexInitialValue = csvHeaderLine.indexOf(headerLine[6]);
                        int indexInstance = csvHeaderLine.indexOf(headerLine[7]);
                        int indexComment = csvHeaderLine.indexOf(headerLine[8]);
                        List<VARIABLE> varList = new ArrayList<>();
                        // Existing variables that rows of this file replace; they are removed just
                        // before the new list is added.
                        List<VARIABLE> replacedVariables = new ArrayList<>();
                        while ((nextLine = csvReader.readNext()) != null) {
                            rows++;
                            
                            // Update importation progress
                            handle.progress(rows);
                            
                            String strTag = (indexTag != -1) ? nextLine[indexTag] : null;
                            String strSize = (indexSize != -1) ? nextLine[indexSize] : null;
                            String strDataType = (indexDataType != -1) ? nextLine[indexDataType] : null;
                            String strAt = (indexAt != -1) ? nextLine[indexAt] : null;
                            String strAddress = (indexAddress != -1) ? nextLine[indexAddress] : null;
                            String strBit = (indexBit != -1) ? nextLine[indexBit] : null;
                            String strInitialValue = (indexInitialValue != -1) ? nextLine[indexInitialValue] : null;
                            String strInstance = (indexInstance != -1) ? nextLine[indexInstance] : null;
                            String strComment = (indexComment != -1) ? nextLine[indexComment] : null;

                            // Rows are checked in order: tag, size, datatype, the
                            // datatype-specific rule, then duplicates. Each failure logs an error,
                            // marks the import incomplete and moves on to the next row.
                            if ((strTag == null) || (strTag.isEmpty())) {
                                Log.show();
                                Log.error(NbBundle.getMessage(ImportVariableAction.class,
                                        "ERROR_IMPORT_VARIABLES_6"));
                                boImportOK = false;
                                continue;
                            }

                            if ((strSize == null) || strSize.isEmpty()) {
                                Log.show();
                                Log.error(String.format(NbBundle.getMessage(ImportVariableAction.class,
                                        "ERROR_IMPORT_VARIABLES_5"), strTag));
                                boImportOK = false;
                                continue;
                            }

                            if ((strDataType == null) || strDataType.isEmpty()) {
                                Log.show();
                                Log.error(String.format(NbBundle.getMessage(ImportVariableAction.class,
                                        "ERROR_IMPORT_VARIABLES_5"), strTag));
                                boImportOK = false;
                                continue;
                            }

                            // A plain datatype needs an initial value. A listed datatype must have
                            // no initial value and a size of exactly "0". For example, a listed
                            // datatype with size "0" and an empty initial value passes, while the
                            // same row with size "1" is rejected.
                            if (functionBlockDatatypes.contains(strDataType) == false) {
                                if ((strInitialValue == null) || strInitialValue.isEmpty()) {
                                    Log.show();
                                    Log.error(String.format(NbBundle.getMessage(ImportVariableAction.class,
                                            "ERROR_IMPORT_VARIABLES_5"), strTag));
                                    boImportOK = false;
                                    continue;
                                }
                            } else if ((strInitialValue != null && strInitialValue.isEmpty() == false) ||
                                    strSize.equals("0") == false) {
                                Log.show();
                                Log.error(String.format(NbBundle.getMessage(ImportVariableAction.class,
                                        "ERROR_IMPORT_VARIABLES_5"), strTag));
                                boImportOK = false;
                                continue;
                            }

                            // After a YES answer, existing tags may be replaced, so this
                            // rejects only tags repeated within the file or left when NO was
                            // chosen.
                            final VARIABLE byName = controller.getSearch().byName(strTag);
                            // Search.byName over varList catches a tag repeated within the file
                            // even after a YES answer; the first occurrence is kept and later ones
                            // are rejected.
                            if ((byName != null && !overwriteVariables.contains(byName)) || Search.byName(strTag, varList) != null) {
                                Log.show();
                                Log.error(String.format(NbBundle.getMessage(ImportVariableAction.class,
                                        "ERROR_IMPORT_VARIABLES_3"), strTag));
                                boImportOK = false;
                                continue;
                            }

                            VARIABLE var = new VARIABLE();
                            var.setTag(strTag);
                            var.setSize(strSize);
                            var.setDatatype(strDataType);
                            var.setInitialvalue(strInitialValue);
                            // Missing At, Address and Bit values are stored as empty strings,
                            // while the initial value and comment keep any null.
                            if (strAt != null) {
                                var.setAt(strAt);
                            } else {
                                var.setAt("");
                            }
                            if (strAddress != null) {
                                var.setAddress(strAddress);
                            } else {
                                var.setAddress("");
                            }
                            if (strBit != null) {
                                var.setBit(strBit);
                            } else {
                                var.setBit("");
                            }

                            if (strInstance != null) {
                                if (strInstance.isEmpty()) {
                                    var.setVarInstance(false);
                                } else {
                                    // Boolean.parseBoolean gives true only for "true" in any
                                    // letter case; values such as "1" or "yes" give false.
                                    var.setVarInstance(Boolean.parseBoolean(strInstance));
                                }
                            } else {
                                var.setVarInstance(false);
                            }

                            var.getVariableText().setText(strComment);
                            var.setGroup(group.name());

                            // byName can only be non-null here if it is in overwriteVariables,
                            // because any other existing tag was rejected above.
                            if (byName != null) {
                                replacedVariables.add(byName);
                            }
                            varList.add(var);
                        }

                        // Overwritten variables are removed before the accepted rows are added in
                        // file order. load() then runs once after both steps.
                        if (!replacedVariables.isEmpty()) {
                            controller.removeToOverwriteVariable(replacedVariables);
                        }
                        controller.addVariableAll(varList);
                        controller.load();
                    } else {
                        // A file with no header row adds nothing and reports the incomplete-import
                        // message.
                        boImportOK = false;
                    }

                    if (boImportOK) {
                        DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(NbBundle.getMessage(ImportVariableAction.class,
                                "INFO_IMPORT_VARIABLES_1"), NotifyDescriptor.INFORMATION_MESSAGE));
                    } else {
                        DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(NbBundle.getMessage(ImportVariableAction.class,
                                "INFO_IMPORT_VARIABLES_2"), NotifyDescriptor.INFORMATION_MESSAGE));
                    }
                } finally {
                    // Automatically ends progress handle even when an exception
                    // is thrown
                    handle.finish();
                }
            } catch (IOException ex) {
                DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(NbBundle.getMessage(ImportVariableAction.class,
                        "ERROR_IMPORT_VARIABLES_1"), NotifyDescriptor.ERROR_MESSAGE));
            }
        }
        return true;
    }
}
