package app.annotations.typeuse;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import app.annotations.meta.BoundLocations;
import app.annotations.meta.LocationRestriction;
import app.annotations.meta.QualifierDefault;

import org.checkerframework.framework.qual.TypeUseLocation;

/**
 * Its own default list is empty, while most other qualifiers in this package name this type as
 * theirs. That keeps it from referring to itself.
 */
@Documented @Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@QualifierDefault({})
@LocationRestriction({TypeUseLocation.LOCAL_VARIABLE, TypeUseLocation.RESOURCE_VARIABLE})
@BoundLocations({TypeUseLocation.EXPLICIT_LOWER_BOUND, TypeUseLocation.EXPLICIT_UPPER_BOUND})
public @interface NoDefaultQualifier {
}
