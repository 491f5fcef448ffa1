/*
 * Moves variable values between the project's varmap and a device through a communication
 * provider. Values to be written are collected in one lazily created map keyed by varmap variable.
 * readVarmap fills it with values read from the device at read-side addresses, loadVarmap with
 * user values from monitoring variables, and verifyModificationAndFillInitialValues with initial
 * values of global variables that have an address; writeVarmap then sends every collected entry.
 * Entries accumulate across these calls, since no method here removes them, and a later put for an
 * equal variable replaces the earlier value. writeParameters writes its own set of named values
 * without touching the collected map.
 */
package net.pelmevia.wps.wpscommunicationsupport.utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpscompiler.parts.CompilerVar;
import net.pelmevia.wps.wpscompiler.struct.RetainCodeStructR2;
import net.pelmevia.wps.wpscompiler.struct.VolatileCodeStructR2;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmlmonitoringvariablesapi.xmlclasses.MonitoringVariable;
import net.pelmevia.wps.xmlvarmap.VarmapController;
import net.pelmevia.wps.xmlvarmap.xmlclasses.Varmap;
import net.pelmevia.wps.xmlvarmap.xmlclasses.VarmapFilename;
import net.pelmevia.wps.xmlvarmap.xmlclasses.VarmapMemory;
import net.pelmevia.wps.xmlvarmap.xmlclasses.VarmapModbus;
import net.pelmevia.wps.xmlvarmap.xmlclasses.VarmapRelativePath;
import net.pelmevia.wps.xmlvarmap.xmlclasses.VarmapVariable;

import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;

/**
 * Class that provides communication via varmap.
 */
public final class CommunicationVarmap {

    private final CommunicationSupportProvider commProvider;
    private final VarmapController controller;
    /**
     * Pending values for writeVarmap, keyed by the target variable; null until getWriteValues
     * first creates it, and every method here reaches it through that getter.
     */
    private Map<VarmapVariable, byte[]> writeValues;

    /**
     * Constructor to initialize object that provides communication via varmap.
     *
     * @param commProvider Communication provider.
     * @param controller Varmap controller.
     */
    public CommunicationVarmap(CommunicationSupportProvider commProvider, VarmapController controller) {
        this.commProvider = commProvider;
        this.controller = controller;
    }

    /**
     * Gets addresses on memory that are present in both varmap.
     *
     * @return Map of read varmap variables to the matching write varmap variables.
     */
    private Map<VarmapVariable, VarmapVariable> commonMemoryAddresses() {
        // Pairs are keyed by the read-side leaf, so an equal read variable met twice keeps only
        // its last write partner.
        Map<VarmapVariable, VarmapVariable> memoryAddresses = new HashMap<>();

        Varmap readCommonVarmap = new Varmap();
        Varmap writeCommonVarmap = new Varmap();
        // The write varmap is passed first and the read varmap second; swapping them would invert
        // the direction of every pair.
        controller.getCommonVarmap(writeCommonVarmap, readCommonVarmap);
        ListIterator<VarmapRelativePath> readCommonRelativePathIterator
                = readCommonVarmap.getRelativePath().listIterator();
        ListIterator<VarmapRelativePath> writeCommonRelativePathIterator
                = writeCommonVarmap.getRelativePath().listIterator();
        // Paths, files and variables are matched by position, not by name: each level advances
        // both iterators together and stops at the shorter list, so if the read side lists three
        // files and the write side two, the third read file is never paired.
        while (readCommonRelativePathIterator.hasNext() && writeCommonRelativePathIterator.hasNext()) {
            VarmapRelativePath readRp = readCommonRelativePathIterator.next();
            VarmapRelativePath writeRp = writeCommonRelativePathIterator.next();
            ListIterator<VarmapFilename> readCommonFilenameIterator = readRp.getFilename().listIterator();
            ListIterator<VarmapFilename> writeCommonFilenameIterator = writeRp.getFilename().listIterator();
            while (readCommonFilenameIterator.hasNext() && writeCommonFilenameIterator.hasNext()) {
                VarmapFilename readFn = readCommonFilenameIterator.next();
                VarmapFilename writeFn = writeCommonFilenameIterator.next();
                ListIterator<VarmapVariable> readCommonVariableIterator = readFn.getVariable().listIterator();
                ListIterator<VarmapVariable> writeCommonVariableIterator = writeFn.getVariable().listIterator();
                while (readCommonVariableIterator.hasNext() && writeCommonVariableIterator.hasNext()) {
                    VarmapVariable readVv = readCommonVariableIterator.next();
                    VarmapVariable writeVv = writeCommonVariableIterator.next();
                    // A variable with no children is a leaf and is paired directly; a structured
                    // variable is descended into by findVariable.
                    if (readVv.getVariable().isEmpty()) {
                        memoryAddresses.put(readVv, writeVv);
                    } else {
                        memoryAddresses.putAll(findVariable(readVv, writeVv));
                    }
                }
            }
        }

        return memoryAddresses;
    }

    /**
     * Walks the read and write variable trees in parallel and pairs their leaf variables.
     *
     * @param readVariable Read varmap variable tree.
     * @param writeVariable Write varmap variable tree.
     * @return Map of read leaf variables to the matching write leaf variables.
     */
    private Map<VarmapVariable, VarmapVariable> findVariable(VarmapVariable readVariable,
            VarmapVariable writeVariable) {
        // Recursion ends at variables whose child list is empty; as in the caller, children are
        // paired by position and any surplus on the longer side is ignored.
        Map<VarmapVariable, VarmapVariable> map = new HashMap<>();

        ListIterator<VarmapVariable> readVariableIterator = readVariable.getVariable().listIterator();
        ListIterator<VarmapVariable> writeVariableIterator = writeVariable.getVariable().listIterator();
        while (readVariableIterator.hasNext() && writeVariableIterator.hasNext()) {
            VarmapVariable readVv = readVariableIterator.next();
            VarmapVariable writeVv = writeVariableIterator.next();
            if (readVv.getVariable().isEmpty()) {
                map.put(readVv, writeVv);
            } else {
                map.putAll(findVariable(readVv, writeVv));
            }
        }

        return map;
    }

    /**
     * Reads values of all variables from device.
     *
     * @return true if process finished successfully, false otherwise.
     */
    public boolean readVarmap() {
        // One failed read clears this flag, but the loop keeps reading the remaining addresses.
        boolean success = true;
        ProgressHandle handle = ProgressHandleFactory.createHandle(Bundle.CTL_ReadVariables());

        Map<VarmapVariable, VarmapVariable> commonMemoryAddresses = commonMemoryAddresses();
        // The work-unit total equals the number of pairs, and progress reports the index before
        // incrementing, so the last report is the size minus one.
        handle.start(commonMemoryAddresses.size());
        int index = 0;
        Log.putString(Bundle.ReadVariablesStart());
        for (Map.Entry<VarmapVariable, VarmapVariable> entry : commonMemoryAddresses.entrySet()) {
            // The read side's memory location supplies the call index, offset, bit size and bit
            // number for the device read.
            VarmapMemory memory = entry.getKey().getMemory();
            CommunicationSupportProvider.ReadResult readData = commProvider.readData(memory.getPoucallindex().shortValue(),
                    memory.getOffset().intValue(), memory.getBitsize().shortValue(), memory.getBit().byteValue());
            handle.progress(index++);
            if (readData.getStatus() == CommunicationSupportProvider.Status.OK) {
                // The value read at the read address is stored under the paired write variable, so
                // a following writeVarmap copies it to the write address.
                getWriteValues().put(entry.getValue(), readData.getResult());
            } else {
                success = false;
                Log.error(Bundle.ReadVariablesError(entry.getKey().getTag()));
            }
        }
        handle.finish();
        Log.putString(Bundle.ReadVariablesFinished());

        return success;
    }

    /**
     * Gets the map of values to be written, creating it on first use.
     *
     * @return Map of varmap variables to the values to be written.
     */
    private Map<VarmapVariable, byte[]> getWriteValues() {
        if (writeValues == null) {
            writeValues = new HashMap<>();
        }
        return writeValues;
    }

    /**
     * Insert variables with correct values into write values map.
     *
     * @param monitoringVariables Monitoring variables values.
     * @return true if process finished successfully, false otherwise.
     */
    public boolean loadVarmap(List<MonitoringVariable> monitoringVariables) {
        boolean success = true;

        Log.putString(Bundle.LoadMonitoringVariablesStart());
        // The varmap is loaded once and reused for every lookup below.
        Varmap tmpVarmap = controller.readVarmap();
        for (MonitoringVariable topVariable : monitoringVariables) {
            for (MonitoringVariable groupVariable : topVariable.getMonitoringVariable()) {
                // Leaves come only from the first child of each group, so each group needs at
                // least one child, otherwise get(0) throws IndexOutOfBoundsException; children
                // after the first are ignored.
                for (MonitoringVariable leafVariable : groupVariable.getMonitoringVariable().get(0).getMonitoringVariable()) {
                    // The lookup path is the group's relative path followed by its file name.
                    List<String> paths = Stream.concat(Stream.of(groupVariable.getRelativePath()),
                            Stream.of(groupVariable.getFilename())).toList();
                    Optional<VarmapVariable> vv = controller.findVarmap(tmpVarmap, paths, leafVariable.getName());
                    // A missing variable or a missing user value skips only that leaf; the other
                    // leaves are still loaded and the method returns false.
                    if (!vv.isPresent()) {
                        success = false;
                        Log.error(Bundle.ReadMonitoringVariablesVarmapError(leafVariable.getName(), groupVariable.getFilename()));
                        continue;
                    }

                    if (leafVariable.getUserValue() == null) {
                        success = false;
                        Log.error(Bundle.ReadMonitoringVariablesValueError(leafVariable.getName()));
                        continue;
                    }

                    // Convert long value to byte buffer
                    ByteBuffer buffer = ByteBuffer.allocate(8);
                    // Little-endian order puts the least significant byte first, so copying the
                    // first bytes keeps the low-order part of the value: 0x1234 for a 16-bit
                    // variable becomes {0x34, 0x12}.
                    buffer.order(ByteOrder.LITTLE_ENDIAN);
                    buffer.putLong(leafVariable.getUserValue().longValue());

                    int bitsize = vv.get().getMemory().getBitsize().shortValue();
                    // Byte count: a bit size that is not a whole number of bytes uses one byte,
                    // otherwise bit size divided by eight, so 1 bit gives 1 byte, 16 gives 2 and
                    // 32 gives 4.
                    int bytesize = (bitsize % 8 > 0 ? 1 : bitsize / 8);

                    // putLong left the position at 8; rewinding to 0 lets get copy from the first
                    // byte instead of underflowing.
                    buffer.rewind();
                    byte[] bytes = new byte[bytesize];
                    buffer.get(bytes);

                    getWriteValues().put(vv.get(), bytes);

                }
            }
        }

        // The finish message is logged only when every leaf was loaded; each error was already
        // logged on its own.
        if (success) {
            Log.putString(Bundle.LoadMonitoringVariablesFinished());
        }

        return success;
    }

    /**
     * Write values of all variables in device.
     *
     * @return true if process finished successfully, false otherwise.
     */
    public boolean writeVarmap() {
        Log.putString(Bundle.WriteVariablesStart());
        // Sends everything collected so far; the map keeps its entries after the write.
        boolean success = writeValues(getWriteValues().entrySet());
        Log.putString(Bundle.WriteVariablesFinished());

        return success;
    }

    /**
     * Write values of parameters in device.
     *
     * @param parameters Parameters to be written.
     * @return true if process finished successfully, false otherwise.
     */
    public boolean writeParameters(Set<Map.Entry<String, byte[]>> parameters) {
        Log.putString(Bundle.WriteParametersStart());
        // Each parameter name is resolved to a global varmap variable; two names resolving to
        // equal variables make Collectors.toMap throw IllegalStateException, and a null value
        // throws NullPointerException.
        Map<VarmapVariable, byte[]> parameterVarmapVariable = parameters.stream().collect(Collectors.toMap(
                parameter -> controller.findGlobalVarmap(parameter.getKey()), Map.Entry::getValue));
        boolean success = writeValues(parameterVarmapVariable.entrySet());
        Log.putString(Bundle.WriteParametersFinished());

        return success;
    }

    /**
     * Write all values to respective variables or parameters in device.
     *
     * @param values All mapped values to be written.
     * @return true if process finished successfully, false otherwise.
     */
    private boolean writeValues(Set<Map.Entry<VarmapVariable, byte[]>> values) {
        boolean success = true;

        int index = 0;
        ProgressHandle handle = ProgressHandleFactory.createHandle(Bundle.CTL_WriteVariables());
        for (Map.Entry<VarmapVariable, byte[]> entry : values) {
            CommunicationSupportProvider.Status varmapStatus;
            // A variable without Modbus data is written by its memory location; otherwise its
            // Modbus bit size, address and MSB flag select the target.
            if (entry.getKey().getModbus() == null) {
                VarmapMemory memory = entry.getKey().getMemory();
                varmapStatus = commProvider.writeData(memory.getPoucallindex().shortValue(),
                        memory.getOffset().intValue(), memory.getBitsize().shortValue(), memory.getBit().byteValue(),
                        entry.getValue());
            } else {
                VarmapModbus modbus = entry.getKey().getModbus();
                varmapStatus = commProvider.writeData(modbus.getBitsize().shortValue(),
                        modbus.getAddress().shortValue(), modbus.isMsb().booleanValue(), entry.getValue());
            }
            handle.progress(index++);
            // A failed write is logged by tag, and the loop goes on with the remaining entries.
            if (varmapStatus != CommunicationSupportProvider.Status.OK) {
                success = false;
                Log.error(Bundle.WriteVariablesError(entry.getKey().getTag()));
            }
        }
        handle.finish();

        return success;
    }

    /**
     * The verification types
     */
    public enum VARIABLES_VERIFICATION {
        /**
         * No variable was added, removed or modified.
         */
        NOT_MODIFIED,
        /**
         * A change touched a variable whose call index is neither of the two global-with-address
         * indices; no value is queued for writing.
         */
        WITHOUT_ADDRESS_MODIFIED,
        /**
         * Only global volatile or retain variables with an address changed; their initial values
         * were queued.
         */
        WITH_ADDRESS_MODIFIED
    };

    /**
     * Fills the initial values of the global variables in the varmap. Verifies
     * if they are equal and if the retain and the volatile have a address
     * assigned.
     *
     * @param volatileCodeStructR2 Volatile code structure holding the initial values.
     * @param retainCodeStructR2 Retain code structure holding the initial values.
     * @return The result of the verification.
     */
    public VARIABLES_VERIFICATION verifyModificationAndFillInitialValues(VolatileCodeStructR2 volatileCodeStructR2,
            RetainCodeStructR2 retainCodeStructR2) {
        Log.putString(Bundle.CommunicationVarmap_verifyModificationAndFillInitialValue_init());
        List<VarmapVariable> added = new ArrayList<>();
        List<VarmapVariable> removed = new ArrayList<>();
        List<VarmapVariable> modified = new ArrayList<>();
        // Once the controller has filled the three lists, each is split by call index below.
        controller.getDiffVarmap(added, removed, modified);

        List<String> variablesAdded = new ArrayList<>();
        List<String> variablesRemoved = new ArrayList<>();
        List<String> variablesModified = new ArrayList<>();

        // Variables whose call index equals the ordinal of GLOBAL_VOLATILE_WITH_ADDRESS or
        // GLOBAL_RETAIN_WITH_ADDRESS are left out; only the tags of the others are collected, in
        // the same way for all three lists.
        added.stream().filter(v -> v.getMemory().getPoucallindex().intValue() != CompilerVar.CodeStructVarIBase.GLOBAL_VOLATILE_WITH_ADDRESS.ordinal()
                && v.getMemory().getPoucallindex().intValue() != CompilerVar.CodeStructVarIBase.GLOBAL_RETAIN_WITH_ADDRESS.ordinal())
                .forEach(v -> variablesAdded.add(v.getTag()));

        removed.stream().filter(v -> v.getMemory().getPoucallindex().intValue() != CompilerVar.CodeStructVarIBase.GLOBAL_VOLATILE_WITH_ADDRESS.ordinal()
                && v.getMemory().getPoucallindex().intValue() != CompilerVar.CodeStructVarIBase.GLOBAL_RETAIN_WITH_ADDRESS.ordinal())
                .forEach(v -> variablesRemoved.add(v.getTag()));

        modified.stream().filter(v -> v.getMemory().getPoucallindex().intValue() != CompilerVar.CodeStructVarIBase.GLOBAL_VOLATILE_WITH_ADDRESS.ordinal()
                && v.getMemory().getPoucallindex().intValue() != CompilerVar.CodeStructVarIBase.GLOBAL_RETAIN_WITH_ADDRESS.ordinal())
                .forEach(v -> variablesModified.add(v.getTag()));

        VARIABLES_VERIFICATION status;
        if (!variablesAdded.isEmpty() || !variablesRemoved.isEmpty() || !variablesModified.isEmpty()) { // Changes in variables without address are reported as errors
            if (!variablesAdded.isEmpty()) {
                Log.putErrorString(Bundle.CommunicationVarmap_verifyModificationAndFillInitialValue_added());
                variablesAdded.stream().forEach(tag -> Log.putErrorString(tag));
            }
            if (!variablesRemoved.isEmpty()) {
                Log.putErrorString(Bundle.CommunicationVarmap_verifyModificationAndFillInitialValue_removed());
                variablesRemoved.stream().forEach(tag -> Log.putErrorString(tag));
            }
            if (!variablesModified.isEmpty()) {
                Log.putErrorString(Bundle.CommunicationVarmap_verifyModificationAndFillInitialValue_modified());
                variablesModified.stream().forEach(tag -> Log.putErrorString(tag));
            }
            // In this case no initial values are queued, not even for changed variables that have
            // an address.
            status = VARIABLES_VERIFICATION.WITHOUT_ADDRESS_MODIFIED;
        } else {
            List<VarmapVariable> list = new ArrayList<>(added.size() + modified.size()); // Get a joint list of the variables with address
            list.addAll(added);                                                         // added and modified
            list.addAll(modified);
            list.stream().forEach(v -> { // Fill the write values with the initial value of each retain and volatile
                // This branch runs only when every added and modified variable has one of the two
                // indices, so each element gets a value from the matching code structure, read at
                // its offset, call index, bit and bit size.
                if (v.getMemory().getPoucallindex().intValue() == CompilerVar.CodeStructVarIBase.GLOBAL_VOLATILE_WITH_ADDRESS.ordinal()) {
                    byte[] value = volatileCodeStructR2.getGlobalVariable(
                            v.getMemory().getOffset().intValue(),
                            v.getMemory().getPoucallindex().byteValue(),
                            v.getMemory().getBit().byteValue(),
                            v.getMemory().getBitsize());
                    getWriteValues().put(v, value);
                } else if (v.getMemory().getPoucallindex().intValue() == CompilerVar.CodeStructVarIBase.GLOBAL_RETAIN_WITH_ADDRESS.ordinal()) {
                    byte[] value = retainCodeStructR2.getGlobalVariable(
                            v.getMemory().getOffset().intValue(),
                            v.getMemory().getPoucallindex().byteValue(),
                            v.getMemory().getBit().byteValue(),
                            v.getMemory().getBitsize());
                    getWriteValues().put(v, value);
                }
            });
            // Removed variables with an address only affect the status; they need no value.
            if (!list.isEmpty() || removed.size() > 0) {
                status = VARIABLES_VERIFICATION.WITH_ADDRESS_MODIFIED;
            } else {
                status = VARIABLES_VERIFICATION.NOT_MODIFIED;
            }

        }
        return status;
    }
}
