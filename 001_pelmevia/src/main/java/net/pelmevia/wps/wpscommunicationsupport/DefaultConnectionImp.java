/*
 * Manages the lifetime of a device connection. connect() checks that the device answers, unless a
 * file transfer is running, and may ask the user before going online. startConnection() then marks
 * the connection live, starts variable monitoring, publishes a ConnectionImp into the shared
 * online InstanceContent and starts a periodic status poll. The poll calls readProgramStatus() on
 * a one-thread scheduler every connectionLostCheckPeriod seconds. When the poll sees ERROR it
 * shows a connection-lost dialog and calls stopConnection(), which halts monitoring, shuts down
 * the gateway client, clears the online content and cancels the poll. Subclasses supply program
 * control through addRunProgram, addStopProgram and addOnlineInstances, all empty here.
 */
package net.pelmevia.wps.wpscommunicationsupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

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

/**
 * Realiza o tratamento geral para a ligação com o core.
 */
public abstract class DefaultConnectionImp extends AbstractConnection {

	/**
	 * Its lookup supplies the CommunicationSupportProvider, ResourceProperties and Customizer;
	 * nothing here assigns it, so it must be set before any lookup-based method runs.
	 */
	protected Resource resource;
	/**
	 * Shared online content taken from the global context provider; instances added here appear in
	 * the global online lookup and are all cleared together in stopConnection().
	 */
	protected final InstanceContent onlineContent;
	/**
	 * Set through setCommunicationSupport; when null, getCommunicationSupportProvider falls back
	 * to the resource lookup.
	 */
	private CommunicationSupportProvider communicationSupport;
	private boolean isConnected = false;
	/**
	 * User choices for the connection-lost dialog: whether to reconnect automatically, and the
	 * poll period in seconds, which defaults to 4.
	 */
	private boolean connectionLostRetryOption;
	private int connectionLostCheckPeriod;
	/**
	 * A non-null, not-done handle means polling is active, and it stops a second poll task from
	 * being scheduled.
	 */
	private ScheduledFuture<?> handle;
	private ScheduledExecutorService scheduler;
        
	public DefaultConnectionImp() {
		// The cast requires the ContextGlobalProvider in the default lookup to be a
		// ResourceGlobalContextProvider, or construction fails with a ClassCastException.
		ResourceGlobalContextProvider context = (ResourceGlobalContextProvider) Lookup.getDefault().
				lookup(ContextGlobalProvider.class);
		onlineContent = context.getOnlineInstanceContent();
		// The period and retry option are read only once here; afterwards the monitoring task and
		// its dialog update the fields directly.
		connectionLostCheckPeriod = NbPreferences.forModule(DefaultConnectionImp.class).
				getInt("gateway.connectionLostCheckPeriod", 4);
		connectionLostRetryOption = NbPreferences.forModule(DefaultConnectionImp.class).
				getBoolean("gateway.connectionLostRetryOption", false);
	}

	/**
	 * Search a service from the resource lookup.
	 *
	 * @param <T> Search interface.
	 * @param clazz Interface class.
	 * @return Service instance, null is case the request service is not
	 * provide.
	 */
	protected final <T> T getResourceLookup(Class<T> clazz) {
		// Throws NullPointerException if resource has not been set yet.
		return resource.getLookup().lookup(clazz);
	}

	/**
	 * Verifica se a conexão esta ativa.
	 *
	 * @return True quando ativo, false caso contrario.
	 */
	@Override
	public boolean isConnected() {
		return isConnected;
	}

	/**
	 * An explicitly set driver wins over the resource lookup; the result is null when neither
	 * provides one.
	 */
	protected final CommunicationSupportProvider getCommunicationSupportProvider() {
		if (communicationSupport != null) {
			return communicationSupport;
		}

		return resource.getLookup().lookup(CommunicationSupportProvider.class);
	}

	public final boolean isFileTransfer() {
		return isFileTransfer(false);
	}

	/**
	 * An ongoing file transfer is treated as a usable connection by isDeviceConnected; the warning
	 * appears only when showMessage is true.
	 */
	public final boolean isFileTransfer(boolean showMessage) {
		boolean isFileTransfer = getCommunicationSupportProvider().isFileTransfer();
		if (isFileTransfer && showMessage) {
			DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(
					Bundle.ConnectAction_nd_transfer(), NotifyDescriptor.WARNING_MESSAGE));
		}

		return isFileTransfer;
	}

	/**
	 * The connected flag and monitoring come first, then subclass instances, the ConnectionImp and
	 * the matching run/stop action are published; polling starts and listeners are notified last,
	 * so they see the complete online state.
	 */
	protected final void startConnection() {
		isConnected = true;
		
		// Start variable monitoring
		getResourceLookup(CommunicationSupportProvider.class).getMonitoringManager().getCommVariableManager().startMonitoring();

		addOnlineInstances();

		onlineContent.add(new ConnectionImp(this));
		// When status is neither RUN nor STOP, for example null after stopConnection, no program
		// action is added until the poll reports a change.
		if (getStatus() == AbstractConnection.ProgramStatus.RUN) {
			addStopProgram();
		} else if (getStatus() == AbstractConnection.ProgramStatus.STOP) {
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

	/**
	 * Schedules a task only when none is active, so repeated starts do not stack poll tasks.
	 */
	private void startProgramStatusMonitoring() {
		if (handle == null || handle.isDone()) {
			Runnable runnable = () -> {
				AbstractConnection.ProgramStatus actualStatus = readProgramStatus();
				// Acts only on a change of status, so a steady state costs just one status read
				// per period.
				if (status != actualStatus) {
					ConnectionLostPane pane = new ConnectionLostPane();
					pane.setCommunicationCheckPeriod(connectionLostCheckPeriod);
					pane.setRetryOption(connectionLostRetryOption);	
					status = actualStatus;
					// The pane is given the previous retry value first; the option is then
					// switched on and persisted, so it is preselected for the next dialog.
					connectionLostRetryOption = true;
					NbPreferences.forModule(DefaultGatewayConnectionClient.class).
						putBoolean("gateway.connectionLostRetryOption", connectionLostRetryOption);	
					switch (actualStatus) {
						case RUN:
							addStopProgram();
							break;
						case STOP:
							addRunProgram();
							break;
						// The dialog is queued with notifyLater so the scheduler thread is not
						// blocked, and the connection is stopped at once; the dialog's listener
						// later stores the user's choices and reconnects if retry was chosen.
						case ERROR:
							isConnected = false;
							DialogDescriptor dd = new DialogDescriptor(pane,
								Bundle.DefaultConnectionImpl_ConnectionLost_title(), true, new Object[]{DialogDescriptor.OK_OPTION},
								DialogDescriptor.OK_OPTION, 0, HelpCtx.DEFAULT_HELP,
								e -> {
									connectionLostRetryOption = pane.getRetryOption();
									NbPreferences.forModule(DefaultGatewayConnectionClient.class).
										putBoolean("gateway.connectionLostRetryOption", connectionLostRetryOption);
									connectionLostCheckPeriod = pane.getCommunicationCheckPeriod();;
									NbPreferences.forModule(DefaultGatewayConnectionClient.class).
										putInt("gateway.connectionLostCheckPeriod", connectionLostCheckPeriod);
									// connect() repeats the full device check and, on success,
									// schedules a fresh poll because the old handle is cancelled
									// by then.
									if (connectionLostRetryOption) {
										stopConnection();
										connect();
									}
								});
							DialogDisplayer.getDefault().notifyLater(dd);
							stopConnection();
							actualStatus = null;
							break;
						default:
							break;
					}
				}
			};
			// One single-thread scheduler is created on the first start and reused; cancelling the
			// handle stops the task and leaves this executor for the next start.
			if (scheduler == null) {
				scheduler = Executors.newScheduledThreadPool(1);
			}
			// An initial delay of 0 runs the first check at once; the period is fixed when
			// scheduling, so a period changed in the dialog takes effect at the next start.
			handle = scheduler.scheduleAtFixedRate(runnable, 0, connectionLostCheckPeriod, TimeUnit.SECONDS);
		}
	}

	@Override
	public AbstractConnection.ProgramStatus readProgramStatus() {
		AbstractConnection.ProgramStatus actualStatus;
		// Only the link status is checked, with an empty id list and null device name and version;
		// OK maps to RUN and anything else, null included, maps to ERROR, so this method never
		// yields STOP.
		CommunicationSupportProvider.CommStatus result = getCommunicationSupportProvider().readDeviceCommStatus(new ArrayList<>(), null, null);
		if(result != null && result == CommunicationSupportProvider.CommStatus.OK){
			actualStatus = AbstractConnection.ProgramStatus.RUN;
		}else {
			actualStatus = AbstractConnection.ProgramStatus.ERROR;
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
		// Getting the properties that contains the equipment and the version
		ResourceProperties resourceProperties = getResourceLookup(ResourceProperties.class);
		// The driver fills this with the ids it reads; index 1 and index 2 become the connected
		// device and version. A list of size 2 yields the device from index 1 and an empty
		// version.
		ArrayList<String> readId = new ArrayList<>(3);
		CommunicationSupportProvider.CommStatus commStatus = getCommunicationSupportProvider().readDeviceCommStatus(readId,
				resourceProperties.getDeviceName(), resourceProperties.getDeviceVersion());
		if (commStatus != CommunicationSupportProvider.CommStatus.OK) {
			if (showMessage) {
				connectionFailed(commStatus, resourceProperties.getDeviceName(), resourceProperties.getDeviceVersion(),
						readId.size() >= 2 ? readId.get(1) : "", readId.size() >= 3 ? readId.get(2) : "");
			}

			return false;
		}

		return true;
	}

	public boolean isSameDeviceConnected() {
		return isSameDeviceConnected(true);
	}

	@Override
	public final boolean isDeviceConnected() {
		// A running file transfer counts as connected and skips the identity check; otherwise a
		// failed check clears the flag and notifies listeners.
		if (!isFileTransfer(true) && !isSameDeviceConnected(true)) {
			isConnected = false;
			fireChange();
			return false;
		} 
		return true;
	}


	@Override
	public final boolean connect() {
		boolean connectionSuccess = isDeviceConnected();
		if (connectionSuccess) {
			Object option = NotifyDescriptor.YES_OPTION;
			// canConnect() returns true here, so the confirmation is asked only when a subclass
			// overrides it to return false; a "no" answer stops the connection.
			if (!canConnect()) {
				option = DialogDisplayer.getDefault().
						notify(new NotifyDescriptor.Confirmation(Bundle.ConnectAction_nd_download(),
						NotifyDescriptor.YES_NO_OPTION));
			}
			connectionSuccess = NotifyDescriptor.YES_OPTION == option;
			if (connectionSuccess) {
				startConnection();
			} else {
				stopConnection();
			}
		}
		return connectionSuccess;
	}

	protected void connectionFailed(CommunicationSupportProvider.CommStatus commStatus, String resourceDevice,
			String resourceVersion,
			String connectedDevice,
			String connectedVersion) {
		String message = CommunicationSupportProvider.getCommStatusMessage(commStatus);
		// Only the four statuses that the user can correct in configuration get a Yes/No prompt;
		// every other status shows a plain error.
		if (commStatus != CommunicationSupportProvider.CommStatus.DEVICE_CONNECTION
				&& commStatus != CommunicationSupportProvider.CommStatus.GATEWAY_CONNECTION
				&& commStatus != CommunicationSupportProvider.CommStatus.EQUIPMENT_ID
				&& commStatus != CommunicationSupportProvider.CommStatus.VERSION_ID) {
			DialogDisplayer.getDefault().notify(new NotifyDescriptor.Message(message, NotifyDescriptor.ERROR_MESSAGE));
		} else {
			message += Bundle.DefaultConnectionImpl_connectionFailed_message();
			Object result = DialogDisplayer.getDefault().notify(new NotifyDescriptor.Confirmation(message,
					NotifyDescriptor.YES_NO_OPTION, NotifyDescriptor.ERROR_MESSAGE));
			Customizer customizer = resource.getLookup().lookup(Customizer.class);
			// Yes opens the customizer on the matching page, communication for link errors and
			// equipment for id or version mismatches, deferred until the main window is ready.
			if (result == DialogDescriptor.YES_OPTION) {
				switch (commStatus) {
					case DEVICE_CONNECTION:
					case GATEWAY_CONNECTION:
						// Open the communication configurations
						WindowManager.getDefault().invokeWhenUIReady(() -> {
							customizer.showCustomizer(resource.getLookup(), "Communication configuration");
						});
						break;
					case EQUIPMENT_ID:
					case VERSION_ID:
						// Open the equipment configurations
						WindowManager.getDefault().invokeWhenUIReady(() -> {
							customizer.showCustomizer(resource.getLookup(), "Equipment");
						});
						break;
				}
			}
		}
	}

	@Override
	public final void stopConnection() {
		isConnected = false;
		getResourceLookup(CommunicationSupportProvider.class).getMonitoringManager().getCommVariableManager().stopMonitoring();
		getResourceLookup(CommunicationSupportProvider.class).getGatewayConnectionClient().shutDownClient();
		onlineContent.add(new ConnectionImp(this));
		// Replaces the whole online content with an empty list, removing every instance published
		// by this connection and its subclasses.
		onlineContent.set(Collections.EMPTY_LIST, null);
		stopProgramStatusMonitoring();
		status = null;
		fireChange();
	}

	private void stopProgramStatusMonitoring() {
		// cancel(true) interrupts the task if it is mid-run; the done handle is kept, so the next
		// start schedules a new task.
		if (handle != null && !handle.isDone()) {
			handle.cancel(true);
		}
	}

	/**
	 * Specify the driver to be used for the connection.
	 *
	 * @param communicationSupport Driver instance.
	 */
	@Override
	public final void setCommunicationSupport(CommunicationSupportProvider communicationSupport) {
		this.communicationSupport = communicationSupport;
	}
	
	/**
	 * Implementation of the {@link ConnectionProvider} class, the instance of 
	 * this class is added to the global lookup.
	 */
	 protected static final class ConnectionImp implements ConnectionProvider {

		/**
		 * Lets holders of the global lookup entry stop this connection.
		 */
		private final DefaultConnectionImp connection;

		public ConnectionImp(DefaultConnectionImp connection) {
			this.connection = connection;
		}

		public void stopConnection() {
			connection.stopConnection();
		}
	}

}
