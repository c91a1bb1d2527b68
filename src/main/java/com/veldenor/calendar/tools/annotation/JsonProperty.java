/*
 * Names the JSON key that CommonParser reads into a field, along with an optional default value
 * string.
 */
package com.veldenor.calendar.tools.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface JsonProperty {
	String key() default "";
	String defaultValue() default "";
}
