/*
 * Combines a NodeIdentifier in slot 0 with a NodeList of NodeParamAssign entries in slot 1, and is
 * a NodePrimaryExpr whose value comes from calc(). Children added via jjtAddChild are type-checked
 * per slot. The argument list is reached through counting, indexed, appending and raw-access
 * helpers, and the node can be printed, visited and copied. calc() hands the whole node to
 * ConstExprCalcUtil once and caches the Data in calc_value until flushAttrCache() calls
 * calc_reset(). calc_visited guards against re-entering the same node during that computation.
 */
package net.pelmevia.wps.stfilesupport.parser.jcc;

import java.io.PrintStream;

import net.pelmevia.wps.stfilesupport.parser.data.Data;
import net.pelmevia.wps.stfilesupport.parser.util.ConstExprCalcUtil;

public class NodeFuncCall extends NodePrimaryExpr implements Cloneable {

  public NodeFuncCall(int type) {
    super(type);
  }

  public NodeFuncCall(StParser p, int type) {
    this(type);
    this.parser = p;
  }

  public NodeFuncCall() {
    this(0);
  }

  @Override
  public void init$Children() {

    // Two slots: slot 0 stays empty here while slot 1 receives an empty argument list, so
    // getNumNodeParamAssign returns 0 until entries are added.
    children = new ASTNode[2];
    setChild(new NodeList(), 1);
  }

  @ASTNodeAnnotation.Constructor(name = {"NodeIdentifier", "NodeParamAssign"}, type = {"NodeIdentifier", "NodeList<NodeParamAssign>"}, kind = {"Child", "List"})
  public NodeFuncCall(NodeIdentifier p0, NodeList<NodeParamAssign> p1) {
    setChild(p0, 0);
    setChild(p1, 1);
  }

  @Override
  public void dumpTree(String s, PrintStream ps) {
    // Prints the name, then both children with two extra spaces of indent, identifier first and
    // argument list second.
    ps.print((s + "NodeFuncCall"));
    String s1 = s + "  ";

    for(int i = 0; i < getNumChild(); i++) {
      getChild(i).dumpTree(s1, ps);
    }
  }

  @Override
  public Object jjtAccept(StParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }

  @Override
  public void jjtAddChild(Node child, int index) {
    checkChild(child, index);
    super.jjtAddChild(child, index);
  }

  @Override
  public void checkChild(Node child, int index) {
    // Slot 0 must be a NodeIdentifier and slot 1 a NodeList whose existing elements are all
    // NodeParamAssign; any other index passes unchecked.
    if(index == 0 && !(child instanceof NodeIdentifier)) {
      throw new Error("Child number 0 of NodeFuncCall has the type " + child.getClass().getName() + " which is not an instance of NodeIdentifier");
    }
    if(index == 1) {
      if(!(child instanceof NodeList)) {
        throw new Error("Child number 1 of NodeFuncCall has the type " + child.getClass().getName() + " which is not an instance of NodeList");
      }
      // For an argument list holding two NodeParamAssign entries and then some other node, the
      // loop throws at i = 2 and names the offending class.
      for(int i = 0; i < ((NodeList)child).getNumChildNoTransform(); i++){
        if(!((((NodeList)child)).getChildNoTransform(i) instanceof NodeParamAssign)) {
          throw new Error("Child number " + i + " in NodeParamAssignList has the type " + (((NodeList)child)).getChildNoTransform(i).getClass().getName() + " which is not an instance of NodeParamAssign");
        }
      }
    }
  }

  @Override
  public int getNumChild() {
    // Fixed at two, so dumpTree and other getNumChild loops always visit both the identifier and
    // the argument list.
    return 2;
  }

  @Override
  public void flushAttrCache() {
    super.flushAttrCache();
    // Also clears the cached calc() result, so a changed subtree is evaluated afresh on the next
    // call.
    calc_reset();
  }

  @Override
  public void flushCollectionCache() {
    super.flushCollectionCache();
  }

  @Override
  public NodeFuncCall clone() throws CloneNotSupportedException {
    NodeFuncCall node = (NodeFuncCall)super.clone();

    return node;
  }

  @Override
  public NodeFuncCall copy() {
    try {
      NodeFuncCall node = clone();
      // The clone loses its parent and gets a private children array, though the identifier and
      // list nodes stay shared until deep-copied.
      node.parent = null;
      if(children != null) {
        node.children = (ASTNode[])children.clone();
      }
      return node;
    } catch(CloneNotSupportedException e) {
      throw new Error("Error: clone not supported for " + getClass().getName());
    }
  }

  @Override
  @Deprecated
  public NodeFuncCall fullCopy() {
    return treeCopyNoTransform();
  }

  @Override
  public NodeFuncCall treeCopyNoTransform() {
    NodeFuncCall tree = copy();
    if(children != null) {
      for(int i = 0; i < children.length; i++) {
        // Deep-copies both slots from the raw array, skipping null entries so an unset identifier
        // stays unset in the copy.
        ASTNode child = (ASTNode)children[i];
        if(child != null) {
          child = child.treeCopyNoTransform();
          tree.setChild(child, i);
        }
      }
    }
    return tree;
  }

  @Override
  public NodeFuncCall treeCopy() {
    NodeFuncCall tree = copy();
    if(children != null) {
      for(int i = 0; i < children.length; i++) {
        // Fetches each child via getChild and copies it with treeCopy, the counterpart to the
        // raw-array variant above.
        ASTNode child = getChild(i);
        if(child != null) {
          child = child.treeCopy();
          tree.setChild(child, i);
        }
      }
    }
    return tree;
  }

  @Override
  protected boolean is$Equal(ASTNode node) {
    // No token here, so equality rests on the superclass alone.
    return super.is$Equal(node);
  }

  public void setNodeIdentifier(NodeIdentifier node) {
    setChild(node, 0);
  }

  @ASTNodeAnnotation.Child(name = "NodeIdentifier")
  public NodeIdentifier getNodeIdentifier() {
    return (NodeIdentifier)getChild(0);
  }

  public NodeIdentifier getNodeIdentifierNoTransform() {
    return (NodeIdentifier)getChildNoTransform(0);
  }

  public void setNodeParamAssignList(NodeList<NodeParamAssign> list) {
    setChild(list, 1);
  }

  public int getNumNodeParamAssign() {
    return getNodeParamAssignList().getNumChild();
  }

  public int getNumNodeParamAssignNoTransform() {
    return getNodeParamAssignListNoTransform().getNumChildNoTransform();
  }

  public NodeParamAssign getNodeParamAssign(int index) {
    return getNodeParamAssignList().getChild(index);
  }

  public boolean hasNodeParamAssign() {
    // True once the argument list holds at least one entry; false for the empty list that
    // init$Children installs.
    return getNodeParamAssignList().getNumChild() != 0;
  }

  public void addNodeParamAssign(NodeParamAssign node) {
    // Detached nodes append to the raw list and attached ones go through getNodeParamAssignList;
    // in both cases the argument lands at the end.
    NodeList<NodeParamAssign> list = (parent == null) ? getNodeParamAssignListNoTransform() : getNodeParamAssignList();
    list.addChild(node);
  }

  public void addNodeParamAssignNoTransform(NodeParamAssign node) {
    NodeList<NodeParamAssign> list = getNodeParamAssignListNoTransform();
    list.addChild(node);
  }

  public void setNodeParamAssign(NodeParamAssign node, int index) {
    NodeList<NodeParamAssign> list = getNodeParamAssignList();
    // Replaces the argument at index within the list; the list in slot 1 is still the same object.
    list.setChild(node, index);
  }

  @ASTNodeAnnotation.ListChild(name = "NodeParamAssign")
  public NodeList<NodeParamAssign> getNodeParamAssignList() {
    // The unchecked cast assumes slot 1 still holds the NodeList set by init$Children, the
    // constructor or setNodeParamAssignList.
    return (NodeList<NodeParamAssign>)getChild(1);
  }

  public NodeList<NodeParamAssign> getNodeParamAssignListNoTransform() {
    return (NodeList<NodeParamAssign>)getChildNoTransform(1);
  }

  public NodeParamAssign getNodeParamAssignNoTransform(int index) {
    return getNodeParamAssignListNoTransform().getChildNoTransform(index);
  }

  public NodeList<NodeParamAssign> getNodeParamAssigns() {
    return getNodeParamAssignList();
  }

  public NodeList<NodeParamAssign> getNodeParamAssignsNoTransform() {
    return getNodeParamAssignListNoTransform();
  }

  /**
   * True only while calc() is running for this node; finding it already true means evaluation
   * reached this call again before finishing.
   */
  protected boolean calc_visited = false;
  private void calc_reset() {
    calc_computed = false;

    calc_value = null;
    calc_visited = false;
  }

  protected boolean calc_computed = false;

  protected Data calc_value;

  @Override
  @ASTNodeAnnotation.Attribute(kind = ASTNodeAnnotation.Kind.SYN)
  @ASTNodeAnnotation.Source(aspect = "CalcExpr", declaredAt = "/builds/dds/sds/wps/wps_src/StructuredTextFileSupport/src/net/pelmevia/wps/stfilesupport/parser/jcc/CalcExpr.jadd:5")
  public Data calc() {
    state();
    // Returns the cached result, even a null one, without calling ConstExprCalcUtil again.
    if(calc_computed) return calc_value;

    if (calc_visited)
      throw new RuntimeException("Circular definition of attribute NodePrimaryExpr.calc().");
    // Setting the flag before delegating turns a recursive call back into this node's calc() into
    // a RuntimeException instead of endless recursion.
    calc_visited = true;
    state().enterLazyAttribute();
    // Evaluation is left to ConstExprCalcUtil, with enterLazyAttribute and leaveLazyAttribute
    // bracketing it on the shared state object.
    calc_value = ConstExprCalcUtil.calc(this);
    calc_computed = true;
    state().leaveLazyAttribute();
    calc_visited = false;
    return calc_value;
  }
}
