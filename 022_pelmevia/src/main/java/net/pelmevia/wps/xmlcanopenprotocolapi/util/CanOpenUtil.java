/*
 * Converts between CANopen codes and the enums of AbstractCanOpenController and PDO, formats and
 * parses the numeric text used for object values, and finds EDS device description files. The
 * numeric helpers share one prefix rule: "0x" for hex, "2#" for binary, a leading "0" for octal.
 * getStringVal writes this form, getNumFmt and removePrefix read it, and getInteger parses it back
 * to an int. The file helpers search the config folder CANopen/slave and the resource's
 * communications/canopen folder, and readKey reads single values from an INI-style file once it is
 * found. All methods are static and share no state, so they can be called in any order.
 */
package net.pelmevia.wps.xmlcanopenprotocolapi.util;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.PDO;
import net.pelmevia.wps.xmlcanopenprotocolapi.controller.AbstractCanOpenController;
import net.pelmevia.wps.xmleqmtapi.controller.EqmtInfo;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataShadow;
import org.openide.util.Exceptions;

public class CanOpenUtil {
    /**
     * Maps a transmission type to its stored number. Only the cyclic type has a variable value,
     * taken from syncRate, so TT_SCC with syncRate 10 gives 10. The other types return the fixed
     * codes 0 or 252 to 255 listed in getTransmTypeDescription.
     */
    public static int getTransTypeNumber(PDO.TRANSM_TYPE transmType, int syncRate) {
        int nTransType = 0;
        switch(transmType) {
            case TT_SCA : nTransType = 0; break;
            case TT_SCC : nTransType = syncRate; break;
            case TT_SCRO : nTransType = 252; break;
            case TT_ASCRO : nTransType = 253; break;
            case TT_ASCME : nTransType = 254; break;
            case TT_ASCPE : nTransType = 255; break;
        }
        return nTransType;
    }

    /**
     * Inverse of getTransTypeNumber, but every value from 1 to 240 becomes TT_SCC, so the sync
     * rate is lost and must be kept separately. A null argument gives null. Any number outside 0,
     * 1–240 and 252–255 (for example 241 or -1) throws IllegalArgumentException.
     */
    public static PDO.TRANSM_TYPE getTransmTypeFromInt(Integer nTransType) {
        if(nTransType == null) return null;
        if(nTransType == 0) return PDO.TRANSM_TYPE.TT_SCA;
        else if(nTransType >= 1 && nTransType <= 240) return PDO.TRANSM_TYPE.TT_SCC;
        else if(nTransType == 252) return PDO.TRANSM_TYPE.TT_SCRO;
        else if(nTransType == 253) return PDO.TRANSM_TYPE.TT_ASCRO;
        else if(nTransType == 254) return PDO.TRANSM_TYPE.TT_ASCME;
        else if(nTransType == 255) return PDO.TRANSM_TYPE.TT_ASCPE;
        
        throw new IllegalArgumentException("Tipo de transmissão inválido: " + nTransType);
    }
    
    /**
     * Builds the label shown for a transmission type, with its numeric code or range first; for
     * example, TT_SCRO gives "252 : synchronous RTR only".
     */
    public static String getTransmTypeDescription(PDO.TRANSM_TYPE transmType) {
        return switch (transmType) {
            case TT_SCA -> "0 : synchronous acyclic";
            case TT_SCC -> "1-240 : synchronous cyclic";
            case TT_SCRO -> "252 : synchronous RTR only";
            case TT_ASCRO -> "253 : asynchronous RTR only";
            case TT_ASCME -> "254 : asynchronous (Manuf. Event)";
            case TT_ASCPE -> "255 : asynchronous (Profile Event)";
            default -> throw new IllegalArgumentException("Unknow transmission type: " + transmType);
        };
    }
    
    /** Remove o prefixo referente ao tipo numérico do valor informado.
     * Formatos aceitos:
     : "2#_1_1_1" -> "_1_1_1"
     : "0xd" -> "d"
     : "0777" -> "777"
     : "777" -> "777"
     * 
     * @param sValue Texto com o valor numérico. 
     * @return String com valor numérico sem o prefixo. 
     */
    public static String removePrefix(String sValue) {
        // Null becomes an empty string. The checks run in order, so "0x1F" loses both characters
        // in the hex branch before the octal branch could strip only the leading zero. A lone "0"
        // is kept because of the length test.
        if(sValue == null) sValue = "";
        else if(sValue.startsWith("0x") || sValue.startsWith("0X")) sValue = sValue.substring(2);
        else if(sValue.startsWith("2#")) sValue = sValue.substring(2);
        else if(sValue.startsWith("0") && sValue.length() > 1) sValue = sValue.substring(1);
        
        return sValue;
    }
    
    /**
     * Converts byte array data to a string representation of the value according to the specified numeric format.
     * 
     * Ao converter para string binário (NUMERICFORMAT.BIN) resultando na adição de separadores ("_") para facilitar a leitura
     * 
     * @param data byte array to be converted
     * @param fmt numeric format for the conversion
     * @param nBits number of bits to consider in the data
     * @param boSigned indicates whether the value is signed
     * @return String representation of the value
     */
    public static String getStringVal(byte[] data, AbstractCanOpenController.NUMERICFORMAT fmt, int nBits, boolean boSigned) {
        // Null or empty data, or a bit count of zero or less, gives an empty string.
        if (data != null && data.length != 0 && nBits > 0) {
            // Bytes are read little-endian, with data[0] as the least significant byte, so {0x34,
            // 0x12} becomes 0x1234 (4660).
            long reconstructedValue = 0L;
            for (int i = 0; i < data.length; i++) {
                reconstructedValue |= (long) (data[i] & 0xFF) << (i * 8);
            }

            // Clears any bits above nBits. The guard is needed because Java keeps only six bits of
            // a long shift count, so 1L << 64 equals 1, the mask would become 0 and the value
            // would be wiped.
            if (nBits < 64) {
                long mask = (1L << nBits) - 1L;
                reconstructedValue &= mask;
            }

            switch (fmt) {
                case HEX -> {
                    // Uses one hex digit per four bits, rounded up, so nBits 12 pads to three
                    // digits and a 16-bit 0x1234 prints as "0x1234".
                    int hexChars = (nBits + 3) / 4;
                    return String.format("0x%0" + hexChars + "X", reconstructedValue);
                }
                case DEC -> {
                    if (boSigned) {
                        // Sign extension works like this: with nBits 8 and data {0xFF} the value
                        // is 255, bit 7 is set, the mask -1L << 8 fills bits 8–63, and the result
                        // prints as -1.
                        long signBit = 1L << (nBits - 1);
                        if ((reconstructedValue & signBit) != 0L) {
                            // At 64 bits the value is already a full signed long, and -1L << 64
                            // would equal -1L for the same shift-count reason, so the mask must be
                            // 0 there.
                            long extensionMask = nBits < 64 ? -1L << nBits : 0L;
                            long signedValue = reconstructedValue | extensionMask;
                            return Long.toString(signedValue);
                        }
                    }
                    return Long.toString(reconstructedValue);
                }
                case BIN -> {
                    StringBuilder binaryString = new StringBuilder("2#");
                    // Bits are written from the most significant one down, with an underscore
                    // after each group of four except at the end. Grouping therefore starts at the
                    // left: nBits 6 with value 0b101101 gives "2#1011_01".
                    long startBit = 1L << (nBits - 1);
                    for (int i = 0; i < nBits; i++) {
                        binaryString.append((reconstructedValue & startBit) != 0L ? '1' : '0');
                        startBit >>>= 1;
                        if ((i + 1) % 4 == 0 && i < nBits - 1) {
                            binaryString.append('_');
                        }
                    }
                    return binaryString.toString();
                }
                case OCT -> {
                    // The leading "0" marks octal, as getNumFmt and removePrefix expect; 8 gives
                    // "010" and zero gives "00".
                    return "0" + Long.toOctalString(reconstructedValue);
                }
                default -> {
                    return "";
                }
            }
        }
        return "";
    }

    
    /**
     * Text starting with "2#" is parsed as binary, so "2#1010" gives 10. Other text goes through
     * Long.decode, which accepts "0x1F" (31), leading-zero octal such as "010" (8), "#" hex and a
     * sign. Text that fails to parse gives 0, and the long is cut to its low 32 bits.
     */
    public static int getInteger(String sValue){
        try{
            
            // "2#" marks a binary literal
            if(sValue.startsWith("2#")) return (int) Long.parseLong(sValue.substring(2).trim(), 2);
            return Long.decode(sValue).intValue();
            
        }catch (NumberFormatException ex){
            return 0;
        }
        
    }

    /**
     * Reduces an object identifier that is tied to the node id to its base value, always in lower
     * case. "$NODEID+0x180", "0x180+NODEID" and "NODEID+0x180" all give "0x180".
     */
    public static String cleanNodeIdKey(String sValue) {
        sValue = sValue.toLowerCase();
        if(sValue.contains("$nodeid")) {
            // Keeps the text after the first plus sign. With no plus, indexOf returns -1, so the
            // start index is 0 and the whole lower-cased string is kept.
            int plusIndex = sValue.indexOf("+")+1;
            sValue = sValue.substring(plusIndex);
            sValue = sValue.trim();
        }
        else if(sValue.contains("+nodeid")) {
            sValue = sValue.replace("+nodeid", "");
            sValue = sValue.trim();
        }
        else if(sValue.contains("nodeid+")) {
            sValue = sValue.replace("nodeid+", "");
            sValue = sValue.trim();
        }
            
        return sValue;
    }


    /**
     * Checks run in the same order as removePrefix, but only a lowercase "0x" counts as hex. A
     * lone "0" or text with no known prefix counts as decimal.
     */
    public static AbstractCanOpenController.NUMERICFORMAT getNumFmt(String sValue) {
        if(sValue.startsWith("0x")) return AbstractCanOpenController.NUMERICFORMAT.HEX;
        else if(sValue.startsWith("2#")) return AbstractCanOpenController.NUMERICFORMAT.BIN;
        else if(sValue.startsWith("0") && sValue.length() > 1) return AbstractCanOpenController.NUMERICFORMAT.OCT;
        return AbstractCanOpenController.NUMERICFORMAT.DEC;
    }

    /**
     * Splits nVal into flags, least significant bit first; nVal 5 with nBits 4 gives {true, false,
     * true, false}.
     */
    public static boolean[] demux(int nVal, int nBits) {
        final boolean[] result = new boolean[nBits];
        for (int i=0; i<nBits; i++) result[i] = ((nVal >> i) & 1) == 1;
        return result;
    }


    /**
     * Inverse of demux: flag i adds 2^i, so {true, false, true} gives 5. The loop stops at the
     * smaller of nBits and the array length, so a short array is not overrun.
     */
    public static int mux(boolean[] pboValue, int nBits){
        int nVal = 0;
        for (int i = 0; i < nBits && i < pboValue.length; i++){
            if(pboValue[i]) {nVal += 1 << i;};
        }
        return nVal;
    }


    /**
     * Finds the master EDS for the resource's device name and version. EqmtInfo supplies the
     * version folder, and the CANopen/Master.shadow entry inside it is followed to its target. A
     * missing folder or shadow raises FileNotFoundException; this and any other IOException is
     * printed and turned into a null result.
     */
    public static FileObject getMasterEdsFile(Resource resource){
        try {
            FileObject versionFolder = EqmtInfo.getVersionFolder(resource.getProperties().getDeviceName(), resource.getProperties().getDeviceVersion());
            
            if (versionFolder == null) 
                throw new FileNotFoundException("Version folder not found for resource: " + resource.getProperties().getDeviceName() + " v" + resource.getProperties().getDeviceVersion());

            
            FileObject shadowFile = versionFolder.getFileObject("CANopen/Master.shadow");
            if (shadowFile == null) 
                throw new FileNotFoundException("Master.shadow not found inside version folder: " + versionFolder.getPath());
            
            
            // DataShadow.findOriginal reads the link stored in the shadow entry and returns the
            // target FileObject.
            return DataShadow.findOriginal(shadowFile);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
            return null;
        }
    }
    
    
    /**
     * Returns the first match found. The shared config folder is searched before the project
     * folder, so a shared file takes precedence over a project file of the same name.
     */
    public static FileObject getSlaveEdsFile(Resource resource, String fileName){
        
        try {
            FileObject edsFiles = FileUtil.getConfigFile("CANopen/slave");

            if (edsFiles != null) {
                // Shared files are matched case-insensitively by their name without extension. The
                // comparison uses fileName with every lowercase "eds" removed, so fileName "drive"
                // matches drive.eds here.
                for (FileObject file : edsFiles.getChildren())  
                    if (file.getName().equalsIgnoreCase(fileName.replace("eds", ""))) 
                        return file; 
            }
            
            // createFolder creates communications/canopen under the resource folder if it does not
            // exist yet, so the loop below never gets a null folder. Project files are compared
            // with fileName exactly as given.
            FileObject canopenFolder = FileUtil.createFolder(resource.getResourceFolder(), "communications/canopen");

            for (FileObject file : canopenFolder.getChildren())
                if(file.getName().equalsIgnoreCase(fileName)) 
                    return file;
        
            return null;
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
            return null;
        }
        
    }
    
    
    /**
     * Searches only the shared config folder, using the same name rule as the two-argument
     * overload, and needs no resource. Returns null if the folder is absent or nothing matches.
     */
    public static FileObject getSlaveEdsFile(String fileName){
        FileObject edsFiles = FileUtil.getConfigFile("CANopen/slave");

        if (edsFiles != null) 
            for (FileObject file : edsFiles.getChildren()) 
                if (file.getName().equalsIgnoreCase(fileName.replace("eds", ""))) 
                    return file; 
            
        return null;
    }


    /**
     * Normalises device ids into the form passed to EqmtInfo.getImage below. "sca06" in any case
     * gives "SCA-06", and any id containing "SCA05" or "SCA-05" (case-sensitive) gives "SCA-05".
     * Other ids pass through unchanged.
     */
    public static String getValidDeviceForWPS(String device){
        
        if(device == null)
            throw new IllegalArgumentException("The device parameter cannot be null");

        if(device.equalsIgnoreCase("SCA06"))
            return "SCA-06";

        else if(device.contains("SCA05") || device.contains("SCA-05"))
            return "SCA-05";
 
        return device;

    }


    /**
     * Collects every candidate slave file: all children of the shared folder whatever their
     * extension, then the project files whose extension is eds in any case. Files found in both
     * places are listed twice. On an IOException, the files gathered so far are still returned.
     */
    public static List<FileObject> getAllSlaveEdsFiles(Resource resource){
        List<FileObject> result = new ArrayList<>();
        
        try {
            FileObject edsFiles = FileUtil.getConfigFile("CANopen/slave");

            if (edsFiles != null) result.addAll(Arrays.asList(edsFiles.getChildren()));
            
            
            FileObject canopenFolder = FileUtil.createFolder(resource.getResourceFolder(), "communications/canopen");

            for (FileObject file : canopenFolder.getChildren())
                if(file.getExt().equalsIgnoreCase("eds")) 
                    result.add(file);
        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
        return result;
    }
    
    /**
     * Returns a Icon to be used in the EDS folder structure related to the slave device
     * @param device Device ID from EQMT XML files
     * @return Returns the Icon from the resource or null
     */
    public static Icon getDeviceIconFromResource(String device){
        // A NullPointerException while building the icon becomes a null result. A null device
        // still throws IllegalArgumentException from getValidDeviceForWPS, and that is not caught
        // here.
        try{
            return new ImageIcon(EqmtInfo.getImage(getValidDeviceForWPS(device)));
        }catch(NullPointerException ex){
        return null;
        }
        
    }


    /**
     * Codes without a case, such as 0x01, 0x03 and 0x04, throw; the message shows the code as two
     * hex digits, for example "0x03".
     */
    public static AbstractCanOpenController.OBJECTTYPE objectTypeFromInt(int objectType){

        return switch (objectType) {
            case 0x00 -> AbstractCanOpenController.OBJECTTYPE.OT_NULL;
            case 0x02 -> AbstractCanOpenController.OBJECTTYPE.OT_DOMAIN;
            case 0x05 -> AbstractCanOpenController.OBJECTTYPE.OT_DEFTYPE;
            case 0x06 -> AbstractCanOpenController.OBJECTTYPE.OT_DEFSTRUCT;
            case 0x07 -> AbstractCanOpenController.OBJECTTYPE.OT_VAR;
            case 0x08 -> AbstractCanOpenController.OBJECTTYPE.OT_ARRAY;
            case 0x09 -> AbstractCanOpenController.OBJECTTYPE.OT_RECORD;
            default -> throw new IllegalArgumentException(String.format("Unknown OBJECTTYPE code: 0x%02X", objectType));
        };

    }


    /**
     * Codes without a case, such as 0x00, 0x0E, 0x17 or anything above 0x1B, throw
     * IllegalArgumentException.
     */
    public static AbstractCanOpenController.OBJECTDATATYPE objectDataTypeFromInt(int objectDT){

        return switch (objectDT) {
            case 0x01 -> AbstractCanOpenController.OBJECTDATATYPE.ODT_BOOLEAN;
            case 0x02 -> AbstractCanOpenController.OBJECTDATATYPE.ODT_INTEGER8;
            case 0x03 -> AbstractCanOpenController.OBJECTDATATYPE.ODT_INTEGER16;
            case 0x04 -> AbstractCanOpenController.OBJECTDATATYPE.ODT_INTEGER32;
            case 0x05 -> AbstractCanOpenController.OBJECTDATATYPE.ODT_UNSIGNED8;
            case 0x06 -> AbstractCanOpenController.OBJECTDATATYPE.ODT_UNSIGNED16;
            case 0x07 -> AbstractCanOpenController.OBJECTDATATYPE.ODT_UNSIGNED32;
            case 0x08 -> AbstractCanOpenController.OBJECTDATATYPE.ODT_REAL32;
            case 0x09 -> AbstractCanOpenController.OBJECTDATATYPE.ODT_VISIBLE_STRING;
            case 0x0A -> AbstractCanOpenController.OBJECTDATATYPE.ODT_OCTET_STRING;
            case 0x0B -> AbstractCanOpenController.OBJECTDATATYPE.ODT_UNICODE_STRING;
            case 0x0C -> AbstractCanOpenController.OBJECTDATATYPE.ODT_TIME_OF_DAY;
            case 0x0D -> AbstractCanOpenController.OBJECTDATATYPE.ODT_TIME_DIFFERENCE;
            case 0x0F -> AbstractCanOpenController.OBJECTDATATYPE.ODT_DOMAIN;
            case 0x10 -> AbstractCanOpenController.OBJECTDATATYPE.ODT_INTEGER24;
            case 0x11 -> AbstractCanOpenController.OBJECTDATATYPE.ODT_REAL64;
            case 0x12 -> AbstractCanOpenController.OBJECTDATATYPE.ODT_INTEGER40;
            case 0x13 -> AbstractCanOpenController.OBJECTDATATYPE.ODT_INTEGER48;
            case 0x14 -> AbstractCanOpenController.OBJECTDATATYPE.ODT_INTEGER56;
            case 0x15 -> AbstractCanOpenController.OBJECTDATATYPE.ODT_INTEGER64;
            case 0x16 -> AbstractCanOpenController.OBJECTDATATYPE.ODT_UNSIGNED24;
            case 0x18 -> AbstractCanOpenController.OBJECTDATATYPE.ODT_UNSIGNED40;
            case 0x19 -> AbstractCanOpenController.OBJECTDATATYPE.ODT_UNSIGNED48;
            case 0x1A -> AbstractCanOpenController.OBJECTDATATYPE.ODT_UNSIGNED56;
            case 0x1B -> AbstractCanOpenController.OBJECTDATATYPE.ODT_UNSIGNED64;
            default -> throw new IllegalArgumentException(String.format("Unknown OBJECTDATATYPE code: 0x%02X", objectDT));
        };

    }
    
    
    
    public static AbstractCanOpenController.ACCESSTYPE accessTypeFromString(String accessType){

        // The text is trimmed and lower-cased first, so " RW " maps to AT_RW. A null argument
        // fails on trim with a NullPointerException before the switch runs.
        return switch (accessType.trim().toLowerCase()) {
            case "ro" -> AbstractCanOpenController.ACCESSTYPE.AT_RO;
            case "wo" -> AbstractCanOpenController.ACCESSTYPE.AT_WO;
            case "rw" -> AbstractCanOpenController.ACCESSTYPE.AT_RW;
            case "rwr" -> AbstractCanOpenController.ACCESSTYPE.AT_RWR;
            case "rww" -> AbstractCanOpenController.ACCESSTYPE.AT_RWW;
            case "const" -> AbstractCanOpenController.ACCESSTYPE.AT_CONST;
            default -> throw new IllegalArgumentException("Unknown ACCESSTYPE code: "+ accessType);
        };

    }
    
    
    /**
     * Inverse of accessTypeFromString: converting any of the six values to text and back returns
     * the same value.
     */
    public static String accessTypeToString(AbstractCanOpenController.ACCESSTYPE accessType){

        if(accessType == null)
            throw new IllegalArgumentException("ACCESSTYPE cannot be null");
        
        return switch (accessType) {
            case AT_RO -> "ro";
            case AT_WO -> "wo";
            case AT_RW -> "rw";
            case AT_RWR -> "rwr";
            case AT_RWW -> "rww";
            case AT_CONST -> "const";
            default -> throw new IllegalArgumentException("Unknown ACCESSTYPE value: " + accessType);
        };

    }
    
    
    /**
     * Codes 0 to 8 run from the fastest bit rate to the slowest, and anything outside 0–8 throws.
     */
    public static AbstractCanOpenController.CANSPEED canspeedFromInt(int canspeed){
        
        return switch(canspeed){
            case 0 -> AbstractCanOpenController.CANSPEED.CS_1000K;
            case 1 -> AbstractCanOpenController.CANSPEED.CS_800K;
            case 2 -> AbstractCanOpenController.CANSPEED.CS_500K;
            case 3 -> AbstractCanOpenController.CANSPEED.CS_250K;
            case 4 -> AbstractCanOpenController.CANSPEED.CS_125K;
            case 5 -> AbstractCanOpenController.CANSPEED.CS_100K;
            case 6 -> AbstractCanOpenController.CANSPEED.CS_50K;
            case 7 -> AbstractCanOpenController.CANSPEED.CS_20K;
            case 8 -> AbstractCanOpenController.CANSPEED.CS_10K;
            default -> throw new IllegalArgumentException("Unknown CANSPEED code: " + canspeed);
        };
        
    }
    
    
    /**
     * Exact inverse of canspeedFromInt; for example, CS_125K gives 4.
     */
    public static int canspeedToInt(AbstractCanOpenController.CANSPEED canspeed) {
        return switch (canspeed) {
            case CS_1000K -> 0;
            case CS_800K  -> 1;
            case CS_500K  -> 2;
            case CS_250K  -> 3;
            case CS_125K  -> 4;
            case CS_100K  -> 5;
            case CS_50K   -> 6;
            case CS_20K   -> 7;
            case CS_10K   -> 8;
            default -> throw new IllegalArgumentException("Unknown CANSPEED enum: " + canspeed);
        };
    }
    
    
    /**
     * Gives the enum name without its ODT_ prefix, so ODT_UNSIGNED16 gives "UNSIGNED16". A value
     * without a case gives an empty string instead of an exception.
     */
    public static String objectDataTypeToString(AbstractCanOpenController.OBJECTDATATYPE objDT) {
        return switch (objDT) {
            case ODT_BOOLEAN -> "BOOLEAN";
            case ODT_INTEGER8 -> "INTEGER8";
            case ODT_INTEGER16 -> "INTEGER16";
            case ODT_INTEGER32 -> "INTEGER32";
            case ODT_UNSIGNED8 -> "UNSIGNED8";
            case ODT_UNSIGNED16 -> "UNSIGNED16";
            case ODT_UNSIGNED32 -> "UNSIGNED32";
            case ODT_REAL32 -> "REAL32";
            case ODT_VISIBLE_STRING -> "VISIBLE_STRING";
            case ODT_OCTET_STRING -> "OCTET_STRING";
            case ODT_UNICODE_STRING -> "UNICODE_STRING";
            case ODT_TIME_OF_DAY -> "TIME_OF_DAY";
            case ODT_TIME_DIFFERENCE -> "TIME_DIFFERENCE";
            case ODT_REAL64 -> "REAL64";
            case ODT_DOMAIN -> "DOMAIN";
            case ODT_INTEGER24 -> "INTEGER24";
            case ODT_INTEGER40 -> "INTEGER40";
            case ODT_INTEGER48 -> "INTEGER48";
            case ODT_INTEGER56 -> "INTEGER56";
            case ODT_INTEGER64 -> "INTEGER64";
            case ODT_UNSIGNED24 -> "UNSIGNED24";
            case ODT_UNSIGNED40 -> "UNSIGNED40";
            case ODT_UNSIGNED48 -> "UNSIGNED48";
            case ODT_UNSIGNED56 -> "UNSIGNED56";
            case ODT_UNSIGNED64 -> "UNSIGNED64";
            default -> "";
        };
    }
    
    
    
    /**
     * Reads one value from an INI-style file such as an EDS. Section headers and keys are compared
     * ignoring case, blank lines and lines starting with ";" are skipped, and the first matching
     * key in the section wins. For "[1000]" followed by "DataType=0x0007", readKey(file, "1000",
     * "datatype") returns "0x0007"; null means no match.
     */
    public static String readKey(FileObject file, String section, String key) throws IOException {
        // InputStreamReader uses the platform default charset. Try-with-resources closes the
        // stream on every exit, including the early return.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(file.getInputStream()))) {
                
            String line;
            // With a null section, keys before the first header are searched. Any header then
            // turns matching off for the rest of the file, because equalsIgnoreCase(null) is
            // false.
            boolean inSection = (section == null);

            while ((line = reader.readLine()) != null) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith(";")) continue;

                if (line.startsWith("[") && line.endsWith("]")) {
                    String currentSection = line.substring(1, line.length() - 1).trim();
                    inSection = currentSection.equalsIgnoreCase(section);
                } else if (inSection && line.contains("=")) {
                    // Splitting only at the first "=" keeps later "=" signs in the value, so
                    // "a=b=c" gives key "a" and value "b=c".
                    String[] parts = line.split("=", 2);
                    String parsedKey = parts[0].trim();
                    String value = parts.length > 1 ? parts[1].trim() : "";
                    if (parsedKey.equalsIgnoreCase(key)) return value;
                }
                
            }
        }
        
        return null;
    }


}
