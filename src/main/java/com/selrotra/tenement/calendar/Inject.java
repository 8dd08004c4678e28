/*
 * Needs RUNTIME retention because ViewInject reads it by reflection at run time; the single value
 * is the view id looked up with findViewById.
 */
package com.selrotra.tenement.calendar;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标在 Activity 的控件字段上，值为控件 id，由 ViewInject.inject 赋值
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Inject {
    int value();
}
