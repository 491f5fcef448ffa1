/*
 * Builds the language-specific help-text block that writeObject emits. The block is a header, then
 * a table of 16-character hex records that map each user parameter's memory address, each user
 * error code and each group key to a byte offset, then a pool of UTF-8 strings that each end with
 * 0x1E, then a marker line, a comma-separated footer, a 4-digit hex CRC and a binary CRC. Equal
 * help texts share one pool offset within the parameter list, and likewise within the error list.
 * The header size is replaced inside writeObject before the buffer is allocated, so size() is
 * final only after a write.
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import net.pelmevia.wps.wpscompilerapi.struct.AbstractStruct;
import net.pelmevia.wps.wpscompilerapi.struct.HeaderStructR3;
import net.pelmevia.wps.wpsresourceprojectcfw900extension.CFW900;
import net.pelmevia.wps.wpsutilities.communication.CRC;
import net.pelmevia.wps.xmlladderapi.xmlclasses.usererror.UserError;
import net.pelmevia.wps.xmlladderapi.xmlclasses.usererror.UserErrorModel;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.configuserparameter.ConfigUserParameter;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.configuserparameter.ConfigUserParameters;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamGroup;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameter;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameters;

public class HelpTextStruct_CFW900 extends AbstractStruct {

    private final ConfigUserParameters parameters;
    private final UserErrorModel model;
    private final ParamParameters paramParameters;
    /**
     * Binary CRC from the most recent writeObject, returned by crc16(); it stays 0 until a write
     * runs.
     */
    private short crc16 = 0;
    private final String lang;
    private final int size;

    private final HeaderStructR3 header;
    private List<Map<String, String>> userParameterStructHelpTextList;

    public HelpTextStruct_CFW900(ParamParameters paramParameters, UserErrorModel model, ConfigUserParameters parameters, String lang) {
        this.paramParameters = paramParameters;
        this.parameters = parameters;
        this.model = model;
        this.lang = lang;
        this.header = new HeaderStructR3();
        // Three-byte block identifier and revision carried by the header.
        header.setId(new byte[]{67, 57, 72});
        header.setRevision((short) 1);
        // Provisional total so that size() has a value before writeObject, which replaces it with
        // the measured length.
        size = header.size() + parameters.getConfigUserParameter().size() * 20 + 4;
        header.setSize(size);
    }

    @Override
    protected final int size() {
        // Reads the header rather than the size field, so the result depends on whether
        // writeObject has run.
        return header.getSize();
    }

    @Override
    public void readObject(InputStream s) throws IOException {
    }

    @Override
    public void writeObject(OutputStream s) throws IOException {
        // Tables and pool are built in memory first because the header must carry the total length
        // before anything is emitted; textVarOutputStream stays empty and adds nothing.
        ByteArrayOutputStream offsetOutputStream = new ByteArrayOutputStream();
        ByteArrayOutputStream textOutputStream = new ByteArrayOutputStream();
        ByteArrayOutputStream offsetErrOutputStream = new ByteArrayOutputStream();
        ByteArrayOutputStream textVarOutputStream = new ByteArrayOutputStream();
        int offset = 0;

        // Maps a help text to its pool offset, so if two parameters share the first text, both
        // records get offset 0.
        HashMap<String, Integer> textHelpMap = new HashMap<>();
        for (ConfigUserParameter cup : parameters.getConfigUserParameter()) {
            // A missing translation, or a parameterRef with no matching parameter id on the next
            // line, makes get() throw NoSuchElementException.
            String helpText = lang.equals("en") ? cup.getHelpText().getVariableText().getText()
                    : cup.getHelpText().getVariableText().getVariableLanguage().stream().filter(l -> l.getLanguage().equals(lang)).findFirst().get().getText();
            ParamParameter paramParameter = paramParameters.getParamParameter().stream().filter(p -> cup.getParameterRef().equals(p.getParameterId())).findFirst().get();
            if (textHelpMap.containsKey(helpText)) {
                offset = textHelpMap.get(helpText);
            } else {
                // A new text starts at the current pool length, before its bytes and the 0x1E
                // separator are appended.
                offset = textOutputStream.size();
                textHelpMap.put(helpText, offset);
                textOutputStream.write(helpText.getBytes(StandardCharsets.UTF_8));
                textOutputStream.write(0x1E);
            }
            // Eight hex digits of address, then eight of offset: address 0x1A at offset 5 gives
            // 0000001A00000005.
            offsetOutputStream.write(String.format("%08X%08X",
                    paramParameter.getMemoryAddress(), offset).getBytes(StandardCharsets.UTF_8));
        }

        // TreeMap orders groups by key string, which fixes their order in both the record table
        // and the pool.
        SortedMap<String, String> groupMap = new TreeMap<>();
        // Names come from the children of the fifth top-level group's first child when more than
        // four top-level groups exist; otherwise four fixed names are used.
        if (paramParameters.getParamGroup().getParamGroup().size() > 4) {
            int groupIndex = 0;
            for (ParamGroup parGrp : paramParameters.getParamGroup().getParamGroup().get(4).getParamGroup().get(0).getParamGroup()) {
                // The base text is used when there are no translations, even for a non-English
                // lang; if translations exist but lack lang, get() throws.
                String description = parGrp.getParamGroupHelp().getVariableText().getVariableLanguage().isEmpty() || lang.equals("en") ? parGrp.getParamGroupHelp().getVariableText().getText()
                        : parGrp.getParamGroupHelp().getVariableText().getVariableLanguage().stream()
                                .filter(l -> l.getLanguage().equals(lang)).findFirst().get().getText();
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

        // Kept apart from textHelpMap, so an error text equal to a parameter help text is stored
        // again with its own offset.
        HashMap<String, Integer> userErrorHelpMap = new HashMap<>();
        // For "en" the base text is used; any other language must be in the list, or get()
        // throws.
        for (UserError ue : this.model.getUserError()) {
            String helpText = lang.equals("en") ? ue.getUserErrorHelp().getVariableText().getText()
                    : ue.getUserErrorHelp().getVariableText().getVariableLanguage().stream()
                    .filter(l -> l.getLanguage().equals(lang)).findFirst().get().getText();
            if (userErrorHelpMap.containsKey(helpText)) {
                offset = userErrorHelpMap.get(helpText);
            } else {
                offset = textOutputStream.size();
                userErrorHelpMap.put(helpText, offset);
                textOutputStream.write(helpText.getBytes(StandardCharsets.UTF_8));
                textOutputStream.write(0x1E);
            }
            // The record is 0001, then 4 hex digits of error code and 8 of offset: code 0x2A at
            // offset 0x40 gives 0001002A00000040.
            offsetErrOutputStream.write((String.format("%04X", 1) + String.format("%04X%08X",
                    ue.getUserErrorCode(), offset)).getBytes(StandardCharsets.UTF_8));
        }

        // Group texts are never pooled; each one is appended even if it repeats another string.
        for (Map.Entry<String, String> description : groupMap.entrySet()) {
            offset = textOutputStream.size();
            textOutputStream.write(description.getValue().getBytes(StandardCharsets.UTF_8));
            textOutputStream.write(0x1E);
            // %8s right-aligns the key in 8 characters; the keys built above are exactly 8 for
            // positions 1 to 9, which keeps the record at 16.
            offsetErrOutputStream.write(String.format("%8s%08X",
                    description.getKey(), offset).getBytes(StandardCharsets.UTF_8));
        }

        // The 2 is the trailing binary CRC. The 55 covers newline, marker and newline (9), a
        // footer of 41 characters plus the language code, and 4 hex CRC digits, which totals 55
        // when the language code is one character.
        header.setSize(header.size() + textOutputStream.size() + offsetOutputStream.size()
                + offsetErrOutputStream.size() + textVarOutputStream.size() + 2 + 55);
        ByteArrayOutputStream headerOutputStream = new ByteArrayOutputStream(header.size());
        // Serialized after setSize so the header carries the final length.
        header.writeObject(headerOutputStream);

        // Capacity equals the header's new total size; little-endian order applies to the final
        // putShort.
        ByteBuffer buffer = ByteBuffer.allocate(size());
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        buffer.put(headerOutputStream.toByteArray());
        buffer.put(offsetOutputStream.toByteArray());
        buffer.put(offsetErrOutputStream.toByteArray());
        buffer.put(textVarOutputStream.toByteArray());
        buffer.put(textOutputStream.toByteArray());

        buffer.put((byte) 10);
        buffer.put("##!OMLG".getBytes(Charset.forName("UTF-8")));
        buffer.put((byte) 10);
        // The last two fields are 16 times the entry count (the record table length) and the count
        // itself: 3 parameters, 2 errors and 4 groups give 00000090 and 00000009.
        buffer.put(("0," + CFW900.getLanguageCode(lang) + ",0," + String.format("%08X", 0) + "," + String.format("%08X", 0)
                + "," + String.format("%08X", 16 * (parameters.getConfigUserParameter().size() + this.model.getUserError().size() + groupMap.size()))
                + "," + String.format("%08X", parameters.getConfigUserParameter().size() + this.model.getUserError().size() + groupMap.size())
                + ",").getBytes(StandardCharsets.UTF_8));

        // The section CRC starts at the first byte after the header and is given the current
        // position, before its own hex digits are added.
        short crc16Sect1Sect2 = (short) CRC.calculateCRC16(buffer.array(), header.size(), buffer.position(), false, 0);
        // %04X on a Short prints its unsigned 16-bit value, so a negative CRC still gives exactly
        // 4 digits.
        buffer.put(String.format("%04X", crc16Sect1Sect2).getBytes(StandardCharsets.UTF_8));

        // Jumps to the last two bytes; the whole-block CRC covers everything before them,
        // including the section CRC digits.
        buffer.position(buffer.capacity() - 2);
        crc16 = (short) CRC.calculateCRC16(buffer.array(), 0, buffer.position());
        buffer.putShort(crc16);

        s.write(buffer.array(), 0, buffer.position());
    }

    @Override
    protected short crc16() {
        return crc16;
    }

    public List<Map<String, String>> readUserParameterStructHelpTextList(InputStream s) throws IOException {
        readObject(s);
        return userParameterStructHelpTextList;
    }

}
