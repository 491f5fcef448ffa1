/*
 * Wraps one value exchanged with a device through a CommunicationSupportProvider, keeping the last
 * read bytes, the pending write bytes, a communication status flag and free-form client
 * properties. Reads go from readData to the subclass's readCommData and then to updateData, which
 * stores the bytes only on an OK status and notifies listeners. Writes either go straight out
 * through writeData, retrying while the device gives no response, or are staged in the writeData
 * field and announced to a separate set of write listeners. Periodic listeners hear every update,
 * ordinary listeners only changes, writes or forced events. Subclasses map read and write onto a
 * Modbus register, a memory location or a block of Modbus registers.
 */
package net.pelmevia.wps.wpscommunicationsupport.utils;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.event.ChangeListener;

import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.xmlvarmap.xmlclasses.VarmapMemory;
import net.pelmevia.wps.xmlvarmap.xmlclasses.VarmapModbus;

import org.openide.util.ChangeSupport;

public abstract class CommVariable<T> extends CommBase<T>{
	
	/**
	 * Fired on every updateData call whether or not the data changed; holds only PeriodicListener
	 * instances, as routed by addChangeListener.
	 */
	protected final ChangeSupport periodicSupport;
	
	/**
	 * Fired after each writeData, and from updateData only when bytes or status changed, a write
	 * forced an event, or change checking is off.
	 */
	protected final ChangeSupport support;
	
	/**
	 * Fired when bytes are staged for a later write instead of being sent at once.
	 */
	protected final ChangeSupport delayedWriteSupport;
	
	/**
	 * True only when the last read or write ended with status OK.
	 */
	protected boolean commStatus;
	
	protected byte[] currentData;
	
	/**
	 * Null until the first sendBytes or updateWriteData call.
	 */
	protected byte[] writeData;

	private final Properties properties;
	
	/**
	 * When false, updateData fires the ordinary listeners on every call.
	 */
	private final boolean checkDataChanged;

	/**
	 * Set by each write so the next updateData fires without comparing bytes; that update clears
	 * it.
	 */
	protected boolean checkDataChangedOnce;
	
	public CommVariable(Class<T> clazzType, boolean checkDataChanged) {
		super(clazzType);
		this.checkDataChanged = checkDataChanged;
		this.checkDataChangedOnce = false;
		this.support = new ChangeSupport(this);
		this.periodicSupport = new ChangeSupport(this);
		this.delayedWriteSupport = new ChangeSupport(this);
		this.currentData = new byte[8];
		this.properties = new Properties();
	}
	
	/**
	 * Write listeners are not counted here.
	 */
	public final boolean hasListeners(){
		return support.hasListeners() || periodicSupport.hasListeners();
	}

	final void addWriteChangeListener(ChangeListener l){
		this.delayedWriteSupport.addChangeListener(l);
	}

	final void removeWriteChangeListener(ChangeListener l){
		this.delayedWriteSupport.removeChangeListener(l);
	}
	
	/**
	 * Add a change listener.
	 * <code>ChangeEvent</code>s will be fired in response to modifications.
	 * @param l the listener to add
	 */
	public final void addChangeListener(ChangeListener l){
		// Routing is by listener type, so removeChangeListener finds a listener in the same set it
		// was added to.
		if(l instanceof MonitoringFactory.PeriodicListener)
			this.periodicSupport.addChangeListener(l);
		else
			this.support.addChangeListener(l);
	}

	/**
	 * Remove a change listener.
	 * @param l the listener to remove
	 */
	public final void removeChangeListener(ChangeListener l){
		if(l instanceof MonitoringFactory.PeriodicListener)
			this.periodicSupport.removeChangeListener(l);
		else
			this.support.removeChangeListener(l);
	}
	
	public final void setInitialData(T data){
		this.currentData = this.convertToByte(data);
	}

	/**
	 * Replaces the pending bytes entirely and only notifies write listeners; nothing is sent to
	 * the device here.
	 */
	public final void sendBytes(T value){
		this.writeData = this.convertToByte(value);
		this.delayedWriteSupport.fireChange();
	}

	/**
	 * Merges part of a buffer into the pending bytes. With nothing pending, the buffer's backing
	 * array is adopted as is and offset and bit fields are ignored. Otherwise a bitsize under 8
	 * patches one bit: offset 2, bitindex 3 copies bit 3 of the buffer's byte 2 into writeData[2],
	 * leaving its other bits. A bitsize of 16 copies the two bytes at offsets 2 and 3.
	 */
	public final void sendBytes(ByteBuffer value, int offset, int bitsize, short bitindex, boolean direct){
		byte b;
		if(this.writeData == null){
			this.writeData = value.array();
		}
		else{
			final int bytesize = bitsize / 8;
			value.rewind();
			value.position(offset);
			if(bytesize == 0){
				// single bit: copy only the selected bit into the pending byte
				b = value.get();
				this.writeData[offset] = CommBase.bitManip(this.writeData[offset], (byte)bitindex, (b & (1 << bitindex)) > 0);
			}
			else{
				for(int index = offset ; index < offset + bytesize ; index ++)
					this.writeData[index] = value.get();
			}
		}
		// Direct mode sends the merged bytes immediately through writeBytes; otherwise only the
		// write listeners are told.
		if(direct)
			this.writeBytes();
		else
			this.delayedWriteSupport.fireChange();
	}

	/**
	 * Needs pending bytes from sendBytes or updateWriteData first; they are converted back to T
	 * and sent through writeData.
	 */
	void writeBytes(){
		assert(this.writeData.length > 0);
		this.writeData(this.convertToClass(this.writeData));
	}
	
	public final void writeData(T data){
		boolean wrote = false;
		// retry only while the device gives no response
		for (int retry = 3 ; retry > 0 ; retry--){
			final CommunicationSupportProvider.Status writeStatus = this.writeCommData(this.convertToByte(data));
			if(writeStatus != CommunicationSupportProvider.Status.NO_RESPONSE){
				wrote = writeStatus == CommunicationSupportProvider.Status.OK;
				break;
			}
		}
		this.commStatus = wrote;
		// Forces the next updateData to fire ordinary listeners even if the read bytes match.
		this.checkDataChangedOnce = true;
		this.support.fireChange();
	}
	
	abstract CommunicationSupportProvider.Status writeCommData(byte[] data);
	
	public final void readData(){
		final CommunicationSupportProvider.ReadResult readCommData = this.readCommData();
		this.updateData(readCommData.getResult(), readCommData.getStatus());
	}
	
	public final void updateData(final byte[] updatedData, final CommunicationSupportProvider.Status updatedStatus){
		final byte[] data = this.currentData;
		final boolean oldStatus = this.commStatus;
		this.commStatus = updatedStatus == CommunicationSupportProvider.Status.OK;
		// On a failed read the old bytes stay, so getData keeps returning the last good value.
		if(this.commStatus)
			this.currentData = updatedData;
		
		boolean asynchronousEvent = false;
		
		// Byte comparison only runs when the read status is unchanged and no forced event is
		// pending (a failed read keeps the old bytes, so it compares equal); otherwise an event
		// always fires and the flag is cleared.
		if(this.checkDataChanged && !this.checkDataChangedOnce && this.commStatus == oldStatus){
			// Only the common prefix is compared. For example, old bytes 01 00 and new bytes 01 02
			// differ at index 1, so an event fires.
			for(int i = 0 ; i < data.length && i < this.currentData.length ; i++){
				if(data[i] != this.currentData[i]){
					asynchronousEvent = true;
					break;
				}
			}
		}
		else{
			this.checkDataChangedOnce = false;
			asynchronousEvent = true;
		}
		
		if(asynchronousEvent)
			this.support.fireChange();
		this.periodicSupport.fireChange();
	}

	/**
	 * Replaces the pending bytes without notifying any listener.
	 */
	public final void updateWriteData(final byte[] updatedData){
		this.writeData = updatedData;
	}
	
	abstract CommunicationSupportProvider.ReadResult readCommData();
	
	public final T getData(){
		return this.convertToClass(this.currentData);
	}
	
	public final boolean getStatus(){
		return this.commStatus;
	}
	
	/**
	 * Properties rejects null keys and values with a NullPointerException.
	 */
	public void putClientProperty(String key, Object value) {
		this.properties.put(key, value);
	}
	
    public Object getClientProperty(String key) {
        return this.properties.get(key);
    }
	
	public static final class ModbusVariable<T> extends CommVariable<T>{

		private final CommunicationSupportProvider provider;
		
		private final VarmapModbus varmapModbus;
		
		public ModbusVariable(Class<T> clazz, CommunicationSupportProvider provider, VarmapModbus varmapModbus, boolean checkDataChanged) {
			super(clazz, checkDataChanged);
			this.provider = provider;
			this.varmapModbus = varmapModbus;
		}

		@Override
		public final CommunicationSupportProvider.Status writeCommData(byte[] data) {
			// A missing msb flag in the varmap entry is treated as false.
			return this.provider.writeData(this.varmapModbus.getBitsize().shortValue(), this.varmapModbus.getAddress().shortValue(), (this.varmapModbus.isMsb()==null)?false:this.varmapModbus.isMsb(), data);
		}

		@Override
		public final CommunicationSupportProvider.ReadResult readCommData() {
			return this.provider.readData(this.varmapModbus.getBitsize().shortValue(), this.varmapModbus.getAddress().shortValue(), (this.varmapModbus.isMsb()==null)?false:this.varmapModbus.isMsb(), this.varmapModbus.isIsInput());
		}

		public VarmapModbus getVarmapModbus() {
			return varmapModbus;
		}

	}
	
	public static final class MemoryVariable<T> extends CommVariable<T>{

		private final CommunicationSupportProvider provider;
		
		private final VarmapMemory varmapMemory;
		
		public MemoryVariable(Class<T> clazz, CommunicationSupportProvider provider, VarmapMemory varmapMemory, boolean checkDataChanged) {
			super(clazz, checkDataChanged);
			this.provider = provider;
			this.varmapMemory = varmapMemory;
		}

		@Override
		public final CommunicationSupportProvider.Status writeCommData(byte[] data) {
			return this.provider.writeData(this.varmapMemory.getPoucallindex().shortValue(), this.varmapMemory.getOffset().intValue(), this.varmapMemory.getBitsize().shortValue(), this.varmapMemory.getBit().byteValue(), data);
		}

		@Override
		public final CommunicationSupportProvider.ReadResult readCommData() {
			// For sizes over one bit, the read size is widened by the bit offset: bitsize 8 with
			// bit 3 reads 11 bits. A single bit keeps its size.
			final short bitsize = (short) ((this.varmapMemory.getBitsize().shortValue() > 1)?this.varmapMemory.getBitsize().shortValue()+this.varmapMemory.getBit().shortValue():this.varmapMemory.getBitsize().shortValue());
			return this.provider.readData(this.varmapMemory.getPoucallindex().shortValue(), this.varmapMemory.getOffset().intValue(), bitsize, this.varmapMemory.getBit().byteValue());
		}

	}
	
	public static final class ModbusSequentialVariable<T> extends CommVariable<T>{

		private final CommunicationSupportProvider provider;
		
		private final VarmapModbus varmapModbus;

		private final List<CommVariable> commVariableList;

		private final int startingAddress;
		
		private int quantityOfRegisters;

		public ModbusSequentialVariable(Class<T> clazz, CommunicationSupportProvider provider, VarmapModbus varmapModbus) {
			// Change checking is always on for a register block.
			super(clazz, true);
			this.varmapModbus = varmapModbus;
			this.provider = provider;
			this.commVariableList = new ArrayList<>();

			this.quantityOfRegisters = 1;
			this.startingAddress = varmapModbus.getAddress().shortValue();
		}

		public int getStartingAddress() {
			return startingAddress;
		}

		public int getQuantityOfRegisters() {
			return quantityOfRegisters;
		}

		public void setQuantityOfRegisters(int quantityOfRegisters) {
			this.quantityOfRegisters = quantityOfRegisters;
		}

		public List<CommVariable> getCommVariableSequentialList() {
			return commVariableList;
		}

		@Override
		public final CommunicationSupportProvider.Status writeCommData(byte[] data) {
			// A null status makes writeData stop after one attempt and record the status as false.
			return null;
		}

		@Override
		public final CommunicationSupportProvider.ReadResult readCommData() {
			// Reads quantityOfRegisters registers from the varmap address in a single request.
			return this.provider.readMultipleData((short) ((byte) this.quantityOfRegisters), this.varmapModbus.getAddress(), this.varmapModbus.isIsInput());
		}

		public VarmapModbus getVarmapModbus() {
			return varmapModbus;
		}

	}
	
}
