/*
 * Read at run time by JsonUtil.toJson through reflection, and usable only on fields.
 */
package com.u17173.web.util.json;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * JSON 中字段的名称（默认为字段名）。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface JsonField {
    String value();
}
