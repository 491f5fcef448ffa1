/*
 * Encodes each configured user parameter as a fixed 36-byte record inside a header-and-CRC16 block
 * and decodes such records back. writeObject resolves each parameter's bus address from the
 * parameter list and packs datatype, unit and flag bits. It then writes per-language offsets into
 * the text and help text streams, followed by the default, minimum and maximum. readObject
 * reverses this into ConfigUserParameterStruct objects but decodes only part of the packed bits.
 * The two enums map datatype names to wire codes and units to ordinal bytes.
 */
package net.pelmevia.wps.wpsresourceprojectssw900extension.compile.struct;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.pelmevia.wps.wpscompilerapi.struct.AbstractStruct;
import net.pelmevia.wps.wpscompilerapi.struct.HeaderStructR3;
import net.pelmevia.wps.wpsutilities.communication.CRC;
import net.pelmevia.wps.xmlparametersapi.AbstractConfigUserParameter;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.configuserparameter.ConfigUserParameter;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.configuserparameter.ConfigUserParameters;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameters;

public class UserParameterStruct_SSW900 extends AbstractStruct {

    /**
     * Several names share a code (BYTE and USINT, WORD and UINT, DWORD and UDINT), so encoding is
     * many-to-one.
     */
    public enum USER_PARAMETER_DATATYPE {
        BOOL((byte) 0x00),
        BYTE((byte) 0x02),
        USINT((byte) 0x02),
        SINT((byte) 0x03),
        WORD((byte) 0x04),
        UINT((byte) 0x04),
        INT((byte) 0x05),
        DWORD((byte) 0x06),
        UDINT((byte) 0x06),
        DINT((byte) 0x07),
        REAL((byte) 0x08);

        private final byte anySplcDataObject;

        private USER_PARAMETER_DATATYPE(byte anySplcDataObject) {
            this.anySplcDataObject = anySplcDataObject;
        }

        public byte anySplcDataObject() {
            return anySplcDataObject;
        }

        /**
         * Returns the first constant in declaration order that has the code, so 0x02 decodes to
         * BYTE, never USINT. A code with no constant, such as 0x01, throws NoSuchElementException.
         */
        public static USER_PARAMETER_DATATYPE userParameterDatatypeValue(byte value) {
            return Arrays.asList(USER_PARAMETER_DATATYPE.values()).stream().filter(dt -> dt.anySplcDataObject == value).findFirst().get();
        }
    }

    /**
     * Written as the ordinal, so inserting or reordering constants changes the byte for every
     * later unit. The 36 ordinals fit the 6-bit mask that readObject applies.
     */
    public enum USER_PARAMETER_UNIT {
        NONE,
        AMPERES,
        VOLTS,
        HERTZ,
        SECONDS,
        HOUR,
        PERCENT,
        KWH,
        CELSIUS,
        RPM,
        KW,
        OHM,
        RPM_S,
        MILLIHENRY,
        PPR,
        MILISECONDS,
        DEGREE,
        RES1,
        RES2,
        KVA,
        MINUTE,
        PH,
        MWH,
        VCC,
        PERC_VN,
        PERC_IN,
        PERC_TN,
        PERC_PN,
        X,
        FAHRENHEIT,
        REF1,
        REF2,
        REF3,
        REF4,
        KVAR,
        MILIAMPERES
    }

    private final ConfigUserParameters configParameters;
    private final ParamParameters parameters;
    /**
     * Fixed at construction from the configured parameter count, which writeObject's loop must not
     * exceed.
     */
    private final int size;
    private HeaderStructR3 header;
    private short crc16 = 0;

    public UserParameterStruct_SSW900(ConfigUserParameters configParameters, ParamParameters parameters) {
        header = new HeaderStructR3();
        header.setId(new byte[]{'S', '9', 'P'});
        header.setRevision((short) 1);
        this.configParameters = configParameters;
        this.parameters = parameters;
        // A record's 20 fixed bytes are the address, datatype, pad, four property bytes and three
        // ints. Adding two 2-byte offsets per language gives the 36 bytes used here when LANGUAGES
        // has four entries. The extra 4 bytes are two zero bytes and the CRC.
        size = header.size() + configParameters.getConfigUserParameter().size() * (9 * 4) + 4;
        header.setSize(size);
    }

    @Override
    protected final int size() {
        return size;
    }

    @Override
    public void writeObject(OutputStream s) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(size());
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(header.size());
        header.writeObject(outputStream);
        buffer.put(outputStream.toByteArray());

        // Running offsets into the description and help text streams, shared across all
        // parameters. Each text advances its counter by its UTF-8 length plus one, and being
        // shorts they wrap past 32767.
        short textPosition = 0;
        short helpTextPosition = 0;
        for (ConfigUserParameter cup : configParameters.getConfigUserParameter()) {
            // Finds the parameter whose id equals parameterRef and casts its bus address to a
            // short; no match throws NoSuchElementException.
            buffer.putShort((short) parameters.getParamParameter().stream().filter(param -> cup.getParameterRef().equals(param.getParameterId())).findFirst().get().getModbusAddress());
            // valueOf needs the datatype to be exactly a constant name, otherwise it throws
            // IllegalArgumentException; the following zero byte pads the record.
            buffer.put(USER_PARAMETER_DATATYPE.valueOf(cup.getDatatype()).anySplcDataObject());
            buffer.put((byte) 0);

            // The unit ordinal takes the whole byte; readObject masks off the top two bits, which
            // are zero for every constant here.
            buffer.put((byte) USER_PARAMETER_UNIT.valueOf(cup.getEnumUnit()).ordinal());

            // The low bits hold the decimal digits, bit 4 the motor-stopped flag, and bit 5 is
            // forced clear. readObject keeps only bits 0 to 2 for the digits, so counts above 7 do
            // not read back.
            byte unionObjectPropriety2 = cup.getDecimalDigits().byteValue();
            unionObjectPropriety2 |= (cup.isMotorStopped() ? 1 : 0) << 4;
            unionObjectPropriety2 &= ~(1 << 5);
            buffer.put(unionObjectPropriety2);

            // Bit 0 is the HMI display flag, bits 1, 3 and 5 are set only for writable parameters,
            // and bits 2, 4, 6 and 7 are always set. For example, writable and displayed gives
            // 0xFF, while read-only and hidden gives 0xD4. readObject derives read-only from bit 1
            // alone.
            byte unionObjectPropriety3 = (byte) (cup.isDisplayHmi() ? 1 : 0);
            unionObjectPropriety3 |= (cup.isReadOnly() ? 0 : 1) << 1;
            unionObjectPropriety3 |= 1 << 2;
            unionObjectPropriety3 |= (cup.isReadOnly() ? 0 : 1) << 3;
            unionObjectPropriety3 |= 1 << 4;
            unionObjectPropriety3 |= (cup.isReadOnly() ? 0 : 1) << 5;
            unionObjectPropriety3 |= 1 << 6;
            unionObjectPropriety3 |= 1 << 7;
            buffer.put(unionObjectPropriety3);

            // Bit 0 is always set, bit 2 carries the password flag, and bit 5 is cleared.
            // readObject reads bit 5 as retentive, so records written here always decode as not
            // retentive.
            byte unionObjectPropriety4 = (byte) 0b1;
            unionObjectPropriety4 |= (cup.isPassword() ? 1 : 0) << 2;
            unionObjectPropriety4 &= ~(1 << 5);
            buffer.put(unionObjectPropriety4);

            assert cup.getVariableText().getVariableLanguage().stream().allMatch(l -> AbstractConfigUserParameter.LANGUAGES.contains(l.getLanguage()));
            assert cup.getHelpText().getVariableText().getVariableLanguage().stream().allMatch(l -> AbstractConfigUserParameter.LANGUAGES.contains(l.getLanguage()));

            // A language missing from the variable text throws NoSuchElementException here; the
            // assertions above catch only extra languages, and only with assertions enabled.
            for (String lang : AbstractConfigUserParameter.LANGUAGES) {
                buffer.putShort(textPosition);
                String description = cup.getVariableText().getVariableLanguage().stream().filter(l -> l.getLanguage().equals(lang)).findFirst().get().getText();
                textPosition += (short) description.getBytes(Charset.forName("UTF-8")).length + 1;
            }

            for (String lang : AbstractConfigUserParameter.LANGUAGES) {
                buffer.putShort(helpTextPosition);
                String helpText = cup.getHelpText().getVariableText().getVariableLanguage().stream().filter(l -> l.getLanguage().equals(lang)).findFirst().get().getText();
                helpTextPosition += (short) helpText.getBytes(Charset.forName("UTF-8")).length + 1;
            }

            // The three values are converted with intValue() and stored as 4-byte little-endian
            // ints, ending the 36-byte record.
            buffer.putInt(cup.getDefaultValue().intValue());
            buffer.putInt(cup.getMinimum().intValue());
            buffer.putInt(cup.getMaximum().intValue());
        }

        // Skips the two zero bytes so the CRC fills the last two bytes and covers everything
        // before them.
        buffer.position(buffer.capacity() - 2);
        crc16 = (short) CRC.calculateCRC16(buffer.array(), 0, buffer.position());
        buffer.putShort(crc16);

        s.write(buffer.array());
    }

    private List<ConfigUserParameterStruct> configUserParameterStructList;

    public List<ConfigUserParameterStruct> readConfigUserParameterStructList(InputStream s) throws IOException {
        readObject(s);
        return configUserParameterStructList;
    }

    @Override
    public void readObject(InputStream s) throws IOException {
        HeaderStructR3 oldHeader = header;
        header = new HeaderStructR3();
        header.readObject(s);

        // Only records are read: header, the two zero bytes and the CRC are excluded, the last
        // four bytes stay in the stream, and the CRC is not checked.
        ByteBuffer buffer = ByteBuffer.allocate(header.getSize() - header.size() - 4);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        s.read(buffer.array());

        configUserParameterStructList = new ArrayList<>();
        while (buffer.position() < buffer.capacity()) {
            ConfigUserParameterStruct configUserParameterStruct = new ConfigUserParameterStruct();

            // Fields are read in exactly writeObject's order; the byte skipped after the datatype
            // is the zero pad.
            configUserParameterStruct.modbusAddress = buffer.getShort();
            configUserParameterStruct.datatype = USER_PARAMETER_DATATYPE.userParameterDatatypeValue(buffer.get()).name();
            buffer.get();

            byte unionObjectProperty1 = buffer.get();
            // The unit is kept as the raw ordinal, not mapped back to a USER_PARAMETER_UNIT
            // constant.
            configUserParameterStruct.unit = (byte) (unionObjectProperty1 & 0b00111111);

            byte unionObjectProperty2 = buffer.get();
            configUserParameterStruct.decimalDigits = (byte) (unionObjectProperty2 & 0b111);
            configUserParameterStruct.motorStopped = (unionObjectProperty2 & 0b10000) > 0;

            byte unionObjectProperty3 = buffer.get();
            configUserParameterStruct.displayHmi = (unionObjectProperty3 & 0b1) > 0;
            configUserParameterStruct.readOnly = (unionObjectProperty3 & 0b10) == 0;

            byte unionObjectProperty4 = buffer.get();
            configUserParameterStruct.password = (unionObjectProperty4 & 0b100) > 0;
            configUserParameterStruct.retentive = (unionObjectProperty4 & 0b100000) > 0;

            // Each language-to-offset map is stored as the single element of the record's list.
            Map<String, Short> textIndex = new HashMap<>();
            AbstractConfigUserParameter.LANGUAGES.forEach((String lang) -> {
                textIndex.put(lang, buffer.getShort());
            });
            configUserParameterStruct.getText().add(textIndex);

            Map<String, Short> helpTextIndex = new HashMap<>();
            AbstractConfigUserParameter.LANGUAGES.forEach((String lang) -> {
                helpTextIndex.put(lang, buffer.getShort());
            });
            configUserParameterStruct.getHelpText().add(helpTextIndex);

            configUserParameterStruct.defaultValue = buffer.getInt();
            configUserParameterStruct.minimum = buffer.getInt();
            configUserParameterStruct.maximum = buffer.getInt();

            configUserParameterStructList.add(configUserParameterStruct);
        }
    }

    @Override
    protected short crc16() {
        return crc16;
    }

    /**
     * Decoded view of one record, filled directly by readObject, with offsets keyed by language
     * and values as signed ints; getText and getHelpText create their lists on first access.
     */
    public static class ConfigUserParameterStruct {

        private short modbusAddress;
        private String datatype;
        private byte unit;
        private byte decimalDigits;
        private boolean motorStopped;
        private boolean displayHmi;
        private boolean readOnly;
        private boolean password;
        private boolean retentive;
        private List<Map<String, Short>> text;
        private List<Map<String, Short>> helpText;
        private int defaultValue;
        private int minimum;
        private int maximum;

        public short getModbusAddress() {
            return modbusAddress;
        }

        public String getDatatype() {
            return datatype;
        }

        public byte getUnit() {
            return unit;
        }

        public byte getDecimalDigits() {
            return decimalDigits;
        }

        public boolean isMotorStopped() {
            return motorStopped;
        }

        public boolean isDisplayHmi() {
            return displayHmi;
        }

        public boolean isReadOnly() {
            return readOnly;
        }

        public boolean isPassword() {
            return password;
        }

        public boolean isRetentive() {
            return retentive;
        }

        public List<Map<String, Short>> getText() {
            if (text == null) {
                text = new ArrayList<>();
            }
            return text;
        }

        public List<Map<String, Short>> getHelpText() {
            if (helpText == null) {
                helpText = new ArrayList<>();
            }
            return helpText;
        }

        public int getDefaultValue() {
            return defaultValue;
        }

        public int getMinimum() {
            return minimum;
        }

        public int getMaximum() {
            return maximum;
        }
    }
}
