package net.pelmevia.wps.xmltraceapi.controller;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

/**
 * Common state for one trace channel: display settings, scale and range, and the sampled x/y
 * points, plus conversion of raw controller words into scaled values.
 */
public abstract class AbstractTraceChannel {

    protected int channelIndex;
    private String channelName;
    private float scale;
    private int signal;
    private int decimalDigits;
    private String unit;
    protected float maximum;
    private String description;
    /**
     * Channels default to black and visible until told otherwise.
     */
    private Color color = Color.BLACK;
    private boolean visible = true;
    /**
     * Holds samples as x to y; the map itself is never replaced, only filled through addData or
     * the returned reference.
     */
    protected final Map<Double, Double> values = new HashMap<>();
    /**
     * Starts as an empty string rather than null, so reading it before any set never yields null.
     */
    private String parameterId = "";

    /**
     * Indice do canal
     *
     * @return
     */
    public int getChannelIndex() {
        return channelIndex;
    }

    /**
     * Seta o indice do canal
     *
     * @param channelIndex índice do canal
     */
    public void setChannelIndex(int channelIndex) {
        this.channelIndex = channelIndex;
    }

    /**
     * Retorna o nome do canal
     *
     * @return Nome do canal
     */
    public String getChannelName() {
        return channelName;
    }

    /**
     * Seta o nome do canal
     *
     * @param channelName o nome do canal
     */
    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    /**
     * Retorna a escala do canal
     *
     * @return escala do canal
     */
    public float getScale() {
        return scale;
    }

    /**
     * Seta a escala do canal
     *
     * @param scale escala
     */
    public void setScale(float scale) {
        this.scale = scale;
    }

    /**
     * Retorna sinal do canal
     *
     * @return Sinal do canal
     */
    public int getSignal() {
        return signal;
    }

    /**
     * Seta o tipo de sinal do canal
     *
     * @param signal sinal do canal
     */
    public void setSignal(int signal) {
        this.signal = signal;
    }

    public int getDecimalDigits() {
        return decimalDigits;
    }

    public void setDecimalDigits(int decimalDigits) {
        this.decimalDigits = decimalDigits;
    }

    /**
     * Seta a Unidade do canal
     *
     * @param unit Descrição da unidade
     */
    public void setUnitDesc(String unit) {
        this.unit = unit;
    }

    /**
     * Retorna Descrição da unidade
     *
     * @return Descrição da unidade
     */
    public String getUnitDesc() {
        return unit;
    }

    public float getMaximum() {
        return maximum;
    }

    public void setMaximum(float maximum) {
        this.maximum = maximum;
    }

    /**
     * Retorna o valor mínimo: o máximo negado para canais com sinal
     * (signal == 1), senão zero
     *
     * @return valor mínimo
     */
    public float getMinimum() {
        // Only signal == 1 gives a range symmetric about zero; every other value makes the range
        // start at zero.
        if (getSignal() == 1) {
            return -getMaximum();
        } else {
            return 0;
        }
    }

    /**
     * Adiciona dados ao canal
     *
     * @param xValue
     * @param yValue
     */
    public void addData(double xValue, double yValue) {
        // Keyed on the x value, so a second sample at the same x replaces the first. The HashMap
        // keeps no order, so callers that need samples ordered by x must sort them.
        values.put(xValue, yValue);
    }

    /**
     * Returns the live map; changes a caller makes go straight into this channel's data.
     */
    public Map<Double, Double> getValues() {
        return values;
    }

    /**
     * Retorna descrição do canal
     *
     * @return Descrição do canal
     */
    public String getDescription() {
        return description;
    }

    /**
     * Seta a descrição do canal
     *
     * @param value Descrição do canal
     */
    public void setDescription(String value) {
        this.description = value;
    }

    /**
     * Cor do canal
     *
     * @return
     */
    public Color getColor() {
        return color;
    }

    /**
     * Seta a cor do canal
     *
     * @param color cor do canal
     */
    public void setColor(Color color) {
        this.color = color;
    }

    /**
     * Estado visibilidade
     *
     * @return true se estiver visivel e false caso contrário
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     * Seta a visibilidade do canal
     *
     * @param visible true, para visibilidade e false contrário
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * This base version always returns true.
     */
    public boolean isChannelValid() {
        return true;
    }

    /**
     * Método para converter valores com sinal
     *
     * @param lngValue
     * @param intSignal
     * @param fltGain
     * @param intDecimalDigits
     * @param bits
     * @return
     */
    public double convert(long lngValue, int intSignal, float fltGain, int intDecimalDigits, int bits) {
        // Any bits value other than 16 or 32 leaves the word as read, even when intSignal is 1;
        // only the gain and the rounding apply to it.
        double dblValue = lngValue;

        // check for signal
        if (intSignal == 1) {
            if (bits == 32) {
                // Values above Integer.MAX_VALUE are read as a 32-bit two's complement word and
                // shifted down by 2^32, so 0xFFFFFFFE (4294967294) becomes -2. Inputs already in
                // the signed range pass through unchanged.
                lngValue = lngValue > Integer.MAX_VALUE ? (lngValue - 0x100000000L) : lngValue;
            } else if (bits == 16) {
                // Same reinterpretation for 16-bit words: anything above 32767 has 65536 taken
                // off, so 65535 becomes -1 and 32768 becomes -32768.
                lngValue = lngValue > Short.MAX_VALUE ? (lngValue - 0x10000) : lngValue;
            }

            // dblValue was set from the raw word before the sign check, so it has to be reloaded
            // here, or the gain below would be applied to the unsigned reading.
            dblValue = lngValue;
        }

        dblValue *= fltGain;
        // Rounds to intDecimalDigits places after scaling: with a gain of 0.1, a raw 12345 and 2
        // digits gives 1234.5 * 100 = 123450, rounded and divided back to 1234.5. Negative digit
        // counts round to tens, hundreds and so on.
        dblValue = Math.round(dblValue * Math.pow(10, intDecimalDigits)) / Math.pow(10, intDecimalDigits);
        return dblValue;
    }

    /**
     * Parametro Id
     *
     * @return Id do parametro
     */
    public String getParameterId() {
        return parameterId;
    }

    /**
     * Seta o Id do parametro
     *
     * @param parameterId Id do parametro
     */
    public void setParameterId(String parameterId) {
        this.parameterId = parameterId;
    }
}
