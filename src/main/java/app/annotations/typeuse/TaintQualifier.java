/*
 * Declares a Checker Framework type qualifier with NoDefaultQualifier as its only declared
 * supertype, a peer of its siblings.
 */
package app.annotations.typeuse;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.SubtypeOf;

/**
 * Runtime retention; applicable to any type use or type parameter.
 */
@Documented @Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@SubtypeOf({NoDefaultQualifier.class})
public @interface TaintQualifier {
  //空集合，表示此注释本身不携带任何额外的信息。
}
