package net.pelmevia.wps.javassist;

import javassist.CtField;
import javassist.bytecode.AnnotationsAttribute;
import javassist.bytecode.ConstPool;
import javassist.bytecode.FieldInfo;
import javassist.bytecode.annotation.StringMemberValue;

/**
 * Puts annotations on fields of classes generated with Javassist.
 */
public final class JavassistUtils {

    private JavassistUtils() {
        // Throws even when reached by reflection, so no instance is ever made.
        throw new IllegalStateException("Utility class");
    }

    /**
     * An annotation of the given type, written into the constant pool of the class being built.
     * Its parameters are added with addParameter before markField puts it on a field.
     *
     * @param type annotation type (runtime retention, so the generated class can be read by
     *             reflection)
     * @param constPool constant pool of the class the field belongs to
     * @return the annotation
     */
    public static Annotation createAnnotation(Class<? extends java.lang.annotation.Annotation> type, ConstPool constPool) {
        // Only the type's name goes into the constant pool; the Class object itself is not
        // referenced.
        return new Annotation(new javassist.bytecode.annotation.Annotation(type.getName(), constPool), constPool);
    }

    /**
     * One annotation being built.
     */
    public static final class Annotation {

        private final javassist.bytecode.annotation.Annotation annotation;

        private final ConstPool constPool;

        private Annotation(javassist.bytecode.annotation.Annotation annotation, ConstPool constPool) {
            this.annotation = annotation;
            this.constPool = constPool;
        }

        /**
         * Sets a String member of the annotation, for example argmode = "I".
         */
        public void addParameter(String name, String value) {
            // A second call with the same name replaces the earlier value.
            annotation.addMemberValue(name, new StringMemberValue(value, constPool));
        }

        /**
         * Adds the annotation, as it is now, to the runtime-visible annotations of the field; the
         * annotations already there are kept.
         */
        public void markField(CtField field) {
            FieldInfo info = field.getFieldInfo();
            // Only the runtime-visible attribute is used, since that is the one reflection reads.
            AnnotationsAttribute attribute = (AnnotationsAttribute) info.getAttribute(AnnotationsAttribute.visibleTag);
            if (attribute == null) {
                // The new attribute shares this annotation's constant pool. That pool must be the
                // one of the field's class for its entries to resolve.
                attribute = new AnnotationsAttribute(constPool, AnnotationsAttribute.visibleTag);
                info.addAttribute(attribute);
            }
            // Javassist replaces an annotation of the same type already on the field instead of
            // adding a second one.
            attribute.addAnnotation(annotation);
        }
    }
}
