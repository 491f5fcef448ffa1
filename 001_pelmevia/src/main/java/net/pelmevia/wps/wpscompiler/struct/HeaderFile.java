package net.pelmevia.wps.wpscompiler.struct;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;

import net.pelmevia.wps.wpscompilerapi.struct.BaseCodeStruct;
import net.pelmevia.wps.wpsutilities.communication.CRC;

import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;

public class HeaderFile {

    public static class Header extends BaseCodeStruct {

        public BaseCodeStruct.DWORD size = new BaseCodeStruct.DWORD(this);
        public BaseCodeStruct.DWORD id = new BaseCodeStruct.DWORD(this);
        public BaseCodeStruct.WORD revision = new BaseCodeStruct.WORD(this);        
        public BaseCodeStruct.WORD crc16 = new BaseCodeStruct.WORD(this);
        
        /**
         * Builds a separate Header to compute the CRC over every field but the trailing crc16
         * word, then copies the result into this one.
         */
        public void config (long size, long id, int revision) {
            Header h = new Header();
            h.size.set(size);
            h.id.set(id);
            h.revision.set(revision);
            byte[] bytes = h.getBytes();
            if (bytes != null)
                h.crc16.set(CRC.calculateCRC16(bytes, 0, h.size()-2));
            copyData(h);
        }
    }

    public static void update(FileObject file, int idFile, int revisionFile) {
        try {
            int fileSize = (int) file.getSize();
            // Pads the size up to a multiple of 4 with room for the CRC. A size that is already
            // aligned still gains 4 bytes, for example 12 becomes 16, 13 becomes 16 and 15 becomes 20.
            int spaceToCrc16 = 4 - (fileSize % 4);
            if (spaceToCrc16 < 2) spaceToCrc16 += 4;
            fileSize += spaceToCrc16;

            // Configura o cabecalho
            Header header = new Header();
            header.config(fileSize, idFile, revisionFile );
            byte[] headerBytes = header.getBytes();

            // The header is written over the first bytes of the existing content rather than
            // inserted before it, so the file must already reserve room for it.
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
}
