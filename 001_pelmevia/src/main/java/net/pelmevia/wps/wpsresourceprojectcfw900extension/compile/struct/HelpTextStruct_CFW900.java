/*
 * Serializes help texts for user parameters, user errors and parameter groups into one binary
 * block. The block holds a header, fixed-width hexadecimal offset records, the texts separated by
 * 0x1E bytes, a marker with an ASCII summary line, a four-character CRC and a closing binary
 * CRC16. writeObject builds each part in its own byte stream and then recomputes the header size
 * from their lengths. It then copies every part into one little-endian buffer of that size. size()
 * reads the size back from the header, so before writeObject it returns the constructor's estimate
 * and afterwards the exact length written.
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
import net.pelmevia.wps.xmleqmtapi.xmlclasses.initialvariable.VariableLanguage;
import net.pelmevia.wps.xmlladderapi.xmlclasses.usererror.UserError;
import net.pelmevia.wps.xmlladderapi.xmlclasses.usererror.UserErrorModel;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.configuserparameter.ConfigUserParameter;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.configuserparameter.ConfigUserParameters;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamGroup;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameter;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameters;

/**
 * Estrutura utilizada para atribuir o código de identificação do parâmetro seguido do texto de ajuda associado ao mesmo.
 *
 */
public class HelpTextStruct_CFW900 extends AbstractStruct {

    private final ConfigUserParameters parameters;
    private final UserErrorModel model;
    private final ParamParameters paramParameters;
    /**
     * Set by writeObject to the CRC16 of every byte before the last two, and returned by crc16().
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
        header = new HeaderStructR3();
        // The header id is the three ASCII bytes C, 9 and H, with revision 1.
        header.setId(new byte[]{'C', '9', 'H'});
        header.setRevision((short) 1);
        // This estimate allows 20 bytes per user parameter plus four, and writeObject replaces it
        // with the exact size. Example: 10 parameters give header.size() + 204.
        size = this.header.size()               //Tamanho do cabeçalho.
                + (parameters.getConfigUserParameter().size() * 20)
                + 2                                                     //Espaço-aerado para caracteres (SPACE + %).
                + 2;                                                    //Duas ocorrências de 'newline'.
        header.setSize(size);                                    //Tamanho desta seção.
    }

    @Override
    protected final int size() {
        return header.getSize();
    }

    @Override
    @SuppressWarnings("empty-statement")
    public void writeObject(OutputStream s) throws IOException {

        // Each part is assembled separately so the total size is known before the fixed-size
        // buffer is allocated.
        ByteArrayOutputStream offsetOutputStream = new ByteArrayOutputStream();
        ByteArrayOutputStream textOutputStream = new ByteArrayOutputStream();
        ByteArrayOutputStream offsetErrOutputStream = new ByteArrayOutputStream();
        ByteArrayOutputStream textVarOutputStream = new ByteArrayOutputStream();

        int offset = 0;

        /*Seção 2 e Seção 4.*/
        HashMap<String, Integer> textHelpMap = new HashMap<>();
        for (ConfigUserParameter cup : parameters.getConfigUserParameter()) {
            // Takes the first translation for lang. If none matches, get() throws
            // NoSuchElementException before anything is written to s.
            String helpText = cup.getHelpText().getVariableText().getVariableLanguage().stream()
                    .filter(l -> l.getLanguage().equals(lang))
                    .findFirst()
                    .get().getText();

            // Matches parameterRef against parameterId, and a missing parameter throws the same
            // way.
            ParamParameter paramParameter = paramParameters.getParamParameter().stream()
                    .filter(p -> cup.getParameterRef().equals(p.getParameterId()))
                    .findFirst().get();

            // Identical help texts are stored once, and later parameters reuse the first offset,
            // counted in bytes from the start of the shared text stream.
            if (textHelpMap.containsKey(helpText)) {
                offset = textHelpMap.get(helpText);
            } else {
                offset = textOutputStream.size();
                textHelpMap.put(helpText, offset);
                textOutputStream.write(helpText.getBytes(StandardCharsets.UTF_8));
                textOutputStream.write((byte) 0x1E);
            }

            // Each record is 16 ASCII hex digits, the address and then the offset. Example: memory
            // address 500 and offset 42 give 000001F40000002A.
            offsetOutputStream.write(String.format("%08X%08X", paramParameter.getMemoryAddress(), offset).getBytes(StandardCharsets.UTF_8));

        }

        /*Seção 4*/
        SortedMap<String, String> groupMap = new TreeMap<>();
        // Groups come from the children of the first child of the fifth top-level group, and only
        // when more than four top-level groups exist. Otherwise the four fixed names below are
        // used.
        if(paramParameters.getParamGroup().getParamGroup().size() > 4){
            int groupIndex = 0;
            for (ParamGroup parGrp : paramParameters.getParamGroup().getParamGroup().get(4).getParamGroup().get(0).getParamGroup()) {
                // A help with no translations falls back to its plain text. Otherwise a missing
                // lang translation throws.
                String description = parGrp.getParamGroupHelp().getVariableText().getVariableLanguage().isEmpty() ? parGrp.getParamGroupHelp().getVariableText().getText() : parGrp.getParamGroupHelp().getVariableText().getVariableLanguage().stream()
                        .filter(l -> l.getLanguage().equals(lang))
                        .findFirst()
                        .get().getText();

                // The key suffix is the 1-based position of the group in the list.
                groupMap.put("10004E2".concat( String.valueOf( ++groupIndex ) ), description);
            }
        } else{
            groupMap.put("10004E21", "Group 1");
            groupMap.put("10004E22", "Group 2");
            groupMap.put("10004E23", "Group 3");
            groupMap.put("10004E24", "Group 4");
        }
        

        /*Seção 3.*/
        HashMap<String, Integer> userErrorHelpMap = new HashMap<>();
        // User errors keep their own deduplication map, so a text already stored for a parameter
        // is appended again at a new offset.
        for (UserError ue : model.getUserError()) {
            String helpText = ue.getUserErrorHelp().getVariableText().getVariableLanguage().stream()
                    .filter(l -> l.getLanguage().equals(lang))
                    .findFirst()
                    .get().getText();

            if (userErrorHelpMap.containsKey(helpText)) {
                offset = userErrorHelpMap.get(helpText);
            } else {
                offset = textOutputStream.size();
                userErrorHelpMap.put(helpText, offset);
                textOutputStream.write(helpText.getBytes(StandardCharsets.UTF_8));
                textOutputStream.write((byte) 0x1E);
            }

            // The record is 0001, then the error code in four hex digits, then the offset in
            // eight. Example: code 12 at offset 64 gives 0001000C00000040.
            offsetErrOutputStream.write((String.format("%04X", 1) + String.format("%04X%08X", ue.getUserErrorCode(), offset))
                    .getBytes(StandardCharsets.UTF_8));

        }/*Seção 3 e Seção 4*/

        // The TreeMap orders keys as strings, so with ten or more groups 10004E210 falls between
        // 10004E21 and 10004E22 rather than last.
        for (Map.Entry<String, String> description : groupMap.entrySet()){
            // Group texts are appended without deduplication, after all parameter and error texts.
            offset = textOutputStream.size();
            textOutputStream.write(description.getValue().getBytes(StandardCharsets.UTF_8));
            textOutputStream.write((byte) 0x1E);
            // %8s right-aligns the key in eight characters without truncating. Keys for groups 1
            // to 9 are exactly eight characters, so those records are 16 characters like the
            // others.
            offsetErrOutputStream.write(String.format("%8s%08X", description.getKey(), offset).getBytes(StandardCharsets.UTF_8));
        }

        // The exact size is set before the header is serialized, so the written header carries it,
        // and size() returns it for the buffer allocation.
        header.setSize(header.size()                //Tamanho do cabeçalho.
                + textOutputStream.size()            //Seção 1.
                + offsetOutputStream.size()         //Seção 2.
                + offsetErrOutputStream.size()      //Seção 3.
                + textVarOutputStream.size()        //Seção 4.
                + 2                                 //Duas ocorrências de 'newline'.
                + 55);                              //Cabeçalho: 29Bytes + CRC16(4Bytes) + 22Bytes(Seção 6)   

        ByteArrayOutputStream headerOutputStream = new ByteArrayOutputStream(header.size());
        header.writeObject(headerOutputStream);

        /*Escrita dos dados.*/
        ByteBuffer buffer = ByteBuffer.allocate(size());
        // The byte order only matters for the final putShort, because every other put copies a raw
        // byte array.
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        // The written order differs from the section numbering: the offset records come before the
        // texts they index.
        buffer.put(headerOutputStream.toByteArray());   //Cabeçalho.
        buffer.put(offsetOutputStream.toByteArray());   //Seção 2.
        buffer.put(offsetErrOutputStream.toByteArray());//Seção 3.
        buffer.put(textVarOutputStream.toByteArray());  //Seção 4.
        buffer.put(textOutputStream.toByteArray());     //Seção 1.
        buffer.put( (byte) 0x0A );
        buffer.put("##!OMLG".getBytes( Charset.forName("UTF-8") ) );
        buffer.put( (byte) 0x0A );
        // The counts include every parameter, user error and group entry. Example: 10 parameters,
        // 3 errors and 4 groups make 17 entries, written as 00000110 (16 × 17 = 272) and 00000011.
        buffer.put( ( "0,"                    // Type of ASCII CR edition
                + CFW900.getLanguageCode(lang) + ",0,"   // Version number partial 1, Version number partial 2, Default language code.
                + String.format("%08X",0)+ "," +  String.format("%08X",0) + ","   // Data size & blank parameter offset Data size & blank parameter offset (after transmission/editing by N4C)
                + String.format("%08X", 16*(parameters.getConfigUserParameter().size()+ model.getUserError().size() + groupMap.size()) ) + ","  // Data size
                + String.format("%08X", parameters.getConfigUserParameter().size() + model.getUserError().size() + groupMap.size())
                + ",").getBytes(StandardCharsets.UTF_8));         // 5a: Data Version (Job version). 5b: Software version.
        
        
        
        // The calculation starts at header.size(), just past the header, and takes the current
        // position as its other bound.
        short crc16Sect1Sect2 = (short) CRC.calculateCRC16(buffer.array(), header.size(), buffer.position(), false, 0);
        // %04X prints a short in its two's-complement form, so a CRC of -1 becomes FFFF and the
        // field is always four characters.
        buffer.put( String.format( "%04X", crc16Sect1Sect2 ).getBytes( StandardCharsets.UTF_8 ) );

        /*Seção 6: Espaçamento-aerado(2bytes).*/
        buffer.position( buffer.capacity() - 2 );

        // Bytes between the written content and the last two stay zero, as allocated, and content
        // past capacity would already have thrown BufferOverflowException. This CRC covers all
        // bytes before the last two and is stored little-endian in them.
        crc16 = (short) CRC.calculateCRC16(buffer.array(), 0, buffer.position());
        buffer.putShort(crc16);

        // The position now equals capacity, so the whole buffer is written.
        s.write(buffer.array(), 0, buffer.position());

    }

    /**
     * Runs readObject on s and returns the list field as it then stands.
     */
    public List<Map<String, String>> readUserParameterStructHelpTextList(InputStream s) throws IOException {
        /*Leitura dos bytes disponíveis.*/
        readObject( s );

        return userParameterStructHelpTextList;

    }

    @Override
    public void readObject(InputStream s) throws IOException {

    }

    @Override
    protected short crc16() {
        return crc16;
    }

}
