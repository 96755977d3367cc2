/*
 * Checks a value against an annotation qualifier and returns a When result.
 */
package qualifier;

import javax.annotation.Nonnull;

import java.lang.annotation.Annotation;

import javax.annotation.meta.When;

public interface AnnotationValueChecker<A extends Annotation> {
    @Nonnull
    When check(@Nonnull A qualifier, Object value);
}
