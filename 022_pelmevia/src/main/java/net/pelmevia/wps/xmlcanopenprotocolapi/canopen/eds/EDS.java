package net.pelmevia.wps.xmlcanopenprotocolapi.canopen.eds;

import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.ObjectDictionary;

/**
 * A parsed electronic data sheet (CiA 306 EDS file): the file it came from, its [FileInfo] and
 * [DeviceInfo] sections, the [DummyUsage] flags and the object dictionary built from the
 * mandatory, optional and manufacturer object sections.
 */
public class EDS {

    private final String fileName;
    private final FileInfo fileInfo;
    private final DeviceInfo deviceInfo;
    private final DummyUsage dummyUsage;
    private final ObjectDictionary objectDictionary;

    /**
     * Fields are taken from the builder as they stand, with no checks, so any section never set is
     * null here.
     */
    private EDS(Builder builder) {
        this.fileName = builder.fileName;
        this.fileInfo = builder.fileInfo;
        this.deviceInfo = builder.deviceInfo;
        this.dummyUsage = builder.dummyUsage;
        this.objectDictionary = builder.objectDictionary;
    }

    /** Name of the EDS file without its extension. */
    public String getFileName() {
        return fileName;
    }

    public FileInfo getFileInfo() {
        return fileInfo;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public DummyUsage getDummyUsage() {
        return dummyUsage;
    }

    public ObjectDictionary getObjectDictionary() {
        return objectDictionary;
    }

    /**
     * Each setter returns the builder so calls can chain, and a second call to the same setter
     * replaces the first value.
     */
    public static class Builder {

        private String fileName;
        private FileInfo fileInfo;
        private DeviceInfo deviceInfo;
        private DummyUsage dummyUsage;
        private ObjectDictionary objectDictionary;

        public Builder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder setFileInfo(FileInfo fileInfo) {
            this.fileInfo = fileInfo;
            return this;
        }

        public Builder setDeviceInfo(DeviceInfo deviceInfo) {
            this.deviceInfo = deviceInfo;
            return this;
        }

        public Builder setDummyUsage(DummyUsage dummyUsage) {
            this.dummyUsage = dummyUsage;
            return this;
        }

        public Builder setObjectDictionary(ObjectDictionary objectDictionary) {
            this.objectDictionary = objectDictionary;
            return this;
        }

        /**
         * Each call makes a new EDS from the builder's current values, so one builder can produce
         * several.
         */
        public EDS build() {
            return new EDS(this);
        }
    }
}
