package net.pelmevia.wps.wpscompiler.struct;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

import net.pelmevia.wps.wpscompilerapi.struct.BaseCodeStruct;
import net.pelmevia.wps.wpsutilities.communication.CRC;

import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;

public class HeaderFile2 {

    public static class Header extends BaseCodeStruct {

        public BaseCodeStruct.BYTE id1 = new BaseCodeStruct.BYTE(this);
        public BaseCodeStruct.BYTE id2 = new BaseCodeStruct.BYTE(this);        
        public BaseCodeStruct.BYTE id3 = new BaseCodeStruct.BYTE(this);        
        public BaseCodeStruct.BYTE revision = new BaseCodeStruct.BYTE(this);        
        public BaseCodeStruct.WORD size = new BaseCodeStruct.WORD(this);
        
        /**
         * Only the first three characters of id are used, each cut to its low byte. id must have
         * at least 3 characters. size is cut to 16 bits.
         */
        public void config (long size, String id, byte revision) {
            Header h = new Header();
            h.size.set((short)size);
            h.id1.set((short)(byte)id.charAt(0));
            h.id2.set((short)(byte)id.charAt(1));
            h.id3.set((short)(byte)id.charAt(2));
            h.revision.set((short)revision);
            copyData(h);
        }        
    }

    public static void update(FileObject file, String idFile, byte revisionFile) {
        try {
            int fileSize = (int) file.getSize();
            // Same padding as in create: always adds between 2 and 5 bytes.
            int spaceToCrc16 = 4 - (fileSize % 4);
            if (spaceToCrc16 < 2) {
                spaceToCrc16 += 4;
            }
            fileSize += spaceToCrc16;

            // Configura o cabecalho
            Header header = new Header();
            header.config(fileSize, idFile, revisionFile );
            byte[] headerBytes = header.getBytes();

            ByteBuffer readBuf = ByteBuffer.allocate(fileSize);
            InputStream is = file.getInputStream();
            is.read(readBuf.array());
            is.close();

            // Apenas atualiza o cabecalho no buffer e nao escreve o arquivo
            readBuf.put(headerBytes, 0, header.size());
            readBuf.rewind();

            // Gera o CRC16 do arquivo escrevendo diretamente no buffer aplicando
            // o CRC16 do mesmo sobre ele
            short crc16 = (short) CRC.calculateCRC16(readBuf.array(), 0, fileSize - 2, true);
            readBuf.putShort(fileSize - 2, crc16); // O CRC16 sempre esta nos ultimos 2 bytes

            // Escreve o conteudo do buffer diretamente no arquivo
            OutputStream os = file.getOutputStream();
            os.write(readBuf.array());
            os.close();

        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }
    
    /**
     * Unlike update, this prepends a new header, so the file grows by header.size() bytes plus the
     * padding.
     */
    public static void create(FileObject file, String idFile, byte revisionFile) {
        try {
            int fileSize = (int) file.getSize();
            int spaceToCrc16 = 4 - (fileSize % 4);
            if (spaceToCrc16 < 2) {
                spaceToCrc16 += 4;
            }
            fileSize += spaceToCrc16;

            // Configura o cabecalho            
            Header header = new Header();
            // The header size is counted before config so the stored size is the full new length.
            fileSize += header.size();
            header.config(fileSize, idFile, revisionFile );
            byte[] headerBytes = header.getBytes();

            ByteBuffer readBuf = ByteBuffer.allocate(fileSize);
            
            InputStream is = file.getInputStream();
            byte data[] = is.readAllBytes();          
            is.close();
            
            int numRead = data.length;
            readBuf.put(headerBytes, 0, header.size());
            // The padding bytes stay zero and the CRC then overwrites the last two of them, so the
            // content bytes are kept.
            readBuf.put(data);
            readBuf.rewind();

            // Gera o CRC16 do arquivo escrevendo diretamente no buffer aplicando
            // o CRC16 do mesmo sobre ele
            short crc16 = (short) CRC.calculateCRC16(readBuf.array(), 0, fileSize - 2, true);
            readBuf.putShort(fileSize - 2, crc16); // O CRC16 sempre esta nos ultimos 2 bytes

            // Escreve o conteudo do buffer diretamente no arquivo
            OutputStream os = file.getOutputStream();
            os.write(readBuf.array());
            os.close();

        } catch (IOException ex) {
            Exceptions.printStackTrace(ex);
        }
    }
}
