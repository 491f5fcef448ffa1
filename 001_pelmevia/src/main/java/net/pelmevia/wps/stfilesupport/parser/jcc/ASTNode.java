package net.pelmevia.wps.stfilesupport.parser.jcc;

import java.io.PrintStream;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Base of the typed tree nodes. The parser adds children through jjtAddChild; the typed getters of
 * the subclasses read the same slots through getChild. numChildren counts the slots in use, which
 * can be more than the fixed count a subclass reports in getNumChild (statement nodes keep their
 * parts as untyped children).
 */
public class ASTNode<T extends ASTNode> extends SimpleNode implements Cloneable {

  /** Slots in use, from 0 to numChildren - 1; some may still be null. */
  protected int numChildren;

  private ASTState state;

  public ASTNode() {
    super(0);
    // This is called from the constructor, so an override runs before the subclass's own field
    // initializers.
    init$Children();
  }

  public ASTNode(int i) {
    super(i);
    init$Children();
  }

  public ASTNode(StParser p, int i) {
    this(i);
    parser = p;
  }

  /** Creates the child slots and the empty List and Opt children of a new node. */
  public void init$Children() {
  }

  /** The evaluation state shared by the whole tree, kept by its root. */
  public ASTState state() {
    // Only the root keeps a state. A subtree that is detached from the tree, or a copy of it,
    // creates its own state on first use.
    ASTNode root = this;
    while (root.parent instanceof ASTNode) {
      root = (ASTNode) root.parent;
    }
    if (root.state == null) {
      root.state = new ASTState();
    }
    return root.state;
  }

  public T getChild(int i) {
    return getChildNoTransform(i);
  }

  @SuppressWarnings("unchecked")
  public T getChildNoTransform(int i) {
    // An index past the array gives null instead of throwing. A slot inside the array but never
    // set also gives null.
    if (children == null || i >= children.length) {
      return null;
    }
    return (T) children[i];
  }

  public int getNumChild() {
    return numChildren;
  }

  public int getNumChildNoTransform() {
    return numChildren;
  }

  /**
   * Setting a slot past numChildren counts every slot before it, so any gap in between stays null
   * but in use.
   */
  public void setChild(ASTNode node, int i) {
    ensureSlot(i, true);
    children[i] = node;
    if (i >= numChildren) {
      numChildren = i + 1;
    }
    if (node != null) {
      node.parent = this;
    }
  }

  public void addChild(T node) {
    setChild(node, getNumChildNoTransform());
  }

  public void insertChild(ASTNode node, int i) {
    // Room for one more slot is made first, then slots i to numChildren - 1 move right by one. i
    // must be at most numChildren, or arraycopy gets a negative length and throws.
    ensureSlot(numChildren, true);
    System.arraycopy(children, i, children, i + 1, numChildren - i);
    numChildren++;
    // numChildren already counts the new slot, so setChild only fills slot i and sets the parent.
    setChild(node, i);
  }

  public void removeChild(int i) {
    if (children == null || i >= numChildren) {
      return;
    }
    Node child = children[i];
    // The parent is cleared only if it still points here, because the child may already belong to
    // another node.
    if (child != null && child.jjtGetParent() == this) {
      child.jjtSetParent(null);
    }
    System.arraycopy(children, i + 1, children, i, numChildren - i - 1);
    numChildren--;
    // Clearing the old last slot keeps the array from holding on to the removed node.
    children[numChildren] = null;
  }

  /**
   * Makes slot i exist. The array stays an ASTNode[] (the copy methods of the subclasses cast it
   * so) unless a child that is not an ASTNode has to be stored.
   */
  private void ensureSlot(int i, boolean astOnly) {
    boolean keepType = astOnly && (children == null || children instanceof ASTNode[]);
    if (children == null) {
      children = keepType ? new ASTNode[i + 1] : new Node[i + 1];
    } else if (i >= children.length || (!keepType && children instanceof ASTNode[])) {
      int length = Math.max(i + 1, children.length);
      Node[] grown = keepType ? new ASTNode[length] : new Node[length];
      System.arraycopy(children, 0, grown, 0, children.length);
      children = grown;
    }
  }

  public Iterator<T> astChildIterator() {
    return new Iterator<T>() {
      private int index;

      @Override
      public boolean hasNext() {
        return index < getNumChild();
      }

      @Override
      public T next() {
        if (!hasNext()) {
          throw new NoSuchElementException();
        }
        return getChild(index++);
      }
    };
  }

  /** Throws an Error when n may not be child number i; subclasses define the rule. */
  public void checkChild(Node n, int i) {
  }

  @Override
  public void jjtAddChild(Node n, int i) {
    // ASTNode children go through setChild so the typed array and the parent link are kept.
    if (n instanceof ASTNode) {
      setChild((ASTNode) n, i);
    } else {
      ensureSlot(i, false);
      children[i] = n;
      if (i >= numChildren) {
        numChildren = i + 1;
      }
      n.jjtSetParent(this);
    }
  }

  @Override
  public int jjtGetNumChildren() {
    return numChildren;
  }

  @Override
  public Object childrenAccept(StParserVisitor visitor, Object data) {
    for (int i = 0; i < numChildren; i++) {
      // Slots that were counted but never filled are skipped.
      if (children[i] != null) {
        children[i].jjtAccept(visitor, data);
      }
    }
    return data;
  }

  /** Prints this node and, one level deeper, its children. */
  public void dumpTree(String indent, PrintStream out) {
    out.print(indent + getClass().getSimpleName());
    for (int i = 0; i < getNumChild(); i++) {
      ASTNode child = getChild(i);
      if (child != null) {
        child.dumpTree(indent + "  ", out);
      }
    }
  }

  /** Drops the cached attribute values of this node. */
  public void flushAttrCache() {
  }

  /** Drops the cached collection attributes of this node. */
  public void flushCollectionCache() {
  }

  @Override
  @SuppressWarnings("unchecked")
  public ASTNode<T> clone() throws CloneNotSupportedException {
    // This is a shallow clone. The fields, including the children array, are shared until copy
    // replaces them.
    return (ASTNode<T>) super.clone();
  }

  /** A copy of this node without parent, sharing the children. */
  public ASTNode<T> copy() {
    try {
      ASTNode<T> node = clone();
      // The copy becomes a root with its own state. The cloned array lets slots change without
      // touching the original, but the child nodes are shared and their parent still points to the
      // original.
      node.parent = null;
      node.state = null;
      if (children != null) {
        node.children = children.clone();
      }
      return node;
    } catch (CloneNotSupportedException e) {
      throw new Error("Error: clone not supported for " + getClass().getName());
    }
  }

  @Deprecated
  public ASTNode<T> fullCopy() {
    return treeCopyNoTransform();
  }

  /** A copy of the whole subtree, without parent. */
  public ASTNode<T> treeCopyNoTransform() {
    ASTNode<T> tree = copy();
    if (children != null) {
      for (int i = 0; i < children.length; i++) {
        // Only ASTNode children are copied deeply. Other Node children stay shared in the cloned
        // array.
        if (children[i] instanceof ASTNode) {
          tree.setChild(((ASTNode) children[i]).treeCopyNoTransform(), i);
        }
      }
    }
    return tree;
  }

  public ASTNode<T> treeCopy() {
    return treeCopyNoTransform();
  }

  /** True when node is of the same class; subclasses also compare their tokens. */
  protected boolean is$Equal(ASTNode node) {
    return node != null && getClass() == node.getClass();
  }
}
