package net.pelmevia.wps.wpscompiler.struct;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import net.pelmevia.wps.wpscompilerapi.struct.BaseCodeStruct;
import net.pelmevia.wps.wpsutilities.communication.CRC;

import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;

public class HeaderFile3 {

    public static class Header extends BaseCodeStruct {

        public BaseCodeStruct.BYTE id1 = new BaseCodeStruct.BYTE(this);
        public BaseCodeStruct.BYTE id2 = new BaseCodeStruct.BYTE(this);        
        public BaseCodeStruct.BYTE id3 = new BaseCodeStruct.BYTE(this);        
        public BaseCodeStruct.BYTE revision = new BaseCodeStruct.BYTE(this);        
        public BaseCodeStruct.DWORD size = new BaseCodeStruct.DWORD(this);
        
        /**
         * The byte order given here sets how the fields of this header are encoded.
         */
        public Header(ByteOrder b) {
            super(b);
        }
        
        public void config (long size, String id, byte revision) {
            // The new Header keeps this header's byte order.
            Header h = new Header(this.byteOrder());
            h.size.set((int)size);
            h.id1.set((short)(byte)id.charAt(0));
            h.id2.set((short)(byte)id.charAt(1));
            h.id3.set((short)(byte)id.charAt(2));
            h.revision.set((short)revision);
            copyData(h);
        }        
        
        /**
         * Only the low 16 bits of size are used. The bytes are put in reverse and read as
         * big-endian, so the value passed to the DWORD is the byte-swapped 16-bit size. For
         * example, 0x1234 gives 0x3412.
         */
        public void configInfoAsBigEndian (long size, String id, byte revision) {
            Header h = new Header(ByteOrder.LITTLE_ENDIAN);
            byte encodedValue[] = new byte[2];
            encodedValue[1] = (byte) (size >> 8);
            encodedValue[0] = (byte) (size & 0xff);
            
            h.size.set(ByteBuffer.wrap(encodedValue).order(ByteOrder.BIG_ENDIAN).getShort() & 0xFFFF);
            h.id1.set((short) (byte) id.charAt(0));
            h.id2.set((short) (byte) id.charAt(1));
            h.id3.set((short) (byte) id.charAt(2));
            h.revision.set((short) revision);

            copyData(h);
        }        
    }

    public static void update(FileObject file, String idFile, byte revisionFile, ByteOrder b) {
        try {
            int fileSize = (int) file.getSize();
            // Padding always adds 2 to 5 bytes, so the CRC slot never overlaps the data.
            int spaceToCrc16 = 4 - (fileSize % 4);
            if (spaceToCrc16 < 2) spaceToCrc16 += 4;
            fileSize += spaceToCrc16;

            // Configura o cabecalho
            Header header = new Header(b);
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
    
    // Atualiza o cabecalho do arquivo com o tamanho codificado em big-endian
    public static void updateInfoAsBigEndian(FileObject file, String idFile, byte revisionFile) {
        try {
            int fileSize = (int) file.getSize();
            int spaceToCrc16 = 4 - (fileSize % 4);
            if (spaceToCrc16 < 2) spaceToCrc16 += 4;
            fileSize += spaceToCrc16;

            // Configura o cabecalho
            Header header = new Header(ByteOrder.BIG_ENDIAN);
            header.configInfoAsBigEndian(fileSize, idFile, revisionFile);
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

    public static void create(FileObject file, String idFile, byte revisionFile, ByteOrder b) {
        try {
            int fileSize = (int) file.getSize();
            int spaceToCrc16 = 4 - (fileSize % 4);
            if (spaceToCrc16 < 2) spaceToCrc16 += 4;
            fileSize += spaceToCrc16;

            // Configura o cabecalho            
            Header header = new Header(b);
            // The stored size includes the prepended header as well as the padding.
            fileSize += header.size();
            header.config(fileSize, idFile, revisionFile );
            byte[] headerBytes = header.getBytes();

            ByteBuffer readBuf = ByteBuffer.allocate(fileSize);
            
            InputStream is = file.getInputStream();
            byte data[] = is.readAllBytes();          
            is.close();
            
            int numRead = data.length;
            readBuf.put(headerBytes, 0, header.size());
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
