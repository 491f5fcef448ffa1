/*
 * Adds a date-time input to the startup form: a text field showing the device clock and a button
 * that opens a dialog for writing a new date-time and time zone to the device. load keeps the
 * label and three parameter ids from the custom options and loads the device parameter list.
 * getComponents builds the panel once and starts a cyclic read of the date-time parameter.
 * stateChanged handles every read result, telling results apart by the client property set on each
 * monitoring structure. The button stays disabled until evalEnable, and writes go through
 * writeDatetimeAndZone, treating all times as UTC both ways.
 */
package net.pelmevia.wps.jsonstartupapi.inputs;

import groovy.lang.GroovyShell;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.pelmevia.wps.jsonstartupapi.StartupInput;
import net.pelmevia.wps.jsonstartupapi.StartupLocalizer;
import net.pelmevia.wps.wpscommunicationsupport.AbstractConnection;
import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpscommunicationsupport.utils.MonitoringFactory;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;
import net.pelmevia.wps.xmlparametersapi.ParametersDataUtils;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamEnum;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameter;
import net.pelmevia.wps.xmlparametersapi.xmlclasses.parameter.ParamParameters;
import net.pelmevia.wps.xmlvarmap.VarmapController;

import org.json.simple.JSONObject;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.filesystems.FileObject;
import org.openide.util.lookup.ServiceProvider;

@ServiceProvider(service = StartupCustomComponent.class)
public class StartupDatetimeController extends StartupCustomComponent implements KeyListener, ActionListener, ChangeListener {

    /**
     * Shared by the text field, the dialog and adjustTime; text must match it exactly, so a value
     * without seconds such as "2024-05-01 12:30" fails to parse.
     */
    private static final DateTimeFormatter DATE_TIME_FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    
    private StartupInput input;
    private String labelText;
    private JPanel component;
    private JTextField textField;
    private JButton button;
    private StartupDatetimeDialog datetimeDialog;
    /**
     * These three hold the results of searching the parameter list by id, and are searched again
     * on each read or write.
     */
    private Optional<ParamParameter> readParameter;
    private Optional<ParamParameter> writeParameter;
    private Optional<ParamParameter> timeZoneParameter;
    private Resource resource;
    private ParamParameters parameters;
    private Timer syncTimer;
    
    /**
     * A missing option leaves the id null, which equals no parameter id, so the matching read or
     * write is skipped.
     */
    private String timeZoneId;
    private String readDateTimeId;
    private String writeDateTimeId;
    
    /**
     * Becomes true after the first connected cyclic read is shown in the text field; from then on,
     * reads no longer overwrite the field while no dialog exists.
     */
    private Boolean textInit = false;
    /**
     * Replaced by the dialog's time-zone label after each write or time-zone read.
     */
    private String currUTC = "UTC-03:00";

    @Override
    public List<Map.Entry<String, Object>> load(StartupInput input, Resource resource) {
        this.input = input;
        this.resource = resource;

        // The resource lookup must hold a ResourceDevice; the parameters loaded here feed every
        // later id search.
        FileObject parameterFile = resource.getLookup().lookup(ResourceDevice.class).getParameterFile();
        parameters = ParametersDataUtils.getParameters(parameterFile);

        JSONObject options;
        JSONObject labelObj;
        options = this.input.getCustomOptions();
        labelObj = (JSONObject) options.get("label");
        this.labelText = StartupLocalizer.getLocalizedText(labelObj);

        // obtendo os ids dos parametros da configuração do modulo
        timeZoneId = (String) options.get("timeZoneId");
        readDateTimeId = (String) options.get("readDateTimeId");
        writeDateTimeId = (String) options.get("writeDateTimeId");

        // This input adds no entries of its own to the result.
        return List.of();

    }

    @Override
    public JComponent[] getComponents() {

        // The label is new on each call, but the panel is built only on the first call, so later
        // calls return the same field and button.
        JLabel label = new JLabel(this.labelText);

        if (this.component == null) {
            this.component = new JPanel(new BorderLayout());

            this.textField = new JTextField();
            this.component.add(this.textField, BorderLayout.CENTER);
            this.textField.addKeyListener(this);
            this.textField.setHorizontalAlignment(SwingConstants.RIGHT);
            // Inicializa com data e hora atual
            this.textField.setText(LocalDateTime.now().format(DATE_TIME_FORMATTER));
            // button
            this.button = new JButton("Config.");
            this.component.add(this.button, BorderLayout.EAST);
            // Stays disabled until evalEnable runs.
            this.button.setEnabled(false);
            this.button.addActionListener(e -> {
                this.showDatetimeDialog();
            });
            // Because this runs only on the first build, one cyclic-read structure is registered
            // per instance.
            this.startDatetimeMonitoring();
        }

        return new JComponent[]{label, this.component};
    }

    private void showDatetimeDialog() {
        // The dialog opens only while the connection reports itself connected; otherwise a warning
        // is shown.
        Boolean isMonitoring = resource.getLookup().lookup(AbstractConnection.class).isConnected();

        if (!isMonitoring) {
            JOptionPane.showMessageDialog(null, "A conexão de monitoramento não está ativa. Verifique a conexão antes de prosseguir.", "Mensagem", JOptionPane.WARNING_MESSAGE);
        } else {
            // A new dialog is made on each opening. Once it is set, stateChanged sends cyclic
            // reads to it instead of the main text field.
            this.datetimeDialog = new StartupDatetimeDialog();
            this.datetimeDialog.getWriteBtn().addActionListener((evt) -> {
                writeDatetimeAndZone();
            });

            // Mostra o diálogo de configuração
            DialogDescriptor descriptor = new DialogDescriptor(this.datetimeDialog, this.labelText, true, new Object[]{DialogDescriptor.OK_OPTION}, DialogDescriptor.OK_OPTION, DialogDescriptor.DEFAULT_ALIGN, null, null);
            Dialog dialog = DialogDisplayer.getDefault().createDialog(descriptor);
            dialog.setLocationRelativeTo(null);
            // Must run after datetimeDialog is assigned, because it fills the dialog's time-zone
            // list and requests the zone read.
            setupTimeZone();
            //inicializa fora da leitura cíclica
            datetimeDialog.setConfigTxt(LocalDateTime.now().format(DATE_TIME_FORMATTER));
            // Timer para atualizar a data e hora atual
            this.syncTimer = new Timer(1000, event -> {
                if (datetimeDialog.getSyncCheck().isSelected()) {
                    datetimeDialog.setConfigTxt(LocalDateTime.now().format(DATE_TIME_FORMATTER));
                }
            });
            this.syncTimer.start();
            // The dialog is modal, so this call blocks until it is closed.
            dialog.setVisible(true);
        }
    }

    @Override
    public StartupCustomComponent newInstance() {
        return new StartupDatetimeController();
    }

    public String getComponentId() {
        return "datetime";
    }

    /**
     * The shell is not consulted; field and button are both enabled.
     */
    public void evalEnable(GroovyShell shell) {
        this.textField.setEnabled(true);
        this.button.setEnabled(true);
    }

    @Override
    public void keyTyped(KeyEvent e) {
    }

    @Override
    public void keyPressed(KeyEvent e) {
    }

    @Override
    public void keyReleased(KeyEvent e) {
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        System.out.println(e.getID());
    }

    /**
     * The time zone is written before the date-time is parsed, so bad date text still writes the
     * zone but skips the date-time, the text field and the success flag.
     */
    private void writeDatetimeAndZone() {
        VarmapController varmapController = resource.getLookup().lookup(VarmapController.class);
        CommunicationSupportProvider communicationProvider = resource.getLookup().lookup(CommunicationSupportProvider.class);

        // trecho responsavel por escrita de Timezone
        int writeTimezone = this.datetimeDialog.getTimezoneIdx();
        timeZoneParameter = parameters.getParamParameter().stream().filter(pp -> pp.getParameterId().equals(timeZoneId)).findFirst();
        timeZoneParameter.ifPresent(p -> {
            MonitoringFactory.MonitoringStructure ms = communicationProvider.getMonitoringManager().createGlobalSingleWriteMonitoringStructure(
                    varmapController,
                    p.getVariableName(),
                    p.getDatatype(),
                    writeTimezone,
                    this);
            // stateChanged handles no "PropSingleWrite" tag, so callbacks from this write take
            // neither branch there.
            ms.putClientProperty("PropSingleWrite", p);
        });
        // trecho responsavel por escrita de Datetime
        String writeDatetime = this.datetimeDialog.getConfigTxt();
        // adjustTime returns -1 and flags the dialog when the text does not parse.
        long writeDatetimeEpoch = this.adjustTime(writeDatetime);
        if (writeDatetimeEpoch == -1) {
            return;
        }
        writeParameter = parameters.getParamParameter().stream().filter(pp -> pp.getParameterId().equals(writeDateTimeId)).findFirst();
        writeParameter.ifPresent(p -> {
            MonitoringFactory.MonitoringStructure ms = communicationProvider.getMonitoringManager().createGlobalSingleWriteMonitoringStructure(
                    varmapController,
                    p.getVariableName(),
                    p.getDatatype(),
                    writeDatetimeEpoch,
                    this);
            ms.putClientProperty("PropSingleWrite", p);
        });

        // The field and the success flag are set right after the writes are created, without
        // waiting for a callback in this class.
        textField.setText(writeDatetime);
        currUTC = this.datetimeDialog.getTimezoneString();
        datetimeDialog.setValueSuccesfull(Boolean.TRUE);
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        Boolean isMonitoring = resource.getLookup().lookup(AbstractConnection.class).isConnected();
        // Cyclic-read data is taken as epoch seconds and shown as UTC wall time; 86400 becomes
        // "1970-01-02 00:00:00".
        if (e.getSource() instanceof MonitoringFactory.MonitoringStructure ms && Objects.nonNull(ms.getClientProperty("PropCyclicRead"))) {
            // Constrói um novo objeto LocalDateTime com base no valor lido
            LocalDateTime dateTime = LocalDateTime.ofInstant(Instant.ofEpochSecond(ms.getData()), ZoneId.of("UTC+00:00"));
            // Epoch zero in the system default zone, shown while the connection is down.
            LocalDateTime initDatetime = LocalDateTime.ofInstant(Instant.ofEpochSecond(0), ZoneId.systemDefault());
            // Converte para o formato desejado
            String formattedDatetime = dateTime.format(DATE_TIME_FORMATTER);
            // After the dialog has been opened, reads go to its current-time text; before that,
            // the main field takes only the first connected read.
            if (this.datetimeDialog != null) {
                this.datetimeDialog.setCurrTxt(formattedDatetime);
            } else if (this.textField != null && !textInit) {
                if (isMonitoring) {
                    this.textField.setText(formattedDatetime);
                    textInit = true;
                } else {
                    this.textField.setText(initDatetime.format(DATE_TIME_FORMATTER));
                }
            }
        } else if (e.getSource() instanceof MonitoringFactory.MonitoringStructure ms && (Objects.nonNull(ms.getClientProperty("PropSingleRead")))) {
            if (this.datetimeDialog != null) {
                this.datetimeDialog.setTimezone((int) ms.getData());
                currUTC = this.datetimeDialog.getTimezoneString();
            }

        }
    }

    /**
     * Registers a cyclic read of the date-time parameter; results arrive in stateChanged.
     */
    private void startDatetimeMonitoring() {
        VarmapController varmapController = resource.getLookup().lookup(VarmapController.class);
        CommunicationSupportProvider communicationProvider = resource.getLookup().lookup(CommunicationSupportProvider.class);

        // trecho de leitura da Data e hora
        readParameter = parameters.getParamParameter().stream().filter(pp -> pp.getParameterId().equals(readDateTimeId)).findFirst();

        readParameter.ifPresent(p -> {
            MonitoringFactory.MonitoringStructure ms = communicationProvider.getMonitoringManager().createGlobalMonitoringStructure(
                    varmapController,
                    p.getVariableName(),
                    p.getDatatype(),
                    -1L,
                    this);
            // This tag is what stateChanged checks to treat a result as a date-time read.
            ms.putClientProperty("PropCyclicRead", p);
        });
    }

    /**
     * Fills the dialog's time-zone list from the zone parameter's enum in order, as "index - text"
     * (the first is "0 - " plus its text), then requests a single read of the current zone. The
     * list stays empty if the parameter is missing or has no enum entries.
     */
    private void setupTimeZone() {

        VarmapController varmapController = resource.getLookup().lookup(VarmapController.class);
        CommunicationSupportProvider communicationProvider = resource.getLookup().lookup(CommunicationSupportProvider.class);
        ArrayList<String> timeZones = new ArrayList<String>();
        // trecho de configuração da timezone
        timeZoneParameter = parameters.getParamParameter().stream().filter(pp -> pp.getParameterId().equals(timeZoneId)).findFirst();
        //extrair timezones
        timeZoneParameter.ifPresent(p -> {
            if (!p.getParamEnum().isEmpty()) {
                int index = 0;
                for (ParamEnum paramEnum : p.getParamEnum()) {
                    String text = paramEnum.getVariableText().getText();
                    timeZones.add(index + " - " + text);
                    index++;
                }
            }
        });
        this.datetimeDialog.setTimezoneList(timeZones);
        //leituras
        timeZoneParameter.ifPresent(p -> {
            MonitoringFactory.MonitoringStructure ms = communicationProvider.getMonitoringManager().createGlobalSingleReadMonitoringStructure(
                    varmapController,
                    p.getVariableName(),
                    p.getDatatype(),
                    -1L,
                    this);
            // stateChanged uses this tag to apply the read value as the selected zone.
            ms.putClientProperty("PropSingleRead", p);
        });
    }

    /**
     * Parses the text with the shared pattern and treats it as UTC; "1970-01-02 00:00:00" gives
     * 86400. It sets the dialog's error flag either way, so datetimeDialog must already exist.
     */
    public long adjustTime(String baseTime) {
        LocalDateTime localTime = null;
        try {
            localTime = LocalDateTime.parse(baseTime, DATE_TIME_FORMATTER);
            System.out.println("Data e hora convertidas com sucesso: " + localTime);
        } catch (DateTimeParseException e) {
            datetimeDialog.setDateError(Boolean.TRUE);
            return -1L;
        }
        datetimeDialog.setDateError(Boolean.FALSE);
        // Offset +00:00 applies no local shift and mirrors the UTC conversion in stateChanged.
        long epochSeconds = localTime.toEpochSecond(ZoneOffset.of("+00:00"));

        return epochSeconds;
    }
}
