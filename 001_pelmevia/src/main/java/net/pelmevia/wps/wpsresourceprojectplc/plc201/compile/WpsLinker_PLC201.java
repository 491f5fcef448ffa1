/*
 * Turns the outputs of earlier compile steps for a PLC201 resource into download files. link()
 * links the tasks first. It then writes info.bin with the resource name, the compile date and
 * time, the author and, for InfoStructR2 structs, a unique ID. Next it builds ladder.bin from the
 * pou, call-table and task-configuration files in the resource work folder plus the constant
 * variables. Last, it links the variables with an MQTT controller. The constructor only stores its
 * inputs, and the ladder struct version is chosen from the device's version numbers.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc201.compile;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.pelmevia.wps.wpscompiler.parts.PouInstanceList;
import net.pelmevia.wps.wpscompiler.struct.InfoStruct;
import net.pelmevia.wps.wpscompiler.struct.InfoStructR2;
import net.pelmevia.wps.wpscompiler.struct.InfoStructR3;
import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser;
import net.pelmevia.wps.wpscompilerapi.analiser.WpsCompilerException;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.wpsresourceprojectplc.plc200.compile.parts.WpsCompilerTasks_PLC200;
import net.pelmevia.wps.wpsresourceprojectplc.plc200.compile.parts.WpsLinkerTasks_PLC200;
import net.pelmevia.wps.wpsresourceprojectplc.plc201.PLC201;
import net.pelmevia.wps.wpsresourceprojectplc.plc201.compile.parts.WpsCompilerVariables_PLC201;
import net.pelmevia.wps.wpsresourceprojectplc.plc201.compile.parts.WpsLinkerVariables_PLC201;
import net.pelmevia.wps.wpsresourceprojectplc.plc201.compile.struct.LadderCodeStruct_PLC201;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.Compiler_PLC300;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.parts.WpsLinkerCode;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.LadderCodeStructR5;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.PouCallStruct;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.PouCallStructR6;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.mqtt.controller.MqttController;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmlmemoryareaapi.controller.AbstractControllerMemoryArea;
import net.pelmevia.wps.xmltaskapi.controller.AbstractTaskController;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

/**
 * Links the compiled tasks, variables and code of a PLC201 resource into the
 * binary files for download to the controller.
 */
public class WpsLinker_PLC201
{
   // Private properties
   private final Resource resource;
   /**
    * Supplies the compiled variable data: the variables linker receives it, and
    * generateResourceCodeStruct reads its "const.lc" buffer for the constant section.
    */
   private final WpsCompilerVariables_PLC201 varCompiler;
   private final WpsCompilerTasks_PLC200 tasksCompiler;
   private final PouInstanceList pouInstanceList;
   /**
    * Created anew by each link() call, as are variablesLinker and codeLinker, so all three stay
    * null until link() runs.
    */
   private WpsLinkerTasks_PLC200 tasksLinker;
   private WpsLinkerVariables_PLC201 variablesLinker;
   private WpsLinkerCode codeLinker;
   /**
    * Task controllers grouped by task kind; the list sizes for SYS, T_100US, EINT1 and EINT3
    * become the task counts in the ladder struct, so each of those keys must be present.
    */
   private final Map<Compiler_PLC300.TASKS, List<AbstractTaskController>> tasks;
   /**
    * Holds an entry of two integers per memory area; link() passes only the value of the VOLATILE
    * entry to the variables linker, so that entry must exist.
    */
   private final EnumMap<AbstractControllerMemoryArea.AREAS, Map.Entry<Integer, Integer>> areasMap;
   /**
    * Holds the instant taken by the last generateInfoStruct call; the date and time strings in
    * info.bin both come from this single value.
    */
   private Date dateCompiled;
   // -------------------------------------------------------------------------
   // STATIC and FINALS
   // -------------------------------------------------------------------------
   public static final String LADDER_FILE_NAME = "ladder.bin";
   /**
    * Names the info file in the resource work folder; FileUtil.createData returns the existing
    * file if there is one, so each link rewrites the same info.bin and ladder.bin.
    */
   public static final String INFO_FILE_NAME = "info.bin";
   // -------------------------------------------------------------------------
   // Constructor Method
   // -------------------------------------------------------------------------

   public WpsLinker_PLC201(Resource project,
                           WpsCompilerVariables_PLC201 varCompiler,
                           Map<Compiler_PLC300.TASKS, List<AbstractTaskController>> tasks,
                           WpsCompilerTasks_PLC200 tasksCompiler,
                           PouInstanceList pouInstanceList,
                           EnumMap<AbstractControllerMemoryArea.AREAS, Map.Entry<Integer, Integer>> areas)
   {
      resource = project;
      this.varCompiler = varCompiler;
      this.tasks = tasks;
      this.tasksCompiler = tasksCompiler;
      this.pouInstanceList = pouInstanceList;
      this.areasMap = areas;
   }

   // -------------------------------------------------------------------------
   // Methods
   // -------------------------------------------------------------------------
   /**
    * Realize the link process to all components that was generates..
    *
    * @throws WpsCompilerException when linking fails.
    */
   public void link() throws WpsCompilerException
   {
      // Link Tasks
      tasksLinker = new WpsLinkerTasks_PLC200(resource, tasks, tasksCompiler);
      // Link variables
      int volatileArea = areasMap.get(AbstractControllerMemoryArea.AREAS.VOLATILE).getValue();
      // The variables linker is built around the tasks linker before tasksLinker.link() runs, and
      // its own link() is the last step, after info.bin and ladder.bin are written.
      variablesLinker = new WpsLinkerVariables_PLC201(tasksLinker,
                                                      resource.getResourceWorkFolder(),
                                                      resource.getLookup().lookup(ResourceDevice.class),
                                                      pouInstanceList,
                                                      varCompiler,
                                                      volatileArea
      );
      // Tasks are linked before the resource is built, and generateResource then reads the task
      // configuration and task-call files from the work folder.
      tasksLinker.link();
      ResourceDevice resourceDevice = resource.getLookup().lookup(ResourceDevice.class);
      generateResource(resourceDevice);
      // The MQTT controller is built from the resource properties folder; this call is skipped
      // when building ladder.bin throws.
      variablesLinker.link(new MqttController(resource.getResourcePropertiesFolder()));
   }

   //<editor-fold defaultstate="collapsed" desc="Private Class Methods">
   private void generateResource(ResourceDevice resourceDevice)
   {
      Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_BUILD_RESOURCE"));
      // Compares the first two elements of the device version with the PLC201 constants, checking
      // V150 first: a device with the same first element as V150 and a smaller second element gets
      // a V120 ladder struct, one matching V170's first element with a smaller second element gets
      // V150, and any other gets V170.
      if (resourceDevice.getIntVersionNumberFormat()[0] == PLC201.V150[0] && resourceDevice.getIntVersionNumberFormat()[1] < PLC201.V150[1]) {
         // All three branches write an InfoStructR3 with the same header constant and use a
         // PouCallStructR6; only the version handed to LadderCodeStruct_PLC201 differs.
         generateInfoStruct(new InfoStructR3(1179202128));
         generateResourceCodeStruct(resourceDevice,
                                    new LadderCodeStruct_PLC201(PLC201.V120, 1145844304),
                                    new PouCallStructR6());
      } else if (resourceDevice.getIntVersionNumberFormat()[0] == PLC201.V170[0] && resourceDevice.getIntVersionNumberFormat()[1] < PLC201.V170[1]) {
         generateInfoStruct(new InfoStructR3(1179202128));
         generateResourceCodeStruct(resourceDevice,
                                    new LadderCodeStruct_PLC201(PLC201.V150, 1145844304),
                                    new PouCallStructR6());
      } else {
         generateInfoStruct(new InfoStructR3(1179202128));
         generateResourceCodeStruct(resourceDevice,
                                    new LadderCodeStruct_PLC201(PLC201.V170, 1145844304),
                                    new PouCallStructR6());
      }
   }

   /**
    *
    * Generate "info" structure for download to controller
    */
   private void generateInfoStruct(InfoStruct infoStruct)
   {
      // Only InfoStructR2 structs carry a unique ID, kept in the resource properties so repeated
      // compiles reuse it; a random UUID is made and stored only when none is set.
      if (infoStruct instanceof InfoStructR2) {
         InfoStructR2 infoStructR2 = (InfoStructR2) infoStruct;
         // Set Unique ID, best effort to keep same ID when compile
         String uniqueId = resource.getLookup().lookup(ResourceProperties.class).getUniqueId();
         if (uniqueId == null || uniqueId.isEmpty()) {
            uniqueId = UUID.randomUUID().toString();
            resource.getLookup().lookup(ResourceProperties.class).setUniqueId(uniqueId);
         }
         infoStructR2.setUniqueId(uniqueId);
      }
      // Set Name
      String name = resource.getNodeDelegate().getDisplayName();
      infoStruct.setName(name);
      // Set Date
      this.dateCompiled = new Date();
      SimpleDateFormat sdfData = new SimpleDateFormat(("dd/MM/yyyy"));
      infoStruct.setDate(sdfData.format(dateCompiled));
      // Set Time
      SimpleDateFormat sdfTime = new SimpleDateFormat(("HH.mm.ss"));
      infoStruct.setTime(sdfTime.format(dateCompiled));
      // Set Autor
      infoStruct.setAuthor(resource.getProperties().getProperty("resource.author", ""));
      // The header size is set only after every field is filled, so it reflects the struct as
      // written.
      infoStruct.getHeaderStruct().setSize(infoStruct.size());
      // Final actions
      try {
         // createData creates info.bin in the work folder or returns the existing file, whose
         // output stream then replaces its content.
         FileObject doBinFO = FileUtil.createData(resource.getResourceWorkFolder(), INFO_FILE_NAME);
         try (OutputStream fos = doBinFO.getOutputStream()) {
            infoStruct.writeObject(fos);
         }
         Log.Item.CREATED.putItem(doBinFO.getNameExt());
      } catch (IOException ex) {
         // Write failures are only printed: link() goes on and still builds ladder.bin when
         // info.bin could not be written.
         Exceptions.printStackTrace(ex);
      }
   }

   private void generateResourceCodeStruct(ResourceDevice resourceDevice, LadderCodeStructR5 ladderCodeStruct, PouCallStruct pouCall)
   {
      try {
         // Set pous
         codeLinker = new WpsLinkerCode(resource.getResourceWorkFolder(), resourceDevice);
         // Pou args table positions
         FileObject pouArgTableFO = resource.getResourceWorkFolder().getFileObject("pouArgTable.arg");
         // The argument table file is optional; when it is absent an empty table is set and a
         // length of 0 is passed to the code linker.
         byte[] pouArgTable = pouArgTableFO == null ? new byte[0] : pouArgTableFO.asBytes();
         ladderCodeStruct.setPouArgTable(pouArgTable);
         // The code linker receives the call table from the pou instance list, the pous offset
         // read after the argument table was set, and the table length; pous.lps and
         // pouCallTable.bin are read only after this call.
         codeLinker.link(pouInstanceList.listToCallTable(),
                         ladderCodeStruct.getPousOffset(),
                         pouArgTable.length, pouCall);
         // Set pous FO Data
         FileObject doBinFO = resource.getResourceWorkFolder().getFileObject("pous.lps");
         ladderCodeStruct.setPous(doBinFO.asBytes());
         // Set pouCallTable
         doBinFO = resource.getResourceWorkFolder().getFileObject("pouCallTable.bin");
         ladderCodeStruct.setPouCallTable(doBinFO.asBytes());
         // Set TASK sys
         doBinFO = resource.getResourceWorkFolder().getFileObject("tasks_sys.taskconfigs");
         ladderCodeStruct.setSysTaskConfig(doBinFO.asBytes());
         // Each task count is taken from the tasks map and narrowed to one byte; the three task
         // groups below follow the same pattern.
         ladderCodeStruct.setNumSysTask((byte) tasks.get(Compiler_PLC300.TASKS.SYS).size());
         // Set TASK 100us
         doBinFO = resource.getResourceWorkFolder().getFileObject("tasks_100us.taskconfigs");
         ladderCodeStruct.setT100usTaskConfig(doBinFO.asBytes());
         ladderCodeStruct.setNumT100usTask((byte) tasks.get(Compiler_PLC300.TASKS.T_100US).size());
         // Set TASK Eint1
         doBinFO = resource.getResourceWorkFolder().getFileObject("tasks_eint1.taskconfigs");
         ladderCodeStruct.setEint1TaskConfig(doBinFO.asBytes());
         ladderCodeStruct.setNumEint1Task((byte) tasks.get(Compiler_PLC300.TASKS.EINT1).size());
         // Set TASK Eint3
         doBinFO = resource.getResourceWorkFolder().getFileObject("tasks_eint2.taskconfigs");
         ladderCodeStruct.setEint3TaskConfig(doBinFO.asBytes());
         ladderCodeStruct.setNumEint3Task((byte) tasks.get(Compiler_PLC300.TASKS.EINT3).size());
         // Set Tasks Calls
         doBinFO = resource.getResourceWorkFolder().getFileObject("tasks.tpcs");
         ladderCodeStruct.setTaskPouCalls(doBinFO.asBytes());
         // Set Constants variables
         if (ladderCodeStruct instanceof LadderCodeStruct_PLC201) {
            LadderCodeStruct_PLC201 ladderCodeStruct_plc201 = (LadderCodeStruct_PLC201) ladderCodeStruct;
            ByteArrayOutputStream baos = varCompiler.getMapVars().get("const.lc");
            if (baos != null) {
               ladderCodeStruct_plc201.setConstVariables(baos.toByteArray());
            } else {
               ladderCodeStruct_plc201.setConstVariables(new byte[0]);
            }
         }
         // Final Actions
         FileObject outputFO = FileUtil.createData(resource.getResourceWorkFolder(), LADDER_FILE_NAME);
         // ladder.bin is written only once every section of the struct has been set.
         try (OutputStream fos = outputFO.getOutputStream()) {
            ladderCodeStruct.writeObject(fos);
         }
         Log.Item.CREATED.putItem(outputFO.getNameExt());
      } catch (IOException ex) {
         // I/O failures are rethrown unchecked, so unlike info.bin failures they propagate out of
         // link() before the variables are linked.
         throw new UncheckedIOException(ex);
      }
   }
   //</editor-fold>
}
