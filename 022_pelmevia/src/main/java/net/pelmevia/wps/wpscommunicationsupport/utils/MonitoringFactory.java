package net.pelmevia.wps.wpscommunicationsupport.utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.Optional;
import java.util.Properties;
import java.util.stream.Stream;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.pelmevia.wps.ladderpaletteitemapi.LadderIecStructProvider;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;
import net.pelmevia.wps.stapi.GlobalVariablesProvider;
import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.xmleqmtapi.controller.Iec61131Constants.DATATYPES;
import net.pelmevia.wps.xmltagsandvariablesapi.controller.VariableUtils;
import net.pelmevia.wps.xmlvarmap.VarmapController;
import net.pelmevia.wps.xmlvarmap.xmlclasses.VarmapMemory;
import net.pelmevia.wps.xmlvarmap.xmlclasses.VarmapModbus;
import net.pelmevia.wps.xmlvarmap.xmlclasses.VarmapVariable;

import org.openide.util.ChangeSupport;

/**
 * Provides support to monitor Modbus and Memory variables.
 */
public final class MonitoringFactory {

    /**
     * The single manager that every structure created by this factory registers with.
     */
    private final CommVariableManager commManager;

    /**
     * MonitoringFactory constructor.
     *
     * @param provider {@link CommunicationSupportProvider}
     */
    public MonitoringFactory(CommunicationSupportProvider provider) {
        this.commManager = new CommVariableManager(provider);
    }

    public CommVariableManager getCommVariableManager() {
        return commManager;
    }

    /**
     * Removes a {@link ChangeListener} from a monitored variable,
     * and remove it from the list of variables to be monitored, if it has no more listeners from
     * other classes/plugins.
     *
     * @param varmap {@link VarmapModbus}
     * @param l      {@link ChangeListener}
     * @return the removed {@link CommVariable} or null
     * @see #removeCommVariableListener(VarmapMemory, ChangeListener)
     */
    public final CommVariable.ModbusVariable<?> removeCommVariableListener(VarmapModbus varmap, ChangeListener l) {
        return commManager.removeCommVariableListener(varmap, l);
    }

    /**
     * Removes a {@link ChangeListener} from a monitored variable,
     * and remove it from the list of variables to be monitored, if it has no more listeners from
     * other classes/plugins.
     *
     * @param varmap {@link VarmapMemory}
     * @param l      {@link ChangeListener}
     * @return the deleted {@link CommVariable} or null
     * @see #removeCommVariableListener(VarmapModbus, ChangeListener)
     */
    public final CommVariable.MemoryVariable<?> removeCommVariableListener(VarmapMemory varmap, ChangeListener l) {
        return commManager.removeCommVariableListener(varmap, l);
    }

    /**
     * Creates a {@link CommVariable.ModbusVariable} by the parameters.
     *
     * @param clazz        Class of the Modbus Variable
     * @param varmap       VarmapModbus with the variable reference attributes
     * @param initialValue Initial value that will be attributed to the Variable
     * @param l            ChangeListener that will receive the notifications
     * @return The {@link CommVariable.ModbusVariable} created
     */
    public final <T> CommVariable.ModbusVariable<T> createCommVariableListener(Class<T> clazz, VarmapModbus varmap, T initialValue, ChangeListener l) {
        return commManager.createCommVariableListener(clazz, varmap, initialValue, l);
    }

    /**
     * Creates a {@link CommVariable.MemoryVariable} by the parameters.
     *
     * @param clazz        Class of the Memory Variable
     * @param varmap       VarmapMemory with the variable reference attributes
     * @param initialValue Initial value that will be attributed to the Variable
     * @param l            ChangeListener that will receive the notifications
     * @return The {@link CommVariable.MemoryVariable} created
     */
    public final <T> CommVariable.MemoryVariable<T> createCommVariableListener(Class<T> clazz, VarmapMemory varmap, T initialValue, ChangeListener l) {
        return commManager.createCommVariableListener(clazz, varmap, initialValue, l);
    }

    /**
     * Creates a {@link CommVariable.ModbusVariable} by the parameters,
     * which reads the value once and after fires a {@link ChangeEvent} each time the value changes.
     *
     * @param clazz  Class of the Modbus Variable
     * @param varmap VarmapModbus with the variable reference attributes
     * @param l      ChangeListener that will receive the notifications
     * @return The {@link CommVariable.ModbusVariable} created
     */
    public final <T> CommVariable.ModbusVariable<T> singleReadEventCommVariableListener(Class<T> clazz, VarmapModbus varmap, ChangeListener l) {
        return commManager.singleReadEventCommVariableListener(clazz, varmap, l);
    }

    /**
     * Creates a {@link CommVariable.ModbusVariable} by the parameters,
     * which writes once to the plc the parameter data value in this attribute.
     * <br>After writting the value, fires a {@link ChangeEvent} if this change was confirmed.
     *
     * @param clazz  Class of the Modbus Variable
     * @param varmap VarmapModbus with the variable reference attributes
     * @param data   A T Object with the new value to be written to the PLC
     * @param l      ChangeListener that will receive the notifications
     * @return The {@link CommVariable.ModbusVariable} created
     */
    public final <T> CommVariable.ModbusVariable<T> singleWriteEventCommVariableListener(Class<T> clazz, VarmapModbus varmap, T data, ChangeListener l) {
        return commManager.singleWriteEventCommVariableListener(clazz, varmap, data, l);
    }


    /**
     * Creates a {@link CommVariable.MemoryVariable} by the parameters,
     * which reads the value once and after fires a {@link ChangeEvent} each time the value changes.
     *
     * @param clazz  Class of the Memory Variable
     * @param varmap VarmapMemory with the variable reference attributes
     * @param l      ChangeListener that will receive the notifications
     * @return The {@link CommVariable.MemoryVariable} created
     */
    public final <T> CommVariable.MemoryVariable<T> singleReadEventCommVariableListener(Class<T> clazz, VarmapMemory varmap, ChangeListener l) {
        return commManager.singleReadEventCommVariableListener(clazz, varmap, l);
    }


    /**
     * Creates a {@link CommVariable.MemoryVariable} by the parameters,
     * which writes once to the plc the parameter data value in this attribute.
     * <br>After writting the value, fires a {@link ChangeEvent} if this change was confirmed.
     *
     * @param clazz  Class of the Memory Variable
     * @param varmap VarmapMemory with the variable reference attributes
     * @param data   A T Object with the new value to be written to the PLC
     * @param l      ChangeListener that will receive the notifications
     * @return The {@link CommVariable.MemoryVariable} created
     */
    public final <T> CommVariable.MemoryVariable<T> singleWriteEventCommVariableListener(Class<T> clazz, VarmapMemory varmap, T data, ChangeListener l) {
        return commManager.singleWriteEventCommVariableListener(clazz, varmap, data, l);
    }


    /**
     * Creates a MonitoringStructure by the parameters.
     *
     * @param varmapController The reference {@link VarmapController}
     * @param structProvider   LadderIecStructProvider that provides the Structs structure
     * @param mvv              MonitoringStructureProvider of a variable.
     * @param l                ChangeListener that will receive the notifications
     * @return The {@link MonitoringStructure} created, null if a matching variable was not found in the VarmapController
     */
    public MonitoringStructure createMonitoringStructure(VarmapController varmapController, LadderIecStructProvider structProvider, MonitoringStructureProvider mvv, ChangeListener l) {
        // Returns null when no mapping matches the folders, file and name.
        return MonitoringStructure.createMonitoringStructure(commManager, varmapController, structProvider, mvv, l);
    }


    /**
     * Creates a GlobalMonitoringStructure by the parameters.
     *
     * @param varmapController The reference {@link VarmapController}
     * @param tag              Identifier of Global Variable
     * @param datatype         Global variable datatype
     * @param decimalUserValue value for monitoring the writing
     * @param l                ChangeListener that will receive the notifications
     * @return The {@link MonitoringStructure} created, null if a matching variable was not found in the VarmapController
     */
    public MonitoringStructure createGlobalMonitoringStructure(VarmapController varmapController, String tag, String datatype, long decimalUserValue, ChangeListener l) {
        // The global variable file is resolved from the GlobalVariablesProvider registered in the
        // resource lookup.
        GlobalVariablesProvider globalVariablesComposite = varmapController.getResource().getLookup().lookup(GlobalVariablesProvider.class);
        String globalFilePathExt = globalVariablesComposite.findVariableFile(tag);
        MonitoringStructureProvider mvv = new GlobalMonitoringStructure(tag, globalFilePathExt, datatype, decimalUserValue);
        // Globals have no struct provider, so null is passed. Only scalar and vector paths reach
        // it.
        return MonitoringStructure.createMonitoringStructure(commManager, varmapController, null, mvv, l);
    }


    /**
     * Creates a MonitoringStructure by the parameters that will read once and fire an event if the value changes in the plc.
     *
     * @param varmapController The reference {@link VarmapController}
     * @param structProvider   LadderIecStructProvider that provides the Structs structure
     * @param mvv              MonitoringStructureProvider of a variable.
     * @param l                ChangeListener that will receive the notifications
     * @return The {@link MonitoringStructure} created, null if a matching variable was not found in the VarmapController
     */
    public MonitoringStructure createSingleReadMonitoringStructure(VarmapController varmapController, LadderIecStructProvider structProvider, MonitoringStructureProvider mvv, ChangeListener l) {
        return MonitoringStructure.createSingleReadWriteMonitoringStructure(commManager, varmapController, structProvider, mvv, l, false);
    }


    /**
     * Creates a MonitoringStructure by the parameters that will write once to the plc and fire an event if the value was confirmed by the plc.
     *
     * @param varmapController The reference {@link VarmapController}
     * @param structProvider   LadderIecStructProvider that provides the Structs structure
     * @param mvv              MonitoringStructureProvider of a variable.
     * @param l                ChangeListener that will receive the notifications
     * @return The {@link MonitoringStructure} created, null if a matching variable was not found in the VarmapController
     */
    public MonitoringStructure createSingleWriteMonitoringStructure(VarmapController varmapController, LadderIecStructProvider structProvider, MonitoringStructureProvider mvv, ChangeListener l) {
        return MonitoringStructure.createSingleReadWriteMonitoringStructure(commManager, varmapController, structProvider, mvv, l, true);
    }


    /**
     * Creates a GlobalReadMonitoringStructure by the parameters that will read once and fire an event if the value was confirmed by the plc.
     *
     * @param varmapController The reference {@link VarmapController}
     * @param tag              Identifier of Global Variable
     * @param datatype         Global variable datatype
     * @param decimalUserValue value for monitoring the writing
     * @param l                ChangeListener that will receive the notifications
     * @return The {@link MonitoringStructure} created, null if a matching variable was not found in the VarmapController
     */
    public MonitoringStructure createGlobalSingleReadMonitoringStructure(VarmapController varmapController, String tag, String datatype, long decimalUserValue, ChangeListener l) {
        GlobalVariablesProvider globalVariablesComposite = varmapController.getResource().getLookup().lookup(GlobalVariablesProvider.class);
        String globalFilePathExt = globalVariablesComposite.findVariableFile(tag);
        MonitoringStructureProvider mvv = new GlobalMonitoringStructure(tag, globalFilePathExt, datatype, decimalUserValue);
        return MonitoringStructure.createSingleReadWriteMonitoringStructure(commManager, varmapController, null, mvv, l, false);
    }


    /**
     * Creates a GlobalWriteMonitoringStructure by the parameters that will write once to the plc and fire an event if the value was confirmed by the plc.
     *
     * @param varmapController The reference {@link VarmapController}
     * @param tag              Identifier of Global Variable
     * @param datatype         Global variable datatype
     * @param decimalUserValue value for monitoring the writing
     * @param l                ChangeListener that will receive the notifications
     * @return The {@link MonitoringStructure} created, null if a matching variable was not found in the VarmapController
     */
    public MonitoringStructure createGlobalSingleWriteMonitoringStructure(VarmapController varmapController, String tag, String datatype, long decimalUserValue, ChangeListener l) {
        GlobalVariablesProvider globalVariablesComposite = varmapController.getResource().getLookup().lookup(GlobalVariablesProvider.class);
        String globalFilePathExt = globalVariablesComposite.findVariableFile(tag);
        MonitoringStructureProvider mvv = new GlobalMonitoringStructure(tag, globalFilePathExt, datatype, decimalUserValue);
        return MonitoringStructure.createSingleReadWriteMonitoringStructure(commManager, varmapController, null, mvv, l, true);
    }


    /**
     * Creates a GlobalArrayMonitoringStructure by the parameters.
     *
     * @param varmapController The reference {@link VarmapController}
     * @param tag              Identifier of Global Variable
     * @param datatype         Global variable datatype
     * @param index            Index of the array element
     * @param decimalUserValue value for monitoring the writing
     * @param l                ChangeListener that will receive the notifications
     * @return The {@link MonitoringStructure} created, null if a matching variable was not found in the VarmapController
     */
    public MonitoringStructure createGlobalArrayMonitoringStructure(VarmapController varmapController, String tag, String datatype, int index, long decimalUserValue, ChangeListener l) {
        GlobalVariablesProvider globalVariablesComposite = varmapController.getResource().getLookup().lookup(GlobalVariablesProvider.class);
        String globalFilePathExt = globalVariablesComposite.findVariableFile(tag);
        // Array elements are named "tag[index]", with the bare tag as the parent, so the lookup
        // finds the parent mapping.
        MonitoringStructureProvider mvv = new GlobalArrayMonitoringStructure(tag + "[" + index + "]", tag, globalFilePathExt, datatype, decimalUserValue);
        return MonitoringStructure.createMonitoringStructure(commManager, varmapController, null, mvv, l);
    }


    /**
     * Removes a {@link ChangeListener} from a structure,
     * and if it has no more listeners from other classes/plugins, removes the monitoring task to the variables in the structure.
     *
     * @param ms Monitoring Structure that will have been removed the monitoring
     * @param l  ChangeListener that had been added earlier
     * @return The {@link MonitoringStructure} deleted
     */
    public MonitoringStructure removeMonitoringStructure(MonitoringStructure ms, ChangeListener l) {
        // Delegates to the structure, which unregisters itself and then detaches the listener.
        return ms.removeMonitoringStructure(l);
    }

    /**
     * Marker type. Listeners that implement it are notified on every periodic update, not only on
     * changes.
     */
    public interface PeriodicListener extends ChangeListener {
    }

    /**
     * Describes where a monitored variable lives and how it is typed. It drives the lookup and the
     * offset calculation.
     */
    public interface MonitoringStructureProvider {

        /**
         * @return The names of the folder that a variable in the structure is.
         * <p>{@code PROJECT.TABLE} set to {@code ['TABLENAME']}.
         * <br>{@code PROJECT.TABLE.VARIABLE} set to {@code ['TABLENAME','PART2']}
         * <br>{@code PROJECT.STRUCTS.STRUCTNAME.PART3.PART4} set to {@code ['STRUCTS','STRUCTNAME']}
         * @apiNote You must return in list the order of which the folders are in the project from top parent name to lower name
         */
        List<String> getFolderNames();

        /**
         * @return Filename that the variable or Array is in the project
         */
        String getFileName();

        /**
         * @return variable name
         */
        String getVariableName();

        /**
         * @return Variable datatype as a {@link String}
         */
        String getDatatype();

        /**
         * @return value for monitoring the writing
         */
        long getDecimalUserValue();

        /**
         * @return if the variable is a Complex one, that has interdependent memory and log parts, such as Vectors and Structures.
         */
        boolean isStructure();

        /**
         * @return if the variable is the receiver of a String (array of chars)
         */
        boolean isStructureString();

        /**
         * @return the parent variable name of an Array or structure
         */
        String getParentVariableName();

        /**
         * @return the datatype received by the String receiver.
         */
        String getParentDatatype();

        /**
         * @return if the inner variable is an array
         */
        boolean isVector();

    }

    /**
     * Wraps a mapped variable behind one long value. Integers are stored unsigned per their
     * datatype, and floats and doubles as raw bits.
     */
    public abstract static class MonitoringStructure implements PeriodicListener {

        protected final CommVariableManager commSupport;
        protected final ChangeSupport support;
        protected final ChangeSupport periodicSupport;
        protected final VarmapMemory vMemory;
        protected final VarmapModbus vModbus;

        protected final MonitoringStructureProvider mvv;
        protected final DATATYPES datatype;
        private final Properties property;

        protected boolean forceConfirmation = true;

        /**
         * Both ChangeSupports use this structure as the event source.
         */
        protected MonitoringStructure(CommVariableManager commSupport, MonitoringStructureProvider mvv, VarmapMemory vMemory, VarmapModbus vModbus) {
            this.commSupport = commSupport;
            this.mvv = mvv;
            this.vMemory = vMemory;
            this.vModbus = vModbus;

            // The datatype string must exactly match a DATATYPES constant name. valueOf throws
            // IllegalArgumentException otherwise, and NullPointerException on null.
            this.datatype = DATATYPES.valueOf(mvv.getDatatype());

            this.property = new Properties();
            this.support = new ChangeSupport(this);
            this.periodicSupport = new ChangeSupport(this);
        }

        /**
         * Adds a {@link ChangeListener} to the variable internal {@link ChangeSupport}.
         *
         * @param l ChangeListener that will receive the notifications
         */
        public final void addChangeListener(ChangeListener l) {
            // PeriodicListener instances go to periodicSupport, which fires on every update. Other
            // listeners go to support, which fires only on changes or confirmations.
            if (l instanceof PeriodicListener) {
                periodicSupport.addChangeListener(l);
            } else {
                support.addChangeListener(l);
            }
        }

        /**
         * Removes a {@link ChangeListener} from the internal {@link ChangeSupport}
         *
         * @param l ChangeListener that will receive the notifications
         */
        public final void removeChangeListener(ChangeListener l) {
            // Removal is routed by the same rule used on add, so a listener leaves the same
            // support it joined.
            if (l instanceof PeriodicListener) {
                periodicSupport.removeChangeListener(l);
            } else {
                support.removeChangeListener(l);
            }
        }

        /**
         * Removes a {@link ChangeListener} from a structure,
         * and if it has no more listeners from other classes/plugins, removes to the variables in the structure.
         *
         * @param l ChangeListener that had been added earlier
         * @return The {@link MonitoringStructure} deleted
         */
        public final MonitoringStructure removeMonitoringStructure(ChangeListener l) {
            // The structure unregisters itself from the channel it was created on: Memory when
            // there is no Modbus mapping, Modbus otherwise. After that the caller's listener is
            // detached.
            if (vModbus == null) {
                this.commSupport.removeCommVariableListener(this.vMemory, this);
            } else {
                this.commSupport.removeCommVariableListener(this.vModbus, this);
            }
            this.removeChangeListener(l);
            return this;
        }

        /**
         * Forwards the first change to the structure and then detaches the wrapped listener.
         */
        final class SingleReadListener implements ChangeListener {

            private final ChangeListener l;

            public SingleReadListener(ChangeListener l) {
                this.l = l;
                support.addChangeListener(l);
            }

            @Override
            public void stateChanged(ChangeEvent e) {
                support.removeChangeListener(this);
                MonitoringStructure.this.stateChanged(e);
                removeChangeListener(this.l);
            }

        }

        static MonitoringStructure createMonitoringStructure(CommVariableManager commSupport, VarmapController varmapController, LadderIecStructProvider structProvider, MonitoringStructureProvider mvv, ChangeListener l) {
            List<String> paths = Stream.concat(mvv.getFolderNames().stream(), Stream.of(mvv.getFileName())).toList();
            // Vectors and structures are mapped under their parent variable, so the lookup uses
            // the parent name. Scalars use their own name.
            Optional<VarmapVariable> vv = varmapController.findVarmap(paths, mvv.isVector() || mvv.isStructure() ? mvv.getParentVariableName() : mvv.getVariableName());
            MonitoringStructure monitoringStructure = null;
            if (vv.isPresent()) {
                if (mvv.isVector() || mvv.isStructure()) {
                    // Passing null for write selects the continuous monitoring constructor.
                    monitoringStructure = MonitoringComplexStructure.createMonitoringComplexStructure(commSupport, structProvider, mvv, vv.get(), l, null);
                } else {
                    monitoringStructure = MonitoringDecimalStructure.createMonitoringDecimalStructure(commSupport, mvv, vv.get(), l);
                }
            }
            return monitoringStructure;
        }

        static MonitoringStructure createSingleReadWriteMonitoringStructure(CommVariableManager commSupport, VarmapController varmapController, LadderIecStructProvider structProvider, MonitoringStructureProvider mvv, ChangeListener l, boolean write) {
            List<String> paths = Stream.concat(mvv.getFolderNames().stream(), Stream.of(mvv.getFileName())).toList();
            // This mirrors createMonitoringStructure, but the write flag picks a single read or a
            // single write.
            Optional<VarmapVariable> vv = varmapController.findVarmap(paths, (mvv.isVector() || mvv.isStructure()) ? mvv.getParentVariableName() : mvv.getVariableName());
            MonitoringStructure monitoringStructure = null;
            if (vv.isPresent()) {
                if (mvv.isVector() || mvv.isStructure()) {
                    monitoringStructure = MonitoringComplexStructure.createMonitoringComplexStructure(commSupport, structProvider, mvv, vv.get(), l, write);
                } else {
                    monitoringStructure = MonitoringDecimalStructure.createMonitoringSingleReadWriteDecimalStructure(commSupport, mvv, vv.get(), l, write);
                }
            }
            return monitoringStructure;
        }

        public void putClientProperty(String key, Object value) {
            this.property.put(key, value);
        }

        public Object getClientProperty(String key) {
            return property.get(key);
        }

        public abstract long getData();

        public abstract long readData();

        public abstract void sendBytes(long data);

        public abstract void writeData(long data);

        public abstract boolean getStatus();
    }

    /**
     * Monitors one member or element inside a larger mapped area. It keeps the whole area in a
     * little-endian buffer and works only on the bytes at offset, bitSize and bitIndex.
     */
    static final class MonitoringComplexStructure extends MonitoringStructure {
        private CommVariable<ByteBuffer> commVariable;
        private ByteBuffer actualBuffer = null;
        private final int offset;
        private final int bitSize;
        private final short bitIndex;

        private MonitoringComplexStructure(CommVariableManager commSupport, MonitoringStructureProvider mvv, VarmapVariable vv, ChangeListener l, int offset, int bitSize, short bitIndex) {
            super(commSupport, mvv, vv.getMemory(), vv.getModbus());

            this.offset = offset;
            this.bitSize = bitSize;
            this.bitIndex = bitIndex;
            if (vModbus == null) {
                int bytesize = (vMemory.getBitsize() + vMemory.getBit()) / 8;
                // The byte count covers the bit start plus the bit size. For example, 16 bits at
                // bit 0 gives 2, and since 2 % 8 is not 0 the buffer gets 3 bytes. 64 bits at bit
                // 0 gives 8, and 8 % 8 is 0, so it stays at 8 bytes. A sum of 0 still allocates 1
                // byte.
                actualBuffer = ByteBuffer.allocate((bytesize % 8 <= 0 && bytesize != 0 && (vMemory.getBitsize() + vMemory.getBit()) % 8 == 0) ? bytesize : bytesize + 1);
                actualBuffer.order(ByteOrder.LITTLE_ENDIAN);
                this.data = mvv.getDecimalUserValue();
                numberToBuffer(this.data);
                // The buffer, already holding the user value at the member position, is the
                // initial value of the comm variable, and this structure receives its updates.
                this.commVariable = commSupport.createCommVariableListener(ByteBuffer.class, vMemory, actualBuffer, this);
            } else {
                int bytesize = vModbus.getBitsize() / 8;
                // This rounds the Modbus bit size up to whole bytes. For example, 20 bits gives 2
                // full bytes plus 1 for the remainder, so 3 bytes; 32 bits gives exactly 4.
                actualBuffer = ByteBuffer.allocate((vModbus.getBitsize() % 8 > 0) ? bytesize + 1 : bytesize);
                actualBuffer.order(ByteOrder.LITTLE_ENDIAN);
                this.data = mvv.getDecimalUserValue();
                numberToBuffer(this.data);
                this.commVariable = commSupport.createCommVariableListener(ByteBuffer.class, vModbus, actualBuffer, this);
            }
            this.addChangeListener(l);
        }

        private ChangeListener structureWriteListener = null;

        private MonitoringComplexStructure(CommVariableManager commSupport, MonitoringStructureProvider mvv, VarmapModbus vv, ChangeListener l, int offset, int bitSize, short bitIndex, boolean write) {
            super(commSupport, mvv, null, vv);

            this.offset = offset;
            this.bitSize = bitSize;
            this.bitIndex = bitIndex;
            if (write) {
                int bytesize = vModbus.getBitsize() / 8;
                actualBuffer = ByteBuffer.allocate((vModbus.getBitsize() % 8 > 0) ? bytesize + 1 : bytesize);
                actualBuffer.order(ByteOrder.LITTLE_ENDIAN);
                this.data = mvv.getDecimalUserValue();
                numberToBuffer(this.data);
                // On the first data received, this listener detaches itself and compares the PLC
                // value with the user value. If they match, status becomes true and listeners are
                // notified. Otherwise the structure takes over listening and sends the user value,
                // so confirmation comes through stateChanged.
                this.structureWriteListener = new ChangeListener() {

                    @Override
                    public void stateChanged(ChangeEvent e) {
                        commVariable.removeChangeListener(this);
                        actualBuffer = commVariable.getData();
                        data = bufferToNumber();
                        // The wrapped listener is registered through SingleReadListener, so it
                        // hears only one change and is then removed.
                        support.addChangeListener(new SingleReadListener(l));
                        long auxData = getData();
                        if (auxData == mvv.getDecimalUserValue()) {
                            status = true;
                            support.fireChange();
                        } else {
                            commVariable.addChangeListener(MonitoringComplexStructure.this);
                            sendBytes(mvv.getDecimalUserValue());
                        }
                    }
                };
                this.commVariable = commSupport.createCommVariableListener(ByteBuffer.class, vModbus, actualBuffer, structureWriteListener);
                // Status stays false until the first read confirms the value.
                this.status = false;
            } else {
                // Without write, the comm variable reads once and reports to the listener through
                // SingleReadListener.
                this.commVariable = commSupport.singleReadEventCommVariableListener(ByteBuffer.class, vModbus, new SingleReadListener(l));
            }
        }

        private static MonitoringStructure createMonitoringComplexStructure(CommVariableManager commSupport, LadderIecStructProvider structProvider, MonitoringStructureProvider mvv, VarmapVariable vv, ChangeListener l, Boolean write) {
            MonitoringStructure monitoringStructure = null;
            int offset;
            int bitSize;
            short bitIndex;
            if (mvv.isStructure()) {
                IecStruct iecStruct = structProvider.getInstanceIecStruct(mvv.getParentDatatype());
                if (mvv.getParentDatatype().equals(DATATYPES.STRING.toString())) {
                    bitIndex = 0;
                    bitSize = DATATYPES.BYTE.getBitsize();
                    int index = VariableUtils.getVariableArrayIndex(mvv.getVariableName());
                    // For a STRING parent each character is one byte, so the array index is the
                    // byte offset.
                    offset = (short) index;
                } else if (mvv.isStructureString()) {
                    String variableString = VariableUtils.getVariableArrayString(mvv.getVariableName());
                    int index = VariableUtils.getVariableArrayIndex(mvv.getVariableName());
                    // A character of a string member sits at the member's offset plus its index
                    // times the BYTE size.
                    offset = (short) iecStruct.getMemberOffset(variableString) + index * DATATYPES.BYTE.getBytesize();
                    bitIndex = (short) iecStruct.getMemberBitIndex(variableString);
                    bitSize = DATATYPES.BYTE.getBitsize();
                } else if (VariableUtils.isVariableArray(mvv.getVariableName())) {
                    // Array members of a struct are looked up under the key "name$index", built
                    // from the parsed name and index.
                    String variableArray = VariableUtils.getVariableArrayString(mvv.getVariableName()) + '$' + VariableUtils.getVariableArrayIndex(mvv.getVariableName());
                    offset = iecStruct.getMemberOffset(variableArray);
                    bitIndex = (short) iecStruct.getMemberBitIndex(variableArray);
                    bitSize = iecStruct.getMemberBitLength(variableArray);
                } else {
                    // Only the text after the first dot is used as the member name. A name without
                    // a dot is used whole.
                    int index = mvv.getVariableName().indexOf(".");
                    String member = mvv.getVariableName();
                    if (index != -1) {
                        member = mvv.getVariableName().substring(index + 1);
                    }
                    offset = (short) iecStruct.getMemberOffset(member);
                    bitIndex = (short) iecStruct.getMemberBitIndex(member);
                    bitSize = iecStruct.getMemberBitLength(member);
                }
            } else {
                DATATYPES datatype = DATATYPES.valueOf(mvv.getDatatype());
                int index = VariableUtils.getVariableArrayIndex(mvv.getVariableName());
                if (datatype == DATATYPES.BOOL) {
                    if (vv.getMemory() != null) {
                        index += vv.getMemory().getBit();
                    }
                    // BOOL array elements are packed as bits, with the Memory start bit added
                    // first. For example, index 10 with start bit 3 gives 13, which is byte offset
                    // 1 and bitIndex 5.
                    offset = index / 8;
                    bitIndex = (short) (index % 8);
                    bitSize = 1;
                } else {
                    // Non-BOOL elements are laid out contiguously. For example, index 4 of a
                    // 2-byte type starts at byte offset 8.
                    offset = index * datatype.getBytesize();
                    bitIndex = 0;
                    bitSize = datatype.getBitsize();
                }
            }
            
            // The member must fit inside the mapped Modbus area. Its end bit is offset * 8 +
            // bitSize. For example, offset 3 with bitSize 8 ends at bit 32, so the Modbus bit size
            // must be at least 32. A zero bit size is rejected, which leaves the result null.
            if (vv.getModbus() != null && offset * 8 + bitSize <= vv.getModbus().getBitsize() && bitSize > 0) {
                // The mapped Modbus bit size is expected to be a multiple of 4.
                assert vv.getModbus().getBitsize() % 4 == 0;
                if (write == null) {
                    monitoringStructure = new MonitoringComplexStructure(commSupport, mvv, vv, l, offset, bitSize, bitIndex);
                } else {
                    monitoringStructure = new MonitoringComplexStructure(commSupport, mvv, vv.getModbus(), l, offset, bitSize, bitIndex, write);
                }
            } else if (offset * 8 + bitSize <= vv.getMemory().getBitsize() + vv.getMemory().getBit() && bitSize > 0) {
                if (write == null) {
                    monitoringStructure = new MonitoringComplexStructure(commSupport, mvv, vv, l, offset, bitSize, bitIndex);
                } else {
                    // A single read or write on a Memory member gets its own VarmapMemory narrowed
                    // to that member. Its offset is the parent offset plus the member byte offset,
                    // and it uses the member's bit size and bit index, so it can be handled as a
                    // plain decimal variable.
                    VarmapVariable varmapVariable = new VarmapVariable();
                    varmapVariable.setMemory(new VarmapMemory());
                    varmapVariable.getMemory().setPoucallindex(vv.getMemory().getPoucallindex());
                    varmapVariable.getMemory().setOffset(vv.getMemory().getOffset() + offset);
                    varmapVariable.getMemory().setBitsize((short) bitSize);
                    varmapVariable.getMemory().setBit(bitIndex);
                    monitoringStructure = MonitoringDecimalStructure.createMonitoringSingleReadWriteDecimalStructure(commSupport, mvv, varmapVariable, l, write);
                }
            }
            return monitoringStructure;
        }

        private long data;

        @Override
        public long getData() {
            return this.data;
        }

        private long bufferToNumber() {
            long number = 0;
            // An offset at or beyond the buffer capacity yields 0 instead of reading.
            if (actualBuffer.capacity() > offset) {
                actualBuffer.position(offset);
                if (datatype.getClazz().isAssignableFrom(Boolean.class)) {
                    // This tests a single bit of the byte at the offset. For example, bitIndex 5
                    // gives mask 0x20.
                    int setMask = (1 << bitIndex);
                    int manip = actualBuffer.get() & setMask;
                    number = (manip > 0) ? 1 : 0;
                } else if (datatype.getClazz().isAssignableFrom(Byte.class)) {
                    // Integer types are widened through datatype.toUnsigned, so whether the value
                    // is signed depends on the datatype.
                    number = datatype.toUnsigned(actualBuffer.get());
                } else if (datatype.getClazz().isAssignableFrom(Short.class)) {
                    number = datatype.toUnsigned(actualBuffer.getShort());
                } else if (datatype.getClazz().isAssignableFrom(Integer.class)) {
                    number = datatype.toUnsigned(actualBuffer.getInt());
                } else if (datatype.getClazz().isAssignableFrom(Long.class)) {
                    number = datatype.toUnsigned(actualBuffer.getLong());
                } else if (datatype.getClazz().isAssignableFrom(Float.class)) {
                    // Floating-point values travel as their raw IEEE bits in the long. For
                    // example, 1.0f becomes 0x3F800000.
                    number = Float.floatToIntBits(actualBuffer.getFloat());
                } else if (datatype.getClazz().isAssignableFrom(Double.class)) {
                    number = Double.doubleToLongBits(actualBuffer.getDouble());
                }
            }
            return number;
        }

        private void numberToBuffer(long data) {
            // BOOL writes read the current byte first and set only bitIndex, which keeps the
            // neighbouring bits.
            actualBuffer.position(offset);
            if (datatype.getClazz().isAssignableFrom(Boolean.class)) {
                byte previousByte = actualBuffer.get();
                actualBuffer.position(offset);
                actualBuffer.put(CommBase.bitManip(previousByte, (byte) bitIndex, data > 0));
            } else if (datatype.getClazz().isAssignableFrom(Byte.class)) {
                actualBuffer.put((byte) data);
            } else if (datatype.getClazz().isAssignableFrom(Short.class)) {
                actualBuffer.putShort((short) data);
            } else if (datatype.getClazz().isAssignableFrom(Integer.class)) {
                actualBuffer.putInt((int) data);
            } else if (datatype.getClazz().isAssignableFrom(Long.class)) {
                actualBuffer.putLong(data);
            } else if (datatype.getClazz().isAssignableFrom(Float.class)) {
                actualBuffer.putFloat(Float.intBitsToFloat((int) data));
            } else if (datatype.getClazz().isAssignableFrom(Double.class)) {
                actualBuffer.putDouble(Double.longBitsToDouble(data));
            }
            // The buffer is rewound so the consumer sees it from position 0.
            actualBuffer.rewind();
        }

        @Override
        public void sendBytes(long data) {
            // This arms forceConfirmation so the next stateChanged reports, even if the value did
            // not change.
            forceConfirmation = true;
            this.data = data;
            numberToBuffer(data);
            // The final flag is true for structure members and for a variable named "enable",
            // whatever its case.
            commVariable.sendBytes(actualBuffer, offset, bitSize, bitIndex, mvv.isStructure() || "enable".equalsIgnoreCase(mvv.getVariableName()));
        }

        private boolean status = false;

        @Override
        public void stateChanged(ChangeEvent e) {
            // The buffer is replaced by the latest data before decoding, and the old values are
            // kept for the change test.
            actualBuffer = commVariable.getData();
            long oldData = data;
            boolean oldStatus = status;
            status = commVariable.getStatus();
            data = bufferToNumber();
            // When the client property "SingleOperation" is Boolean.TRUE, the structure removes
            // itself after the first change it reports.
            boolean isSingleOperation = getClientProperty("SingleOperation") != null && getClientProperty("SingleOperation").equals(Boolean.valueOf(true));
            // forceConfirmation is set by sendBytes. It makes the first update after a send fire
            // even when data and status did not change, so a writer always gets a confirmation
            // event.
            if (oldData != data || oldStatus != status || forceConfirmation) {
                forceConfirmation = false;
                // The received bytes become the write baseline, so later partial writes start from
                // the current PLC content.
                commVariable.updateWriteData(actualBuffer.array());
                support.fireChange();
                if (isSingleOperation) {
                    removeMonitoringStructure(this);
                }
            }
            // Periodic listeners are notified on every update, whether or not anything changed.
            periodicSupport.fireChange();
        }

        @Override
        public boolean getStatus() {
            return status;
        }

        @Override
        public synchronized long readData() {
            commVariable.readData();
            return getData();
        }

        @Override
        public synchronized void writeData(long data) {
            numberToBuffer(data);
            // This writes the given value into the shared buffer at the member position and sends
            // it with the flag set to true. Unlike sendBytes, it does not update data or
            // forceConfirmation.
            commVariable.sendBytes(actualBuffer, offset, bitSize, bitIndex, true);
        }

    }

    /**
     * Monitors a variable mapped on its own, using a comm variable of the matching Java type.
     */
    static class MonitoringDecimalStructure extends MonitoringStructure {
        private final CommVariable commVariable;

        private MonitoringDecimalStructure(CommVariableManager commSupport, MonitoringStructureProvider mvv, VarmapMemory vMemory, VarmapModbus vModbus, ChangeListener l) {
            super(commSupport, mvv, vMemory, vModbus);
            this.commVariable = createCommVariable();
            if (l != null) {
                this.addChangeListener(l);
            }
        }

        /**
         * In single read or write mode the listener is attached through SingleReadListener inside
         * the comm factory methods, not through addChangeListener.
         */
        private MonitoringDecimalStructure(CommVariableManager commSupport, MonitoringStructureProvider mvv, VarmapMemory vMemory, VarmapModbus vModbus, ChangeListener l, boolean write) {
            super(commSupport, mvv, vMemory, vModbus);
            if (write) {
                this.commVariable = createSingleWriteEventCommVariableListener(l);
            } else {
                this.commVariable = createSingleReadEventCommVariableListener(l);
            }
        }

        static MonitoringDecimalStructure createMonitoringDecimalStructure(CommVariableManager commSupport, MonitoringStructureProvider mvv, VarmapVariable vv, ChangeListener l) {
            return new MonitoringDecimalStructure(commSupport, mvv, vv.getMemory(), vv.getModbus(), l);
        }

        static MonitoringDecimalStructure createMonitoringSingleReadWriteDecimalStructure(CommVariableManager commSupport, MonitoringStructureProvider mvv, VarmapVariable vv, ChangeListener l, boolean write) {
            return new MonitoringDecimalStructure(commSupport, mvv, vv.getMemory(), vv.getModbus(), l, write);
        }

        /**
         * The initial value is converted to the datatype's class. Float and Double are rebuilt
         * from raw bits, and BOOL is true for any value above 0. A class that matches none of the
         * branches returns null.
         */
        private CommVariable<?> createCommVariable() {
            if (vModbus == null) {
                if (datatype.getClazz().isAssignableFrom(Boolean.class)) {
                    return commSupport.createCommVariableListener(Boolean.class, vMemory, mvv.getDecimalUserValue() > 0 ? Boolean.TRUE : Boolean.FALSE, this);
                } else if (datatype.getClazz().isAssignableFrom(Byte.class)) {
                    return commSupport.createCommVariableListener(Byte.class, vMemory, (byte) mvv.getDecimalUserValue(), this);
                } else if (datatype.getClazz().isAssignableFrom(Short.class)) {
                    return commSupport.createCommVariableListener(Short.class, vMemory, (short) mvv.getDecimalUserValue(), this);
                } else if (datatype.getClazz().isAssignableFrom(Integer.class)) {
                    return commSupport.createCommVariableListener(Integer.class, vMemory, (int) mvv.getDecimalUserValue(), this);
                } else if (datatype.getClazz().isAssignableFrom(Long.class)) {
                    return commSupport.createCommVariableListener(Long.class, vMemory, mvv.getDecimalUserValue(), this);
                } else if (datatype.getClazz().isAssignableFrom(Float.class)) {
                    return commSupport.createCommVariableListener(Float.class, vMemory, Float.intBitsToFloat((int) mvv.getDecimalUserValue()), this);
                } else if (datatype.getClazz().isAssignableFrom(Double.class)) {
                    return commSupport.createCommVariableListener(Double.class, vMemory, Double.longBitsToDouble(mvv.getDecimalUserValue()), this);
                }
            } else {
                if (datatype.getClazz().isAssignableFrom(Boolean.class)) {
                    return commSupport.createCommVariableListener(Boolean.class, vModbus, mvv.getDecimalUserValue() > 0 ? Boolean.TRUE : Boolean.FALSE, this);
                } else if (datatype.getClazz().isAssignableFrom(Byte.class)) {
                    return commSupport.createCommVariableListener(Byte.class, vModbus, (byte) mvv.getDecimalUserValue(), this);
                } else if (datatype.getClazz().isAssignableFrom(Short.class)) {
                    return commSupport.createCommVariableListener(Short.class, vModbus, (short) mvv.getDecimalUserValue(), this);
                } else if (datatype.getClazz().isAssignableFrom(Integer.class)) {
                    return commSupport.createCommVariableListener(Integer.class, vModbus, (int) mvv.getDecimalUserValue(), this);
                } else if (datatype.getClazz().isAssignableFrom(Long.class)) {
                    return commSupport.createCommVariableListener(Long.class, vModbus, mvv.getDecimalUserValue(), this);
                } else if (datatype.getClazz().isAssignableFrom(Float.class)) {
                    return commSupport.createCommVariableListener(Float.class, vModbus, Float.intBitsToFloat((int) mvv.getDecimalUserValue()), this);
                } else if (datatype.getClazz().isAssignableFrom(Double.class)) {
                    return commSupport.createCommVariableListener(Double.class, vModbus, Double.longBitsToDouble(mvv.getDecimalUserValue()), this);
                }
            }
            return null;
        }

        /**
         * Same type dispatch as createCommVariable, but the user value is written once and the
         * first confirmation reaches the listener.
         */
        private CommVariable<?> createSingleWriteEventCommVariableListener(ChangeListener l) {
            if (vModbus == null) {
                if (datatype.getClazz().isAssignableFrom(Boolean.class)) {
                    return commSupport.singleWriteEventCommVariableListener(Boolean.class, vMemory, mvv.getDecimalUserValue() > 0 ? Boolean.TRUE : Boolean.FALSE, new SingleReadListener(l));
                } else if (datatype.getClazz().isAssignableFrom(Byte.class)) {
                    return commSupport.singleWriteEventCommVariableListener(Byte.class, vMemory, (byte) mvv.getDecimalUserValue(), new SingleReadListener(l));
                } else if (datatype.getClazz().isAssignableFrom(Short.class)) {
                    return commSupport.singleWriteEventCommVariableListener(Short.class, vMemory, (short) mvv.getDecimalUserValue(), new SingleReadListener(l));
                } else if (datatype.getClazz().isAssignableFrom(Integer.class)) {
                    return commSupport.singleWriteEventCommVariableListener(Integer.class, vMemory, (int) mvv.getDecimalUserValue(), new SingleReadListener(l));
                } else if (datatype.getClazz().isAssignableFrom(Long.class)) {
                    return commSupport.singleWriteEventCommVariableListener(Long.class, vMemory, mvv.getDecimalUserValue(), new SingleReadListener(l));
                } else if (datatype.getClazz().isAssignableFrom(Float.class)) {
                    return commSupport.singleWriteEventCommVariableListener(Float.class, vMemory, Float.intBitsToFloat((int) mvv.getDecimalUserValue()), new SingleReadListener(l));
                } else if (datatype.getClazz().isAssignableFrom(Double.class)) {
                    return commSupport.singleWriteEventCommVariableListener(Double.class, vMemory, Double.longBitsToDouble(mvv.getDecimalUserValue()), new SingleReadListener(l));
                }
            } else {
                if (datatype.getClazz().isAssignableFrom(Boolean.class)) {
                    return commSupport.singleWriteEventCommVariableListener(Boolean.class, vModbus, mvv.getDecimalUserValue() > 0 ? Boolean.TRUE : Boolean.FALSE, new SingleReadListener(l));
                } else if (datatype.getClazz().isAssignableFrom(Byte.class)) {
                    return commSupport.singleWriteEventCommVariableListener(Byte.class, vModbus, (byte) mvv.getDecimalUserValue(), new SingleReadListener(l));
                } else if (datatype.getClazz().isAssignableFrom(Short.class)) {
                    return commSupport.singleWriteEventCommVariableListener(Short.class, vModbus, (short) mvv.getDecimalUserValue(), new SingleReadListener(l));
                } else if (datatype.getClazz().isAssignableFrom(Integer.class)) {
                    return commSupport.singleWriteEventCommVariableListener(Integer.class, vModbus, (int) mvv.getDecimalUserValue(), new SingleReadListener(l));
                } else if (datatype.getClazz().isAssignableFrom(Long.class)) {
                    return commSupport.singleWriteEventCommVariableListener(Long.class, vModbus, mvv.getDecimalUserValue(), new SingleReadListener(l));
                } else if (datatype.getClazz().isAssignableFrom(Float.class)) {
                    return commSupport.singleWriteEventCommVariableListener(Float.class, vModbus, Float.intBitsToFloat((int) mvv.getDecimalUserValue()), new SingleReadListener(l));
                } else if (datatype.getClazz().isAssignableFrom(Double.class)) {
                    return commSupport.singleWriteEventCommVariableListener(Double.class, vModbus, Double.longBitsToDouble(mvv.getDecimalUserValue()), new SingleReadListener(l));
                }
            }
            return null;
        }

        /**
         * Same type dispatch, reading the value once for the listener.
         */
        private CommVariable<?> createSingleReadEventCommVariableListener(ChangeListener l) {
            if (vModbus == null) {
                if (datatype.getClazz().isAssignableFrom(Boolean.class)) {
                    return commSupport.singleReadEventCommVariableListener(Boolean.class, vMemory, new SingleReadListener(l));
                } else if (datatype.getClazz().isAssignableFrom(Byte.class)) {
                    return commSupport.singleReadEventCommVariableListener(Byte.class, vMemory, new SingleReadListener(l));
                } else if (datatype.getClazz().isAssignableFrom(Short.class)) {
                    return commSupport.singleReadEventCommVariableListener(Short.class, vMemory, new SingleReadListener(l));
                } else if (datatype.getClazz().isAssignableFrom(Integer.class)) {
                    return commSupport.singleReadEventCommVariableListener(Integer.class, vMemory, new SingleReadListener(l));
                } else if (datatype.getClazz().isAssignableFrom(Long.class)) {
                    return commSupport.singleReadEventCommVariableListener(Long.class, vMemory, new SingleReadListener(l));
                } else if (datatype.getClazz().isAssignableFrom(Float.class)) {
                    return commSupport.singleReadEventCommVariableListener(Float.class, vMemory, new SingleReadListener(l));
                } else if (datatype.getClazz().isAssignableFrom(Double.class)) {
                    return commSupport.singleReadEventCommVariableListener(Double.class, vMemory, new SingleReadListener(l));
                }
            } else {
                if (datatype.getClazz().isAssignableFrom(Boolean.class)) {
                    return commSupport.singleReadEventCommVariableListener(Boolean.class, vModbus, new SingleReadListener(l));
                } else if (datatype.getClazz().isAssignableFrom(Byte.class)) {
                    return commSupport.singleReadEventCommVariableListener(Byte.class, vModbus, new SingleReadListener(l));
                } else if (datatype.getClazz().isAssignableFrom(Short.class)) {
                    return commSupport.singleReadEventCommVariableListener(Short.class, vModbus, new SingleReadListener(l));
                } else if (datatype.getClazz().isAssignableFrom(Integer.class)) {
                    return commSupport.singleReadEventCommVariableListener(Integer.class, vModbus, new SingleReadListener(l));
                } else if (datatype.getClazz().isAssignableFrom(Long.class)) {
                    return commSupport.singleReadEventCommVariableListener(Long.class, vModbus, new SingleReadListener(l));
                } else if (datatype.getClazz().isAssignableFrom(Float.class)) {
                    return commSupport.singleReadEventCommVariableListener(Float.class, vModbus, new SingleReadListener(l));
                } else if (datatype.getClazz().isAssignableFrom(Double.class)) {
                    return commSupport.singleReadEventCommVariableListener(Double.class, vModbus, new SingleReadListener(l));
                }
            }
            return null;
        }

        private long data;

        @Override
        public long getData() {
            return data;
        }

        @Override
        public void sendBytes(long data) {
            forceConfirmation = true;
            // The value is packed as 8 little-endian bytes, and convertToClass turns them into the
            // variable's own type.
            byte[] bytes = ByteBuffer.allocate(Long.BYTES).order(ByteOrder.LITTLE_ENDIAN).putLong(data).array();
            this.commVariable.sendBytes(this.commVariable.convertToClass(bytes));
        }

        /**
         * Booleans map to 1 or 0, integers pass through datatype.toUnsigned, and floats and
         * doubles become their raw bits. Any other type gives 0.
         */
        private long normalizeNumber(Object number) {
            long normalizedNumber = 0;
            if (number instanceof Boolean boolNumber) {
                normalizedNumber = boolNumber ? 1 : 0;
            } else if (number instanceof Byte byteNumber) {
                normalizedNumber = datatype.toUnsigned(byteNumber.longValue());
            } else if (number instanceof Short shortNumber) {
                normalizedNumber = datatype.toUnsigned(shortNumber.longValue());
            } else if (number instanceof Integer intNumber) {
                normalizedNumber = datatype.toUnsigned(intNumber.longValue());
            } else if (number instanceof Long longNumber) {
                normalizedNumber = datatype.toUnsigned(longNumber);
            } else if (number instanceof Float floatNumber) {
                normalizedNumber = Float.floatToIntBits(floatNumber);
            } else if (number instanceof Double doubleNumber) {
                normalizedNumber = Double.doubleToLongBits(doubleNumber);
            }
            return normalizedNumber;
        }

        private boolean status = false;

        @Override
        public void stateChanged(ChangeEvent e) {
            long oldData = data;
            boolean oldStatus = status;
            status = commVariable.getStatus();
            // An empty currentData is reported as value 0 with status false.
            if (this.commVariable.currentData.length == 0) {
                data = 0L;
                status = false;
            } else {
                data = normalizeNumber(commVariable.getData());
            }
            if (oldData != data || oldStatus != status || forceConfirmation) {
                // This clears the pending confirmation after its event has been fired.
                if (forceConfirmation) {
                    forceConfirmation = false;
                }
                support.fireChange();
            }
            periodicSupport.fireChange();
        }

        @Override
        public boolean getStatus() {
            // This reads the status from the comm variable directly, not from the cached field.
            return commVariable.getStatus();
        }

        @Override
        public synchronized long readData() {
            this.commVariable.readData();
            return getData();
        }

        @Override
        public synchronized void writeData(long data) {
            this.commVariable.writeData(data);
        }


    }

    /**
     * Describes a scalar global variable. It is never a structure or vector, so it has no parent
     * name or parent datatype.
     */
    class GlobalMonitoringStructure implements MonitoringStructureProvider {
        private final String variableName;
        private final String filename;
        private final String datatype;
        private final long decimalUserValue;

        public GlobalMonitoringStructure(String variableName, String filename, String datatype, long decimalUserValue) {
            this.variableName = variableName;
            this.filename = filename;
            this.datatype = datatype;
            this.decimalUserValue = decimalUserValue;
        }

        @Override
        public List<String> getFolderNames() {
            // Globals always resolve under the single folder "globals".
            return List.of("globals");
        }

        @Override
        public String getFileName() {
            // An empty file name falls back to "Parameters.stv".
            if (this.filename.isEmpty()) {
                return "Parameters.stv";
            } else {
                return filename;
            }
        }

        @Override
        public String getVariableName() {
            return variableName;
        }

        @Override
        public String getDatatype() {
            return datatype;
        }

        @Override
        public long getDecimalUserValue() {
            return decimalUserValue;
        }

        @Override
        public boolean isStructure() {
            return false;
        }

        @Override
        public boolean isVector() {
            return false;

        }

        @Override
        public boolean isStructureString() {
            return false;
        }

        @Override
        public String getParentVariableName() {
            return null;
        }

        @Override
        public String getParentDatatype() {
            return null;
        }

        public boolean isVectorCANopen() {
            return true;
        }
    }

    /**
     * Describes one element of a global array. It is mapped through its parent tag.
     */
    class GlobalArrayMonitoringStructure implements MonitoringStructureProvider {
        private final String variableName;
        private final String parentVariableName;
        private final String filename;
        private final String datatype;
        private final long decimalUserValue;

        public GlobalArrayMonitoringStructure(String variableName, String parentVariableName, String filename, String datatype, long decimalUserValue) {
            this.variableName = variableName;
            this.parentVariableName = parentVariableName;
            this.filename = filename;
            this.datatype = datatype;
            this.decimalUserValue = decimalUserValue;
        }

        @Override
        public List<String> getFolderNames() {
            return List.of("globals");
        }

        @Override
        public String getFileName() {
            return filename;
        }

        @Override
        public String getVariableName() {
            return variableName;
        }

        @Override
        public String getParentVariableName() {
            return parentVariableName;
        }

        @Override
        public String getDatatype() {
            return datatype;
        }

        @Override
        public String getParentDatatype() {
            // The element datatype also serves as the parent datatype.
            return datatype;
        }

        @Override
        public long getDecimalUserValue() {
            return decimalUserValue;
        }

        /**
         * Always a vector, so mapping goes through the parent name and the complex structure path.
         */
        @Override
        public boolean isVector() {
            return true;
        }

        @Override
        public boolean isStructure() {
            return false;
        }

        @Override
        public boolean isStructureString() {
            return false;
        }
    }
}
