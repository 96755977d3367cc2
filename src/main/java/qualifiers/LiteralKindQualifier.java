/*
 * Checker Framework type qualifier that the framework applies by default to int, long, float,
 * double and boolean literals. It sits directly below SupertypeQualifier in its qualifier
 * hierarchy, and may be written on type uses and type parameters.
 */
package qualifiers;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.checkerframework.framework.qual.QualifierForLiterals;
import org.checkerframework.framework.qual.SubtypeOf;

/**
 * Type qualifier applied to int, long, float, double and boolean literals.
 */
@QualifierForLiterals({
        org.checkerframework.framework.qual.LiteralKind.INT,
        org.checkerframework.framework.qual.LiteralKind.LONG,
        org.checkerframework.framework.qual.LiteralKind.FLOAT,
        org.checkerframework.framework.qual.LiteralKind.DOUBLE,
        org.checkerframework.framework.qual.LiteralKind.BOOLEAN
})
@SubtypeOf(SupertypeQualifier.class)
@Documented
@Target({ElementType.TYPE_USE, ElementType.TYPE_PARAMETER})
@Retention(RetentionPolicy.RUNTIME)
public @interface LiteralKindQualifier {
}
