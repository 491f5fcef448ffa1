/*
 * Serializes an MQTT client configuration into a fixed-layout block. The block holds a header, the
 * broker, client id, credentials, publish interval, TLS and subscription flags, three topics,
 * port, DNS server, keep-alive and QoS. Each string sits in its own fixed-width, zero-padded slot,
 * followed by an optional certificate and a CRC-16. The Mqtt object passed in is kept and read
 * only when writeObject runs. Reading back is not supported.
 */
package net.pelmevia.wps.wpscompiler.struct;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import net.pelmevia.wps.wpscompilerapi.struct.AbstractStruct;
import net.pelmevia.wps.wpscompilerapi.struct.HeaderStructR2;
import net.pelmevia.wps.wpsutilities.communication.CRC;
import net.pelmevia.wps.xmlmodbustcpapi.xmlclasses.mqtt.Mqtt;

public class MqttServiceStruct extends AbstractStruct {

    protected final HeaderStructR2 headerStruct;
    /**
     * Its basic and advanced sections supply every field written below.
     */
    private final Mqtt mqttConfig;
    private short crc16 = 0;
    /**
     * Slot widths in bytes; the slots add up to 4096, of which 3580 is the certificate area.
     */
    private static final int MQTT_BROKER_BYTE_SIZE = 128;
    private static final int MQTT_CLIENT_ID_BYTE_SIZE = 26;
    private static final int MQTT_USERNAME_BYTE_SIZE = 64;
    private static final int MQTT_PASSWORD_BYTE_SIZE = 64;
    private static final int MQTT_PUB_INTERVAL_BYTE_SIZE = 2;
    private static final int MQTT_ENABLE_TLS_BYTE_SIZE = 1; // 1 - True ; 0 - False
    private static final int MQTT_ENABLE_SUB_BYTE_SIZE = 1; // 1 - True ; 0 - False
    private static final int MQTT_TOPIC_PUB_BYTE_SIZE = 64;
    private static final int MQTT_TOPIC_SUB_BYTE_SIZE = 64;
    private static final int MQTT_TOPIC_RES_BYTE_SIZE = 64;
    private static final int MQTT_PORT_BYTE_SIZE = 2;
    private static final int MQTT_DNS_BYTE_SIZE = 32;
    private static final int MQTT_KEEP_BYTE_SIZE = 2;
    private static final int MQTT_QOS_BYTE_SIZE = 2;
    private static final int MQTT_CERT_BYTE_SIZE = 3580;


    public MqttServiceStruct(Mqtt mqttConfig, int headerId, short headerRevision) {
        this.headerStruct = new HeaderStructR2();
        this.headerStruct.setId(headerId);
        this.headerStruct.setRevision(headerRevision);
        this.mqttConfig = mqttConfig;
    }

    /**
     * Full size with TLS is the header plus 4096 bytes; the CRC then lands in the last two bytes
     * of the certificate slot.
     */
    protected int mqttConfigSize() {
        return this.headerStruct.size() + MQTT_BROKER_BYTE_SIZE + MQTT_CLIENT_ID_BYTE_SIZE + MQTT_USERNAME_BYTE_SIZE +
                MQTT_PASSWORD_BYTE_SIZE + MQTT_PUB_INTERVAL_BYTE_SIZE + MQTT_ENABLE_TLS_BYTE_SIZE +
                MQTT_ENABLE_SUB_BYTE_SIZE + MQTT_TOPIC_PUB_BYTE_SIZE + MQTT_TOPIC_SUB_BYTE_SIZE +
                MQTT_TOPIC_RES_BYTE_SIZE + MQTT_PORT_BYTE_SIZE + MQTT_DNS_BYTE_SIZE + MQTT_KEEP_BYTE_SIZE +
                MQTT_QOS_BYTE_SIZE + MQTT_CERT_BYTE_SIZE;
    }

    @Override
    protected int size() {
        return mqttConfigSize();
    }

    @Override
    public void writeObject(OutputStream outputStream) throws IOException {

        ByteBuffer buffer;

        // Without TLS the certificate area is left out and two bytes are kept for the CRC.
        if (this.mqttConfig.getMqttBasic().isEnableTls()) {
            buffer = ByteBuffer.allocate(this.size());
        } else {
            // Example without TLS: header + 4096 − 3580 + 2 = header + 518, which is 516 bytes of
            // fields and 2 for the CRC.
            buffer = ByteBuffer.allocate(this.size() - MQTT_CERT_BYTE_SIZE + 2);
        }
        buffer.order(ByteOrder.LITTLE_ENDIAN);

        try (ByteArrayOutputStream output = new ByteArrayOutputStream(this.headerStruct.size())) {

            // The header records the capacity actually used, so a TLS record and a non-TLS record
            // carry different sizes.
            this.headerStruct.setSize(buffer.capacity());
            this.headerStruct.writeObject(output);

            buffer.position(0);
            buffer.put(output.toByteArray());

            int startPosition;

            // Each string is written at its slot start and the position then jumps to the slot
            // end, so the rest of the slot keeps the zeros from allocation. Strings use the
            // platform default charset.
            startPosition = buffer.position();
            buffer.put(this.mqttConfig.getMqttBasic().getBrokerUrl().getBytes());
            buffer.position(startPosition + MQTT_BROKER_BYTE_SIZE);

            startPosition = buffer.position();
            buffer.put(this.mqttConfig.getMqttBasic().getClientId().getBytes());
            buffer.position(startPosition + MQTT_CLIENT_ID_BYTE_SIZE);

            startPosition = buffer.position();
            buffer.put(this.mqttConfig.getMqttBasic().getUsername().getBytes());
            buffer.position(startPosition + MQTT_USERNAME_BYTE_SIZE);

            startPosition = buffer.position();
            buffer.put(this.mqttConfig.getMqttBasic().getPassword().getBytes());
            buffer.position(startPosition + MQTT_PASSWORD_BYTE_SIZE);

            // Numbers are narrowed with shortValue to 16 bits and written little-endian.
            buffer.putShort(this.mqttConfig.getMqttBasic().getPubInterval().shortValue());

            // The flags take one byte each, 1 for true and 0 for false.
            buffer.put((byte) (this.mqttConfig.getMqttBasic().isEnableTls() ? 1 : 0));
            buffer.put((byte) (this.mqttConfig.getMqttAdvanced().isAllowSubscription() ? 1 : 0));


            startPosition = buffer.position();
            buffer.put(this.mqttConfig.getMqttAdvanced().getPubTopic().getBytes());
            buffer.position(startPosition + MQTT_TOPIC_PUB_BYTE_SIZE);

            startPosition = buffer.position();
            buffer.put(this.mqttConfig.getMqttAdvanced().getSubTopic().getBytes());
            buffer.position(startPosition + MQTT_TOPIC_SUB_BYTE_SIZE);

            startPosition = buffer.position();
            buffer.put(this.mqttConfig.getMqttAdvanced().getResTopic().getBytes());
            buffer.position(startPosition + MQTT_TOPIC_RES_BYTE_SIZE);

            buffer.putShort(this.mqttConfig.getMqttAdvanced().getBrokerPort().shortValue());

            startPosition = buffer.position();
            buffer.put(this.mqttConfig.getMqttAdvanced().getDnsServer().getBytes());
            buffer.position(startPosition + MQTT_DNS_BYTE_SIZE);

            buffer.putShort(this.mqttConfig.getMqttAdvanced().getKeepAlive().shortValue());
            buffer.putShort(this.mqttConfig.getMqttAdvanced().getQos().shortValue());

            // The certificate is written without a length prefix; any bytes after it, up to the
            // CRC, stay zero.
            if (this.mqttConfig.getMqttBasic().isEnableTls()) {
                buffer.put(this.mqttConfig.getMqttBasic().getMqttBrokerCertificate().getBytes());
            }

            // With TLS off, the CRC follows the QoS field.
            buffer.position(buffer.capacity() - 2);
            // The CRC covers the header and every field before it.
            this.crc16 = (short) CRC.calculateCRC16(buffer.array(), 0, buffer.position());

            buffer.putShort(this.crc16);

            outputStream.write(buffer.array());
        }
    }

    @Override
    protected void readObject(InputStream inputStream) throws IOException {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    @Override
    protected short crc16() {
        return this.crc16;
    }

}
