package com.fenvolia.retrofit.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Requests carry the client's secret key (else KeyValue) as "Authorization: KeyName key" or as query KeyName=key. */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface AuthorizationSecretKey {
    String KeyName();

    String KeyValue() default "";

    ParameterType ParameterType();

    enum ParameterType {Header, Query}
}
