/*
 * Builds and parses the block that holds the help texts of all user parameters. writeObject
 * concatenates every parameter's help text in each language as UTF-8 with a separator byte after
 * each one. It derives the header size from that length and appends a CRC16 over header and texts.
 * readObject splits the block back into one language-to-text map per parameter. The length is only
 * known after writing or reading, and size() reports the header's stored value.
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

public class UserParameterHelpTextStruct_SSW900 extends AbstractStruct {

    private final ConfigUserParameters parameters;
    private HeaderStructR3 header;
    private short crc16 = 0;

    /**
     * The header size is left unset here; size() returns it, so that value is meaningful only
     * after writeObject or readObject has run.
     */
    public UserParameterHelpTextStruct_SSW900(ConfigUserParameters parameters) {
        header = new HeaderStructR3();
        header.setId(new byte[]{'S', '9', 'H'});
        header.setRevision((short) 1);
        this.parameters = parameters;
    }

    @Override
    protected final int size() {
        return header.getSize();
    }

    @Override
    public void writeObject(OutputStream s) throws IOException {
        ByteArrayOutputStream textOutputStream = new ByteArrayOutputStream();

        // texts are separated by 0x1D
        for (ConfigUserParameter cup : parameters.getConfigUserParameter()) {
            for (String lang : AbstractConfigUserParameter.LANGUAGES) {
                // Texts go parameter by parameter, in LANGUAGES order within each.
                // UserParameterStruct_SSW900 accumulates its help offsets in the same order,
                // adding UTF-8 length plus one, so those offsets are byte positions in this
                // stream. A language missing from a parameter throws NoSuchElementException.
                String helpText = cup.getHelpText().getVariableText().getVariableLanguage().stream().filter(l -> l.getLanguage().equals(lang)).findFirst().get().getText();
                textOutputStream.write(helpText.getBytes(Charset.forName("UTF-8")));
                textOutputStream.write(0x1D);
            }
        }

        // Two bytes beyond header and texts are reserved for the CRC.
        header.setSize(header.size() + textOutputStream.size() + 2);

        ByteArrayOutputStream headerOutputStream = new ByteArrayOutputStream(header.size());
        header.writeObject(headerOutputStream);

        // The buffer is fixed at 65535 bytes, so header, texts and CRC totalling more throw
        // BufferOverflowException; only the first header.getSize() bytes are written out.
        ByteBuffer buffer = ByteBuffer.allocate(65535);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        buffer.put(headerOutputStream.toByteArray());
        buffer.put(textOutputStream.toByteArray());

        // The CRC covers the header and all text bytes and is stored in the two bytes that follow
        // them.
        crc16 = (short) CRC.calculateCRC16(buffer.array(), 0, buffer.position());
        buffer.putShort(crc16);

        s.write(buffer.array(), 0, header.getSize());
    }

    private List<Map<String, String>> userParameterStructHelpTextList;

    public List<Map<String, String>> readUserParameterStructHelpTextList(InputStream s) throws IOException {
        readObject(s);
        return userParameterStructHelpTextList;
    }

    @Override
    public void readObject(InputStream s) throws IOException {
        HeaderStructR3 oldHeader = header;
        userParameterStructHelpTextList = new ArrayList<>();

        header = new HeaderStructR3();
        header.readObject(s);

        // Excludes the header and the 2-byte CRC; the CRC stays unread in the stream and is not
        // checked.
        ByteBuffer buffer = ByteBuffer.allocate(header.getSize() - header.size() - 2);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        s.read(buffer.array());

        // Each pass rebuilds one parameter's map by reading, per language, up to the next 0x1D.
        // For two languages, bytes 'O','n',0x1D,0x1D give "On" and an empty string. Text not ended
        // by 0x1D throws BufferUnderflowException.
        while (buffer.position() < buffer.capacity()) {
            Map<String, String> map = new HashMap<>();
            AbstractConfigUserParameter.LANGUAGES.forEach((String lang) -> {
                try {
                    ByteArrayOutputStream array = new ByteArrayOutputStream();
                    byte b;
                    while ((b = buffer.get()) != 0x1D) {
                        array.write(b);
                    }
                    map.put(lang, array.toString(StandardCharsets.UTF_8.name()));
                } catch (UnsupportedEncodingException ex) {
                    Exceptions.printStackTrace(ex);
                }
            });
            userParameterStructHelpTextList.add(map);
        }
    }

    @Override
    protected short crc16() {
        return crc16;
    }
}
