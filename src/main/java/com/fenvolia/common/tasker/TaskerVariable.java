package com.fenvolia.common.tasker;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a getter whose value is handed to Tasker as a local variable. An empty Name is derived from
 * the getter ("getDaysToEvent" gives "daystoevent"); Multiple getters return arrays.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface TaskerVariable {
    String Label();

    String Name() default "";

    String HtmlLabel() default "";

    String Metadata() default "";

    boolean Multiple() default false;

    int MinApi() default 0;

    int MaxApi() default Integer.MAX_VALUE;
}
