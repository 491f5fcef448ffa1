/*
 * Builds an EDS model from an INI-style device description file. The whole file is first parsed
 * into an EDSFileParser. Then the FileInfo, DeviceInfo and DummyUsage sections, and the three
 * object-list sections, are read into their builders. Each object-list section gives a count, and
 * numbered keys that name hex object sections; each of those sections and its "sub" sections
 * becomes an EdsObject. Missing or malformed values become null or false and a logged warning, and
 * the log is shown once everything has been read. The caller's address is passed unchanged into
 * every BasicEdsObject build.
 */
package net.pelmevia.wps.xmlcanopenprotocolapi.canopen.eds;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import net.pelmevia.wps.xmlcanopenprotocolapi.canopen.ObjectDictionary;
import net.pelmevia.wps.xmlcanopenprotocolapi.controller.AbstractCanOpenController;
import net.pelmevia.wps.xmlcanopenprotocolapi.util.CanOpenLog;

import org.openide.filesystems.FileObject;

public class EDSFactory {
    /**
     * parseFile must finish before any getter runs, since every getter reads the parser's section
     * map. CanOpenLog.showLogMessages runs only after every section has been read, so warnings
     * from all of them are shown together.
     */
    public static EDS createEDS(FileObject file, int address) {
        EDSFileParser parser = new EDSFileParser();
        try {
            parser.parseFile(file);
        } catch (IOException | IllegalStateException ex) {
            // Parse failures, including a line before the first section header, are rethrown
            // unchecked with only the message text.
            throw new RuntimeException(ex.getMessage());
        }
        // All three object maps are built with the same node address. A section missing from the
        // file gives an empty map.
        var od = new ObjectDictionary.Builder()
                .withMandatoryObjects(EDSFactory.objectsFactory(parser, "MandatoryObjects", address))
                .withOptionalObjects(EDSFactory.objectsFactory(parser, "OptionalObjects", address))
                .withManufactorerObjects(EDSFactory.objectsFactory(parser, "ManufacturerObjects", address))
                .build();
        EDS eds = new EDS.Builder()
                .setFileName(file.getName())
                .setFileInfo(EDSFactory.fileInfoFactory(parser))
                .setDeviceInfo(EDSFactory.deviceInfoFactory(parser))
                .setDummyUsage(EDSFactory.dummyUsageFactory(parser))
                .setObjectDictionary(od)
                .build();
        CanOpenLog.showLogMessages();
        return eds;
    }

    /**
     * No FileInfo key is mandatory, so an absent key sets null on the builder without a warning.
     */
    private static FileInfo fileInfoFactory(EDSFileParser parser) {
        return FileInfo.builder()
                .fileName(parser.getStringValue("FileInfo", "FileName", false))
                .edsVersion(parser.getStringValue("FileInfo", "EDSVersion", false))
                .description(parser.getStringValue("FileInfo", "Description", false))
                .creationTime(parser.getStringValue("FileInfo", "CreationTime", false))
                .creationDate(parser.getStringValue("FileInfo", "CreationDate", false))
                .createdBy(parser.getStringValue("FileInfo", "CreatedBy", false))
                .modificationTime(parser.getStringValue("FileInfo", "ModificationTime", false))
                .modificationDate(parser.getStringValue("FileInfo", "ModificationDate", false))
                .modifiedBy(parser.getStringValue("FileInfo", "ModifiedBy", false))
                .fileVersion(parser.getStringValue("FileInfo", "FileVersion", false))
                .fileRevision(parser.getStringValue("FileInfo", "FileRevision", false))
                .build();
    }

    /**
     * Only NrOfRXPDO and NrOfTXPDO are read as mandatory, so only their absence is logged. For the
     * boolean keys, any value other than exactly "1" gives false.
     */
    private static DeviceInfo deviceInfoFactory(EDSFileParser parser) {
        return DeviceInfo.builder()
                .setVendorName(parser.getStringValue("DeviceInfo", "VendorName", false))
                .setProductName(parser.getStringValue("DeviceInfo", "ProductName", false))
                .setOrderCode(parser.getStringValue("DeviceInfo", "OrderCode", false))
                .setLmtManufacturerName(parser.getStringValue("DeviceInfo", "LmtManufacturerName", false))
                .setLmtProductName(parser.getStringValue("DeviceInfo", "LmtProductName", false))
                .setRevisionNumber(parser.getStringValue("DeviceInfo", "RevisionNumber", false))
                .setVendorNumber(parser.getIntegerValue("DeviceInfo", "VendorNumber", false))
                .setProductNumber(parser.getIntegerValue("DeviceInfo", "ProductNumber", false))
                .setProductVersion(parser.getIntegerValue("DeviceInfo", "ProductVersion", false))
                .setProductRevision(parser.getIntegerValue("DeviceInfo", "ProductRevision", false))
                .setGranularity(parser.getIntegerValue("DeviceInfo", "Granularity", false))
                .setDynamicChannelsSupported(parser.getIntegerValue("DeviceInfo", "DynamicChannelsSupported", false))
                .setNumOfRxPDO(parser.getIntegerValue("DeviceInfo", "NrOfRXPDO", true))
                .setNumOfTxPDO(parser.getIntegerValue("DeviceInfo", "NrOfTXPDO", true))
                .setCompactPDO(parser.getIntegerValue("DeviceInfo", "CompactPDO", false))
                .setBaudRate10(parser.getBooleanValue("DeviceInfo", "BaudRate_10", false))
                .setBaudRate20(parser.getBooleanValue("DeviceInfo", "BaudRate_20", false))
                .setBaudRate50(parser.getBooleanValue("DeviceInfo", "BaudRate_50", false))
                .setBaudRate125(parser.getBooleanValue("DeviceInfo", "BaudRate_125", false))
                .setBaudRate250(parser.getBooleanValue("DeviceInfo", "BaudRate_250", false))
                .setBaudRate500(parser.getBooleanValue("DeviceInfo", "BaudRate_500", false))
                .setBaudRate800(parser.getBooleanValue("DeviceInfo", "BaudRate_800", false))
                .setBaudRate1000(parser.getBooleanValue("DeviceInfo", "BaudRate_1000", false))
                .setSimpleBootUpMaster(parser.getBooleanValue("DeviceInfo", "SimpleBootUpMaster", false))
                .setSimpleBootUpSlave(parser.getBooleanValue("DeviceInfo", "SimpleBootUpSlave", false))
                .setExtendedBootUpMaster(parser.getBooleanValue("DeviceInfo", "ExtendedBootUpMaster", false))
                .setExtendedBootUpSlave(parser.getBooleanValue("DeviceInfo", "ExtendedBootUpSlave", false))
                .setGroupMessaging(parser.getBooleanValue("DeviceInfo", "GroupMessaging", false))
                .setLssSupported(parser.getBooleanValue("DeviceInfo", "LSSSupported", false)
                ).build();
    }

    /**
     * All seven keys are mandatory: each missing key logs a warning and leaves that flag false.
     */
    private static DummyUsage dummyUsageFactory(EDSFileParser parser) {
        return DummyUsage.builder()
                .setDummy0001(parser.getBooleanValue("DummyUsage", "Dummy0001", true))
                .setDummy0002(parser.getBooleanValue("DummyUsage", "Dummy0002", true))
                .setDummy0003(parser.getBooleanValue("DummyUsage", "Dummy0003", true))
                .setDummy0004(parser.getBooleanValue("DummyUsage", "Dummy0004", true))
                .setDummy0005(parser.getBooleanValue("DummyUsage", "Dummy0005", true))
                .setDummy0006(parser.getBooleanValue("DummyUsage", "Dummy0006", true))
                .setDummy0007(parser.getBooleanValue("DummyUsage", "Dummy0007", true))
                .build();
    }

    /**
     * Example: with [MandatoryObjects] SupportedObjects=2, 1=0x1000 and 2=0x1018, the loop reads
     * keys "1" and "2". These decode to 4096 and 4120, and the objects are built from sections
     * "1000" and "1018". A null index or a rejected object is skipped. If two keys give the same
     * index, the later one replaces the earlier one.
     */
    private static Map<Integer, EdsObject> objectsFactory(EDSFileParser parser, String section, int address) {
        Map<Integer, EdsObject> objects = new HashMap<>();

        // With no SupportedObjects value the count is 0, the loop does not run and an empty map is
        // returned.
        int count = Objects.requireNonNullElse(parser.getIntegerValue(section, "SupportedObjects", true), 0);

        for (int i = 1; i <= count; i++) {
            Integer index = parser.getIntegerValue(section, String.valueOf(i), true);
            EdsObject object = EDSFactory.edsObjectFactory(parser, index, address);
            if (object != null) {
                objects.put(index, object);
            }
        }
        return objects;
    }

    private static EdsObject edsObjectFactory(EDSFileParser parser, Integer index, int address) {
        if (index == null) {
            return null;
        }
        // Integer.toHexString gives lowercase digits, e.g. 4120 → "1018", which matches the
        // lowercase section names stored by the parser.
        String indexObjectSection = Integer.toHexString(index);
        BasicEdsObject object = EDSFactory.basicEdsObjectFactory(parser, indexObjectSection, address);
        // The index is set before the definition check, so it is present on the object even though
        // a rejected object is then dropped.
        object.setIndex(indexObjectSection);
        if (object.isDefinitionError()) {
            return null;
        }
        EdsObject edsObject = new EdsObject(object);
        Integer subNumber = object.getSubNumber();
        // An object without sub objects is stored as sub-index "0" and gets no sub object entries.
        if (subNumber == null || subNumber == 0) {
            edsObject.getObject().setSubIndex("0");
            return edsObject;
        }
        // Sections are found by the prefix "<index>sub", e.g. "1018sub0" to "1018sub4". They come
        // in no fixed order, which does not matter because they are stored in a map keyed by
        // sub-index.
        String[] subObjectKeys = parser.getSubObjectKeys(indexObjectSection);
        for (String subObjectSection : subObjectKeys) {
            String subIndex = EDSFileParser.extractSubIndex(subObjectSection);
            BasicEdsObject subObj = EDSFactory.basicEdsObjectFactory(parser, subObjectSection, address);
            // A sub section with a name that cannot be read, a missing ParameterName or unreadable
            // types is dropped on its own; its siblings are still added.
            if (subObj == null || subIndex == null || subObj.isDefinitionError()) {
                continue;
            }
            subObj.setIndex(indexObjectSection);
            subObj.setSubIndex(subIndex);
            // The sub-index text is read as hex, e.g. "1018sub1a" gives "1a" and key 26.
            edsObject.getSubObjects().put(Integer.valueOf(subObj.getSubIndex(), 16), subObj);
        }
        return edsObject;
    }

    /**
     * Reads one object or sub object section into a BasicEdsObject. Problems in the section are
     * recorded as definitionError instead of thrown, and the caller then drops the object.
     */
    private static BasicEdsObject basicEdsObjectFactory(EDSFileParser parser, String sectionName, int address) {
        BasicEdsObject.Builder builder = BasicEdsObject.builder();
        boolean definitionError = Boolean.FALSE;

        Integer subNumber = parser.getIntegerValue(sectionName, "SubNumber", false);
        Integer compactSubObj = parser.getIntegerValue(sectionName, "CompactSubObj", false);

        builder.subNumber(subNumber);
        builder.compactSubObj(compactSubObj);

        // Example: SubNumber absent or 0 → verbose. SubNumber=3 with CompactSubObj=1 → verbose.
        // SubNumber=5 with no CompactSubObj → not verbose, so ObjectType, DataType and AccessType
        // are neither required nor checked.
        boolean isVerbose = subNumber == null || subNumber == 0 || (compactSubObj != null && compactSubObj == 1 && subNumber > 0);

        // ParameterName is required in every case; without it the object is marked as a definition
        // error.
        String parameterName = parser.getStringValue(sectionName, "ParameterName", true);
        if (parameterName == null) {
            definitionError = Boolean.TRUE;
        }
        builder.parameterName(parameterName);

        String objectTypeStr = parser.getStringValue(sectionName, "ObjectType", isVerbose);
        String dataTypeStr = parser.getStringValue(sectionName, "DataType", isVerbose);
        String accessTypeStr = parser.getStringValue(sectionName, "AccessType", isVerbose);

        // If the section is not verbose, the three type fields are never converted or set on the
        // builder, even when the file contains them.
        if (isVerbose) {
            AbstractCanOpenController.OBJECTTYPE objectType = parser.parseObjectType(objectTypeStr);
            AbstractCanOpenController.OBJECTDATATYPE dataType = parser.parseObjectDataType(dataTypeStr);
            AbstractCanOpenController.ACCESSTYPE accessType = parser.parseAccessType(accessTypeStr);
            builder.objectType(objectType);
            builder.dataType(dataType);
            builder.accessType(accessType);

            if (isVerbose) {
                if (objectType == null || dataType == null || accessType == null) {
                    definitionError = Boolean.TRUE;
                }
            }
        }

        // PDOMapping is logged as missing only in the verbose case; an absent value gives false.
        builder.pdoMapping(parser.getBooleanValue(sectionName, "PDOMapping", isVerbose));
        builder.lowLimit(parser.getStringValue(sectionName, "LowLimit", false));
        builder.highLimit(parser.getStringValue(sectionName, "HighLimit", false));
        builder.defaultValue(parser.getStringValue(sectionName, "DefaultValue", false));
        builder.objFlags(parser.getIntegerValue(sectionName, "ObjFlag", false));
        builder.count(parser.getIntegerValue(sectionName, "ObjCount", false));
        builder.objExtend(parser.getIntegerValue(sectionName, "ObjExtend", false));
        builder.definitionError(definitionError);

        return builder.build(address);

    }
}
