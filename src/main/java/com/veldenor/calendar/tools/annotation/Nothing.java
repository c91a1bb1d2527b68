/*
 * Runtime field annotation with no members, used as ContentAs's default content type.
 */
package com.veldenor.calendar.tools.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface Nothing {
}
