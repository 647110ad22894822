/*
 * Stand-in for the maker's logging library: marks a logged method. Nothing weaves it.
 */
package com.torbetix.wpt.commons.logging.aspect.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Loggable {
}
