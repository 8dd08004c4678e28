/*
 * Walks the activity's fields once and, for each one carrying @Inject, stores findViewById of the
 * annotation's id, so it must run after setContentView for the views to be found.
 */
package com.selrotra.tenement.calendar;

import android.app.Activity;

import java.lang.reflect.Field;

/**
 * 给 Activity 中带 @Inject 的字段赋上 findViewById 找到的控件
 */
public class ViewInject {

    public static void inject(Activity activity) {
        // getDeclaredFields covers only fields declared in the activity's own class, not those
        // inherited from superclasses.
        for (Field field : activity.getClass().getDeclaredFields()) {
            Inject inject = field.getAnnotation(Inject.class);
            if (inject != null) {
                // Lets private fields be written.
                field.setAccessible(true);
                try {
                    // A view whose type does not fit the field throws IllegalArgumentException,
                    // which is not caught here.
                    field.set(activity, activity.findViewById(inject.value()));
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
