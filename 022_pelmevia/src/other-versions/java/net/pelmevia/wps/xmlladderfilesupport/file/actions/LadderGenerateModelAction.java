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

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsutilities.FileManager;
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

/**
 * Exports the open ladder as a model: a variables CSV, a data-list CSV with tags as headers and
 * numbered placeholder rows, and a copy of the ladder file, all in a directory the user picks.
 */
public final class LadderGenerateModelAction implements ActionListener {

    /**
     * These three file names are fixed, so running the export again into the same directory
     * overwrites the earlier files.
     */
    private static final String MODELXDD = "model.xdd";
    private static final String DATALISTCSV = "data_list.csv";
    private static final String CHARSET = "UTF-8";
    private static final String VARIABLESMODELCSV = "variables_model.csv";

    @Override
    public void actionPerformed(ActionEvent e) {
        LadderMultiDataObject dataObject
                = Utilities.actionsGlobalContext().lookup(LadderMultiDataObject.class);

        // Does nothing when no LadderMultiDataObject is in the global selection.
        if (dataObject != null) {
            Resource resource = Resource.fileOwnerQuery(dataObject.getPrimaryFile());
            FileManager fileManager = new FileManager();
            fileManager.setDefaultPath(resource.getResourceFolder().getPath());
            fileManager.setDialogTitle(
                    NbBundle.getMessage(LadderGenerateModelAction.class, "LadderGenerateModelAction.SELECTFOLDERTOSAVE")
            );
            // Null means the user cancelled, and then no file is written.
            File selectedDirectory = fileManager.selectDirectory();
            if (selectedDirectory != null) {
                // If resetting the log fails, only a stack trace is printed and the export still
                // goes ahead.
                try {
                    Log.show();
                    Log.reset();
                } catch (IOException ex) {
                    Exceptions.printStackTrace(ex);
                }

                OutputStream modelOutputStream = null;
                Writer modelOutputWriter = null;
                CSVWriter modelCsvWriter = null;
                OutputStream dadosOutputStream = null;
                Writer dadosOutputWriter = null;
                CSVWriter dadosCsvWriter = null;
                OutputStream modelXddOutputStream = null;

                // Any IOException in the steps below is logged as a generation error. Files
                // written before the failure stay on disk.
                try {
                    // Log de início da geração do modelo
                    Log.info(NbBundle.getMessage(LadderGenerateModelAction.class,
                            "LadderGenerateModelAction.MODELGENERATIONSTARTED"));

                    if (!selectedDirectory.exists()) {
                        selectedDirectory.mkdirs();
                    }
                    // Cria CSV de Variáveis
                    File modelCsvFile = new File(selectedDirectory, VARIABLESMODELCSV);
                    modelOutputStream = new FileOutputStream(modelCsvFile);
                    modelOutputWriter = new OutputStreamWriter(modelOutputStream, Charset.forName(CHARSET));
                    // Both CSV files use a semicolon separator, double-quote quoting and UTF-8
                    // encoding.
                    modelCsvWriter = new CSVWriter(modelOutputWriter, ';', '\"');
                    String[] header = {"tag", "datatype", "group", "initialvalue", "size"};
                    modelCsvWriter.writeNext(header);

                    // Busca variáveis existentes na lógica
                    LadderDataNode.LadderController lddController
                            = dataObject.getNodeDelegate().getLookup().lookup(LadderDataNode.LadderController.class);
                    LADDER ldd = lddController.getLadder();
                    Collection<? extends GlobalVariables> globalVariablesController
                            = resource.getLookup().lookupAll(GlobalVariables.class);

                    //Controla duplicidade de variáveis
                    List<VARIABLE> varListOnLadder = new ArrayList<>();

                    // Percorre rungs
                    ldd.getRUNG().stream().forEach((RUNG rng) -> {
                        // Encontra as variáveis nos elementos da rung
                        List<VARIABLE> varListOnElements
                                = RungController.getVarListOnElements(rng, ldd, globalVariablesController);
                        // Remove duplicados
                        varListOnElements.stream().forEach(variable -> {
                            // The tag is read before the filter, so a variable with a null tag
                            // throws here.
                            String strTag = variable.getTag();
                            // Controla existência de variável
                            if (!strTag.contentEquals("WPSDUMMY")
                                    && varListOnLadder.indexOf(variable) == -1) {
                                varListOnLadder.add(variable);
                            }
                        });
                    });

                    // Grava CSV
                    CSVWriter csvWriter = modelCsvWriter;
                    varListOnLadder.stream()
                            .forEach(variable
                                    -> csvWriter.writeNext(new String[]{
                                            variable.getTag(),
                                            variable.getDatatype(),
                                            variable.getGroup(),
                                            variable.getInitialvalue(),
                                            variable.getSize()
                                    }));

                    // Cria CSV de Dados Simulados
                    File dadosCsvFile = new File(selectedDirectory, DATALISTCSV);
                    dadosOutputStream = new FileOutputStream(dadosCsvFile);
                    dadosOutputWriter = new OutputStreamWriter(dadosOutputStream, Charset.forName(CHARSET));
                    dadosCsvWriter = new CSVWriter(dadosOutputWriter, ';', '\"');
                    // The header row lists the tags in the same order as the rows of
                    // variables_model.csv.
                    String[] dadosRotulo = new String[varListOnLadder.size()];
                    for (int i = 0; i < varListOnLadder.size(); i++) {
                        VARIABLE var = varListOnLadder.get(i);
                        dadosRotulo[i] = var.getTag();
                    }
                    dadosCsvWriter.writeNext(dadosRotulo);

                    // Seleção do número de repetições da lista de dados
                    int nRepeat = 2;
                    NotifyDescriptor.InputLine nd = new NotifyDescriptor.InputLine(
                            NbBundle.getMessage(LadderGenerateModelAction.class, "LadderGenerateModelAction.REPETITIONS"),
                            NbBundle.getMessage(LadderGenerateModelAction.class, "LadderGenerateModelAction.NUMBEROFREPETITIONS"),
                            2, 3);
                    // A cancelled dialog or non-numeric input keeps 2 rows. Zero or a negative
                    // number writes no data rows. The dialog does not set any upper limit.
                    if (DialogDisplayer.getDefault().notify(nd) == NotifyDescriptor.OK_OPTION) {
                        try {
                            nRepeat = Integer.parseInt(nd.getInputText());
                        } catch (NumberFormatException ex) {
                            nRepeat = 2;
                        }
                    }

                    // Cria listas de dados rotulados conforme nRepeat
                    for (int i = 0; i < nRepeat; i++) {
                        String[] dadosLinha = new String[varListOnLadder.size()];
                        for (int j = 0; j < varListOnLadder.size(); j++) {
                            VARIABLE var = varListOnLadder.get(j);
                            // Row i holds each tag with the suffix i+1. For example, tag MOTOR
                            // gives MOTOR_1 on the first row and MOTOR_2 on the second.
                            dadosLinha[j] = String.format("%s_%d", var.getTag(), i + 1);
                        }
                        dadosCsvWriter.writeNext(dadosLinha);
                    }

                    // Cria cópia do arquivo aberto
                    File modelXddFile = new File(selectedDirectory, MODELXDD);
                    modelXddOutputStream = new FileOutputStream(modelXddFile);
                    // The ladder is copied from the file on disk, so changes in the editor that
                    // have not been saved are not included.
                    Files.copy(Paths.get(dataObject.getPrimaryFile().getPath()), modelXddOutputStream);

                    // Log de sucesso.
                    Log.info(NbBundle.getMessage(LadderGenerateModelAction.class,
                            "LadderGenerateModelAction.MODELGENERATIONENDEDSUCCESSFULLY"));
                } catch (IOException ex) {
                    Log.error(NbBundle.getMessage(LadderGenerateModelAction.class,
                            "LadderGenerateModelAction.MODELGENERATIONENDEDWITHERROR"));
                } finally {
                    try {
                        // Each CSVWriter is closed before its own writer and stream, which flushes
                        // the buffered rows. An IOException thrown partway through skips the
                        // closes that come after it.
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
