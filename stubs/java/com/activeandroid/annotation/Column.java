package com.activeandroid.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for ActiveAndroid's Column annotation: names a model field's column and, for a
 * reference, what deleting the referenced row does.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Column {
    String name();

    ForeignKeyAction onDelete() default ForeignKeyAction.NO_ACTION;

    /**
     * ActiveAndroid's enum also has SET_NULL, SET_DEFAULT and RESTRICT.
     */
    enum ForeignKeyAction {
        NO_ACTION, CASCADE
    }
}
