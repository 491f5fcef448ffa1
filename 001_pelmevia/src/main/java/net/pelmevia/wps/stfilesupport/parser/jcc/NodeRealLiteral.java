package net.pelmevia.wps.stfilesupport.parser.jcc;

import java.io.PrintStream;

import net.pelmevia.wps.stfilesupport.parser.data.Data;
import net.pelmevia.wps.stfilesupport.parser.util.ConstExprCalcUtil;

/**
 * @ast node
 * @astdecl NodeRealLiteral : NodeLiteral ::= RAW:String Modifier:NodeDataType.opt;
 * @production NodeRealLiteral : {@link NodeLiteral} ::= <span class="component">RAW:{@link String}</span> <span class="component">Modifier:{@link NodeDataType}.opt</span>;

 */
public class NodeRealLiteral extends NodeLiteral implements Cloneable {
  /**
   * Id-only constructor, used by the other constructors; the child array comes from init$Children,
   * which the shown code never calls directly.
   */
  public NodeRealLiteral(int id) {
    super(id);
  }


  /**
   * Initializes the child array to the correct size.
   * Initializes List and Opt nta children.
   * @apilevel internal
   * @ast method
   * @ast methodJjtInit
   */
  @Override
  public void init$Children() {
    // Exactly one slot, matching getNumChild, for the Modifier Opt.
    children = new ASTNode[1];
    // Slot 0 starts as an empty Opt, so hasModifier is false instead of failing on a null child.
    setChild(new NodeOpt(), 0);
  }
  @ASTNodeAnnotation.Constructor(
    name = {"RAW", "Modifier"},
    type = {"String", "NodeOpt<NodeDataType>"},
    kind = {"Token", "Opt"}
  )
  public NodeRealLiteral(String p0, NodeOpt<NodeDataType> p1) {
    // A null RAW is stored as given; getRAW reports it as an empty string.
    setRAW(p0);
    // Replaces slot 0 with the caller's Opt, so an absent Modifier must be passed as an empty
    // NodeOpt, not null.
    setChild(p1, 0);
  }

  /**
   * Keeps the creating parser in the node alongside the id.
   */
  public NodeRealLiteral(StParser p, int id) {
    this(id);
    parser = p;
  }

  public NodeRealLiteral() {
    this(0);
  }

  /** @apilevel internal */
  public void dumpTree(String indent, PrintStream out) {
    out.print(indent + "NodeRealLiteral");
    // RAW is printed in quotes straight after the node name, with no space or newline between
    // them.
    out.print("\"" + getRAW() + "\"");
    java.lang.String indent2 = indent + "  ";
    for (int i = 0; i < getNumChild(); ++i)
      getChild(i).dumpTree(indent2, out);
  }

  /**
   * @ast method
   */
  public Object jjtAccept(net.pelmevia.wps.stfilesupport.parser.jcc.StParserVisitor visitor, Object data) {
    return visitor.visit(this, data);
  }

  /**
   * @ast method
   */
  public void jjtAddChild(Node n, int i) {
    // Type-checks before the parent stores the child, so a wrong child throws an Error and is
    // never attached.
    checkChild(n, i);
    super.jjtAddChild(n, i);
  }


  /**
   * @ast method
   */
  public void checkChild(Node n, int i) {
    // Slot 0 must be a NodeOpt; any other slot index passes unchecked here.
    if (i==0 && !(n instanceof NodeOpt)) throw new Error("Child number " + i + " of NodeRealLiteral has the type " + n.getClass().getName() + " which is not an instance of NodeOpt");
    // The Opt may be empty or hold a NodeDataType as its first child; anything else throws an
    // Error.
    if (i == 0 && !(((NodeOpt)n).getNumChildNoTransform()==0 || ((NodeOpt)n).getChildNoTransform(0) instanceof NodeDataType)) throw new Error("Optional name() has the type " + ((NodeOpt)n).getChildNoTransform(0).getClass().getName() + " which is not an instance of NodeDataType");
  }

  /**
   * @apilevel low-level
   */
  public int getNumChild() {
    // Fixed at one regardless of whether the Opt is empty.
    return 1;
  }

  public void flushAttrCache() {
    super.flushAttrCache();
    // Also drops the cached calc result, so the next calc recomputes after the tree changes.
    calc_reset();
  }
  public void flushCollectionCache() {
    super.flushCollectionCache();
  }
  /**
   * @ast method 
   */
  @SuppressWarnings({"unchecked", "cast"})
  public NodeRealLiteral clone() throws CloneNotSupportedException {
    return (NodeRealLiteral)super.clone();
  }
  /**
   * @ast method 
   */
  @SuppressWarnings({"unchecked", "cast"})
  public NodeRealLiteral copy() {
    try {
      // clone is shallow, so the copy starts out sharing this node's children array and parent.
      NodeRealLiteral node = (NodeRealLiteral) clone();
      // The copy is detached so it can be inserted elsewhere in a tree.
      node.parent = null;
      if(children != null) {
        // A fresh array lets children be replaced in the copy without touching the original; the
        // child nodes themselves are still shared.
        node.children = (ASTNode[]) children.clone();
      }
      return node;
    } catch (CloneNotSupportedException e) {
      throw new Error("Error: clone not supported for " + getClass().getName());
    }
  }
  /**
   * @ast method 
   */
  @Deprecated
  @SuppressWarnings({"unchecked", "cast"})
  public NodeRealLiteral fullCopy() {
    return treeCopyNoTransform();
  }
  /**
   * @ast method 
   */
  @SuppressWarnings({"unchecked", "cast"})
  public NodeRealLiteral treeCopyNoTransform() {
    // Deep copy that reads children straight from the array; treeCopy reads them through getChild
    // instead.
    NodeRealLiteral tree = (NodeRealLiteral) copy();
    if (children != null) {
      for (int i = 0; i < children.length; ++i) {
        ASTNode child = (ASTNode) children[i];
        if(child != null) {
          // Each child is copied recursively and replaces the shared reference left behind by
          // copy.
          child = child.treeCopyNoTransform();
          tree.setChild(child, i);
        }
      }
    }
    return tree;
  }
  /**
   * @ast method 
   */
  @SuppressWarnings({"unchecked", "cast"})
  public NodeRealLiteral treeCopy() {
    NodeRealLiteral tree = (NodeRealLiteral) copy();
    if (children != null) {
      for (int i = 0; i < children.length; ++i) {
        // Reads through getChild, unlike treeCopyNoTransform, which reads the raw array.
        ASTNode child = (ASTNode) getChild(i);
        if(child != null) {
          child = child.treeCopy();
          tree.setChild(child, i);
        }
      }
    }
    return tree;
  }

  /**
   * @ast method 
   */
  protected boolean is$Equal(ASTNode node) {
    // RAW is compared by reference, so equal text held in two different String objects is not
    // treated as equal.
    return super.is$Equal(node) && (tokenString_RAW == ((NodeRealLiteral)node).tokenString_RAW);    
  }
  /**
   * Replaces the lexeme RAW.<br><br>This token is at the first position of NodeRealLiteral.
   * @param value The new value for the lexeme RAW.
   * @apilevel high-level
   */
  public void setRAW(String value) {
    tokenString_RAW = value;
  }
  /**
   * @ast method
   */
  @ASTNodeAnnotation.Token(name="RAW")
  public String getRAW() {
    // Never returns null; an unset RAW reads as the empty string.
    return tokenString_RAW != null ? tokenString_RAW : "";
  }


  /**
   * Replaces the (optional) Modifier child.
   * @param opt The new node to be used as the Modifier child.
   * @apilevel high-level
   */
  public void setModifierOpt(NodeOpt<NodeDataType> opt) {
    setChild(opt, 0);
  }


  /**
   * Replaces the (optional) Modifier child.
   * @param node The new node to be used as the Modifier child.
   * @apilevel high-level
   */
  public void setModifier(NodeDataType node) {
    // Puts the node into the existing Opt, which must already be present in slot 0.
    getModifierOpt().setChild(node, 0);
  }
  /**
   * Check whether the optional Modifier child exists.
   * @return {@code true} if the optional Modifier child exists, {@code false} if it does not.
   * @apilevel high-level
   */
  public boolean hasModifier() {
    // True only if the Opt holds a child.
    return getModifierOpt().getNumChild() != 0;
  }
  /**
   * Retrieves the (optional) Modifier child.
   * @return The Modifier child.
   * @apilevel low-level
   */
  public NodeDataType getModifier() {
    // Caller should check hasModifier first; calling this on an empty Opt asks for child 0 of an
    // empty node.
    return getModifierOpt().getChild(0);
  }
  /**
   * Retrieves the optional node for the Modifier child. This is the <code>Opt</code>
   * node containing the child Modifier, not the actual child!
   * @apilevel low-level
   */
  @ASTNodeAnnotation.OptChild(name="Modifier")
  public NodeOpt<NodeDataType> getModifierOpt() {
    return (NodeOpt<NodeDataType>) getChild(0);
  }
  /**
   * Retrieves the optional node for the Modifier child. This is the <code>Opt</code>
   * node containing the child Modifier, not the actual child!
   * @apilevel low-level
   */
  public NodeOpt<NodeDataType> getModifierOptNoTransform() {
    return (NodeOpt<NodeDataType>) getChildNoTransform(0);
  }
    /**
     * Set only while calc is running; used to detect a cycle.
     */
    protected boolean calc_visited = false;
  /**
   * @ast method 
   * @declaredat net.pelmevia.wps.stfilesupport.parser.jcc.CalcExpr:5
   */
  private void calc_reset() {
    calc_computed = false;
    calc_value = null;
    calc_visited = false;
    
  }
  /**
   * @attribute lazy
   * @aspect CalcExpr
   * @declaredat net.pelmevia.wps.stfilesupport.parser.jcc.CalcExpr:5
   */
  protected boolean calc_computed = false;

  /**
   * @attribute lazy
   * @aspect CalcExpr
   * @declaredat net.pelmevia.wps.stfilesupport.parser.jcc.CalcExpr:5
   */
  protected Data calc_value;

  /**
   * @apilevel internal
   * @ast method 
   * @declaredat net.pelmevia.wps.stfilesupport.parser.jcc.CalcExpr:5
   */
  @ASTNodeAnnotation.Attribute(kind = ASTNodeAnnotation.Kind.SYN)
  @ASTNodeAnnotation.Source(aspect="CalcExpr", declaredAt="/builds/dds/sds/wps/wps_src/StructuredTextFileSupport/src/net/pelmevia/wps/stfilesupport/parser/jcc/CalcExpr.jadd:5")
  public Data calc() {
    // state() is called once before the cache check and its result is discarded.
    state();
    if (calc_computed) {
      return calc_value;
    }
    // Reaching here while already visited means calc depends on itself, so it throws instead of
    // recursing without end.
    if (calc_visited) {
      throw new RuntimeException("Circular definition of attribute NodePrimaryExpr.calc().");
    }
    calc_visited = true;
    state().enterLazyAttribute();
    // Computed at most once until calc_reset; a null result is cached too, because calc_computed
    // marks the cache rather than the value.
    calc_value = ConstExprCalcUtil.calc(this);
    calc_computed = true;
    state().leaveLazyAttribute();
    // Cleared only on normal exit; if ConstExprCalcUtil.calc throws, calc_visited stays true and a
    // later call reports a circular definition until the cache is flushed.
    calc_visited = false;
    return calc_value;
  }
}
