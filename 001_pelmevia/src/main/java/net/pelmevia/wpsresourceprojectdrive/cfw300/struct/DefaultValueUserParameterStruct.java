/*
 * Packs a list of 16-bit defaults into a little-endian block closed by a CRC16; writeObject
 * computes and keeps the CRC, so crc16() returns 0 until a write has run.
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

public class DefaultValueUserParameterStruct extends AbstractStruct {

	private final List<Short> defaults;

	private final int size;
	private short crc16;

	public DefaultValueUserParameterStruct(List<Short> defaults) {
		crc16 = 0;
		this.defaults = defaults;
		// Two bytes per value plus four: 3 values give 10, with data in bytes 0-5, zeros in 6-7
		// and the CRC in 8-9; the list must not grow after this.
		size = (defaults.size() * 2) + 4;
	}

	@Override
	protected final int size() {
		return size;
	}

	@Override
	public void writeObject(OutputStream s) throws IOException {
		ByteBuffer buffer = ByteBuffer.allocate(size());
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		defaults.forEach(d -> buffer.putShort(d));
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
