package net.pelmevia.wps.wpscommunicationsupport.utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Representação de um dado base com conversão entre o valor próprio e o binário usado na comunicação
 * @param <T> tipo do dado
 */
public abstract class CommBase<T> {

	/**
	 * Representa o tipo de dado em {@link T}
	 */
	private final Class<T> clazzType;

	/**
	 * Contrutor
	 *
	 * @param clazzType tipo de dado passado em {@link T}
	 */
	public CommBase(Class<T> clazzType) {
		this.clazzType = clazzType;
	}

	/**
	 * Método para converter um dado baseado em {@link T} para binário
	 *
	 * @param clazz Dado em {@link T}
	 *
	 * @return dado em formato binário
	 *
	 * @throws IllegalArgumentException Caso o dado não seja de um tipo suportado
	 */
	protected byte[] convertToByte(T clazz) {
		final byte bytedata[];

		// Every multi-byte type below is written little-endian; for example the Short 0x0102
		// becomes {0x02, 0x01}. A null value matches no branch and ends in the exception.
		if (clazz instanceof Boolean) {
			final Boolean boolval = (Boolean) clazz;
			// A Boolean always takes one byte, 1 for true and 0 for false.
			bytedata = new byte[]{(byte) (boolval ? 1 : 0)};
		} else if (clazz instanceof Byte) {
			final Byte boolval = (Byte) clazz;
			bytedata = new byte[]{boolval};
		} else if (clazz instanceof Short) {
			final Short boolval = (Short) clazz;
			final ByteBuffer buffer = ByteBuffer.allocate(2);
			buffer.order(ByteOrder.LITTLE_ENDIAN);
			buffer.putShort(boolval);
			buffer.rewind();
			bytedata = buffer.array();
		} else if (clazz instanceof Integer) {
			final Integer boolval = (Integer) clazz;
			final ByteBuffer buffer = ByteBuffer.allocate(4);
			buffer.order(ByteOrder.LITTLE_ENDIAN);
			buffer.putInt(boolval);
			buffer.rewind();
			bytedata = buffer.array();
		} else if (clazz instanceof Long) {
			final Long boolval = (Long) clazz;
			final ByteBuffer buffer = ByteBuffer.allocate(8);
			buffer.order(ByteOrder.LITTLE_ENDIAN);
			buffer.putLong(boolval);
			buffer.rewind();
			bytedata = buffer.array();
		} else if (clazz instanceof Float) {
			final Float boolval = (Float) clazz;
			final ByteBuffer buffer = ByteBuffer.allocate(4);
			buffer.order(ByteOrder.LITTLE_ENDIAN);
			buffer.putFloat(boolval);
			buffer.rewind();
			bytedata = buffer.array();
		} else if (clazz instanceof Double) {
			final Double boolval = (Double) clazz;
			final ByteBuffer buffer = ByteBuffer.allocate(8);
			buffer.order(ByteOrder.LITTLE_ENDIAN);
			buffer.putDouble(boolval);
			buffer.rewind();
			bytedata = buffer.array();
		} else if (clazz instanceof ByteBuffer) {
			final ByteBuffer src = (ByteBuffer) clazz;
			// The copy is sized by capacity and filled from the start of the source, whose
			// position is left untouched.
			final ByteBuffer buffer = ByteBuffer.allocate(src.capacity());
			buffer.order(ByteOrder.LITTLE_ENDIAN);
			buffer.put(src.duplicate().rewind());
			buffer.rewind();
			bytedata = buffer.array();
		} else {
			throw new IllegalArgumentException("Invalid class.");
		}

		return bytedata;
	}

	/**
	 * Converte um binário para {@link T}
	 *
	 * @param data binário do dado
	 *
	 * @return o dado com valor em {@link T}
	 *
	 * @throws IllegalArgumentException Caso a classe passada para {@link CommBase#CommBase(Class)} não seja de um tipo suportado
	 */
	@SuppressWarnings("unchecked")
	protected T convertToClass(byte[] data) {
		T clazz = null;
		// The first matching branch wins. The input must hold at least as many bytes as the type
		// reads (1, 2, 4 or 8), or the getter throws; extra bytes are ignored.
		if (clazzType.isAssignableFrom(Boolean.class)) {
			final ByteBuffer buffer = ByteBuffer.allocate(data.length);
			buffer.order(ByteOrder.LITTLE_ENDIAN);
			buffer.put(data);
			buffer.rewind();
			// Any byte above zero reads as true; since bytes are signed, a byte with the top bit
			// set, such as 0x80, reads as false.
			clazz = (buffer.get() > 0) ? (T) Boolean.TRUE : (T) Boolean.FALSE;
		} else if (clazzType.isAssignableFrom(Byte.class)) {
			final ByteBuffer buffer = ByteBuffer.allocate(data.length);
			buffer.order(ByteOrder.LITTLE_ENDIAN);
			buffer.put(data);
			buffer.rewind();
			clazz = (T) Byte.valueOf(buffer.get());
		} else if (clazzType.isAssignableFrom(Short.class)) {
			final ByteBuffer buffer = ByteBuffer.allocate(data.length);
			buffer.order(ByteOrder.LITTLE_ENDIAN);
			buffer.put(data);
			buffer.rewind();
			clazz = (T) Short.valueOf(buffer.getShort());
		} else if (clazzType.isAssignableFrom(Integer.class)) {
			final ByteBuffer buffer = ByteBuffer.allocate(data.length);
			buffer.order(ByteOrder.LITTLE_ENDIAN);
			buffer.put(data);
			buffer.rewind();
			clazz = (T) Integer.valueOf(buffer.getInt());
		} else if (clazzType.isAssignableFrom(Long.class)) {
			final ByteBuffer buffer = ByteBuffer.allocate(data.length);
			buffer.order(ByteOrder.LITTLE_ENDIAN);
			buffer.put(data);
			buffer.rewind();
			clazz = (T) Long.valueOf(buffer.getLong());
		} else if (clazzType.isAssignableFrom(Float.class)) {
			final ByteBuffer buffer = ByteBuffer.allocate(data.length);
			buffer.order(ByteOrder.LITTLE_ENDIAN);
			buffer.put(data);
			buffer.rewind();
			clazz = (T) Float.valueOf(buffer.getFloat());
		} else if (clazzType.isAssignableFrom(Double.class)) {
			final ByteBuffer buffer = ByteBuffer.allocate(data.length);
			buffer.order(ByteOrder.LITTLE_ENDIAN);
			buffer.put(data);
			buffer.rewind();
			clazz = (T) Double.valueOf(buffer.getDouble());
		} else if (clazzType.isAssignableFrom(ByteBuffer.class)) {
			final ByteBuffer buffer = ByteBuffer.allocate(data.length);
			buffer.order(ByteOrder.LITTLE_ENDIAN);
			buffer.put(data);
			buffer.rewind();
			// The buffer is returned positioned at zero and holds a copy of the input bytes.
			clazz = (T) buffer;
		} else {
			throw new IllegalArgumentException("Invalid class.");
		}

		return clazz;
	}

	/**
	 *
	 * Seta um bit específico em um byte
	 *
	 * @param b byte para editar
	 * @param bitIndex índice do bit para editar
	 * @param select Se é para setar o bit ou não
	 *
	 * @return o byte editado
	 */
	public final static byte bitManip(byte b, byte bitIndex, boolean select) {
		byte manip;
		if (select) {
			// The shift is done on int, and only the low 8 bits survive the cast; for example
			// b=0x00, bitIndex=3 gives 0x08, while bitIndex 8 or above leaves the byte unchanged.
			int setMask = 1 << bitIndex;
			manip = (byte) (b | setMask);
		} else {
			int resetMask = ~(1 << bitIndex);
			manip = (byte) (b & resetMask);
		}
		return manip;
	}

}
