/*
 * Declares a qualifier that the Checker Framework applies implicitly to catch-clause parameters,
 * placing them directly under NoDefaultQualifier.
 */
package app.annotations.typeuse;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.InvisibleQualifier;
import org.checkerframework.framework.qual.DefaultFor;
import org.checkerframework.framework.qual.SubtypeOf;

import org.checkerframework.framework.qual.TypeUseLocation;

@Documented @Retention(RetentionPolicy.RUNTIME)
@Target({})
@SubtypeOf({NoDefaultQualifier.class})
@DefaultFor({TypeUseLocation.EXCEPTION_PARAMETER})
@InvisibleQualifier
public @interface ExceptionParamQualifier {
  //空集合，表示此注释本身不携带任何额外的信息。
}
