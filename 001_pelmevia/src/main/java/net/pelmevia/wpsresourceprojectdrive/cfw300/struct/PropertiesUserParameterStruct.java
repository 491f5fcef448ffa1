/*
 * Packs a list of 32-bit properties into a little-endian block closed by a CRC16; writeObject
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

public class PropertiesUserParameterStruct extends AbstractStruct {

	private final List<Integer> properties;

	private final int size;
	private short crc16;

	public PropertiesUserParameterStruct(List<Integer> properties) {
		crc16 = 0;
		this.properties = properties;
		// Four bytes per value plus four: 2 values give 12, with data in bytes 0-7, zeros in 8-9
		// and the CRC in 10-11; the list must not grow after this.
		size = (properties.size() * 4) + 4;
	}

	@Override
	protected final int size() {
		return size;
	}

	@Override
	public void writeObject(OutputStream s) throws IOException {
		ByteBuffer buffer = ByteBuffer.allocate(size());
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		properties.forEach(p -> buffer.putInt(p));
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
