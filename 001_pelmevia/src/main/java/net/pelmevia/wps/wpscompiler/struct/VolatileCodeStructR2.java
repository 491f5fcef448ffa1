/*
 * Serializes and parses a little-endian image of a volatile memory area: a header, an offsets
 * table, sections for local zero-init variables, task controls, a 1 KB monitoring block, local and
 * global initialized variables, and optionally a copy of initial values, followed by a CRC16.
 * writeObject lays the sections out first, recording each absolute position in the nested offsets
 * table, then writes the table and header into the space it skipped at the start once every size
 * is known. readObject reads header and table first and slices the sections back out using
 * differences between those offsets. The bit-field accessors edit the shared globalVariables
 * array, and relativeOffset links them to the layout, since it fixes where globals with an address
 * start.
 */
package net.pelmevia.wps.wpscompiler.struct;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import net.pelmevia.wps.wpscompilerapi.struct.HeaderStructR2;
import net.pelmevia.wps.wpsutilities.communication.CRC;

public class VolatileCodeStructR2 extends VolatileCodeStruct {

  private final short HEADER_REVISION = 2;

  /**
   * Header at the start of the image; writeObject sets its size field to the full image length,
   * trailing CRC included, and readObject uses that field to know how many bytes to read.
   */
  private final HeaderStructR2 headerStructR2;
  /**
   * Offsets table stored directly after the header; its globalWithAddressOffset and
   * globalInitializedVariablesOffset also drive the offset shift in the variable accessors.
   */
  private final VolatileOffsetsR2 volatileOffsetsR2;

  /**
   * This is an auxiliary variable to get the global variables offset in order to set their addresses
   */
  private int relativeOffset;

  public static VolatileCodeStructR2 createPLC300() {
    // The header id chosen here is the one writeObject tests to take the branch that writes a
    // separate, CRC-checked copy of the initial values.
    return new VolatileCodeStructR2(1448489808, 1398158160);
  }

  public static VolatileCodeStructR2 createPLC200() {
    // The header id chosen here makes writeObject point the initial values offset at the live
    // initialized variables instead of writing a copy.
    return new VolatileCodeStructR2(1448489552, 1398157904);
  }

  private VolatileCodeStructR2(int fileVolatileId, int volatileInfoId) {
    volatileOffsetsR2 = new VolatileOffsetsR2(volatileInfoId);
    headerStructR2 = new HeaderStructR2();

    headerStructR2.setId(fileVolatileId);
    headerStructR2.setRevision(HEADER_REVISION);

    // Stays 0 until writeObject or readObject assigns the real position, so 0x15 accessors called
    // before then shift offsets using 0.
    volatileOffsetsR2.setGlobalWithAddressOffset(0);
  }

  @Override
  public final HeaderStructR2 getHeaderStruct() {
    return headerStructR2;
  }

  @Override
  public VolatileOffsetsR2 getVolatileOffsets() {
    return volatileOffsetsR2;
  }

  /**
   * Has effect only on the next writeObject, where globalWithAddressOffset becomes
   * globalInitializedVariablesOffset plus this value.
   */
  public void setGlobalWithAddressRelativeOffset(int relativeOffset) {
    this.relativeOffset = relativeOffset;
  }

  public int getGlobalWithAddressOffset() {
    return volatileOffsetsR2.globalWithAddressOffset;
  }

  public void setTaskConfigsCrc(short tasksCrc) {
    volatileOffsetsR2.tasksCrc = tasksCrc;
  }

  public short getTaskConfigsCrc() {
    return volatileOffsetsR2.tasksCrc;
  }

  public void setPouCallCrc(short pouCallCrc) {
    volatileOffsetsR2.pouCallCrc = pouCallCrc;
  }

  public short getPouCallCrc() {
    return volatileOffsetsR2.pouCallCrc;
  }

  public int getGlobalVariablesSize() {
    return volatileOffsetsR2.globalVariablesSize;
  }

  /**
   * The offsets table begins immediately after the header, so its position equals the header's
   * serialized size.
   */
  public int getVolatileOffsetStructPosition() {
    return headerStructR2.size();
  }

  /*===========================================*/
  /*---------- Invalid version option ---------*/
  /*===========================================*/

  @Override
  @Deprecated
  public byte[] getLogEvents() {
    // IllegalAccessError is a java.lang.Error, so callers catching Exception will not intercept
    // it.
    throw new IllegalAccessError("Invalid option for this firmware version");
  }

  @Override
  @Deprecated
  public void setLogEvents(byte[] logEvents) {
    throw new IllegalAccessError("Invalid option for this firmware version");
  }

  @Override
  @Deprecated
  public byte[] getConstantVariables() {
    throw new IllegalAccessError("Invalid option for this firmware version");
  }

  @Override
  @Deprecated
  public void setConstantVariables(byte[] constantVariables) {
    throw new IllegalAccessError("Invalid option for this firmware version");
  }

  /*-------------------------------------------*/

  public void setGlobalVariable(int offset, byte memoryArea, byte position, short bitSize, byte[] value) {
    // Writes value at byte offset, merging its first and last bytes with stored bytes so that bits
    // outside position to position + bitSize - 1 keep their old contents. Note that value is
    // modified in place by the merge. The asserts run only with assertions enabled.
    assert memoryArea == 0x03 || memoryArea == 0x15; // Global with address or not

    if (globalVariables == null) {
      globalVariables = new byte[0];
    }

    if (memoryArea == 0x15) {
      // Offsets for area 0x15 are relative to the globals with an address; e.g. initialized
      // globals at 1200 and with-address globals at 1232 turn offset 4 into 36.
      offset += volatileOffsetsR2.globalWithAddressOffset - volatileOffsetsR2.globalInitializedVariablesOffset;
    }

    if (globalVariables.length < offset + value.length) {
      // Zero-filled growth, needed before the snapshot copy below reads from offset.
      globalVariables = Arrays.copyOf(globalVariables, offset + value.length);
    }

    // E.g. bitSize 4, position 2: bitMaxSize 6, remainder 2, padded to 8, byteSize 1; bitSize 12,
    // position 0: 12, remainder 4, byteSize 2.
    int bitMaxSize = bitSize + position;
    // Unused bits in the last byte; 0 when the bit span is already a multiple of 8,
    // e.g. bitSize 8, position 0 gives byteSize 1.
    int remainder = (8 - (bitMaxSize % 8)) % 8;
    bitMaxSize += remainder;
    int byteSize = bitMaxSize / 8;

    // The caller must pass exactly byteSize bytes; the growth above and the copies below size
    // themselves from value.length.
    assert byteSize == value.length;

    if (globalVariables.length < offset + value.length) {
      globalVariables = Arrays.copyOf(globalVariables, offset + value.length);
    }

    // Populate auxiliary based on the global variable size
    byte[] bytes = new byte[byteSize];
    // Snapshot of the currently stored bytes, used as the source of the bits to preserve.
    System.arraycopy(globalVariables, offset, bytes, 0, byteSize);

    // E.g. position 3: mask 0xF8 takes bits 3 to 7 from value and mask 0x07 keeps stored bits 0 to
    // 2.
    if (position > 0) {
      // Takes the bits at or above position from value and keeps the stored bits below position,
      // merging the partial first byte with what is already stored.
      value[0] = (byte) ((value[0] & (0xFF << position)) | (bytes[0] & ~(0xFF << position)));
    }

    // E.g. remainder 2: mask 0x3F takes bits 0 to 5 from value and 0xC0 keeps the two stored high
    // bits.
    if (remainder > 0) {
      // Takes the low (8 - remainder) bits of the last byte, those covered by the variable, from
      // value and keeps the stored bits above them.
      value[value.length - 1] = (byte) ((value[value.length - 1] & ~(0xFF << (8 - remainder)))
          | (bytes[value.length - 1] & (0xFF << (8 - remainder))));
    }

    System.arraycopy(value, 0, globalVariables, offset, value.length);
  }

  public byte[] getGlobalVariable(int offset, byte memoryArea, byte position, short bitSize) {
    // Returns byteSize bytes from offset with unrelated bits cleared; a single-bit field at
    // position above 0 is instead returned shifted into bit 0. The array is not grown here, so a
    // range past its end makes arraycopy throw IndexOutOfBoundsException.
    assert (globalVariables != null && memoryArea == 0x03) || memoryArea == 0x15; // Global with address or not

    if (memoryArea == 0x15) {
      // The 0x15 shift here matches the one in setGlobalWithAddressOffset's
      // counterpart setGlobalVariable.
      offset += volatileOffsetsR2.globalWithAddressOffset - volatileOffsetsR2.globalInitializedVariablesOffset;
    }

    int bitMaxSize = bitSize + position;
    // Unlike the setter, remainder here is the count of used bits in the last byte before padding,
    // which is what the mask at the end needs; e.g. bitSize 4, position 2 gives remainder 6.
    int remainder = bitMaxSize % 8;
    if (remainder > 0) {
      bitMaxSize += (8 - remainder);
    }
    int byteSize = bitMaxSize / 8;

    // Populate to work with position
    byte[] bytes = new byte[byteSize];
    System.arraycopy(globalVariables, offset, bytes, 0, byteSize);

    if (position > 0) {
      if (bitSize > 1) {
        bytes[0] &= (byte) (0xFF << position);
      } else {
        // The byte is sign-extended by the shift; the & 0x01 discards those bits and leaves only
        // the wanted bit.
        bytes[0] = (byte) ((bytes[0] >> position) & 0x01);
      }
    }

    if (remainder > 0) {
      // Keeps only the low remainder bits of the last byte; e.g. remainder 6 gives mask 0x3F.
      bytes[bytes.length - 1] &= (byte) (~(0xFF << remainder));
    }

    return bytes;
  }

  @Override
  public void writeObject(OutputStream stream) throws IOException {
    assert volatileAreaSize > 0;
    assert headerStructR2.getId() > 0 && headerStructR2.getRevision() > 0;
    assert volatileOffsetsR2.headerStructR2.getId() > 0 && volatileOffsetsR2.headerStructR2.getRevision() > 0;

    // Fixed 1,500,000-byte buffer; an image larger than that makes put throw
    // BufferOverflowException.
    ByteBuffer buffer = ByteBuffer.allocate(1500000);
    buffer.order(ByteOrder.LITTLE_ENDIAN);
    // Leaves room for the header and offsets table, which are written last once their values are
    // known.
    buffer.position(headerStructR2.size() + volatileOffsetsR2.size());

    volatileOffsetsR2.setLocalZeroInitVariablesOffset(buffer.position());
    buffer.put(localZeroInitVariables);

    volatileOffsetsR2.setTaskControlVariablesOffset(buffer.position());
    buffer.put(taskControls);

    volatileOffsetsR2.setGlobalMonitoringOffset(buffer.position());
    volatileOffsetsR2.setGlobalMonitoringSize(1024); //One kilobyte
    buffer.put(new byte[1024]); // This is the global monitoring variables size (1kb)

    // The zero-init size spans local zero-init variables, task controls and the monitoring block
    // together.
    volatileOffsetsR2.setZeroInitVariablesSize(buffer.position() - volatileOffsetsR2.getLocalZeroInitVariablesOffset());

    // Space left after the zero-init sections minus 4 bytes, measured before the initialized
    // sections; e.g. area 65536 with position 20000 gives 45532.
    int remainingArea = this.volatileAreaSize - buffer.position() - 4;

    volatileOffsetsR2.setLocalInitializedVariablesOffset(buffer.position());
    buffer.put(localVariables);

    volatileOffsetsR2.setGlobalInitializedVariablesOffset(buffer.position());
    // Globals with an address start relativeOffset bytes into the global section.
    volatileOffsetsR2.setGlobalWithAddressOffset(buffer.position() + relativeOffset);
    buffer.put(globalVariables);

    // Counts only from the with-address start, i.e. globalVariables.length minus relativeOffset.
    volatileOffsetsR2.setGlobalVariablesSize(buffer.position() - volatileOffsetsR2.getGlobalWithAddressOffset());

    if (headerStructR2.getId() == 1448489808) {
      // Half the remaining area, rounded down to a multiple of 4, is reserved for initialized
      // variables; e.g. 45532 gives 22766, then 22764. The copy goes right after that reserve, or
      // directly after the globals when they already fill it.
      int initialVariablesAreaSize = remainingArea / 2;

      int remainder = initialVariablesAreaSize % 4;
      if (remainder > 0) {
        initialVariablesAreaSize -= remainder;
      }

      int initialValuesSize = localVariables.length + globalVariables.length;
      if (initialVariablesAreaSize > initialValuesSize) {
        buffer.position(volatileOffsetsR2.getLocalInitializedVariablesOffset() + initialVariablesAreaSize);
      }

      volatileOffsetsR2.setInitialValuesOffset(buffer.position());
      volatileOffsetsR2.setInitialValuesSize(initialValuesSize);

      byte[] initialValues = new byte[localVariables.length + globalVariables.length]; //Initial values size
      System.arraycopy(localVariables, 0, initialValues, 0, localVariables.length); //fill with local vars
      System.arraycopy(globalVariables, 0, initialValues, localVariables.length, globalVariables.length); //fill with global vars

      buffer.put(initialValues);

      // CRC of the copy alone, stored in the offsets table rather than in the data.
      volatileOffsetsR2.initialValuesCrc = (short) CRC.calculateCRC16(initialValues, 0, initialValues.length, false);

    } else if (headerStructR2.getId() == 1448489552) {
      volatileOffsetsR2.setInitialValuesOffset(volatileOffsetsR2.getLocalInitializedVariablesOffset());
      volatileOffsetsR2.setInitialValuesSize(localVariables.length + globalVariables.length);
    }

    // The CRC is written in the last two bytes, so the two bytes directly after the data remain
    // zero.
    headerStructR2.setSize(buffer.position() + 4); // Reserve space for the trailing CRC - not calculated yet

    // Serialized only now, after every offset and size it carries has been set.
    try (ByteArrayOutputStream output = new ByteArrayOutputStream(volatileOffsetsR2.size())) {
      volatileOffsetsR2.writeObject(output);
      buffer.position(headerStructR2.size());
      buffer.put(output.toByteArray());
    }

    // The header is serialized after setSize so it carries the final image length.
    try (ByteArrayOutputStream output = new ByteArrayOutputStream(headerStructR2.size())) {
      headerStructR2.writeObject(output);
      buffer.position(0);
      buffer.put(output.toByteArray());
    }

    buffer.position(headerStructR2.getSize() - 2);
    // The CRC covers every byte before it, header and offsets table included, and is stored
    // little-endian at the end.
    this.crc16 = (short) CRC.calculateCRC16(buffer.array(), 0, headerStructR2.getSize() - 2, false);
    buffer.putShort(this.crc16);

    buffer.rewind();
    stream.write(buffer.array(), 0, headerStructR2.getSize());
  }

  @Override
  public void readObject(InputStream stream) throws IOException {
    // The sections are read back in the order writeObject laid them out, with lengths from offset
    // differences; the byte count passed to readBytes is the image length minus both structures,
    // trailing CRC included.
    headerStructR2.readObject(stream);
    volatileOffsetsR2.readObject(stream);

    int bufferOffset = headerStructR2.size() + volatileOffsetsR2.size();
    ByteBuffer buffer = ByteBuffer.wrap(readBytes(stream, headerStructR2.getSize() - bufferOffset));
    buffer.order(ByteOrder.LITTLE_ENDIAN);
    buffer.rewind();

    //localZeroInitVariables
    localZeroInitVariables = getBytes(buffer, volatileOffsetsR2.taskControlVariablesOffset - volatileOffsetsR2.localZeroInitVariablesOffset);

    //taskControls
    taskControls = getBytes(buffer, volatileOffsetsR2.globalMonitoringOffset - volatileOffsetsR2.taskControlVariablesOffset);

    //RESERVED Global Monitoring
    getBytes(buffer, volatileOffsetsR2.globalMonitoringSize); //This is the global monitoring size

    //localVariables
    localVariables = getBytes(buffer, volatileOffsetsR2.globalInitializedVariablesOffset - volatileOffsetsR2.localInitializedVariablesOffset);

    //globalVariables
    globalVariables = getBytes(buffer, (volatileOffsetsR2.globalWithAddressOffset - volatileOffsetsR2.globalInitializedVariablesOffset) + volatileOffsetsR2.globalVariablesSize);
    // Restores relativeOffset so a later writeObject reproduces the same with-address position.
    relativeOffset = volatileOffsetsR2.globalWithAddressOffset - volatileOffsetsR2.globalInitializedVariablesOffset;

    if (buffer.capacity() < 2) {
      throw new IOException("Invalid volatile code size: " + buffer.capacity());
    }
    // Any padding or initial-values copy after the globals is skipped; the last two bytes hold the
    // image CRC.
    buffer.position(buffer.capacity() - 2);
    this.crc16 = buffer.getShort();
  }

  /**
   * Reads exactly length bytes in chunks of up to 8 KB, looping because InputStream.read may
   * return fewer bytes than asked. It throws EOFException if the stream ends first. Capping the
   * initial capacity keeps a corrupt large length from allocating everything up front.
   */
  private static byte[] readBytes(InputStream stream, int length) throws IOException {
    if (length < 0) {
      throw new IOException("Invalid size: " + length);
    }
    ByteArrayOutputStream output = new ByteArrayOutputStream(Math.min(length, 8192));
    byte[] chunk = new byte[8192];
    int remaining = length;
    while (remaining > 0) {
      int read = stream.read(chunk, 0, Math.min(chunk.length, remaining));
      if (read < 0) {
        throw new EOFException("Expected " + length + " bytes, got " + (length - remaining));
      }
      output.write(chunk, 0, read);
      remaining -= read;
    }
    return output.toByteArray();
  }

  private static byte[] getBytes(ByteBuffer buffer, int length) throws IOException {
    // Turns offsets that are negative or past the data into an IOException rather than a
    // NegativeArraySizeException or BufferUnderflowException.
    if (length < 0 || length > buffer.remaining()) {
      throw new IOException("Invalid section size: " + length);
    }
    byte[] bytes = new byte[length];
    buffer.get(bytes);
    return bytes;
  }

  /**
   * Fixed 68-byte table: the serialized header, eleven ints (44 bytes), three section CRCs and its
   * own CRC16 (8 bytes), leaving 16 bytes for the header.
   */
  public static class VolatileOffsetsR2 extends VolatileCodeStruct.VolatileOffsets {
    //Some variables can have global variables addresses

    public static final int VARIABLES_VOLATILE_OFFSETS_R2_SIZE = 68;

    private final short HEADER_REVISION = 2;

    protected final HeaderStructR2 headerStructR2;

    // Offset of the global variables that have an address
    protected int globalWithAddressOffset;

    protected short initialValuesCrc;
    protected short tasksCrc;
    protected short pouCallCrc;

    public VolatileOffsetsR2() {
      // Uses the same info id that createPLC300 passes.
      this(1398158160);
    }

    public VolatileOffsetsR2(int fileVolatileInfo) {
      headerStructR2 = new HeaderStructR2();

      headerStructR2.setId(fileVolatileInfo);
      headerStructR2.setRevision(HEADER_REVISION);
      // The size field counts the whole table including its header; readObject subtracts the
      // header's size from it to know how many field bytes follow.
      headerStructR2.setSize(VARIABLES_VOLATILE_OFFSETS_R2_SIZE);
    }

    @Override
    public final HeaderStructR2 getHeaderStruct() {
      return headerStructR2;
    }

    public int getGlobalWithAddressOffset() {
      return globalWithAddressOffset;
    }

    public void setGlobalWithAddressOffset(int globalWithAddressOffset) {
      this.globalWithAddressOffset = globalWithAddressOffset;
    }

    public short getTasksCrc() {
      return tasksCrc;
    }

    public short getPouCallCrc() {
      return pouCallCrc;
    }

    public short getInitialValuesCrc() {
      return initialValuesCrc;
    }

    /*===========================================*/
    /*---------- Invalid version option ---------*/
    /*===========================================*/

    @Override
    @Deprecated
    public int getLogEventControlVariablesOffset() {
      throw new IllegalAccessError("Invalid option for this firmware version");
    }

    @Override
    @Deprecated
    public void setLogEventControlVariablesOffset(int logEventControlVariablesOffset) {
      throw new IllegalAccessError("Invalid option for this firmware version");
    }

    @Override
    @Deprecated
    public int getConstantsOffset() {
      throw new IllegalAccessError("Invalid option for this firmware version");
    }

    @Override
    @Deprecated
    public void setConstantsOffset(int constantsOffset) {
      throw new IllegalAccessError("Invalid option for this firmware version");
    }

    /*-------------------------------------------*/

    @Override
    public int size() {
      return VARIABLES_VOLATILE_OFFSETS_R2_SIZE;
    }

    @Override
    public void writeObject(OutputStream stream) throws IOException {
      ByteBuffer buffer = ByteBuffer.allocate(VARIABLES_VOLATILE_OFFSETS_R2_SIZE);
      buffer.order(ByteOrder.LITTLE_ENDIAN);

      try (ByteArrayOutputStream output = new ByteArrayOutputStream()) {
        //Write header struct
        headerStructR2.writeObject(output);
        buffer.put(output.toByteArray());
      }

      // The field order here must match readObject exactly, since the table has no field tags.
      buffer.putInt(taskControlVariablesOffset);
      buffer.putInt(globalMonitoringOffset);
      buffer.putInt(globalMonitoringSize);
      buffer.putInt(localZeroInitVariablesOffset);
      buffer.putInt(zeroInitVariablesSize);
      buffer.putInt(localInitializedVariablesOffset);
      buffer.putInt(globalInitializedVariablesOffset);
      buffer.putInt(globalWithAddressOffset);
      buffer.putInt(globalVariablesSize);
      buffer.putInt(initialValuesOffset);
      buffer.putInt(initialValuesSize);

      buffer.putShort(initialValuesCrc);
      buffer.putShort(tasksCrc);
      buffer.putShort(pouCallCrc);

      // CRC over the header and all fields written so far, placed in the last two bytes.
      this.crc16 = (short) CRC.calculateCRC16(buffer.array(), 0, buffer.position());
      buffer.putShort(this.crc16);

      stream.write(buffer.array());
    }

    @Override
    public void readObject(InputStream stream) throws IOException {
      headerStructR2.readObject(stream);

      // Reads only what the header's size field says follows it, then decodes the fields in the
      // same order writeObject used, the last short being this table's own CRC.
      ByteBuffer buffer = ByteBuffer.wrap(readBytes(stream, headerStructR2.getSize() - headerStructR2.size()));
      buffer.order(ByteOrder.LITTLE_ENDIAN);

      buffer.rewind();

      taskControlVariablesOffset = buffer.getInt();
      globalMonitoringOffset = buffer.getInt();
      globalMonitoringSize = buffer.getInt();
      localZeroInitVariablesOffset = buffer.getInt();
      zeroInitVariablesSize = buffer.getInt();
      localInitializedVariablesOffset = buffer.getInt();
      globalInitializedVariablesOffset = buffer.getInt();
      globalWithAddressOffset = buffer.getInt();
      globalVariablesSize = buffer.getInt();
      initialValuesOffset = buffer.getInt();
      initialValuesSize = buffer.getInt();

      initialValuesCrc = buffer.getShort();
      tasksCrc = buffer.getShort();
      pouCallCrc = buffer.getShort();
      crc16 = buffer.getShort();
    }

  }

}
