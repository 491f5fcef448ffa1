/*
 * Builds an info block of header fields plus six text entries indexed by DataIndex and writes it
 * to a file. Every entry must be set through setTextOf before offsetOf, getSize or createBufferAt,
 * which read all of them. writeBuffer emits the inherited fields, one length byte per entry, then
 * each text with a zero terminator.
 */
package net.pelmevia.wpsresourceprojectdrive.cfw300.struct;

import java.io.IOException;
import java.io.OutputStream;

import net.pelmevia.wps.wpscompilerapi.struct.BaseCodeStruct;

import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;

public class InfoBuffer extends BaseCodeStruct {

	public static enum DataIndex {
		CRIPTPASSWORD,
		COMPILER,
		DATETIME,
		PROJECT,
		AUTHOR,
		DESCRIPTION
	}

	public BYTE id1 = new BYTE(this);
	public BYTE id2 = new BYTE(this);
	public BYTE id3 = new BYTE(this);
	public BYTE rev = new BYTE(this);

	public WORD size = new WORD(this);

	public BYTE copyPermission = new BYTE(this);
	public BYTE textCount = new BYTE(this);
	private final byte[] textSize = new byte[DataIndex.values().length];
	private final String[] text = new String[DataIndex.values().length];

	/**
	 * Sums length plus terminator of every earlier entry: with texts "ab", "c", "def", PROJECT
	 * starts at 3+2+4 = 9; it counts chars, so it matches written bytes only for one-byte-per-char
	 * text.
	 */
	public int offsetOf(DataIndex index) {
		int offset = 0;
		for (int i = 1; i <= index.ordinal(); ++i) {
			offset += text[i - 1].length() + 1;
		}
		return offset;
	}

	public int sizeOf(DataIndex index) {
		return text[index.ordinal()].length() + 1;
	}

	public void setTextOf(DataIndex index, byte[] data) {
		String untrimmedText = new String(data);
		// Keeps the untrimmed length cast to byte, so lengths over 127 wrap; the stored text is
		// trimmed.
		textSize[index.ordinal()] = (byte) untrimmedText.length();
		text[index.ordinal()] = untrimmedText.trim();
	}

	public int getSize() {
		return size() + dataSize() + align4();
	}

	private int dataSize() {
		int size = 0;
		for (String text1 : text) {
			size += text1.getBytes().length + 1;
		}
		size += textSize.length;
		return size;
	}

	private int align4() {
		return 0;
	}

	private void writeBuffer(OutputStream os) throws IOException {
		write(os);
		for (byte b : textSize) {
			os.write(b);
		}
		for (String t : text) {
			os.write(t.getBytes());
			os.write('\0');
		}
		for (int i = 0; i < align4(); ++i) {
			os.write('\0');
		}
	}

	public void createBufferAt(FileObject outputFileObject) {
		try (OutputStream output = outputFileObject.getOutputStream()) {
			writeBuffer(output);
		} catch (IOException ex) {
			Exceptions.printStackTrace(ex);
		}
	}

}
