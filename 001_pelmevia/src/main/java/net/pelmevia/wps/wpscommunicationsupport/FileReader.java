/*
 * Reads a file out of the device block by block through the CommunicationSupportProvider and
 * writes it to an output stream. read() marks the driver as busy with a file transfer, and
 * setTransferMode checks the link, switches the device to read-file mode and returns the byte
 * count. Blocks of at most transferBytesSize() bytes are read, each with up to three attempts, and
 * the device is then put back in run mode. The outcome is left in comm_status for getCommStatus(),
 * and cancel() from the progress handle ends the loop before the next block.
 */
package net.pelmevia.wps.wpscommunicationsupport;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import net.pelmevia.wps.wpsutilities.Log;

import org.netbeans.api.progress.ProgressHandle;
import org.netbeans.api.progress.ProgressHandleFactory;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.filesystems.FileObject;
import org.openide.util.Cancellable;
import org.openide.util.Exceptions;

public class FileReader implements Cancellable {

	protected final CommunicationSupportProvider communicationSupportProvider;

	private static final int MAX_ADDRESS = -1;
	private int comm_status = 0;
	public static int STATUS_OK = 0;
	public static int STATUS_FAIL = 1;
	private final int MAX_RETRY = 2; // 3 tries
	/**
	 * Checked only between blocks, so a block already being read finishes first.
	 */
	private boolean cancel = false;
	private CommunicationSupportProvider.Status lastTransferStatus = CommunicationSupportProvider.Status.OK;

	/**
	 * Constructor
	 *
	 * @param communicationSupportProvider
	 */
	public FileReader(CommunicationSupportProvider communicationSupportProvider) {
		this.communicationSupportProvider = communicationSupportProvider;
	}

	/**
	 *
	 * @param section possible value RAM or ROM
	 * @param address Address in Word or Long (32 - bits)
	 * @param file
	 */
	public void read(byte section, int address, int size, FileObject file) {
		// The stream is closed after the transfer; an IOException from opening or closing it is
		// only printed.
		try (OutputStream output = file.getOutputStream();) {
			read(section, address, file.getName(), output);
		} catch (IOException ex) {
			Exceptions.printStackTrace(ex);
		}
	}

	public void read(byte section, int address, String name, OutputStream result) {

		ProgressHandle ph = ProgressHandleFactory.createSystemHandle(Bundle.CTL_UploadFile(name), this);
		// Marks the driver busy so connection checks treat the device as in file transfer; both
		// branches below reset it.
		communicationSupportProvider.setFileTransfer(true);

		int totalReadValues = 0;
		comm_status = STATUS_OK;

		// #initTransfer
		long availableBytes = setTransferMode(section, address);

		// A count of 0 or less, with -1 from a failed link check or mode switch, fails at once
		// without starting the progress handle or restoring run mode.
		if (availableBytes <= 0) {
			Log.show();
			Log.putErrorString(Bundle.Fail_Transfer_Mode());
			
			comm_status = STATUS_FAIL;
			communicationSupportProvider.setFileTransfer(false);

		} else {
			try {
				ph.start((int) availableBytes);
				int retry = 0;
				int maxBytes = communicationSupportProvider.transferBytesSize();

				// #uploadFile
				while (totalReadValues < availableBytes && retry < MAX_RETRY && !cancel) {
					ph.progress(totalReadValues);
					long remainingBytes = availableBytes - totalReadValues;
					// Each block is the smaller of the driver limit and what remains; 1000 bytes
					// with a 256-byte limit are read as 256, 256, 256 and then 232.
					long readBytes = remainingBytes > maxBytes ? maxBytes : remainingBytes;

					// Reset for each block; the do-while reads with retry at 1, 2 and 3, so at
					// most three attempts, and a failed block leaves retry at 3, which ends the
					// outer loop.
					retry = 0;
					CommunicationSupportProvider.ReadResult statusResult;
					do {
						// #readFileAsFile
						statusResult = communicationSupportProvider.readFile((int) readBytes);
						retry++;
					} while (statusResult.getStatus() != CommunicationSupportProvider.Status.OK && retry <= MAX_RETRY);

					if (statusResult.getStatus() == CommunicationSupportProvider.Status.OK) {
						// Only a successful block advances the count and is written out.
						totalReadValues += readBytes;
						result.write(statusResult.getResult());
						retry = 0;
					}
				}

				// A block that used up all its reads without success makes the whole
				// transfer fail.
				comm_status = (retry >= MAX_RETRY || cancel) ? STATUS_FAIL : STATUS_OK;

			} catch (IOException ex) {
				Log.show();
				Log.putErrorString(Bundle.Fail_Reading_File(ex.getMessage()));
				
				comm_status = STATUS_FAIL;
			}
			// #returnFromFileTransfer
			if (!setRunMode()) {
				comm_status = STATUS_FAIL;
			}
			ph.finish();
			communicationSupportProvider.setFileTransfer(false);
		}
	}

	/**
	 * File transfer setup.
	 *
	 * @param section Where to find the file (RAM or ROM)
	 * @param address Address of the file inside the device
	 * @return The number of bytes available for reading.
	 */
	protected long setTransferMode(byte section, int address) {
		// Stays -1 when the status check fails or the mode switch is rejected; otherwise the first
		// four reply bytes are read as a big-endian int, ByteBuffer's default order.
		long avSize = -1;
		CommunicationSupportProvider.CommStatus commStatus = communicationSupportProvider.readDeviceCommStatus(new ArrayList<>(6), null, null);
		if (commStatus != CommunicationSupportProvider.CommStatus.OK) {
			String message = CommunicationSupportProvider.getCommStatusMessage(commStatus);
			DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(message, NotifyDescriptor.ERROR_MESSAGE));
			return avSize;
		} else {
			CommunicationSupportProvider.ReadResult result = communicationSupportProvider.setReadFileMode(section, address, MAX_ADDRESS);
			// Kept so callers can see why a mode switch was rejected.
			lastTransferStatus = result.getStatus();
			if (result.getStatus() == CommunicationSupportProvider.Status.OK) {
				avSize = ByteBuffer.wrap(result.getResult()).getInt();
			}
			System.out.println(Bundle.AvailableBytes(avSize));
			return avSize;
		}
	}

	public boolean setRunMode() {

		boolean runModeStatus = false;
		// Any exception from the driver is logged and reported as false instead of propagating.
		try {
			CommunicationSupportProvider.Status status = communicationSupportProvider.setRunMode();
			runModeStatus = status.equals(CommunicationSupportProvider.Status.OK);
		} catch (Exception ex) {
			Log.error(Bundle.Fail_Run_Mode(), ex);
		}
		return runModeStatus;
	}

	public int getCommStatus() {
		return comm_status;
	}

	@Override
	public boolean cancel() {
		// Returning true tells the progress handle that the cancel was accepted.
		this.cancel = true;
		return this.cancel;
	}

	public boolean isCanceled() {
		return this.cancel;
	}

	public CommunicationSupportProvider.Status getLastTransferStatus() {
		return lastTransferStatus;
	}
}
