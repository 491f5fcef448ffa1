/*
 * Drives a panel that gathers names, versions and voltage/current for a Resource, and derives an
 * application file name and a parameter file name from them. load fills the panel from the
 * resource, saves the main parameter document if it has unsaved changes, reads the application
 * version from a config parameter and resets the parameter version. Each "PropUpdateOutput" event
 * from the panel runs checkValidity, which either rebuilds or clears both file names, and then
 * notifies change listeners. store copies the panel's current values into an immutable model. The
 * panel is created lazily and every method reaches it through getComponent.
 */
package net.pelmevia.wps.wpsutilitiesspecial;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.Locale;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.event.ChangeListener;

import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.xmlparametersapi.AbstractConfigUserParameter;
import net.pelmevia.wps.xmlparametersapi.UserParameterProvider;

import org.openide.cookies.SaveCookie;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.nodes.Node;
import org.openide.util.ChangeSupport;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

public class CreateSapFilesController implements PropertyChangeListener {

    private static final String DEFAULT_PARAMETER_VERSION = "1.00";
    /**
     * Matches a run of digits, so "220-240V" yields "220" first and "240" on a second find.
     */
    private static final Pattern INTEGER_PATTERN = Pattern.compile("\\d+");
    /**
     * Matches digits with an optional fraction after a dot or comma, such as "2.5" or "2,5".
     */
    private static final Pattern DECIMAL_PATTERN = Pattern.compile("\\d+(?:[\\.,]\\d+)?");

    private final Object changeEventSource;
    private final ChangeSupport changeSupport;
    private CreateSapFilesPanel panel;
    private Resource resource;
    /**
     * Starts true, is reset to true at the start of checkValidity and is set false only by
     * invalidate, so it holds the result of the last check.
     */
    private boolean valid;

    public CreateSapFilesController() {
        this.changeEventSource = new Object();
        // Listeners receive events whose source is this private object, not the controller itself.
        this.changeSupport = new ChangeSupport(changeEventSource);
        this.valid = true;
    }

    public void addChangeListener(ChangeListener changeListener) {
        changeSupport.addChangeListener(changeListener);
    }

    public void removeChangeListener(ChangeListener changeListener) {
        changeSupport.removeChangeListener(changeListener);
    }

    /**
     * The first call creates the panel and registers this controller for its property events, and
     * later calls return that same instance.
     */
    public CreateSapFilesPanel getComponent() {
        if (panel == null) {
            panel = new CreateSapFilesPanel();
            panel.addPropertyChangeListener(this);
        }

        return panel;
    }

    /**
     * load never validates, so the listener notification below only happens when an earlier
     * checkValidity call left valid false.
     */
    public void load(Resource resource) {
        this.resource = resource;
        loadBasicResourceData();
        saveMainParameterIfNecessary();
        loadApplicationVersion();
        // Every load overwrites any parameter version the user entered with the fixed default.
        getComponent().setParameterVersion(DEFAULT_PARAMETER_VERSION);

        if (!valid) {
            changeSupport.fireChange();
        }
    }

    /**
     * Reads the panel as it is at call time without checking validity, so the file names are empty
     * if the last check failed.
     */
    public CreateSapFilesModel store() {
        return new CreateSapFilesModel(
            getComponent().getParameterFilename(),
            getComponent().getApplicationFilename(),
            getComponent().getOutputFolder(),
            getComponent().isCurrenteAndVoltageSelected(),
            getComponent().isUseAllParameterFilesSelected()
        );
    }

    public boolean isValid() {
        return valid;
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so at most one message is shown;
     * voltage and current are only checked when that option is selected.
     */
    public boolean checkValidity() {
        valid = true;
        getComponent().setMessage("");

        if (!validateOfflineParameters()) {
            return false;
        }

        if (!validateBinaryFiles()) {
            return false;
        }

        if (!validateApplicationName()) {
            return false;
        }

        if (getComponent().isCurrenteAndVoltageSelected() && !validateVoltageAndCurrent()) {
            return false;
        }

        if (!validateApplicationVersion()) {
            return false;
        }

        if (!validateParameterVersion()) {
            return false;
        }

        return true;
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Events with any other property name leave validity and file names unchanged and fire
        // nothing.
        if (!"PropUpdateOutput".equals(evt.getPropertyName())) {
            return;
        }

        if (checkValidity()) {
            fillOutputFiles();
        } else {
            clearOutputFiles();
        }

        changeSupport.fireChange();
    }

    /**
     * Example: name "Pump", device "CFW500", voltage/current off, versions "2.10" and "1.00" give
     * "pump-cfw500-v2_10-app" and "pump-cfw500-v1_00-par".
     */
    public void fillOutputFiles() {
        String baseFileName = buildBaseFileName();
        String applicationVersion = getComponent().getApplicationVersion().replace('.', '_');
        String parameterVersion = getComponent().getParameterVersion().replace('.', '_');

        getComponent().setApplicationFilename((baseFileName + "v" + applicationVersion + "-app").toLowerCase(Locale.ROOT));
        getComponent().setParameterFilename((baseFileName + "v" + parameterVersion + "-par").toLowerCase(Locale.ROOT));
    }

    private void loadBasicResourceData() {
        getComponent().setApplicationName(resource.getName());
        getComponent().setDevice(resource.getProperties().getDeviceName());
        getComponent().setVoltage(resource.getProperties().getDeviceVoltage());
        getComponent().setCurrent(resource.getProperties().getDeviceCurrent());
        getComponent().setOutputFolder(resource.getResourceWorkFolder().getPath());
    }

    /**
     * A SaveCookie is present only while the document has unsaved changes; an IOException is
     * printed and swallowed, so load carries on.
     */
    private void saveMainParameterIfNecessary() {
        try {
            Node mainParameterNode = DataObject.find(resource.getMainParameter()).getNodeDelegate();
            SaveCookie saveCookie = mainParameterNode.getLookup().lookup(SaveCookie.class);

            if (saveCookie != null) {
                saveCookie.save();
            }
        } catch (IOException exception) {
            Exceptions.printStackTrace(exception);
        }
    }

    private void loadApplicationVersion() {
        AbstractConfigUserParameter configProvider = resource.getLookup().lookup(AbstractConfigUserParameter.class);

        // Without a config provider the application version field keeps whatever value it already
        // had.
        if (configProvider == null) {
            return;
        }

        String versionParameterRef = resolveApplicationVersionParameterReference(resource.getProperties().getDeviceName());

        // The default value is stored as an integer scaled by 10^decimalDigits
        configProvider.getConfigUserParameters().getConfigUserParameter().stream()
                .filter(param -> versionParameterRef.equals(param.getParameterRef()))
                .findFirst()
                .ifPresent(param -> {
                    // With decimalDigits 2 and default 210, 210 / 100 is formatted as "2.10";
                    // Locale.US keeps the separator a dot, which fillOutputFiles turns into '_'.
                    String versionText = String.format(
                            Locale.US,
                            "%." + param.getDecimalDigits() + "f",
                            param.getDefaultValue().doubleValue() / Math.pow(10.0, param.getDecimalDigits().intValue())
                    );
                    getComponent().setApplicationVersion(versionText);
                });
    }

    /**
     * "MW500" and "CFW500" map to P1010, "CFW900" to P2500, and any other device name to P910.
     */
    private String resolveApplicationVersionParameterReference(String deviceName) {
        return switch (deviceName) {
            case "MW500", "CFW500" -> "P1010";
            case "CFW900" -> "P2500";
            default -> "P910";
        };
    }

    /**
     * Fails if the main parameter file object is no longer valid, has no UserParameterProvider, or
     * that provider lists no parameters; a failed DataObject lookup reports the exception's own
     * message.
     */
    private boolean validateOfflineParameters() {
        try {
            if (!resource.getMainParameter().isValid()) {
                return invalidate(NbBundle.getMessage(
                    CreateSapFilesController.class,
                    "CreateSapFilesController.message.parameterFileNotFound"
                ));
            }

            UserParameterProvider userParameterProvider = DataObject.find(resource.getMainParameter())
                .getNodeDelegate().getLookup().lookup(UserParameterProvider.class);

            if (userParameterProvider == null || userParameterProvider.getUserParameters().getUserParameter().isEmpty()) {
                return invalidate(NbBundle.getMessage(
                    CreateSapFilesController.class,
                    "CreateSapFilesController.message.parameterFileNotFound"
                ));
            }

            return true;
        } catch (DataObjectNotFoundException exception) {
            return invalidate(exception.getMessage());
        }
    }

    private boolean validateBinaryFiles() {
        // Passes as soon as the work folder holds at least one child of any kind.
        if (resource.getResourceWorkFolder().getChildren().length > 0) {
            return true;
        }

        return invalidate(NbBundle.getMessage(
            CreateSapFilesController.class,
            "CreateSapFilesController.message.binaryFilesNotFound"
        ));
    }

    private boolean validateApplicationName() {
        if (!getComponent().getApplicationName().isBlank()) {
            return true;
        }

        return invalidate(NbBundle.getMessage(
            CreateSapFilesController.class,
            "CreateSapFilesController.message.applicationNameRequired"
        ));
    }

    /**
     * Only a digit run somewhere in the text is required, so "220V" passes and "V" fails; the
     * current needs a digit run as well, with an optional fraction.
     */
    private boolean validateVoltageAndCurrent() {
        if (extractFirstMatch(INTEGER_PATTERN, getComponent().getVoltage()).isEmpty()) {
            return invalidate(NbBundle.getMessage(
                CreateSapFilesController.class,
                "CreateSapFilesController.message.invalidVoltage"
            ));
        }

        if (extractFirstMatch(DECIMAL_PATTERN, getComponent().getCurrent()).isEmpty()) {
            return invalidate(NbBundle.getMessage(
                CreateSapFilesController.class,
                "CreateSapFilesController.message.invalidCurrent"
            ));
        }

        return true;
    }

    private boolean validateApplicationVersion() {
        if (!getComponent().getApplicationVersion().isBlank()) {
            return true;
        }

        return invalidate(NbBundle.getMessage(
            CreateSapFilesController.class,
            "CreateSapFilesController.message.applicationVersionRequired"
        ));
    }

    private boolean validateParameterVersion() {
        if (!getComponent().getParameterVersion().isBlank()) {
            return true;
        }

        return invalidate(NbBundle.getMessage(
            CreateSapFilesController.class,
            "CreateSapFilesController.message.parameterVersionRequired"
        ));
    }

    /**
     * Returning false lets each validator hand its result straight back to checkValidity.
     */
    private boolean invalidate(String message) {
        valid = false;
        getComponent().setMessage(message);

        return false;
    }

    private void clearOutputFiles() {
        getComponent().setApplicationFilename("");
        getComponent().setParameterFilename("");
    }

    /**
     * The device is added only if it differs from the name ignoring case, so name "CFW500" and
     * device "cfw500" give "CFW500-"; the result always ends in '-'.
     */
    private String buildBaseFileName() {
        String applicationName = getComponent().getApplicationName().trim();
        String deviceName = getComponent().getDevice().trim();
        StringBuilder baseFileName = new StringBuilder(applicationName);

        if (!applicationName.equalsIgnoreCase(deviceName)) {
            baseFileName.append("-").append(deviceName);
        }

        baseFileName.append("-");

        if (getComponent().isCurrenteAndVoltageSelected()) {
            baseFileName.append(buildVoltageAndCurrentSegment());
        }

        return baseFileName.toString();
    }

    private String buildVoltageAndCurrentSegment() {
        StringBuilder voltageAndCurrentSegment = new StringBuilder();
        appendVoltageSegment(voltageAndCurrentSegment);
        appendCurrentSegment(voltageAndCurrentSegment);

        return voltageAndCurrentSegment.toString();
    }

    /**
     * Uses only the first two digit runs: "220-240V" appends "220_240-", "380/400/440" appends
     * "380_400-", and text with no digits appends nothing, not even the dash.
     */
    private void appendVoltageSegment(StringBuilder fileNameBuilder) {
        Matcher matcher = INTEGER_PATTERN.matcher(getComponent().getVoltage());

        if (!matcher.find()) {
            return;
        }

        fileNameBuilder.append(matcher.group());

        if (matcher.find()) {
            fileNameBuilder.append("_").append(matcher.group());
        }

        fileNameBuilder.append("-");
    }

    /**
     * "2.5A" appends "2_5-"; unlike the voltage segment, the dash is appended even when no number
     * is found.
     */
    private void appendCurrentSegment(StringBuilder fileNameBuilder) {
        extractFirstMatch(DECIMAL_PATTERN, getComponent().getCurrent())
                .map(value -> value.replace('.', '_').replace(',', '_'))
                .ifPresent(fileNameBuilder::append);

        fileNameBuilder.append("-");
    }

    /**
     * Searches anywhere in the value, not the whole string, so "approx 12A" yields "12".
     */
    private Optional<String> extractFirstMatch(Pattern pattern, String value) {
        Matcher matcher = pattern.matcher(value);

        if (matcher.find()) {
            return Optional.of(matcher.group());
        }

        return Optional.empty();
    }
}
