/*
 * Declares a Checker Framework qualifier under NoDefaultQualifier that attaches a required string
 * to each annotated type use.
 */
package app.annotations.typeuse;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.SubtypeOf;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@SubtypeOf({NoDefaultQualifier.class})
public @interface DefaultValueQualifier {
  // Has no default, so every use must supply the string, as in @DefaultValueQualifier("x").
  String value();
}
