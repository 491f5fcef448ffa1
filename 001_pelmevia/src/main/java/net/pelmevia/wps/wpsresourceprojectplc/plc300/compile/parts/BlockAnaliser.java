/*
 * Checks PLC300 ladder function blocks and gathers firmware restrictions that a later cross-check
 * turns into compile errors. verify walks a block's restriction lists. For each ISEQUAL rule that
 * holds, it records which DI9/DI10 encoder mode the block uses in the FirmwareRestrictions_PLC300
 * passed in. Task restrictions enter the same collector through addTaskRestriction. analise then
 * compares both lists against the POU instance call graph and reports block-versus-task and
 * task-versus-task mode clashes. getCodeVar and codevarLen resolve a variable argument to its
 * CODEVAR and read its length.
 */
package net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.parts;

import java.util.ArrayList;
import java.util.List;

import net.pelmevia.wps.ladderpaletteitemapi.api.LadderItemData;
import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.wpscompiler.parts.AbstractBlockAnaliser;
import net.pelmevia.wps.wpscompiler.parts.AbstractCompilerVariables;
import net.pelmevia.wps.wpscompiler.parts.CmpInfo;
import net.pelmevia.wps.wpscompiler.parts.ICode;
import net.pelmevia.wps.wpscompiler.parts.PouInstance;
import net.pelmevia.wps.wpscompiler.parts.PouInstanceList;
import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser;
import net.pelmevia.wps.wpscompilerapi.analiser.OutputLinkProvider;
import net.pelmevia.wps.wpscompilerapi.analiser.WpsCompilerException;
import net.pelmevia.wps.wpsresourceprojectplc.plc300.compile.struct.CountStruct;
import net.pelmevia.wps.xmltaskapi.controller.AbstractTaskController;

import org.openide.filesystems.FileObject;

public class BlockAnaliser extends AbstractBlockAnaliser {

    public BlockAnaliser(OutputLinkProvider link, LadderItemData block, AbstractCompilerVariables variablesCompiler,
            FileObject ladderFile, CmpInfo cmpInfo) {
        super(variablesCompiler, ladderFile, block, cmpInfo, link);
    }

    @Override
    public void verify(AbstractBlockAnaliser.FirmwareRestrictions fwRestrictions) {
        super.verify(fwRestrictions);

        // The cast requires a FirmwareRestrictions_PLC300; any other implementation throws
        // ClassCastException.
        FirmwareRestrictions_PLC300 restrictions_PLC300 = (FirmwareRestrictions_PLC300) fwRestrictions;

        // Restriction lists are read by index from 0 until getRestriction returns null. Each list
        // holds an operator, two operands for isEqualData and a mode name.
        int i = 0;
        while (true) {
            List<String> restrictions = block.getRestriction(i);
            if (restrictions == null) {
                break;
            }

            // Only ISEQUAL rules are acted on, matched case-insensitively. For example, [ISEQUAL,
            // a, b, DIRPULSE_DI9_DI10] with equal data adds a READENC_DIRPULSE_DI9_DI10
            // restriction for this block's rung; an unknown mode name adds nothing.
            if (restrictions.get(0).equalsIgnoreCase("ISEQUAL") && isEqualData(restrictions.get(1), restrictions.get(2))) {
                if (restrictions.get(3).equalsIgnoreCase("QUADRATURE_DI9_DI10")) {
                    restrictions_PLC300.addBlockRestriction(new FirmwareRestrictions_PLC300.BlockRestriction(link, ladderFile, cmpInfo.rung(), cmpInfo.block(), FirmwareRestrictions_PLC300.BlockRestriction.BLOCK_RESTRICTION.READENC_QUADRATURE_DI9_DI10));
                } else if (restrictions.get(3).equalsIgnoreCase("DIRPULSE_DI9_DI10")) {
                    restrictions_PLC300.addBlockRestriction(new FirmwareRestrictions_PLC300.BlockRestriction(link, ladderFile, cmpInfo.rung(), cmpInfo.block(), FirmwareRestrictions_PLC300.BlockRestriction.BLOCK_RESTRICTION.READENC_DIRPULSE_DI9_DI10));
                }
            }
            i++;
        }
    }

    /**
     * Accepts only arguments whose type byte is 86, then looks up the tag taken from the argument
     * data. A wrong type raises E0017, and an unknown variable raises E0068 with the argument name
     * and data. The result is cast unchecked to whatever T the caller expects.
     */
    protected <T> T getCodeVar(int arg) throws WpsCompilerException, NumberFormatException {
        String tag;

        // 86 ('V') marks a variable argument
        if (argumentType.get(arg).byteValue() != 86) {
            throw new WpsCompilerException(link, CompilationAnaliser.Code.E0017,
                    new String[]{cmpInfo.file(), cmpInfo.rung(), cmpInfo.block()});
        }
        tag = ICode.getTag(argumentData.get(arg));
        CodeStruct.CODEVAR codevar = (CodeStruct.CODEVAR) variablesCompiler.codeVarOf(tag, ladderFile);
        if (codevar == null) {
            throw new WpsCompilerException(link, CompilationAnaliser.Code.E0068,
                    new String[]{cmpInfo.file(), cmpInfo.rung(), cmpInfo.block(),
                        argumentName.get(arg), argumentData.get(arg)});
        }

        return (T) codevar;
    }

    /**
     * Reads the len value of a CODEVAR; any other argument type throws ClassCastException.
     */
    protected <T> int codevarLen(T codevar) {
        CodeStruct.CODEVAR codevar_ = (CodeStruct.CODEVAR) codevar;
        return codevar_.len.get();
    }

    //--------------------------------------------------------------------------
    // classes para definir as restricoes especiais de firmware
    // especificas para o PLC300
    public static class FirmwareRestrictions_PLC300 implements AbstractBlockAnaliser.FirmwareRestrictions {

        /**
         * One block's use of an encoder input mode. It carries the output link, ladder file, rung
         * and block name needed to place E0069 on that block.
         */
        public static class BlockRestriction {

            public enum BLOCK_RESTRICTION {
                READENC_QUADRATURE_DI9_DI10,
                READENC_DIRPULSE_DI9_DI10
            }

            protected OutputLinkProvider link;
            protected FileObject pou;
            protected String rung;
            protected String fbName;
            protected BLOCK_RESTRICTION blockRestriction;

            public BlockRestriction(OutputLinkProvider link, FileObject pou, String rung, String fbName,
                    BLOCK_RESTRICTION blockRestriction) {

                this.link = link;
                this.pou = pou;
                this.rung = rung;
                this.fbName = fbName;
                this.blockRestriction = blockRestriction;
            }
        }

        /**
         * One task's use of an encoder input mode; analise checks whether the task has callers
         * through listOfCalledFrom.
         */
        public static class TaskRestriction {

            public enum TASK_RESTRICTION {
                QUADRATURE_DI19_DI10,
                DIRPULSE_DI9_DI10
            }

            protected AbstractTaskController task;
            protected TASK_RESTRICTION taskRestriction;

            public TaskRestriction(AbstractTaskController task, TASK_RESTRICTION taskRestriction) {
                this.task = task;
                this.taskRestriction = taskRestriction;
            }

        }

        /**
         * Both lists keep insertion order and duplicates, so a restriction added twice is reported
         * twice.
         */
        private final List<BlockRestriction> blockRestrictions = new ArrayList<>();
        private final List<TaskRestriction> taskRestrictions = new ArrayList<>();

        public void addBlockRestriction(final BlockRestriction br) {
            blockRestrictions.add(br);
        }

        public void addTaskRestriction(final TaskRestriction tr) {
            taskRestrictions.add(tr);
        }

        /**
         * E0069 is reported once per called POU instance for each matching task and block pair.
         * Two QUADRATURE_DI19_DI10 tasks and one DIRPULSE block whose ladder has two called
         * instances give four errors.
         */
        public void analise(PouInstanceList pouInstanceList, CompilationAnaliser analiser) {

            // TaskRestriction.QUADRATURE_DI19_DI10 vs BlockRestriction.READENC_DIRPULSE_DI9_DI10
            boolean hasTaskQuadratureActive = false;
            // hasTaskQuadratureActive only records whether any such task has callers; the block
            // loop below runs for every such task, with or without callers.
            for (TaskRestriction tr : taskRestrictions) {
                if (tr.taskRestriction == TaskRestriction.TASK_RESTRICTION.QUADRATURE_DI19_DI10) {
                    List<PouInstance> taskList = pouInstanceList.listOfCalledFrom(tr.task);
                    if (!taskList.isEmpty()) {
                        hasTaskQuadratureActive = true;
                    }

                    for (BlockRestriction br : blockRestrictions) {
                        if (br.blockRestriction == BlockRestriction.BLOCK_RESTRICTION.READENC_DIRPULSE_DI9_DI10) {
                            List<PouInstance> pouList = pouInstanceList.listOfLadder(br.pou);
                            // confere se o pou esta ativo
                            for (PouInstance pi : pouList) {
                                // Only called instances count, so a block whose ladder has no
                                // called instance is never reported.
                                if (pi.isCalled()) {
                                    analiser.add(br.link, CompilationAnaliser.Code.E0069, new String[]{
                                        CountStruct.COUNT_SRC.QUADRATURE_DI9_DI10.name(),
                                        tr.task.getTaskFileName(),
                                        AbstractTaskController.TASK_MODE.COUNT.name() + "-" + CountStruct.COUNT_SRC.DIR_PULSE_DI9_DI10.name(),
                                        br.pou.getName(),
                                        br.rung,
                                        br.fbName
                                    });
                                }
                            }
                        }
                    }
                }
            }

            // TaskRestriction.DIRPULSE_DI9_DI10 vs BlockRestriction.READENC_QUADRATURE_DI9_DI10
            boolean hasTaskDirPulseActive = false;
            // Mirrors the check above with the modes swapped: direction-pulse tasks are checked
            // against quadrature blocks.
            for (TaskRestriction tr : taskRestrictions) {
                if (tr.taskRestriction == TaskRestriction.TASK_RESTRICTION.DIRPULSE_DI9_DI10) {
                    List<PouInstance> taskList = pouInstanceList.listOfCalledFrom(tr.task);
                    if (!taskList.isEmpty()) {
                        hasTaskDirPulseActive = true;
                    }

                    for (BlockRestriction br : blockRestrictions) {
                        if (br.blockRestriction == BlockRestriction.BLOCK_RESTRICTION.READENC_QUADRATURE_DI9_DI10) {
                            List<PouInstance> pouList = pouInstanceList.listOfLadder(br.pou);
                            // confere se o pou esta ativo
                            for (PouInstance pi : pouList) {
                                if (pi.isCalled()) {
                                    analiser.add(br.link, CompilationAnaliser.Code.E0069, new String[]{
                                        CountStruct.COUNT_SRC.DIR_PULSE_DI9_DI10.name(),
                                        tr.task.getTaskFileName(),
                                        AbstractTaskController.TASK_MODE.COUNT.name() + "-" + CountStruct.COUNT_SRC.QUADRATURE_DI9_DI10.name(),
                                        br.pou.getName(),
                                        br.rung,
                                        br.fbName
                                    });
                                }
                            }
                        }
                    }
                }
            }

            // TaskRestriction/TaskRestriction vs --------------------
            if (hasTaskQuadratureActive && hasTaskDirPulseActive) {
                // Reached only when at least one task of each mode has callers. Every quadrature
                // task is then paired with every direction-pulse task, with or without callers, so
                // two of one and three of the other give six E0070 errors, none linked to a block.
                for (TaskRestriction tr1 : taskRestrictions) {
                    if (tr1.taskRestriction == TaskRestriction.TASK_RESTRICTION.QUADRATURE_DI19_DI10) {

                        for (TaskRestriction tr2 : taskRestrictions) {
                            if (tr2.taskRestriction == TaskRestriction.TASK_RESTRICTION.DIRPULSE_DI9_DI10) {
                                analiser.add(CompilationAnaliser.Code.E0070, new String[]{
                                    AbstractTaskController.TASK_MODE.COUNT.name() + "-" + CountStruct.COUNT_SRC.QUADRATURE_DI9_DI10.name(),
                                    AbstractTaskController.TASK_MODE.COUNT.name() + "-" + CountStruct.COUNT_SRC.DIR_PULSE_DI9_DI10.name(),
                                    tr1.task.getTaskFileName(),
                                    tr2.task.getTaskFileName()});
                            } // if
                        } // for
                    } // TaskRestriction.QUADRATURE_DI19_DI10 vs ...
                } // for TaskRestriction.QUADRATURE_DI19_DI10
            } // if tem as duas tasks
        } // analise

    } // FirmwareRestrictions_PLC300

}
