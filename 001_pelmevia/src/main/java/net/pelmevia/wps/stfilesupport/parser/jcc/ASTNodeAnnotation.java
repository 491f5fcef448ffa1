package net.pelmevia.wps.stfilesupport.parser.jcc;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the parts of the tree node classes (constructor arguments, children, tokens and computed
 * attributes), so that tools can read the shape of a node class by reflection.
 */
public class ASTNodeAnnotation {

  /**
   * The class only holds the nested annotation types and is never instantiated.
   */
  private ASTNodeAnnotation() {
  }

  /** The constructor that takes every part of the node, in slot order. */
  @Documented
  @Retention(RetentionPolicy.RUNTIME)
  @Target(ElementType.CONSTRUCTOR)
  public @interface Constructor {
    /** The name of each part. */
    String[] name();

    /** The Java type of each part. */
    String[] type();

    /** "Child", "List", "Opt" or "Token" for each part. */
    String[] kind();
  }

  /** The getter of a single child. */
  @Documented
  @Retention(RetentionPolicy.RUNTIME)
  @Target(ElementType.METHOD)
  public @interface Child {
    String name();
  }

  /** The getter of a list child. */
  @Documented
  @Retention(RetentionPolicy.RUNTIME)
  @Target(ElementType.METHOD)
  public @interface ListChild {
    String name();
  }

  /** The getter of an optional child. */
  @Documented
  @Retention(RetentionPolicy.RUNTIME)
  @Target(ElementType.METHOD)
  public @interface OptChild {
    String name();
  }

  /** The getter of a token value. */
  @Documented
  @Retention(RetentionPolicy.RUNTIME)
  @Target(ElementType.METHOD)
  public @interface Token {
    String name();
  }

  /** A computed attribute of the node. */
  @Documented
  @Retention(RetentionPolicy.RUNTIME)
  @Target(ElementType.METHOD)
  public @interface Attribute {
    Kind kind();
  }

  /** Where an attribute is declared. */
  @Documented
  @Retention(RetentionPolicy.RUNTIME)
  @Target(ElementType.METHOD)
  public @interface Source {
    String aspect();

    String declaredAt();
  }

  /** How an attribute gets its value. */
  public enum Kind {
    /** Computed from the node itself and its children. */
    SYN
  }
}
