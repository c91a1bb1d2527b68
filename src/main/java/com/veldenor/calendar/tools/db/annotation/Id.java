package com.veldenor.calendar.tools.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 设置id
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface Id {
	/**
	 * definition 在表内唯一识别字段名
	 * 
	 * @return String
	 */
	public String column() default ""; // 必须唯一

}
