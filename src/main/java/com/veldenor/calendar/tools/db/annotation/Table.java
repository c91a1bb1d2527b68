package com.veldenor.calendar.tools.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 配置表名
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
public @interface Table {

	/**
	 * definition: 表名
	 * 
	 * @return String
	 */
	public String name() default "";

	/**
	 * 在创建表后执行的命令
	 * 
	 * @return String
	 */
	public String execAfterTableCreated() default "";

}
