package net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.parts;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.MissingResourceException;
import java.util.Objects;

import net.pelmevia.wps.ladderpaletteitemapi.LadderIecStructProvider;
import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct.CODEVAR;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecValue.IECType;
import net.pelmevia.wps.wpscompiler.struct.HeaderFile;
import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser;
import net.pelmevia.wps.wpscompilerapi.analiser.OutputLinkProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.ScreenStructR4;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.ScreenStructR5;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.ScreenStructR6;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.screen.StBargraph;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.screen.StBuffer;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.screen.StFKeyR3;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.screen.StInputR2;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.screen.StOutText;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.screen.StOutputR2;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.screen.StOutputR4;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.screen.StPassword;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.screen.StScreen;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.screen.StScreenHeader;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.screen.StScreenR3;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.screen.StText;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmleqmtapi.controller.Iec61131Constants;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmlscreeneditorapi.controller.AbstractPasswordController;
import net.pelmevia.wps.xmlscreeneditorapi.controller.AbstractScreenController;
import net.pelmevia.wps.xmlscreeneditorapi.controller.AbstractScreenController.BUTTON_TYPES;
import net.pelmevia.wps.xmlscreeneditorapi.controller.AbstractScreenController.INPUT_VALUE_OPTIONS;
import net.pelmevia.wps.xmlscreeneditorapi.xmlclasses.password.Row;
import net.pelmevia.wps.xmlscreeneditorapi.xmlclasses.screen.Bit;
import net.pelmevia.wps.xmlscreeneditorapi.xmlclasses.screen.Button;
import net.pelmevia.wps.xmlscreeneditorapi.xmlclasses.screen.Component;
import net.pelmevia.wps.xmlscreeneditorapi.xmlclasses.screen.MessageTable;
import net.pelmevia.wps.xmlscreeneditorfilesupport.file.ScreenDataObject;
import net.pelmevia.wps.xmltagsandvariablesapi.GlobalVariables;
import net.pelmevia.wps.xmltagsandvariablesapi.controller.VariableUtils;

import org.openide.cookies.SaveCookie;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataFolder;
import org.openide.loaders.DataObject;
import org.openide.util.NbBundle;

/**
 * Transforma los vistas en un binario escribible en el "screen.bin".
 *
 */
public class WpsCompilerScreens {

    /**
     * The whole file is built in this fixed buffer and trimmed to its used length before writing.
     */
    public final static int MAXSCREENSIZE = 5000000;
    /**
     * Nombre de la tabla de senhas.
     */
    public static final String PASSWORD = "Password";
    /**
     * Nombre del archivo de la tabla de senhas.
     */
    public static String PASSWORDTABLE_FILE = PASSWORD;
    /**
     * Used only by compileR3, when the header in the written file is completed.
     */
    public final static int ID_FILE = 1129526096;
    private final DataFolder dataFolder;
    public Resource resource;
    public ResourceDevice device;
    private int numOfErrors = 0;
    private int numOfWarnings = 0;
    private Map<VARIABLE, CodeStruct.CODEVAR> map;
    /**
     * Variables not yet used by any screen. Each successful lookup removes its variable.
     */
    private Map<VARIABLE, Entry<String, FileObject>> remainingVars;
    /**
     * Added to every buffer position to form the absolute addresses stored in the records.
     */
    private long baseAddress;
    /**
     * Also the size of the F-key slot list, 6 F1 plus 6 F2 keys.
     */
    public static final int INPUT_LIMIT = 12;
    public static final int OUTPUT_LIMIT = 12;
    public static final int BARGRAPH_LIMIT = 4;

    /**
     * Constructor de la clase.
     *
     * @param dataFolder La lista de vistas a transformar.
     */
    public WpsCompilerScreens(DataFolder dataFolder) {
        this.dataFolder = dataFolder;
        // The resource is found from the folder's file, and the device from its lookup.
        resource = Resource.fileOwnerQuery(dataFolder.getPrimaryFile());
        device = resource.getLookup().lookup(ResourceDevice.class);
    }

    /**
     * Obtencion del numero de errores.
     *
     * @return Numero de errores.
     */
    public int getNumberOfErrors() {
        return numOfErrors;
    }

    /**
     * Obtencion del numero de alertas.
     *
     * @return Numero de alertas.
     */
    public int getNumberOfWarnings() {
        return numOfWarnings;
    }

    /**
     * Obtener variables globales.
     *
     * @return Variables globales.
     */
    public GlobalVariables getGlobalVariables() {
        return resource.getLookup().lookup(GlobalVariables.class);
    }

    /**
     * Obtener IS Provider
     *
     * @return IS Provider
     */
    public LadderIecStructProvider getISProvider() {
        return resource.getLookup().lookup(LadderIecStructProvider.class);
    }

    /**
     * Obtiene la version del recurso.
     *
     * @return Version del recurso.
     */
    public float getResourceVersion() {
        // The device is looked up again on each call, not read from the device field.
        return resource.getLookup().lookup(ResourceDevice.class).getVersionNumberFormat();
    }

    /**
     * Ejecuta la compilacion de las vistas.
     *
     * @param map El Map que relaciona cada variable con su CODEVAR.
     * @param baseAddress La direccion inicial de referencia para todos los
     * offsets.
     */
    public void compile(Map<VARIABLE, CodeStruct.CODEVAR> map, long baseAddress, Map<VARIABLE, Entry<String, FileObject>> remainingVars) {
        // The fields are set before the null check, so a null map still throws
        // IllegalArgumentException after replacing them. Every variable a screen uses is removed
        // from remainingVars, so afterwards it holds only the variables no screen references.
        this.map = map;
        this.baseAddress = baseAddress;
        this.remainingVars = remainingVars;
        if (map == null) {
            throw new IllegalArgumentException("Varmap cannot be null");
        }
        // Format by version: below 1.7 uses R3, below 2.3 uses R4, below 2.4 uses R5, and anything
        // else uses R6.
        if (getResourceVersion() < 1.7f) {
            Log.putTitle(NbBundle.getMessage(WpsCompilerScreens.class, "LBL_SCREENCOMPILEINIT", 3));
            compileR3();
        } else if (getResourceVersion() < 2.3f) {
            Log.putTitle(NbBundle.getMessage(WpsCompilerScreens.class, "LBL_SCREENCOMPILEINIT", 4));
            compileR4(new ScreenStructR4());
        } else if (getResourceVersion() < 2.4f) {
            Log.putTitle(NbBundle.getMessage(WpsCompilerScreens.class, "LBL_SCREENCOMPILEINIT", 5));
            compileR4(new ScreenStructR5());
        } else {
            Log.putTitle(NbBundle.getMessage(WpsCompilerScreens.class, "LBL_SCREENCOMPILEINIT", 6));
            compileR4(new ScreenStructR6());
        }
    }

    /**
     * Builds screen.bin in format 3. The file holds a header, a password table, a screen count,
     * one fixed record per screen, and then each screen's component tables and strings.
     */
    private void compileR3() {
        OutputLinkProvider link = null;
        try {
            // Crea el struct para recorrer el buffer
            StScreen screen = new StScreen();
            // Crea una instancia tentativa de buffer de vistas
            ByteBuffer buffer = ByteBuffer.allocate(MAXSCREENSIZE);
            // Le asigna el orden de bytes correspondiente
            buffer.order(screen.byteOrder());
            // Crea el header del archivo
            HeaderFile.Header header = new HeaderFile.Header();
            // Inserta el header en el buffer
            buffer.put(header.getByteBuffer());
            // The password controller is looked up through the screen editor node instance. If
            // that lookup returns null, the NullPointerException is reported as E5007.
            AbstractPasswordController password = resource.lookupResourceSingle(
                    "net-pelmevia-wps-xmlscreeneditorfilesupport-project-ScreenEditorResourceNode.instance", AbstractPasswordController.class);
            // password support - inicio
            int bufferSize = 64;
            // The password table always takes 64 bytes, however many rows exist. Rows are written
            // one after another, stPassword.size() bytes apart.
            ByteBuffer passwordBuffer = ByteBuffer.allocate(bufferSize);
            StPassword stPassword = new StPassword();
            passwordBuffer.order(stPassword.byteOrder());
            int size = stPassword.size();
            int offset = 0;
            for (Row row : password.getPasswordTable().getRows()) {
                stPassword.setByteBuffer(passwordBuffer, offset);
                // A row without a password keeps the zero bytes of the freshly allocated buffer.
                if (row.getPassword() != null) {
                    stPassword.passwordLevel.set(row.getPassword());
                }
                offset += size;
            }
            buffer.put(passwordBuffer.array());
            // guarda en un arreglo las vistas
            DataObject[] children = dataFolder.getChildren();
            List<DataObject> list = new ArrayList<>();
            StScreenHeader screenHeader = new StScreenHeader();
            // The count written is the number of folder children, before "Home" is reordered.
            screenHeader.screenHeader.set(children.length);
            buffer.put(screenHeader.getByteBuffer());
            // El numero de vistas debe ser mayor a 0
            if (children.length == 0) {
                // An empty folder ends compilation before screen.bin is created or written.
                CompilationAnaliser.Code.E5001.log();
                numOfErrors++;
                return;
            }
            for (DataObject child : children) {
                // "Home" is moved to index 0 of the list. Both the record order and the screen
                // indexes used by F-key targets depend on this position.
                if (child.getName().equals("Home")) {
                    list.add(0, child);
                } else {
                    list.add(child);
                }
            }
            // Guarda cada tipo de struct y su tamanho
            int screenSize = screen.size();
            int initialOffset = buffer.position();
            // Components start right after the fixed-size screen records, one per listed screen.
            // For example, with baseAddress 0x1000, initialOffset 100, 3 screens and 40 bytes per
            // record, the first component is at 0x1000 + 220.
            long componentOffset = baseAddress + initialOffset + (list.size() * screenSize);
            int textSize = new StText().size();
            int bargraphSize = new StBargraph().size();
            int inputSize = new StInputR2().size();
            int outputSize = new StOutputR2().size();
            int outTextSize = new StOutText().size();
            // Dado que la informacion esta en listas, debo de contar manualmente la vista en ejecuccion
            int screenIndex = -1;
            for (DataObject d : list) {
                // Modified screens are saved before any is read. A failed save is logged as E5002
                // and compilation still continues.
                SaveCookie save = d.getLookup().lookup(SaveCookie.class);
                if (save != null) {
                    try {
                        save.save();
                    } catch (IOException ex) {
                        link = d.getNodeDelegate().getLookup().lookup(OutputLinkProvider.class);
                        CompilationAnaliser.Code.E5002.log(link, ex.getMessage(), d.getName());
                        numOfErrors++;
                    }
                }
            }
            // The error count at this point is the baseline for the per-screen success or failure
            // message at the end of each pass.
            int screenErrors = numOfErrors;
            Map<Integer, String> screenNumbers = new HashMap<>(list.size());
            for (DataObject d : list) {
                screenIndex++;
                AbstractScreenController controller = d.getNodeDelegate().getLookup().lookup(AbstractScreenController.class);
                // An invalid model stops the loop for this and every later screen. The file is
                // still written with what was laid out so far.
                if (!controller.isValidModel()) {
                    CompilationAnaliser.Code.E5009.log(d.getName());
                    numOfErrors++;
                    break;
                }
                link = d.getNodeDelegate().getLookup().lookup(OutputLinkProvider.class);
                // inserta los botones F1 y F2.
                List<StFKeyR3> lFKey = new ArrayList<>(INPUT_LIMIT);
                for (int i = 0; i < INPUT_LIMIT; i++) {
                    lFKey.add(null);
                }
                for (Button b : controller.getModel().getButton()) {
                    StFKeyR3 stF1Key = null;
                    switch (BUTTON_TYPES.valueOf(b.getTypeF1())) {
                        case BIT:
                            stF1Key = new StFKeyR3();
                            Bit bitF1 = b.getBitF1();
                            stF1Key.mode.set((short) INPUT_VALUE_OPTIONS.valueOf(bitF1.getInputValue()).ordinal());
                            try {
                                Entry<VARIABLE, CODEVAR> entry = getCodevar(bitF1.getVariable());
                                CODEVAR codevar = entry.getValue();
                                remainingVars.remove(entry.getKey());
                                stF1Key.tVar.ibase.set(codevar.ibase.get());
                                stF1Key.tVar.type.set(codevar.type.get());
                                stF1Key.tVar.len.set(codevar.len.get());
                                stF1Key.tVar.offset.set(codevar.offset.get());
                                stF1Key.tVar.position.set(codevar.position.get());
                            } catch (ArrayIndexOutOfBoundsException | NullPointerException ex) {
                                CompilationAnaliser.Code.E5003.log(link, d.getName(), "F" + (b.getIndex() + 1), "Bit", bitF1.getVariable());
                                numOfErrors++;
                            }
                            break;
                        case SCREEN: {
                            stF1Key = new StFKeyR3();
                            stF1Key.mode.set((short) 4);
                            int screenNumber = b.getScreenNumberF1();
                            AbstractScreenController c = null;
                            // Every screen in the list is compared and the loop does not stop at a
                            // match. If two screens share a number, the last matching index is
                            // stored.
                            for (int j = 0; j < list.size(); j++) {
                                c = list.get(j).getNodeDelegate().getLookup().lookup(AbstractScreenController.class);
                                if (screenNumber == c.getModel().getNumber()) {
                                    stF1Key.screen.set((short) j);
                                }
                            }
                            if (screenNumber > 0 && stF1Key.screen.get() == 0) {
                                CompilationAnaliser.Code.E5004.log(link, d.getName(), "F" + (b.getIndex() + 1), "Screen");
                                numOfErrors++;
                            }
                        }
                        break;
                    }
                    // F1 buttons fill slots 0 to 5 by button index. F2 buttons use the same index
                    // plus 6, so a button index of 2 gives slots 2 and 8, reported as F3 and F9.
                    lFKey.set(b.getIndex(), stF1Key);
                    StFKeyR3 stF2Key = null;
                    switch (BUTTON_TYPES.valueOf(b.getTypeF2())) {
                        case BIT:
                            stF2Key = new StFKeyR3();
                            Bit bitF2 = b.getBitF2();
                            stF2Key.mode.set((short) INPUT_VALUE_OPTIONS.valueOf(bitF2.getInputValue()).ordinal());
                            try {
                                Entry<VARIABLE, CODEVAR> entry = getCodevar(bitF2.getVariable());
                                CODEVAR codevar = entry.getValue();
                                remainingVars.remove(entry.getKey());
                                stF2Key.tVar.ibase.set(codevar.ibase.get());
                                stF2Key.tVar.type.set(codevar.type.get());
                                stF2Key.tVar.len.set(codevar.len.get());
                                stF2Key.tVar.offset.set(codevar.offset.get());
                                stF2Key.tVar.position.set(codevar.position.get());
                            } catch (ArrayIndexOutOfBoundsException | NullPointerException ex) {
                                CompilationAnaliser.Code.E5003.log(link, d.getName(), "F" + (b.getIndex() + 7), "Bit", bitF2.getVariable());
                                numOfErrors++;
                            }
                            break;
                        case SCREEN: {
                            stF2Key = new StFKeyR3();
                            stF2Key.mode.set((short) 4);
                            int screenNumber = b.getScreenNumberF2();
                            AbstractScreenController c = null;
                            for (int j = 0; j < list.size(); j++) {
                                c = list.get(j).getNodeDelegate().getLookup().lookup(AbstractScreenController.class);
                                if (screenNumber == c.getModel().getNumber()) {
                                    stF2Key.screen.set((short) j);
                                }
                            }
                            if (screenNumber > 0 && stF2Key.screen.get() == 0) {
                                CompilationAnaliser.Code.E5004.log(link, d.getName(), "F" + (b.getIndex() + 7), "Screen");
                                numOfErrors++;
                            }
                        }
                        break;
                    }
                    // Slot index + 6 matches the "F" + (index + 7) label used in the messages. A
                    // button index above 5 would fall outside the 12 slots and throw.
                    lFKey.set(b.getIndex() + 6, stF2Key);
                }
                List<StBargraph> lBargraph = new ArrayList<>();
                List<StText> lText = new ArrayList<>();
                List<StInputR2> lInput = new ArrayList<>();
                List<String> lBuffer = new ArrayList<>();
                List<StOutputR2> lOutput = new ArrayList<>();
                List<StOutText> lOutText = new ArrayList<>();
                List<String> lOutTextText = new ArrayList<>();
                // crea el struct de la vista
                StScreenR3 stScreen = new StScreenR3();
                // Screen records sit in list order. "Home" is first, so it is always record 0.
                stScreen.setByteBuffer(buffer, initialOffset + (screenIndex * screenSize));
                stScreen.cNumTexts.set((short) 0);
                stScreen.cNumBargraph.set((short) 0);
                stScreen.cNumInputs.set((short) 0);
                stScreen.cNumOutputs.set((short) 0);
                stScreen.logoff.set(controller.getModel().isAutoLogoff() ? (short) 1 : (short) 0);
                stScreen.access.set(controller.getModel().getPasswordLevel().shortValue());
                int screenNumber = controller.getModel().getNumber();
                // A repeated screen number is an error. The first screen keeps the number in the
                // map, so later duplicates are reported against it.
                if (screenNumbers.containsKey(screenNumber)) {
                    CompilationAnaliser.Code.E5008.log(String.valueOf(screenNumber), d.getName(), screenNumbers.get(screenNumber));
                    numOfErrors++;
                } else {
                    screenNumbers.put(screenNumber, d.getName());
                }
                stScreen.cScreenNum.set(screenNumber);
                //Order the rows
                List<Component> orderedComponents = new ArrayList<>(controller.getModel().getComponent());
                // Components are ordered by row, then column, ascending, and are written to the
                // tables in that order. Two components at the same cell compare equal.
                Collections.sort(orderedComponents, (Component first, Component second) -> {
                    int comparison = 1;
                    if (first.getRow() < second.getRow()) {
                        comparison = -1;
                    } else {
                        if (Objects.equals(first.getRow(), second.getRow())) {
                            if (first.getColumn() < second.getColumn()) {
                                comparison = -1;
                            } else {
                                if (Objects.equals(first.getColumn(), second.getColumn())) {
                                    comparison = 0;
                                }
                            }
                        }
                    }
                    return comparison;
                });
                // Componentes de la vista
                for (Component c : orderedComponents) {
                    if (c.getBargraph() != null) {
                        StBargraph bargraph = new StBargraph();
                        bargraph.fmin.set(c.getBargraph().getMinimum().floatValue());
                        bargraph.fmax.set(c.getBargraph().getMaximum().floatValue());
                        bargraph.x.set((short) (c.getColumn() + 1));
                        bargraph.y.set((short) (c.getRow() + 1));
                        bargraph.size.set(c.getWidth().shortValue());
                        try {
                            Entry<VARIABLE, CODEVAR> entry = getCodevar(c.getBargraph().getVariable());
                            CODEVAR codevar = entry.getValue();
                            remainingVars.remove(entry.getKey());
                            bargraph.var.ibase.set(codevar.ibase.get());
                            bargraph.var.type.set(codevar.type.get());
                            bargraph.var.len.set(codevar.len.get());
                            bargraph.var.offset.set(codevar.offset.get());
                            bargraph.var.position.set(codevar.position.get());
                            lBargraph.add(bargraph);
                            short sBargraph = (short) (stScreen.cNumBargraph.get() + 1);
                            stScreen.cNumBargraph.set(sBargraph);
                            // The component is still added and counted when over the limit. Each
                            // component beyond the limit logs its own E5005; for example, the 5th
                            // and 6th bargraphs give two errors.
                            if (sBargraph > BARGRAPH_LIMIT) {
                                CompilationAnaliser.Code.E5005.log(link, String.valueOf(BARGRAPH_LIMIT), d.getName(),
                                        AbstractScreenController.COMPONENT_TYPES.BARGRAPH.name(), String.valueOf(c.getRow() + 1), String.valueOf(c.getColumn() + 1));
                                numOfErrors++;
                            }
                        } catch (ArrayIndexOutOfBoundsException | NullPointerException ex) {
                            CompilationAnaliser.Code.E5006.log(link, d.getName(), AbstractScreenController.COMPONENT_TYPES.BARGRAPH.name(),
                                    String.valueOf(c.getRow() + 1), String.valueOf(c.getColumn() + 1), c.getBargraph().getVariable());
                            numOfErrors++;
                        }
                    } else if (c.getNumericInput() != null) {
                        StInputR2 input = new StInputR2();
                        input.x.set((short) (c.getColumn() + 1));
                        input.y.set((short) (c.getRow() + 1));
                        input.alpha.set((short) 0);
                        input.passwd.set((short) 0);
                        input.size.set(c.getWidth().shortValue());
                        input.ndec.set(c.getNumericInput().getDecimalDigits().shortValue());
                        input.lead_zeros.set(c.getNumericInput().isLeadingZeros() ? (short) 1 : (short) 0);
                        try {
                            Entry<VARIABLE, CODEVAR> entry = getCodevar(c.getNumericInput().getVariable());
                            CODEVAR codevar = entry.getValue();
                            remainingVars.remove(entry.getKey());
                            input.var.ibase.set(codevar.ibase.get());
                            input.var.type.set(codevar.type.get());
                            input.var.len.set(codevar.len.get());
                            input.var.offset.set(codevar.offset.get());
                            input.var.position.set(codevar.position.get());
                            // The stored type code is used as an index into IECType. A code
                            // outside the enum throws ArrayIndexOutOfBoundsException, which is
                            // reported below as E5006 for this input.
                            IECType iecType = IECType.values()[codevar.type.get()];
                            if (iecType == IECType.REAL || iecType == IECType.LREAL) {
                                input.fmax.set(c.getNumericInput().getMaximum());
                                input.fmin.set(c.getNumericInput().getMinimum());
                            } else {
                                // Integer variables hold the value scaled by the decimal digits,
                                // so the limits are scaled the same way. For example, a maximum of
                                // 99.9 with 1 decimal digit becomes 999.
                                input.fmax.set(c.getNumericInput().getMaximum() * Math.pow(10, c.getNumericInput().getDecimalDigits()));
                                input.fmin.set(c.getNumericInput().getMinimum() * Math.pow(10, c.getNumericInput().getDecimalDigits()));
                            }
                            lInput.add(input);
                            short sInput = (short) (stScreen.cNumInputs.get() + 1);
                            stScreen.cNumInputs.set(sInput);
                            // Inputs beyond INPUT_LIMIT are still added, and each one logs E5005.
                            if (sInput > INPUT_LIMIT) {
                                CompilationAnaliser.Code.E5005.log(link, String.valueOf(INPUT_LIMIT), d.getName(),
                                        AbstractScreenController.COMPONENT_TYPES.NUMERIC_INPUT.name(), String.valueOf(c.getRow() + 1), String.valueOf(c.getColumn() + 1));
                                numOfErrors++;
                            }
                        } catch (ArrayIndexOutOfBoundsException | NullPointerException ex) {
                            CompilationAnaliser.Code.E5006.log(link, d.getName(), AbstractScreenController.COMPONENT_TYPES.NUMERIC_INPUT.name(),
                                    String.valueOf(c.getRow() + 1), String.valueOf(c.getColumn() + 1), c.getNumericInput().getVariable());
                            numOfErrors++;
                        }
                    } else if (c.getText() != null) {
                        // textCount equals the current list size, so both adds append. This keeps
                        // lText and lBuffer aligned by index.
                        short textCount = stScreen.cNumTexts.get();
                        StText textComponent = new StText();
                        textComponent.x.set((short) (c.getColumn() + 1));
                        textComponent.y.set((short) (c.getRow() + 1));
                        textComponent.blink.set(c.getText().isBlink() ? (short) 1 : (short) 0);
                        lBuffer.add(textCount, c.getText().getText());
                        lText.add(textCount, textComponent);
                        stScreen.cNumTexts.set((short) (textCount + 1));
                    } else if (c.getNumericOutput() != null) {
                        StOutputR2 output = new StOutputR2();
                        output.x.set((short) (c.getColumn() + 1));
                        output.y.set((short) (c.getRow() + 1));
                        output.size.set(c.getWidth().shortValue());
                        output.blink.set(c.getNumericOutput().isBlink() ? (short) 1 : (short) 0);
                        output.ptOutText.set(0);
                        output.ndec.set(c.getNumericOutput().getDecimalDigits().shortValue());
                        output.ntext.set((short) 0);
                        output.refresh.set(c.getNumericOutput().getUpdate());
                        output.lead_zeros.set(c.getNumericOutput().isLeadingZeros() ? (short) 1 : (short) 0);
                        try {
                            Entry<VARIABLE, CODEVAR> entry = getCodevar(c.getNumericOutput().getVariable());
                            CODEVAR codevar = entry.getValue();
                            remainingVars.remove(entry.getKey());
                            output.var.ibase.set(codevar.ibase.get());
                            output.var.type.set(codevar.type.get());
                            output.var.len.set(codevar.len.get());
                            output.var.offset.set(codevar.offset.get());
                            output.var.position.set(codevar.position.get());
                            short sOutput = (short) (stScreen.cNumOutputs.get() + 1);
                            stScreen.cNumOutputs.set(sOutput);
                            lOutput.add(output);
                            // Outputs of every kind share one counter and one limit.
                            if (sOutput > OUTPUT_LIMIT) {
                                CompilationAnaliser.Code.E5005.log(link, String.valueOf(OUTPUT_LIMIT), d.getName(),
                                        AbstractScreenController.COMPONENT_TYPES.NUMERIC_OUTPUT.name(), String.valueOf(c.getRow() + 1), String.valueOf(c.getColumn() + 1));
                                numOfErrors++;
                            }
                        } catch (ArrayIndexOutOfBoundsException | NullPointerException ex) {
                            CompilationAnaliser.Code.E5006.log(link, d.getName(), AbstractScreenController.COMPONENT_TYPES.NUMERIC_OUTPUT.name(),
                                    String.valueOf(c.getRow() + 1), String.valueOf(c.getColumn() + 1), c.getNumericOutput().getVariable());
                            numOfErrors++;
                        }
                    } else if (c.getMessage() != null) {
                        StOutputR2 output = new StOutputR2();
                        output.x.set((short) (c.getColumn() + 1));
                        output.y.set((short) (c.getRow() + 1));
                        output.size.set(c.getWidth().shortValue());
                        output.blink.set((short) 0);
                        // Placeholder only. The field is overwritten with outTextTabOffset when
                        // the output table is laid out below.
                        output.ptOutText.set(textSize);
                        output.ndec.set((short) 0);
                        output.ntext.set((short) c.getMessage().getMessageTable().size());
                        output.refresh.set(c.getMessage().getUpdate());
                        output.lead_zeros.set((short) 0);
                        // A missing flag counts as disabled.
                        boolean defaultTextEnabled = c.getMessage().isDefaultTextEnabled() == null ? false : c.getMessage().isDefaultTextEnabled();
                        if (defaultTextEnabled) {
                            // This format has no room for default message text. The text is
                            // dropped and a warning names 1.70, the version from which compileR4
                            // is used.
                            CompilationAnaliser.Code.W5001.log(link, NbBundle.getMessage(WpsCompilerScreens.class, "LBL_DEFAULTTEXT"), "1.70",
                                    d.getName(), AbstractScreenController.COMPONENT_TYPES.MESSAGE.name(), String.valueOf(c.getRow() + 1), String.valueOf(c.getColumn() + 1));
                            numOfWarnings++;
                        }
                        // Message entries are queued before the variable lookup, in table order,
                        // one StOutText per entry.
                        for (MessageTable mt : c.getMessage().getMessageTable()) {
                            StOutText outText = new StOutText();
                            outText.wval.set(mt.getIndex());
                            lOutText.add(outText);
                            lOutTextText.add(mt.getText());
                        }
                        try {
                            Entry<VARIABLE, CODEVAR> entry = getCodevar(c.getMessage().getVariable());
                            CODEVAR codevar = entry.getValue();
                            remainingVars.remove(entry.getKey());
                            output.var.ibase.set(codevar.ibase.get());
                            output.var.type.set(codevar.type.get());
                            output.var.len.set(codevar.len.get());
                            output.var.offset.set(codevar.offset.get());
                            output.var.position.set(codevar.position.get());
                            short sOutput = (short) (stScreen.cNumOutputs.get() + 1);
                            stScreen.cNumOutputs.set(sOutput);
                            lOutput.add(output);
                            if (sOutput > OUTPUT_LIMIT) {
                                CompilationAnaliser.Code.E5005.log(link, String.valueOf(OUTPUT_LIMIT), d.getName(),
                                        AbstractScreenController.COMPONENT_TYPES.MESSAGE.name(), String.valueOf(c.getRow() + 1), String.valueOf(c.getColumn() + 1));
                                numOfErrors++;
                            }
                        } catch (ArrayIndexOutOfBoundsException | NullPointerException ex) {
                            CompilationAnaliser.Code.E5006.log(link, d.getName(), AbstractScreenController.COMPONENT_TYPES.MESSAGE.name(),
                                    String.valueOf(c.getRow() + 1), String.valueOf(c.getColumn() + 1), c.getMessage().getVariable());
                            numOfErrors++;
                        }
                    } else if (c.getTextOutput() != null) {
                        StOutputR2 output = new StOutputR2();
                        output.x.set((short) (c.getColumn() + 1));
                        output.y.set((short) (c.getRow() + 1));
                        output.size.set(c.getWidth().shortValue());
                        output.blink.set(c.getTextOutput().isBlink() ? (short) 1 : (short) 0);
                        output.ptOutText.set(0);
                        output.ndec.set((short) 0);
                        output.ntext.set((short) 0);
                        output.refresh.set(c.getTextOutput().getUpdate());
                        output.lead_zeros.set((short) 0);
                        try {
                            Entry<VARIABLE, CODEVAR> entry = getCodevar(c.getTextOutput().getVariable());
                            CODEVAR codevar = entry.getValue();
                            remainingVars.remove(entry.getKey());
                            output.var.ibase.set(codevar.ibase.get());
                            // Text outputs are always written with type code 12. The real type of
                            // the variable is not copied.
                            output.var.type.set((short) 12);
                            output.var.len.set(codevar.len.get());
                            output.var.offset.set(codevar.offset.get());
                            output.var.position.set(codevar.position.get());
                            short sOutput = (short) (stScreen.cNumOutputs.get() + 1);
                            stScreen.cNumOutputs.set(sOutput);
                            lOutput.add(output);
                            if (sOutput > OUTPUT_LIMIT) {
                                CompilationAnaliser.Code.E5005.log(link, String.valueOf(OUTPUT_LIMIT), d.getName(),
                                        AbstractScreenController.COMPONENT_TYPES.TEXT_OUTPUT.name(), String.valueOf(c.getRow() + 1), String.valueOf(c.getColumn() + 1));
                                numOfErrors++;
                            }
                        } catch (ArrayIndexOutOfBoundsException | NullPointerException ex) {
                            CompilationAnaliser.Code.E5006.log(link, d.getName(), AbstractScreenController.COMPONENT_TYPES.TEXT_OUTPUT.name(),
                                    String.valueOf(c.getRow() + 1), String.valueOf(c.getColumn() + 1), c.getTextOutput().getVariable());
                            numOfErrors++;
                        }
                    } else {
                        CompilationAnaliser.Code.E5010.log(link, d.getName(), String.valueOf(c.getRow() + 1), String.valueOf(c.getColumn() + 1));
                        numOfErrors++;
                    }
                }
                // Per screen, the component area is laid out in this order: text table, input
                // table, output table, message text table, bargraph table, then strings and F-key
                // records. All pointers stored in the records are absolute addresses that include
                // baseAddress.
                stScreen.pTextTab.set(componentOffset);
                long textTabOffset = componentOffset;
                // The text table is only reserved here. Each StText needs the address of its
                // string, which is known only after the bargraphs, so the table is filled in
                // later.
                componentOffset += textSize * lText.size();
                stScreen.pInputTab.set(componentOffset);
                for (StInputR2 i : lInput) {
                    // Buffer positions are absolute addresses minus baseAddress. Inputs hold no
                    // pointers, so they can be written right away.
                    buffer.position((int) (componentOffset - baseAddress));
                    buffer.put(i.getByteBuffer());
                    componentOffset += inputSize;
                }
                stScreen.pOutputTab.set(componentOffset);
                long outputTabOffset = componentOffset;
                // The output and message text tables are only reserved. Their records point at
                // strings that are placed after the bargraphs.
                componentOffset += outputSize * lOutput.size();
                long outTextTabOffset = componentOffset;
                componentOffset += outTextSize * lOutText.size();
                stScreen.pBargraphTab.set(componentOffset);
                for (StBargraph b : lBargraph) {
                    buffer.position((int) (componentOffset - baseAddress));
                    buffer.put(b.getByteBuffer());
                    componentOffset += bargraphSize;
                }
                Iterator<StText> itText = lText.iterator();
                Iterator<String> itBuffer = lBuffer.iterator();
                // lText and lBuffer were filled in the same order, so each StText is paired with
                // its own string. Each table slot is written at textTabOffset, and its string goes
                // at componentOffset.
                while (itText.hasNext() && itBuffer.hasNext()) {
                    StText stText = itText.next();
                    stText.text.set(componentOffset);
                    buffer.position((int) (textTabOffset - baseAddress));
                    buffer.put(stText.getByteBuffer());
                    textTabOffset += textSize;
                    String s = itBuffer.next();
                    // The string area is one byte longer than the string, so "Hello" takes 6
                    // bytes. componentOffset then advances by the resulting size.
                    StBuffer b = new StBuffer(s.length() + 1);
                    b.setByteBuffer(buffer, (int) (componentOffset - baseAddress));
                    b.buffer.set(s);
                    componentOffset += b.size();
                }
                Iterator<StOutputR2> itOutput = lOutput.iterator();
                Iterator<StOutText> itOutText = lOutText.iterator();
                Iterator<String> itOutTextText = lOutTextText.iterator();
                while (itOutput.hasNext()) {
                    StOutputR2 stOutput = itOutput.next();
                    stOutput.ptOutText.set(outTextTabOffset);
                    buffer.position((int) (outputTabOffset - baseAddress));
                    buffer.put(stOutput.getByteBuffer());
                    outputTabOffset += outputSize;
                    // Message texts from all outputs sit in one shared list. Each output takes the
                    // next ntext entries, so entries must have been added in the same order as the
                    // outputs. Outputs with ntext 0 take none.
                    for (int i = 0; i < stOutput.ntext.get() && itOutText.hasNext() && itOutTextText.hasNext(); i++) {
                        StOutText stOutText = itOutText.next();
                        stOutText.text.set(componentOffset);
                        buffer.position((int) (outTextTabOffset - baseAddress));
                        ByteBuffer byteOutTextBuffer = stOutText.getByteBuffer();
                        // The duplicate lets the put read the record without moving the position
                        // of the struct's own buffer.
                        buffer.put(byteOutTextBuffer.duplicate());
                        outTextTabOffset += stOutText.size();
                        String s = itOutTextText.next();
                        StBuffer b = new StBuffer(s.length() + 1);
                        b.setByteBuffer(buffer, (int) (componentOffset - baseAddress));
                        b.buffer.set(s);
                        componentOffset += b.size();
                    }
                }
                int i = 0;
                for (Iterator<StFKeyR3> iterator = lFKey.iterator(); iterator.hasNext();) {
                    StFKeyR3 stFKey = iterator.next();
                    if (stFKey != null) {
                        // Only slots that hold a key get a pointer and a record. pFKeyTab is
                        // indexed by slot, so F1 keys stay in 0 to 5 and F2 keys in 6 to 11.
                        stScreen.pFKeyTab[i].set(componentOffset);
                        buffer.position((int) (componentOffset - baseAddress));
                        buffer.put(stFKey.getByteBuffer());
                        componentOffset += stFKey.size();
                    }
                    i++;
                }
                // Each screen is reported as compiled or not by whether errors grew during its own
                // pass. The baseline is then moved on.
                if (numOfErrors == screenErrors) {
                    Log.putString(NbBundle.getMessage(WpsCompilerScreens.class, "LBL_SCREENCOMPILEFILESUCESSFULL", d.getName()));
                } else {
                    screenErrors = numOfErrors;
                    Log.putErrorString(NbBundle.getMessage(WpsCompilerScreens.class, "LBL_SCREENCOMPILEFILEUNSUCESSFULL", d.getName()));
                }
            }
            FileObject file;
            file = FileUtil.createData(resource.getResourceWorkFolder(), "screen.bin");

            try (OutputStream output = file.getOutputStream()) {
                // Only the bytes up to the end of the last component are written. componentOffset
                // is absolute, so baseAddress is taken off to get the length.
                output.write(Arrays.copyOfRange(buffer.array(), 0, (int) (componentOffset - baseAddress)));
            }

            // The header written at the start was a blank one. It is completed in the file itself,
            // with ID_FILE and format 3.
            HeaderFile.update(file, ID_FILE, 3);
        } catch (IOException | ArrayIndexOutOfBoundsException | NullPointerException | MissingResourceException ex) {
            // Any failure outside the per-component handlers ends compilation here. link is the
            // one from the last screen reached and may be null.
            CompilationAnaliser.Code.E5007.log(link, ex.getMessage());
            numOfErrors++;
        }
    }

    /**
     * Builds screen.bin for formats 4 to 6, using the given struct for the header and the write.
     * Unlike compileR3, it supports text inputs and default message texts.
     */
    private void compileR4(ScreenStructR4 screenR4) {
        OutputLinkProvider link = null;
        try {
            // Crea el struct para recorrer el buffer
            StScreen screen = new StScreen();
            // Crea una instancia tentativa de buffer de vistas
            ByteBuffer buffer = ByteBuffer.allocate(MAXSCREENSIZE);
            // Le asigna el orden de bytes correspondiente
            buffer.order(screen.byteOrder());
            // saltar el header del archivo ya que al final se escribira
            buffer.position(screenR4.getHeaderStruct().size());
            AbstractPasswordController password = resource.lookupResourceSingle(
                    "net-pelmevia-wps-xmlscreeneditorfilesupport-project-ScreenEditorResourceNode.instance", AbstractPasswordController.class);
            // password support - inicio
            int bufferSize = 64;
            ByteBuffer passwordBuffer = ByteBuffer.allocate(bufferSize);
            StPassword stPassword = new StPassword();
            passwordBuffer.order(stPassword.byteOrder());
            int size = stPassword.size();
            int offset = 0;
            for (Row row : password.getPasswordTable().getRows()) {
                stPassword.setByteBuffer(passwordBuffer, offset);
                // A row without a password keeps the zero bytes of the freshly allocated buffer.
                if (row.getPassword() != null) {
                    stPassword.passwordLevel.set(row.getPassword());
                }
                offset += size;
            }
            buffer.put(passwordBuffer.array());
            // guarda en un arreglo las vistas
            DataObject[] children = dataFolder.getChildren();
            List<DataObject> list = new ArrayList<>();
            StScreenHeader screenHeader = new StScreenHeader();
            screenHeader.screenHeader.set((int) Arrays.stream(children).filter(ScreenDataObject.class::isInstance).count());
            buffer.put(screenHeader.getByteBuffer());
            // El numero de vistas debe ser mayor a 0
            if (children.length == 0) {
                // An empty folder ends compilation before screen.bin is created or written.
                CompilationAnaliser.Code.E5001.log();
                numOfErrors++;
                return;
            }
            for (DataObject child : children) {
                // Only ScreenDataObject children are compiled. The count in the screen header
                // counts only those children.
                if (child instanceof ScreenDataObject) {
                    if (child.getName().equals("Home")) {
                        list.add(0, child);
                    } else {
                        list.add(child);
                    }
                }
            }
            int screenSize = screen.size();
            int initialOffset = buffer.position();
            // Components start right after the fixed-size screen records, one per listed screen.
            long componentOffset = baseAddress + initialOffset + (list.size() * screenSize);
            int textSize = new StText().size();
            int bargraphSize = new StBargraph().size();
            int inputSize = new StInputR2().size();
            int outputSize = new StOutputR4().size();
            int outTextSize = new StOutText().size();
            // Dado que la informacion esta en listas, debo de contar manualmente la vista en ejecuccion
            int screenIndex = -1;
            for (DataObject d : list) {
                // Modified screens are saved before any is read. A failed save is logged as E5002
                // and compilation still continues.
                SaveCookie save = d.getLookup().lookup(SaveCookie.class);
                if (save != null) {
                    try {
                        save.save();
                    } catch (IOException ex) {
                        link = d.getNodeDelegate().getLookup().lookup(OutputLinkProvider.class);
                        CompilationAnaliser.Code.E5002.log(link, ex.getMessage(), d.getName());
                        numOfErrors++;
                    }
                }
            }
            int screenErrors = numOfErrors;
            Map<Integer, String> screenNumbers = new HashMap<>(list.size());
            for (DataObject d : list) {
                screenIndex++;
                AbstractScreenController controller = d.getNodeDelegate().getLookup().lookup(AbstractScreenController.class);
                // An invalid model stops the loop for this and every later screen. The file is
                // still written with what was laid out so far.
                if (!controller.isValidModel()) {
                    CompilationAnaliser.Code.E5009.log(d.getName());
                    numOfErrors++;
                    break;
                }
                link = d.getNodeDelegate().getLookup().lookup(OutputLinkProvider.class);
                // Inserta los botones F1 y F2.
                List<StFKeyR3> lFKey = new ArrayList<>(INPUT_LIMIT);
                for (int i = 0; i < INPUT_LIMIT; i++) {
                    lFKey.add(null);
                }
                for (Button b : controller.getModel().getButton()) {
                    StFKeyR3 stF1Key = null;
                    switch (BUTTON_TYPES.valueOf(b.getTypeF1())) {
                        case BIT:
                            stF1Key = new StFKeyR3();
                            Bit bitF1 = b.getBitF1();
                            stF1Key.mode.set((short) INPUT_VALUE_OPTIONS.valueOf(bitF1.getInputValue()).ordinal());
                            try {
                                Entry<VARIABLE, CODEVAR> entry = getCodevar(bitF1.getVariable());
                                CODEVAR codevar = entry.getValue();
                                remainingVars.remove(entry.getKey());
                                stF1Key.tVar.ibase.set(codevar.ibase.get());
                                stF1Key.tVar.type.set(codevar.type.get());
                                stF1Key.tVar.len.set(codevar.len.get());
                                stF1Key.tVar.offset.set(codevar.offset.get());
                                stF1Key.tVar.position.set(codevar.position.get());
                            } catch (ArrayIndexOutOfBoundsException | NullPointerException ex) {
                                CompilationAnaliser.Code.E5003.log(link, d.getName(), "F" + (b.getIndex() + 1), "Bit", bitF1.getVariable());
                                numOfErrors++;
                            }
                            break;
                        case SCREEN: {
                            stF1Key = new StFKeyR3();
                            stF1Key.mode.set((short) 4);
                            int screenNumber = b.getScreenNumberF1();
                            AbstractScreenController c = null;
                            for (int j = 0; j < list.size(); j++) {
                                c = list.get(j).getNodeDelegate().getLookup().lookup(AbstractScreenController.class);
                                if (screenNumber == c.getModel().getNumber()) {
                                    stF1Key.screen.set((short) j);
                                }
                            }
                            if (screenNumber > 0 && stF1Key.screen.get() == 0) {
                                CompilationAnaliser.Code.E5004.log(link, d.getName(), "F" + (b.getIndex() + 1), "Screen");
                                numOfErrors++;
                            }
                        }
                        break;
                    }
                    lFKey.set(b.getIndex(), stF1Key);
                    StFKeyR3 stF2Key = null;
                    switch (BUTTON_TYPES.valueOf(b.getTypeF2())) {
                        case BIT:
                            stF2Key = new StFKeyR3();
                            Bit bitF2 = b.getBitF2();
                            stF2Key.mode.set((short) INPUT_VALUE_OPTIONS.valueOf(bitF2.getInputValue()).ordinal());
                            try {
                                Entry<VARIABLE, CODEVAR> entry = getCodevar(bitF2.getVariable());
                                CODEVAR codevar = entry.getValue();
                                remainingVars.remove(entry.getKey());
                                stF2Key.tVar.ibase.set(codevar.ibase.get());
                                stF2Key.tVar.type.set(codevar.type.get());
                                stF2Key.tVar.len.set(codevar.len.get());
                                stF2Key.tVar.offset.set(codevar.offset.get());
                                stF2Key.tVar.position.set(codevar.position.get());
                            } catch (ArrayIndexOutOfBoundsException | NullPointerException ex) {
                                CompilationAnaliser.Code.E5003.log(link, d.getName(), "F" + (b.getIndex() + 7), "Bit", bitF2.getVariable());
                                numOfErrors++;
                            }
                            break;
                        case SCREEN: {
                            stF2Key = new StFKeyR3();
                            stF2Key.mode.set((short) 4);
                            int screenNumber = b.getScreenNumberF2();
                            AbstractScreenController c = null;
                            for (int j = 0; j < list.size(); j++) {
                                c = list.get(j).getNodeDelegate().getLookup().lookup(AbstractScreenController.class);
                                if (screenNumber == c.getModel().getNumber()) {
                                    stF2Key.screen.set((short) j);
                                }
                            }
                            // The index stored is the position in list, where "Home" is always
                            // first.
                            if (screenNumber > 0 && stF2Key.screen.get() == 0) {
                                CompilationAnaliser.Code.E5004.log(link, d.getName(), "F" + (b.getIndex() + 7), "Screen");
                                numOfErrors++;
                            }
                        }
                        break;
                    }
                    // Slot index + 6 matches the "F" + (index + 7) label used in the messages.
                    lFKey.set(b.getIndex() + 6, stF2Key);
                }
                List<StBargraph> lBargraph = new ArrayList<>();
                List<StText> lText = new ArrayList<>();
                List<StInputR2> lInput = new ArrayList<>();
                List<String> lBuffer = new ArrayList<>();
                List<StOutputR4> lOutput = new ArrayList<>();
                List<StOutText> lOutText = new ArrayList<>();
                List<String> lOutTextText = new ArrayList<>();
                List<String> lOutDefaultText = new ArrayList<>();
                // crea el struct de la vista
                StScreenR3 stScreen = new StScreenR3();
                // Screen records sit in list order. "Home" is first, so it is always record 0.
                stScreen.setByteBuffer(buffer, initialOffset + (screenIndex * screenSize));
                stScreen.cNumTexts.set((short) 0);
                stScreen.cNumBargraph.set((short) 0);
                stScreen.cNumInputs.set((short) 0);
                stScreen.cNumOutputs.set((short) 0);
                stScreen.logoff.set(controller.getModel().isAutoLogoff() ? (short) 1 : (short) 0);
                stScreen.access.set(controller.getModel().getPasswordLevel().shortValue());
                int screenNumber = controller.getModel().getNumber();
                if (screenNumbers.containsKey(screenNumber)) {
                    CompilationAnaliser.Code.E5008.log(String.valueOf(screenNumber), d.getName(), screenNumbers.get(screenNumber));
                    numOfErrors++;
                } else {
                    screenNumbers.put(screenNumber, d.getName());
                }
                stScreen.cScreenNum.set(screenNumber);
                //Order the rows
                List<Component> orderedComponents = new ArrayList<>(controller.getModel().getComponent());
                // Components are ordered by row, then column, ascending, and are written to the
                // tables in that order.
                Collections.sort(orderedComponents, (Component first, Component second) -> {
                    int comparison = 1;
                    if (first.getRow() < second.getRow()) {
                        comparison = -1;
                    } else {
                        if (Objects.equals(first.getRow(), second.getRow())) {
                            if (first.getColumn() < second.getColumn()) {
                                comparison = -1;
                            } else {
                                if (Objects.equals(first.getColumn(), second.getColumn())) {
                                    comparison = 0;
                                }
                            }
                        }
                    }
                    return comparison;
                });
                // Obtiene los elementos gráficos
                for (Component c : orderedComponents) {
                    if (c.getBargraph() != null) {
                        StBargraph bargraph = new StBargraph();
                        bargraph.fmin.set(c.getBargraph().getMinimum().floatValue());
                        bargraph.fmax.set(c.getBargraph().getMaximum().floatValue());
                        bargraph.x.set((short) (c.getColumn() + 1));
                        bargraph.y.set((short) (c.getRow() + 1));
                        bargraph.size.set(c.getWidth().shortValue());
                        try {
                            Entry<VARIABLE, CODEVAR> entry = getCodevar(c.getBargraph().getVariable());
                            CODEVAR codevar = entry.getValue();
                            remainingVars.remove(entry.getKey());
                            bargraph.var.ibase.set(codevar.ibase.get());
                            bargraph.var.type.set(codevar.type.get());
                            bargraph.var.len.set(codevar.len.get());
                            bargraph.var.offset.set(codevar.offset.get());
                            bargraph.var.position.set(codevar.position.get());
                            lBargraph.add(bargraph);
                            short sBargraph = (short) (stScreen.cNumBargraph.get() + 1);
                            stScreen.cNumBargraph.set(sBargraph);
                            if (sBargraph > BARGRAPH_LIMIT) {
                                CompilationAnaliser.Code.E5005.log(link, String.valueOf(BARGRAPH_LIMIT), d.getName(),
                                        AbstractScreenController.COMPONENT_TYPES.BARGRAPH.name(), String.valueOf(c.getRow() + 1), String.valueOf(c.getColumn() + 1));
                                numOfErrors++;
                            }
                        } catch (ArrayIndexOutOfBoundsException | NullPointerException ex) {
                            CompilationAnaliser.Code.E5006.log(link, d.getName(), AbstractScreenController.COMPONENT_TYPES.BARGRAPH.name(),
                                    String.valueOf(c.getRow() + 1), String.valueOf(c.getColumn() + 1), c.getBargraph().getVariable());
                            numOfErrors++;
                        }
                    } else if (c.getNumericInput() != null) {
                        StInputR2 input = new StInputR2();
                        input.x.set((short) (c.getColumn() + 1));
                        input.y.set((short) (c.getRow() + 1));
                        input.alpha.set((short) 0);
                        input.passwd.set((short) 0);
                        input.size.set(c.getWidth().shortValue());
                        input.ndec.set(c.getNumericInput().getDecimalDigits().shortValue());
                        input.lead_zeros.set(c.getNumericInput().isLeadingZeros() ? (short) 1 : (short) 0);
                        try {
                            Entry<VARIABLE, CODEVAR> entry = getCodevar(c.getNumericInput().getVariable());
                            CODEVAR codevar = entry.getValue();
                            remainingVars.remove(entry.getKey());
                            input.var.ibase.set(codevar.ibase.get());
                            input.var.type.set(codevar.type.get());
                            input.var.len.set(codevar.len.get());
                            input.var.offset.set(codevar.offset.get());
                            input.var.position.set(codevar.position.get());
                            IECType iecType = IECType.values()[codevar.type.get()];
                            if (iecType == IECType.REAL || iecType == IECType.LREAL) {
                                input.fmax.set(c.getNumericInput().getMaximum());
                                input.fmin.set(c.getNumericInput().getMinimum());
                            } else {
                                // Integer variables hold the value scaled by the decimal digits,
                                // so the limits are scaled the same way. For example, a minimum of
                                // -5.25 with 2 decimal digits becomes -525.
                                input.fmax.set(c.getNumericInput().getMaximum() * Math.pow(10, c.getNumericInput().getDecimalDigits()));
                                input.fmin.set(c.getNumericInput().getMinimum() * Math.pow(10, c.getNumericInput().getDecimalDigits()));
                            }
                            lInput.add(input);
                            short sInput = (short) (stScreen.cNumInputs.get() + 1);
                            stScreen.cNumInputs.set(sInput);
                            if (sInput > INPUT_LIMIT) {
                                CompilationAnaliser.Code.E5005.log(link, String.valueOf(INPUT_LIMIT), d.getName(),
                                        AbstractScreenController.COMPONENT_TYPES.NUMERIC_INPUT.name(), String.valueOf(c.getRow() + 1), String.valueOf(c.getColumn() + 1));
                                numOfErrors++;
                            }
                        } catch (ArrayIndexOutOfBoundsException | NullPointerException ex) {
                            CompilationAnaliser.Code.E5006.log(link, d.getName(), AbstractScreenController.COMPONENT_TYPES.NUMERIC_INPUT.name(),
                                    String.valueOf(c.getRow() + 1), String.valueOf(c.getColumn() + 1), c.getNumericInput().getVariable());
                            numOfErrors++;
                        }
                    } else if (c.getText() != null) {
                        // textCount equals the current list size, so both adds append. This keeps
                        // lText and lBuffer aligned by index.
                        short textCount = stScreen.cNumTexts.get();
                        StText textComponent = new StText();
                        textComponent.x.set((short) (c.getColumn() + 1));
                        textComponent.y.set((short) (c.getRow() + 1));
                        textComponent.blink.set(c.getText().isBlink() ? (short) 1 : (short) 0);
                        lBuffer.add(textCount, c.getText().getText());
                        lText.add(textCount, textComponent);
                        stScreen.cNumTexts.set((short) (textCount + 1));
                    } else if (c.getNumericOutput() != null) {
                        StOutputR4 output = new StOutputR4();
                        output.x.set((short) (c.getColumn() + 1));
                        output.y.set((short) (c.getRow() + 1));
                        output.size.set(c.getWidth().shortValue());
                        output.blink.set(c.getNumericOutput().isBlink() ? (short) 1 : (short) 0);
                        output.ptOutText.set(0);
                        output.ndec.set(c.getNumericOutput().getDecimalDigits().shortValue());
                        output.ntext.set((short) 0);
                        output.refresh.set(c.getNumericOutput().getUpdate());
                        output.leadZeros.set(c.getNumericOutput().isLeadingZeros() ? (short) 1 : (short) 0);
                        try {
                            Entry<VARIABLE, CODEVAR> entry = getCodevar(c.getNumericOutput().getVariable());
                            CODEVAR codevar = entry.getValue();
                            remainingVars.remove(entry.getKey());
                            output.var.ibase.set(codevar.ibase.get());
                            output.var.type.set(codevar.type.get());
                            output.var.len.set(codevar.len.get());
                            output.var.offset.set(codevar.offset.get());
                            output.var.position.set(codevar.position.get());
                            short sOutput = (short) (stScreen.cNumOutputs.get() + 1);
                            stScreen.cNumOutputs.set(sOutput);
                            lOutput.add(output);
                            if (sOutput > OUTPUT_LIMIT) {
                                CompilationAnaliser.Code.E5005.log(link, String.valueOf(OUTPUT_LIMIT), d.getName(),
                                        AbstractScreenController.COMPONENT_TYPES.NUMERIC_OUTPUT.name(), String.valueOf(c.getRow() + 1), String.valueOf(c.getColumn() + 1));
                                numOfErrors++;
                            }
                        } catch (ArrayIndexOutOfBoundsException | NullPointerException ex) {
                            CompilationAnaliser.Code.E5006.log(link, d.getName(), AbstractScreenController.COMPONENT_TYPES.NUMERIC_OUTPUT.name(),
                                    String.valueOf(c.getRow() + 1), String.valueOf(c.getColumn() + 1), c.getNumericOutput().getVariable());
                            numOfErrors++;
                        }
                    } else if (c.getMessage() != null) {
                        StOutputR4 output = new StOutputR4();
                        output.x.set((short) (c.getColumn() + 1));
                        output.y.set((short) (c.getRow() + 1));
                        output.size.set(c.getWidth().shortValue());
                        output.blink.set((short) 0);
                        // Placeholder only. The field is overwritten with outTextTabOffset when
                        // the output table is laid out below.
                        output.ptOutText.set(textSize);
                        output.ndec.set((short) 0);
                        output.ntext.set((short) c.getMessage().getMessageTable().size());
                        output.refresh.set(c.getMessage().getUpdate());
                        output.leadZeros.set((short) 0);
                        for (MessageTable mt : c.getMessage().getMessageTable()) {
                            StOutText outText = new StOutText();
                            outText.wval.set(mt.getIndex());
                            lOutText.add(outText);
                            lOutTextText.add(mt.getText());
                        }
                        boolean defaultTextEnabled = c.getMessage().isDefaultTextEnabled() == null ? false : c.getMessage().isDefaultTextEnabled();
                        // Only this format stores the default-text flag. When set, one string is
                        // queued per output in lOutDefaultText.
                        output.defaultTextEnabled.set(defaultTextEnabled ? (short) 1 : (short) 0);
                        if (defaultTextEnabled) {
                            lOutDefaultText.add(c.getMessage().getDefaultText());
                        }
                        try {
                            Entry<VARIABLE, CODEVAR> entry = getCodevar(c.getMessage().getVariable());
                            CODEVAR codevar = entry.getValue();
                            remainingVars.remove(entry.getKey());
                            output.var.ibase.set(codevar.ibase.get());
                            output.var.type.set(codevar.type.get());
                            output.var.len.set(codevar.len.get());
                            output.var.offset.set(codevar.offset.get());
                            output.var.position.set(codevar.position.get());
                            short sOutput = (short) (stScreen.cNumOutputs.get() + 1);
                            stScreen.cNumOutputs.set(sOutput);
                            lOutput.add(output);
                            if (sOutput > OUTPUT_LIMIT) {
                                CompilationAnaliser.Code.E5005.log(link, String.valueOf(OUTPUT_LIMIT), d.getName(),
                                        AbstractScreenController.COMPONENT_TYPES.MESSAGE.name(), String.valueOf(c.getRow() + 1), String.valueOf(c.getColumn() + 1));
                                numOfErrors++;
                            }
                        } catch (ArrayIndexOutOfBoundsException | NullPointerException ex) {
                            CompilationAnaliser.Code.E5006.log(link, d.getName(), AbstractScreenController.COMPONENT_TYPES.MESSAGE.name(),
                                    String.valueOf(c.getRow() + 1), String.valueOf(c.getColumn() + 1), c.getMessage().getVariable());
                            numOfErrors++;
                        }
                    } else if (c.getTextOutput() != null) {
                        StOutputR4 output = new StOutputR4();
                        output.x.set((short) (c.getColumn() + 1));
                        output.y.set((short) (c.getRow() + 1));
                        output.size.set(c.getWidth().shortValue());
                        output.blink.set(c.getTextOutput().isBlink() ? (short) 1 : (short) 0);
                        output.ptOutText.set(0);
                        output.ndec.set((short) 0);
                        output.ntext.set((short) 0);
                        output.refresh.set(c.getTextOutput().getUpdate());
                        output.leadZeros.set((short) 0);
                        try {
                            Map.Entry<VARIABLE, CODEVAR> entry = getCodevar(c.getTextOutput().getVariable());
                            CODEVAR codevar = entry.getValue();
                            remainingVars.remove(entry.getKey());
                            output.var.ibase.set(codevar.ibase.get());
                            // Text outputs are always written with type code 12. The real type of
                            // the variable is not copied.
                            output.var.type.set((short) 12);
                            output.var.len.set(codevar.len.get());
                            output.var.offset.set(codevar.offset.get());
                            output.var.position.set(codevar.position.get());
                            short sOutput = (short) (stScreen.cNumOutputs.get() + 1);
                            stScreen.cNumOutputs.set(sOutput);
                            lOutput.add(output);
                            if (sOutput > OUTPUT_LIMIT) {
                                CompilationAnaliser.Code.E5005.log(link, String.valueOf(OUTPUT_LIMIT), d.getName(),
                                        AbstractScreenController.COMPONENT_TYPES.TEXT_OUTPUT.name(), String.valueOf(c.getRow() + 1), String.valueOf(c.getColumn() + 1));
                                numOfErrors++;
                            }
                        } catch (ArrayIndexOutOfBoundsException | NullPointerException ex) {
                            CompilationAnaliser.Code.E5006.log(link, d.getName(), AbstractScreenController.COMPONENT_TYPES.TEXT_OUTPUT.name(),
                                    String.valueOf(c.getRow() + 1), String.valueOf(c.getColumn() + 1), c.getTextOutput().getVariable());
                            numOfErrors++;
                        }
                    } else if (c.getTextInput() != null) {
                        StInputR2 input = new StInputR2();
                        input.x.set((short) (c.getColumn() + 1));
                        input.y.set((short) (c.getRow() + 1));
                        input.size.set(c.getWidth().shortValue());
                        input.fmin.set(0);
                        input.fmax.set(0);
                        input.ndec.set((short) 0);
                        input.passwd.set((short) 0);
                        // alpha = 1 marks this input as text entry. The numeric limits and
                        // decimals are therefore zero.
                        input.alpha.set((short) 1);
                        input.lead_zeros.set((short) 0);
                        try {
                            Entry<VARIABLE, CODEVAR> entry = getCodevar(c.getTextInput().getVariable());
                            CODEVAR codevar = entry.getValue();
                            remainingVars.remove(entry.getKey());
                            input.var.ibase.set(codevar.ibase.get());
                            // Text inputs are always written with type code 12, whatever the
                            // declared type. Only the length below depends on that declared type.
                            input.var.type.set((short) 12);
                            // Before version 2.1 the length is copied as is. From 2.1 on, a
                            // non-STRING variable gets its declared size plus 1; for example, a
                            // size of "10" gives 11. A size that is not a number throws
                            // NumberFormatException, which is caught and reported as E5006.
                            if (getResourceVersion() < 2.1f) {
                                input.var.len.set(codevar.len.get());
                            } else {
                                // si la variable no es STRING se usa su tamanho declarado + 1
                                input.var.len.set((short) (codevar.type.get() == 0xC
                                        ? codevar.len.get() : Integer.parseInt(entry.getKey().getSize()) + 1));
                            }
                            input.var.offset.set(codevar.offset.get());
                            input.var.position.set(codevar.position.get());
                            short sInput = (short) (stScreen.cNumInputs.get() + 1);
                            stScreen.cNumInputs.set(sInput);
                            lInput.add(input);
                            if (sInput > INPUT_LIMIT) {
                                CompilationAnaliser.Code.E5005.log(link, String.valueOf(INPUT_LIMIT), d.getName(),
                                        AbstractScreenController.COMPONENT_TYPES.TEXT_INPUT.name(), String.valueOf(c.getRow() + 1), String.valueOf(c.getColumn() + 1));
                                numOfErrors++;
                            }
                        } catch (ArrayIndexOutOfBoundsException | NullPointerException | NumberFormatException ex) {
                            // Unlike the other components, this branch also catches
                            // NumberFormatException from parsing the declared size.
                            CompilationAnaliser.Code.E5006.log(link, d.getName(), AbstractScreenController.COMPONENT_TYPES.TEXT_INPUT.name(),
                                    String.valueOf(c.getRow() + 1), String.valueOf(c.getColumn() + 1), c.getTextInput().getVariable());
                            numOfErrors++;
                        }
                    } else {
                        CompilationAnaliser.Code.E5010.log(link, d.getName(), String.valueOf(c.getRow() + 1), String.valueOf(c.getColumn() + 1));
                        numOfErrors++;
                    }
                }
                // Per screen, the component area is laid out in this order: text table, input
                // table, output table, message text table, bargraph table, then strings and F-key
                // records. All pointers are absolute addresses that include baseAddress.
                stScreen.pTextTab.set(componentOffset);
                long textTabOffset = componentOffset;
                componentOffset += textSize * lText.size();
                stScreen.pInputTab.set(componentOffset);
                for (StInputR2 i : lInput) {
                    // Buffer positions are absolute addresses minus baseAddress. Inputs hold no
                    // pointers, so they can be written right away.
                    buffer.position((int) (componentOffset - baseAddress));
                    buffer.put(i.getByteBuffer());
                    componentOffset += inputSize;
                }
                stScreen.pOutputTab.set(componentOffset);
                long outputTabOffset = componentOffset;
                // The output and message text tables are only reserved. Their records point at
                // strings that are placed after the bargraphs.
                componentOffset += outputSize * lOutput.size();
                long outTextTabOffset = componentOffset;
                componentOffset += outTextSize * lOutText.size();
                stScreen.pBargraphTab.set(componentOffset);
                for (StBargraph b : lBargraph) {
                    buffer.position((int) (componentOffset - baseAddress));
                    buffer.put(b.getByteBuffer());
                    componentOffset += bargraphSize;
                }
                Iterator<StText> itText = lText.iterator();
                Iterator<String> itBuffer = lBuffer.iterator();
                // lText and lBuffer were filled in the same order, so each StText is paired with
                // its own string.
                while (itText.hasNext() && itBuffer.hasNext()) {
                    StText stText = itText.next();
                    stText.text.set(componentOffset);
                    buffer.position((int) (textTabOffset - baseAddress));
                    buffer.put(stText.getByteBuffer());
                    textTabOffset += textSize;
                    String s = itBuffer.next();
                    // The string area is one byte longer than the string, so "Hello" takes 6
                    // bytes.
                    StBuffer b = new StBuffer(s.length() + 1);
                    b.setByteBuffer(buffer, (int) (componentOffset - baseAddress));
                    b.buffer.set(s);
                    componentOffset += b.size();
                }
                Iterator<StOutputR4> itOutput = lOutput.iterator();
                Iterator<StOutText> itOutText = lOutText.iterator();
                Iterator<String> itOutTextText = lOutTextText.iterator();
                // Default texts are consumed only by outputs whose flag is set, in the same order
                // they were queued.
                Iterator<String> itOutDefaultText = lOutDefaultText.iterator();
                while (itOutput.hasNext()) {
                    StOutputR4 stOutput = itOutput.next();
                    stOutput.ptOutText.set(outTextTabOffset);
                    // Message texts from all outputs sit in one shared list. Each output takes the
                    // next ntext entries, in the order the outputs were added.
                    for (int i = 0; i < stOutput.ntext.get() && itOutText.hasNext() && itOutTextText.hasNext(); i++) {
                        StOutText stOutText = itOutText.next();
                        stOutText.text.set(componentOffset);
                        buffer.position((int) (outTextTabOffset - baseAddress));
                        ByteBuffer byteOutTextBuffer = stOutText.getByteBuffer();
                        buffer.put(byteOutTextBuffer.duplicate());
                        outTextTabOffset += stOutText.size();
                        String s = itOutTextText.next();
                        StBuffer b = new StBuffer(s.length() + 1);
                        b.setByteBuffer(buffer, (int) (componentOffset - baseAddress));
                        b.buffer.set(s);
                        componentOffset += b.size();
                    }
                    // Default texts are consumed in output order from lOutDefaultText. Each output
                    // with the flag set takes the next string, and that string is placed right
                    // after its message texts.
                    if (stOutput.defaultTextEnabled.get() > 0) {
                        stOutput.ptDefaultText.set(componentOffset);
                        String s = itOutDefaultText.next();
                        StBuffer b = new StBuffer(s.length() + 1);
                        b.setByteBuffer(buffer, (int) (componentOffset - baseAddress));
                        b.buffer.set(s);
                        componentOffset += b.size();
                    }
                    // The output record is copied into the buffer only now, after ptOutText and
                    // ptDefaultText hold their final addresses. Moving this write above the text
                    // loops would store the pointers unset.
                    buffer.position((int) (outputTabOffset - baseAddress));
                    buffer.put(stOutput.getByteBuffer());
                    outputTabOffset += outputSize;
                }
                int i = 0;
                for (Iterator<StFKeyR3> iterator = lFKey.iterator(); iterator.hasNext();) {
                    StFKeyR3 stFKey = iterator.next();
                    if (stFKey != null) {
                        // Only slots that hold a key get a pointer and a record. pFKeyTab is
                        // indexed by slot.
                        stScreen.pFKeyTab[i].set(componentOffset);
                        buffer.position((int) (componentOffset - baseAddress));
                        buffer.put(stFKey.getByteBuffer());
                        componentOffset += stFKey.size();
                    }
                    i++;
                }
                // Each screen is reported as compiled or not by whether errors grew during its own
                // pass.
                if (numOfErrors == screenErrors) {
                    Log.putString(NbBundle.getMessage(WpsCompilerScreens.class, "LBL_SCREENCOMPILEFILESUCESSFULL", d.getName()));
                } else {
                    screenErrors = numOfErrors;
                    Log.putErrorString(NbBundle.getMessage(WpsCompilerScreens.class, "LBL_SCREENCOMPILEFILEUNSUCESSFULL", d.getName()));
                }
            }
            // The header area at the start of the buffer was skipped, not filled, so the copy
            // starts after it. screenR4 writes its own header together with this data.
            screenR4.setScreenData(Arrays.copyOfRange(buffer.array(), screenR4.getHeaderStruct().size(), (int) (componentOffset - baseAddress)));
            FileObject file = FileUtil.createData(resource.getResourceWorkFolder(), "screen.bin");

            try (OutputStream output = file.getOutputStream()) {
                // The version-specific struct passed to compileR4 decides how the header and data
                // are written.
                screenR4.writeObject(output);
            }
        } catch (IOException | ArrayIndexOutOfBoundsException | NullPointerException | MissingResourceException ex) {
            // Any failure outside the per-component handlers ends compilation here. link is the
            // one from the last screen reached and may be null.
            CompilationAnaliser.Code.E5007.log(link, ex.getMessage());
            numOfErrors++;
        }
    }

    /**
     * Resolves a variable name, including struct members and array elements, to a fresh CODEVAR;
     * the entry in map is not changed. Returns the base VARIABLE as the key so that callers can
     * remove it from remainingVars.
     */
    private Entry<VARIABLE, CODEVAR> getCodevar(String variableName) throws NullPointerException, ArrayIndexOutOfBoundsException {
        CODEVAR structCodevar = new CODEVAR();
        VARIABLE variable = getGlobalVariables().getSearch().byName(variableName);
        // A name unknown to the global variables gives NullPointerException. Callers catch it and
        // log the component error.
        if (variable == null) {
            throw new NullPointerException("Variable " + variableName + " is null");
        } else if (!map.containsKey(variable)) {
            // A variable that has no entry in map gives ArrayIndexOutOfBoundsException. Callers
            // catch it as well.
            throw new ArrayIndexOutOfBoundsException("Variable " + variableName + " not found");
        }

        CODEVAR codevar = map.get(variable);
        structCodevar.ibase.set(codevar.ibase.get());

        // Both flags must hold before the variable is treated as a struct instance. Otherwise the
        // array arithmetic in the else branch applies.
        if (variable.isSetVarInstance() && variable.isVarInstance()) {
            IecStruct instance = getISProvider().getInstanceIecStruct(variable.getDatatype());
            // The struct member key is built from the child part of the name. For array access,
            // "$" and the index are appended, so each element is looked up as its own member.
            String child = VariableUtils.getVariableArrayString(VariableUtils.getVariableStructureChild(variableName));

            if (VariableUtils.isVariableArray(variableName)) {
                child += "$" + VariableUtils.getVariableArrayIndex(variableName);
            }

            // The member type name from the struct description is turned into the ordinal of
            // IECType. It is narrowed through byte before being stored as short, so only ordinals
            // below 128 keep their value.
            structCodevar.type.set((short) (byte) IECType.valueOf(instance.getMemberDataType(child)).ordinal());
            structCodevar.len.set((short) instance.getMemberBitLength(child));
            // The member offset is relative to the start of the instance, so the instance's own
            // offset from the map is added to it.
            structCodevar.offset.set(codevar.offset.get() + instance.getMemberOffset(child));
            structCodevar.position.set((short) instance.getMemberBitIndex(child));
        } else {
            // Type and length are those of the base variable. Only offset and position change for
            // array elements.
            structCodevar.type.set(codevar.type.get());
            structCodevar.len.set(codevar.len.get());

            // The bit size comes from the declared datatype of the base variable. A datatype name
            // that the enum does not know is reported as ArrayIndexOutOfBoundsException, which the
            // callers catch.
            final int bitSize;
            try {
                bitSize = Iec61131Constants.DATATYPES.valueOf(variable.getDatatype()).getBitsize();
            } catch (IllegalArgumentException ex) {
                throw new ArrayIndexOutOfBoundsException("Variable " + variableName + " has unknown datatype");
            }
            // Holds the array index taken from the variable name. It drives the byte and bit
            // arithmetic below, not a length.
            final int size = VariableUtils.getVariableArrayIndex(variableName);

            // For a bit-sized element the array index is added to the base bit position and then
            // split into a byte offset and a bit number. For example, base bit 5 and index 10 give
            // 15, which is byte 1, bit 7. Any wider type is addressed in whole bytes: index 3 of a
            // 16-bit type gives 3 * (16 / 8) = 6 bytes, with position 0.
            int offset = (bitSize == 1) ? (codevar.position.get() + size) / 8 : size * (bitSize / 8);
            int position = (bitSize == 1) ? (codevar.position.get() + size) % 8 : 0;

            structCodevar.offset.set(codevar.offset.get() + offset);
            structCodevar.position.set((short) position);
        }

        return new AbstractMap.SimpleEntry<>(variable, structCodevar);
    }
}
