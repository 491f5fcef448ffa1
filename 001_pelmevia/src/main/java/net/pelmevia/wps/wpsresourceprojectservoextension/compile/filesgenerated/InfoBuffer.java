package net.pelmevia.wps.wpsresourceprojectservoextension.compile.filesgenerated;

import java.io.IOException;
import java.io.OutputStream;

import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;

/**
 * Buffer of text fields written in DataIndex order, each followed by a zero byte, then two zero
 * bytes and padding to a multiple of 4.
 */
public class InfoBuffer {

    //<editor-fold defaultstate="collapsed" desc="ENUMERATORS">
    /**
     * Enumerador com a ordem dos campos de texto no buffer
     */
    public enum DataIndex {

        NAME, DATE, TIME, AUTHOR, UUID;
    }
    //</editor-fold>    

    /**
     * Vetor com os textos dos campos
     */
    private final String[] text;

    public InfoBuffer() {
        text = new String[DataIndex.values().length];
    }

    /**
     * método para retornar a posiçao em bytes do campo no buffer
     *
     * @param index index do campo no enumerator
     */
    public int offsetOf(DataIndex index) {
        int offset = 0;
        // Sums the sizes of all fields before this one; every earlier field must already be set or
        // this throws NullPointerException.
        for (int i = 1; i <= index.ordinal(); i++) {
            offset += text[i - 1].getBytes().length + 1;
        }

        return offset;
    }

    /**
     * método para retornar o tamanho em bytes do campo no buffer
     *
     * @param index index do campo no enumerator
     * @return size
     */
    public int sizeOf(DataIndex index) {
        // The extra byte counts the zero terminator written after each field.
        return text[index.ordinal()].getBytes().length + 1;
    }

    /**
     * Método para adicionar o texto a partir do buffer, removendo os
     * espaços em branco do início e do fim
     *
     * @param index index do campo no enumerator
     */
    public void setTextOf(DataIndex index, byte[] data) {
        // Uses the platform default charset, the same one write encodes the text with.
        text[index.ordinal()] = new String(data).trim();
    }

    /**
     * Método para retornar o tamanho alinhado do buffer
     *
     * @return size alinhado
     */
    public int size() {
        return dataSize() + align4();
    }

    /**
     * Método retornar o tamanho dos dadosdo buffer sem considerar os bytes de
     * alinhamento
     *
     * @return size não alinhado
     */
    private int dataSize() {
        int size = 0;

        for (String entry : text) {
            size += entry.getBytes().length + 1;
        }

        // Two extra zero bytes close the buffer after the last field terminator.
        size += 2;

        return size;
    }

    /**
     * Método para retornar o tamanho do campo alinhando necessário
     *
     * @return size do alinhamento
     */
    private int align4() {
        // Padding that rounds the data up to a multiple of 4, e.g. a data size of 13 needs 3
        // bytes, giving 16.
        return (dataSize() % 4 == 0) ? 0 : 4 - (dataSize() % 4);
    }

    /**
     * Método para escrever os dados no OutputStream
     *
     * @throws IOException
     */
    private void write(OutputStream os) throws IOException {
        for (String entry : text) {
            os.write(entry.getBytes());
            os.write(0);
        }

        for (int i = 0; i < 2; i++) {
            os.write(0);
        }

        // align4() is recomputed on each pass but stays constant because text does not change
        // while writing.
        for (int i = 0; i < align4(); i++) {
            os.write(0);
        }
    }

    public void createBufferAt(FileObject outputFileObject) {
        try (OutputStream output = outputFileObject.getOutputStream()) {
            write(output);
        } catch (IOException ex) {
            // Write failures are only reported, so the caller cannot tell whether the file was
            // produced.
            Exceptions.printStackTrace(ex);
        }
    }
}
