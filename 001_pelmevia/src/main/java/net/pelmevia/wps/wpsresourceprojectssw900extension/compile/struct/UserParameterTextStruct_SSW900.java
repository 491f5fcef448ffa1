/*
 * Serializes the per-language text of a set of configuration user parameters into a headered,
 * checksummed block, and parses such a block back into one language-to-text map per parameter.
 * writeObject emits the UTF-8 text and a newline for each parameter and each entry of LANGUAGES,
 * in that order. It then puts a revision 1 header in front and appends a 16-bit CRC. readObject
 * relies on the same parameter-major, language-minor order, so both sides must iterate the same
 * LANGUAGES list.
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.pelmevia.wps.wpscompilerapi.struct.AbstractStruct;
import net.pelmevia.wps.wpscompilerapi.struct.HeaderStructR3;
import net.pelmevia.wps.wpsutilities.communication.CRC;
import net.pelmevia.wps.xmlparametersapi.AbstractConfigUserParameter;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.configuserparameter.ConfigUserParameter;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.configuserparameter.ConfigUserParameters;

import org.openide.util.Exceptions;

public class UserParameterTextStruct_SSW900 extends AbstractStruct {

    private final ConfigUserParameters parameters;
    private HeaderStructR3 header;
    /**
     * Set by writeObject and returned by crc16(); it stays 0 until a write has happened.
     */
    private short crc16 = (short) 0;
    private List<Map<String, String>> userParameterStructTextList;

    public UserParameterTextStruct_SSW900(ConfigUserParameters parameters) {
        header = new HeaderStructR3();
        header.setId(new byte[]{(byte) 'S', (byte) '9', (byte) 'T'});
        header.setRevision((short) 1);
        this.parameters = parameters;
    }

    @Override
    protected final int size() {
        // Reports the total stored in the header, which writeObject sets to the header length plus
        // the text plus the two CRC bytes.
        return header.getSize();
    }

    @Override
    public void writeObject(OutputStream s) throws IOException {

        ByteArrayOutputStream textOutputStream = new ByteArrayOutputStream();

        for (ConfigUserParameter cup : parameters.getConfigUserParameter()) {
            for (String lang : AbstractConfigUserParameter.LANGUAGES) {
                // Every parameter must carry a text for each language in LANGUAGES, otherwise
                // get() throws NoSuchElementException and the write stops.
                String description = cup.getVariableText().getVariableLanguage()
                        .stream().filter(l -> l.getLanguage().equals(lang)).findFirst().get().getText();

                textOutputStream.write(description.getBytes(Charset.forName("UTF-8")));

                textOutputStream.write('\n');
            }
        }

        // Adiciona espaço reservado para o CRC de 16 bits das informações anteriores dos parâmetros.
        header.setSize(header.size() + textOutputStream.size() + 2);

        ByteArrayOutputStream headerOutputStream = new ByteArrayOutputStream(header.size());
        header.writeObject(headerOutputStream);

        // The fixed 0xFFFF buffer caps the whole block; a header plus text that does not fit
        // throws BufferOverflowException.
        ByteBuffer buffer = ByteBuffer.allocate(0xFFFF);
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        buffer.put(headerOutputStream.toByteArray());
        buffer.put(textOutputStream.toByteArray());

        // position() is the combined header and text length, so the CRC covers exactly those bytes
        // and is stored little-endian right after them.
        crc16 = (short) CRC.calculateCRC16(buffer.array(), 0, buffer.position());
        buffer.putShort(crc16);

        s.write(buffer.array(), 0, header.getSize());
    }

    public List<Map<String, String>> readUserParameterStructTextList(InputStream s) throws IOException {
        this.readObject(s);
        return this.userParameterStructTextList;
    }

    @Override
    public void readObject(InputStream s) throws IOException {
        HeaderStructR3 oldHeader = this.header;
        userParameterStructTextList = new ArrayList<>();
        this.header = new HeaderStructR3();
        this.header.readObject(s);

        // Sizes the buffer to the text alone, leaving out the header already read and the two
        // trailing CRC bytes, which stay unread in the stream.
        ByteBuffer buffer = ByteBuffer.allocate(header.getSize() - header.size() - 2);
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        s.read(buffer.array());

        while (buffer.position() < buffer.capacity()) {
            Map<String, String> map = new HashMap<>();

            AbstractConfigUserParameter.LANGUAGES.forEach((lang) -> {
                try {

                    ByteArrayOutputStream array = new ByteArrayOutputStream();

                    byte b;
                    // UTF-8 multi-byte sequences never contain 0x0A, so scanning for the newline
                    // byte splits texts correctly; if the text runs out before a language's
                    // newline, get() throws BufferUnderflowException.
                    while ((b = buffer.get()) != '\n') {
                        array.write(b);
                    }

                    map.put(lang, array.toString(StandardCharsets.UTF_8.name()));
                } catch (UnsupportedEncodingException ex) {
                    Exceptions.printStackTrace(ex);
                }
            });
            userParameterStructTextList.add(map);
        }
    }

    @Override
    protected short crc16() {
        return crc16;
    }

}
