package app.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import meta.LiteralQualifier;
import meta.QualifierDefault;
import meta.LocationRestriction;
import meta.ImplicitQualifier;

import org.checkerframework.framework.qual.LiteralKind;
import org.checkerframework.framework.qual.TypeUseLocation;

/**
 * Type-use qualifier for the null literal, also used at lower bounds.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@LiteralQualifier(LiteralKind.NULL)
@QualifierDefault({})
@LocationRestriction(TypeUseLocation.LOWER_BOUND)
@ImplicitQualifier
public @interface NullLiteralQualifier {}
