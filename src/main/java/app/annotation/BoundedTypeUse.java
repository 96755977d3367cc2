package app.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import meta.QualifierDefault;
import meta.BoundLocations;

import org.checkerframework.framework.qual.TypeUseLocation;

/**
 * Type-use qualifier tied to {@link NullLiteralQualifier}, applied at explicit lower and upper bounds.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@QualifierDefault(NullLiteralQualifier.class)
@BoundLocations({TypeUseLocation.EXPLICIT_LOWER_BOUND, TypeUseLocation.EXPLICIT_UPPER_BOUND})
public @interface BoundedTypeUse {}
