package net.pelmevia.wps.wpsresourceprojectcfw900extension.compile.struct;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.Optional;
import java.util.stream.Stream;

import net.pelmevia.wps.wpscompiler.struct.InfoStructR3;
import net.pelmevia.wps.wpscompilerapi.struct.HeaderStructR2;
import net.pelmevia.wps.wpsutilities.communication.CRC;
import net.pelmevia.wps.xmlaccesscontrolapi.xmlclasses.AccessControlModel;
import net.pelmevia.wps.xmlaccesscontrolapi.xmlclasses.AccessControlParameter;
import net.pelmevia.wps.xmlaccesscontrolapi.xmlclasses.AccessControlProperty;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameter;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameters;

/**
 * <p>
 * Estrutura utilizada para manipulação dos dados freezzer de um projeto.
 *
 * <table style="width:100%;">
 * <tr>
 * <th>Clock</th>
 * <th>Nome do projeto</th>
 * <th>Autor</th>
 * <th>ID exclusivo</th>
 * <th></th>
 * <th colspan="6">Propriedade de controle de acesso [n]</th>

 * </tr>
 * <tr>
 * <td>uint64</td>
 * <td>string[uint8]</td>
 * <td>string[uint8]</td>
 * <td>string[uint8]</td>
 * <td>uint16</td>
 * <td>Nome do usuário</td>
 * <td>Conta senha</td>
 * <td>Senha para dispositivo</td>
 * <td>Opção de transferência</td>
 * <td colspan="2">Propriedade de parâmetro</td>

 * </tr>
 * <tr>
 * <td>8 bytes</td>
 * <td>x + y bytes</td>
 * <td>z bytes</td>
 * <td>w bytes</td>
 * <td>2 bytes</td>
 * <td>20 bytes</td>
 * <td>16 bytes</td>
 * <td>8 bytes</td>
 * <td>4 bytes</td>
 * <td colspan="2">Propriedade de parâmetro [m]</td>
 * </tr>
 * <tr>
 * <td></td>
 * <td></td>
 * <td></td>
 * <td></td>
 * <td></td>
 * <td></td>
 * <td></td>
 * <td></td>
 * <td></td>
 * <td>ID do parâmetro</td>
 * <td>Na Regiao</td>
 * </tr>
 * <tr>
 * <td></td>
 * <td></td>
 * <td></td>
 * <td></td>
 * <td></td>
 * <td></td>
 * <td></td>
 * <td></td>
 * <td></td>
 * <td>4 bytes</td>
 * <td>4 bytes</td>
 * </tr>
 * </table>
 *
 */
public class InfoStructR4 extends InfoStructR3 {

    static final private Charset UTF8 = Charset.forName("UTF8");

    private final ParamParameters paramParameters;
    private AccessControlModel model;
    private final short HEADER_REVISION = 3;
    private final HeaderStructR2 headerStructR2;

    public InfoStructR4(ParamParameters paramParameters, AccessControlModel model) {
        this.paramParameters = paramParameters;
        this.model = model;
        headerStructR2 = new HeaderStructR2();
        headerStructR2.setId( HEADER_ID );
        headerStructR2.setRevision( HEADER_REVISION );
    }

    public AccessControlModel getModel() {
        return model;
    }

    /**
     * Header, three length/address byte pairs, a 2-byte reserved word, the strings, 48 bytes plus
     * 8 per parameter for each access property, and 4 bytes of tail, e.g. 2 properties with 10
     * parameters add 2*(48+80)=256.
     */
    private int infoStructSize() {
        return headerStructR2.size() + 6 + 1 + 1 + name.getBytes().length + author.getBytes().length + uniqueId.getBytes().length
                + ( model.getAccessControlProperty().size() * ( 48 + paramParameters.getParamParameter().size() * 8 ) ) + 4;
    }

    @Override
    public int size() {
        return infoStructSize();
    }

    @Override
    public void writeObject(OutputStream s) throws IOException {

        final int size = infoStructSize();

        headerStructR2.setSize( size );

        ByteBuffer buffer = ByteBuffer.allocate(size);
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        try (ByteArrayOutputStream output = new ByteArrayOutputStream(headerStructR2.size())) {
            headerStructR2.writeObject(output);

            buffer.put(output.toByteArray());
        }

        // Addresses are single unsigned bytes, so header plus all strings must stay below 256.
        byte address = ( byte) (headerStructR2.size() + 6 + 1 + 1 ); // 6 = pares tamanho/endereço de nome, autor e ID
        
        // Lengths are byte counts in the platform charset, cast to a byte.
        buffer.put((byte) name.getBytes().length );
        buffer.put(address);
        address += name.getBytes().length;
        
        buffer.put((byte) author.getBytes().length);
        buffer.put(address);
        address += author.getBytes().length;
        
        buffer.put((byte) uniqueId.getBytes().length);
        buffer.put(address);
        
        buffer.putShort( (short) 0 );
        
        buffer.put( name.getBytes() );
        buffer.put( author.getBytes() );
        buffer.put( uniqueId.getBytes() );

        // Each property fills fixed fields of 20, 16, 8 and 4 bytes; longer values spill into the
        // next field and the position reset then overwrites them.
        model.getAccessControlProperty().forEach( p ->{

            int position = buffer.position();

            buffer.put( p.getUsername().getBytes());
            buffer.position( position + 20 );

            position = buffer.position();

            buffer.put( p.getConnectionPassword().getBytes( UTF8 ) );
            buffer.position( position + 16);

            position = buffer.position();

            buffer.put( p.getDevicePassword().getBytes( UTF8 ) );
            buffer.position( position + 8);

            position = buffer.position();

            buffer.putInt( p.isTransferOption() ? 1 : 0 );
            buffer.position( position + 4);

            // Only the first parameter tree of a property is walked; parameters with no matching
            // ParamParameter write nothing, leaving zero-filled slots.
            stream( p.getAccessControlParameter().get(0) ).forEach( parameter -> {

                Optional<ParamParameter> optionalParameter = paramParameters.getParamParameter().stream()
                        .filter( pp -> pp.getParameterId().equals( parameter.getId() )  )
                        .findFirst();

                if( optionalParameter.isPresent() ){
                    buffer.putInt( optionalParameter.get().getModbusAddress() );
                    buffer.putInt(
                            ( parameter.isReadOnly() ? 2 : 0 )
                                    | ( parameter.isVisible() ? 1 : 0 )
                    );
                }

            } );

            buffer.position( position + 4 + paramParameters.getParamParameter().size() * 8 );

        } );

        // Any unused space before the trailing CRC stays zero.
        buffer.position( buffer.capacity() - 2 );

        crc16 = ( short ) CRC.calculateCRC16(buffer.array(), 0, buffer.position());
        buffer.putShort( crc16 );

        s.write(buffer.array());

    }

    /**
     * Flattens the tree depth-first with each node before its children, leaves included.
     */
    private Stream<AccessControlParameter> stream(AccessControlParameter acp) {
        if (acp.getAccessControlParameter().isEmpty()) {
            return Stream.of(acp);
        }

        return acp.getAccessControlParameter().stream()
                .map(p -> stream(p))
                .reduce(Stream.of(acp), (p1, p2) -> Stream.concat(p1, p2));

    }

    @Override
    public void readObject(InputStream s) throws IOException {

        // The loop limit is taken from the buffer sized by the header, not from this model.
        final int size = infoStructSize();
        headerStructR2.readObject(s);
        int headerSize = headerStructR2.size();
        ByteBuffer buffer = ByteBuffer.allocate( headerStructR2.getSize() - headerSize );
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        s.read( buffer.array() );
        buffer.rewind();
        int nameLength = buffer.get() & 0xFF;
        // Stored addresses include the header, which was already consumed from the stream, so it
        // is subtracted.
        int nameAddress = (buffer.get() & 0xFF) - headerSize;
        int authorLength = buffer.get() & 0xFF;
        int authorAddress = (buffer.get() & 0xFF) - headerSize;
        int uniqueIdLength = buffer.get() & 0xFF;
        int uniqueIdAddress = (buffer.get() & 0xFF) - headerSize;

        buffer.position( nameAddress );
        byte[] b = new byte[nameLength];
        buffer.get( b );

        name = new String( b );
        buffer.position( authorAddress );
        b = new byte[authorLength];
        buffer.get( b );
        author = new String( b );
        buffer.position( uniqueIdAddress );
        b = new byte[uniqueIdLength];
        buffer.get( b );
        uniqueId = new String( b );

        model = new AccessControlModel();
        // Each property is read with the same fixed layout that writeObject uses.
        while( buffer.position() < buffer.capacity() - 4 ){
            AccessControlProperty property = new AccessControlProperty();
            model.getAccessControlProperty().add( property );
            byte[] username = new byte[20];
            buffer.get( username );
            property.setUsername( new String( username, UTF8 ) );
            byte[] connectionPassword = new byte[16];
            buffer.get( connectionPassword );
            property.setConnectionPassword( new String( connectionPassword, UTF8 ) );
            byte[] devicePassword = new byte[8];
            buffer.get( devicePassword );
            property.setDevicePassword( new String( devicePassword, UTF8 ) );
            property.setTransferOption( buffer.getInt() != 0 );
            int parameterCount = paramParameters.getParamParameter().size();
            for (int i = 0; i < parameterCount; i++) {

                AccessControlParameter acp = new AccessControlParameter();
                int netId = buffer.getInt();
                int transferOption = buffer.getInt();

                Optional<ParamParameter> optionalParamParameter = paramParameters.getParamParameter().stream().filter( pp -> pp.getModbusAddress() == netId ).findAny();
                if( optionalParamParameter.isPresent() ){
                    acp.setId( optionalParamParameter.get().getParameterId() );
                    // Mesma codificação de writeObject: bit 2 = somente leitura, bit 1 = visível.
                    acp.setReadOnly( ( transferOption & 2 ) > 0 );
                    acp.setVisible( ( transferOption & 1 ) > 0 );
                    property.getAccessControlParameter().add( acp );
                }

            }
        }

        // The CRC is taken from the last two bytes whatever the loop consumed.
        buffer.position( buffer.capacity() - 2);
        crc16 = buffer.getShort();

    }

}
