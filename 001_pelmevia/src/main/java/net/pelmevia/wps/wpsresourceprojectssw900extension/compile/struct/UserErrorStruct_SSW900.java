/*
 * Serialises a list of user errors into a binary block of fixed-width records and reads such a
 * block back into per-error offset records. The constructor fixes the block length from the error
 * count. writeObject lays out the header, one record per error and a trailing CRC16. readObject
 * parses only the records back out of a stream. Each record holds the error code and, per
 * language, offsets into description and help text streams; the text bytes themselves are not
 * written by this class, which only emits their positions.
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.pelmevia.wps.wpscompilerapi.struct.AbstractStruct;
import net.pelmevia.wps.wpscompilerapi.struct.HeaderStructR3;
import net.pelmevia.wps.wpsutilities.communication.CRC;
import net.pelmevia.wps.xmlladderapi.xmlclasses.usererror.UserError;
import net.pelmevia.wps.xmlladderapi.xmlclasses.usererror.UserErrorModel;
import net.pelmevia.wps.xmlparametersapi.AbstractConfigUserParameter;

public class UserErrorStruct_SSW900 extends AbstractStruct {

    /**
     * Fixed at construction; writeObject sizes its buffer from it, so the model's error list must
     * not grow between the two.
     */
    private final int size;
    private final UserErrorModel model;
    private HeaderStructR3 header;
    /**
     * Stays 0 until writeObject computes the checksum; crc16() returns this cached value.
     */
    private short crc16 = 0;

    public UserErrorStruct_SSW900(UserErrorModel model) {
        header = new HeaderStructR3();
        header.setId(new byte[]{'S', '9', 'R'});
        header.setRevision((short) 1);
        this.model = model;
        // each entry: error code plus a description and a help text offset per language
        size = header.size() + model.getUserError().size() * 18 + 4;
        // The 18 bytes per entry equal a 2-byte code plus two 2-byte offsets per language only
        // when LANGUAGES has four entries. The extra 4 bytes are two zero bytes followed by the
        // 2-byte CRC.
        header.setSize(size);
    }

    @Override
    protected final int size() {
        return size;
    }

    @Override
    public void writeObject(OutputStream s) throws IOException {
        // ByteBuffer.allocate zero-fills, so the two bytes between the last record and the CRC
        // stay zero; little-endian order applies to every short written.
        ByteBuffer buffer = ByteBuffer.allocate(size());
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(header.size());
        header.writeObject(outputStream);
        buffer.put(outputStream.toByteArray());

        // Both offsets are running totals shared across all errors and languages, so an error's
        // first offset continues from the previous error's last text. Each text adds its UTF-8
        // byte length plus one terminator byte, e.g. "Fault" then "Stop" are given offsets 0 and
        // 6, and the next text gets 11. Being shorts, totals past 32767 wrap negative.
        short textPosition = 0;
        short helpTextPosition = 0;
        for (UserError ue : model.getUserError()) {

            // These checks only reject languages outside LANGUAGES, and only with assertions
            // enabled; a language that is absent makes findFirst().get() below throw
            // NoSuchElementException.
            assert ue.getUserErrorDescription().getVariableText().getVariableLanguage().stream().allMatch(l -> AbstractConfigUserParameter.LANGUAGES.contains(l.getLanguage()));
            assert ue.getUserErrorHelp().getVariableText().getVariableLanguage().stream().allMatch(l -> AbstractConfigUserParameter.LANGUAGES.contains(l.getLanguage()));

            // The error code is truncated to 16 bits.
            buffer.putShort(ue.getUserErrorCode().shortValue());

            for (String lang : AbstractConfigUserParameter.LANGUAGES) {
                buffer.putShort(textPosition);
                String description = ue.getUserErrorDescription().getVariableText().getVariableLanguage().stream().filter(l -> l.getLanguage().equals(lang)).findFirst().get().getText();
                textPosition += (short) description.getBytes(Charset.forName("UTF-8")).length + 1;
            }

            for (String lang : AbstractConfigUserParameter.LANGUAGES) {
                buffer.putShort(helpTextPosition);
                String help = ue.getUserErrorHelp().getVariableText().getVariableLanguage().stream().filter(l -> l.getLanguage().equals(lang)).findFirst().get().getText();
                helpTextPosition += (short) help.getBytes(Charset.forName("UTF-8")).length + 1;
            }
        }

        // Jumps over the remaining two zero bytes so the CRC lands in the last two bytes and
        // covers everything before it, padding included.
        buffer.position(buffer.capacity() - 2);
        crc16 = (short) CRC.calculateCRC16(buffer.array(), 0, buffer.position());
        buffer.putShort(crc16);

        s.write(buffer.array());
    }

    private List<UserErrorStructProperties> userErrorStructPropertiesList;

    /**
     * Replaces this object's header and record list with what readObject parses, then returns that
     * list.
     */
    public List<UserErrorStructProperties> readUserErrorStructPropertiesList(InputStream s) throws IOException {
        readObject(s);
        return userErrorStructPropertiesList;
    }

    @Override
    public void readObject(InputStream s) throws IOException {
        HeaderStructR3 oldHeader = header;
        // Only the header field is replaced; size() still reports the constructor's value, while
        // header.getSize() reflects the block just read.
        header = new HeaderStructR3();
        header.readObject(s);

        // Only the record area is read: the header and the 4 trailing bytes (padding and CRC) are
        // excluded, those 4 bytes stay unread in the stream, and the CRC is not checked.
        ByteBuffer buffer = ByteBuffer.allocate(header.getSize() - header.size() - 4);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        s.read(buffer.array());

        userErrorStructPropertiesList = new ArrayList<>();
        // Each pass consumes one record in writeObject's order: code, then description offsets,
        // then help offsets, each per language. A length that is not a whole number of records
        // ends with BufferUnderflowException.
        while (buffer.position() < buffer.capacity()) {
            UserErrorStructProperties userErrorStructProperties = new UserErrorStructProperties();
            userErrorStructProperties.setCode(buffer.getShort());
            for (String lang : AbstractConfigUserParameter.LANGUAGES) {
                userErrorStructProperties.descriptionIndexList.put(lang, buffer.getShort());
            }
            for (String lang : AbstractConfigUserParameter.LANGUAGES) {
                userErrorStructProperties.helpIndexList.put(lang, buffer.getShort());
            }
            userErrorStructPropertiesList.add(userErrorStructProperties);
        }
    }

    @Override
    protected short crc16() {
        return crc16;
    }

    /**
     * Decoded form of one record: the code sign-extended from its 16-bit field, with description
     * and help offsets keyed by language name.
     */
    public class UserErrorStructProperties {

        private int code;

        private Map<String, Short> descriptionIndexList = new HashMap<>();

        private Map<String, Short> helpIndexList = new HashMap<>();

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public Map<String, Short> getDescriptionIndex() {
            return descriptionIndexList;
        }

        public Map<String, Short> getHelpIndex() {
            return helpIndexList;
        }
    }
}
