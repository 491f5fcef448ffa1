/*
 * Builds the volatile and retain variable images for a PLC300 device and writes them to the work
 * folder as volatile.bin and retain.bin. The constructor picks the struct classes from the
 * device's version number, then walks the called POU instances, appending each one's local init
 * blobs from the variable compiler's map and recording where each POU's block starts. It also
 * takes a CRC over the POU argument file names. link then builds the volatile image, which runs
 * the task and log-event linkers and reads tasks.tsks back from the work folder, and then builds
 * the retain image, adding MQTT buffer areas when the retain struct is RetainCodeStructR3.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.parts;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import net.pelmevia.wps.wpscompiler.parts.CompilerVar;
import net.pelmevia.wps.wpscompiler.parts.PouInstance;
import net.pelmevia.wps.wpscompiler.parts.PouInstanceList;
import net.pelmevia.wps.wpscompiler.struct.RetainCodeStruct;
import net.pelmevia.wps.wpscompiler.struct.RetainCodeStructR2;
import net.pelmevia.wps.wpscompiler.struct.RetainCodeStructR3;
import net.pelmevia.wps.wpscompiler.struct.VolatileCodeStruct;
import net.pelmevia.wps.wpscompiler.struct.VolatileCodeStructR2;
import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.mqtt.controller.MqttController;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.mqtt.xmlclasses.Mqtt;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.mqtt.xmlclasses.MqttChannel;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.wpsutilities.communication.CRC;
import net.pelmevia.wps.xmlladderapi.enums.EnumGroup;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

/**
 * Class responsible for link volatile and retain variable structures.
 */
public class WpsLinkerVariables {

  /**
   * Called during volatile linking so that varTasks.bin exists before it is read back.
   */
  private final WpsLinkerTasks tasksLinker;

  private final WpsLinkerLogEvents logEventsLinker;

  /**
   * Source of the compiled byte streams, looked up by file name such as "<path>.vii" or
   * "const.lc".
   */
  private final WpsCompilerVariables_PLC300 varCompiler;

  private final FileObject workDir;

  public static final String VAR_VOLATILE_FILE_NAME = "volatile.bin";

  public static final String VAR_RETAIN_FILE_NAME = "retain.bin";

  /**
   * Resolves to "global_M.vig" because the M location's enum name is used; the retain name below
   * becomes "global_M.vrg".
   */
  private static final String VAR_GLOBAL_VOL_INIT_FILE_NAME = "global_" + CompilerVar.DirectTypeLoc.M.name() + ".vig";

  private static final String VAR_GLOBAL_RETAIN_FILE_NAME = "global_" + CompilerVar.DirectTypeLoc.M.name() + ".vrg";

  public static final int MAX_VARIABLE_BUFFER_SIZE = 5000000;

  /**
   * Chosen once in the constructor from the device version and filled in both there and in link.
   */
  private final VolatileCodeStruct volatileCodeStruct;
  
  private final RetainCodeStruct retainCodeStruct;
  
  /**
   * CRC of the POU argument file names.
   */
  private final short pousCrc;
  
  /**
   * Version thresholds are checked in order: below 2.30 uses the base structs; below 3.5 and from
   * 4.0 up to 4.2 use R2 for both; 3.5 up to 4.0 uses an R3 retain struct. At 4.2 and above,
   * exactly 4.30 gets an R2 retain struct while any other value, e.g. 4.25, gets R3.
   */
  public WpsLinkerVariables(WpsLinkerTasks tasksLinker, WpsLinkerLogEvents logEventsLinker, FileObject workDir, ResourceDevice device, PouInstanceList pouInstanceList, WpsCompilerVariables_PLC300 varCompiler, int volatileSize) {
    this.tasksLinker = tasksLinker;
    this.logEventsLinker = logEventsLinker;
    this.workDir = workDir;
    this.varCompiler = varCompiler;
    
    // Create according the correct structure.
    if (device.getVersionNumberFormat() < 2.30f) {
      volatileCodeStruct = new VolatileCodeStruct();
      volatileCodeStruct.setVolatileAreaSize(volatileSize);
      retainCodeStruct = new RetainCodeStruct();
    } else if (device.getVersionNumberFormat() < 3.5f) {
      volatileCodeStruct = VolatileCodeStructR2.createPLC300();
      volatileCodeStruct.setVolatileAreaSize(volatileSize);
      retainCodeStruct = RetainCodeStructR2.createPLC300();
    } else if (device.getVersionNumberFormat() < 4.0f) {
      volatileCodeStruct = VolatileCodeStructR2.createPLC300();
      volatileCodeStruct.setVolatileAreaSize(volatileSize);
      retainCodeStruct = new RetainCodeStructR3();
    } else if (device.getVersionNumberFormat() < 4.2f){
      volatileCodeStruct = VolatileCodeStructR2.createPLC300();
      volatileCodeStruct.setVolatileAreaSize(volatileSize);
      retainCodeStruct = RetainCodeStructR2.createPLC300();
    } else if (device.getVersionNumberFormat().floatValue() == 4.30f) {
      volatileCodeStruct = VolatileCodeStructR2.createPLC300();
      volatileCodeStruct.setVolatileAreaSize(volatileSize);
      retainCodeStruct = RetainCodeStructR2.createPLC300();
    } else {
      volatileCodeStruct = VolatileCodeStructR2.createPLC300();
      volatileCodeStruct.setVolatileAreaSize(volatileSize);
      retainCodeStruct = new RetainCodeStructR3();
    }
    
    // One buffer per image section; each POU's blob is appended in listOfCalled order.
    ByteArrayOutputStream localVariablesVolInit = new ByteArrayOutputStream();
    ByteArrayOutputStream varVolZeroInitFile = new ByteArrayOutputStream();
    ByteArrayOutputStream varRetainInitFile = new ByteArrayOutputStream();
    ByteArrayOutputStream pouArgNames = new ByteArrayOutputStream();

    // Each running offset always equals the number of bytes already written to its buffer.
    int localVariablesVolInitOffset = 0;
    int varVolZeroInitFileOffset = 0;
    int varRetainInitFileOffset = 0;

    for (PouInstance pou : pouInstanceList.listOfCalled()) {
      try {

        // The offset is recorded before appending, so it marks the start of this POU's block.
        // Example: if the first POU adds 12 bytes of .vii data, the next POU gets offset 12; a POU
        // with no .vii stream still gets the current offset and adds nothing.
        pou.setLocalVolIniOffset(localVariablesVolInitOffset);
        // Base key shared by the three suffixes below (.vii, .v0i, .vri).
        String fileNamePath = varCompiler.getLocalFileNamePath(pou.getSourceFile());

        String localVariablesVolInitName = fileNamePath + ".vii";
        ByteArrayOutputStream localVolIni = varCompiler.getMapVars().get(localVariablesVolInitName);
        if (localVolIni != null) {
          localVariablesVolInit.write(localVolIni.toByteArray());
          localVariablesVolInitOffset += localVolIni.size();
        }

        pou.setLocalVol0Offset(varVolZeroInitFileOffset);
        String varVolZeroInitName = fileNamePath + ".v0i";
        ByteArrayOutputStream localVol0 = varCompiler.getMapVars().get(varVolZeroInitName);
        if (localVol0 != null) {
          varVolZeroInitFile.write(localVol0.toByteArray());
          varVolZeroInitFileOffset += localVol0.size();
        }

        pou.setLocalRetOffset(varRetainInitFileOffset);
        String varRetainInitName = fileNamePath + ".vri";
        ByteArrayOutputStream localRet = varCompiler.getMapVars().get(varRetainInitName);
        if (localRet != null) {
          varRetainInitFile.write(localRet.toByteArray());
          varRetainInitFileOffset += localRet.size();
        }
        
        // Collect POU argument file names for the POU call CRC.
        ByteArrayOutputStream pouArgStream = pou.getPouArgFile();
        // Only the name is hashed, not the stream contents; getBytes uses the platform default
        // charset.
        if (pouArgStream != null) {
          pouArgNames.write(pou.getPouArgFileName().getBytes());
        }
      } catch (IOException ex) {
        // The error is logged and the loop moves on, so offsets already advanced for this POU stay
        // as they are.
        Exceptions.printStackTrace(ex);
      }
    }

    volatileCodeStruct.setLocalVariables(localVariablesVolInit.toByteArray());
    volatileCodeStruct.setLocalZeroInitVariables(varVolZeroInitFile.toByteArray());
    retainCodeStruct.setLocalVariables(varRetainInitFile.toByteArray());
    // CRC16 over all collected names, narrowed to 16 bits; with no argument files it is taken over
    // zero bytes.
    pousCrc = (short) CRC.calculateCRC16(pouArgNames.toByteArray(), 0, pouArgNames.size(), false);
  }
  
  /**
   * Return working directory.
   *
   * @return FileObject workDir
   */
  private FileObject getWorkDirectory() {
    return workDir;
  }

  /**
   * Links volatile and retain variable structures.
   *
   * @param mqttController controller providing the MQTT configuration
   */
  public void link(MqttController mqttController) {
    // Volatile first, since it runs the task and log-event linkers; retain uses only the variable
    // compiler's map and the MQTT settings.
    linkVariablesVolatile();
    linkVariablesRetain(mqttController);
  }

  /**
   * Method responsible for generate volatile variable struct.
   */
  private void linkVariablesVolatile() {
    Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_LINK_NORETAINVAR"));
    try {

      // Constants and log events are set only on the base volatile struct; R2 structs skip both.
      if (!(volatileCodeStruct instanceof VolatileCodeStructR2)) {
        ByteArrayOutputStream constantsFile = varCompiler.getMapVars().get("const.lc");
        if (constantsFile != null) {
          volatileCodeStruct.setConstantVariables(constantsFile.toByteArray());
        } else {
          volatileCodeStruct.setConstantVariables(new byte[0]);
        }
      }

      // Writes varTasks.bin into the work folder, so it has to run before the file is fetched on
      // the next line.
      tasksLinker.linkVariablesTasks();
      FileObject varTasksFile = getWorkDirectory().getFileObject(WpsLinkerTasks.VAR_TASKS_FILE_NAME);
      assert varTasksFile != null;
      volatileCodeStruct.setTaskControls(varTasksFile.asBytes());

      // Runs for every struct version, although only the base struct reads the log-event file
      // afterwards.
      logEventsLinker.linkLogEventControls();
      if (!(volatileCodeStruct instanceof VolatileCodeStructR2)) {
        FileObject varLogEventsFile = getWorkDirectory().getFileObject("logEvents.logeventcontrol");
        if (varLogEventsFile != null) {
          volatileCodeStruct.setLogEvents(varLogEventsFile.asBytes());
        } else {
          volatileCodeStruct.setLogEvents(new byte[0]);
        }
      }

      // A missing global init stream becomes an empty section rather than a null.
      ByteArrayOutputStream globalVariablesInitMFile = varCompiler.getMapVars().get(VAR_GLOBAL_VOL_INIT_FILE_NAME);
      if (globalVariablesInitMFile != null) {
        volatileCodeStruct.setGlobalVariables(globalVariablesInitMFile.toByteArray());
      } else {
        volatileCodeStruct.setGlobalVariables(new byte[0]);
      }

      if (volatileCodeStruct instanceof VolatileCodeStructR2) {
        VolatileCodeStructR2 codeStructR2 = (VolatileCodeStructR2) volatileCodeStruct;
        // Global variables with fixed addresses are placed at this offset, taken from the
        // compiler's map under the GLOBAL group.
        int globalWithAddressOffset = (int) varCompiler.getGlobalWithAddress().get(EnumGroup.GLOBAL);
        codeStructR2.setGlobalWithAddressRelativeOffset(globalWithAddressOffset);

        // Set task crc.
        FileObject tasksFile = getWorkDirectory().getFileObject(WpsLinkerTasks.TASKS_FILE_NAME);
        assert tasksFile != null;
        // The CRC covers the whole file, from byte 0 up to its reported size.
        short tasksCrc = (short) CRC.calculateCRC16(tasksFile.asBytes(), 0, (int) tasksFile.getSize(), false);
        codeStructR2.setTaskConfigsCrc(tasksCrc);
        
        // Set send poucall crc.
        codeStructR2.setPouCallCrc(pousCrc);
        
      }

      // Creates volatile.bin or returns the existing file; the try-with-resources block closes the
      // stream even if writeObject throws.
      FileObject volatileFile = FileUtil.createData(getWorkDirectory(), VAR_VOLATILE_FILE_NAME);
      try (OutputStream outputStream = volatileFile.getOutputStream()) {
          volatileCodeStruct.writeObject(outputStream);
      }
    } catch (IOException ex) {
      Exceptions.printStackTrace(ex);
    }
  }

  
  /**
   * Method responsible for generate retain variable struct.
   */
  private void linkVariablesRetain(MqttController mqttController) {
    Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_LINK_RETAINVAR"));
    try {
      
      // As in the volatile step, a missing retain global stream becomes an empty array.
      ByteArrayOutputStream globalVariablesRetainMFile = varCompiler.getMapVars().get(VAR_GLOBAL_RETAIN_FILE_NAME);
      if (globalVariablesRetainMFile != null) {
        retainCodeStruct.setGlobalVariables(globalVariablesRetainMFile.toByteArray());
      } else {
        retainCodeStruct.setGlobalVariables(new byte[0]);
      }
      
      if (retainCodeStruct instanceof RetainCodeStructR2) {
        RetainCodeStructR2 codeStructR2 = ((RetainCodeStructR2) retainCodeStruct);
        // Same addressing offset as the volatile step, but read under the GLOBAL_RETAIN group.
        int globalWithAddressOffset = (int) varCompiler.getGlobalWithAddress().get(EnumGroup.GLOBAL_RETAIN);
        codeStructR2.setGlobalWithAddressRelativeOffset(globalWithAddressOffset);
      }

      if (retainCodeStruct instanceof RetainCodeStructR3) {
        RetainCodeStructR3 retainCodeStructR3 = (RetainCodeStructR3) retainCodeStruct;
        Mqtt mqtt = mqttController.getMqtt();

        // The four buffer sizes come straight from the MQTT configuration and are added only when
        // the retain struct is R3.
        retainCodeStructR3.setMqttAreas(mqtt.getRxTcpBufferSize(), mqtt.getRxMqttBufferSize(), mqtt.getTxMqttBufferSize(), mqtt.getMqttBlockBufferSize());

        // Channels are added in the order the configuration lists them, one entry per channel.
        for (MqttChannel channel : mqtt.getMqttChannel()) {
          retainCodeStructR3.addMqttChannel(channel.getMaxMessageHandlers(), channel.getMaxTopicnameAndPayloadSize(), channel.getMaxMessageHandlerMsgdataCount());
        }
      }
      
      // Written last, so retain.bin reflects the global data, addressing offset and any MQTT areas
      // set above.
      FileObject retainFile = FileUtil.createData(getWorkDirectory(), VAR_RETAIN_FILE_NAME);
      try (OutputStream outputStream = retainFile.getOutputStream()) {
          retainCodeStruct.writeObject(outputStream);
      }
    } catch (IOException ex) {
      Exceptions.printStackTrace(ex);
    }
  }
}
