package com.fenvolia.common.tasker.dynamic;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a getter of a TaskerDynamicInput as one input of the edit screen. Name, Description and
 * DefaultValue are string resources; Options are "key:label"; OptionsDynamic names a no-arg method
 * giving such options and OptionsBlurb a (String) method giving the text shown for a value.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface TaskerInput {
    int Order();

    int Name();

    int Description();

    String[] Options() default {};

    String OptionsDynamic() default "";

    String OptionsBlurb() default "";

    boolean IsOptionsMultiple() default false;

    int DefaultValue() default 0;

    boolean IsScreen() default false;
}
