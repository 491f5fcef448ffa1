/*
 * Builds and parses the text block of user messages. Writing joins every message's UTF-8 text
 * behind an R4 header tagged USR, pads it, appends a CRC16 and emits exactly the header's short
 * size in bytes. Reading takes the per-language offsets produced by
 * UserMsgStruct_WECC300.readUserMsgStructPropertiesList, loads the payload after the header, and
 * cuts out each newline-terminated description at those offsets. The offset list must be stored
 * before readObject runs, which readUserErrorStructDescriptionList does.
 */
package net.pelmevia.wps.wpsresourceprojectwecc300extension.compile.struct;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.pelmevia.wps.wpscompilerapi.struct.AbstractStruct;
import net.pelmevia.wps.wpscompilerapi.struct.HeaderStructR4;
import net.pelmevia.wps.wpsresourceprojectwecc300extension.compile.struct.UserMsgStruct_WECC300.UserMsgStructProperties;
import net.pelmevia.wps.wpsutilities.communication.CRC;
import net.pelmevia.wps.xmlladderapi.xmlclasses.usermsg.UserMsg;
import net.pelmevia.wps.xmlladderapi.xmlclasses.usermsg.UserMsgModel;
import net.pelmevia.wps.xmlparametersapi.AbstractConfigUserParameter;

import org.openide.util.Exceptions;

public class UserMsgDescriptionStruct_WECC300 extends AbstractStruct {

    private final UserMsgModel model;

    private HeaderStructR4 header;
    private short crc16 = 0;

    private List<UserMsgStructProperties> userMsgStructPropertiesList;
    /**
     * Maps each property to its texts keyed by language name.
     */
    private Map<UserMsgStructProperties, Map<String, String>> userMsgStructDescriptionList;

    public UserMsgDescriptionStruct_WECC300(UserMsgModel model) {
        header = new HeaderStructR4();
        header.setId(new byte[]{'U', 'S', 'R'});
        // The count holds the character code of '0' until writeObject replaces it with the real
        // message count.
        header.setRevision((short) '0');
        header.setCount((short) '0');

        this.model = model;
    }

    @Override
    protected final int size() {
        // Only meaningful after writeObject has computed the short size or readObject has loaded a
        // header.
        return header.getShortSize();
    }

    @Override
    public void writeObject(OutputStream s) throws IOException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        // An empty or null text is written as "---"; texts are appended back to back with no
        // separator added here.
        for (UserMsg ue : this.model.getUserMsg())
            outputStream.write(
                    (ue.getUserMsg() != null && !ue.getUserMsg().isEmpty() ? ue.getUserMsg() : "---").getBytes(Charset.forName("UTF-8")));

        //ALIGN
        int addBytes = (outputStream.size() + 2) % 4;
        // Text plus the added bytes (padding and the 2 CRC bytes) comes to a multiple of 4: 10
        // text bytes give addBytes 0 and 12 bytes, 11 give 1, so 5 and 16 bytes, 9 give 3, so 7
        // and 16 bytes.
        header.setShortSize((short) (header.size() + outputStream.size() + (addBytes % 2 > 0 ? addBytes + 4 : addBytes + 2)));
        header.setCount((short) this.model.getUserMsg().size());

        //WRITE HEADER
        ByteArrayOutputStream headerOutputStream = new ByteArrayOutputStream();
        this.header.writeObject(headerOutputStream);

        ByteBuffer buffer = ByteBuffer.allocate(3096);
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        buffer.put(headerOutputStream.toByteArray());
        // Absolute put overwrites byte 3 with the revision's low byte without moving the position.
        buffer.put(3, (byte) this.header.getRevision());

        buffer.put(outputStream.toByteArray());

        // With 11 text bytes this gives 11 + 3 + 2 CRC = 16, matching the size; where fewer bytes
        // are put than the size counts, the remainder stays zero from the allocation and is
        // written after the CRC.
        if (outputStream.size() % 2 != 0) {
            buffer.put((byte) 0);
            buffer.put((byte) 0);
            buffer.put((byte) 0);
        }

        // The CRC covers the header and everything put so far and is stored little-endian.
        this.crc16 = (short) CRC.calculateCRC16(buffer.array(), 0, buffer.position());
        buffer.putShort(this.crc16);

        // Content longer than the 3096-byte buffer makes an earlier put throw
        // BufferOverflowException.
        s.write(buffer.array(), 0, this.header.getShortSize());
    }

    public Map<UserMsgStructProperties, Map<String, String>> readUserErrorStructDescriptionList(List<UserMsgStructProperties> userMsgStructPropertiesList, InputStream s) throws IOException {
        this.userMsgStructPropertiesList = userMsgStructPropertiesList;

        this.readObject(s);
        return this.userMsgStructDescriptionList;
    }

    @Override
    public void readObject(InputStream s) throws IOException {
        HeaderStructR4 oldHeader = this.header;
        this.userMsgStructDescriptionList = new HashMap<>();

        this.header = new HeaderStructR4();
        this.header.readObject(s);

        // The payload excludes the header and the 2 CRC bytes; the CRC is not read.
        ByteBuffer buffer = ByteBuffer.allocate(this.header.getShortSize() - this.header.size() - 2);
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        s.read(buffer.array());

        for (UserMsgStructProperties property : this.userMsgStructPropertiesList) {
            Map<String, String> map = new HashMap<>();

            AbstractConfigUserParameter.LANGUAGES.forEach((lang) -> {
                try {
                    ByteArrayOutputStream array = new ByteArrayOutputStream();

                    // Each offset is relative to the start of the payload, as accumulated by
                    // UserMsgStruct_WECC300.writeObject.
                    buffer.position(property.getDescriptionIndex().get(lang));

                    byte b;
                    // Stops at the newline; a text with no newline before the buffer's end makes
                    // get throw BufferUnderflowException.
                    while ((b = buffer.get()) != '\n')
                        array.write(b);

                    map.put(lang, array.toString(StandardCharsets.UTF_8.name()));
                } catch (UnsupportedEncodingException ex) {
                    Exceptions.printStackTrace(ex);
                }
            });

            this.userMsgStructDescriptionList.put(property, map);
        }
    }

    @Override
    protected short crc16() {
        return this.crc16;
    }
}
