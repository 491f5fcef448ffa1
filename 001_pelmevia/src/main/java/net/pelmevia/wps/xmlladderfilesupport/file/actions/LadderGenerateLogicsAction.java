/*
 * Builds ladder logic files from three files the user picks: a template ladder read as JAXB XML, a
 * CSV of variable definitions and a data CSV whose rows give concrete tags. actionPerformed runs
 * the whole flow after the dialog closes with OK. It reads the definition CSV into a map keyed by
 * tag. Then, for each data row, it clones the template rungs, renames each data header label to
 * that row's value and declares the matching local or global variable. The ladders are marshalled
 * to new .xdd files, and new global variables reach the project's GlobalVariables only when every
 * ladder was written; problems are reported through Log, not thrown.
 */
package net.pelmevia.wps.xmlladderfilesupport.file.actions;

import au.com.bytecode.opencsv.CSVReader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.LADDER;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.RUNG;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmlladderfilesupport.editor.RungController;
import net.pelmevia.wps.xmlladderfilesupport.file.LadderDataNode;
import net.pelmevia.wps.xmlladderfilesupport.file.LadderMultiDataObject;
import net.pelmevia.wps.xmlladderfilesupport.file.support.LadderSaveSupport;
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
 * Registered as an action on ladder data objects, so it is offered for files loaded under that
 * loader path; the display name comes from the bundle key.
 */
@ActionID(category = "WPS", id = "net.pelmevia.wps.xmlladderfilesupport.file.actions.LadderGenerateLogicsAction")
@ActionRegistration(displayName = "#CTL_LadderGenerateLogicsAction")
@ActionReference(path = "Loaders/text/dasaf+xml-ladder/Actions", position = 1270)
public final class LadderGenerateLogicsAction implements ActionListener {

	/**
	 * Column labels that the definition CSV header must contain, matched exactly and
	 * case-sensitively; the same strings serve as keys of each per-variable map built from that
	 * CSV.
	 */
	public static final String TAG = "tag"; //NOI18N

	public static final String DATATYPE = "datatype"; //NOI18N

	public static final String GROUP = "group"; //NOI18N

	public static final String INITIALVALUE = "initialvalue"; //NOI18N

	public static final String SIZE = "size"; //NOI18N

	@Override
	public void actionPerformed(ActionEvent ev) {
		// The target ladder is taken from the global selection; with no ladder data object
		// selected the action does nothing.
		LadderMultiDataObject dataObject = Utilities.actionsGlobalContext().lookup(LadderMultiDataObject.class);
		if (dataObject != null) {
			// The dialog is given the selected ladder's folder, presumably so its file pickers
			// start there.
			String ladderDirectoryPath = dataObject.getPrimaryFile().getParent().getPath();
			LadderGenerateLogicsPanel ladderGenerateLogicsPanel = new LadderGenerateLogicsPanel(ladderDirectoryPath);
			Object option = DialogDisplayer.getDefault().notify(
					new NotifyDescriptor(ladderGenerateLogicsPanel, NbBundle.getMessage(LadderGenerateLogicsAction.class, "CTL_LadderGenerateLogicsAction"), //NOI18N
							NotifyDescriptor.OK_CANCEL_OPTION, NotifyDescriptor.PLAIN_MESSAGE, null, null));
			// Any choice other than OK, including closing the dialog, ends the action without
			// touching the log.
			if (option == NotifyDescriptor.OK_OPTION) {

				File fileModeloLadder = new File(ladderGenerateLogicsPanel.getSelectedFilePathModeloLadder());
				File fileModeloVariaveis = new File(ladderGenerateLogicsPanel.getSelectedFilePathModeloVariaveis());
				File fileListaDados = new File(ladderGenerateLogicsPanel.getSelectedFilePathListaDados());

				try {
					// The log is shown and cleared before each run; an IOException here is only
					// printed and generation still goes on.
					Log.show();
					Log.reset();
				} catch (IOException ex) {
					Exceptions.printStackTrace(ex);
				}

				// All three inputs must exist; otherwise the else branch logs each missing path
				// before the final error line.
				if (fileModeloLadder.exists() && fileModeloVariaveis.exists() && fileListaDados.exists()) {

					Log.info(NbBundle.getMessage(LadderGenerateLogicsAction.class, "LadderGenerateLogicsAction.LADDERGENERATIONSTARTED")); //NOI18N

					// Lê arquivo xdd modelo
					LADDER lddModel = null;
					// A read or parse failure is logged and leaves lddModel null, which the check
					// further down turns into an ended-with-error message.
					try (FileInputStream fis = new FileInputStream(fileModeloLadder)) {
						Unmarshaller unmarshal = LadderDataNode.createJAXB().createUnmarshaller();
						lddModel = (LADDER)unmarshal.unmarshal(fis);
						fis.close();
					} catch (IOException | JAXBException ex) {
						Log.error(String.format(NbBundle.getMessage(LadderGenerateLogicsAction.class, "LadderGenerateLogicsAction.FAILUREONFILEREAD"), //NOI18N
								fileModeloLadder.getAbsolutePath()));
					}

					CSVReader csvModel = null;
					FileInputStream fisModel = null;
					Reader rdModel = null;
					try {
						fisModel = new FileInputStream(fileModeloVariaveis);
						rdModel = new InputStreamReader(fisModel);
						csvModel = new CSVReader(rdModel, ';', '"');
					} catch (IOException ex) {
						Log.error(String.format(NbBundle.getMessage(LadderGenerateLogicsAction.class, "LadderGenerateLogicsAction.FAILUREONFILEREAD"), //NOI18N
								fileModeloVariaveis.getAbsolutePath()));
					}

					CSVReader csvDados = null;
					FileInputStream fisDados = null;
					Reader rdDados = null;
					try {
						fisDados = new FileInputStream(fileListaDados);
						rdDados = new InputStreamReader(fisDados);
						csvDados = new CSVReader(rdDados, ';', '"');
					} catch (IOException ex) {
						Log.error(String.format(NbBundle.getMessage(LadderGenerateLogicsAction.class, "LadderGenerateLogicsAction.FAILUREONFILEREAD"), //NOI18N
								fileListaDados.getAbsolutePath()));
					}

					// Generation only starts when the template parsed and both CSV readers opened;
					// both CSV readers use ';' as separator and '"' as quote.
					if (lddModel != null && csvModel != null && csvDados != null) {
						try {
                            Resource resource = Resource.fileOwnerQuery(dataObject.getPrimaryFile());
                            GlobalVariables globalVariablesController = resource.getLookup().lookup(GlobalVariables.class);
                            // The names of all FB, struct and user FB datatypes are merged into
                            // one list, which later decides whether a new variable is marked as an
                            // instance.
                            List<String> functionBlockDatatypes = new ArrayList<>(Arrays.asList(globalVariablesController.getFBDatatypeNames()));
                            functionBlockDatatypes.addAll(Arrays.asList(globalVariablesController.getStructDatatypeNames()));
                            functionBlockDatatypes.addAll(Arrays.asList(globalVariablesController.getUserFbDatatypeNames()));
							// Lê arquivo csv modelo: linha de rótulos
							List<String> modelRotulos = Arrays.asList(csvModel.readNext());
							int indexTag = modelRotulos.indexOf(TAG);
							int indexDatatype = modelRotulos.indexOf(DATATYPE);
							int indexGroup = modelRotulos.indexOf(GROUP);
							int indexInitialValue = modelRotulos.indexOf(INITIALVALUE);
							int indexSize = modelRotulos.indexOf(SIZE);
							// The header row must carry all five labels; if any is missing, the
							// else branch reports the definition CSV as incompatible.
							if (indexTag != -1 && indexDatatype != -1 && indexGroup != -1 && indexInitialValue != -1 && indexSize != -1) {

								// Lê arquivo csv modelo: definições de variáveis
								Map<String, Map<String, String>> mapModelo = new HashMap<>();
								String[] nextLineModel;
								// The highest of the five column indexes plus one is the shortest
								// usable row; for example, with the labels at 0, 1, 2, 3 and 4 a
								// row needs at least 5 fields, and shorter rows are skipped
								// silently.
								int minFieldsModel = Math.max(Math.max(indexTag, indexDatatype), Math.max(Math.max(indexGroup, indexInitialValue), indexSize)) + 1;
								while ((nextLineModel = csvModel.readNext()) != null) {
									if (nextLineModel.length < minFieldsModel) {
										continue;
									}
									try {
										// The group, uppercased, must name an EnumGroup constant;
										// rows that fail are logged and dropped, which is what
										// lets the valueOf call in the generation loop run without
										// a catch.
										EnumGroup.valueOf(nextLineModel[indexGroup].toUpperCase());
									} catch (IllegalArgumentException ex) {
										Log.error(NbBundle.getMessage(LadderGenerateLogicsAction.class, "LadderGenerateLogicsAction.FAILUREONCSVFILEPROCESSING")); //NOI18N
										continue;
									}
									Map<String, String> mapVarModelo = new HashMap<>();
									String strTag = nextLineModel[indexTag];
									mapVarModelo.put(TAG, strTag);
									mapVarModelo.put(DATATYPE, nextLineModel[indexDatatype]);
									mapVarModelo.put(GROUP, nextLineModel[indexGroup]);
									mapVarModelo.put(INITIALVALUE, nextLineModel[indexInitialValue]);
									mapVarModelo.put(SIZE, nextLineModel[indexSize]);
									// Rows are keyed by tag, so a later row with the same tag
									// replaces the earlier one.
									mapModelo.put(strTag, mapVarModelo);
								}

								// Valida arquivo modelo em relação ao csv de dados
								String[] dadosRotulos = csvDados.readNext();
								// Each non-empty data header label should be a tag from the
								// definition CSV; unknown labels are only logged, and their
								// columns are later ignored.
								for(String rotulo : dadosRotulos) {
									if(!rotulo.isEmpty() && mapModelo.get(rotulo) == null) {
										Log.error(String.format(NbBundle.getMessage(LadderGenerateLogicsAction.class, "LadderGenerateLogicsAction.VARIABLENOTDEFINEDONMODEL"), //NOI18N
												rotulo));
									}
								}

								List<VARIABLE> variablesGlobalNew = new ArrayList<>();

								// Lê csv de dados
								List<LADDER> laddersNew = new ArrayList<>();
								Map<String, String> dadosMap = new HashMap<>();
								String[] nextLineDados;
								while ((nextLineDados = csvDados.readNext()) != null) {
									// Data rows shorter than the header are skipped, which keeps
									// the index loop below inside the row; longer rows are
									// accepted and their extra fields ignored.
									if (nextLineDados.length < dadosRotulos.length) {
										continue;
									}

									// With the multi-file option each data row gets its own
									// ladder; otherwise a single ladder is created on the first
									// row and every later row appends to it.
									if (ladderGenerateLogicsPanel.isFilesSelected()) {
										LADDER ldd = new LADDER();
										ldd.setRevision(4);
										laddersNew.add(ldd);
									}
									else if (laddersNew.isEmpty()) {
										LADDER ldd = new LADDER();
										ldd.setRevision(4);
										laddersNew.add(ldd);
									}

									LADDER lddNew = laddersNew.get(laddersNew.size() - 1);

									// Adiciona cópia do ladder modelo em ladder de saída
									for(RUNG rng : lddModel.getRUNG()) {
										// Each row appends a clone of every template rung to the
										// current ladder, so in single-ladder mode the output
										// holds one copy of the template per data row.
										RUNG cloneRung = RungController.cloneRung(rng);
										lddNew.getRUNG().add(cloneRung);
									}

									// Cria mapa de dados
									dadosMap.clear();
									// The map links each non-empty header label to this row's
									// value; for example, header MOTOR with value M101 gives MOTOR
									// to M101.
									for(int i=0; i < dadosRotulos.length; i++) {
										String rotulo = dadosRotulos[i];
										if(!rotulo.isEmpty()) {
											// Data rows with fewer fields than the header were
											// skipped above.
											dadosMap.put(rotulo, nextLineDados[i]);
										}
									}

									// Varre os rótulos de arquivo de dados
									Arrays.asList(dadosRotulos).stream().forEach(rotulo -> {
										// Pega as definições dos rótulos do modelo
										Map<String, String> mapVarModelo = mapModelo.get(rotulo);
										// Only labels defined in the definition CSV produce
										// renames and variables; empty and unknown labels fall
										// through here.
										if (mapVarModelo != null) {
											// Recupera a variável
											String strTag = dadosMap.get(rotulo);

											// Renomeia os rótulos nos elementos através das associações do mapa de dados com o modelo
											lddNew.getRUNG().forEach(rng -> {
												// Every occurrence of the label in the ladder's
												// rungs is renamed to the row value, continuing the
												// example MOTOR becomes M101.
												RungController.changeVarNameOnElements(rng, rotulo, strTag);
											});

											// Recupera toda informação da variável como definida no arquivo modelo
											String strDatatype = mapVarModelo.get(DATATYPE).toUpperCase();
											String strGroup = mapVarModelo.get(GROUP).toUpperCase();
											// Groups outside EnumGroup were skipped when the model
											// CSV was read.
											EnumGroup eg = EnumGroup.valueOf(strGroup);
											String strInitialValue = mapVarModelo.get(INITIALVALUE);
											String strSize = mapVarModelo.get(SIZE);

											VARIABLE varNew = new VARIABLE();
											varNew.setTag(strTag);
											varNew.setDatatype(strDatatype);
											varNew.setGroup(eg.name());
                                            varNew.setInitialvalue(strInitialValue);
											varNew.setSize(strSize);

                                            // Whether it is a function block variable
                                            if (functionBlockDatatypes.indexOf(strDatatype) >= 0)
                                                varNew.setVarInstance(true);
                                            else
                                                varNew.setVarInstance(false);

											// Se a variável é global
											if (strGroup.startsWith(EnumGroup.GLOBAL.name())) {

												// For a global variable, the first direct type the
												// device lists for this group and datatype becomes
												// its at value; if the list is empty, at is not set.
												List<String> directtypes = globalVariablesController.getResourceDevice().getDeviceInfo().getGroupDirecttypeList(eg.name(), strDatatype);
												if (directtypes.size() > 0) {
													varNew.setAt(directtypes.get(0));
												}

												// Recupera a lista de variável do escopo global específico
												List<VARIABLE> variablesList = globalVariablesController.getVariablesList(eg);

												// The duplicate check below covers both the
												// variables of this global scope and the globals
												// queued earlier in this run, so one tag is queued
												// only once.
												variablesList.addAll(variablesGlobalNew);
												// Verifica se a variável já existe
												Optional<VARIABLE> findAny = variablesList.stream().filter(v -> v.getTag().contentEquals(strTag)).findAny();
												// A tag that already exists is not added again; a
												// warning names it and the generated rungs still use
												// the name.
												if (findAny.isEmpty()) {
													// Adiciona nova variável global na lista
													variablesGlobalNew.add(varNew);
												} else {
													Log.warning(String.format(NbBundle.getMessage(LadderGenerateLogicsAction.class, "LadderGenerateLogicsAction.VARIABLEALREADYEXISTSONGLOBAL"), //NOI18N
															strTag));
												}
											}
											// Se a variável é local
											else {
												// Verifica se a variável já existe
												Optional<VARIABLE> findAny = lddNew.getVARIABLE().stream().filter(v -> v.getTag().contentEquals(strTag)).findAny();
												// Local duplicates are checked only within the
												// current output ladder, so in multi-file mode the
												// same tag can be declared once in each file.
												if (findAny.isEmpty()) {
													// Adiciona nova variável local na lista
													lddNew.getVARIABLE().add(varNew);
												} else {
													Log.warning(String.format(NbBundle.getMessage(LadderGenerateLogicsAction.class, "LadderGenerateLogicsAction.VARIABLEALREADYEXISTSONLOCAL"), //NOI18N
															strTag));
												}
											}
										}
									});
								}

								// Grava ladders gerados em arquivos xdd
								List<LADDER> laddersSaved = new ArrayList<>();
								
								// Each generated ladder is written to its own file; a failure is
								// logged and that ladder is left out of laddersSaved.
								laddersNew.stream().forEach(lddNew -> {

									String strFilePath = ladderGenerateLogicsPanel.getSelectedFilePathLadderSaida();
									// The chosen output path always ends in .xdd; for example, out
									// becomes out.xdd.
									if(!strFilePath.endsWith(".xdd")) {
										strFilePath += ".xdd";
									}
									
									if (ladderGenerateLogicsPanel.isFilesSelected()) {
										// In multi-file mode a one-based position is inserted
										// before the extension, so the second ladder of out.xdd is
										// written to out_2.xdd.
										String strNewExtension = String.format("_%d%s", laddersNew.indexOf(lddNew) + 1, ".xdd");
										strFilePath = strFilePath.replace(".xdd", strNewExtension); // Adiciona a nova extensão
									}

									File fileLadderSaida = new File(strFilePath);
									// Existing files are never overwritten; the clash is logged as
									// an error and that ladder counts as not saved.
									if (!fileLadderSaida.exists()) {
										FileOutputStream fosLadder = null;
										try {
											fosLadder = new FileOutputStream(fileLadderSaida);
											// The ladder is passed to
											// LadderSaveSupport.nullifyParents before it is
											// marshalled.
											LadderSaveSupport.nullifyParents(lddNew);
											Marshaller marshal = LadderDataNode.createJAXB().createMarshaller();
											marshal.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
											marshal.marshal(lddNew, fosLadder);
											// A ladder counts as saved only after marshalling has
											// finished without an exception.
											laddersSaved.add(lddNew);
										} catch (JAXBException | FileNotFoundException ex) {
											Log.error(String.format(NbBundle.getMessage(LadderGenerateLogicsAction.class, "LadderGenerateLogicsAction.FAILUREONFILEWRITE"), //NOI18N
													fileLadderSaida.getAbsolutePath()));
										}
										// The stream is closed outside the try block so that it is
										// also closed after a failed marshal; a close failure is
										// logged as a write error.
										if (fosLadder != null) {
											try {
												fosLadder.close();
											} catch (IOException ex) {
												Log.error(String.format(NbBundle.getMessage(LadderGenerateLogicsAction.class, "LadderGenerateLogicsAction.FAILUREONFILEWRITE"), //NOI18N
														fileLadderSaida.getAbsolutePath()));
											}
										}
									} else {
										Log.error(String.format(NbBundle.getMessage(LadderGenerateLogicsAction.class, "LadderGenerateLogicsAction.FILEALREADYEXISTS"), //NOI18N
																		fileLadderSaida.getAbsolutePath()));
									}
								});
								
								// These readers and streams are closed only on this path; the
								// other exits from this block leave them open.
								if (rdModel != null) {
									rdModel.close();
								}
								if (fisModel != null) {
									fisModel.close();
								}
								if (rdDados != null) {
									rdDados.close();
								}
								if (fisDados != null) {
									fisDados.close();
								}

								// New global variables are committed only when every generated
								// ladder was written, so a partial run adds no globals to the
								// project.
								if(laddersSaved.size() == laddersNew.size()) {
									// Grava todas variáveis globais novas
									globalVariablesController.addVariableAll(variablesGlobalNew);
									
									Log.info(NbBundle.getMessage(LadderGenerateLogicsAction.class, "LadderGenerateLogicsAction.LADDERGENERATIONENDEDSUCCESSFULLY")); //NOI18N
								}
								else {
									Log.error(NbBundle.getMessage(LadderGenerateLogicsAction.class, "LadderGenerateLogicsAction.LADDERGENERATIONENDEDWITHERROR")); //NOI18N
								}

                            } else {
                                // Reached when the definition CSV header lacks at least one of the
                                // five required labels.
                                Log.error(NbBundle.getMessage(LadderGenerateLogicsAction.class, "LadderGenerateLogicsAction.CSVFILEMODELINCOMPATIBLE")); //NOI18N
								Log.error(NbBundle.getMessage(LadderGenerateLogicsAction.class, "LadderGenerateLogicsAction.LADDERGENERATIONENDEDWITHERROR")); //NOI18N
							}
						} catch (IOException ex) {
							// An IOException from reading either CSV or from closing the readers
							// ends generation with both messages.
							Log.error(NbBundle.getMessage(LadderGenerateLogicsAction.class, "LadderGenerateLogicsAction.FAILUREONCSVFILEPROCESSING")); //NOI18N
							Log.error(NbBundle.getMessage(LadderGenerateLogicsAction.class, "LadderGenerateLogicsAction.LADDERGENERATIONENDEDWITHERROR")); //NOI18N
						}
					}
					else {
						// Reached when the template failed to parse or either CSV could not be
						// opened; the specific cause was logged above.
						Log.error(NbBundle.getMessage(LadderGenerateLogicsAction.class, "LadderGenerateLogicsAction.LADDERGENERATIONENDEDWITHERROR")); //NOI18N
					}
				}
				else {
					// Each missing input is reported by its absolute path before the single
					// closing error.
					if(!fileModeloLadder.exists()) {
						Log.error(String.format(NbBundle.getMessage(LadderGenerateLogicsAction.class, "LadderGenerateLogicsAction.SELECTEDFILEDOESNOTEXIST"), //NOI18N
								fileModeloLadder.getAbsolutePath()));
					}
					if(!fileModeloVariaveis.exists()) {
						Log.error(String.format(NbBundle.getMessage(LadderGenerateLogicsAction.class, "LadderGenerateLogicsAction.SELECTEDFILEDOESNOTEXIST"), //NOI18N
								fileModeloVariaveis.getAbsolutePath()));
					}
					if(!fileListaDados.exists()) {
						Log.error(String.format(NbBundle.getMessage(LadderGenerateLogicsAction.class, "LadderGenerateLogicsAction.SELECTEDFILEDOESNOTEXIST"), //NOI18N
								fileListaDados.getAbsolutePath()));
					}
					Log.error(NbBundle.getMessage(LadderGenerateLogicsAction.class, "LadderGenerateLogicsAction.LADDERGENERATIONENDEDWITHERROR")); //NOI18N
				}
			}
		}
	}
}
