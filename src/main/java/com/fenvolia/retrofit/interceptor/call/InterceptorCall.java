/*
 * Base for per-call interceptors that keeps a call's annotations and finds the one of the
 * configured type through getAnnotation. addHeaders and addQueryParameters are empty hooks that
 * subclasses override to write entries into the caller's maps.
 */
package com.fenvolia.retrofit.interceptor.call;

import com.fenvolia.common.Util;

import java.lang.annotation.Annotation;
import java.util.HashMap;

public abstract class InterceptorCall<T,TAnnotation extends Annotation> {
    private Annotation[] annotations;
    private Class<TAnnotation> annotationClass;
    public InterceptorCall(Annotation[] annotations, Class<TAnnotation> annotationClass) {
        this.annotations = annotations;
        this.annotationClass = annotationClass;
    }
    protected TAnnotation getAnnotation() {
        return Util.getAnnotation(annotations, annotationClass);
    }

    public void addHeaders(HashMap<String, String> headers) {

    }

    public void addQueryParameters(HashMap<String, String> parameters) {

    }
}
