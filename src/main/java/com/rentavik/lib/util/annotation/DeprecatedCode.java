/*
 * Marker annotation for fields, methods, locals and parameters; with source retention it is not
 * kept in class files.
 */
package com.rentavik.lib.util.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.FIELD, ElementType.METHOD, ElementType.LOCAL_VARIABLE, ElementType.PARAMETER })
@Retention(RetentionPolicy.SOURCE)
public @interface DeprecatedCode {
}
