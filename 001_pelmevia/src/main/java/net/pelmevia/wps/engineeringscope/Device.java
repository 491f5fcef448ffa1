package net.pelmevia.wps.engineeringscope;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.pelmevia.wps.engineeringscope.xmlclasses.ScopeSampling;
import net.pelmevia.wps.engineeringscope.xmlclasses.ScopeVariable;
import net.pelmevia.wps.engineeringscope.xmlclasses.VariableName;
import net.pelmevia.wps.xmleqmtapi.xmlclasses.initialvariable.VariableText;

/**
 * Classe Device
 * 
 */
public class Device implements DeviceProvider {

    /**
     * A lista de todas as variaveis existentes no ini
     */
    private final List<ScopeVariable> variableList;
    /**
     * Nome do dispositivo
     */
    private final String name;
    /**
     * Version do dispositivo segundo o arquivo ini
     */
    private final String version;
    /**
     * Máximo de canais que esse device poderá solicitar
     */
    private final int maxNumberOfChannels;
    /**
     * Identificador do dispositivo
     */
    private final int deviceId;
    /**
     * Taxa de amostragem do dispositivo
     */
    private int samplingRate;
    /**
     * Endereço do dispositivo
     */
    private final String address;
    /**
     * TCP porta do dispositivo
     */
    private final int tcpPort;
    /**
     * A lista de variaveis a ser solicitada. É uma lista com até
     * 'maxNumberOfChannels' de variaveis existentes no ini
     */
    private final List<ScopeVariable> selectedVariableList;
    /**
     * Lista de canais (é o resultado do mapeamento de selectedVariableList para
     * channel)
     */
    private List<Channel> deviceChannels;
    /**
     * Número de samples calculados
     */
    private double numberOfSamples;
    /**
     * Sampling map
     */
    private final Map<String, Integer> samplingMap;

    /**
     * Cria um device baseado na parse do ini e prepara os canais para uso
     *
     * @param deviceId          índice do dispositivo
     * @param name              nome do dispositivo
     * @param version           versão do dispositivo
     * @param address           endereço do dispositivo
     * @param tcpPort           porta de rede do dispositivo
     * @param channelCount      máximo de canais permitido por este dispositivo
     * @param variableList      lista de todas as variaveis suportadas por este
     *                          dispositivo
     * @param selectedVariables lista variaveis a ser solicitado na criação dos
     *                          canais
     * @param samplingRateList  lista de valores possíveis de taxas de
     *                          amostragem do dispositivo
     */
    public Device(int deviceId, String name, String version, String address, int tcpPort, int channelCount,
                  List<ScopeVariable> variableList, List<ScopeVariable> selectedVariables, List<ScopeSampling> samplingRateList) {
        // Field assignments must come before createChannels, which reads maxNumberOfChannels,
        // selectedVariableList, deviceId, name and address.
        this.deviceId = deviceId;
        // The given lists are stored as passed, so later changes made through the caller's
        // references are seen by this device.
        this.variableList = variableList;
        this.selectedVariableList = selectedVariables;
        this.address = address;
        this.name = name;
        this.tcpPort = tcpPort;
        this.version = version;
        this.maxNumberOfChannels = channelCount;
        this.deviceChannels = createChannels();
        this.numberOfSamples = 0.0;
        this.samplingMap = initializeSamplingMap(samplingRateList);
        // The initial rate is 1000 microseconds, which appears in the sampling map as "1 ms" when
        // the ini lists it.
        this.samplingRate = 1000;
    }

    /**
     * Método para popular o mapa com as suas taxas de amostragem.
     *
     * @param samplingRateList Lista de taxas de amostragens cadastrada no INI
     * @return Mapa preenchido
     */
    private Map<String, Integer> initializeSamplingMap(List<ScopeSampling> samplingRateList) {
        Map<String, Integer> map = new HashMap<>();
        for (ScopeSampling scopeSampling : samplingRateList) {
            // A non-numeric value throws NumberFormatException and stops construction of the
            // device.
            int samplingRate = Integer.parseInt(scopeSampling.getValue());
            // Values below 1000 are labelled in microseconds, e.g. 500 becomes "500 μs"; zero and
            // negative values are skipped.
            if ((samplingRate > 0) && (samplingRate < 1000)) {
                map.put(samplingRate + " \u03BCs", samplingRate);
            } else if ((samplingRate >= 1000) && (samplingRate < 1000000)) {
                // Integer division drops the fraction, e.g. 1500 and 1000 both become "1 ms", and
                // the later entry replaces the earlier one. Values of 1000000 and above are
                // skipped.
                map.put((samplingRate / 1000) + " ms", samplingRate);
            }

        }
        return map;
    }

    /**
     * Atualiza a lista de canais
     */
    public void updateChannels() {
        // The old list is cleared before being replaced, so anyone holding a reference from
        // getChannels ends up with an empty list rather than the old channels.
        deviceChannels.clear();
        deviceChannels = createChannels();
    }

    /**
     * Método que recebe a lista selectedVariableList e para cada uma das
     * variaveis cria um canal.
     *
     * @return A lista de todos os canais do dispositivo
     */
    private List<Channel> createChannels() {
        List<Channel> channels = new ArrayList<>();
        // Always creates exactly maxNumberOfChannels channels; selected variables beyond that
        // count are ignored, and missing ones are filled with disabled placeholders.
        for (int i = 0; i < maxNumberOfChannels; i++) {
            Channel newChannel;
            if (i < selectedVariableList.size()) {
                // Channel number is the position i, so selected variables map to channels in list
                // order.
                newChannel = new Channel(i, deviceId, name, address, selectedVariableList.get(i));
                newChannel.setChannelEnable(true);
            } else {
                //Cria um canal padrão
                ScopeVariable disabledVariable = new ScopeVariable();
                VariableText variableText = new VariableText();
                variableText.setText("");
                disabledVariable.setVariableName(new VariableName());
                disabledVariable.getVariableName().setVariableText(variableText);
                disabledVariable.setDatatype(ChannelProvider.Types.DINT.toString());
                disabledVariable.setDecimalDigits(0);
                disabledVariable.setId(0);
                disabledVariable.setIndex(0);
                disabledVariable.setProcessor(0);
                disabledVariable.setUnit("");
                newChannel = new Channel(i, deviceId, name, address, disabledVariable);
                newChannel.setChannelEnable(false);
            }
            channels.add(newChannel);
        }
        return channels;
    }

    @Override
    public List<Channel> getChannels() {
        // Returns the live internal list, so changes made by callers affect this device.
        return deviceChannels;
    }

    @Override
    public List<Channel> getEnabledChannels() {
        List<Channel> channels = new ArrayList<>();
        // forEachOrdered keeps enabled channels in their channel-number order.
        deviceChannels.stream().filter((channel) -> (channel.isChannelEnable())).forEachOrdered((channel) -> {
            channels.add(channel);
        });
        return channels;
    }

    @Override
    public int getTcpPort() {
        return tcpPort;
    }

    @Override
    public String getAddress() {
        return address;
    }

    @Override
    public List<ScopeVariable> getVariableList() {
        return variableList;
    }

    @Override
    public List<ScopeVariable> getSelectedVariableList() {
        return selectedVariableList;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public int getDeviceId() {
        return deviceId;
    }

    @Override
    public void updateNumberOfSamples(double numberOfSamples) {
        this.numberOfSamples = numberOfSamples;
    }

    @Override
    public double getNumberOfSamples() {
        return numberOfSamples;
    }

    /**
     * Para recuperar o samplingMap
     *
     * @return Sampling em mapa
     */
    public Map<String, Integer> getSamplingMap() {
        return samplingMap;
    }

    /**
     * Para colocar a taxa de amostragem selecionada
     *
     * @param samplingRate Taxa de amostragem em micro segundos
     */
    public void setSamplingRate(int samplingRate) {
        // Any value is accepted; it is not checked against the sampling map.
        this.samplingRate = samplingRate;
    }

    /**
     * Para recuperar a taxa de amostragem selecionada
     *
     * @return Taxa de amostragem em micro segundos
     */
    public int getSamplingRate() {
        return samplingRate;
    }

}
