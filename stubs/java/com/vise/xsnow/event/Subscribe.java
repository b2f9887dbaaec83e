// Stand-in for the XSnow library's Subscribe annotation: marks a public one-parameter method that
// receives the events posted on BusManager's bus whose class fits the parameter.
package com.vise.xsnow.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscribe {
}
