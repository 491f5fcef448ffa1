/*
 * Builds the binary text section for one language. The section holds a header with id C9T and a
 * table of 16-character ASCII hex entries for user parameters and custom units. A second table
 * covers user errors and parameter groups, followed by the texts separated by byte 30 and a
 * trailer with entry counts and two CRCs. writeObject first collects every part in in-memory
 * streams, because the header size and the trailer counts depend on the total length. It then
 * fills one little-endian buffer and writes it out, and every text lookup picks the entry whose
 * language equals lang.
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
import net.pelmevia.wps.xmleqmtapi.xmlclasses.initialvariable.VariableLanguage;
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

    /**
     * Holds the CRC of the whole buffer from the last writeObject; zero until then.
     */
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
        header.setId(new byte[]{'C', '9', 'T'});
        header.setRevision((short) 1);

        // First estimate only; writeObject replaces the header size with the real total before
        // allocating its buffer, and size() reads it back from the header.
        size = header.size() + parameters.getConfigUserParameter().size() * 20 + 4;
        header.setSize(size);

    }

    protected final int size() {
        return header.getSize();
    }

    @Override
    public void writeObject(OutputStream s) throws IOException {

        ByteArrayOutputStream offsetOutputStream = new ByteArrayOutputStream();
        ByteArrayOutputStream textOutputStream = new ByteArrayOutputStream();

        ByteArrayOutputStream offsetErrOutputStream = new ByteArrayOutputStream();

        int i = 0;
        // Byte offset of the next text inside the text block; each table entry records the offset
        // before its text is added, then the offset moves past the text and its separator.
        // Example: texts "Speed" then "Time" get offsets 0 and 6.
        int offset = 0;

        int lastParameter = 0;

        for (ConfigUserParameter cup : parameters.getConfigUserParameter()) {

            String description = cup.getVariableText().getVariableLanguage().stream()
                    .filter(l -> l.getLanguage().equals(lang)).findFirst().get().getText();

            ParamParameter paramParameter = paramParameters.getParamParameter().stream()
                    .filter(p -> cup.getParameterRef().equals(p.getParameterId())).findFirst().get();

            textOutputStream.write(description.getBytes(StandardCharsets.UTF_8));
            textOutputStream.write(30);

            // Each entry is 16 ASCII characters: the memory address and the text offset as 8
            // uppercase hex digits each, e.g. address 0x120 at offset 6 gives 0000012000000006.
            offsetOutputStream.write(String.format("%08X%08X", paramParameter.getMemoryAddress(), offset).getBytes(StandardCharsets.UTF_8));

            offset = textOutputStream.size();

            lastParameter = paramParameter.getMemoryAddress();

        }

        SortedMap<String, String> groupMap = new TreeMap<>();

        // With more than four top-level groups, the names come from the children of the first
        // subgroup of the fifth group; otherwise four fixed names are used. The TreeMap keeps the
        // entries ordered by key string.
        if (paramParameters.getParamGroup().getParamGroup().size() > 4) {
            int groupIndex = 0;
            for (ParamGroup parGrp : paramParameters.getParamGroup().getParamGroup().get(4).getParamGroup().get(0).getParamGroup()) {

                // Falls back to the untranslated text when the group has no per-language texts.
                final String description = parGrp.getVariableText().getVariableLanguage().isEmpty() ? parGrp.getVariableText().getText() : parGrp.getVariableText().getVariableLanguage().stream().filter(l -> l.getLanguage().equals(lang)).findFirst().get().getText();

                // The key suffix is the 1-based position of the group in the list.
                groupMap.put("10004E2" + (++groupIndex), description);

            }
        } else {
            groupMap.put("10004E21", "Group 1");
            groupMap.put("10004E22", "Group 2");
            groupMap.put("10004E23", "Group 3");
            groupMap.put("10004E24", "Group 4");
        }

        List<String> usedUnitStr = new ArrayList<>();

        for (ConfigUserParameter cup : parameters.getConfigUserParameter()) {
            // Only unit strings unknown to USER_PARAMETER_UNIT get a text, and each such string
            // only once.
            if (WpsCompilerConfigUserParameters_CFW900.USER_PARAMETER_UNIT.userParameterUnitStrByDisplayname(cup.getUnitStr()).isEmpty() && !usedUnitStr.contains(cup.getUnitStr())) {

                usedUnitStr.add(cup.getUnitStr());

                textOutputStream.write(cup.getUnitStr().getBytes(StandardCharsets.UTF_8));
                textOutputStream.write(30);
                // Custom units take addresses after the last parameter's memory address in steps
                // of two, e.g. last address 0x100 gives 0x102, then 0x104.
                offsetOutputStream.write(String.format("%08X%08X", (lastParameter += 2), offset).getBytes(StandardCharsets.UTF_8));
                offset = textOutputStream.size();
            }
        }

        for (UserError ue : model.getUserError()) {

            String description = ue.getUserErrorDescription().getVariableText().getVariableLanguage().stream()
                    .filter(l -> l.getLanguage().equals(lang)).findFirst().get().getText();

            textOutputStream.write(description.getBytes(StandardCharsets.UTF_8));
            textOutputStream.write(30);

            // Error entries are also 16 characters: the fixed word 0001, the error code as 4 hex
            // digits and the 8-digit text offset.
            offsetErrOutputStream.write(((String.format("%04X", 0x1)
                    + String.format("%04X%08X", ue.getUserErrorCode(), offset)).getBytes(StandardCharsets.UTF_8)));

            offset = textOutputStream.size();
        }

        for (Map.Entry<String, String> description : groupMap.entrySet()) {

            textOutputStream.write(description.getValue().getBytes(StandardCharsets.UTF_8));
            textOutputStream.write(30);

            // The group keys are eight characters, so together with the offset each group entry
            // also spans 16 characters.
            offsetErrOutputStream.write(String.format("%8s%08X", description.getKey(), offset).getBytes(StandardCharsets.UTF_8));

            offset = textOutputStream.size();
        }

        // This must be set before the buffer is allocated, because size() returns this value. The
        // 2 is the final CRC short, and the 55 has to match the byte length of the trailer written
        // below.
        header.setSize(
                header.size()
                + textOutputStream.size()
                + offsetOutputStream.size()
                + offsetErrOutputStream.size()
                + 2 + 55
        );

        ByteArrayOutputStream headerOutputStream = new ByteArrayOutputStream(header.size());
        header.writeObject(headerOutputStream);

        ByteBuffer buffer = ByteBuffer.allocate(this.size());
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.put(headerOutputStream.toByteArray());
        buffer.put(offsetOutputStream.toByteArray());
        buffer.put(offsetErrOutputStream.toByteArray());
        buffer.put(textOutputStream.toByteArray());
        buffer.put((byte) 10);

        // The trailer gives the entry count times 0x10, since each table entry is 16 bytes, and
        // the entry count itself, both as 8 hex digits.
        buffer.put("##!OMLG".getBytes(Charset.forName("UTF-8")));
        buffer.put((byte) 10);
        buffer.put(("0," + CFW900.getLanguageCode(lang) + ",0,"
                + String.format("%08X", ((parameters.getConfigUserParameter().size() + model.getUserError().size() + usedUnitStr.size() + groupMap.size()) * 0x10)) + ","
                + String.format("%08X", (parameters.getConfigUserParameter().size() + model.getUserError().size() + usedUnitStr.size() + groupMap.size())) + ","
                + String.format("%08X", 0) + ","
                + String.format("%08X", 0) + ",")
                .getBytes(StandardCharsets.UTF_8));

        // The first CRC covers the part after the header, bounded by the header length and the
        // current position. It is appended as four hex characters.
        short crc16Sect1Sect2 = (short) CRC.calculateCRC16(buffer.array(), header.size(), buffer.position(), false, 0x00);
        buffer.put(String.format("%04X", crc16Sect1Sect2).getBytes(StandardCharsets.UTF_8));
        // The last two bytes receive the CRC of everything before them as a little-endian short;
        // crc16() returns this value afterwards.
        buffer.position(buffer.capacity() - 2);
        this.crc16 = (short) CRC.calculateCRC16(buffer.array(), 0, buffer.position());
        buffer.putShort(this.crc16);

        s.write(buffer.array(), 0, buffer.position());

    }

    public List<Map<String, String>> readUserParameterStructTextList(InputStream s) throws IOException {
        readObject(s);
        return userParameterStructTextList;
    }

    @Override
    public void readObject(InputStream s) throws IOException {

    }

    @Override
    protected short crc16() {
        return this.crc16;
    }
}
