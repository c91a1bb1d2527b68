package com.veldenor.calendar.tools.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * java对象属性对应的数据库字段名称
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD })
public @interface Column {

	/**
	 * definition: java实体类变量名对应的数据库字段名称
	 * 
	 * @return String
	 */
	public String column() default "";

	/**
	 * 有默认值 定义默认值
	 * 
	 * @return String
	 */
	String defaultValue() default "";

}
