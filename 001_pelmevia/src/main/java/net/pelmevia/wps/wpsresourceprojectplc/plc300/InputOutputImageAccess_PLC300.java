/*
 * Models a PLC300 controller's input/output image and reads and writes it through one
 * InputOutputImageAccessStruct held by each instance. The getters and setters delegate to the
 * struct's force and status parts: force data can be written to and read from streams, and status
 * data is only read in. The address getters place status at 0 and force after status plus command,
 * using the struct's sizes. Nested enums form a slot, field and point tree that slots() exposes.
 * Each point carries its number, array index and bit index.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import net.pelmevia.wps.wpsprojectapi.InputOutputImageAccess;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.force.InputOutputImageAccessStruct;

public class InputOutputImageAccess_PLC300 implements InputOutputImageAccess, ResourceLookup {

	/**
	 * Used only to pass on to copies made by createResourceLookup.
	 */
	private Resource resource;
	/**
	 * Every getter, setter and stream method works on this struct. A copy from
	 * createResourceLookup builds its own, so copies share no force or status data.
	 */
	private final InputOutputImageAccessStruct image = new InputOutputImageAccessStruct();

	@Override
	public ResourceLookup createResourceLookup() {
		// The copy shares the resource but starts with a new, separate image struct.
		final InputOutputImageAccess_PLC300 inputOutputImageAccess_PLC300 = new InputOutputImageAccess_PLC300();
		inputOutputImageAccess_PLC300.setResource(resource);
		return inputOutputImageAccess_PLC300;
	}

	@Override
	public void setResource(final Resource resource) {
		this.resource = resource;
	}

	@Override
	public List<Short> getForceEnableArrwDI() {
		// Digital input force enable and force value lists come from separate parts of the force
		// struct (input enable and value input). Outputs use the output counterparts in the same
		// way.
		return image.getForce().getInputEnable().getArrwDI();
	}

	@Override
	public List<Short> getForceValueArrwDI() {
		return image.getForce().getValue().getInputStruct().getArrwDI();
	}

	@Override
	public List<Short> getForceEnableArrwDO() {
		return image.getForce().getOutputEnable().getArrwDO();
	}

	@Override
	public List<Short> getForceValueArrwDO() {
		return image.getForce().getValue().getOutputStruct().getArrwDO();
	}

	@Override
	public void setForceEnablewAI(final long wAi) {
		// The cast keeps only the low 16 bits of the long. For example, 0x1FFFF is stored as the
		// short -1 (0xFFFF), so bits above 16 are dropped without any error.
		image.getForce().getInputEnable().setWAI((short) wAi);
	}

	@Override
	public long getForceEnablewAI() {
		return image.getForce().getInputEnable().getWAI();
	}

	@Override
	public List<Short> getForceValueArrshAI() {
		return image.getForce().getValue().getInputStruct().getArrshAI();
	}

	@Override
	public void setForceEnablewAO(final long wAo) {
		// Same 16-bit narrowing as setForceEnablewAI.
		image.getForce().getOutputEnable().setWAO((short) wAo);
	}

	@Override
	public long getForceEnablewAO() {
		return image.getForce().getOutputEnable().getWAO();
	}

	@Override
	public List<Short> getForceValueArrshAO() {
		return image.getForce().getValue().getOutputStruct().getArrshAO();
	}

	@Override
	public List<Short> getStatusArrwDI() {
		return image.getStatus().getInputStruct().getArrwDI();
	}

	@Override
	public List<Short> getStatusArrwDO() {
		return image.getStatus().getOutputStruct().getArrwDO();
	}

	@Override
	public List<Short> getStatusArrshAI() {
		return image.getStatus().getInputStruct().getArrshAI();
	}

	@Override
	public List<Short> getStatusArrshAO() {
		return image.getStatus().getOutputStruct().getArrshAO();
	}

	@Override
	public void writeForce(final OutputStream outputStream) throws IOException {
		// Serializes only the force part of the image. Status and command parts are not written.
		image.getForce().writeObject(outputStream);
	}

	@Override
	public void readForce(final InputStream inputStream) throws IOException {
		image.getForce().readObject(inputStream);
	}

	@Override
	public void readStatus(final InputStream inputStream) throws IOException {
		// Fills only the status part from the stream. Force contents stay as they were.
		image.getStatus().readObject(inputStream);
	}

	// The force area follows the status and command areas
	@Override
	public int getForceInitialAddress() {
		// Example with assumed sizes: if status is 40 and command is 8, force starts at address
		// 48. If either struct changes size, this address moves.
		return image.getStatus().size() + image.getCommand().size();
	}

	@Override
	public int getForceSize() {
		return image.getForce().size();
	}

	@Override
	public int getStatusInitialAddress() {
		return 0;
	}

	@Override
	public int getStatusSize() {
		return image.getStatus().size();
	}

	@Override
	public short getSection() {
		return 6;
	}

	@Override
	public Slot[] slots() {
		// Returns all three slots in declaration order: PLC300, Slot 1, Slot 2.
		return SLOTS.values();
	}

	/**
	 * Each slot ties its display name to every field of its own field enum.
	 */
	public enum SLOTS implements InputOutputImageAccess.Slot {
		PLC300("PLC300", FIELDS_PLC300.values()),
		SLOT1("Slot 1", FIELDS_SLOT1.values()),
		SLOT2("Slot 2", FIELDS_SLOT2.values());

		private final String displayName;
		private final Field[] fields;

		SLOTS(final String displayName, final Field[] fields) {
			this.displayName = displayName;
			this.fields = fields;
		}

		@Override
		public Slot[] slots() {
			return values();
		}

		@Override
		public Field[] getFields() {
			return fields;
		}

		@Override
		public String displayName() {
			return displayName;
		}

	}

	/**
	 * The onboard controller has 10 digital inputs, 1 analog input, 9 digital outputs and 1 analog
	 * output. Only the digital fields are flagged true.
	 */
	public enum FIELDS_PLC300 implements InputOutputImageAccess.Field {
		DIGITAL_INPUT("Digital Input", true, new Io[]{IO_PLC300.DI1, IO_PLC300.DI2, IO_PLC300.DI3, IO_PLC300.DI4, IO_PLC300.DI5, IO_PLC300.DI6, IO_PLC300.DI7, IO_PLC300.DI8, IO_PLC300.DI9, IO_PLC300.DI10}),
		ANALOG_INPUT("Analog Input", false, new Io[]{IO_PLC300.AI1}),
		DIGITAL_OUTPUT("Digital Output", true, new Io[]{IO_PLC300.DO1, IO_PLC300.DO2, IO_PLC300.DO3, IO_PLC300.DO4, IO_PLC300.DO5, IO_PLC300.DO6, IO_PLC300.DO7, IO_PLC300.DO8, IO_PLC300.DO9}),
		ANALOG_OUTPUT("Analog Output", false, new Io[]{IO_PLC300.AO1});

		private final String displayName;
		private final boolean isDigital;
		private final Io[] ios;

		FIELDS_PLC300(final String displayName, final boolean isDigital, final Io[] ios) {
			this.displayName = displayName;
			this.isDigital = isDigital;
			this.ios = ios;
		}

		@Override
		public Field[] fields() {
			return values();
		}

		@Override
		public Io[] getIos() {
			return ios;
		}

		@Override
		public String displayName() {
			return displayName;
		}

		@Override
		public boolean isDigital() {
			return isDigital;
		}
	}

	/**
	 * Slot 1 has 8 digital inputs, 5 analog inputs, 8 digital outputs and 2 analog outputs.
	 */
	public enum FIELDS_SLOT1 implements InputOutputImageAccess.Field {
		DIGITAL_INPUT("Digital Input", true, new Io[]{IO_SLOT1.DI101, IO_SLOT1.DI102, IO_SLOT1.DI103, IO_SLOT1.DI104, IO_SLOT1.DI105, IO_SLOT1.DI106, IO_SLOT1.DI107, IO_SLOT1.DI108}),
		ANALOG_INPUT("Analog Input", false, new Io[]{IO_SLOT1.AI101, IO_SLOT1.AI102, IO_SLOT1.AI103, IO_SLOT1.AI104, IO_SLOT1.AI105}),
		DIGITAL_OUTPUT("Digital Output", true, new Io[]{IO_SLOT1.DO101, IO_SLOT1.DO102, IO_SLOT1.DO103, IO_SLOT1.DO104, IO_SLOT1.DO105, IO_SLOT1.DO106, IO_SLOT1.DO107, IO_SLOT1.DO108}),
		ANALOG_OUTPUT("Analog Output", false, new Io[]{IO_SLOT1.AO101, IO_SLOT1.AO102});

		private final String displayName;
		private final boolean isDigital;
		private final Io[] ios;

		FIELDS_SLOT1(final String displayName, final boolean isDigital, final Io[] ios) {
			this.displayName = displayName;
			this.isDigital = isDigital;
			this.ios = ios;
		}

		@Override
		public Field[] fields() {
			return values();
		}

		@Override
		public Io[] getIos() {
			return ios;
		}

		@Override
		public String displayName() {
			return displayName;
		}

		@Override
		public boolean isDigital() {
			return isDigital;
		}
	}

	/**
	 * Slot 2 has the same counts as slot 1, using its own IO_SLOT2 points.
	 */
	public enum FIELDS_SLOT2 implements InputOutputImageAccess.Field {
		DIGITAL_INPUT("Digital Input", true, new Io[]{IO_SLOT2.DI201, IO_SLOT2.DI202, IO_SLOT2.DI203, IO_SLOT2.DI204, IO_SLOT2.DI205, IO_SLOT2.DI206, IO_SLOT2.DI207, IO_SLOT2.DI208}),
		ANALOG_INPUT("Analog Input", false, new Io[]{IO_SLOT2.AI201, IO_SLOT2.AI202, IO_SLOT2.AI203, IO_SLOT2.AI204, IO_SLOT2.AI205}),
		DIGITAL_OUTPUT("Digital Output", true, new Io[]{IO_SLOT2.DO201, IO_SLOT2.DO202, IO_SLOT2.DO203, IO_SLOT2.DO204, IO_SLOT2.DO205, IO_SLOT2.DO206, IO_SLOT2.DO207, IO_SLOT2.DO208}),
		ANALOG_OUTPUT("Analog Output", false, new Io[]{IO_SLOT2.AO201, IO_SLOT2.AO202});

		private final String displayName;
		private final boolean isDigital;
		private final Io[] ios;

		FIELDS_SLOT2(final String displayName, final boolean isDigital, final Io[] ios) {
			this.displayName = displayName;
			this.isDigital = isDigital;
			this.ios = ios;
		}

		@Override
		public Field[] fields() {
			return values();
		}

		@Override
		public Io[] getIos() {
			return ios;
		}

		@Override
		public String displayName() {
			return displayName;
		}

		@Override
		public boolean isDigital() {
			return isDigital;
		}
	}

	/**
	 * All onboard points use structure array index 0. Each digital point's bit index is its number
	 * minus 1, so DI10 maps to bit 9. AI1 and AO1 sit at index 0, bit 0.
	 */
	public enum IO_PLC300 implements InputOutputImageAccess.Io {
		DI1(1, 0, 0),
		DI2(2, 0, 1),
		DI3(3, 0, 2),
		DI4(4, 0, 3),
		DI5(5, 0, 4),
		DI6(6, 0, 5),
		DI7(7, 0, 6),
		DI8(8, 0, 7),
		DI9(9, 0, 8),
		DI10(10, 0, 9),
		AI1(1, 0, 0),
		DO1(1, 0, 0),
		DO2(2, 0, 1),
		DO3(3, 0, 2),
		DO4(4, 0, 3),
		DO5(5, 0, 4),
		DO6(6, 0, 5),
		DO7(7, 0, 6),
		DO8(8, 0, 7),
		DO9(9, 0, 8),
		AO1(1, 0, 0);

		private final int number;
		/**
		 * For every analog entry in the three IO enums, the bit index equals this array index.
		 * Digital entries in one slot share a single array index and differ only by bit.
		 */
		private final int structureArrayIndex;
		private final int bitIndex;


		IO_PLC300(final int number, final int structureArrayIndex, final int bitIndex) {
			this.number = number;
			this.structureArrayIndex = structureArrayIndex;
			this.bitIndex = bitIndex;
		}

		@Override
		public Io[] ios() {
			return values();
		}

		@Override
		public int getNumber() {
			return number;
		}

		@Override
		public String displayName() {
			// The label is the number alone, so DI1, AI1 and DO1 all show "1". Only the enclosing
			// field tells them apart.
			return String.valueOf(number);
		}

		@Override
		public int getStructureArrayIndex() {
			return structureArrayIndex;
		}

		@Override
		public int getBitIndex() {
			return bitIndex;
		}
	}

	/**
	 * Slot 1 digital points use array index 1, with bit equal to number minus 101; for example,
	 * DO105 maps to bit 4. Analog inputs AI101 to AI105 use index and bit 1 to 5, and analog
	 * outputs use 1 and 2.
	 */
	public enum IO_SLOT1 implements InputOutputImageAccess.Io {
		DI101(101, 1, 0), DI102(102, 1, 1), DI103(103, 1, 2), DI104(104, 1, 3), DI105(105, 1, 4), DI106(106, 1, 5), DI107(107, 1, 6),
		DI108(108, 1, 7), AI101(101, 1, 1), AI102(102, 2, 2), AI103(103, 3, 3), AI104(104, 4, 4), AI105(105, 5, 5), DO101(101, 1, 0),
		DO102(102, 1, 1), DO103(103, 1, 2), DO104(104, 1, 3), DO105(105, 1, 4), DO106(106, 1, 5), DO107(107, 1, 6), DO108(108, 1, 7),
		AO101(101, 1, 1), AO102(102, 2, 2);

		private final int number;
		private final int structureArrayIndex;
		private final int bitIndex;

		IO_SLOT1(final int number, final int structureArrayIndex, final int bitIndex) {
			this.number = number;
			this.structureArrayIndex = structureArrayIndex;
			this.bitIndex = bitIndex;
		}

		@Override
		public Io[] ios() {
			return values();
		}

		@Override
		public int getNumber() {
			return number;
		}

		@Override
		public String displayName() {
			return String.valueOf(number);
		}

		@Override
		public int getStructureArrayIndex() {
			return structureArrayIndex;
		}

		@Override
		public int getBitIndex() {
			return bitIndex;
		}
	}

	/**
	 * Slot 2 digital points use array index 2, with bit equal to number minus 201. Its analog
	 * inputs continue after slot 1's at index and bit 6 to 10 (AI201 maps to 6).
	 */
	public enum IO_SLOT2 implements InputOutputImageAccess.Io {
		DI201(201, 2, 0), DI202(202, 2, 1), DI203(203, 2, 2), DI204(204, 2, 3), DI205(205, 2, 4), DI206(206, 2, 5),
		DI207(207, 2, 6), DI208(208, 2, 7), AI201(201, 6, 6), AI202(202, 7, 7), AI203(203, 8, 8), AI204(204, 9, 9),
		AI205(205, 10, 10), DO201(201, 2, 0), DO202(202, 2, 1), DO203(203, 2, 2), DO204(204, 2, 3), DO205(205, 2, 4),
		/**
		 * Slot 2 analog outputs use array indexes 3 and 4, and the bit index equals the array
		 * index.
		 */
		DO206(206, 2, 5), DO207(207, 2, 6), DO208(208, 2, 7), AO201(201, 3, 3), AO202(202, 4, 4);

		private final int number;
		private final int structureArrayIndex;
		private final int bitIndex;

		IO_SLOT2(final int number, final int structureArrayIndex, final int bitIndex) {
			this.number = number;
			this.structureArrayIndex = structureArrayIndex;
			this.bitIndex = bitIndex;
		}

		@Override
		public Io[] ios() {
			return values();
		}

		@Override
		public int getNumber() {
			return number;
		}

		@Override
		public String displayName() {
			return String.valueOf(number);
		}

		@Override
		public int getStructureArrayIndex() {
			return structureArrayIndex;
		}

		@Override
		public int getBitIndex() {
			return bitIndex;
		}
	}
}
