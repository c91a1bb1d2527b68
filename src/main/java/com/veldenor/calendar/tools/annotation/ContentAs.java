/*
 * Marks a field whose JSON value is parsed again as contentType, or as a List of it.
 */
package com.veldenor.calendar.tools.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface ContentAs {
	Class<?> contentType() default Nothing.class;
}
