/*
 * Exports the variables of the selected group to a CSV file chosen in a save dialog, then offers
 * to open that file. actionPerformed sets up the chooser and, if the user approves, starts a
 * background thread. That thread adds the extension if needed, checks the file against the
 * chooser's filter and calls exportVariableRoutine. The routine writes a header and one row per
 * variable while reporting progress. The canceled field is set by the progress cancel callback or
 * by a write error, and it makes the routine skip the remaining rows and delete the file.
 */
package net.pelmevia.wps.xmltagsandvariablesapi.actions;

import au.com.bytecode.opencsv.CSVWriter;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;

import net.pelmevia.wps.opencsv.ui.CSVFileChooserPanel;
import net.pelmevia.wps.xmleqmtapi.controller.Iec61131Constants;
import net.pelmevia.wps.xmleqmtapi.xmlclasses.initialvariable.VariableText;
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;
import net.pelmevia.wps.xmlladderapi.xmlclasses.StructWrapper;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmltagsandvariablesapi.GlobalVariables;
import net.pelmevia.wps.xmltagsandvariablesapi.LocalVariables;
import net.pelmevia.wps.xmltagsandvariablesapi.controller.VariablesController;

import org.netbeans.api.progress.ProgressHandle;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.Exceptions;
import org.openide.util.ImageUtilities;
import org.openide.util.NbBundle;
import org.openide.windows.WindowManager;

public class ExportVariableAction extends AbstractAction {

	public static final String EXPORT_ACTION_NAME = NbBundle.getMessage(VariablesController.class,
			"VariablesController.actionExport");
	public static final KeyStroke EXPORT_ACTION_KEYSTROKE = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0);
	public static final Icon EXPORT_ICON = new ImageIcon(ImageUtilities.loadImage(
			"net/pelmevia/wps/xmltagsandvariablesapi/resources/table_export.png"));

	public static final String EXPORT_DESTINATION_PATH = "ExportVariableActionPath";

	private final VariablesController controller;
	private Thread exportedVariableThread;
	/**
	 * Shared by the progress cancel callback, the row loop and the final step that decides whether
	 * the output file is deleted; it is reset to false at the start of every export.
	 */
	boolean canceled;

	public ExportVariableAction(VariablesController controller) {
		super(EXPORT_ACTION_NAME);
		this.putValue(ACCELERATOR_KEY, EXPORT_ACTION_KEYSTROKE);
		// The action starts disabled and runs only after setEnabled(true) is called; the export
		// thread also disables it while it runs and enables it again after the routine returns for
		// an accepted file.
		this.setEnabled(false);
		this.controller = controller;
	}

	/**
	 * This methods opens a Save dialog, After file path selected start a new
	 * thread to export the file.
	 *
	 * @param e
	 */
	@Override
	public void actionPerformed(ActionEvent e) {

		// If no group is selected, nothing happens and no dialog opens.
		controller.getVariablesTabPanel().getSelectedGroup().ifPresent(group -> {

			CSVFileChooserPanel csvFileChooser = new CSVFileChooserPanel();
			csvFileChooser.getFileChooser().setDialogTitle(
					NbBundle.getMessage(ExportVariableAction.class, "VariablesTopComponent.csvFileChooser.exportTitle"));

			try {
				// Preselects the semicolon separator and double-quote quoting, and disables the
				// no-quote option, before the dialog is shown; the export thread later reads these
				// buttons to choose the separator and quote character.
				csvFileChooser.getBtnComma1().setSelected(false);
				csvFileChooser.getBtnSemiColon1().setSelected(true);
				csvFileChooser.getBtnDoubleQuote1().setSelected(true);
				csvFileChooser.getBtnNoQuote1().setSelected(false);
				csvFileChooser.getBtnNoQuote1().setEnabled(false);

				int returnVal = csvFileChooser.getFileChooser().showSaveDialog(WindowManager.getDefault().getMainWindow());
				if (returnVal == JFileChooser.APPROVE_OPTION) {

					exportedVariableThread = new Thread(() -> {
						setEnabled(false);

						try {
							// Adds the extension to the canonical path when it is missing, so
							// "vars" becomes "vars.csv" in its resolved directory; if resolving
							// fails, the stack trace is printed and the chosen name is kept.
							if (!csvFileChooser.getFileChooser().getSelectedFile().getName().endsWith(".csv")) {
								csvFileChooser.getFileChooser().setSelectedFile(
										new File(csvFileChooser.getFileChooser().getSelectedFile().getCanonicalPath()
												.concat(".csv")));
							}
						} catch (IOException ex) {
							Exceptions.printStackTrace(ex);
						}
						File selectedFile = csvFileChooser.getFileChooser().getSelectedFile();

						if (!csvFileChooser.getFileChooser().accept(selectedFile)) {
							DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(
									NbBundle.getMessage(ExportVariableAction.class, "ERROR_EXPORT_VARIABLES_2"),
									JOptionPane.ERROR_MESSAGE));
						} else {
							// Uses a comma only when that button is selected, otherwise a
							// semicolon; '\0' is opencsv's no-quote character, so fields are
							// written unquoted when double quotes are not selected.
							char separator = csvFileChooser.getBtnComma1().isSelected() ? ','
									: ';';
							char quotechar = csvFileChooser.getBtnDoubleQuote1().isSelected()
									? '"' : '\0';

							exportVariableRoutine(controller, group, selectedFile, separator, quotechar);
							setEnabled(true);
						}
					});
					exportedVariableThread.start();
				}
			} catch (Exception e1) {
			}
		});
	}

	private void exportVariableRoutine(VariablesController controller, EnumGroup group, File selectedFile, char separator, char quotechar) {
		List<VARIABLE> variablesList = controller.getVariablesList(group);
		String strSavePathFileName = selectedFile.getPath();
		// The cancel callback only sets the flag; the loop sees it at the next variable and stops
		// writing rows, and the file is deleted afterwards.
		ProgressHandle handle = ProgressHandle.createHandle(Bundle.VariablesTopComponent_exportVariables(), () -> {
			canceled = true;
			return canceled;
		});
		canceled = false;
		handle.start(variablesList.size());

		File outputFile = new File(strSavePathFileName);
		try (OutputStream outputStream = new FileOutputStream(outputFile);Writer outputWriter = new OutputStreamWriter(outputStream, Charset.forName("ISO-8859-1"));
			CSVWriter csvWriter = new CSVWriter(outputWriter, separator, quotechar)){

			// The header must match the row layout below: local rows omit the at, address, bit and
			// Modbus columns that global rows carry.
			if (controller instanceof LocalVariables) {
				csvWriter.writeNext(ExportImportCsvConstants.CSV_LOCAL_HEADER_LINE);
			} else {
				csvWriter.writeNext(ExportImportCsvConstants.CSV_GLOBAL_HEADER_LINE);
			}

			for (int i = 0; i < variablesList.size(); i++) {
				VARIABLE variable = variablesList.get(i);
				handle.progress(i);
				if (!canceled) {
					ArrayList<String> strList = new ArrayList<>();
					// Any datatype that is not in the IEC 61131 list is treated as a structure,
					// and both the flag and the generated text are stored on the variable object
					// itself.
					boolean isVarStruct = !Iec61131Constants.DATATYPES.contains(variable.getDatatype());
					variable.setVarStruct(isVarStruct);

					if (isVarStruct) {
						// Finds the first struct definition with the same datatype and replaces
						// the variable's text with its members, e.g. members INT a and BOOL b give
						// "{INT:a};{BOOL:b};"; if no definition matches, the existing text is
						// kept.
						for (Map.Entry<String, StructWrapper> structVar : controller.getStructMap()
								.entrySet()) {
							if (structVar.getValue().getDatatype().equals(variable.getDatatype())) {
								String structString = "";
								for (VARIABLE structData : structVar.getValue().getVARIABLE()) {
									structString = structString.concat("{").concat(structData.getDatatype())
											.concat(":").concat(structData.getTag()).concat("};");
								}

								VariableText varText = new VariableText();
								varText.setText(structString);
								variable.setVariableText(varText);
								break;
							}
						}
					}

					// Get the fields of the variables in the correct order and generates the line to write to the CSV file
					if (variable.isSetTag()) {
						strList.add(variable.getTag());
					} else {
						strList.add("");
					}
					if (variable.isSetSize()) {
						strList.add(variable.getSize());
					} else {
						strList.add("");
					}
					if (variable.isSetDatatype()) {
						strList.add(variable.getDatatype());
					} else {
						strList.add("");
					}
					// Global rows add at, address and bit after the datatype, giving 10 columns
					// (tag, size, datatype, at, address, bit, initial value, instance, text,
					// Modbus) against 6 for local rows; unset fields become empty strings so the
					// columns stay aligned.
					if (controller instanceof GlobalVariables) {
						if (variable.isSetAt()) {
							strList.add(variable.getAt());
						} else {
							strList.add("");
						}
						if (variable.isSetAddress()) {
							strList.add(variable.getAddress());
						} else {
							strList.add("");
						}
						if (variable.isSetBit()) {
							strList.add(variable.getBit());
						} else {
							strList.add("");
						}
					}
					if (variable.isSetInitialvalue()) {
						strList.add(variable.getInitialvalue());
					} else {
						strList.add("");
					}
					if (variable.isSetVarInstance()) {
						strList.add(variable.isVarInstance() ? Boolean.TRUE.toString() : Boolean.FALSE.toString());
					} else {
						strList.add("");
					}
					// Unlike the other fields, the text is read without an isSet check, so every
					// variable needs a VariableText at this point.
					strList.add(variable.getVariableText().getText());
					if (controller instanceof GlobalVariables) {
						// The Modbus column comes from the device info, using group, at, datatype,
						// address, value and bit; -1 is passed when no Modbus address is set.
						strList.add(controller.getResourceDevice().getDeviceInfo()
								.conversionAddressToModbusString(variable.getGroup(), variable.getAt(), variable.getDatatype(),
										variable.getAddress(), variable.isSetModbusAddress() ? variable.getModbusAddress() : -1,
										variable.getValue(), variable.getBit()));
					}
					String[] varLine = strList.toArray(String[]::new);
					csvWriter.writeNext(varLine);
				}
			}
		} catch (IOException ex) {
			// A write failure is reported and handled like a cancel, so the partly written file is
			// deleted below.
			DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(NbBundle.getMessage(
					ExportVariableAction.class, "ERROR_EXPORT_VARIABLES_1"), JOptionPane.ERROR_MESSAGE));
			canceled = true;
		} finally {
			handle.finish();
		}
		if (canceled) {
			// After a cancel or a write error, any rows already written are removed along with the
			// file.
			outputFile.delete();
		} else {
			final NotifyDescriptor.Confirmation question = new NotifyDescriptor.Confirmation(NbBundle.getMessage(
					ExportVariableAction.class, "INFO_EXPORT_VARIABLES_1"), NbBundle.getMessage(
							ExportVariableAction.class,
							"INFO_EXPORT_VARIABLES_2"), NotifyDescriptor.YES_NO_OPTION, NotifyDescriptor.QUESTION_MESSAGE);
			// Opens the file in the system's default application only if the user answers YES and
			// the desktop supports OPEN; if opening fails, the export error message is shown
			// again.
			if (DialogDisplayer.getDefault().notify(question) == NotifyDescriptor.YES_OPTION) {
				try {
					final Desktop desktop = Desktop.getDesktop();
					if (desktop.isSupported(Desktop.Action.OPEN)) {
						desktop.open(new File(selectedFile.getPath()));
					}
				} catch (IOException ex) {
					DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(NbBundle.getMessage(
							ExportVariableAction.class, "ERROR_EXPORT_VARIABLES_1"), JOptionPane.ERROR_MESSAGE));
				}
			}
		}
	}
}
