/*
 * Builds and parses the index table of user messages: each record is a 2-byte code followed by one
 * 2-byte text offset per language, behind an R4 header tagged USR whose short-size field carries
 * the message count, closed by a CRC16. Offsets accumulate across all messages and languages in
 * LANGUAGES iteration order, each advancing by the description's UTF-8 length plus one byte for a
 * terminator. readUserMsgStructPropertiesList returns the parsed records, whose offsets
 * UserMsgDescriptionStruct_WECC300 uses to locate texts.
 */
package net.pelmevia.wps.wpsresourceprojectwecc300extension.compile.struct;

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
import net.pelmevia.wps.wpscompilerapi.struct.HeaderStructR4;
import net.pelmevia.wps.wpsutilities.communication.CRC;
import net.pelmevia.wps.xmlladderapi.xmlclasses.usermsg.UserMsg;
import net.pelmevia.wps.xmlladderapi.xmlclasses.usermsg.UserMsgModel;
import net.pelmevia.wps.xmlparametersapi.AbstractConfigUserParameter;

public class UserMsgStruct_WECC300 extends AbstractStruct {

    private final short size;
    private final UserMsgModel model;

    private HeaderStructR4 header;
    private short crc16 = 0;

    private List<UserMsgStructProperties> userMsgStructPropertiesList;

    public UserMsgStruct_WECC300(UserMsgModel model) {
        header = new HeaderStructR4();
        header.setId(new byte[]{'U', 'S', 'R'});
        header.setRevision((short) '0');

        this.model = model;
        // 18 bytes per message equals 2 for the code plus 2 for each of eight languages; the
        // reader sizes records as 2 + 2 × LANGUAGES.size(), so the two agree only when LANGUAGES
        // has eight entries.
        this.size = (short) (header.size() + model.getUserMsg().size() * 18 + 2);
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
        // The header's size field is set to the message count, not a byte length; readObject
        // relies on this.
        header.setShortSize((short) this.model.getUserMsg().size());
        header.writeObject(outputStream);
        buffer.put(outputStream.toByteArray());

        // The offset is a short, so sums beyond 32767 wrap to negative values.
        short textPosition = 0;
        for (UserMsg ue : this.model.getUserMsg()) {
            // Checked only when assertions are enabled; otherwise a missing language shows up as
            // NoSuchElementException from get() below.
            assert ue.getUserMsgDescription().getVariableText().getVariableLanguage().stream().allMatch((l) -> AbstractConfigUserParameter.LANGUAGES.contains(l.getLanguage()));

            buffer.putShort(ue.getUserMsgCode().shortValue());

            for (String lang : AbstractConfigUserParameter.LANGUAGES) {
                buffer.putShort(textPosition);

                String description = ue.getUserMsgDescription().getVariableText().getVariableLanguage().stream().filter((l) -> l.getLanguage().equals(lang)).findFirst().get().getText();
                // For example, a 5-byte text "Alarm" moves the next offset forward by 6.
                textPosition += description.getBytes(Charset.forName("UTF-8")).length + 1;
            }
        }

        // Jumps to the last two bytes so the CRC covers the whole buffer except itself, including
        // any unfilled zero bytes.
        buffer.position(buffer.capacity() - 2);

        this.crc16 = (short) CRC.calculateCRC16(buffer.array(), 0, buffer.position());
        buffer.putShort(this.crc16);

        s.write(buffer.array());
    }

    public List<UserMsgStructProperties> readUserMsgStructPropertiesList(InputStream s) throws IOException {
        this.readObject(s);
        return this.userMsgStructPropertiesList;
    }

    @Override
    public void readObject(InputStream s) throws IOException {
        HeaderStructR4 oldHeader = this.header;

        this.header = new HeaderStructR4();
        this.header.readObject(s);

        // Payload length excludes header and CRC; the header size field carries the message count,
        // so it is that count times the per-message record size.
        ByteBuffer buffer = ByteBuffer.allocate(this.header.getShortSize() * (2 + 2 * AbstractConfigUserParameter.LANGUAGES.size()));
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        s.read(buffer.array());

        this.userMsgStructPropertiesList = new ArrayList<>();
        // Each pass consumes one record of code and per-language offsets until the buffer is used
        // up.
        while (buffer.position() < buffer.capacity()) {
            UserMsgStructProperties userMsgStructProperties = new UserMsgStructProperties();
            // The code is read as a signed short, so codes above 32767 come back negative.
            userMsgStructProperties.setCode(buffer.getShort());

            for (String lang : AbstractConfigUserParameter.LANGUAGES)
                userMsgStructProperties.descriptionIndexList
                        .put(
                                lang,
                                buffer.getShort()
                        );

            this.userMsgStructPropertiesList.add(userMsgStructProperties);
        }
    }

    @Override
    protected short crc16() {
        return this.crc16;
    }

    /**
     * A non-static inner class, so each instance belongs to an outer struct; it holds a message
     * code and its language-to-offset map.
     */
    public class UserMsgStructProperties {

        private int code;
        private Map<String, Short> descriptionIndexList = new HashMap<>();

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        /**
         * Returns the live map, so changes made through it alter this property.
         */
        public Map<String, Short> getDescriptionIndex() {
            return descriptionIndexList;
        }
    }
}
