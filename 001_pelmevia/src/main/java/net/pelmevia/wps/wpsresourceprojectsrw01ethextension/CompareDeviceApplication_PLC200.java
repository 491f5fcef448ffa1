/*
 * Compares the application built on disk with what a PLC200 device holds, one memory area at a
 * time. readHeader first parses filesystem.bin into the controller's filesystem struct and checks
 * the struct's size and CRC16 against the device CRC read at address zero. Only on a match does it
 * pair the struct's addresses with the controller's areas. compareCrc then reads, for each
 * eligible area, a device CRC at that address and an application CRC from the area's bin file, and
 * stores them as a device-then-application pair. A header mismatch or a read error leaves the
 * result empty.
 */
package net.pelmevia.wps.wpsresourceprojectsrw01ethextension;

import java.io.IOException;
import java.io.InputStream;
import java.util.AbstractMap.SimpleEntry;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import net.pelmevia.wps.wpscommunicationsupport.DefaultCompareDeviceApplication.CrcInfo;
import net.pelmevia.wps.wpscompiler.struct.FilesystemStruct;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceLookup;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.CompareDeviceApplication_PLC300_230.CrcInfoR2;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.CompareDeviceApplication_PLC300_400;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea.AREAS;

import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;

public final class CompareDeviceApplication_PLC200 extends CompareDeviceApplication_PLC300_400 {

	@Override
	public ResourceLookup createResourceLookup() {
		// Each lookup gets a fresh comparer bound to the same resource, so no other state of this
		// instance carries over.
		CompareDeviceApplication_PLC200 er = new CompareDeviceApplication_PLC200();
		er.setResource(resource);
		return er;
	}

	@Override
	public void setResource(Resource resource) {
		this.resource = resource;
	}

	/*The function readHeader() is used to read the addresses of the memory areas from filesystem.bin*/
	@Override
	public EnumMap<AREAS, Entry<? extends CrcInfo, ? extends CrcInfo>> compareCrc(AbstractControllerMemoryArea controller, FileObject folder, boolean showLog) {
		EnumMap<AREAS, Entry<? extends CrcInfo, ? extends CrcInfo>> map = new EnumMap<>(AREAS.class);
		// A null result means the header did not match or could not be read; the method then
		// returns the empty map created above.
		Map<AREAS, Integer> addresses = readHeader(controller, folder, showLog); //read the header from filesystem and addresses.
		if (addresses != null) {
			map = new EnumMap<>(AREAS.class);
			for (Entry<AREAS, Integer> entry : addresses.entrySet()) {
				// RETAIN, MQTT and any area whose name starts with MODBUS are skipped, and so are
				// areas whose bin file name is empty.
				if (!entry.getKey().name().equals("RETAIN") && !entry.getKey().name().equals("MQTT")) {
					if (!entry.getKey().name().startsWith("MODBUS")) {
						String binFile = controller.getMapMemoryArea().get(entry.getKey()).getBinFile();
						if (!binFile.isEmpty()) {
							if (showLog) {
								Log.putString("Memory area: " + controller.getMapMemoryArea().get(entry.getKey()).displayName());
							}
							FileObject fo = folder.getFileObject(binFile);
							CrcInfoR2 ciA;
							CrcInfoR2 ciD;
							// SOURCE and VARMAP use the file-based CRC readers. Every other area
							// is read as one block, passing the same value 19 that readHeader
							// uses.
							if (AREAS.SOURCE == entry.getKey() || AREAS.VARMAP == entry.getKey()) {

								ciA = readApplicationFilesCrc(fo, showLog);
								ciD = readDeviceFilesCrc(entry.getValue(), showLog);
							} else {
								ciA = readApplicationCrc(folder, binFile, showLog);
								ciD = readDeviceCrc((short) 19, entry.getValue(), showLog);
							}
							// The key is the device CRC and the value is the application CRC; the
							// LADDER step below relies on this order when it keeps getValue.
							map.put(entry.getKey(), new SimpleEntry(ciD, ciA));
						}
					}
				}
			}
			// Once every area is compared, and when LADDER was compared: a device size of zero
			// makes it read LADDER again at a fixed address, keeping the application CRC.
			if (map.get(AREAS.LADDER) != null && map.get(AREAS.LADDER).getKey().getSize() == 0) { //para que permita el ladder en RAM.
				int addressLadder = 1048576; //depends of the fw
				if (showLog) {
					Log.putString("Hot download area: " + controller.getMapMemoryArea().get(AREAS.LADDER).displayName());
				}
				CrcInfoR2 ci = readDeviceCrc((short) 19, addressLadder, showLog);
				// The cast holds because every value stored by the loop above is a CrcInfoR2.
				CrcInfoR2 ciA = (CrcInfoR2) map.get(AREAS.LADDER).getValue();
				map.put(AREAS.LADDER, new SimpleEntry(ci, ciA));
			}
		}
		return map;
	}

	public Map<AREAS, Integer> readHeader(AbstractControllerMemoryArea controller, FileObject folderWork, boolean showLog) {
		Map<AREAS, Integer> map = null;
		try {
			FileObject fo = folderWork.getFileObject("filesystem.bin");
			FilesystemStruct struct = (FilesystemStruct) controller.struct();
			try (InputStream is = fo.getInputStream()) {
				// Parsing fills the struct returned by controller.struct(), which must be a
				// FilesystemStruct or the cast above fails.
				struct.readObject(is);

			}
			CrcInfo deviceCrc = readDeviceCrc((short) 19, 0, showLog);
			CrcInfo ficheroCrc = new CrcInfo(struct.size(), struct.crc16());
			// The device header at address 0 must match the file's size and CRC16 before any of
			// the file's addresses are used.
			if (deviceCrc.equalsTo(ficheroCrc)) {
				List<Integer> addresses = struct.getAddresses();
				Iterator<AREAS> itAreas = controller.getAreas().iterator();
				map = new EnumMap<>(AREAS.class);
				// Addresses and areas are paired by position, and the loop stops at the shorter
				// list; with three addresses and five areas, only the first three areas get
				// entries.
				for (int indAddress = 0; indAddress < addresses.size() && itAreas.hasNext(); indAddress++) {
					map.put(itAreas.next(), addresses.get(indAddress));
				}

			} else {
				if (showLog) {
					Log.putErrorString("CRC header invalid");
				}

			}

		} catch (IOException ex) {
			// On an IO failure the stack trace is reported and null is returned, the same result
			// as a CRC mismatch.
			Exceptions.printStackTrace(ex);
		}
		return map;
	}
}
