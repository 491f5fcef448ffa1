/*
 * Uploads a region of a device section into an OutputStream through a
 * CommunicationSupportProvider. read() marks the provider as busy and calls setTransferMode() to
 * check the link and switch the device to read mode. It then pulls chunks of at most
 * transferBytesSize() bytes until the expected or available size is read, the retries run out or
 * the user cancels, and finally asks for run mode. The outcome is kept in comm_status, and the
 * last link and transfer statuses stay readable through getters after the call.
 */
package net.pelmevia.wps.wpscommunicationsupport;

import static net.pelmevia.wps.wpscommunicationsupport.Bundle.*;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider.Status;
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
	/**
	 * Used as the expected size meaning none was given, in which case the read length comes from
	 * the device.
	 */
	private static final int MAX_ADDRESS = -1;
	private int comm_status = STATUS_OK;
	public static int STATUS_OK = 0;
	public static int STATUS_FAIL = 1;
	private final int MAX_RETRY = 2;
	private boolean cancel = false;
	/**
	 * volatile, so another thread calling the getters sees the values left by the latest read.
	 */
	private volatile Status lastTransferStatus = Status.OK;
	private volatile CommunicationSupportProvider.CommStatus lastCommStatus = CommunicationSupportProvider.CommStatus.OK;

	public FileReader(CommunicationSupportProvider communicationSupportProvider) {
		this.communicationSupportProvider = communicationSupportProvider;
	}

	public void read(byte section, int address, int size, FileObject file) {
		// The stream is closed when the read returns; an IOException from opening or closing it is
		// only printed.
		try (OutputStream output = file.getOutputStream()) {
			read(section, address, file.getName(), output, size);
		} catch (IOException ex) {
			Exceptions.printStackTrace(ex);
		}
	}

	public void read(byte section, int address, String name, OutputStream result) {
		read(section, address, name, result, MAX_ADDRESS);
	}

	public void read(byte section, int address, String name, final OutputStream result, final int expectedSize) {

		// A system handle with this reader as its Cancellable, so cancelling in the progress UI
		// sets cancel and stops the loop after the current chunk.
		final ProgressHandle handle = ProgressHandleFactory.createSystemHandle(CTL_UploadFile(name), this);

		communicationSupportProvider.setFileTransfer(true);
		comm_status = STATUS_OK;

		long avBytes = setTransferMode(section, address, expectedSize);
		CommunicationSupportProvider.ReadResult statusResult;

		if (avBytes <= 0) {
			// FILE_NOT_FOUND fails without a log entry; this early exit skips setRunMode() but
			// still clears the transfer flag.
			if (lastTransferStatus != CommunicationSupportProvider.Status.FILE_NOT_FOUND) {
				Log.show();
				Log.putErrorString(Fail_Transfer_Mode());
			}
			comm_status = STATUS_FAIL;
			handle.finish();
			communicationSupportProvider.setFileTransfer(false);
			return;
		}

		try {

			// For example, an expectedSize of 500 reads 500 bytes, while -1 or 0 reads the avBytes
			// the device reported.
			long bytesToRead = ((expectedSize > 0) && (expectedSize != MAX_ADDRESS)) ? expectedSize : avBytes;
			handle.start((int) bytesToRead);
			int retry = 0;
			int maxBytes = communicationSupportProvider.transferBytesSize();
			int totalReadBytes = 0;
			while ((totalReadBytes < bytesToRead) && (retry < MAX_RETRY) && !cancel) {
				handle.progress(totalReadBytes);
				long remainingBytes = bytesToRead - totalReadBytes;
				// With bytesToRead 1000 and maxBytes 256, the chunks are 256, 256, 256 and 232.
				long readBytes = ((remainingBytes) > maxBytes) ? maxBytes : remainingBytes;
				retry = 0;
				// Each chunk is tried at most MAX_RETRY + 1 times, 3 in all; if all fail, retry is
				// 3, which ends the outer loop and marks the read as failed.
				do {
					statusResult = communicationSupportProvider.readFile((int) readBytes);
					retry++;
				} while ((statusResult.getStatus() != CommunicationSupportProvider.Status.OK) && (retry <= MAX_RETRY));
				if (statusResult.getStatus() == CommunicationSupportProvider.Status.OK) {
					totalReadBytes = totalReadBytes + (int) readBytes;
					result.write(statusResult.getResult());
					retry = 0;
				}
			}
			// A chunk that fails on every try leaves retry above MAX_RETRY, so the
			// result is STATUS_FAIL.
			comm_status = ((retry < MAX_RETRY) && !cancel) ? STATUS_OK : STATUS_FAIL;
		} catch (IOException ex) {
			Log.show();
			Log.putErrorString(Fail_Reading_File(ex.getMessage()));
			comm_status = STATUS_FAIL;
		}
		// Run mode is requested after the loop whatever its outcome, including cancel and
		// IOException.
		if (!setRunMode()) {
			comm_status = STATUS_FAIL;
		}
		handle.finish();
		communicationSupportProvider.setFileTransfer(false);
	}

	protected long setTransferMode(byte section, int address, int expectedSize) {
		long avSize = -1;
		// Read mode is requested only when the link status is OK; otherwise a dialog shows the
		// status, and -1 is returned with lastTransferStatus left as it was.
		lastCommStatus = communicationSupportProvider.readDeviceCommStatus(new ArrayList(6), null, null);
		if (lastCommStatus == CommunicationSupportProvider.CommStatus.OK) {
			CommunicationSupportProvider.ReadResult result = communicationSupportProvider.setReadFileMode(section,
					address, expectedSize);
			lastTransferStatus = result.getStatus();
			if (lastTransferStatus == Status.OK) {
				// The first four bytes of the reply, read big-endian, give the available size.
				avSize = ByteBuffer.wrap(result.getResult()).getInt();
			}
			System.out.println(AvailableBytes(avSize));
		} else {
			String message = CommunicationSupportProvider.getCommStatusMessage(lastCommStatus);
			DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(message, NotifyDescriptor.ERROR_MESSAGE));
		}
		return avSize;
	}

	/**
	 * Makes a single attempt; any status other than OK, or an exception, gives false.
	 */
	public boolean setRunMode() {
		boolean runModeStatus = false;
		try {
			Status status = communicationSupportProvider.setRunMode();
			runModeStatus = status.equals(Status.OK);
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
		cancel = true;
		return cancel;
	}

	public boolean isCanceled() {
		return cancel;
	}

	public CommunicationSupportProvider.Status getLastTransferStatus() {
		return lastTransferStatus;
	}

	public CommunicationSupportProvider.CommStatus getLastCommStatus() {
		return lastCommStatus;
	}
}
