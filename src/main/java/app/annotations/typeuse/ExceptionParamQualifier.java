package app.annotations.typeuse;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import app.annotations.meta.ImplicitQualifier;
import app.annotations.meta.LocationRestriction;
import app.annotations.meta.QualifierDefault;

import org.checkerframework.framework.qual.TypeUseLocation;

/**
 * The empty Target means it cannot be written directly on any declaration or type use in source
 * code.
 */
@Documented @Retention(RetentionPolicy.RUNTIME)
@Target({})
@QualifierDefault({NoDefaultQualifier.class})
@LocationRestriction({TypeUseLocation.EXCEPTION_PARAMETER})
@ImplicitQualifier
public @interface ExceptionParamQualifier {
  //空集合，表示此注释本身不携带任何额外的信息。
}
