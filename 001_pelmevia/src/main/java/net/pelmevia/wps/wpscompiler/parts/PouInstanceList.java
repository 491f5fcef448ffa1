/*
 * Keeps the PouInstance entries of a build and shapes them into a tree of calls. addTask registers
 * a task on the first entry for a ladder file, creating one if needed, and addUserfbOrCall adds
 * one entry per declared function-block variable. updateParents checks for recursion, attaches
 * entries under the entries whose source declares them, copying an entry that another parent
 * already holds, and reorders the list parent-first. Two counters starting at 1 supply code and
 * instance indices, and the queries collect entries by file, task or parent and sum sizes down the
 * tree, comparing entries and files by identity.
 */
package net.pelmevia.wps.wpscompiler.parts;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import net.pelmevia.wps.ladderpaletteitemapi.structs.CodeStruct;
import net.pelmevia.wps.ladderpaletteitemapi.structs.IecStruct;
import net.pelmevia.wps.wpscompilerapi.analiser.CompilationAnaliser;
import net.pelmevia.wps.wpscompilerapi.analiser.OutputLinkProvider;
import net.pelmevia.wps.wpscompilerapi.analiser.WpsCompilerException;
import net.pelmevia.wps.xmlladderapi.xmlclasses.ladder.VARIABLE;
import net.pelmevia.wps.xmltaskapi.controller.AbstractTaskController;

import org.openide.filesystems.FileObject;
import org.openide.loaders.DataObject;
import org.openide.loaders.DataObjectNotFoundException;
import org.openide.util.Exceptions;

public class PouInstanceList extends ArrayList<PouInstance> {

    private int nextInstanceIndex = 1;
    private int nextCodeIndex = 1;

    /**
     * Returns the existing entry for the same variable object, so repeated calls add nothing.
     * Otherwise it creates an entry only when instance is non-null (its content is not read) and
     * returns null when it is null. Indices stay -1 here.
     */
    public PouInstance addUserfbOrCall(VARIABLE variable, CodeStruct.ACCESSVAR codevar, IecStruct instance, FileObject ladderSource, FileObject ladderOwner) {
        for (PouInstance pouInstance : this) {
            if (pouInstance.var == variable) {
                return pouInstance;
            }
        }
        if (instance != null) {
            PouInstance pou = new PouInstance();
            pou.var = variable;
            pou.access = codevar;
            pou.pouFileObject = ladderSource;
            pou.pouOwnerFileObject = ladderOwner;
            this.add(pou);
            return pou;
        } else {
            return null;
        }
    }

    /**
     * Attaches the task to the first entry whose source is ladderSrc and marks it called; fresh
     * indices are given only if it has no code index, and setInstanceIndex keeps any existing
     * instance index. With no match it appends a variable-less entry.
     */
    public void addTask(AbstractTaskController task, FileObject ladderSrc) {
        for (PouInstance pouInstance : this) {
            if (pouInstance.getSourceFile() == ladderSrc) {
                pouInstance.addTask(task);
                pouInstance.setCalled(true);
                if(pouInstance.getCodeIndex() == -1){
                    pouInstance.setCodeIndex(incrementCodeIndex());
                    pouInstance.setInstanceIndex(incrementInstanceIndex());
                }
                return;
            }
        }
        PouInstance pouInstance = new PouInstance();
        pouInstance.pouFileObject = ladderSrc;
        pouInstance.addTask(task);
        pouInstance.setCodeIndex(incrementCodeIndex());
        pouInstance.setInstanceIndex(incrementInstanceIndex());
        pouInstance.setCalled(true);
        this.add(pouInstance);
    }

    public void setBinaryOf(FileObject ladderSrc, ByteArrayOutputStream ladderBin) {
        this.stream()
                .filter(pouInstance -> pouInstance.getSourceFile() == ladderSrc)
                .forEach(pouInstance -> pouInstance.pouBinary = ladderBin);
    }

    /**
     * Among the file's entries that have a code index, returns the one with the lowest instance
     * index; an entry whose instance index is still -1 sorts first. Null when none matches.
     */
    public PouInstance getPouInstance(FileObject ladderFile) {
        return stream()
                .filter(pou -> pou.getSourceFile() == ladderFile)
                .filter(pou -> pou.getCodeIndex() != -1)
                .sorted((o1, o2) -> Integer.compare(o1.getInstanceIndex(), o2.getInstanceIndex()))
                .findFirst().orElse(null);
    }

    public int getCodeIndexOf(FileObject ladderSrc) {
        PouInstance pouInstance = getPouInstance(ladderSrc);
        return (pouInstance != null) ? pouInstance.getCodeIndex() : -1;
    }

    public void setCodeOffsetOf(FileObject ladderSrc, int offset) {
        this.stream()
                .filter(pouInstance -> pouInstance.getSourceFile() == ladderSrc)
                .forEach(pouInstance -> pouInstance.setCodeOffset(offset));
    }

    public PouInstance findPouInstanceFromVariable(VARIABLE var) {
        return findNexPouInstance(var, null);
    }

    /**
     * Returns the first entry for var after next in list order, or the first one when next is
     * null. With entries A, B, C for var, next A gives B, while next C, or a next that is not an
     * entry for var, gives null.
     */
    PouInstance findNexPouInstance(VARIABLE var, PouInstance next) {
        boolean reach = false;
        if (next == null) {
            reach = true;
        }
        for (PouInstance pouInstance : this) {
            if (pouInstance.getVar() == var) {
                if (reach) {
                    return pouInstance;
                }
                if (pouInstance == next) {
                    reach = true;
                }

            }
        }
        return null;
    }

    public List<PouInstance> listOfLadder(FileObject ladder) {
        return stream().filter(pouInstance -> ladder == pouInstance.getSourceFile())
                .collect(Collectors.toList());
    }

    public List<PouInstance> listOfGlobalsCalled() {
        return listOfGlobals().stream().filter(pouInstance -> pouInstance.isCalled())
                .collect(Collectors.toList());
    }

    /**
     * An entry is added once per occurrence of task in its task list, keeping list order.
     */
    public List<PouInstance> listOfCalledFrom(AbstractTaskController task) {
        ArrayList<PouInstance> list = new ArrayList<>();
        stream()
                .filter(pouInstance -> !pouInstance.getTasks().isEmpty())
                .forEachOrdered(pouInstance -> pouInstance.getTasks().stream()
                .filter(t -> t == task)
                .forEachOrdered(_item -> list.add(pouInstance)));
        return list;
    }

    public List<PouInstance> listOfCalled() {
        return this.stream().filter(pouInstance -> pouInstance.isCalled()).collect(Collectors.toList());
    }

    /**
     * Position follows instance index: for each index from 1 to the largest called one, the first
     * called entry with that index. Gaps are skipped, so called indices 1 and 3 give a two-element
     * list.
     */
    public List<PouInstance> listToCallTable() {
        List<PouInstance> list = new ArrayList<>();
        for (int index = 1, last = getLastInstanceIndexCalled(); index <= last; index++) {
            for (PouInstance pouInstance : this) {
                if (pouInstance.isCalled() && pouInstance.getInstanceIndex() == index) {
                    list.add(pouInstance);
                    break;
                }
            }
        }
        return list;
    }

    private int getLastInstanceIndexCalled() {
        int i = 0;
        for (PouInstance pouInstance : this) {
            if (pouInstance.isCalled()) {
                if (i < pouInstance.getInstanceIndex()) {
                    i = pouInstance.getInstanceIndex();
                }
            }
        }
        return i;
    }

    public List<PouInstance> listOfLadderCalled() {
        List<PouInstance> list = new ArrayList<>();
        List<FileObject> files = new ArrayList<>();
        for (PouInstance pouInstance : this) {
            if (pouInstance.isCalled() && !files.contains(pouInstance.getSourceFile())) {
                files.add(pouInstance.getSourceFile());
                list.add(pouInstance);
            }
        }
        return list;
    }

    public boolean hasCalledFromTask() {
        return this.stream().anyMatch(pouInstance -> !pouInstance.getTasks().isEmpty());
    }

    public List<PouInstance> listOfCalledFromTasks() {
        return this.stream().filter(pouInstance -> !pouInstance.getTasks().isEmpty())
                .collect(Collectors.toList());
    }

    private List<PouInstance> listOfGlobals() {
        return stream().filter(pouInstance -> pouInstance.isInstanceGlobal())
                .collect(Collectors.toList());
    }

    /**
     * The steps run in a fixed order. Sorting puts task entries first, recursion is checked before
     * any parent is set, and globals claim their children before task entries do. The final step
     * drops entries that hang under neither.
     */
    public void updateParents() throws WpsCompilerException {

        List<PouInstance> discarded = new ArrayList<>();

        // Non-instances sort ahead of instances and compare equal to each other, so task POUs keep
        // their relative order from the stable sort.
        Comparator<PouInstance> comparator = (PouInstance p1, PouInstance p2) -> {
            if (p1.isInstance() && p2.isInstance()) {
                return p1.getVar().getTag().compareTo(p2.getVar().getTag());
            }
            return Boolean.compare(p1.isInstance(), p2.isInstance());
        };
        Collections.sort(this, comparator);
        analiseRecursion();
        listOfGlobals().forEach(pouInstance -> associateChildren(pouInstance, discarded));
        listOfCalledFromTasks().forEach(pouInstance -> associateChildren(pouInstance, discarded));
        organizeParentToChild();
    }

    /**
     * An unparented child gets this parent and is recursed into. A child already parented
     * elsewhere that is not global is copied, and the copy is parented here, appended and recursed
     * into. The copy is also listed in parentAlreadySet, so no later search picks it up as a child
     * again. Already-parented globals are left alone.
     */
    private void associateChildren(PouInstance parent, List<PouInstance> parentAlreadySet) {
        List<PouInstance> children = listOfChildrenFrom(parent, parentAlreadySet);
        for (PouInstance pouInstance : children) {
            if (pouInstance.getParent() == null) {

                pouInstance.parent = parent;
                associateChildren(pouInstance, parentAlreadySet);
            } else if (!pouInstance.isInstanceGlobal()) {
                PouInstance copy = pouInstance.createCopy();

                copy.parent = parent;
                this.add(copy);
                parentAlreadySet.add(copy);
                associateChildren(copy, parentAlreadySet);
            }
        }
    }

    /**
     * Candidates are entries whose owner file is parent's source file, excluding parent itself,
     * entries already under it and copies listed in parentAlreadySet.
     */
    private List<PouInstance> listOfChildrenFrom(PouInstance parent, List<PouInstance> parentAlreadySet) {
        return this.stream()
                .filter(pouInstance
                        -> !parentAlreadySet.contains(pouInstance)
                && pouInstance != parent
                && pouInstance.getParent() != parent
                && pouInstance.getParentFile() == parent.getSourceFile())
                .collect(Collectors.toList());
    }

    /**
     * Walks the declaration tree from each task entry and stops the build with
     * WpsCompilerException when a walk reported errors.
     */
    private void analiseRecursion() throws WpsCompilerException {
        for (PouInstance parent : listOfCalledFromTasks()) {
            CompilationAnaliser analiser = analiseChildren(new ArrayList<>(), parent);
            if (analiser.getNumberOfErrors() > 0) {
                throw new WpsCompilerException(analiser);
            }
        }
    }

    /**
     * children holds the entries above this level plus earlier siblings, and each branch gets its
     * own copy. Meeting one of them again, or a child whose source is the parent's own file,
     * counts as recursion. E0078 is reported with the parent's file name and its tag, or its file
     * name when it has no variable, and this level's walk returns.
     */
    private CompilationAnaliser analiseChildren(List<PouInstance> children, PouInstance parent) {
        CompilationAnaliser analiser = new CompilationAnaliser();
        for (PouInstance pouInstance : listOfChildrenFrom(parent, new ArrayList<>())) {
            if (children.contains(pouInstance) || pouInstance.getSourceFile() == parent.getSourceFile()) {
                try {
                    analiser.add(
                            DataObject.find(parent.getSourceFile()).getNodeDelegate().getLookup().lookup(OutputLinkProvider.class),
                            CompilationAnaliser.Code.E0078, new String[]{parent.getSourceFile().getNameExt(),
                                parent.getVar() != null ? parent.getVar().getTag() : parent.getSourceFile().getName()});
                    return analiser;
                } catch (DataObjectNotFoundException ex) {
                    Exceptions.printStackTrace(ex);
                }
            }
            children.add(pouInstance);
            analiser.append(analiseChildren(new ArrayList<>(children), pouInstance));
        }
        return analiser;
    }

    /**
     * Rebuilds the list depth-first, parent before children: task entries with their descendants,
     * then global instances with theirs. PouInstance does not override equals, so contains tests
     * identity and an entry reached twice keeps its first place. Entries reached from neither root
     * kind are dropped.
     */
    private void organizeParentToChild() {
        PouInstanceList list = new PouInstanceList();
        this.stream().filter(pouInstance -> !pouInstance.getTasks().isEmpty()).forEach(pouInstance -> putAllDescendants(list, pouInstance));
        this.stream().filter(pouInstance -> pouInstance.isInstanceGlobal()).forEach(pouInstance -> putAllDescendants(list, pouInstance));
        this.clear();
        this.addAll(list);
    }

    private void putAllDescendants(PouInstanceList list, PouInstance parent) {
        if (!list.contains(parent)) {
            list.add(parent);
        }
        this.stream().filter(child -> child.getParent() == parent).forEach(child -> putAllDescendants(list, child));
    }

    /**
     * Pre-order list of parent's descendants; with onlyCalled, an uncalled child is skipped with
     * its whole subtree. Passing null yields every root and its descendants.
     */
    public List<PouInstance> listOfDescendantsFrom(PouInstance parent, boolean onlyCalled) {
        List<PouInstance> list = new ArrayList<>();
        for (PouInstance pouInstance : this) {
            if (pouInstance.getParent() == parent && (onlyCalled == false || pouInstance.isCalled())) {
                list.add(pouInstance);
                List<PouInstance> childrenOfChild = listOfDescendantsFrom(pouInstance, onlyCalled);
                if (childrenOfChild.size() > 0) {
                    list.addAll(childrenOfChild);
                }
            }
        }
        return list;
    }

    private int incrementInstanceIndex() {
        return nextInstanceIndex++;
    }

    private int incrementCodeIndex() {
        return nextCodeIndex++;
    }

    /**
     * Entries of one source share a code index; a fresh one is drawn only when none of them has
     * one. Under an instance parent, copies of one variable share the first assigned instance
     * index. Under a task entry, a non user function-block instance reuses the smallest positive
     * index among entries of its source. Otherwise, or when nothing is found, a fresh index is
     * drawn.
     */
    public void updateIndexOf(PouInstance pouInstance) {

        if (pouInstance.getCodeIndex() == -1) {

            PouInstance usedPouInstance = getPouInstance(pouInstance.getSourceFile());

            int codeIndex = usedPouInstance != null ? usedPouInstance.getCodeIndex() : -1;

            if (codeIndex == -1) {
                codeIndex = incrementCodeIndex();
            }

            pouInstance.setCodeIndex(codeIndex);
        }

        if (pouInstance.getInstanceIndex() == -1) {

            int index = -1;

            if (pouInstance.getParent() != null) {

                if (pouInstance.getParent().isInstance()) {

                    index = getInstanceIndexOf(pouInstance.getVar());

                } else if (pouInstance.isInstance() && !pouInstance.isUserFbInstance()) {

                    index = stream().filter(p -> p.pouFileObject == pouInstance.pouFileObject)
                            .mapToInt(p -> p.getInstanceIndex())
                            .filter(i -> i > 0)
                            .min().orElse(-1);
                }
            }

            if (index == -1) {
                index = incrementInstanceIndex();
            }

            pouInstance.setInstanceIndex(index);
        }
    }

    /**
     * Called entries whose parent is called, or that have no parent but a code index, get indices;
     * the rest are marked uncalled. The filter runs lazily, so in the parent-first order left by
     * updateParents a cleared parent makes its children uncalled too.
     */
    public void validateUsed() {
        stream().filter(pouInstance -> pouInstance.isCalled()).forEach(pouInstance -> {
            if (checkParent(pouInstance)) {
                updateIndexOf(pouInstance);
            } else {
                pouInstance.setCalled(false);
            }
        });
    }

    private boolean checkParent(PouInstance pouInstance) {
        PouInstance parent = pouInstance.getParent();
        if (parent != null) {
            if (parent.isCalled()) {
                updateIndexOf(parent);
                return true;
            }
        } else {
            if (pouInstance.getCodeIndex() != -1) {
                return true;
            }
        }
        return false;
    }

    public void updateStackAndVx(FileObject ladderFile, long stackSize, long vxSize) {
        stream().filter(p -> p.getSourceFile() == ladderFile).forEach(p -> {
            p.setStackSize(stackSize);
            p.setVxSize(vxSize);
        });
    }

    public long getVxSizeOf(FileObject ladderFile) {
        return stream().filter(p -> p.getSourceFile() == ladderFile).mapToLong(p -> p.getVxSize()).findFirst().orElse(0);
    }

    /**
     * Worst case for one task: the largest sum along any path down from an entry the task runs.
     * Stack allocation is at least 1, while vx may be 0.
     */
    public long calculateAllocation(AbstractTaskController task, boolean isStackSize) {
        long max = (isStackSize ? 1l : 0l);
        for (PouInstance taskCalled : listOfCalledFrom(task)) {
            max = Long.max(max, getPouMax(taskCalled, (p) -> (isStackSize ? p.getStackSize() : p.getVxSize())));
        }
        return max;
    }

    /**
     * pouParent's own value plus the largest result among its children; a root of 10 with child
     * a=4 (whose child c=5) and child b=7 gives 10 + max(4+5, 7) = 19.
     */
    private long getPouMax(PouInstance pouParent, Function<PouInstance, Long> f) {
        long size = 0;
        List<PouInstance> pouList = stream().filter(p -> p.getParent() == pouParent).collect(Collectors.toList());
        for (PouInstance pou : pouList) {
            size = Long.max(size, getPouMax(pou, f));
        }
        return size + f.apply(pouParent);
    }

    /**
     * Depth counting the root, since each node adds 1: a leaf gives 1, and a root above a
     * two-entry chain gives 3.
     */
    public int getSubLevels(PouInstance pouRoot) {
        return (int) getPouMax(pouRoot, (p) -> 1l);
    }

    /**
     * First instance entry for the same variable object that already has an index, or -1.
     */
    private int getInstanceIndexOf(VARIABLE variable) {
        for (PouInstance pouInstance : this) {
            if (pouInstance.isInstance() && pouInstance.getVar() == variable && pouInstance.getInstanceIndex() != -1) {
                return pouInstance.getInstanceIndex();
            }
        }
        return -1;
    }

    public void setBuilt(FileObject ladderFile) {
        stream().filter(pouInstance -> pouInstance.getSourceFile() == ladderFile).forEach(pouInstance -> pouInstance.setBuilt());
    }

    public boolean isBuilt(FileObject ladderFile) {
        return stream().filter(pouInstance -> pouInstance.getSourceFile() == ladderFile).anyMatch(pouInstance -> pouInstance.isBuilt());
    }

    public List<FileObject> listOfLadderBuilt() {
        List<FileObject> list = new ArrayList<>();
        for (PouInstance pouInstance : this) {
            if (pouInstance.isBuilt() && !list.contains(pouInstance.getSourceFile())) {
                list.add(pouInstance.getSourceFile());
            }
        }
        return list;
    }

    public int getMaxLevels(AbstractTaskController task) {
        int maxLevel = 0;
        for (PouInstance pouInstance : listOfCalledFrom(task)) {
            maxLevel = Integer.max(maxLevel, getSubLevels(pouInstance));
        }
        return maxLevel;
    }
}
