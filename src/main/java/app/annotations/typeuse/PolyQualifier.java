/*
 * Declares a Checker Framework type qualifier sitting directly under NoDefaultQualifier, with no
 * declared link to the other qualifiers.
 */
package app.annotations.typeuse;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.SubtypeOf;

/**
 * Runtime-retained and applicable to type uses and type parameter declarations.
 */
@Documented @Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@SubtypeOf({NoDefaultQualifier.class})
public @interface PolyQualifier {
  //空集合，表示此注释本身不携带任何额外的信息。
}
