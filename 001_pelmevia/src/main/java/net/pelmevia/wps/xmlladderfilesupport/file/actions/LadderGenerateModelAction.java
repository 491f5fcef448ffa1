/*
 * Context action that turns the selected ladder into a model package in a folder the user picks.
 * It writes three files: a semicolon-separated CSV of the distinct variables the ladder's rungs
 * use, a second CSV with a header row of those tags and numbered placeholder rows, and a byte copy
 * of the ladder file. It finds the ladder data object in the global lookup and does nothing when
 * none is selected. Progress and outcome go to Log, which is shown and cleared first. All three
 * files are written in sequence inside one try block, so an IOException stops at the file being
 * written and leaves earlier files on disk, and the finally block closes whatever was opened.
 */
package net.pelmevia.wps.xmlladderfilesupport.file.actions;

import au.com.bytecode.opencsv.CSVWriter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JFileChooser;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.LADDER;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.RUNG;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmlladderfilesupport.editor.RungController;
import net.pelmevia.wps.xmlladderfilesupport.file.LadderDataNode;
import net.pelmevia.wps.xmlladderfilesupport.file.LadderMultiDataObject;
import net.pelmevia.wps.xmltagsandvariablesapi.GlobalVariables;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;
import org.openide.util.Utilities;
import org.openide.awt.ActionID;
import org.openide.awt.ActionReference;
import org.openide.awt.ActionRegistration;

/**
 * The ActionReference path attaches the action to the action list of that MIME type's loader,
 * ordered by position 1260.
 */
@ActionID(category = "WPS", id = "net.pelmevia.wps.xmlladderfilesupport.file.actions.LadderGenerateModelAction")
@ActionRegistration(displayName = "#CTL_LadderGenerateModelAction")
@ActionReference(path = "Loaders/text/dasaf+xml-ladder/Actions", position = 1260)
public final class LadderGenerateModelAction implements ActionListener {

    /**
     * The file names are fixed, so FileOutputStream overwrites any earlier output in the same
     * folder, and both CSV files use CHARSET.
     */
    private static final String MODELXDD = "model.xdd";
    private static final String DATALISTCSV = "data_list.csv";
    private static final String CHARSET = "UTF-8";
    private static final String VARIABLESMODELCSV = "variables_model.csv";

    @Override
    public void actionPerformed(ActionEvent e) {
        LadderMultiDataObject dataObject = Utilities.actionsGlobalContext().lookup(LadderMultiDataObject.class);

        if (dataObject != null) {
            Resource resource = Resource.fileOwnerQuery(dataObject.getPrimaryFile());

            // The chooser starts in the project's resource folder, found through the ladder file's
            // owning resource.
            final JFileChooser fc = new JFileChooser(new File(resource.getResourceFolder().getPath()));

            fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
            fc.setDialogTitle(NbBundle.getMessage(LadderGenerateModelAction.class, "LadderGenerateModelAction.SELECTFOLDERTOSAVE"));

            int returnVal = fc.showOpenDialog(fc);

            if (returnVal == JFileChooser.APPROVE_OPTION) {
                try {
                    // A failure to show or reset the log is only printed, and generation
                    // continues.
                    Log.show();

                    Log.reset();
                } catch (IOException ex) {
                    Exceptions.printStackTrace(ex);
                }

                // The streams and writers are declared null outside the try so that the finally
                // block closes only those that were actually opened.
                OutputStream modelOutputStream = null;
                Writer modelOutputWriter = null;
                CSVWriter modelCsvWriter = null;
                OutputStream dadosOutputStream = null;
                Writer dadosOutputWriter = null;
                CSVWriter dadosCsvWriter = null;
                OutputStream modelXddOutputStream = null;

                try {
                    Log.info(NbBundle.getMessage(LadderGenerateModelAction.class, "LadderGenerateModelAction.MODELGENERATIONSTARTED"));

                    File selectedDir = fc.getSelectedFile();

                    // The chooser can return a typed folder name that does not exist yet, so it is
                    // created here, and the result of mkdirs is not checked.
                    if (!selectedDir.exists()) {
                        selectedDir.mkdirs();
                    }

                    // Arquivo com o modelo de variaveis
                    File modelCsvFile = new File(selectedDir, VARIABLESMODELCSV);
                    modelOutputStream = new FileOutputStream(modelCsvFile);
                    modelOutputWriter = new OutputStreamWriter(modelOutputStream, Charset.forName(CHARSET));
                    modelCsvWriter = new CSVWriter(modelOutputWriter, ';', '"');

                    // The header names the five fields written for each variable below, in the
                    // same order.
                    modelCsvWriter.writeNext(new String[]{"tag", "datatype", "group", "initialvalue", "size"});

                    LadderDataNode.LadderController lddController = dataObject.getNodeDelegate().
                            getLookup().lookup(LadderDataNode.LadderController.class);
                    LADDER ldd = lddController.getLadder();
                    Collection<? extends GlobalVariables> globalVariablesController
                            = resource.getLookup().lookupAll(GlobalVariables.class);

                    List<VARIABLE> varListOnLadder = new ArrayList<>();

                    // Variables are gathered rung by rung with the project's global variables in
                    // scope. Tags equal to $DUMMY are skipped. Duplicates are removed with
                    // indexOf, which relies on VARIABLE's equals, so the first occurrence in rung
                    // order is kept.
                    ldd.getRUNG().stream().forEach((RUNG rng) -> {
                        List<VARIABLE> varListOnElements = RungController.getVarListOnElements(rng, ldd, globalVariablesController);

                        varListOnElements.stream().forEach((VARIABLE variable) -> {
                            String strTag = variable.getTag();
                            if (!strTag.contentEquals("$DUMMY")) {
                                if (varListOnLadder.indexOf(variable) == (-1)) {
                                    varListOnLadder.add(variable);
                                }
                            }
                        });
                    });

                    // The lambda needs an effectively final variable, and modelCsvWriter is not
                    // one because it is assigned after being initialized to null.
                    CSVWriter csvWriter = modelCsvWriter;

                    varListOnLadder.stream().forEach((variable) -> {
                        csvWriter.writeNext(new String[]{variable.getTag(), variable.getDatatype(),
                            variable.getGroup(), variable.getInitialvalue(), variable.getSize()});
                    });

                    // Arquivo com a lista de dados
                    File dadosCsvFile = new File(selectedDir, DATALISTCSV);
                    dadosOutputStream = new FileOutputStream(dadosCsvFile);
                    dadosOutputWriter = new OutputStreamWriter(dadosOutputStream, Charset.forName(CHARSET));
                    dadosCsvWriter = new CSVWriter(dadosOutputWriter, ';', '"');

                    // The header row lists the tags in the same order as the variables model, so
                    // the columns of the two CSV files line up.
                    String dadosRotulo[] = new String[varListOnLadder.size()];

                    for (int i = 0; i < varListOnLadder.size(); i++) {
                        VARIABLE var = varListOnLadder.get(i);
                        dadosRotulo[i] = var.getTag();
                    }

                    // Escrevo no arquivo a linha de rotulo
                    dadosCsvWriter.writeNext(dadosRotulo);

                    // The default of 2 is kept when the dialog is cancelled or the text is not an
                    // integer. Zero or a negative number leaves only the header row.
                    int nRepeat = 2;

                    NotifyDescriptor.InputLine nd = new NotifyDescriptor.InputLine(
                            NbBundle.getMessage(LadderGenerateModelAction.class, "LadderGenerateModelAction.REPETITIONS"),
                            NbBundle.getMessage(LadderGenerateModelAction.class, "LadderGenerateModelAction.NUMBEROFREPETITIONS"),
                            NotifyDescriptor.OK_CANCEL_OPTION,
                            NotifyDescriptor.QUESTION_MESSAGE);

                    if (DialogDisplayer.getDefault().notify(nd) == NotifyDescriptor.OK_OPTION) {
                        try {
                            nRepeat = Integer.parseInt(nd.getInputText());
                        } catch (java.lang.NumberFormatException ex) {
                            nRepeat = 2;
                        }
                    }

                    for (int i = 0; i < nRepeat; i++) {
                        String dadosLinha[] = new String[varListOnLadder.size()];

                        for (int j = 0; j < varListOnLadder.size(); j++) {
                            VARIABLE var = varListOnLadder.get(j);
                            // Each cell is the tag plus the 1-based row number, so tags A and B
                            // with two repetitions give the rows A_1;B_1 and A_2;B_2.
                            dadosLinha[j] = String.format("%s_%d", var.getTag(), i + 1);
                        }

                        // Escrevo no arquivo
                        dadosCsvWriter.writeNext(dadosLinha);
                    }

                    // Arquivo modelo xdd
                    File modelXddFile = new File(selectedDir, MODELXDD);
                    modelXddOutputStream = new FileOutputStream(modelXddFile);
                    // The ladder's file is copied as it is stored on disk, not serialized from the
                    // in-memory LADDER read above.
                    Files.copy(Paths.get(dataObject.getPrimaryFile().getPath()), modelXddOutputStream);

                    Log.info(NbBundle.getMessage(LadderGenerateModelAction.class, "LadderGenerateModelAction.MODELGENERATIONENDEDSUCCESSFULLY"));
                } catch (IOException ex) {
                    Log.error(NbBundle.getMessage(LadderGenerateModelAction.class, "LadderGenerateModelAction.MODELGENERATIONENDEDWITHERROR"));
                } finally {
                    // Each wrapper is closed before the stream it wraps. If any close throws, the
                    // remaining closes in this block are skipped and only the stack trace is
                    // printed.
                    try {
                        if (modelCsvWriter != null) {
                            modelCsvWriter.close();
                        }

                        if (modelOutputWriter != null) {
                            modelOutputWriter.close();
                        }

                        if (modelOutputStream != null) {
                            modelOutputStream.close();
                        }

                        if (dadosCsvWriter != null) {
                            dadosCsvWriter.close();
                        }

                        if (dadosOutputWriter != null) {
                            dadosOutputWriter.close();
                        }

                        if (dadosOutputStream != null) {
                            dadosOutputStream.close();
                        }

                        if (modelXddOutputStream != null) {
                            modelXddOutputStream.close();
                        }
                    } catch (IOException ex) {
                        Exceptions.printStackTrace(ex);
                    }
                }
            }
        }
    }
}
