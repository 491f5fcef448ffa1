/*
 * Downloads a file's bytes to a device section and address through a CommunicationSupportProvider,
 * then puts the device back in run mode. write() calls writeFile(), which marks the provider as
 * busy with a file transfer, asks setTransferMode() to switch the device to write mode, and sends
 * the file in chunks no larger than transferBytesSize(). The outcome is kept in comm_status:
 * writeFile() resets it to STATUS_OK at the start, and any failing step sets it to STATUS_FAIL.
 * Callers read it with getCommStatus() after write() returns.
 */
package net.pelmevia.wps.wpscommunicationsupport;

import static net.pelmevia.wps.wpscommunicationsupport.Bundle.*;

import java.io.IOException;
import java.nio.ByteBuffer;

import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider.Status;
import net.pelmevia.wps.wpsutilities.Log;

import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.openide.filesystems.FileObject;

public class FileWriter implements AbstractWriter {

	protected CommunicationSupportProvider communicationSupportProvider;
	/**
	 * Target file with its section and address; only the public constructor sets it.
	 */
	private BinaryData file;
	protected final boolean notClean;
	protected final boolean onlineChanges;
	protected int comm_status = STATUS_OK;
	public static int STATUS_OK = 0;
	public static int STATUS_FAIL = 1;
	private final int MAX_RETRY = 3;
	/**
	 * Status of the last setWriteFileMode call, kept so writeFile() can pick a specific error
	 * message when write mode is refused.
	 */
	private Status resultStatus;

	public FileWriter(CommunicationSupportProvider communicationSupportProvider, byte section, int address,
			final FileObject file, boolean notClean, boolean onlineChanges) {
		this(communicationSupportProvider, notClean, onlineChanges);
		this.file = new BinaryData(file, section, address);
	}

	protected FileWriter(CommunicationSupportProvider communicationSupportProvider, boolean notClean,
			boolean onlineChanges) {
		this.communicationSupportProvider = communicationSupportProvider;
		this.notClean = notClean;
		this.onlineChanges = onlineChanges;
	}

	@Override
	public void write() {
		writeFile(file);
		// Run mode is requested only after a successful transfer, and a run-mode failure turns an
		// otherwise good write into STATUS_FAIL.
		if (comm_status == STATUS_OK) {
			boolean runModeStatus = setRunMode();
			if (!runModeStatus) {
				comm_status = STATUS_FAIL;
			}
		}
	}

	protected void writeFile(BinaryData file) {
		final ProgressHandle handle = ProgressHandleFactory.createHandle(CTL_DownloadProgram(file.getFileObject()
				.getName()));

		communicationSupportProvider.setFileTransfer(true);
		comm_status = STATUS_OK;

		// A non-positive result means the device refused write mode; the value is not compared
		// with the file size.
		long avBytes = setTransferMode(file);

		if (avBytes <= 0) {
			String message = Fail_Transfer_Mode();
			if (resultStatus == Status.MOTOR_RUNNING) {
				message = Fail_Transfer_Mode_Motor_Running();
			} else if (resultStatus == Status.FLASH_MEMORY_ERROR) {
				message = Fail_Transfer_Mode_Flash_Memory_Error();
			}
			Log.putErrorString(message);
			comm_status = STATUS_FAIL;
		} else {
			try {
				// Progress is counted in bytes, so the handle's total is the file size and each
				// step reports the buffer position.
				handle.start((int) file.getFileObject().getSize());
				ByteBuffer buffer = ByteBuffer.allocate((int) file.getFileObject().getSize());
				buffer.put(file.getFileObject().asBytes());
				buffer.rewind();
				int maxBytes = communicationSupportProvider.transferBytesSize();
				Status result = null;
				// Sends the file in slices of at most maxBytes and stops at the first slice whose
				// status is not OK; for example, 1000 bytes with maxBytes 256 go out as 256, 256,
				// 256 and 232.
				while (buffer.hasRemaining() && (comm_status == STATUS_OK)) {
					result = null;
					handle.progress(buffer.position());
					int arraySize = (buffer.remaining() > maxBytes) ? maxBytes : buffer.remaining();
					byte[] data = new byte[arraySize];
					buffer.get(data);
					result = communicationSupportProvider.writeFile(data);
					if (result != Status.OK) {
						comm_status = STATUS_FAIL;
					}
				}
			} catch (IOException ex) {
				String message = Fail_Writing_File();
				Log.putErrorString(message + ": " + ex.getMessage());
				comm_status = STATUS_FAIL;
			} finally {
				handle.finish();
			}
		}
		// Reached on both branches, including the write-mode refusal, so the provider's transfer
		// flag is cleared after each attempt.
		communicationSupportProvider.setFileTransfer(false);
	}

	protected long setTransferMode(BinaryData file) {
		long avSize = -1;
		CommunicationSupportProvider.ReadResult result = communicationSupportProvider.setWriteFileMode(file
				.getSection(), file.getAddress(), (int) file.getFileObject().getSize(), notClean, onlineChanges);
		if (result.getStatus() == Status.OK) {
			// The first four bytes of the reply, read big-endian, give the free space; avSize
			// stays -1 unless the status is OK.
			avSize = ByteBuffer.wrap(result.getResult()).getInt();
		}
		resultStatus = result.getStatus();
		System.out.println(AvailableBytes(avSize));
		return avSize;
	}

	protected boolean setRunMode() {
		Status status = Status.NO_RESPONSE;
		try {
			int retry = 0;
			// Retries only while the device answers NO_RESPONSE, with at most MAX_RETRY (3) calls;
			// any other status ends the loop at once. An exception is treated as NO_RESPONSE, so
			// the method returns false.
			while ((retry < MAX_RETRY) && (status == Status.NO_RESPONSE)) {
				status = communicationSupportProvider.setRunMode();
				retry++;
			}
		} catch (Exception ex) {
			Log.error(Fail_Run_Mode(), ex);
			status = Status.NO_RESPONSE;
		}
		return status.equals(Status.OK);
	}

	@Override
	public int getCommStatus() {
		return comm_status;
	}

	/**
	 * Bundles the file with the section byte and address that setWriteFileMode receives.
	 */
	public static class BinaryData {

		private final FileObject file;
		private final byte section;
		private final int address;

		public BinaryData(FileObject file, byte section, int address) {
			this.file = file;
			this.section = section;
			this.address = address;
		}

		public FileObject getFileObject() {
			return file;
		}

		public byte getSection() {
			return section;
		}

		public int getAddress() {
			return address;
		}

	}

}
