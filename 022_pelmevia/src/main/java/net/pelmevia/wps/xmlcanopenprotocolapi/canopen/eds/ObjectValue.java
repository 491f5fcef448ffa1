/*
 * Holds one CANopen object value in two forms: the text it was set from, and a little-endian byte
 * image in data that is tagged with its object data type. setValue parses the text for the given
 * type and encodes it into data. When the text names the node id, the caller's address is added
 * first. getValue turns data back into hex or decimal text, using CanOpenUtil for the fixed-width
 * integer types and formatting the rest itself. A nonzero byteError or the empty flag makes
 * getValue return an empty string. The type must be set through setValue before setNewValue(int),
 * getBitLength or getSignal give useful results.
 */
package net.pelmevia.wps.xmlcanopenprotocolapi.canopen.eds;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Locale;

import net.pelmevia.wps.xmlcanopenprotocolapi.controller.AbstractCanOpenController;
import net.pelmevia.wps.xmlcanopenprotocolapi.controller.AbstractCanOpenController.NUMERICFORMAT;
import net.pelmevia.wps.xmlcanopenprotocolapi.controller.AbstractCanOpenController.OBJECTDATATYPE;
import net.pelmevia.wps.xmlcanopenprotocolapi.util.CanOpenUtil;

/**
 * Instances are mutable and are set in place by setValue. copy and copyFrom give independent
 * duplicates whose byte arrays are not shared.
 */
public class ObjectValue {

    /**
     * Stays null until the first setValue call. While it is null, getBitLength returns 0 and
     * getSignal returns -1, so setNewValue(int) does nothing.
     */
    private AbstractCanOpenController.OBJECTDATATYPE objectDT = null;
    /**
     * Default rendering format for getValue(null) and getStrVal(). setValue switches it to DEC for
     * REAL32, REAL64 and VISIBLE_STRING, and to HEX for the other string, time and wide integer
     * types. The 8 to 32 bit integer types leave it as it was.
     */
    private AbstractCanOpenController.NUMERICFORMAT numericFormat = AbstractCanOpenController.NUMERICFORMAT.HEX;
    /**
     * Cleared as soon as setValue receives non-blank text with a type, even if encoding then
     * fails. It is set again only for blank or null input.
     */
    private boolean empty = Boolean.TRUE;
    /**
     * Zero after a successful encode; setValue stores a different nonzero code for each kind of
     * rejected input. Any nonzero value makes getValue return an empty string.
     */
    private byte byteError = 0;
    /**
     * The text exactly as passed to setValue, before separators are stripped, case is changed or
     * node-id terms are removed.
     */
    private String value = "";
    /**
     * Little-endian encoding of the value. VISIBLE_STRING and OCTET_STRING carry one extra
     * trailing zero byte, and UNICODE_STRING carries two. The decoders and getBitLength leave
     * those bytes out.
     */
    private byte[] data;

    public ObjectValue() {
    }

    public boolean isEmpty() {
        return empty;
    }

    public NUMERICFORMAT getFormat() {
        return this.numericFormat;
    }

    public String getValue() {
        return this.value;
    }
    
    /**
     * Parses the decimal rendering from getValue. An empty object gives 0. For a set object whose
     * getValue returns an empty string, such as one with a nonzero byteError, Long.parseLong
     * throws NumberFormatException.
     */
    public long getIntegerValue(){
        return this.empty ? 0 : Long.parseLong(this.getValue(AbstractCanOpenController.NUMERICFORMAT.DEC));
    }
    
    /**
     * Renders the stored bytes in the current default format, using the width and signedness taken
     * from the data type.
     */
    public String getStrVal(){
        return getStrVal(this.data, this.numericFormat, this.getBitLength(), this.getSignal() == 1);
    }
    
    /**
     * Thin pass-through to CanOpenUtil, so that setNewValue(int) can format a byte array that is
     * not yet stored.
     */
    public String getStrVal(byte[] data, NUMERICFORMAT fmt, int nBits, boolean boSigned){
        return CanOpenUtil.getStringVal(data, fmt, nBits, boSigned);
    }
    
    /**
     * A null fmt falls back to the stored numericFormat. Each data type is decoded from its own
     * byte layout, and padding bytes are skipped.
     */
    public String getValue(NUMERICFORMAT fmt){
        if(fmt == null) fmt = this.numericFormat;
        // A failed encode keeps empty false but sets byteError, so this check is what makes a
        // rejected value read back as an empty string.
        if(!this.empty && this.data != null && this.byteError == 0){
            String value = "";
            // Type cases with no branch here leave value as the empty string.
            switch(this.objectDT){
                case ODT_BOOLEAN: 
                    // BOOLEAN is formatted as a single unsigned bit, so only bit 0 of the stored
                    // byte matters.
                    value = CanOpenUtil.getStringVal(this.data, fmt, 1, false);
                    break;
                case ODT_INTEGER8: 
                    value = CanOpenUtil.getStringVal(this.data, fmt, 8, true);
                    break;
                case ODT_INTEGER16: 
                    value = CanOpenUtil.getStringVal(this.data, fmt, 16, true);
                    break;
                case ODT_INTEGER32: 
                    value = CanOpenUtil.getStringVal(this.data, fmt, 32, true);
                    break;
                case ODT_UNSIGNED8: 
                    value = CanOpenUtil.getStringVal(this.data, fmt, 8, false);
                    break;
                case ODT_UNSIGNED16: 
                    value = CanOpenUtil.getStringVal(this.data, fmt, 16, false);
                    break;
                case ODT_UNSIGNED32: 
                    value = CanOpenUtil.getStringVal(this.data, fmt, 32, false);
                    break;
                case ODT_REAL32: 
                    // The four bytes are read little-endian, matching how setValue stores the
                    // float bits. For example, 1.0f is stored as 00 00 80 3F and reads back in HEX
                    // as 0x3F800000.
                    ByteBuffer byteBuffer = ByteBuffer.wrap(this.data).order(ByteOrder.LITTLE_ENDIAN);
                    float floatValue = byteBuffer.getFloat();
                    if(fmt == NUMERICFORMAT.HEX){
                        // HEX shows the raw IEEE-754 bit pattern rather than a converted integer.
                        // Any other format uses %e, for example 1.000000e+00.
                        int realValue = Float.floatToIntBits(floatValue);
                        value = String.format("0x%08X", realValue);
                    }else{
                        value = String.format("%e", floatValue);
                    }
                    break;
                // Both string types render the same way. HEX lists each byte as two digits, and
                // any other format decodes the bytes as ASCII. Both stop before the trailing zero
                // byte.
                case ODT_VISIBLE_STRING:
                case ODT_OCTET_STRING: 
                    if(fmt == NUMERICFORMAT.HEX){
                        StringBuilder hexString = new StringBuilder("0x");
                        // The bound data.length-1 leaves out the terminator that setValue adds. An
                        // OCTET_STRING set from "0xA1B2" is stored as A1 B2 00 and prints as
                        // 0xA1B2.
                        for (int i = 0; i < this.data.length-1; i++){
                            hexString.append(String.format("%02X", this.data[i]));
                        }
                        value = hexString.toString();
                    }else{
                        value = new String(this.data, 0, this.data.length-1, StandardCharsets.US_ASCII);
                    }
                    break;
                // Each character takes two little-endian bytes, and the last two bytes are
                // skipped.
                case ODT_UNICODE_STRING: 
                    if(fmt == NUMERICFORMAT.HEX){
                        StringBuilder hexString = new StringBuilder("0x");
                        for (int i = 0; i < this.data.length - 2; i+=2){
                            // Each little-endian byte pair is rebuilt as a 16-bit code unit.
                            // Stored bytes 41 00 42 00 00 00 print as 0x00410042 in HEX and as
                            // "AB" in any other format.
                            int value4hex = (this.data[i+1] & 0xFF) << 8 | (this.data[i] & 0xFF);
                            hexString.append(String.format("%04X", value4hex));
                        }
                        value = hexString.toString();
                    }else{
                        value = new String(this.data, 0, this.data.length - 2, StandardCharsets.UTF_16LE);
                    }
                    break;
                // The six bytes are a 32-bit millisecond count followed by a 16-bit day count,
                // both little-endian, in the same order setValue writes them.
                case ODT_TIME_OF_DAY: 
                case ODT_TIME_DIFFERENCE:
                    ByteBuffer buf = ByteBuffer.wrap(this.data).order(ByteOrder.LITTLE_ENDIAN);
                    int ms = buf.getInt();
                    // Masking with 0xFFFF treats the day count as unsigned, so values above 0x7FFF
                    // do not turn negative.
                    int days = buf.getShort() & 0xFFFF;
                    if(fmt == NUMERICFORMAT.HEX){
                        value = String.format("0x%08X%04X", ms, days);
                    }else{
                        // For example, ms 3723004 splits into 3723 seconds and 4 milliseconds.
                        long seconds = ms / 1000;
                        long milliseconds = ms % 1000;
                        if(this.objectDT == OBJECTDATATYPE.ODT_TIME_DIFFERENCE){
                            value = String.format("Days: %d, Seconds: %d, Milliseconds: %d", days, seconds, milliseconds);
                        }else{
                            // TIME_OF_DAY counts days from 1 January 1984. With days 1 and ms
                            // 3723004, the result is "January 02, 1984 01:02:03.004 AM".
                            LocalDateTime baseDate = LocalDateTime.of(1984, 1, 1, 0, 0, 0);
                            LocalDateTime resultDateTime = baseDate
                                .plusDays(days)
                                .plusSeconds(seconds);
                            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("MMMM dd, yyyy HH:mm:ss", Locale.ENGLISH);
                            String formattedDateTime = resultDateTime.format(formatter);
                            // The pattern uses 24-hour HH, and the AM or PM marker is added
                            // separately from the hour.
                            String ampm = (resultDateTime.getHour() < 12) ? "AM" : "PM";
                            value = String.format("%s.%03d %s", formattedDateTime, milliseconds, ampm);
                        }
                    }
                    break;
                // Decoded as a little-endian IEEE-754 double. HEX shows all 16 digits of its bit
                // pattern, and any other format uses %e.
                case ODT_REAL64: 
                    ByteBuffer byteBuffer64 = ByteBuffer.wrap(this.data).order(ByteOrder.LITTLE_ENDIAN);
                    double doubleValue64 = byteBuffer64.getDouble();
                    if(fmt == NUMERICFORMAT.HEX){
                        long realValue = Double.doubleToLongBits(doubleValue64);
                        value = String.format("0x%016X", realValue);
                    }else{
                        value = String.format("%e", doubleValue64);
                    }
                    break;
                // DOMAIN ignores fmt and is always shown as an unsigned 32-bit hex value.
                case ODT_DOMAIN: 
                    value = CanOpenUtil.getStringVal(this.data, NUMERICFORMAT.HEX, 32, false);
                    break;
                // These integer widths are not fixed at 8, 16 or 32 bits. The HEX path builds the
                // digits directly from the bytes, and the other formats pass the actual byte count
                // to CanOpenUtil.
                case ODT_INTEGER24: 
                case ODT_INTEGER40: 
                case ODT_INTEGER48: 
                case ODT_INTEGER56: 
                case ODT_INTEGER64: 
                case ODT_UNSIGNED24: 
                case ODT_UNSIGNED40: 
                case ODT_UNSIGNED48: 
                case ODT_UNSIGNED56: 
                case ODT_UNSIGNED64: 
                    if(fmt == NUMERICFORMAT.HEX){
                        StringBuilder hexStr = new StringBuilder("0x");
                        // The bytes are walked from last to first, so the little-endian store
                        // prints most significant byte first. Stored bytes 56 34 12 print as
                        // 0x123456.
                        for (int i = this.data.length-1; i >= 0; i--){
                            hexStr.append(String.format("%02X", this.data[i]));
                        }
                        value = hexStr.toString();
                    }else{
                        int nBits = this.data.length * 8;
                        // Signedness is read from the enum constant's name, so the INTEGER cases
                        // are signed and the UNSIGNED cases are not.
                        boolean isSigned = this.objectDT.name().startsWith("ODT_INTEGER");
                        value = CanOpenUtil.getStringVal(this.data, fmt, nBits, isSigned);
                    }
                    break;
            }
            return value;
        }else{
            return "";
        }
    }
    
    /**
     * Only works for the eight types with a getSignal result of 0 or 1; any other type, or no
     * type, returns silently. The int is cut to the type's width by storeData, so 300 on an
     * INTEGER8 keeps only its low byte 0x2C. It is then turned into text and parsed again through
     * setValue. As a result, value, data and byteError all stay consistent with one another.
     */
    public void setNewValue(int value){
        int nBits = getBitLength();
        int nSignal = getSignal();
        if(nSignal == -1) return;
        // The byte count rounds up, so BOOLEAN is encoded in one byte.
        byte[] dt = storeData(value, getBytesLength());
        // The text is produced in the current numericFormat, and setValue must be able to parse it
        // back. The round trip goes through setNewValue(String) with address 0.
        String s = getStrVal(dt, this.numericFormat, nBits, nSignal == 1);
        setNewValue(s);
    }
    
    /**
     * Reuses the stored data type and passes address 0, so no node offset is added even when the
     * text contains a node-id term.
     */
    public void setNewValue(String sValue){
        setValue(sValue, this.objectDT, 0);
    }    
    
    // sValue may be a hex value (e.g. for octet strings);
    // spaces and "_" are removed for non-string types
    public void setValue(String sValue, OBJECTDATATYPE objDT, int address) {
        // The raw text is stored and the type is switched before any validation. If validation
        // then fails, value and objectDT still show the rejected input.
        value = sValue;
        this.objectDT = objDT;
        // Null or blank text, or a null type, goes to the else branch and marks the object empty.
        // The data array is not cleared there.
        if (sValue != null && !sValue.trim().isEmpty() && objDT != null) {
            if (!isStringDataType(objDT)) {
                sValue = sValue.replace(" ", ""); // strip separators from numeric values
                sValue = sValue.replace("_", "");
            }
            this.empty = Boolean.FALSE;

            // Lower-casing happens after the separators are removed, so "$NODEID", "+NodeId" and
            // "NODEID+" all match below; VISIBLE_STRING text keeps its case.
            if (objDT != OBJECTDATATYPE.ODT_VISIBLE_STRING) sValue = sValue.toLowerCase();
            // Example: "$NODEID+0x180" becomes "$nodeid+0x180" after lowercasing, and only "0x180"
            // is kept for parsing, so the address is added.
            if (sValue.contains("$nodeid")) { // keep only the part after "+", dropping "$nodeid"
                int n = sValue.indexOf("+") + 1;
                sValue = sValue.substring(n);
                sValue = sValue.trim(); // the above line may have let spaces before
            } else {
                if (sValue.contains("+nodeid")) {
                    sValue = sValue.replace("+nodeid", "");
                    sValue = sValue.trim();
                } else {
                    if (sValue.contains("nodeid+")) {
                        sValue = sValue.replace("nodeid+", "");
                        sValue = sValue.trim();
                    } else {
                        address = 0; // no node id in the value: do not add the address
                    }
                }
            }
            switch (objDT) {
                // An input outside 0 to 1 leaves data unchanged, but the error code is still reset
                // to 0 at the end of the switch.
                case ODT_BOOLEAN:  // 1 byte - boolean:  0 or 1 
                    int val = CanOpenUtil.getInteger(sValue);
                    if(val <= 1 && val >= 0){
                        this.data = storeData(val, 1);
                    }
                    break;
                case ODT_INTEGER8: // 1 byte - Integer:  
                    val = CanOpenUtil.getInteger(sValue) + address;
                    this.data = storeData(val, 1);                    
                    break;
                case ODT_INTEGER16: // 2 bytes - Integer:  
                    val = CanOpenUtil.getInteger(sValue) + address;
                    this.data = storeData(val, 2);
                    break;
                case ODT_INTEGER32: // 4 bytes - Integer:  
                    val = CanOpenUtil.getInteger(sValue) + address;
                    this.data = storeData(val, 4);
                    break;
                // For the unsigned types, the all-ones value of the width is stored as given and
                // the address is not added to it. Any other value gets the address added.
                case ODT_UNSIGNED8: // 1 byte - unsigned: 
                    val = CanOpenUtil.getInteger(sValue);
                    if(val != 0xff) val += address;
                    this.data = storeData(val, 1);
                    break;
                case ODT_UNSIGNED16: // 2 bytes - unsigned: 
                    val = CanOpenUtil.getInteger(sValue);
                    if(val != 0xffff) val += address;
                    this.data = storeData(val, 2);
                    break;
                case ODT_UNSIGNED32: // 4 bytes - unsigned: 
                    val = CanOpenUtil.getInteger(sValue);
                    if(val != -1) val += address;
                    this.data = storeData(val, 4);
                    break;
                // Hex input is taken as the raw float bit pattern, and any other input is parsed
                // as a decimal float. Which path is used depends on CanOpenUtil.getNumFmt.
                case ODT_REAL32: 
                    float finalValue;
                    NUMERICFORMAT fmt = CanOpenUtil.getNumFmt(sValue);
                    if(fmt == NUMERICFORMAT.HEX){
                        int intValue = CanOpenUtil.getInteger(sValue);
                        finalValue = Float.intBitsToFloat(intValue);
                    }else{
                        finalValue = Float.parseFloat(sValue);
                    }
                    // Storing the IEEE bit pattern through storeData gives the same little-endian
                    // layout that getValue reads back.
                    this.data = storeData(Float.floatToIntBits(finalValue), 4);
                    this.numericFormat = NUMERICFORMAT.DEC;
                    break;
                case ODT_VISIBLE_STRING:
                    // The text keeps its case and spaces, because both the lowercasing and the
                    // separator stripping skip VISIBLE_STRING. Characters that US-ASCII cannot
                    // encode become the charset's replacement byte.
                    byte[] stringBytes = sValue.getBytes(StandardCharsets.US_ASCII);
                    this.data = new byte[stringBytes.length+1]; // + 1 for the trailing zero byte
                    System.arraycopy(stringBytes, 0, this.data, 0, stringBytes.length);
                    this.numericFormat = NUMERICFORMAT.DEC;
                    break;
                // The input is hex text, two digits per byte. The prefix is removed from a
                // lowercased copy, so both "0x" and "0X" are accepted.
                case ODT_OCTET_STRING:
                    String hexString = sValue;
                    if(hexString.toLowerCase().startsWith("0x")) hexString = hexString.substring(2);
                    // An odd digit count cannot form whole bytes, so the method returns with
                    // byteError 1 and data unchanged.
                    if(hexString.length() % 2 != 0){
                        this.byteError = (byte)1;
                        return;
                    }
                    int numBytes = hexString.length() / 2;
                    // The extra byte stays zero and acts as the terminator that getValue and
                    // getBitLength leave out.
                    this.data = new byte[numBytes+1];
                    for (int i = 0; i < numBytes; i++) {
                        String hexPair = hexString.substring(i * 2, i * 2 + 2);
                        int intValue = Integer.parseInt(hexPair, 16);
                        this.data[i] = (byte) intValue;
                    }
                    this.numericFormat = NUMERICFORMAT.HEX;
                    break;
                // The input is hex text with four digits per character. A length that is not a
                // multiple of four returns with byteError 2.
                case ODT_UNICODE_STRING:
                    hexString = sValue;
                    if(hexString.toLowerCase().startsWith("0x")) hexString = hexString.substring(2);
                    if(hexString.length() % 4 != 0){
                        this.byteError = (byte)2;
                        return;
                    }
                    numBytes = hexString.length() / 4;
                    // Two bytes per character plus two zero bytes at the end. Each code unit is
                    // written low byte first.
                    this.data = new byte[(numBytes*2) + 2];
                    for (int i = 0; i < numBytes; i++) {
                        String hexQuad = hexString.substring(i * 4, i * 4 + 4);
                        int intValue = Integer.parseInt(hexQuad, 16);
                        this.data[i*2] = (byte) intValue;
                        this.data[i*2+1] = (byte) (intValue >> 8);
                    }
                    this.numericFormat = NUMERICFORMAT.HEX;
                    break;
                // Exactly 12 hex digits are required: 8 for milliseconds, then 4 for days. Any
                // other length returns with byteError 4.
                case ODT_TIME_OF_DAY:
                case ODT_TIME_DIFFERENCE:
                    hexString = sValue;
                    if(hexString.toLowerCase().startsWith("0x")) hexString = hexString.substring(2);
                    if(hexString.length() != 12){
                        this.byteError = (byte)4;
                        return;
                    }
                    this.data = new byte[6];
                    String timeHex = hexString.substring(0, 8);
                    // Long.parseLong is used because 8 hex digits can exceed Integer.MAX_VALUE.
                    // The cast to int keeps the low 32 bits.
                    long timeValueUnsigned = Long.parseLong(timeHex, 16);
                    int timeValue = (int) timeValueUnsigned;
                    this.data[0] = (byte) timeValue;
                    this.data[1] = (byte) (timeValue >> 8);
                    this.data[2] = (byte) (timeValue >> 16);
                    this.data[3] = (byte) (timeValue >> 24);
                    // The 4-digit day count is written after the milliseconds as two little-endian
                    // bytes.
                    String daysHex = hexString.substring(8, 12);
                    int daysValue = Integer.parseInt(daysHex, 16);
                    this.data[4] = (byte) daysValue;
                    this.data[5] = (byte) (daysValue >> 8);
                    this.numericFormat = NUMERICFORMAT.HEX;
                    break;
                // Hex input must be exactly 16 digits of raw double bits, or the method returns
                // with byteError 6. Other input is parsed as a decimal double.
                case ODT_REAL64:
                    double finalValue64;
                    fmt = CanOpenUtil.getNumFmt(sValue);
                    if(fmt == NUMERICFORMAT.HEX){
                        hexString = sValue;
                        if(hexString.toLowerCase().startsWith("0x")) hexString = hexString.substring(2);
                        if(hexString.length() != 16){
                            this.byteError = (byte)6;
                            return;
                        }
                        // parseUnsignedLong accepts bit patterns with the top bit set, such as
                        // negative doubles, which Long.parseLong would reject.
                        long longValue = Long.parseUnsignedLong(hexString, 16);
                        finalValue64 = Double.longBitsToDouble(longValue);
                    }else{
                        finalValue64 = Double.parseDouble(sValue);
                    }
                    // The eight bytes of the bit pattern are stored least significant first,
                    // matching the little-endian read in getValue.
                    long l = Double.doubleToLongBits(finalValue64);
                    this.data = new byte[8];
                    for (int i = 0; i < 8; i++) {
                        this.data[i] = (byte)(l >> (i * 8));
                    }
                    this.numericFormat = NUMERICFORMAT.DEC;
                    break;
                // DOMAIN is encoded like UNSIGNED32: four little-endian bytes, with the address
                // skipped only for -1, the all-ones word.
                case ODT_DOMAIN:
                    val = CanOpenUtil.getInteger(sValue);
                    if(val != -1) val += address;
                    this.data = storeData(val, 4);
                    break;
                // The wide integer types accept only hex text with exactly two digits per byte: 6
                // here, then 10, 12, 14 and 16. Decimal input returns with byteError 5, and a
                // wrong length returns with byteError 6. The node address is never added.
                case ODT_INTEGER24: 
                case ODT_UNSIGNED24:
                    fmt = CanOpenUtil.getNumFmt(sValue);
                    if(fmt != NUMERICFORMAT.HEX){
                        this.byteError = (byte)5;
                        return;
                    }
                    hexString = sValue;
                    if(hexString.toLowerCase().startsWith("0x")) hexString = hexString.substring(2);
                    if(hexString.length() != 6){
                        this.byteError = (byte)6;
                        return;
                    }      
                    this.data = new byte[3];
                    // The digit pairs are taken from the end of the string, so data[0] is the
                    // least significant byte. "0x123456" becomes bytes 56 34 12.
                    this.data[0] = (byte) Integer.parseInt(hexString.substring(4, 6), 16);
                    this.data[1] = (byte) Integer.parseInt(hexString.substring(2, 4), 16);
                    this.data[2] = (byte) Integer.parseInt(hexString.substring(0, 2), 16);
                    this.numericFormat = NUMERICFORMAT.HEX;
                    break;
                // Same layout as the 24-bit case, over five bytes.
                case ODT_INTEGER40: 
                case ODT_UNSIGNED40:
                    fmt = CanOpenUtil.getNumFmt(sValue);
                    if(fmt != NUMERICFORMAT.HEX){
                        this.byteError = (byte)5;
                        return;
                    }
                    hexString = sValue;
                    if(hexString.toLowerCase().startsWith("0x")) hexString = hexString.substring(2);
                    if(hexString.length() != 10){
                        this.byteError = (byte)6;
                        return;
                    }      
                    this.data = new byte[5];
                    this.data[0] = (byte) Integer.parseInt(hexString.substring(8, 10), 16);
                    this.data[1] = (byte) Integer.parseInt(hexString.substring(6, 8), 16);
                    this.data[2] = (byte) Integer.parseInt(hexString.substring(4, 6), 16);
                    this.data[3] = (byte) Integer.parseInt(hexString.substring(2, 4), 16);
                    this.data[4] = (byte) Integer.parseInt(hexString.substring(0, 2), 16);
                    this.numericFormat = NUMERICFORMAT.HEX;
                    break;
                // Same layout as the 24-bit case, over six bytes.
                case ODT_INTEGER48: 
                case ODT_UNSIGNED48:
                    fmt = CanOpenUtil.getNumFmt(sValue);
                    if(fmt != NUMERICFORMAT.HEX){
                        this.byteError = (byte)5;
                        return;
                    }
                    hexString = sValue;
                    if(hexString.toLowerCase().startsWith("0x")) hexString = hexString.substring(2);
                    if(hexString.length() != 12){
                        this.byteError = (byte)6;
                        return;
                    }      
                    this.data = new byte[6];
                    this.data[0] = (byte) Integer.parseInt(hexString.substring(10, 12), 16);
                    this.data[1] = (byte) Integer.parseInt(hexString.substring(8, 10), 16);
                    this.data[2] = (byte) Integer.parseInt(hexString.substring(6, 8), 16);
                    this.data[3] = (byte) Integer.parseInt(hexString.substring(4, 6), 16);
                    this.data[4] = (byte) Integer.parseInt(hexString.substring(2, 4), 16);
                    this.data[5] = (byte) Integer.parseInt(hexString.substring(0, 2), 16);
                    this.numericFormat = NUMERICFORMAT.HEX;
                    break;
                // Same layout as the 24-bit case, over seven bytes.
                case ODT_INTEGER56: 
                case ODT_UNSIGNED56:
                    fmt = CanOpenUtil.getNumFmt(sValue);
                    if(fmt != NUMERICFORMAT.HEX){
                        this.byteError = (byte)5;
                        return;
                    }
                    hexString = sValue;
                    if(hexString.toLowerCase().startsWith("0x")) hexString = hexString.substring(2);
                    if(hexString.length() != 14){
                        this.byteError = (byte)6;
                        return;
                    }      
                    this.data = new byte[7];
                    this.data[0] = (byte) Integer.parseInt(hexString.substring(12, 14), 16);
                    this.data[1] = (byte) Integer.parseInt(hexString.substring(10, 12), 16);
                    this.data[2] = (byte) Integer.parseInt(hexString.substring(8, 10), 16);
                    this.data[3] = (byte) Integer.parseInt(hexString.substring(6, 8), 16);
                    this.data[4] = (byte) Integer.parseInt(hexString.substring(4, 6), 16);
                    this.data[5] = (byte) Integer.parseInt(hexString.substring(2, 4), 16);
                    this.data[6] = (byte) Integer.parseInt(hexString.substring(0, 2), 16);
                    this.numericFormat = NUMERICFORMAT.HEX;
                    break;
                // Same layout, over eight bytes. Each pair is parsed separately, so a top byte
                // above 0x7F needs no unsigned long parse.
                case ODT_INTEGER64: 
                case ODT_UNSIGNED64:
                    fmt = CanOpenUtil.getNumFmt(sValue);
                    if(fmt != NUMERICFORMAT.HEX){
                        this.byteError = (byte)5;
                        return;
                    }
                    hexString = sValue;
                    if(hexString.toLowerCase().startsWith("0x")) hexString = hexString.substring(2);
                    if(hexString.length() != 16){
                        this.byteError = (byte)6;
                        return;
                    }      
                    this.data = new byte[8];
                    this.data[0] = (byte) Integer.parseInt(hexString.substring(14, 16), 16);
                    this.data[1] = (byte) Integer.parseInt(hexString.substring(12, 14), 16);
                    this.data[2] = (byte) Integer.parseInt(hexString.substring(10, 12), 16);
                    this.data[3] = (byte) Integer.parseInt(hexString.substring(8, 10), 16);
                    this.data[4] = (byte) Integer.parseInt(hexString.substring(6, 8), 16);
                    this.data[5] = (byte) Integer.parseInt(hexString.substring(4, 6), 16);
                    this.data[6] = (byte) Integer.parseInt(hexString.substring(2, 4), 16);
                    this.data[7] = (byte) Integer.parseInt(hexString.substring(0, 2), 16);
                    this.numericFormat = NUMERICFORMAT.HEX;
                    break;
                // A type with no case here returns with byteError 3, while empty has already been
                // set to false.
                default:
                    this.byteError = (byte)3;
                    return;
            }
            // Reached only after a successful encode, which clears any error left from an earlier
            // call.
            this.byteError = (byte)0;
        } else {
            // Resets the default format to HEX for an empty value.
            this.numericFormat = NUMERICFORMAT.HEX;
            this.empty = Boolean.TRUE;
        }
    }
    
    /**
     * Writes the low nBytes bytes of val, least significant first; higher bytes are dropped.
     * storeData(0x1234, 2) gives 34 12. For nBytes above 4, the shift count wraps modulo 32, so
     * the bytes repeat.
     */
    public byte[] storeData(int val, int nBytes){
        byte[] result = new byte[nBytes];
        for (int i = 0; i < nBytes; i++) {
            result[i] = (byte)(val >> (i * 8));
        }
        return result;
    }
    
    /**
     * Decides which types keep their spaces and underscores in setValue.
     */
    public boolean isStringDataType(AbstractCanOpenController.OBJECTDATATYPE objDT){
        boolean boResult = switch(objDT){
            case ODT_VISIBLE_STRING,ODT_OCTET_STRING,ODT_UNICODE_STRING -> Boolean.TRUE;
            default -> Boolean.FALSE;
        };
        return boResult;
    }
    
    /**
     * Fixed widths come from the type. For string types, the width is worked out from the stored
     * bytes with the padding left out: "abc" as VISIBLE_STRING is 4 bytes, giving 24 bits.
     */
    public int getBitLength(){
        if(this.objectDT == null) return 0;
        int bitLength = switch(this.objectDT){
            case ODT_BOOLEAN -> 1;
            case ODT_INTEGER8, ODT_UNSIGNED8 -> 8;
            case ODT_INTEGER16, ODT_UNSIGNED16 -> 16;
            case ODT_INTEGER32, ODT_UNSIGNED32, ODT_REAL32, ODT_DOMAIN -> 32;
            // The length guard avoids a negative width before any data has been stored.
            case ODT_VISIBLE_STRING, ODT_OCTET_STRING -> {
                if(this.data == null || this.data.length < 1){
                    yield 0;
                }else{
                    yield (this.data.length - 1) * 8;
                }
            }
            // Two trailing zero bytes are removed, so one stored character of 4 bytes gives 16
            // bits.
            case ODT_UNICODE_STRING -> {
                if(this.data == null || this.data.length < 2){
                    yield 0;
                }else{
                    yield (this.data.length - 2) * 8;
                }
            }
            case ODT_TIME_OF_DAY, ODT_TIME_DIFFERENCE, ODT_INTEGER48, ODT_UNSIGNED48 -> 48;
            case ODT_REAL64, ODT_INTEGER64, ODT_UNSIGNED64 -> 64;
            case ODT_INTEGER24, ODT_UNSIGNED24 -> 24;
            case ODT_INTEGER40, ODT_UNSIGNED40 -> 40;
            case ODT_INTEGER56, ODT_UNSIGNED56 -> 56;
            default -> 0;
        };
        return bitLength;        
    }
    
    /**
     * Rounds up to whole bytes: 1 bit gives 1 byte, and 24 bits gives 3 bytes.
     */
    public int getBytesLength(){
        int nBits = getBitLength();
        return (nBits + 7) / 8;
    }
    
    /**
     * Returns 1 for signed types, 0 for unsigned types and -1 for every type that setNewValue(int)
     * cannot encode. This includes null, REAL, the string types, the time types and the wide
     * integer types.
     */
    public int getSignal(){
        if(this.objectDT == null) return -1;
        int nSignal = switch(this.objectDT){
            case ODT_INTEGER8, ODT_INTEGER16, ODT_INTEGER32 -> 1;
            case ODT_BOOLEAN, ODT_UNSIGNED8, ODT_UNSIGNED16, ODT_UNSIGNED32, ODT_DOMAIN -> 0;
            default -> -1;
        };
        return nSignal;
    } 
    
    /**
     * Deep copy into an existing object. The byte array is duplicated so the two objects do not
     * share a buffer. A null source changes nothing.
     */
    public void copyFrom(ObjectValue other){
        if(other == null) return;
        this.objectDT = other.objectDT;
        this.numericFormat = other.numericFormat;
        this.empty = other.empty;
        this.byteError = other.byteError;
        this.value = other.value;
        this.data = other.data != null ? Arrays.copyOf(other.data, other.data.length) : null;
    }
    /**
     * Same field-by-field copy as copyFrom, but into a new instance.
     */
    public ObjectValue copy(){
        ObjectValue copy = new ObjectValue();
        copy.objectDT = this.objectDT;
        copy.numericFormat = this.numericFormat;
        copy.empty = this.empty;
        copy.byteError = this.byteError;
        copy.value = this.value;
        copy.data = this.data != null ? Arrays.copyOf(this.data, this.data.length) : null;
        return copy;
    }
}
