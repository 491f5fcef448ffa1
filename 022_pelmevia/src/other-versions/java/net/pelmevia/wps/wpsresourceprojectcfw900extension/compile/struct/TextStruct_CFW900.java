/*
 * Builds the language-specific text block for user parameters, custom units, user errors and
 * parameter groups. writeObject fills a table of 16-character hex records that map addresses,
 * error codes or group keys to offsets in a pool of UTF-8 strings that each end with 0x1E, then
 * appends a marker line, a comma-separated footer, a 4-digit hex CRC and a binary CRC. Every entry
 * writes its own string, even one equal to an earlier string. The header size is replaced inside
 * writeObject before the buffer is allocated, so size() is final only after a write.
 */
package net.pelmevia.wps.wpsresourceprojectcfw900extension.compile.struct;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import net.pelmevia.wps.wpscompilerapi.struct.AbstractStruct;
import net.pelmevia.wps.wpscompilerapi.struct.HeaderStructR3;
import net.pelmevia.wps.wpsresourceprojectcfw900extension.CFW900;
import net.pelmevia.wps.wpsresourceprojectcfw900extension.compile.parts.WpsCompilerConfigUserParameters_CFW900;
import net.pelmevia.wps.wpsutilities.communication.CRC;
import net.pelmevia.wps.xmlladderapi.xmlclasses.usererror.UserError;
import net.pelmevia.wps.xmlladderapi.xmlclasses.usererror.UserErrorModel;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.configuserparameter.ConfigUserParameter;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.configuserparameter.ConfigUserParameters;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamGroup;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameter;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameters;

public class TextStruct_CFW900 extends AbstractStruct {

    private final ParamParameters paramParameters;
    private final ConfigUserParameters parameters;
    private final UserErrorModel model;
    private final String lang;
    private short crc16 = 0;
    private final int size;
    private HeaderStructR3 header;
    private List<Map<String, String>> userParameterStructTextList;

    public TextStruct_CFW900(ParamParameters paramParameters, UserErrorModel model, ConfigUserParameters parameters, String lang) {
        this.paramParameters = paramParameters;
        this.parameters = parameters;
        this.model = model;
        this.lang = lang;
        header = new HeaderStructR3();
        // Three-byte identifier that differs from the help block's only in its last byte.
        header.setId(new byte[]{67, 57, 84});
        header.setRevision((short) 1);
        // Provisional total for size() before writeObject, which replaces it with the measured
        // length.
        size = header.size() + parameters.getConfigUserParameter().size() * 20 + 4;
        header.setSize(size);
    }

    @Override
    protected final int size() {
        return header.getSize();
    }

    @Override
    public void writeObject(OutputStream s) throws IOException {
        ByteArrayOutputStream offsetOutputStream = new ByteArrayOutputStream();
        ByteArrayOutputStream textOutputStream = new ByteArrayOutputStream();
        ByteArrayOutputStream offsetErrOutputStream = new ByteArrayOutputStream();
        // Always the pool length before the text being recorded, because it is updated after each
        // append; the first record gets 0.
        int offset = 0;
        // Address of the last parameter in list order, not the highest one; custom unit entries
        // get addresses counted on from it.
        int lastParameter = 0;
        for (ConfigUserParameter cup : parameters.getConfigUserParameter()) {
            // A missing translation, or a parameterRef that no parameter id matches, makes get()
            // throw NoSuchElementException.
            String description = lang.equals("en") ? cup.getVariableText().getText()
                    : cup.getVariableText().getVariableLanguage().stream().filter(l -> l.getLanguage().equals(lang)).findFirst().get().getText();
            ParamParameter paramParameter = paramParameters.getParamParameter().stream().filter(p -> cup.getParameterRef().equals(p.getParameterId())).findFirst().get();
            textOutputStream.write(description.getBytes(StandardCharsets.UTF_8));
            textOutputStream.write(0x1E);
            // With texts "Speed" and then "Load", the second record's offset is 6: five bytes plus
            // the separator.
            offsetOutputStream.write(String.format("%08X%08X",
                    paramParameter.getMemoryAddress(), offset).getBytes(StandardCharsets.UTF_8));
            offset = textOutputStream.size();
            lastParameter = paramParameter.getMemoryAddress();
        }

        SortedMap<String, String> groupMap = new TreeMap<>();
        // Names come from the children of the fifth top-level group's first child when more than
        // four top-level groups exist; otherwise four fixed names are used.
        if (paramParameters.getParamGroup().getParamGroup().size() > 4) {
            int groupIndex = 0;
            for (ParamGroup parGrp : paramParameters.getParamGroup().getParamGroup().get(4).getParamGroup().get(0).getParamGroup()) {
                // The base text is used when there are no translations or lang is en; otherwise a
                // missing lang makes get() throw.
                String description = parGrp.getVariableText().getVariableLanguage().isEmpty() || lang.equals("en") ? parGrp.getVariableText().getText()
                        : parGrp.getVariableText().getVariableLanguage().stream().filter(l -> l.getLanguage().equals(lang))
                                .findFirst().get().getText();
                // The key suffix is the 1-based position of the group in the list.
                groupMap.put("10004E2".concat(String.valueOf(++groupIndex)), description
                );
            }
        } else {
            groupMap.put("10004E21", "Group 1");
            groupMap.put("10004E22", "Group 2");
            groupMap.put("10004E23", "Group 3");
            groupMap.put("10004E24", "Group 4");
        }

        // Custom unit strings already written, so each one appears once; the list size also counts
        // into the footer totals.
        List<String> usedUnitStr = new ArrayList<>();
        for (ConfigUserParameter cup : parameters.getConfigUserParameter()) {
            // Only units that the unit table does not resolve by display name are written here.
            if (WpsCompilerConfigUserParameters_CFW900.USER_PARAMETER_UNIT.userParameterUnitStrByDisplayname(cup.getUnitStr()).isEmpty()
                    && !usedUnitStr.contains(cup.getUnitStr())) {
                usedUnitStr.add(cup.getUnitStr());
                textOutputStream.write(cup.getUnitStr().getBytes(StandardCharsets.UTF_8));
                textOutputStream.write(0x1E);
                // += yields the new value, so with the last parameter at 0x100 the first custom
                // unit is recorded at 0x102 and the next at 0x104.
                offsetOutputStream.write(String.format("%08X%08X",
                        lastParameter += 2, offset).getBytes(StandardCharsets.UTF_8));
                offset = textOutputStream.size();
            }
        }

        // For "en" the base text is used; any other language must be in the list, or get()
        // throws.
        for (UserError ue : model.getUserError()) {
            String description = lang.equals("en") ? ue.getUserErrorDescription().getVariableText().getText()
                    : ue.getUserErrorDescription().getVariableText().getVariableLanguage().stream()
                    .filter(l -> l.getLanguage().equals(lang)).findFirst().get().getText();
            textOutputStream.write(description.getBytes(StandardCharsets.UTF_8));
            textOutputStream.write(0x1E);
            // 0001, then 4 hex digits of error code and 8 of offset: 16 characters, like the
            // parameter records.
            offsetErrOutputStream.write((String.format("%04X", 1) + String.format("%04X%08X",
                    ue.getUserErrorCode(), offset)).getBytes(StandardCharsets.UTF_8));
            offset = textOutputStream.size();
        }

        // Groups come last, in key order; %8s right-aligns the key so records stay 16 characters
        // for the 8-character keys built above.
        for (Map.Entry<String, String> description : groupMap.entrySet()) {
            textOutputStream.write(description.getValue().getBytes(StandardCharsets.UTF_8));
            textOutputStream.write(0x1E);
            offsetErrOutputStream.write(String.format("%8s%08X",
                    description.getKey(), offset).getBytes(StandardCharsets.UTF_8));
            offset = textOutputStream.size();
        }

        // The 2 is the binary CRC. The 55 covers newline, marker and newline (9), a footer of 41
        // characters plus the language code, and 4 hex CRC digits, which totals 55 for a
        // one-character language code.
        header.setSize(header.size() + textOutputStream.size() + offsetOutputStream.size()
                + offsetErrOutputStream.size() + 2 + 55);
        ByteArrayOutputStream headerOutputStream = new ByteArrayOutputStream(header.size());
        // Serialized after setSize so the header carries the final length, which size() below also
        // reads.
        header.writeObject(headerOutputStream);

        ByteBuffer buffer = ByteBuffer.allocate(size());
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        buffer.put(headerOutputStream.toByteArray());
        buffer.put(offsetOutputStream.toByteArray());
        buffer.put(offsetErrOutputStream.toByteArray());
        buffer.put(textOutputStream.toByteArray());

        buffer.put((byte) 10);
        buffer.put("##!OMLG".getBytes(Charset.forName("UTF-8")));
        buffer.put((byte) 10);
        // Here the count fields follow the language code: 16 times the entry count, then the
        // count. With 3 parameters, 1 custom unit, 2 errors and 4 groups this gives 000000A0 and
        // 0000000A, and the last two fields are zero.
        buffer.put(("0," + CFW900.getLanguageCode(lang) + ",0," + String.format("%08X",
                16 * (parameters.getConfigUserParameter().size() + this.model.getUserError().size() + usedUnitStr.size() + groupMap.size()))
                + "," + String.format("%08X",
                        parameters.getConfigUserParameter().size() + this.model.getUserError().size() + usedUnitStr.size() + groupMap.size())
                + "," + String.format("%08X", 0) + "," + String.format("%08X", 0)
                + ",").getBytes(StandardCharsets.UTF_8));

        // The section CRC starts at the first byte after the header and is given the current
        // position, before its own hex digits are added.
        short crc16Sect1Sect2 = (short) CRC.calculateCRC16(buffer.array(), header.size(), buffer.position(), false, 0);
        // %04X prints the short as an unsigned 16-bit value, always 4 digits.
        buffer.put(String.format("%04X", crc16Sect1Sect2).getBytes(StandardCharsets.UTF_8));

        // Jumps to the last two bytes; the whole-block CRC covers everything before them,
        // including the section CRC digits.
        buffer.position(buffer.capacity() - 2);
        crc16 = (short) CRC.calculateCRC16(buffer.array(), 0, buffer.position());
        buffer.putShort(crc16);

        // Position now equals capacity, so the whole buffer is written.
        s.write(buffer.array(), 0, buffer.position());
    }

    @Override
    protected short crc16() {
        return crc16;
    }

    @Override
    public void readObject(InputStream s) throws IOException {
    }

    public List<Map<String, String>> readUserParameterStructTextList(InputStream s) throws IOException {
        readObject(s);
        return userParameterStructTextList;
    }
}
