/*
 * Gives OkHttp interceptors a way to rewrite a request based on an annotation of type T. intercept
 * reads the Retrofit Invocation tag to reach the called method. It falls back to the service class
 * held in the shared ClientArgs. Only when an annotation is found does it copy the request into a
 * builder for processAnnotation and proceed with the rebuilt request.
 */
package com.fenvolia.retrofit.interceptor.client;

import com.fenvolia.retrofit.args.ClientArgs;

import java.io.IOException;
import java.lang.annotation.Annotation;

import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Invocation;

/**
 * Finds T on the called Retrofit method, else on the service interface, and lets the subclass
 * change the request; requests without T pass unchanged.
 */
public abstract class InterceptorAnnotation<T extends Annotation> extends InterceptorBase {
    private final Class<T> annotationClass;

    public InterceptorAnnotation(ClientArgs clientArgs, Class<T> annotationClass) {
        super(clientArgs);
        this.annotationClass = annotationClass;
    }

    protected abstract void processAnnotation(T annotation, Request originalRequest, Request.Builder newRequestBuilder) throws IOException;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Invocation invocation = request.tag(Invocation.class);
        // A request without an Invocation tag skips the method lookup, so only the class-level
        // annotation can apply.
        T annotation = invocation == null ? null : invocation.method().getAnnotation(annotationClass);
        Class<?> serviceClass = getClientArgs().getServiceClass();
        // A method annotation takes precedence; the interface is read only when the method has
        // none.
        if (annotation == null && serviceClass != null) annotation = serviceClass.getAnnotation(annotationClass);
        if (annotation == null) return chain.proceed(request);
        Request.Builder builder = request.newBuilder();
        // An IOException thrown here ends the call before the chain proceeds.
        processAnnotation(annotation, request, builder);
        return chain.proceed(builder.build());
    }
}
