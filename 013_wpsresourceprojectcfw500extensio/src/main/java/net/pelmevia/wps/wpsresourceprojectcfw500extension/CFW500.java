package net.pelmevia.wps.wpsresourceprojectcfw500extension;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.pelmevia.wps.wpscommunicationsupport.AbstractConnection;
import net.pelmevia.wps.wpscommunicationsupport.CommunicationSupportProvider;
import net.pelmevia.wps.wpsprojectapi.DeviceConfig;
import net.pelmevia.wps.wpsprojectapi.DeviceConfigFirmwareDownload;

import org.openide.DialogDisplayer;
import org.openide.NotifyDescriptor;
import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;
import org.openide.util.lookup.ServiceProvider;
import org.openide.util.lookup.ServiceProviders;

/**
 * Classe herdada para customização do processo de download do firmware para o
 * dispositivo.
 */
@ServiceProviders({
    @ServiceProvider(service = DeviceConfig.class),
    @ServiceProvider(service = DeviceConfigFirmwareDownload.class)})
public final class CFW500 extends DeviceConfigFirmwareDownload<CommunicationSupportProvider> {

    public static final String DEVICE_NAME = "CFW500"; //NOi18_
    public static final float V350 = 3.5f;//NOi18n

    // Parâmetro de revisão da Ladder compilada
    public static final byte FILELADDER_REVISION_V050 = 0x30;
    public static final byte FILELADDER_REVISION_V120 = 0x31;

    // Parâmetro de revisão do firmware compilado
    public static final byte FILEINFO_REVISION_V050 = 0x30;

    /**
     * Identificador do tipo de programa do arquivo Ladder(.bin).
     */
    public static final String FILELADDER_ID = "C50";//NOi18n

    /**
     * Identificador do tipo de programa do arquivo de Firmare(.hex).
     */
    public static final String FILEINFO_ID = "INF";//NOi18n

    /**
     * Inicia a normalização da identificação do dispositivo
     *
     * @param inputString
     * @return
     */
    private String[] normalizeIdentification(List<String> inputString) {
        String returnVendor = "";//NOi18n
        String returnVersion = "";//NOi18n
        String returnVoltage = "";//NOi18n
        String returnCurrent = "";//NOi18n
        String returnFrequency = "";//NOi18n

        // With a null list all fields stay empty; a non-null list needs at least three entries, or
        // get throws.
        if (!Objects.equals(inputString, null)) {
            returnVendor = inputString.get(0);
            returnVersion = inputString.get(2).replace("v", "").replace("V", "").trim();//NOi18n

            // The description is upper-cased first, so the unit checks below match "v", "a" and
            // "hz" written in lower case too.
            String[] resultStr = inputString.get(1).toUpperCase().split(" ");

            for (int x = 0; x < resultStr.length; x++) {
                if (resultStr[x].trim().length() <= 0) {
                    continue;
                }

                //Trecho para obter os dados das categoria de tensão
                if (resultStr[x].endsWith("V") && Character.isDigit(resultStr[x].charAt(0))) {
                    // Only the first pair of values is joined with "/": once the result holds a
                    // slash, further tokens are appended with no separator, e.g. "110V" "220V"
                    // gives "110V/220V".
                    returnVoltage = returnVoltage.concat((!returnVoltage.isEmpty() && !returnVoltage.contains("/")) ? "/" : "").concat(resultStr[x]);
                } else if (resultStr[x].endsWith("V") && resultStr[x].length() == 1) {
                    // A lone "V" token takes up to three earlier tokens as its value, e.g. "220"
                    // "-" "240" "V" gives "220-240V"; with x of 0 the index x - 1 is out of range.
                    returnVoltage = "".concat((x > 2) ? resultStr[x - 3] : "").concat((x > 2) ? resultStr[x - 2] : "").concat(resultStr[x - 1]).concat(resultStr[x]);
                }
                //Trecho para obter os dados das categoria de corrente (caso multi tensão)
                if (resultStr[x].endsWith("A") && Character.isDigit(resultStr[x].charAt(0))) {
                    // The trailing "A" is dropped from the current, so "4.2A" gives "4.2"; voltage
                    // and frequency keep their unit.
                    returnCurrent = returnCurrent.concat((!returnCurrent.isEmpty() && !returnCurrent.contains("/")) ? "/" : "").concat(resultStr[x].substring(0, resultStr[x].length() - 1));
                } else if (resultStr[x].endsWith("A") && resultStr[x].length() == 1) {
                    // A lone "A" takes the previous token as the current; with x of 0 this index
                    // is out of range.
                    returnCurrent = resultStr[x - 1].trim();
                }
                //Trecho para obter os dados das categoria de frequência
                if (resultStr[x].endsWith("HZ") && Character.isDigit(resultStr[x].charAt(0))) {
                    returnFrequency = returnFrequency.concat((!returnFrequency.isEmpty() && !returnFrequency.contains("/")) ? "/" : "").concat(resultStr[x]);
                } else if (resultStr[x].endsWith("HZ") && resultStr[x].length() == 2) {
                    // A lone "HZ" joins the previous token with the unit, e.g. "60" "HZ" gives
                    // "60HZ".
                    returnFrequency = resultStr[x - 1].concat(resultStr[x]);
                }
            }
        }
        // Empty fields become "-"; the five fields are returned as five entries, each kept whole.
        return new String[]{returnVendor,
                returnVersion.isEmpty() ? "-" : returnVersion,
                returnVoltage.isEmpty() ? "-" : returnVoltage,
                returnCurrent.isEmpty() ? "-" : returnCurrent,
                returnFrequency.isEmpty() ? "-" : returnFrequency};
    }

    /**
     * Método que realiza a padronização da identificação do dispositivo
     *
     * @param readDeviceIdentification
     * @return
     */
    @Override
    public List<String> getCompatibleDeviceIdentification(List readDeviceIdentification) {
        // The result always holds six entries in fixed order; the line name is always the device
        // name, not the value read from the device.
        List<String> newIdentification = new ArrayList<>(6);
        final String[] dadosNormalizados = normalizeIdentification(readDeviceIdentification);

        newIdentification.add(0, dadosNormalizados[0]);     // Marca
        newIdentification.add(1, getDeviceIdentificationString());  // Linha
        newIdentification.add(2, dadosNormalizados[1]);     // Versão
        newIdentification.add(3, dadosNormalizados[2]);     // Voltagem
        newIdentification.add(4, dadosNormalizados[3]);     // Corrente
        // Power is never read from the device; it is always empty.
        newIdentification.add(5, "");//NOi18n                        // Potência

        return newIdentification;
    }

    /**
     * Obtém o identificador do dispositivo.
     *
     * @return Identificação do dispositivo.
     */
    @Override
    public String getDeviceIdentificationString() {
        return DEVICE_NAME;
    }

    /**
     * Realiza a leitura do revision ID do firmware hardware.
     *
     * @param connection
     * @return hardware do driver.
     */
    @Override
    public int getHardwareVersion(CommunicationSupportProvider connection) {
        int hwVersion = 0;
        List<String> list = new ArrayList<>();
        connection.readDeviceCommStatus(list, DEVICE_NAME, null);
        // Entry 2 of the status list must be a number, or valueOf throws NumberFormatException.
        Double deviceVersion = Double.valueOf(list.get(2));
        if (deviceVersion != 0) {
            // A version of 3.5 or above maps to hardware 1; below that, and also a version of 0,
            // maps to 0.
            if (deviceVersion >= V350) {
                hwVersion = 1;
            } else {
                hwVersion = 0;
            }
        }
        return hwVersion;
    }

    @Override
    public int getLadderBinaryID() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Solicita ao usuário a confirmação para iniciar a operação.
     *
     * @param connection
     * @return true-> A operação deve ser iniciada. false-> A operação foi
     * cancelada pelo usuário.
     */
    public boolean checkAgreeWithFirmwareDownload(Object connection) {
        AbstractConnection abstractConnection = (AbstractConnection) connection;

        // A device with no inverter state needs no confirmation; in any other state the user must
        // confirm with OK, since any other answer, including closing the dialog, cancels.
        if (AbstractConnection.InverterState.NONE.equals(abstractConnection.readInverterState())) {
            return true;
        } else {
            NotifyDescriptor nd = new NotifyDescriptor.Confirmation(NbBundle.getMessage(CFW500.class, "Program_Reset_Alert"), NotifyDescriptor.OK_CANCEL_OPTION);
            Object result = DialogDisplayer.getDefault().notify(nd);
            if (result == NotifyDescriptor.OK_OPTION) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Verifica se o dispositivo está em um estado apto a ativar o download do
     * Firmware.
     *
     * @return DONE O dispositivos está apto à operação. STATE_RUN: O
     * dispositivos está em RUN. PROGRAM_RUNNING: O dispositivos está com
     * apliacação user em RUN.
     */
    @Override
    public DEVICE checkDeviceToFirmwareDownload(Object connection) {
        // The RUN state of the drive is checked before the user program, so a running drive is
        // reported even when its program is running too.
        if (checkDeviceStateRun(connection)) {
            return DEVICE.STATE_RUN;
        }
        if (checkProgramStatusRun(connection)) {
            return DEVICE.PROGRAM_RUNNING;
        }
        return DEVICE.DONE;
    }

    private boolean checkDeviceStateRun(Object connection) {
        AbstractConnection abstractConnection = (AbstractConnection) connection;
        return AbstractConnection.InverterState.RUN.equals(abstractConnection.readInverterState());
    }

    private boolean checkProgramStatusRun(Object connection) {
        AbstractConnection abstractConnection = (AbstractConnection) connection;
        if (AbstractConnection.ProgramStatus.RUN.equals(abstractConnection.readProgramStatus())) {
            // A running user program is asked to stop, then read again after one second; only a
            // program that still is not STOP blocks the download.
            abstractConnection.stopProgram();

            try {
                Thread.sleep(1000);
            } catch (InterruptedException ex) {
                // On interrupt the stack trace is printed and the check goes on without the full
                // wait.
                Exceptions.printStackTrace(ex);
            }

            if (!AbstractConnection.ProgramStatus.STOP.equals(abstractConnection.readProgramStatus())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public CheckFirmwareHeader createFirwareData(FileObject fileObject) {
        return new FirmwareDataHeaderCFW500(fileObject);
    }
}
