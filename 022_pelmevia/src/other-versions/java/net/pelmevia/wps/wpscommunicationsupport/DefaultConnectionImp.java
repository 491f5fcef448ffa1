/*
 * Base for a connection to the device behind a Resource. connect() first checks that no file
 * transfer is running and that the expected device answers; startConnection() then starts variable
 * monitoring, publishes online instances and schedules a periodic poll of the program status. A
 * fair ReentrantLock is shared between connect() and local file transfers, so the two never
 * overlap; tryBeginLocalFileTransfer() and endLocalFileTransfer() must bracket each transfer on
 * the same thread. When the poll sees ERROR, it shows a connection-lost dialog and calls
 * stopConnection(), which stops monitoring, shuts down the gateway client, empties the online
 * content and cancels the poll.
 */
package net.pelmevia.wps.wpscommunicationsupport;

import static net.pelmevia.wps.wpscommunicationsupport.Bundle.*;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider.CommStatus;
import net.pelmevia.wps.wpscommunicationsupport.gateway.DefaultGatewayConnectionClient;
import net.pelmevia.wps.wpsprojectapi.ConnectionProvider;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.wpsprojectapi.customizer.Customizer;
import net.pelmevia.wps.wpsresourceutilities.ResourceGlobalContextProvider;

import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.util.ContextGlobalProvider;
import org.openide.util.HelpCtx;
import org.openide.util.Lookup;
import org.openide.util.NbPreferences;
import org.openide.util.lookup.InstanceContent;
import org.openide.windows.WindowManager;

public abstract class DefaultConnectionImp extends AbstractConnection {

	protected Resource resource;
	/**
	 * Set by setCommunicationSupport(); when present, it takes priority over the provider found in
	 * the resource lookup.
	 */
	private CommunicationSupportProvider communicationSupport;
	/**
	 * Global online lookup content taken from the ResourceGlobalContextProvider; instances added
	 * here show what is available while connected.
	 */
	protected final InstanceContent onlineContent;
	private boolean isConnected = false;
	private boolean connectionLostRetryOption;
	private int connectionLostCheckPeriod;
	/**
	 * Held by connect() for its whole check-and-start sequence, and by a local file transfer from
	 * its begin call to its end call.
	 */
	private final ReentrantLock exclusiveOperationLock = new ReentrantLock(true);

	/**
	 * True between tryBeginLocalFileTransfer() and endLocalFileTransfer(), which lets connect()
	 * refuse without waiting on the lock.
	 */
	private final AtomicBoolean localFileTransferInProgress = new AtomicBoolean(false);

	public DefaultConnectionImp() {
		ResourceGlobalContextProvider context = (ResourceGlobalContextProvider) Lookup.getDefault().lookup(
				ContextGlobalProvider.class);
		this.onlineContent = context.getOnlineInstanceContent();
		// The polling period in seconds defaults to 4, and the retry-after-loss option defaults to
		// false.
		this.connectionLostCheckPeriod = NbPreferences.forModule(DefaultConnectionImp.class).getInt(
				"gateway.connectionLostCheckPeriod", 4);
		this.connectionLostRetryOption = NbPreferences.forModule(DefaultConnectionImp.class).getBoolean(
				"gateway.connectionLostRetryOption", false);

	}

	protected final <T extends Object> T getResourceLookup(Class<T> clazz) {
		return resource.getLookup().lookup(clazz);
	}

	@Override
	public boolean isConnected() {
		return isConnected;
	}

	protected final CommunicationSupportProvider getCommunicationSupportProvider() {
		if (communicationSupport != null) {
			return communicationSupport;
		}
		return resource.getLookup().lookup(CommunicationSupportProvider.class);
	}

	public final boolean isFileTransfer() {
		return isFileTransfer(false);
	}

	public final boolean isFileTransfer(boolean showMessage) {
		boolean isFileTransfer = getCommunicationSupportProvider().isFileTransfer();
		if (isFileTransfer && showMessage) {
			DialogDisplayer.getDefault().notify(
					new NotifyDescriptor.Message(ConnectAction_nd_transfer(), NotifyDescriptor.WARNING_MESSAGE));
		}
		return isFileTransfer;
	}

	/**
	 * On success, the caller owns the lock until endLocalFileTransfer(). Because the lock is
	 * reentrant, a thread that already holds it passes tryLock, so the compare-and-set on the flag
	 * is what rejects a second transfer; that branch releases only the extra hold it has just
	 * taken.
	 */
	public final boolean tryBeginLocalFileTransfer(boolean showMessage) {
		if (!exclusiveOperationLock.tryLock()) {
			if (showMessage) {
				DialogDisplayer.getDefault().notify(
						new NotifyDescriptor.Message(ConnectAction_nd_transfer(), NotifyDescriptor.WARNING_MESSAGE));
			}
			return false;
		}

		if (!localFileTransferInProgress.compareAndSet(false, true)) {
			exclusiveOperationLock.unlock();
			if (showMessage) {
				DialogDisplayer.getDefault().notify(
						new NotifyDescriptor.Message(ConnectAction_nd_transfer(), NotifyDescriptor.WARNING_MESSAGE));
			}
			return false;
		}

		return true;
	}

	/**
	 * Clears the flag from any thread, but releases the lock only on the thread that took it in
	 * tryBeginLocalFileTransfer(); if this is called on another thread, the lock stays held.
	 */
	public final void endLocalFileTransfer() {
		localFileTransferInProgress.set(false);
		if (exclusiveOperationLock.isHeldByCurrentThread()) {
			exclusiveOperationLock.unlock();
		}
	}

	public final boolean isLocalFileTransferInProgress(boolean showMessage) {
		final boolean inProgress = localFileTransferInProgress.get();
		if (inProgress && showMessage) {
			DialogDisplayer.getDefault().notify(
					new NotifyDescriptor.Message(ConnectAction_nd_transfer(), NotifyDescriptor.WARNING_MESSAGE));
		}
		return inProgress;
	}

	/**
	 * Order matters: isConnected is set before listeners are told, the Run or Stop action is added
	 * from the status known at this point, and polling starts last, just before fireChange().
	 */
	protected final void startConnection() {
		isConnected = true;
		getResourceLookup(CommunicationSupportProvider.class).getMonitoringManager().getCommVariableManager()
				.startMonitoring();
		addOnlineInstances();
		onlineContent.add(new ConnectionImp(this));
		if (getStatus() == ProgramStatus.RUN) {
			addStopProgram();
		} else if (getStatus() == ProgramStatus.STOP) {
			addRunProgram();
		}
		startProgramStatusMonitoring();
		fireChange();
	}

	@Override
	public boolean canConnect() {
		return true;
	}

	@Override
	protected boolean runProgram() {
		return true;
	}

	@Override
	public boolean stopProgram() {
		return true;
	}

	@Override
	protected void deleteResource() {
	}

	private void startProgramStatusMonitoring() {
		// Creates a scheduler only when no poll is active, so repeated calls do not stack tasks;
		// the first run is immediate, then the task repeats every connectionLostCheckPeriod
		// seconds.
		if (handle == null || handle.isDone()) {
			Runnable task = () -> {
				ProgramStatus actualStatus = readProgramStatus();
				// Acts only on a change against the stored status. stopConnection() resets that
				// status to null, so after a reconnect the first poll always counts as a change.
				if (status != actualStatus) {
					final ConnectionLostPane pane = new ConnectionLostPane();
					pane.setCommunicationCheckPeriod(connectionLostCheckPeriod);
					pane.setRetryOption(connectionLostRetryOption);
					status = actualStatus;
					// Every change stores true as the retry option, before the dialog listener
					// below can replace it with the pane's choice.
					connectionLostRetryOption = true;
					NbPreferences.forModule(DefaultGatewayConnectionClient.class).putBoolean(
							"gateway.connectionLostRetryOption", connectionLostRetryOption);

					switch (actualStatus) {
						case ERROR:
							isConnected = false;
							// The dialog is queued with notifyLater, and stopConnection() runs
							// right away, which cancels this poll. When OK is pressed, the
							// listener saves the pane's retry flag and period and, if retry was
							// chosen, reconnects.
							DialogDescriptor dd = new DialogDescriptor(pane,
									Bundle.DefaultConnectionImpl_ConnectionLost_title(), true,
									new Object[] { DialogDescriptor.OK_OPTION }, DialogDescriptor.OK_OPTION,
									DialogDescriptor.DEFAULT_ALIGN, HelpCtx.DEFAULT_HELP, (event) -> {
										connectionLostRetryOption = pane.getRetryOption();
										NbPreferences.forModule(DefaultGatewayConnectionClient.class).putBoolean(
												"gateway.connectionLostRetryOption", connectionLostRetryOption);
										connectionLostCheckPeriod = pane.getCommunicationCheckPeriod();
										NbPreferences.forModule(DefaultGatewayConnectionClient.class).putInt(
												"gateway.connectionLostCheckPeriod", connectionLostCheckPeriod);
										if (connectionLostRetryOption) {
											stopConnection();
											connect();
										}
									});
							DialogDisplayer.getDefault().notifyLater(dd);
							stopConnection();
							actualStatus = null;
							break;
						// readProgramStatus() here yields only RUN or ERROR, so STOP can come only
						// from an override.
						case RUN:
							addStopProgram();
							break;
						case STOP:
							addRunProgram();
							break;
					}
				}
			};
			scheduler = Executors.newScheduledThreadPool(1);
			handle = scheduler.scheduleAtFixedRate(task, 0, connectionLostCheckPeriod, TimeUnit.SECONDS);
		}
	}

	@Override
	public ProgramStatus readProgramStatus() {
		ProgramStatus actualStatus;
		// Any result other than OK, including null, maps to ERROR; unlike isSameDeviceConnected(),
		// this call passes no expected device name or version.
		CommStatus result = getCommunicationSupportProvider().readDeviceCommStatus(new ArrayList(), null, null);
		if ((result != null) && (result == CommunicationSupportProvider.CommStatus.OK)) {
			actualStatus = ProgramStatus.RUN;
		} else {
			actualStatus = ProgramStatus.ERROR;
		}
		return actualStatus;
	}

	protected void addRunProgram() {
	}

	protected void addStopProgram() {
	}

	protected void addOnlineInstances() {
	}

	@Override
	public final boolean isSameDeviceConnected(boolean showMessage) {
		ResourceProperties resourceProperties = getResourceLookup(ResourceProperties.class);
		// The provider fills readId. Entries 1 and 2 are shown as the connected device and
		// version, and an empty string replaces any that is missing; for example, a list of size 2
		// gives an empty version.
		ArrayList<String> readId = new ArrayList<>(3);
		CommunicationSupportProvider.CommStatus commStatus = getCommunicationSupportProvider().readDeviceCommStatus(
				readId, resourceProperties.getDeviceName(), resourceProperties.getDeviceVersion());
		if (commStatus != CommunicationSupportProvider.CommStatus.OK) {
			if (showMessage) {
				connectionFailed(commStatus, resourceProperties.getDeviceName(), resourceProperties.getDeviceVersion(),
						readId.size() >= 2 ? readId.get(1) : "", readId.size() >= 3 ? readId.get(2) : "");
			}
			return false;
		}
		return true;
	}

	/**
	 * This method will always show failed connection message if unsuccessful
	 *
	 * @return true if connection is successful
	 */
	public boolean isSameDeviceConnected() {
		return isSameDeviceConnected(true);
	}

	@Override
	public final boolean isDeviceConnected() {
		// While a transfer runs, the device is reported as connected without being queried, after
		// a warning is shown; otherwise a failed identity check marks the connection as lost.
		if (!isFileTransfer(true) && !isSameDeviceConnected(true)) {
			// We had a connection loss here
			isConnected = false;
			fireChange();
			return false;
		}
		return true;
	}

	/**
	 * Cancels the current poll and starts a new one with the new period; this also starts polling
	 * when none was running.
	 */
	public final void changeProgramStatusMonitoringPeriod(int periodSeconds) {
		stopProgramStatusMonitoring();
		this.connectionLostCheckPeriod = periodSeconds;
		this.startProgramStatusMonitoring();
	}

	@Override
	public final boolean connect() {
		// Checked before taking the lock so a running transfer is reported with a message; the
		// flag is read again under the lock, which also catches a transfer that began in between.
		if (isLocalFileTransferInProgress(true)) {
			return false;
		}

		if (!exclusiveOperationLock.tryLock()) {
			DialogDisplayer.getDefault().notify(
					new NotifyDescriptor.Message(ConnectAction_nd_transfer(), NotifyDescriptor.WARNING_MESSAGE));
			return false;
		}

		try {
			if (localFileTransferInProgress.get()) {
				DialogDisplayer.getDefault().notify(
						new NotifyDescriptor.Message(ConnectAction_nd_transfer(), NotifyDescriptor.WARNING_MESSAGE));
				return false;
			}

			if (isFileTransfer(true)) {
				return false;
			}

			if (!isSameDeviceConnected(true)) {
				isConnected = false;
				fireChange();
				return false;
			}

			Object option = NotifyDescriptor.YES_OPTION;
			// canConnect() returns true here, so the confirmation dialog appears only when a
			// subclass returns false; answering No runs stopConnection().
			if (!canConnect()) {
				option = DialogDisplayer.getDefault().notify(
						new NotifyDescriptor.Confirmation(ConnectAction_nd_download(),
								NotifyDescriptor.YES_NO_OPTION));
			}
			boolean connectionSuccess = NotifyDescriptor.YES_OPTION == option;
			if (connectionSuccess) {
				startConnection();
			} else {
				stopConnection();
			}
			return connectionSuccess;
		} finally {
			exclusiveOperationLock.unlock();
		}
	}

	protected void connectionFailed(CommStatus commStatus, String resourceDevice, String resourceVersion,
			String connectedDevice, String connectedVersion) {

		String message = CommunicationSupportProvider.getCommStatusMessage(commStatus);
		// These four statuses offer to open the customizer: connection problems go to the
		// Communication configuration page and identity mismatches go to Equipment. Any other
		// status gets a plain error message.
		if ((commStatus == CommunicationSupportProvider.CommStatus.DEVICE_CONNECTION)
				|| (commStatus == CommunicationSupportProvider.CommStatus.GATEWAY_CONNECTION)
				|| (commStatus == CommunicationSupportProvider.CommStatus.EQUIPMENT_ID)
				|| (commStatus == CommunicationSupportProvider.CommStatus.VERSION_ID)) {

			message = message + DefaultConnectionImpl_connectionFailed_message();
			Object result = DialogDisplayer.getDefault().notify(
					new NotifyDescriptor.Confirmation(message, NotifyDescriptor.YES_NO_OPTION,
							NotifyDescriptor.ERROR_MESSAGE));
			Customizer customizer = resource.getLookup().lookup(Customizer.class);
			if (result == DialogDescriptor.YES_OPTION) {
				switch (commStatus) {
					case DEVICE_CONNECTION:
					case GATEWAY_CONNECTION:
						WindowManager.getDefault().invokeWhenUIReady(
								() -> customizer.showCustomizer(resource.getLookup(), "Communication configuration"));
						break;
					case EQUIPMENT_ID:
					case VERSION_ID:
						WindowManager.getDefault().invokeWhenUIReady(
								() -> customizer.showCustomizer(resource.getLookup(), "Equipment"));
				}
			}
		} else {
			DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(message, NotifyDescriptor.ERROR_MESSAGE));
		}
	}

	/**
	 * Future and executor of the status poll; both are replaced on each start and are cancelled
	 * and shut down by stopProgramStatusMonitoring().
	 */
	private ScheduledFuture<?> handle;
	private ScheduledExecutorService scheduler;

	@Override
	public final void stopConnection() {
		// Tears down in order: variable monitoring, then the gateway client, then the online
		// lookup. set() replaces all content with an empty list, so no online instance remains,
		// and status is reset to null before listeners are told.
		isConnected = false;
		getResourceLookup(CommunicationSupportProvider.class).getMonitoringManager().getCommVariableManager()
				.stopMonitoring();
		getResourceLookup(CommunicationSupportProvider.class).getGatewayConnectionClient().shutDownClient();
		onlineContent.add(new ConnectionImp(this));
		onlineContent.set(Collections.EMPTY_LIST, null);
		stopProgramStatusMonitoring();
		status = null;
		fireChange();
	}

	private void stopProgramStatusMonitoring() {
		if ((handle != null) && (!handle.isDone())) {
			// cancel(true) may interrupt a poll that is running, including the poll whose ERROR
			// branch called stopConnection().
			handle.cancel(true);
		}
		if (scheduler != null) {
			scheduler.shutdown();
		}
	}

	@Override
	public final void setCommunicationSupport(CommunicationSupportProvider communicationSupport) {
		this.communicationSupport = communicationSupport;
	}

	/**
	 * Published in the online lookup so other code can end this connection through
	 * ConnectionProvider without holding the DefaultConnectionImp.
	 */
	protected static final class ConnectionImp implements ConnectionProvider {

		private final DefaultConnectionImp connection;

		public ConnectionImp(DefaultConnectionImp connection) {
			this.connection = connection;
		}

		@Override
		public void stopConnection() {
			connection.stopConnection();
		}

	}

}
