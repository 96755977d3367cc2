package app.typeuse;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import typequal.BoundLocations;
import typequal.LocationRestriction;
import typequal.QualifierDefault;
import typequal.QualifierMarker;

import org.checkerframework.framework.qual.TypeUseLocation;

/**
 * Kept at runtime on type uses. QualifierDefault names IntValue and BaseQualifier,
 * LocationRestriction names LOWER_BOUND, and BoundLocations names both explicit bounds.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@QualifierDefault({IntValue.class, BaseQualifier.class})
@LocationRestriction(value = TypeUseLocation.LOWER_BOUND)
@BoundLocations({TypeUseLocation.EXPLICIT_LOWER_BOUND, TypeUseLocation.EXPLICIT_UPPER_BOUND})
@QualifierMarker
public @interface TypeUseBounds {
}
