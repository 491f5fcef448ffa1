/*
 * Moves recorded channel samples and channel setup in and out of the application. Samples go to
 * and from CSV files picked in a Swing file dialog, and channel settings go to and from a JSON
 * array kept in NetBeans module preferences. Export writes twelve labelled header rows, one column
 * per enabled channel, then one row per X position; import reads those rows back in the same
 * order, rebuilds devices and channels, then fills each channel's series. Import and config
 * restore both clear the model's device map and rebuild it through restoreDeviceMapAndChannel,
 * which loads each device's variable catalogue from XML with JAXB.
 */
package net.pelmevia.wps.engineeringscope;

import au.com.bytecode.opencsv.CSVReader;
import au.com.bytecode.opencsv.CSVWriter;

import java.awt.Color;
import java.awt.Cursor;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Unmarshaller;

import net.pelmevia.wps.engineeringscope.xmlclasses.ScopeConfig;
import net.pelmevia.wps.engineeringscope.xmlclasses.ScopeVariable;
import net.pelmevia.wps.engineeringscope.xmlclasses.ScopeVariableList;
import net.pelmevia.wps.xmleqmtapi.controller.EqmtInfo;

import org.jfree.data.xy.XYSeries;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;
import org.openide.util.NbPreferences;

/**
 * Classe responsável por exportar e importar o registro coletado e por salvar e restaurar a configuração dos canais.
 */
public class ScopeSaveRestore {

    /**
     * Chave para uso nas informações salvas em Preferência.
     */
    private static final String NB_PREFERENCE_KEY = "lastChannelsConfigured";
    /**
     * Each of these strings is both the first-cell label of a CSV header row and a JSON key in the
     * saved preferences. Changing one means CSV files and preferences written with the current
     * text no longer match their label or key.
     */
    private static final String SAMPLING_RATE = "samplingRateMicroseconds";
    private static final String DEVICE_ID = "deviceId";
    private static final String DEVICE_NAME = "deviceName";
    private static final String DEVICE_VERSION = "deviceVersion";
    private static final String DEVICE_ADDRESS = "deviceAddress";
    private static final String DEVICE_PORT = "devicePort";
    private static final String VARIABLE_NAME = "variableName";
    private static final String VARIABLE_ID = "variableId";
    private static final String VARIABLE_DATATYPE = "variableDatatype";
    private static final String VARIABLE_DECIMAL_DIGITS = "variableDecimalDigits";
    private static final String VARIABLE_UNIT = "variableUnit";
    private static final String CHANNEL_ID = "channelId";
    private static final String CHANNEL_WEIGHT = "channelWeight";
    private static final String CHANNEL_VISIBLE = "channelVisible";
    private static final String CHANNEL_AXLE = "channelAxle";
    private static final String CHANNEL_AUTO_SCALE = "channelAutoScale";
    private static final String CHANNEL_COLOR = "channelColor";
    private static final String CHANNEL_INDEX = "channelIndex";
    private static final String CHANNEL_MAXIMUM = "channelMaximum";
    private static final String CHANNEL_MINIMUM = "channelMinimum";
    private static final String CHANNEL_SCALE = "channelScale";
    private static final String CHANNEL_OFFSET = "channelOffset";

    /**
     * Gera um arquivo .csv com o registro das variaveis selecionadas até o momento em que a função é chamada.<br>
     *
     * @param scopeController Modelo da aplicação.
     * @param fullExport Se a exportação é total
     * @return Se a exportação foi bem sucedida
     * @throws FileNotFoundException Arquivo não foi encontrado.
     * @throws IOException Exceção relativa a nível de hardware.
     */
    public static boolean exportCsv(ScopeController scopeController, boolean fullExport) throws FileNotFoundException, IOException {
        boolean success = false;
        JFileChooser fileChooser = getFileChooser();

        // The dialog is parented on the controller, and nothing is written unless the user
        // approves a file.
        int returnVal = fileChooser.showSaveDialog(scopeController);

        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File selectedFile = fileChooser.getSelectedFile();
            // The check ignores case, so "DATA.CSV" is kept as is while "data" becomes "data.csv".
            if (!selectedFile.getName().toLowerCase().endsWith(".csv")) {
                selectedFile = new File(selectedFile.getAbsolutePath() + ".csv");
            }
            // FileOutputStream truncates an existing file, so choosing an existing name replaces
            // its contents without a further prompt.
            OutputStream outputStream = new FileOutputStream(selectedFile);
            try (Writer outputWriter = new OutputStreamWriter(outputStream, Charset.forName("UTF-8"))) {
                // Values are written without quoting, so a comma inside a device name, variable
                // name or unit is read by importCsv as a cell separator and shifts the columns
                // after it.
                try (CSVWriter csvWriter = new CSVWriter(outputWriter, ',', CSVWriter.NO_QUOTE_CHARACTER)) {
                    scopeController.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                    List<XYSeries> channelXYSeries = new ArrayList<>();

                    // Each header list starts with its label in column 0 and then gets one entry
                    // per enabled channel. Column k (k ≥ 1) of every header row therefore
                    // describes the k-th channel returned by getAllEnabledChannels.
                    List<String> samplingRate = new ArrayList<>(Arrays.asList(SAMPLING_RATE));
                    List<String> deviceId = new ArrayList<>(Arrays.asList(DEVICE_ID));
                    List<String> deviceName = new ArrayList<>(Arrays.asList(DEVICE_NAME));
                    List<String> deviceVersion = new ArrayList<>(Arrays.asList(DEVICE_VERSION));
                    List<String> deviceAddress = new ArrayList<>(Arrays.asList(DEVICE_ADDRESS));
                    List<String> devicePort = new ArrayList<>(Arrays.asList(DEVICE_PORT));
                    List<String> variableName = new ArrayList<>(Arrays.asList(VARIABLE_NAME));
                    List<String> variableId = new ArrayList<>(Arrays.asList(VARIABLE_ID));
                    List<String> variableDatatype = new ArrayList<>(Arrays.asList(VARIABLE_DATATYPE));
                    List<String> variableDecimalDigits = new ArrayList<>(Arrays.asList(VARIABLE_DECIMAL_DIGITS));
                    List<String> variableUnit = new ArrayList<>(Arrays.asList(VARIABLE_UNIT));
                    List<String> channelId = new ArrayList<>(Arrays.asList(CHANNEL_ID));

                    // greaterLastSample ends as the largest max X over the enabled channels, and
                    // the exported rows end at that X.
                    double greaterLastSample = 0;
                    double greaterFirstSample = 0;

                    for (Channel channel : scopeController.getModel().getAllEnabledChannels()) {
                        // The same panel-wide sampling rate is repeated in every channel column.
                        samplingRate.add(Integer.toString(scopeController.getScopePanel().getCurrentSamplingRate()));
                        // The device is looked up by the channel's address for id, name, version
                        // and port, so every enabled channel's address must be present in the
                        // model's device map.
                        deviceId.add(Integer.toString(scopeController.getModel().getDevice(channel.getChannelDeviceAddress()).getDeviceId()));
                        deviceName.add(scopeController.getModel().getDevice(channel.getChannelDeviceAddress()).getName());
                        deviceVersion.add(scopeController.getModel().getDevice(channel.getChannelDeviceAddress()).getVersion());
                        deviceAddress.add(channel.getChannelDeviceAddress());
                        devicePort.add(Integer.toString(scopeController.getModel().getDevice(channel.getChannelDeviceAddress()).getTcpPort()));
                        variableName.add(channel.getChannelVariable().getVariableName().getVariableText().getText());
                        variableId.add(Integer.toString(channel.getChannelVariable().getId()));
                        variableDatatype.add(channel.getChannelDatatype().toString());
                        variableDecimalDigits.add(Integer.toString(channel.getChannelDecimalsDigits()));
                        variableUnit.add(channel.getChannelUnit());
                        channelId.add(Integer.toString(channel.getChannelId()));
                        // Only series 0 of each channel's continuous collection is exported.
                        channelXYSeries.add(channel.getChannelContinuousSeriesCollection().getSeries(0));

                        if (channel.getChannelSeriesCollection().getSeries(0).getMaxX() > greaterLastSample) {
                            greaterLastSample = channel.getChannelContinuousSeriesCollection().getSeries(0).getMaxX();
                            greaterFirstSample = channel.getChannelContinuousSeriesCollection().getSeries(0).getMinX();
                        }
                    }

                    csvWriter.writeNext(samplingRate.toArray(String[]::new));
                    csvWriter.writeNext(deviceId.toArray(String[]::new));
                    csvWriter.writeNext(deviceName.toArray(String[]::new));
                    csvWriter.writeNext(deviceVersion.toArray(String[]::new));
                    csvWriter.writeNext(deviceAddress.toArray(String[]::new));
                    csvWriter.writeNext(devicePort.toArray(String[]::new));
                    csvWriter.writeNext(variableName.toArray(String[]::new));
                    csvWriter.writeNext(variableId.toArray(String[]::new));
                    csvWriter.writeNext(variableDatatype.toArray(String[]::new));
                    csvWriter.writeNext(variableDecimalDigits.toArray(String[]::new));
                    csvWriter.writeNext(variableUnit.toArray(String[]::new));
                    csvWriter.writeNext(channelId.toArray(String[]::new));

                    List<List<String>> valueList = new ArrayList<>();

                    int listSize = 0;

                    // A full export gives one row for every X from 1 up to the largest max X, for
                    // example 2500 rows when it is 2500. Otherwise the row count is capped at
                    // 20000, so with a largest max X of 25000 the rows cover X from 5001 to 25000.
                    if (fullExport) {
                        listSize = (int) greaterLastSample;
                    } else {
                        listSize = (int) (greaterLastSample >= 20000.0 ? 20000.0 : greaterLastSample);
                    }

                    // One value column per channel follows the X column in every data row.
                    int channelAmount = channelXYSeries.size();
                    // Any failure while filling the rows is printed and swallowed. Rows filled so
                    // far are still written, and success becomes true anyway.
                    try {

                        // Rows are created first with only their X in column 0, so that the
                        // per-channel loop below can append one cell per channel to each row in
                        // channel order.
                        for (int i = listSize; i > 0; i--) {
                            List<String> newList = new ArrayList<>(channelAmount);
                            newList.add(Integer.toString((int) (greaterLastSample - listSize + i)));
                            valueList.add(newList);
                        }

                        for (int channelIndex = 0; channelIndex < channelAmount; channelIndex++) {
                            XYSeries thisSeries = channelXYSeries.get(channelIndex);
                            for (int i = listSize - 1; i >= 0; i--) {
                                // Row i (0-based) holds X = greaterLastSample - i, and the Y
                                // written is the sample with that X; samples lie one X apart from
                                // the series' first. A series with no sample at that X gets an
                                // empty cell, which importCsv skips.
                                int itemIndex = (int) (greaterLastSample - i - thisSeries.getMinX());
                                // Example: a series whose min X is 24000 gives item index 1000 at
                                // X = 25000, and a negative index at X = 23000, which yields an
                                // empty cell.
                                valueList.get(i).add(itemIndex >= 0 && itemIndex < thisSeries.getItemCount() ? thisSeries.getY(itemIndex).toString() : "");
                            }
                        }

                    } catch (Exception e) {
                        System.out.println(e);
                    }
                    // Rows are written from the end of valueList back to its start, so the file
                    // runs in ascending X order. X ends at the largest max X, listSize rows under
                    // the twelve header rows.
                    for (int i = 1; i <= valueList.size(); i++) {
                        // Each row is converted to an array sized to that row, so a row left short
                        // by an exception above is written with fewer cells.
                        csvWriter.writeNext(valueList.get(valueList.size() - i).toArray(new String[valueList.get(valueList.size() - i).size()]));
                    }
                    success = true;
                } catch (Exception e) {
                    System.out.println(e);
                }
            } catch (Exception e) {
                System.out.println(e);
            }
        }
        // The cursor is reset on every path, including a cancelled dialog.
        scopeController.setCursor(Cursor.getDefaultCursor());
        return success;
    }

    /**
     * Importa um arquivo .csv com registros das variaveis e o gera em tela
     *
     * @param scopeController Modelo da aplicação
     * @return Se a importação foi bem sucedida
     * @throws FileNotFoundException Arquivo não foi encontrado.
     * @throws IOException Exceção relativa a nível de hardware.
     */
    public static boolean importCsv(ScopeController scopeController) throws FileNotFoundException, IOException {
        boolean success = false;
        JFileChooser fileChooser = getFileChooser();

        // The same CSV-only chooser is used as for export.
        int returnVal = fileChooser.showOpenDialog(scopeController);

        try {

            if (returnVal == JFileChooser.APPROVE_OPTION) {
                FileReader fileReader = new FileReader(fileChooser.getSelectedFile());
                try (CSVReader reader = new CSVReader(fileReader, ',')) {
                    scopeController.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

                    List<XYSeries> channelSeries = new ArrayList<>();

                    // The twelve header rows are read in the fixed order exportCsv writes them. A
                    // file with fewer rows makes readNext return null, Arrays.asList then throws,
                    // and the user sees the invalid-file dialog.
                    List<String> samplingRate = new ArrayList<>(Arrays.asList(reader.readNext()));
                    List<String> deviceId = new ArrayList<>(Arrays.asList(reader.readNext()));
                    List<String> deviceName = new ArrayList<>(Arrays.asList(reader.readNext()));
                    List<String> deviceVersion = new ArrayList<>(Arrays.asList(reader.readNext()));
                    List<String> deviceAddress = new ArrayList<>(Arrays.asList(reader.readNext()));
                    List<String> devicePort = new ArrayList<>(Arrays.asList(reader.readNext()));
                    List<String> variableName = new ArrayList<>(Arrays.asList(reader.readNext()));
                    List<String> variableId = new ArrayList<>(Arrays.asList(reader.readNext()));
                    List<String> variableDatatype = new ArrayList<>(Arrays.asList(reader.readNext()));
                    List<String> variableDecimalDigits = new ArrayList<>(Arrays.asList(reader.readNext()));
                    List<String> variableUnit = new ArrayList<>(Arrays.asList(reader.readNext()));
                    List<String> channelId = new ArrayList<>(Arrays.asList(reader.readNext()));

                    // Import replaces every previously configured device with the devices
                    // described in the file's header columns.
                    scopeController.getModel().getDeviceMap().clear();

                    // The column count comes from the channelId row. Columns 1 to n are each
                    // rebuilt as one device variable, and a non-numeric rate, id or port makes
                    // Integer.parseInt throw, which lands in the invalid-file dialog.
                    for (int i = 1; i < channelId.size(); i++) {
                        restoreDeviceMapAndChannel(
                                scopeController.getModel(),
                                Integer.parseInt(samplingRate.get(i)),
                                Integer.parseInt(deviceId.get(i)),
                                deviceName.get(i),
                                deviceVersion.get(i),
                                deviceAddress.get(i),
                                Integer.parseInt(devicePort.get(i)),
                                Integer.parseInt(variableId.get(i))
                        );
                    }

                    // Series are collected device by device in the map's iteration order, then by
                    // each device's enabled-channel order. Data column i is added to
                    // channelSeries.get(i - 1), so values only reach the right channel when that
                    // order matches the file's column order.
                    Collection<Device> devicesValues = scopeController.getModel().getDeviceMap().values();

                    for (Device device : devicesValues) {
                        List<Channel> enabledChannels = device.getEnabledChannels();
                        for (Channel channel : enabledChannels) {
                            channelSeries.add(channel.getChannelSeries());
                        }
                    }

                    String[] data;

                    // Each data row must have at least as many cells as the channelId row, or
                    // data[i] throws and the import stops with the invalid-file dialog. Column 0
                    // is parsed as the X value of the row.
                    while ((data = reader.readNext()) != null) {
                        for (int i = 1; i < channelId.size(); i++) {
                            // Empty cells, written by export where a channel had no sample at that
                            // X, are skipped. addOrUpdate replaces the Y of an X that is already
                            // in the series.
                            if (!"".equals(data[i])) {
                                channelSeries.get(i - 1).addOrUpdate(Double.valueOf(data[0]), Double.valueOf(data[i]));
                            }
                        }
                    }

                    success = true;
                } catch (Exception e) {
                    // Any failure inside the reader block, including bad numbers or short rows,
                    // ends here, and success stays false.
                    JOptionPane.showMessageDialog(
                            null,
                            Bundle.ScopeFile_invalidFile(),
                            "ERROR",
                            JOptionPane.ERROR_MESSAGE);
                }
            }
        } catch (Exception e) {
            System.out.println(e);
        }

        return success;
    }

    /**
     * Restaura as configurações salvas anteriormente.
     *
     * @param scopeController Modelo da aplicação.
     * @return Se a restauração foi bem sucedida.
     */
    public static boolean restoreConfig(ScopeController scopeController) {

        boolean restored = false;
        // With no saved entry the default is an empty string, nothing is touched, and the method
        // returns false.
        String jsonString = NbPreferences.forModule(ScopeSaveRestore.class).get(NB_PREFERENCE_KEY, "");

        if (!jsonString.isBlank()) {
            try {
                JSONArray channels = new JSONArray(jsonString);
                // The device map is cleared before parsing the entries. A JSONException partway
                // through leaves the map cleared and only partly rebuilt, while restored stays
                // false.
                scopeController.getModel().getDeviceMap().clear();

                // The first pass builds every device and selects each saved variable, so all
                // channels exist before any display setting is applied.
                channels.forEach(json -> {
                    JSONObject channel = (JSONObject) json;
                    restoreDeviceMapAndChannel(
                            scopeController.getModel(),
                            channel.getInt(SAMPLING_RATE),
                            channel.getInt(DEVICE_ID),
                            channel.getString(DEVICE_NAME),
                            channel.getString(DEVICE_VERSION),
                            channel.getString(DEVICE_ADDRESS),
                            channel.getInt(DEVICE_PORT),
                            channel.getInt(VARIABLE_ID)
                    );
                });

                // The second pass applies the saved display settings. It scans all channels of all
                // devices and picks each one whose channel number and device address both match a
                // saved entry. A saved entry with no matching channel is ignored.
                channels.forEach(json -> {
                    JSONObject channel = (JSONObject) json;
                    for (Channel thisChannel : scopeController.getModel().getAllDevicesChannels()) {
                        if (thisChannel.getChannelNumber() == channel.getInt(CHANNEL_INDEX) && thisChannel.getChannelDeviceAddress().equals(channel.getString(DEVICE_ADDRESS))) {
                            thisChannel.setChannelThickness(channel.getInt(CHANNEL_WEIGHT));
                            // The color was saved with getRGB. new Color(int) reads only the red,
                            // green and blue bytes, so the restored color is opaque.
                            thisChannel.setChannelColor(new Color(channel.getInt(CHANNEL_COLOR)));
                            thisChannel.setChannelAxisVisible(channel.getBoolean(CHANNEL_AXLE));
                            thisChannel.setChannelAutoScale(channel.getBoolean(CHANNEL_AUTO_SCALE));
                            thisChannel.setChannelMaximum(channel.getDouble(CHANNEL_MAXIMUM));
                            thisChannel.setChannelMinimum(channel.getDouble(CHANNEL_MINIMUM));
                            thisChannel.setChannelScale(channel.getDouble(CHANNEL_SCALE));
                            thisChannel.setChannelOffset(channel.getDouble(CHANNEL_OFFSET));
                            thisChannel.setChannelVisible(channel.getBoolean(CHANNEL_VISIBLE));
                        }
                    }
                });
                restored = true;
            } catch (JSONException ex) {
                Exceptions.printStackTrace(ex);
            }
        }
        return restored;
    }

    /**
     * Salva as configurações atuais para serem restauradas posteriormente.
     *
     * @param scopeController Modelo da aplicação.
     */
    public static void saveConfig(ScopeController scopeController) {

        // With no enabled channels nothing is written, so the previously saved configuration
        // remains in preferences.
        if (!scopeController.getModel().getAllEnabledChannels().isEmpty()) {
            JSONArray channels = new JSONArray();
            scopeController.getModel().getAllEnabledChannels().forEach(channel -> {
                JSONObject jsonObj = new JSONObject();
                // Every entry records the panel's current sampling rate. Only
                // restoreDeviceMapAndChannel uses it, and only for the entry that creates a
                // device.
                jsonObj.put(SAMPLING_RATE, scopeController.getScopePanel().getCurrentSamplingRate());
                jsonObj.put(DEVICE_ID, scopeController.getModel().getDevice(channel.getChannelDeviceAddress()).getDeviceId());
                jsonObj.put(DEVICE_NAME, scopeController.getModel().getDevice(channel.getChannelDeviceAddress()).getName());
                jsonObj.put(DEVICE_VERSION, scopeController.getModel().getDevice(channel.getChannelDeviceAddress()).getVersion());
                jsonObj.put(DEVICE_ADDRESS, channel.getChannelDeviceAddress());
                jsonObj.put(DEVICE_PORT, scopeController.getModel().getDevice(channel.getChannelDeviceAddress()).getTcpPort());
                jsonObj.put(VARIABLE_ID, channel.getChannelVariable().getId());
                jsonObj.put(CHANNEL_WEIGHT, channel.getChannelThickness());
                jsonObj.put(CHANNEL_VISIBLE, channel.isChannelVisible());
                jsonObj.put(CHANNEL_AXLE, channel.isChannelAxisVisible());
                jsonObj.put(CHANNEL_AUTO_SCALE, channel.isChannelAutoScale());
                // The color is stored as the packed int from getRGB, so that restoreConfig can
                // rebuild it with new Color(int).
                jsonObj.put(CHANNEL_COLOR, channel.getChannelColor().getRGB());
                // The channel number is stored under CHANNEL_INDEX and, together with
                // DEVICE_ADDRESS, is the key restoreConfig uses to find the channel again.
                jsonObj.put(CHANNEL_INDEX, channel.getChannelNumber());
                jsonObj.put(CHANNEL_MAXIMUM, channel.getChannelMaximum());
                jsonObj.put(CHANNEL_MINIMUM, channel.getChannelMinimum());
                jsonObj.put(CHANNEL_SCALE, channel.getChannelScale());
                jsonObj.put(CHANNEL_OFFSET, channel.getChannelOffset());
                channels.put(jsonObj);
            });
            // The whole array is stored as one string under a single preference key, replacing the
            // previous value.
            NbPreferences.forModule(ScopeSaveRestore.class).put(NB_PREFERENCE_KEY, channels.toString());
        }
    }

    /**
     * Restaura lista de dispositivos e os canais
     *
     * @param model Modelo da aplicação.
     * @param samplingRate Taxa de amostragem utilizada para coletar os dados do canal.
     * @param deviceId ID que o dispositivo possui, o qual contém o canal.
     * @param deviceName Nome dado ao CLP durante instalação do equipamento.
     * @param deviceVersion Versão do CLP, auxilia ao ler sua lista de variavéis presente em seu XML.
     * @param deviceAddress Endereço de IP do dispositivo.
     * @param devicePort Porta definida para o dispositvio atual
     * @param variableId ID da variável referente ao canal.
     */
    private static void restoreDeviceMapAndChannel(ScopeModel model, int samplingRate, int deviceId, String deviceName, String deviceVersion, String deviceAddress, int devicePort, int variableId) {
        try {
            // Devices are keyed by address. The first entry for an address creates the device, and
            // later entries for the same address only add one more selected variable to it.
            if (model.getDeviceMap().containsKey(deviceAddress)) {
                Device device = model.getDeviceMap().get(deviceAddress);
                int varId = variableId;
                ScopeVariable scopeVariable = new ScopeVariable();
                // The variable is searched by id among the device's still-unselected variables. If
                // none matches, a new ScopeVariable with default fields is selected instead.
                for (ScopeVariable variable : device.getVariableList()) {
                    if (variable.getId() == varId) {
                        scopeVariable = variable;
                        break;
                    }
                }
                // The variable is moved from the available list to the selected list, then
                // updateChannels is called on the device to account for the new selection.
                device.getSelectedVariableList().add(scopeVariable);
                device.getVariableList().remove(scopeVariable);
                device.updateChannels();
            } else {
                // The device's full variable catalogue and its sampling options are read from its
                // XML file, chosen by device name and version.
                ScopeConfig scopeConfig = getDeviceScopeVariableList(deviceName, deviceVersion);
                ScopeVariableList scopeVariableList = scopeConfig.getScopeVariableList();
                int varId = variableId;
                ScopeVariable scopeVariable = new ScopeVariable();
                for (ScopeVariable variable : scopeVariableList.getScopeVariable()) {
                    if (variable.getId() == varId) {
                        scopeVariable = variable;
                        break;
                    }
                }
                // The new device starts with exactly one selected variable, and the catalogue list
                // passed as its available variables no longer holds that variable.
                ScopeVariableList scopeSelectedVariableList = new ScopeVariableList();
                scopeSelectedVariableList.getScopeVariable().add(scopeVariable);
                scopeVariableList.getScopeVariable().remove(scopeVariable);
                Device newDevice = new Device(
                        deviceId,
                        deviceName,
                        deviceVersion,
                        deviceAddress,
                        devicePort,
                        4,
                        scopeVariableList.getScopeVariable(),
                        scopeSelectedVariableList.getScopeVariable(),
                        scopeConfig.getScopeSamplingList().getScopeSampling());

                // The sampling rate is set only when the device is created, so rates from later
                // entries for the same address have no effect.
                newDevice.setSamplingRate(samplingRate);
                model.addDevice(newDevice.getAddress(), newDevice);
            }
        } catch (FileNotFoundException | JAXBException ex) {
            // On a missing file or bad XML the stack trace is printed and no device is added for
            // this entry. A later entry with the same address will then try to create it again.
            Exceptions.printStackTrace(ex);
        }
    }

    /**
     * Importa a lista de variáveis disponíveis pelo CLP, as quais estão salvas em um arquivo XML.
     *
     * @param device Nome do dispositivo.
     * @param version Versão do dispositivo.
     * @return Lista das variaveis obtidas.
     * @throws FileNotFoundException O arquivo scope_variables não foi encontrado.
     * @throws JAXBException Exceção referente ao uso de XML.
     */
    public static ScopeConfig getDeviceScopeVariableList(String device, String version) throws FileNotFoundException, JAXBException {
        // The folder comes from EqmtInfo.getFinalPath for the device name and version, and the
        // file inside it is named "scope_variables".
        FileObject variableFile = EqmtInfo.getFinalPath(device, version, null, null, null, false).getFileObject("scope_variables");
        InputStream in = variableFile.getInputStream();
        // A new JAXB context is built on every call, and the root element of the file must map to
        // ScopeConfig or the cast below fails.
        JAXBContext context = JAXBContext.newInstance(ScopeConfig.class);
        Unmarshaller unmarshal = context.createUnmarshaller();
        return (ScopeConfig) unmarshal.unmarshal(in);
    }

    /**
     * Cria uma caixa de seleção de arquivo .csv
     *
     * @return Caixa de seleção de arquivo
     */
    private static JFileChooser getFileChooser() {
        JFileChooser fileChooser = new JFileChooser();
        // Only the CSV filter is offered, because the accept-all filter is switched off, and only
        // one file can be chosen.
        fileChooser.addChoosableFileFilter(new FileNameExtensionFilter("Scope CSV (Comma delimited) (*.csv)", "csv"));
        fileChooser.setAcceptAllFileFilterUsed(false);
        fileChooser.setMultiSelectionEnabled(false);

        return fileChooser;
    }

}
