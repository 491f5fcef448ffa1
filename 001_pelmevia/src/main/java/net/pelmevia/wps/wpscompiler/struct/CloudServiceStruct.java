/*
 * Builds and parses a fixed-layout little-endian binary image of MQTT and recipe publishing
 * settings, framed by an R3 header and closed by a CRC16. The constructor fixes the total size
 * from the slot capacities and the recipe data length. The setters copy caller values into
 * zero-filled fixed-capacity arrays, and log and count a compiler error when a value does not fit.
 * writeObject lays the fields out in a fixed order from offset 0x48 and appends a CRC over
 * everything before it, and readObject walks the same order back, so the two methods must change
 * together.
 */
package net.pelmevia.wps.wpscompiler.struct;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser;
import net.pelmevia.wps.wpscompilerapi.struct.AbstractStruct;
import net.pelmevia.wps.wpscompilerapi.struct.HeaderStructR3;
import net.pelmevia.wps.wpsutilities.communication.CRC;

public class CloudServiceStruct extends AbstractStruct {

    /**
     * Capacities in bytes of the text and certificate slots. Each slot is written at full length
     * whatever value was set, so changing one shifts every later offset and the size computed in
     * the constructor.
     */
    private final static int MQTT_BROKER_URL_MAX_SIZE = 128;
    private final static int MQTT_BROKER_DNS_MAX_SIZE = 128;
    private final static int MQTT_CLIENT_ID_MAX_SIZE = 40;
    private final static int MQTT_TOPIC_MAX_SIZE = 64;
    private final static int MQTT_USERNAME_MAX_SIZE = 40;
    private final static int MQTT_PASSWORD_MAX_SIZE = 128;
    private final static int MQTT_CERTIFICATE_MAX_SIZE = 3096;

    /**
     * Zero pad byte written after recipeEnableConfig and skipped on read.
     */
    private final static byte DUMMY = 0;

    private int serialNumber;

    private byte mqttEnableConfig;
    private byte mqttEnableTLS;

    private short mqttBrokerPort;
    private short mqttKeyValuePublishMask;
    private short mqttKeyValueMinPubInterval;

    private int mqttBrokerCertificateSize;

    private byte recipeEnableConfig;

    private short recipeSampleTime;
    private short recipePublishTime;
    private short recipeDataQuantity;

    /**
     * Header for R3 cpu
     */
    protected final HeaderStructR3 headerStruct;
    /**
     * Fixed-capacity slots allocated zero-filled in the constructor; setters copy into their start
     * and readObject overwrites them in place.
     */
    protected byte[] mqttBrokerURL;
    protected byte[] dns;
    protected byte[] mqttClientId;
    protected byte[] mqttTopic;
    protected byte[] mqttUsername;
    protected byte[] mqttPassword;
    protected byte[] mqttBrokerCertificate;
    protected byte[] recipeDataList;
    /**
     * Last CRC computed by writeObject or read by readObject; zero until one of them runs.
     */
    private short crc16 = 0;
    /**
     * Total image length in bytes, fixed at construction and used as the buffer capacity for both
     * writing and reading.
     */
    private int size;
    private int numOfErrors = 0;
    private int numOfWarnings = 0;
    /**
     * Scratch holder for the three header id characters copied in the constructor.
     */
    char id[] = new char[3];

    /**
     * The recipe list must have the same length when reading as when writing, because readObject
     * copies exactly recipeDataList.length bytes from the image into it.
     */
    public CloudServiceStruct(byte[] recipeDataList,
            short recipeDataQuantity,
            String headerId,
            byte headerRevision) {
        int bufferSize = 8;
        headerStruct = new HeaderStructR3();
        // This check runs only with assertions enabled; a shorter id makes getChars throw
        // StringIndexOutOfBoundsException. The cast to byte keeps only the low 8 bits of each
        // char.
        assert headerId.length() == 3;
        headerId.getChars(0, 3, id, 0);
        // do not save the string terminator
        headerStruct.setId(new byte[]{(byte) id[0],
            (byte) id[1], (byte) id[2]});
        headerStruct.setRevision((short) headerRevision);
        mqttBrokerURL = new byte[MQTT_BROKER_URL_MAX_SIZE];
        dns = new byte[MQTT_BROKER_DNS_MAX_SIZE];
        mqttClientId = new byte[MQTT_CLIENT_ID_MAX_SIZE];
        mqttTopic = new byte[MQTT_TOPIC_MAX_SIZE];
        mqttUsername = new byte[MQTT_USERNAME_MAX_SIZE];
        mqttPassword = new byte[MQTT_PASSWORD_MAX_SIZE];
        mqttBrokerCertificate = new byte[MQTT_CERTIFICATE_MAX_SIZE];
        // The seven slot capacities add 3624 bytes, so bufferSize is 3632 here.
        bufferSize += MQTT_BROKER_URL_MAX_SIZE + MQTT_BROKER_DNS_MAX_SIZE + MQTT_CLIENT_ID_MAX_SIZE + MQTT_TOPIC_MAX_SIZE
                + MQTT_USERNAME_MAX_SIZE + MQTT_PASSWORD_MAX_SIZE + MQTT_CERTIFICATE_MAX_SIZE;
        this.recipeDataQuantity = recipeDataQuantity;
        this.recipeDataList = recipeDataList;
        bufferSize += this.recipeDataList.length;
        // The 8, 84 and 4 make 96 fixed bytes: 72 up to offset 0x48, 2 flag bytes, 6 for port,
        // mask and interval, 2 for recipe enable and pad, 6 for the recipe shorts, 4 for the
        // certificate size, 2 left zero and 2 for the CRC. A 10-byte recipe list gives 3632 + 10 +
        // 84 + 4 = 3730.
        bufferSize += 84;
        bufferSize += 4;
        size = bufferSize;
        // The certificate size written is always the full slot capacity, 3096, not the length
        // passed to setMqttBrokerCertificate.
        mqttBrokerCertificateSize = MQTT_CERTIFICATE_MAX_SIZE;
        mqttKeyValuePublishMask = 0;
    }

    /**
     * Returns how many padding bytes bring currentSize up to the next multiple of 4: 10 gives 2,
     * 13 gives 3, 12 gives 0.
     */
    private int alignSize(int currentSize) {
        int needAlign = (currentSize % 4);
        if (needAlign != 0) {
            needAlign = 4 - needAlign;
        }

        return needAlign;
    }

    /**
     * Turns MQTT configuration on for any non-empty URL and copies it to the start of the 128-byte
     * slot; bytes past the copied length keep their earlier contents. A longer value makes
     * arraycopy throw IndexOutOfBoundsException before copying anything, and a null one throws
     * NullPointerException. Both are caught, logged as E0126 with the capacity and a label, and
     * counted. The flag is set before the copy, so an oversized URL still leaves it at 1.
     */
    public void setMqttBrokerURL(byte[] mqttBrokerURL) {
        try {
            mqttEnableConfig = (mqttBrokerURL.length >= 1) ? (byte) (1) : (byte) 0;
            System.arraycopy(mqttBrokerURL, 0, this.mqttBrokerURL, 0, mqttBrokerURL.length);
        } catch (Exception e) {
            CompilationAnaliser.Code.E0126.log(new String[]{Integer.toString(MQTT_BROKER_URL_MAX_SIZE), "MQTT Broker URL"});
            numOfErrors++;
        }
    }

    /**
     * Recomputes mqttEnableConfig from the first byte already in the URL slot, so the flag follows
     * the URL set before this call; called before any URL it sets the flag to 0 until
     * setMqttBrokerURL runs. DNS copy failures are logged and counted like the URL.
     */
    public void setPrimaryDns(byte[] dns) {
        try {
            mqttEnableConfig = mqttBrokerURL[0] != 0 ? (byte) (1) : (byte) 0;
            System.arraycopy(dns, 0, this.dns, 0, dns.length);
        } catch (Exception e) {
            CompilationAnaliser.Code.E0126.log(new String[]{Integer.toString(MQTT_BROKER_DNS_MAX_SIZE), "DNS Address"});
            numOfErrors++;
        }
    }

    /**
     * An empty string becomes 0. parseUnsignedInt accepts 0 to 4294967295 and keeps the bit
     * pattern, so 4294967295 is stored as -1. A minus sign, a non-digit or a larger value throws
     * NumberFormatException, which is logged as E0128 and counted, and the previous number is
     * kept. A null string throws NullPointerException from isEmpty, and this method does not catch
     * it.
     */
    public void setSerialNumber(String serialNumber) {
        try {
            serialNumber = serialNumber.isEmpty() ? "0" : serialNumber;
            this.serialNumber = Integer.parseUnsignedInt(serialNumber);
        } catch (NumberFormatException ex) {
            CompilationAnaliser.Code.E0128.log(new String[]{Bundle.CloudServiceStruct_serialNumber()});
            numOfErrors++;
        }
    }

    public void setMqttBrokerPort(short mqttBrokerPort) {
        this.mqttBrokerPort = mqttBrokerPort;
    }

    public void setMqttKeyValueMinPubInterval(short mqttKeyValueMinPubInterval) {
        this.mqttKeyValueMinPubInterval = mqttKeyValueMinPubInterval;
    }

    /**
     * Copies into the 40-byte client id slot under the same rules as the URL setter: oversized or
     * null input is logged as E0126, counted and not copied.
     */
    public void setMqttClientId(byte[] mqttClientId) {
        try {
            System.arraycopy(mqttClientId, 0, this.mqttClientId, 0, mqttClientId.length);
        } catch (Exception e) {
            CompilationAnaliser.Code.E0126.log(new String[]{Integer.toString(MQTT_CLIENT_ID_MAX_SIZE), "MQTT Client ID"});
            numOfErrors++;
        }
    }

    /**
     * Same copy rules as the other slots, with a 64-byte limit.
     */
    public void setMqttTopic(byte[] mqttTopic) {
        try {
            System.arraycopy(mqttTopic, 0, this.mqttTopic, 0, mqttTopic.length);
        } catch (Exception e) {
            CompilationAnaliser.Code.E0126.log(new String[]{Integer.toString(MQTT_TOPIC_MAX_SIZE), "MQTT Topic"});
            numOfErrors++;
        }
    }

    /**
     * Same copy rules as the other slots, with a 40-byte limit.
     */
    public void setMqttUsername(byte[] mqttUsername) {
        try {
            System.arraycopy(mqttUsername, 0, this.mqttUsername, 0, mqttUsername.length);
        } catch (Exception e) {
            CompilationAnaliser.Code.E0126.log(new String[]{Integer.toString(MQTT_USERNAME_MAX_SIZE), "MQTT Username"});
            numOfErrors++;
        }
    }

    /**
     * Same copy rules as the other slots, with a 128-byte limit; the bytes are stored and written
     * as given.
     */
    public void setMqttPassword(byte[] mqttPassword) {
        try {
            System.arraycopy(mqttPassword, 0, this.mqttPassword, 0, mqttPassword.length);
        } catch (Exception e) {
            CompilationAnaliser.Code.E0126.log(new String[]{Integer.toString(MQTT_PASSWORD_MAX_SIZE), "MQTT Password"});
            numOfErrors++;
        }
    }

    /**
     * Same copy rules as the other slots, with a 3096-byte limit; the size field written stays
     * 3096 whatever length is copied.
     */
    public void setMqttBrokerCertificate(byte[] mqttBrokerCertificate) {
        try {
            System.arraycopy(mqttBrokerCertificate, 0, this.mqttBrokerCertificate, 0, mqttBrokerCertificate.length);
        } catch (Exception e) {
            CompilationAnaliser.Code.E0126.log(new String[]{Integer.toString(MQTT_CERTIFICATE_MAX_SIZE), "MQTT Broker Certificate"});
            numOfErrors++;
        }
    }

    public void setMqttEnableTLS(boolean mqttBrokerTLS) {
        this.mqttEnableTLS = (byte) (mqttBrokerTLS ? 1 : 0);
    }

    public void setRecipeSampleTime(short recipeSampleTime) {
        this.recipeSampleTime = recipeSampleTime;
    }

    public void setRecipePublishTime(short recipePublishTime) {
        this.recipePublishTime = recipePublishTime;
    }

    public void setRecipeEnableConfig(boolean recipeEnableConfig) {
        this.recipeEnableConfig = (byte) (recipeEnableConfig ? 1 : 0);
    }

    /**
     * Counts setter failures since construction. numOfWarnings is only ever set at its
     * declaration, so getNumberOfWarnings returns 0.
     */
    public int getNumberOfErrors() {
        return numOfErrors;
    }

    public int getNumberOfWarnings() {
        return numOfWarnings;
    }

    /**
     * Returns the raw int, so serial numbers above Integer.MAX_VALUE read as negative;
     * Integer.toUnsignedString gives back the decimal form.
     */
    public int getSerialNumber() {
        return serialNumber;
    }

    /**
     * Any positive stored byte counts as enabled, including values other than 1 loaded by
     * readObject.
     */
    public boolean getRecipeEnableConfig() {
        return (recipeEnableConfig > 0);
    }

    @Override
    protected final int size() {
        return size;
    }

    @Override
    public void writeObject(OutputStream s) throws IOException {
        // allocate gives a zero-filled buffer, so every gap the code skips, including the bytes
        // between the serial number and 0x48 and the two bytes before the CRC, is written as zero.
        ByteBuffer buffer = ByteBuffer.allocate(size());
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        // The header must carry the total size before it is serialized, so this call has to come
        // before headerStruct.writeObject.
        headerStruct.setSize(size);
        try (ByteArrayOutputStream output = new ByteArrayOutputStream(headerStruct.size())) {
            headerStruct.writeObject(output);
            buffer.position(0);
            buffer.put(output.toByteArray());
        }

        // The serial number follows the header directly.
        buffer.putInt(serialNumber);

        // Jumps to the fixed start of the MQTT block at byte 72; the header and serial number are
        // expected to end at or before this offset.
        buffer.position(0x48);

        buffer.put(mqttEnableConfig);
        buffer.put(mqttEnableTLS);

        // DNS is written before the URL, the reverse of their field order; readObject uses the
        // same order.
        buffer.put(dns);
        buffer.put(mqttBrokerURL);

        buffer.putShort(mqttBrokerPort);
        buffer.putShort(mqttKeyValuePublishMask);
        buffer.putShort(mqttKeyValueMinPubInterval);

        buffer.put(mqttClientId);
        buffer.put(mqttTopic);
        buffer.put(mqttUsername);
        buffer.put(mqttPassword);

        buffer.put(recipeEnableConfig);
        buffer.put(DUMMY);

        buffer.putShort(recipeSampleTime);
        buffer.putShort(recipePublishTime);
        buffer.putShort(recipeDataQuantity);
        // The recipe list is written at its own length, between the recipe shorts and the
        // certificate size.
        buffer.put(recipeDataList);

        buffer.putInt(mqttBrokerCertificateSize);
        // With an N-byte recipe list the certificate ends at 3716 + N, two bytes before the CRC at
        // 3718 + N.
        buffer.put(mqttBrokerCertificate);

        // skip CRC[16]
        buffer.position(buffer.capacity() - 2);

        // calculate
        crc16 = (short) CRC.calculateCRC16(buffer.array(), 0, buffer.position());
        // Put CRC 16 into the buffer
        buffer.putShort(crc16);
        // Write to the stream
        s.write(buffer.array());
    }

    /**
     * Reads the image into a size-byte buffer and parses the header from its first
     * headerStruct.size() bytes. It then pulls each field from the same offsets writeObject used,
     * filling the array fields in place at their existing lengths.
     */
    @Override
    public void readObject(InputStream s) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(size());
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        s.read(buffer.array());
        buffer.rewind();
        InputStream sHeader = new ByteArrayInputStream(buffer.array(), 0, headerStruct.size());
        headerStruct.readObject(sHeader);
        // Positions the buffer past the header explicitly, because reading the header through a
        // separate stream did not move this buffer.
        buffer.position(headerStruct.size());
        serialNumber = buffer.getInt();

        buffer.position(0x48);

        mqttEnableConfig = buffer.get();
        mqttEnableTLS = buffer.get();

        System.arraycopy(buffer.array(), buffer.position(), dns, 0, dns.length);
        buffer.position(buffer.position() + dns.length);

        System.arraycopy(buffer.array(), buffer.position(), mqttBrokerURL, 0, mqttBrokerURL.length);
        buffer.position(buffer.position() + mqttBrokerURL.length);

        mqttBrokerPort = buffer.getShort();

        mqttKeyValuePublishMask = buffer.getShort();
        mqttKeyValueMinPubInterval = buffer.getShort();

        System.arraycopy(buffer.array(), buffer.position(), mqttClientId, 0, mqttClientId.length);
        buffer.position(buffer.position() + mqttClientId.length);

        System.arraycopy(buffer.array(), buffer.position(), mqttTopic, 0, mqttTopic.length);
        buffer.position(buffer.position() + mqttTopic.length);

        System.arraycopy(buffer.array(), buffer.position(), mqttUsername, 0, mqttUsername.length);
        buffer.position(buffer.position() + mqttUsername.length);

        System.arraycopy(buffer.array(), buffer.position(), mqttPassword, 0, mqttPassword.length);
        buffer.position(buffer.position() + mqttPassword.length);

        recipeEnableConfig = buffer.get();
        // Skips the pad byte written as DUMMY.
        buffer.position(buffer.position() + 1);

        recipeSampleTime = buffer.getShort();
        recipePublishTime = buffer.getShort();
        recipeDataQuantity = buffer.getShort();

        System.arraycopy(buffer.array(), buffer.position(), recipeDataList, 0, recipeDataList.length);
        buffer.position(buffer.position() + recipeDataList.length);

        mqttBrokerCertificateSize = buffer.getInt();

        System.arraycopy(buffer.array(), buffer.position(), mqttBrokerCertificate, 0, mqttBrokerCertificate.length);

        buffer.position(buffer.capacity() - 2);
        // The stored CRC is kept as read so crc16() can return it; this method does not recompute
        // it.
        crc16 = buffer.getShort();
    }

    /**
     * Returns the value from the last writeObject or readObject, or zero before either has run.
     */
    @Override
    protected short crc16() {
        return crc16;
    }
}
