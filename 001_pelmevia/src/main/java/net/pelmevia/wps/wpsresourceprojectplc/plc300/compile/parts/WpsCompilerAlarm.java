/*
 * Compiles a data object's alarm table into a binary alarm image. Pending edits are saved first.
 * Each selected row's marker and optional text-variable names are then resolved to memory
 * addresses through getCodevar, and one fixed-size record per compiled row is written after a
 * header in a single ByteBuffer. Once all rows are done, the header receives the row count and
 * table settings, and the trimmed bytes go through the alarm struct into alarm.bin in the resource
 * work folder. Each failure is logged with a code and counted rather than thrown, and every
 * resolved variable is removed from the caller's remainingVars map.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.parts;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.AbstractMap;
import java.util.Arrays;
import java.util.Map;
import java.util.MissingResourceException;

import net.pelmevia.wps.ladderpaletteitemapi.LadderIecStructProvider;
import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecValue;
import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser;
import net.pelmevia.wps.wpscompilerapi.analiser.OutputLinkProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.AlarmStructR3;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.AlarmStructR4;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.screen.StAlarmHeaderR3;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.screen.StAlarmR3;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmleqmtapi.controller.Iec61131Constants;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmlscreeneditorapi.controller.AbstractAlarmController;
import net.pelmevia.wps.xmlscreeneditorapi.xmlclasses.alarm.Row;
import net.pelmevia.wps.xmlscreeneditorapi.xmlclasses.alarm.TextVariable;
import net.pelmevia.wps.xmltagsandvariablesapi.GlobalVariables;
import net.pelmevia.wps.xmltagsandvariablesapi.controller.VariableUtils;

import org.openide.cookies.SaveCookie;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.nodes.Node;
import org.openide.util.NbBundle;

public class WpsCompilerAlarm {

    /**
     * Alarm table being compiled; its node lookup supplies the save cookie, the alarm controller
     * and the output link.
     */
    private final DataObject dataObject;
    public static final int ID_FILE = 0x41533350;
    /**
     * Capacity of the scratch buffer; the header plus all row records must fit within it.
     */
    public static final int BUFFER_SIZE = 1000000; // Bytes
    /**
     * Counts each logged compile error; callers read it through getNumberOfErrors after compile.
     */
    private int numOfErrors = 0;
    public final Resource resource;
    public final GlobalVariables globalVariables;
    public final LadderIecStructProvider structProvider;
    public final ResourceDevice device;
    public final OutputLinkProvider link;

    /**
     * Derives the owning resource from the data object's primary file, then takes the global
     * variables, the IEC struct provider and the device from the resource lookup, and the output
     * link from the node lookup.
     */
    public WpsCompilerAlarm(final DataObject dataObject) {
        this.dataObject = dataObject;
        this.resource = Resource.fileOwnerQuery(dataObject.getPrimaryFile());
        this.globalVariables = resource.getLookup().lookup(GlobalVariables.class);
        this.structProvider = resource.getLookup().lookup(LadderIecStructProvider.class);
        this.device = resource.getLookup().lookup(ResourceDevice.class);
        this.link = dataObject.getNodeDelegate().getLookup().lookup(OutputLinkProvider.class);
    }

    public int getNumberOfErrors() {
        return numOfErrors;
    }

    /**
     * Despite its name, this method serves both layouts: compile passes either an AlarmStructR3 or
     * an AlarmStructR4, and only the final write goes through that struct.
     */
    private void compileR3(
            final Map<VARIABLE, CodeStruct.CODEVAR> map,
            final Map<VARIABLE, Map.Entry<String, FileObject>> remainingVars,
            final AlarmStructR3 alarm) {

        final Node node = dataObject.getNodeDelegate();
        final SaveCookie save = node.getLookup().lookup(SaveCookie.class);
        // Saves editor changes before the rows are read. A failed save is logged as E6001 and
        // counted, but compilation still continues.
        if (save != null) {
            try {
                save.save();
            } catch (IOException ex) {
                CompilationAnaliser.Code.E6001.log();
                numOfErrors++;
            }
        }
        final AbstractAlarmController alarmController = node.getLookup().lookup(AbstractAlarmController.class);
        try {
            final StAlarmHeaderR3 header = new StAlarmHeaderR3();
            int rowsSize = 0;
            // The header sits at offset 0 and row records follow it contiguously in this one
            // buffer.
            final ByteBuffer bb = ByteBuffer.allocate(BUFFER_SIZE);
            // The header's byte order is applied to the shared buffer, so every row record is
            // encoded with the same order.
            bb.order(header.byteOrder());
            header.setByteBuffer(bb, 0);
            final int numberOfRows = alarmController.getAlarm().getRows().size();

            for (int i = 0; i < numberOfRows; i++) {
                final Row row = alarmController.getAlarm().getRows().get(i);

                // if select attribute is empty or true, then are compiled.
                if ((row.isSelect() == null) || (row.isSelect())) {
                    try {
                        final StAlarmR3 mensalm = new StAlarmR3();
                        // The record offset depends only on rows already compiled successfully.
                        // With a hypothetical 16-byte header and 100-byte record, the third
                        // compiled row starts at 16 + 2*100 = 216. A failed row's partial bytes
                        // are overwritten by the next row or fall outside the trimmed copy.
                        mensalm.setByteBuffer(bb, header.size() + (rowsSize * mensalm.size()));

                        // Alarm Markers
                        final String marker = row.getMarker();
                        try {
                            // Variable Marker Index
                            final Map.Entry<VARIABLE, CodeStruct.CODEVAR> entry = getCodevar(map, marker);
                            // Removing the entry marks the marker variable as used for the caller.
                            remainingVars.remove(entry.getKey());
                            final CodeStruct.CODEVAR cv = entry.getValue();

                            // The record gets the address computed by getCodevar, which already
                            // includes any member or array-element adjustment.
                            mensalm.address.ibase.set(cv.ibase.get());
                            mensalm.address.type.set(cv.type.get());
                            mensalm.address.len.set(cv.len.get());
                            mensalm.address.offset.set(cv.offset.get());
                            mensalm.address.position.set(cv.position.get());

                            // Alarm Edge
                            mensalm.fallingedge.set((short) AbstractAlarmController.EDGE.valueOf(row.getTransition()).ordinal());

                            // Alarm Lines
                            mensalm.line1.set(row.getText1());

                            // Text Variable Option
                            final TextVariable textVariable = row.getTextVariable();
                            // With the option on, line2 holds blanks where the live value will be
                            // drawn. For example, text "T={0}C" with length 3 becomes "T=   C",
                            // and showVar tells where and how to print the value.
                            if (textVariable.isTextVariableOption()) {

                                // Showvar HARDCODE (Blank Spaces)
                                char[] tmp = new char[row.getTextVariable().getLength().intValue()];
                                // The blank run is exactly the configured field length, so the
                                // stored text keeps the same width as when the value is shown.
                                Arrays.fill(tmp, ' ');
                                mensalm.line2.set(row.getTextVariable().getText().replace("{0}", String.valueOf(tmp)));

                                // Showvar
                                mensalm.showVar.x.set(textVariable.getPosition().shortValue());
                                // Position, length and decimals are narrowed to short.
                                mensalm.showVar.size.set(textVariable.getLength().shortValue());
                                mensalm.showVar.ndec.set(textVariable.getNdec().shortValue());
                                mensalm.showVar.lead_zeros.set(textVariable.isLeadingZeros() ? (short) 1 : 0);

                                // Text Variable Marker Index
                                final String tvmarker = textVariable.getVariable();
                                // A text variable that fails to resolve logs E6002 with the
                                // variable's name, but the row itself is still counted as
                                // compiled.
                                try {
                                    final Map.Entry<VARIABLE, CodeStruct.CODEVAR> tventry = getCodevar(map, tvmarker);
                                    remainingVars.remove(tventry.getKey());
                                    final CodeStruct.CODEVAR tvcv = tventry.getValue();

                                    mensalm.showVar.tVar.ibase.set(tvcv.ibase.get());
                                    mensalm.showVar.tVar.type.set(tvcv.type.get());
                                    mensalm.showVar.tVar.len.set(tvcv.len.get());
                                    mensalm.showVar.tVar.offset.set(tvcv.offset.get());
                                    mensalm.showVar.tVar.position.set(tvcv.position.get());
                                } catch (ArrayIndexOutOfBoundsException | NullPointerException e) {
                                    CompilationAnaliser.Code.E6002.log(
                                            link, dataObject.getName(), String.valueOf(i + 1), textVariable.getVariable());
                                    numOfErrors++;
                                }
                            } else {
                                // Text Variable HARDCODE
                                mensalm.line2.set(row.getTextVariable().getText());
                            }

                            // Log.put
                            Log.putString(NbBundle.getMessage(WpsCompilerAlarm.class,
                                    "LBL_ALARMTABLECOMPILEROWSUCESSFULL", i + 1));

                            // The counter advances only after the whole record is written; it
                            // drives both the next offset and the header's alarm count.
                            rowsSize++;

                        } catch (ArrayIndexOutOfBoundsException | NullPointerException | MissingResourceException e) {
                            // Reached when the marker is unknown (NullPointerException), not in
                            // the code map (ArrayIndexOutOfBoundsException) or the bundle message
                            // is missing. The row is left uncounted.
                            CompilationAnaliser.Code.E6002.log(
                                    link, dataObject.getName(), String.valueOf(i + 1), marker);
                            numOfErrors++;
                        }

                    } catch (Exception ex) {
                        // Any other exception while building a row is logged as E6003 with its
                        // message and the one-based row number.
                        CompilationAnaliser.Code.E6003.log(
                                link, ex.getMessage(), dataObject.getName(), String.valueOf(i + 1));
                        numOfErrors++;
                    }
                }
            }

            // The header is filled only after the loop, because the count of compiled rows is
            // known only then.
            header.alarmCount.set(rowsSize);
            header.historyCount.set(alarmController.getMaxAlarmHistoryRow());
            header.generalAlarms.set(alarmController.getAlarm().getAlarm().intValue());
            // Enum ordinals are written, so the binary values depend on the declaration order of
            // those enums.
            header.extension.set((short) AbstractAlarmController.ALARM_FILE_TYPE.valueOf(
                    alarmController.getAlarm().getFileFormat()).ordinal());
            header.userOnly.set((short) AbstractAlarmController.ALARM_TYPE.valueOf(
                    alarmController.getAlarm().getType()).ordinal());
            header.intervalFile.set((short) AbstractAlarmController.ALARM_FILE_INTERVAL.valueOf(
                    alarmController.getAlarm().getFileInterval()).ordinal());
            // A non-numeric number-of-files setting throws NumberFormatException, which is
            // reported as E6004, and no file is written.
            header.saveFiles.set(Short.parseShort(alarmController.getAlarm().getNumberOfFiles()));

            // FileUtil.createData returns the existing alarm.bin if present, so each compile
            // overwrites it.
            final FileObject outputAlarmFile = FileUtil.createData(resource.getResourceWorkFolder(), "alarm.bin");

            // Only the header plus the compiled records are kept. Unused buffer capacity is cut
            // off.
            alarm.setAlarmData(
                    Arrays.copyOfRange(bb.array(), 0, (header.size() + (rowsSize * new StAlarmR3().size()))));

            // Try-with-resources closes the stream even if writeObject fails.
            try (OutputStream os = outputAlarmFile.getOutputStream();) {
                alarm.writeObject(os);
            }

        } catch (IOException | NumberFormatException ex) {
            // I/O and number-parse failures abort the whole table with a single E6004 error.
            CompilationAnaliser.Code.E6004.log(
                    link, ex.getMessage(), dataObject.getName());
            numOfErrors++;
        }
    }

    /**
     * Resolves a variable name to the variable and a fresh address record. The record is a copy,
     * so the entries in map are never changed. Unknown names throw NullPointerException, and names
     * missing from map throw ArrayIndexOutOfBoundsException; compileR3 catches both as E6002.
     */
    private Map.Entry<VARIABLE, CodeStruct.CODEVAR> getCodevar(
            final Map<VARIABLE, CodeStruct.CODEVAR> map,
            final String name) throws NullPointerException, ArrayIndexOutOfBoundsException {

        // Variable Marker Index
        final CodeStruct.CODEVAR localcv = new CodeStruct.CODEVAR();
        final VARIABLE var = globalVariables.getSearch().byName(name);
        if (var == null) {
            throw new NullPointerException("Variable " + name + " is null");

        } else if (!map.containsKey(var)) {
            throw new ArrayIndexOutOfBoundsException("Variable " + name + " not found");

        } else {
            final CodeStruct.CODEVAR cv = map.get(var);
            // Only ibase comes unchanged from the variable's own entry; the other fields are
            // recomputed below for the referenced member or element.
            localcv.ibase.set(cv.ibase.get());

            // If this variable is an instance variable and not pontuated, then is do under this if.
            if (var.isSetVarInstance() && var.isVarInstance()) {

                // Get the instance
                final IecStruct fb = structProvider.getInstanceIecStruct(var.getDatatype());

                // Get the member full name
                String memberName = VariableUtils.getVariableStructureChild(name);
                memberName = VariableUtils.getVariableArrayString(memberName);
                if (VariableUtils.isVariableArray(name)) {
                    int arrayPos = VariableUtils.getVariableArrayIndex(name);
                    memberName += "$" + arrayPos;
                }
                // Get the address to Show Var Text Variable
                localcv.type.set((byte) IecValue.IECType.valueOf(fb.getMemberDataType(memberName)).ordinal());
                localcv.len.set((short) fb.getMemberBitLength(memberName));
                localcv.offset.set(cv.offset.get() + fb.getMemberOffset(memberName));
                localcv.position.set((short) fb.getMemberBitIndex(memberName));

            } else {
                // If this variable is not an instance, or it is pontuated
                localcv.type.set(cv.type.get());
                localcv.len.set(cv.len.get());

                // Array elements are addressed from the base entry. For bit types (size 1) the bit
                // position carries into bytes: position 5 with index 10 gives offset +15/8 = 1 and
                // position 15%8 = 7. For a 16-bit type, index 3 gives offset +3*2 = 6 and position
                // 0.
                final int bitsizeDatatype = Iec61131Constants.DATATYPES.valueOf(var.getDatatype()).getBitsize();
                final int arrayPos = VariableUtils.getVariableArrayIndex(name);
                final int offsetAdd = bitsizeDatatype == 1 ? ((cv.position.get() + arrayPos) / 8) : (arrayPos * (bitsizeDatatype / 8));
                final int position = bitsizeDatatype == 1 ? ((cv.position.get() + arrayPos) % 8) : 0;

                localcv.offset.set(cv.offset.get() + offsetAdd);
                localcv.position.set((short) position);
            }
            return new AbstractMap.SimpleEntry<>(var, localcv);
        }
    }

    /**
     * Both maps are required, and a null for either throws IllegalArgumentException. Firmware
     * below 2.3 gets the R3 layout and anything else the R4 layout. The logged title names the
     * revision.
     */
    public void compile(
            final Map<VARIABLE, CodeStruct.CODEVAR> map,
            final Map<VARIABLE, Map.Entry<String, FileObject>> remainingVars) {

        if ((map == null) || (remainingVars == null)) {
            throw new IllegalArgumentException("Map cannot be null");

        } else {

            if (device.getVersionNumberFormat() < 2.3f) {
                Log.putTitle(NbBundle.getMessage(WpsCompilerAlarm.class, "LBL_ALARMTABLECOMPILEINIT", 3));
                compileR3(map, remainingVars, new AlarmStructR3());

            } else {
                Log.putTitle(NbBundle.getMessage(WpsCompilerAlarm.class, "LBL_ALARMTABLECOMPILEINIT", 4));
                compileR3(map, remainingVars, new AlarmStructR4());
            }
        }
    }
}
