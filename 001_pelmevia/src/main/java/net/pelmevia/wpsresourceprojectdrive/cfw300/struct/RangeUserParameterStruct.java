/*
 * Packs a list of 16-bit pairs into a little-endian block closed by a CRC16; writeObject computes
 * and keeps the CRC, so crc16() returns 0 until a write has run.
 */
package net.pelmevia.wpsresourceprojectdrive.cfw300.struct;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

import net.pelmevia.wps.wpscompilerapi.struct.AbstractStruct;
import net.pelmevia.wps.wpsutilities.communication.CRC;

public class RangeUserParameterStruct extends AbstractStruct {

	private final List<Short[]> range;

	private final int size;
	private short crc16;

	public RangeUserParameterStruct(List<Short[]> range) {
		crc16 = 0;
		this.range = range;
		// Each pair takes four bytes; only elements 0 and 1 of every array are written, so each
		// needs at least two non-null entries. 2 pairs give 12 bytes, with the CRC in 10-11.
		size = (range.size() * 4) + 4;
	}

	@Override
	protected final int size() {
		return size;
	}

	@Override
	public void writeObject(OutputStream s) throws IOException {
		ByteBuffer buffer = ByteBuffer.allocate(size());
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		range.forEach(r -> {
			buffer.putShort(r[0]);
			buffer.putShort(r[1]);
		});
		buffer.position(buffer.capacity() - 2);
		crc16 = (short) CRC.calculateCRC16(buffer.array(), 0, buffer.position());
		buffer.putShort(crc16);
		s.write(buffer.array());
	}

	@Override
	public void readObject(InputStream s) throws IOException {
		throw new IllegalStateException("Not implemented yet.");
	}

	@Override
	protected short crc16() {
		return crc16;
	}

}
