/*
 * Serializes and parses the help text of every user error in every configured language.
 * writeObject lays out a header with id S9E, then a payload of UTF-8 texts, then a little-endian
 * CRC16 over header and payload. In the payload each text ends with the byte 0x1D, errors follow
 * model order and languages follow LANGUAGES order. Reading goes through
 * readUserErrorStructHelpTextList, which supplies the per-error offsets that readObject needs. It
 * returns a map from each error to its help texts by language.
 */
package net.pelmevia.wps.wpsresourceprojectssw900extension.compile.struct;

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
import net.pelmevia.wps.wpscompilerapi.struct.HeaderStructR3;
import net.pelmevia.wps.wpsutilities.communication.CRC;
import net.pelmevia.wps.xmlladderapi.xmlclasses.usererror.UserError;
import net.pelmevia.wps.xmlladderapi.xmlclasses.usererror.UserErrorModel;
import net.pelmevia.wps.xmlparametersapi.AbstractConfigUserParameter;

import org.openide.util.Exceptions;

public class UserErrorHelpTextStruct_SSW900 extends AbstractStruct {

    private final UserErrorModel model;

    private HeaderStructR3 header;

    /**
     * CRC of the last write; it stays zero until writeObject runs.
     */
    private short crc16 = 0;

    private List<UserErrorStruct_SSW900.UserErrorStructProperties> userErrorStructPropertiesList;
    private Map<UserErrorStruct_SSW900.UserErrorStructProperties, Map<String, String>> userErrorStructHelpTextList;

    /**
     * Initializes struct head vars.
     *
     * @param model
     */
    public UserErrorHelpTextStruct_SSW900(UserErrorModel model) {
        this.header = new HeaderStructR3();
        this.header.setId(new byte[]{'S', '9', 'E'});
        this.header.setRevision((short) 1);
        this.model = model;
    }

    @Override
    protected final int size() {
        return this.header.getSize();
    }

    @Override
    public void writeObject(OutputStream s) throws IOException {

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        for (UserError ue : this.model.getUserError()) {

            for (String lang : AbstractConfigUserParameter.LANGUAGES) {
                // Every error needs help text for each language in LANGUAGES. Otherwise get()
                // throws NoSuchElementException and nothing reaches the stream.
                String helpText = ue.getUserErrorHelp().getVariableText()
                        .getVariableLanguage().stream()
                        .filter(l -> l.getLanguage().equals(lang)).findFirst().get()
                        .getText();
                outputStream.write(helpText.getBytes(Charset.forName("UTF-8")));
                // The separator is 0x1D rather than a newline, so help text may contain line
                // breaks, but it cannot contain 0x1D.
                outputStream.write((int) '\u001D');
            }

        }

        // The size must be set before the header is serialized, because the header bytes carry it
        // and the CRC covers them. Example: a 6-byte payload gives the header length plus 8.
        this.header.setSize(this.header.size() + outputStream.size() + 2);

        // create header bytes to calc crc
        ByteArrayOutputStream headerOutputStream = new ByteArrayOutputStream(this.header.size());
        this.header.writeObject(headerOutputStream);

        // fulfill buffers from associated properties
        ByteBuffer buffer = ByteBuffer.allocate(0xFFFF);
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        buffer.put(headerOutputStream.toByteArray());
        buffer.put(outputStream.toByteArray());

        // The CRC covers exactly the header and payload bytes put so far. It is appended as two
        // little-endian bytes, which are the trailing 2 counted in the size.
        this.crc16 = (short) CRC.calculateCRC16(buffer.array(), 0, buffer.position());
        buffer.putShort(this.crc16);

        s.write(buffer.array(), 0, this.header.getSize());
    }

    /**
     * readObject needs the properties list set first; this method sets it, reads, and returns the
     * freshly built map.
     */
    public Map<UserErrorStruct_SSW900.UserErrorStructProperties, Map<String, String>> readUserErrorStructHelpTextList(List<UserErrorStruct_SSW900.UserErrorStructProperties> userErrorStructPropertiesList, InputStream s) throws IOException {
        this.userErrorStructPropertiesList = userErrorStructPropertiesList;
        this.readObject(s);
        return this.userErrorStructHelpTextList;
    }

    @Override
    public void readObject(InputStream s) throws IOException {
        // Checked only when assertions are enabled; otherwise a missing list fails when the loop
        // below starts.
        assert (this.userErrorStructPropertiesList != null);

        HeaderStructR3 oldHeader = this.header;

        this.userErrorStructHelpTextList = new HashMap<>();

        // create and read header
        this.header = new HeaderStructR3();
        this.header.readObject(s);

        // create and read message data
        ByteBuffer buffer = ByteBuffer.allocate(this.header.getSize() - this.header.size() - 2);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        s.read(buffer.array());

        for (UserErrorStruct_SSW900.UserErrorStructProperties property : this.userErrorStructPropertiesList) {
            //save helptext in Entity
            Map<String, String> map = new HashMap<>();
            AbstractConfigUserParameter.LANGUAGES.forEach(lang -> {
                try {
                    ByteArrayOutputStream array = new ByteArrayOutputStream();

                    // Offsets are relative to the payload start, because the buffer holds only the
                    // payload. Bytes are copied up to, but not including, the next 0x1D. Example:
                    // "ab", 0x1D, "cd", 0x1D with offset 3 yields "cd".
                    buffer.position(property.getHelpIndex().get(lang));
                    byte b;
                    while ((b = buffer.get()) != '\u001D') {
                        array.write(b);

                    }
                    map.put(lang,
                            array.toString(StandardCharsets.UTF_8.name()));
                } catch (UnsupportedEncodingException ex) {
                    Exceptions.printStackTrace(ex);
                }
            });
            this.userErrorStructHelpTextList.put(property, map);
        }
    }

    @Override
    protected short crc16() {
        return this.crc16;
    }
}
