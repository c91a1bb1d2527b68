/*
 * Field annotation with two required column names, valueColumn and targetColumn, available at
 * runtime through reflection.
 */
package com.veldenor.calendar.tools.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 根查询关键字，获取关键字的值
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface Finder {
	String valueColumn();

	String targetColumn();
}
