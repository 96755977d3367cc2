package qualifier;

import annotation.NonNullMarker;

import java.lang.annotation.Annotation;

import javax.annotation.meta.When;

/**
 * Tells whether a value meets a qualifier annotation. The result is never null.
 */
public interface AnnotationValueChecker<A extends Annotation> {
    @NonNullMarker
    When check(@NonNullMarker A qualifier, Object value);
}
