/*
 * Field annotation with a required foreign table name and an optional column name, kept at runtime
 * for reflection.
 */
package com.veldenor.calendar.tools.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 外键关联表注解
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface Foreign {
	public String column() default "";

	/**
	 * definition: 外键关联表名称
	 * 
	 * @return String
	 */
	public String foreign();

}
