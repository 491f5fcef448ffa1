/*
 * Generates the per-task binary files for a PLC200 resource. For each task controller it writes a
 * POU call table (.tpc), a task control record (.vtc) and a task configuration record (.ltc) into
 * mapTasks, keyed by names such as task0.ltc. buildTask drives the work and gives all tasks one
 * running index. It calls the three builders in the order call table, control, config, because the
 * config record reads the offsets the first two leave in pouCallOffset and taskControlOffset.
 * Variables named in task settings are resolved through the variables compiler into address slots
 * and removed from the shared remainingVars map, and problems go into the CompilationAnaliser
 * rather than being thrown.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc200.compile.parts;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import net.pelmevia.wps.ladderpaletteitemapi.LadderIecStructProvider;
import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct.CODEVAR;
import net.pelmevia.wps.wpscompiler.parts.PouInstance;
import net.pelmevia.wps.wpscompiler.parts.PouInstanceList;
import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser;
import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser.Code;
import net.pelmevia.wps.wpscompilerapi.analiser.OutputLinkProvider;
import net.pelmevia.wps.wpscompilerapi.analiser.WpsCompilerException;
import net.pelmevia.wps.wpsprojectapi.Resource;
import net.pelmevia.wps.wpsprojectapi.ResourceDevice;
import net.pelmevia.wps.wpsprojectapi.ResourceProperties;
import net.pelmevia.wps.wpsresourceprojectplc.plc200.compile.struct.CountStruct;
import net.pelmevia.wps.wpsresourceprojectplc.plc200.compile.struct.CountStruct.COUNT_SRC;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.Compiler_PLC300;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.Compiler_PLC300.TASKS;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.parts.BlockAnaliser;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.parts.WpsCompilerCode_PLC300;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.parts.WpsCompilerTasks;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.parts.WpsCompilerVariables_PLC300;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.TaskConfigStruct;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.TaskConfigStructR2;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.TaskControlStruct;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.TaskControlStructR3;
import net.pelmevia.wps.wpsutilities.Log;
import net.pelmevia.wps.xmleqmtapi.xmlclasses.device.Range;
import net.pelmevia.wps.xmleqmtapi.xmlclasses.device.Range.Modbus;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmltaskapi.controller.AbstractTaskController;
import net.pelmevia.wps.xmltaskapi.controller.AbstractTaskController.DI_EDGE;
import net.pelmevia.wps.xmltaskapi.controller.AbstractTaskController.TASK_MODE;
import net.pelmevia.wps.xmltaskapi.controller.AbstractTaskController.TASK_SYSTEM_MODE;

import org.openide.filesystems.FileObject;
import org.openide.util.Exceptions;
import org.openide.util.NbBundle;

/**
 * The offset fields are running totals that are never reset, so calling buildTask twice on one
 * instance continues from the totals left by the first call.
 */
public class WpsCompilerTasks_PLC200
{
	private final Resource resource;
	private final WpsCompilerVariables_PLC300 variablesCompiler;
	private final Map<Compiler_PLC300.TASKS, List<AbstractTaskController>> tasks;
	/**
	 * Starts with every POU name known to the code compiler; names are removed as they are found
	 * reachable from a task, and whatever is left is reported as W0065.
	 */
	private final List<String> pouUnusedList;
	private final CompilationAnaliser analiser;
	/**
	 * Owned by the caller; this class only removes the VARIABLE keys it resolves while filling
	 * task settings.
	 */
	private final Map<VARIABLE, Entry<String, FileObject>> remainingVars;
	private final PouInstanceList pouInstanceList;
	/**
	 * Maps an output file name to its bytes; closing a ByteArrayOutputStream has no effect, so the
	 * stored streams stay readable after the builders close them.
	 */
	protected final Map<String, ByteArrayOutputStream> mapTasks;

	public WpsCompilerTasks_PLC200(Resource resource, Map<Compiler_PLC300.TASKS, List<AbstractTaskController>> tasks, WpsCompilerVariables_PLC300 variablesCompiler,
		WpsCompilerCode_PLC300 codeCompiler, PouInstanceList pouInstanceList,
		BlockAnaliser.FirmwareRestrictions_PLC300 fwRestrictions, Map<VARIABLE, Entry<String, FileObject>> remainingVars)
	{
		this.resource = resource;
		this.tasks = tasks;
		this.variablesCompiler = variablesCompiler;
		this.pouInstanceList = pouInstanceList;
		this.remainingVars = remainingVars;

		pouUnusedList = new ArrayList<>();
		pouUnusedList.addAll(codeCompiler.getPouNames());

		analiser = new CompilationAnaliser();
		mapTasks = new HashMap<>();
	}

	/**
	 * Holds the diagnostics gathered by buildTask; buildTask itself throws only when the resource
	 * has no LadderIecStructProvider.
	 */
	public CompilationAnaliser getAnaliser()
	{
		return analiser;
	}

	public Map<String, ByteArrayOutputStream> getMapTasks()
	{
		return mapTasks;
	}
	/**
	 * Number of task config records placed before the POU call tables; it stays -1 until buildTask
	 * sets it, and buildTaskConfig uses it to compute each task's call table pointer.
	 */
	int taskCount = -1;

	/**
	 * Builds all task files, then reports unreachable POUs and POU instances shared between tasks;
	 * requires a LadderIecStructProvider in the resource lookup.
	 */
	public void buildTask() throws WpsCompilerException
	{
		Log.putString(NbBundle.getMessage(CompilationAnaliser.class, "DIC_STEP_BUILD_TASK"));

		ResourceProperties properties = resource.getLookup().lookup(ResourceProperties.class);

		LadderIecStructProvider structProv = resource.getLookup().lookup(LadderIecStructProvider.class);
		// Without the struct provider no variable can be resolved into an address slot, so the
		// build stops with E0057 instead of recording a diagnostic.
		if (structProv == null)
		{
			throw new WpsCompilerException(CompilationAnaliser.Code.E0057, "Task");
		}

		// One index across every task list, so file names never repeat between task types: if the
		// first list iterated holds two tasks they get task0 and task1, and the next list
		// continues at task2.
		int i = 0;

		// Counts the tasks in the SYS, T_100US, EINT1 and EINT3 lists; this count must be known
		// before any config record is built because each record's POU call pointer depends on it.
		taskCount = tasks.get(Compiler_PLC300.TASKS.SYS).size()
			+ tasks.get(Compiler_PLC300.TASKS.T_100US).size()
			+ tasks.get(Compiler_PLC300.TASKS.EINT1).size()
			+ tasks.get(Compiler_PLC300.TASKS.EINT3).size();
		for (TASKS t : tasks.keySet())
		{
			for (AbstractTaskController task : tasks.get(t))
			{
				// The call table and control record are built first because buildTaskConfig reads
				// the pouCallOffset and taskControlOffset they have just set for this task.
				buildTaskPouCalls(task, i);
				buildTaskControl(task, i);
				buildTaskConfig(task, properties, i, structProv);
				i++;
			}
		}

		// Second reachability pass over every called instance and its descendants, covering POUs
		// called from places other than a task's direct call list.
		for (PouInstance pouInstance : pouInstanceList.listOfCalled())
		{
			pouUnusedList.remove(pouInstance.getSourceFile().getName());
			for (PouInstance child : pouInstanceList.listOfDescendantsFrom(pouInstance, true))
			{
				pouUnusedList.remove(child.getSourceFile().getName());
			}
		}

		// Each name still in the list was reached by neither pass and is reported as an unused
		// POU.
		for (String pou : pouUnusedList)
		{
			analiser.add(Code.W0065, pou);
		}

		// A called instance with several tasks gets one W0074 per neighbouring pair: tasks A, B, C
		// give warnings for (A, B) and (B, C), and a single task gives none.
		for (PouInstance pouInstance : pouInstanceList)
		{
			if (pouInstance.isCalled())
			{
				if (pouInstance.getTasks() != null)
				{
					for (i = 0; i < pouInstance.getTasks().size() - 1; i++)
					{
						analiser.add(Code.W0074, pouInstance.getSourceFile().getName(), pouInstance.getTasks().get(i).getTaskFileName(), pouInstance.getTasks().get(i + 1).getTaskFileName());
					}
				}
			}
		}
	}

	/**
	 * Fills the count slot of the config record from a global variable, checking in turn that it
	 * exists (E0051), is UDINT or DWORD (E0050) and, if located, lies in a read-write area
	 * (E0052); only the first failing check is reported.
	 */
	private void configCount2Task(String varName, AbstractTaskController task, List<Character> rwPrefix, TaskConfigStruct taskConfig, LadderIecStructProvider structProv)
	{
		CODEVAR count;
		VARIABLE variable = variablesCompiler.getVARIABLE(varName, variablesCompiler.getGlobalVarMap());
		String dt = variablesCompiler.getFinalDataType(variable);
		if (variable == null)
		{
			OutputLinkProvider link = task.getDataObject().getNodeDelegate().getLookup().lookup(OutputLinkProvider.class);
			analiser.add(link, Code.E0051, task.getTaskFileName(), varName);
		}
		else if (!dt.equals("UDINT") && !dt.equals("DWORD"))
		{
			OutputLinkProvider link = task.getDataObject().getNodeDelegate().getLookup().lookup(OutputLinkProvider.class);
			analiser.add(link, Code.E0050, task.getTaskFileName(), varName, variable.getDatatype());
		}
		else if (!variable.getAt().isEmpty() && !rwPrefix.contains(variable.getAt().charAt(1)))
		{
			OutputLinkProvider link = task.getDataObject().getNodeDelegate().getLookup().lookup(OutputLinkProvider.class);
			analiser.add(link, Code.E0052, task.getTaskFileName(), varName, variable.getAt());
		}
		else
		{
			Entry<VARIABLE, CodeStruct.CODEVAR> finalCodeVar = variablesCompiler.getFinalCodeVar(varName, variablesCompiler.getGlobalVarMap(), structProv);
			// The variable is now consumed by the task configuration, so it is taken out of the
			// caller's remaining set.
			remainingVars.remove(finalCodeVar.getKey());
			count = finalCodeVar.getValue();
			
			// A null code variable leaves the count slot with whatever the struct held before.
			if (count != null)
			{
				// The casts narrow without checks, so an ibase of 200 would be stored as the byte
				// -56.
				taskConfig.getCount().setIbase((byte) count.ibase.get());
				taskConfig.getCount().setLen((byte) count.len.get());
				taskConfig.getCount().setOffset((int) count.offset.get());
				taskConfig.getCount().setPosition((byte) count.position.get());
				taskConfig.getCount().setType((byte) count.type.get());
			}
		}
	}

	/**
	 * Same checks and copy as configCount2Task, but the result goes into the preset slot.
	 */
	private void configCountPreset2Task(String varName, AbstractTaskController task, List<Character> rwPrefix, TaskConfigStruct taskConfig, LadderIecStructProvider structProv)
	{
		CODEVAR preset;
		VARIABLE variable = variablesCompiler.getVARIABLE(varName, variablesCompiler.getGlobalVarMap());
		String dt = variablesCompiler.getFinalDataType(variable);
		if (variable == null)
		{
			OutputLinkProvider link = task.getDataObject().getNodeDelegate().getLookup().lookup(OutputLinkProvider.class);
			analiser.add(link, Code.E0051, task.getTaskFileName(), varName);
		}
		else if (!dt.equals("UDINT") && !dt.equals("DWORD"))
		{
			OutputLinkProvider link = task.getDataObject().getNodeDelegate().getLookup().lookup(OutputLinkProvider.class);
			analiser.add(link, Code.E0050, task.getTaskFileName(), varName, variable.getDatatype());
		}
		else if (!variable.getAt().isEmpty() && !rwPrefix.contains(variable.getAt().charAt(1)))
		{
			OutputLinkProvider link = task.getDataObject().getNodeDelegate().getLookup().lookup(OutputLinkProvider.class);
			analiser.add(link, Code.E0052, task.getTaskFileName(), varName, variable.getAt());
		}
		else
		{
			Entry<VARIABLE, CodeStruct.CODEVAR> finalCodeVar = variablesCompiler.getFinalCodeVar(varName, variablesCompiler.getGlobalVarMap(), structProv);
			remainingVars.remove(finalCodeVar.getKey());
			preset = finalCodeVar.getValue();
			if (preset != null)
			{
				taskConfig.getPreset().setIbase((byte) preset.ibase.get());
				taskConfig.getPreset().setLen((byte) preset.len.get());
				taskConfig.getPreset().setOffset((int) preset.offset.get());
				taskConfig.getPreset().setPosition((byte) preset.position.get());
				taskConfig.getPreset().setType((byte) preset.type.get());
			}
		}
	}

	/**
	 * Same checks and copy as configCount2Task, but the result goes into the restart slot.
	 */
	private void configCountRestart2Task(String varName, AbstractTaskController task, List<Character> rwPrefix, TaskConfigStruct taskConfig, LadderIecStructProvider structProv)
	{
		CODEVAR restart;
		VARIABLE variable = variablesCompiler.getVARIABLE(varName, variablesCompiler.getGlobalVarMap());
		String dt = variablesCompiler.getFinalDataType(variable);
		if (variable == null)
		{
			OutputLinkProvider link = task.getDataObject().getNodeDelegate().getLookup().lookup(OutputLinkProvider.class);
			analiser.add(link, Code.E0051, task.getTaskFileName(), varName);
		}
		else if (!dt.equals("UDINT") && !dt.equals("DWORD"))
		{
			OutputLinkProvider link = task.getDataObject().getNodeDelegate().getLookup().lookup(OutputLinkProvider.class);
			analiser.add(link, Code.E0050, task.getTaskFileName(), varName, variable.getDatatype());
		}
		else if (!variable.getAt().isEmpty() && !rwPrefix.contains(variable.getAt().charAt(1)))
		{
			OutputLinkProvider link = task.getDataObject().getNodeDelegate().getLookup().lookup(OutputLinkProvider.class);
			analiser.add(link, Code.E0052, task.getTaskFileName(), varName, variable.getAt());
		}
		else
		{
			Entry<VARIABLE, CodeStruct.CODEVAR> finalCodeVar = variablesCompiler.getFinalCodeVar(varName, variablesCompiler.getGlobalVarMap(), structProv);
			remainingVars.remove(finalCodeVar.getKey());
			restart = finalCodeVar.getValue();
			if (restart != null)
			{
				taskConfig.getRestart().setIbase((byte) restart.ibase.get());
				taskConfig.getRestart().setLen((byte) restart.len.get());
				taskConfig.getRestart().setOffset((int) restart.offset.get());
				taskConfig.getRestart().setPosition((byte) restart.position.get());
				taskConfig.getRestart().setType((byte) restart.type.get());
			}
		}
	}

	/**
	 * Writes a system variable into the task-disable slot, replacing the defaults set in
	 * buildTaskConfig; unlike the count helpers it checks only that the variable exists, reporting
	 * E0048 when it does not.
	 */
	private void configSystemTask(String varName, AbstractTaskController task, TaskConfigStruct taskConfig, LadderIecStructProvider structProv)
	{
		CODEVAR taskDisable;
		VARIABLE variable = variablesCompiler.getVARIABLE(varName, variablesCompiler.getGlobalVarMap());
		if (variable == null)
		{
			OutputLinkProvider link = task.getDataObject().getNodeDelegate().getLookup().lookup(OutputLinkProvider.class);
			analiser.add(link, Code.E0048, task.getTaskFileName(), varName);
		}
		else
		{
			Entry<VARIABLE, CodeStruct.CODEVAR> finalCodeVar = variablesCompiler.getFinalCodeVar(varName, variablesCompiler.getGlobalVarMap(), structProv);
			remainingVars.remove(finalCodeVar.getKey());
			taskDisable = finalCodeVar.getValue();
			if (taskDisable != null)
			{
				taskConfig.getTaskDisable().setIbase((byte) taskDisable.ibase.get());
				taskConfig.getTaskDisable().setLen((byte) taskDisable.len.get());
				taskConfig.getTaskDisable().setOffset((int) taskDisable.offset.get());
				taskConfig.getTaskDisable().setPosition((byte) taskDisable.position.get());
				taskConfig.getTaskDisable().setType((byte) taskDisable.type.get());
			}
		}
	}
	/**
	 * pouCallOffset is where the current task's call table starts among all call tables;
	 * nextPouCallOffset is where the next one will start.
	 */
	int pouCallOffset = -1;
	int nextPouCallOffset = 0;

	/**
	 * Writes the instance indexes of the POUs called directly by the task as task<index>.tpc and
	 * advances the call table offsets.
	 */
	private void buildTaskPouCalls(AbstractTaskController task, int index)
	{
		String filename = "task" + index + ".tpc";

		List<PouInstance> calledFromTask = pouInstanceList.listOfCalledFrom(task);
		pouCallOffset = nextPouCallOffset;
		// two bytes per call, padded to a 4-byte boundary
		int bufferSize = calledFromTask.size() * 2;
		// Three calls need 6 bytes, rounded up to 8; zero calls give an empty table that still
		// advances nothing.
		if (bufferSize % 4 != 0)
		{
			bufferSize += (4 - (bufferSize % 4));
		}
		ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
		// Each entry is a 16-bit instance index stored low byte first; padding bytes stay zero
		// because ByteBuffer.allocate zero-fills.
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		// The padded size is added, so every table starts on a 4-byte boundary relative to the
		// first one.
		nextPouCallOffset = nextPouCallOffset + bufferSize;

		for (PouInstance pouInstance : calledFromTask)
		{
			// POUs called by a task, and everything they call in turn, count as used.
			pouUnusedList.remove(pouInstance.getSourceFile().getName());
			for (PouInstance child : pouInstanceList.listOfDescendantsFrom(pouInstance, true))
			{
				pouUnusedList.remove(child.getSourceFile().getName());
			}
			// The cast keeps only the low 16 bits of the instance index.
			buffer.putShort((short) pouInstance.getInstanceIndex());
		}

		try
		{
			try (ByteArrayOutputStream output = new ByteArrayOutputStream())
			{
				output.write(buffer.array());
				mapTasks.put(filename, output);
			}
			Log.Item.CREATED.putItem(filename);
		}
		catch (IOException ex)
		{
			Exceptions.printStackTrace(ex);
		}
	}
	/**
	 * taskControlOffset is the offset of the current task's control record; nextTaskControlOffset
	 * is the sum of the sizes of all records written so far.
	 */
	protected int taskControlOffset = -1;
	protected int nextTaskControlOffset = 0;

	/**
	 * Writes a control record for the task as task<index>.vtc; the record is a freshly created
	 * struct, so its content does not depend on the task.
	 */
	protected void buildTaskControl(AbstractTaskController task, int index)
	{
		String filename = "task" + index + ".vtc";

		ByteArrayOutputStream output = new ByteArrayOutputStream();

		try
		{
			//Task Control BINARIO
			TaskControlStruct taskControl = new TaskControlStructR3();
			taskControl.writeObject(output);
			mapTasks.put(filename, output);
			// The offsets move only after a successful write; on IOException this task keeps the
			// offset left by the previous one.
			taskControlOffset = nextTaskControlOffset;
			nextTaskControlOffset += taskControl.size();
		}
		catch (IOException ex)
		{
			Exceptions.printStackTrace(ex);
		}
		finally
		{
			try
			{
				output.close();
				Log.Item.CREATED.putItem(filename);
			}
			catch (IOException ex)
			{
				Exceptions.printStackTrace(ex);
			}
		}
	}

	private ResourceDevice getResourceDevice()
	{
		return resource.getLookup().lookup(ResourceDevice.class);
	}

	/**
	 * Builds the task configuration record (mode, priority, watchdog, timing, count source and
	 * address slots) and stores it as task<index>.ltc.
	 */
	private void buildTaskConfig(AbstractTaskController task, ResourceProperties properties, int index, LadderIecStructProvider structProv)
	{
		TaskConfigStruct taskConfig = new TaskConfigStructR2();

		// First letters of the Modbus prefixes whose function is rw, used by the count helpers to
		// check that located variables are writable.
		List<Character> rwPrefix = new ArrayList<>();

		for (Range r : getResourceDevice().getDeviceInfo().getRangeList())
		{
			for (Modbus m : r.getModbus())
			{
				if (m.getFunction().equals("rw"))
				{
					rwPrefix.add(m.getPrefix().charAt(0));
				}
			}
		}

		// Enum valueOf throws IllegalArgumentException when the stored type name matches no
		// TASK_MODE constant.
		TASK_MODE type = TASK_MODE.valueOf(task.getPouTask().getType());

		if (type == TASK_MODE.SYSTEM)
		{
			// START and STOP system tasks get their own mode and a fixed task-disable slot
			// differing only in position (1 for START, 2 for STOP); any other system option leaves
			// mode and slot at the struct's initial values.
			TASK_SYSTEM_MODE systemMode = TASK_SYSTEM_MODE.valueOf(task.getPouTask().getTaskSystem().getOption());
			//DO: fazer as tarefas de stop e start terem os outros bytes na struct zerados
			if (systemMode == TASK_SYSTEM_MODE.START)
			{
				taskConfig.setMode((byte) TASK_MODE.START.ordinal());
				taskConfig.getTaskDisable().setIbase((byte) 11);
				taskConfig.getTaskDisable().setLen((byte) 8);
				taskConfig.getTaskDisable().setOffset(8);
				taskConfig.getTaskDisable().setPosition((byte) 1);
				taskConfig.getTaskDisable().setType((byte) 1);
			}
			else if (systemMode == TASK_SYSTEM_MODE.STOP)
			{
				taskConfig.setMode((byte) TASK_MODE.STOP.ordinal());
				taskConfig.getTaskDisable().setIbase((byte) 11);
				taskConfig.getTaskDisable().setLen((byte) 8);
				taskConfig.getTaskDisable().setOffset(8);
				taskConfig.getTaskDisable().setPosition((byte) 2);
				taskConfig.getTaskDisable().setType((byte) 1);
			}
		}
		else
		{
			// Non-system tasks store their own mode ordinal and the same fixed slot with position
			// 0; a system variable set below may overwrite this slot.
			taskConfig.setMode((byte) type.ordinal());
			taskConfig.getTaskDisable().setIbase((byte) 11);
			taskConfig.getTaskDisable().setLen((byte) 8);
			taskConfig.getTaskDisable().setOffset(8);
			taskConfig.getTaskDisable().setPosition((byte) 0);
			taskConfig.getTaskDisable().setType((byte) 1);
		}
		// Priority is narrowed to a byte.
		taskConfig.setPriority(task.getPouTask().getPriority().byteValue());
		boolean watchdogSelected = task.getPouTask().getWatchdog().isSelected();
		// With the watchdog unselected both time and sensitivity are written as 0; the selected
		// time is cut to 16 bits.
		taskConfig.setWatchdog((short) (watchdogSelected ? task.getPouTask().getWatchdog().getTime().intValue() : 0));
		taskConfig.setSensitivityWatchdog((byte) (watchdogSelected ? task.getPouTask().getWatchdog().getSensitivity().intValue() : 0));

		String varName;
		switch (type)
		{
			case CYCLIC:
				// Interval and start delay are truncated to 16 bits by shortValue.
				taskConfig.setIntervalTime(task.getPouTask().getCyclic().getTimeInterval().shortValue());
				taskConfig.setStartDelay(task.getPouTask().getCyclic().getStartDelay().shortValue());
				// For cyclic tasks, the system variable replaces the default task-disable slot.
				// A null result from getFinalCodeVar is reported here as E0048.
				varName = task.getPouTask().getSystemVariable();

				if (varName != null)
				{
					Entry<VARIABLE, CodeStruct.CODEVAR> finalCodeVar;
					finalCodeVar = variablesCompiler.getFinalCodeVar(varName,
						variablesCompiler.getGlobalVarMap(), structProv);
					if (finalCodeVar != null)
					{
						remainingVars.remove(finalCodeVar.getKey());
					}
					// A name that does not resolve and a name that resolves to a null code
					// variable are both reported as E0048.
					CodeStruct.CODEVAR taskDisable = finalCodeVar == null ? null : finalCodeVar.getValue();

					if (taskDisable == null)
					{
						OutputLinkProvider link = task.getDataObject().getNodeDelegate().getLookup().lookup(OutputLinkProvider.class);
						analiser.add(link, Code.E0048, task.getTaskFileName(), varName);
					}
					else
					{
						taskConfig.getTaskDisable().setIbase((byte) taskDisable.ibase.get());
						taskConfig.getTaskDisable().setLen((byte) taskDisable.len.get());
						taskConfig.getTaskDisable().setOffset((int) taskDisable.offset.get());
						taskConfig.getTaskDisable().setPosition((byte) taskDisable.position.get());
						taskConfig.getTaskDisable().setType((byte) taskDisable.type.get());
					}
				}
				break;
			case EXT_EVENT:
				// The option name is mapped to a COUNT_SRC constant, and its ordinal is the count
				// source stored in the record.
				COUNT_SRC di = COUNT_SRC.valueOf(task.getPouTask().getExtEvent().getOption());
				taskConfig.setCountSource((byte) di.ordinal());
				DI_EDGE edge;
				switch (di)
				{
					case DI01:
						// Edge type comes from the resource property for that input; when the
						// property is absent RISING is used, and a present value must name a
						// DI_EDGE constant.
						edge = properties.get("task.DI1") == null ? DI_EDGE.RISING : DI_EDGE.valueOf((String) properties.get("task.DI1"));
						taskConfig.setEdgeType((byte) edge.ordinal());
						break;
					case DI02:
						edge = properties.get("task.DI2") == null ? DI_EDGE.RISING : DI_EDGE.valueOf((String) properties.get("task.DI2"));
						taskConfig.setEdgeType((byte) edge.ordinal());
						break;
					case DI03:
						edge = properties.get("task.DI3") == null ? DI_EDGE.RISING : DI_EDGE.valueOf((String) properties.get("task.DI3"));
						taskConfig.setEdgeType((byte) edge.ordinal());
						break;
					case DI04:
						edge = properties.get("task.DI4") == null ? DI_EDGE.RISING : DI_EDGE.valueOf((String) properties.get("task.DI4"));
						taskConfig.setEdgeType((byte) edge.ordinal());
						break;
					case DI05:
						edge = properties.get("task.DI5") == null ? DI_EDGE.RISING : DI_EDGE.valueOf((String) properties.get("task.DI5"));
						taskConfig.setEdgeType((byte) edge.ordinal());
						break;
					case DI06:
						edge = properties.get("task.DI6") == null ? DI_EDGE.RISING : DI_EDGE.valueOf((String) properties.get("task.DI6"));
						taskConfig.setEdgeType((byte) edge.ordinal());
						break;
					case DI07:
						edge = properties.get("task.DI7") == null ? DI_EDGE.RISING : DI_EDGE.valueOf((String) properties.get("task.DI7"));
						taskConfig.setEdgeType((byte) edge.ordinal());
						break;
					case DI08:
						edge = properties.get("task.DI8") == null ? DI_EDGE.RISING : DI_EDGE.valueOf((String) properties.get("task.DI8"));
						taskConfig.setEdgeType((byte) edge.ordinal());
						break;
					// Sources other than DI01 to DI08 leave the edge type unset.
					default:
						break;
				}

				// Here the two failures differ: a name that does not resolve gives E0074, while a
				// resolved name with a null code variable gives E0048.
				varName = task.getPouTask().getSystemVariable();
				if (varName != null)
				{
					Entry<VARIABLE, CodeStruct.CODEVAR> finalCodeVar;
					finalCodeVar = variablesCompiler.getFinalCodeVar(varName,
						variablesCompiler.getGlobalVarMap(), structProv);
					if (finalCodeVar != null)
					{
						remainingVars.remove(finalCodeVar.getKey());
						CodeStruct.CODEVAR restart = finalCodeVar.getValue();

						if (restart == null)
						{
							OutputLinkProvider link = task.getDataObject().getNodeDelegate().getLookup().lookup(OutputLinkProvider.class);
							analiser.add(link, Code.E0048, task.getTaskFileName(), varName);
						}
						else
						{
							taskConfig.getTaskDisable().setIbase((byte) restart.ibase.get());
							taskConfig.getTaskDisable().setLen((byte) restart.len.get());
							taskConfig.getTaskDisable().setOffset((int) restart.offset.get());
							taskConfig.getTaskDisable().setPosition((byte) restart.position.get());
							taskConfig.getTaskDisable().setType((byte) restart.type.get());
						}
					}
					else
					{
						// An unresolved system variable for an external event task is reported as
						// E0074.
						OutputLinkProvider link = task.getDataObject().getNodeDelegate().getLookup().lookup(OutputLinkProvider.class);
						analiser.add(link, Code.E0074, task.getTaskFileName(), varName);
					}
				}
				break;
			case EVENT:
				// The event variable fills the single slot; an unresolved name gives E0051 and a
				// null code variable gives E0048.
				varName = task.getPouTask().getEvent().getVariable();

				if (varName != null)
				{
					Entry<VARIABLE, CodeStruct.CODEVAR> finalCodeVar;
					finalCodeVar = variablesCompiler.getFinalCodeVar(varName,
						variablesCompiler.getGlobalVarMap(), structProv);
					if (finalCodeVar != null)
					{
						remainingVars.remove(finalCodeVar.getKey());
						CodeStruct.CODEVAR single = finalCodeVar.getValue();

						if (single == null)
						{
							OutputLinkProvider link = task.getDataObject().getNodeDelegate().getLookup().lookup(OutputLinkProvider.class);
							analiser.add(link, Code.E0048, task.getTaskFileName(), varName);
						}
						else
						{
							taskConfig.getSingle().setIbase((byte) single.ibase.get());
							taskConfig.getSingle().setLen((byte) single.len.get());
							taskConfig.getSingle().setOffset((int) single.offset.get());
							taskConfig.getSingle().setPosition((byte) single.position.get());
							taskConfig.getSingle().setType((byte) single.type.get());
						}
					}
					else
					{
						OutputLinkProvider link = task.getDataObject().getNodeDelegate().getLookup().lookup(OutputLinkProvider.class);
						analiser.add(link, Code.E0051, task.getTaskFileName(), varName);
					}
				}
				// The system variable then fills the task-disable slot; here either failure is
				// reported as E0048.
				varName = task.getPouTask().getSystemVariable();
				if (varName != null)
				{
					Entry<VARIABLE, CodeStruct.CODEVAR> finalCodeVar;
					finalCodeVar = variablesCompiler.getFinalCodeVar(varName,
						variablesCompiler.getGlobalVarMap(), structProv);
					if (finalCodeVar != null)
					{
						remainingVars.remove(finalCodeVar.getKey());
					}
					CodeStruct.CODEVAR restart = finalCodeVar == null ? null : finalCodeVar.getValue();

					if (restart == null)
					{
						OutputLinkProvider link = task.getDataObject().getNodeDelegate().getLookup().lookup(OutputLinkProvider.class);
						analiser.add(link, Code.E0048, task.getTaskFileName(), varName);
					}
					else
					{
						taskConfig.getTaskDisable().setIbase((byte) restart.ibase.get());
						taskConfig.getTaskDisable().setLen((byte) restart.len.get());
						taskConfig.getTaskDisable().setOffset((int) restart.offset.get());
						taskConfig.getTaskDisable().setPosition((byte) restart.position.get());
						taskConfig.getTaskDisable().setType((byte) restart.type.get());
					}
				}
				break;
			case COUNT:
				// di and edge were declared in the EXT_EVENT case; Java switch scoping lets this
				// case reuse them, and both receive fresh values here.
				di = CountStruct.COUNT_SRC.valueOf(task.getPouTask().getCount().getOption());
				taskConfig.setCountSource((byte) di.ordinal());
				switch (di)
				{
					case DI01:
						edge = properties.get("task.DI1") == null ? DI_EDGE.RISING : DI_EDGE.valueOf((String) properties.get("task.DI1"));
						taskConfig.setEdgeType((byte) edge.ordinal());
						break;
					case DI02:
						edge = properties.get("task.DI2") == null ? DI_EDGE.RISING : DI_EDGE.valueOf((String) properties.get("task.DI2"));
						taskConfig.setEdgeType((byte) edge.ordinal());
						break;
					case DI03:
						edge = properties.get("task.DI3") == null ? DI_EDGE.RISING : DI_EDGE.valueOf((String) properties.get("task.DI3"));
						taskConfig.setEdgeType((byte) edge.ordinal());
						break;
					case DI04:
						edge = properties.get("task.DI4") == null ? DI_EDGE.RISING : DI_EDGE.valueOf((String) properties.get("task.DI4"));
						taskConfig.setEdgeType((byte) edge.ordinal());
						break;
					case DI05:
						edge = properties.get("task.DI5") == null ? DI_EDGE.RISING : DI_EDGE.valueOf((String) properties.get("task.DI5"));
						taskConfig.setEdgeType((byte) edge.ordinal());
						break;
					case DI06:
						edge = properties.get("task.DI6") == null ? DI_EDGE.RISING : DI_EDGE.valueOf((String) properties.get("task.DI6"));
						taskConfig.setEdgeType((byte) edge.ordinal());
						break;
					case DI07:
						edge = properties.get("task.DI7") == null ? DI_EDGE.RISING : DI_EDGE.valueOf((String) properties.get("task.DI7"));
						taskConfig.setEdgeType((byte) edge.ordinal());
						break;
					case DI08:
						edge = properties.get("task.DI8") == null ? DI_EDGE.RISING : DI_EDGE.valueOf((String) properties.get("task.DI8"));
						taskConfig.setEdgeType((byte) edge.ordinal());
						break;
					default:
						break;
				}
				// Each of the count, preset and restart variables is optional; a null or empty
				// name leaves its slot untouched.
				varName = task.getPouTask().getCount().getCountVariable();
				if (varName != null && !varName.isEmpty())
				{
					configCount2Task(varName, task, rwPrefix, taskConfig, structProv);
				}

				varName = task.getPouTask().getCount().getPresetVariable();
				if (varName != null && !varName.isEmpty())
				{
					configCountPreset2Task(varName, task, rwPrefix, taskConfig, structProv);
				}

				varName = task.getPouTask().getCount().getRestartVariable();
				if (varName != null && !varName.isEmpty())
				{
					configCountRestart2Task(varName, task, rwPrefix, taskConfig, structProv);
				}

				// The system variable goes through configSystemTask, which checks only that it
				// exists.
				varName = task.getPouTask().getSystemVariable();
				if (varName != null)
				{
					configSystemTask(varName, task, taskConfig, structProv);
				}
				break;
			default:
				break;
		}
		// The POU count is the number of task files found for the task, narrowed to a byte.
		taskConfig.setNumPous((byte) WpsCompilerTasks.getTaskFiles(resource, task).length);
		// Uses the offset set by buildTaskControl for this same task, which is why that builder
		// must run first.
		taskConfig.setTaskControl((short) taskControlOffset);
		// The pointer skips taskCount config records and then adds this task's table offset: with
		// a 20-byte record, taskCount 3 and pouCallOffset 4, it is 20 * 3 + 4 = 64, truncated to
		// 16 bits.
		taskConfig.setPouCall((short) (taskConfig.size() * taskCount + pouCallOffset));

		String filename = "task" + index + ".ltc";

		ByteArrayOutputStream output = new ByteArrayOutputStream();

		try
		{
			// On IOException the record is not stored and the stack trace is printed; no
			// diagnostic is added to the analiser.
			taskConfig.writeObject(output);
			mapTasks.put(filename, output);
		}
		catch (IOException ex)
		{
			Exceptions.printStackTrace(ex);
		}
		finally
		{
			try
			{
				output.close();
				Log.Item.CREATED.putItem(filename);
			}
			catch (IOException ex)
			{
				Exceptions.printStackTrace(ex);
			}
		}
	}

}
