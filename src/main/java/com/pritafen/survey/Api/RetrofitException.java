package com.pritafen.survey.Api;

import com.pritafen.survey.Models.ErrorResponse;

import java.io.IOException;
import java.lang.annotation.Annotation;

import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Every failed request reaches its subscriber as this: an HTTP error with its response, a network
 * failure, or an unexpected error.
 */
public class RetrofitException extends RuntimeException {

    public enum Kind {
        /** An IOException while talking to the server. */
        NETWORK,
        /** A non-2xx HTTP status was received. */
        HTTP,
        /** Anything else, such as a body that could not be parsed. */
        UNEXPECTED
    }

    private final Response<?> response;
    private final Kind kind;
    private final Retrofit retrofit;
    private ErrorResponse errorResponse;
    private boolean errorBodyRead;

    private RetrofitException(String message, Response<?> response, Kind kind, Throwable exception, Retrofit retrofit) {
        super(message, exception);
        this.response = response;
        this.kind = kind;
        this.retrofit = retrofit;
    }

    public static RetrofitException httpError(Response<?> response, Retrofit retrofit) {
        return new RetrofitException(response.code() + " " + response.message(), response, Kind.HTTP, null, retrofit);
    }

    public static RetrofitException networkError(IOException exception) {
        return new RetrofitException(exception.getMessage(), null, Kind.NETWORK, exception, null);
    }

    public static RetrofitException unexpectedError(Throwable exception) {
        return new RetrofitException(exception.getMessage(), null, Kind.UNEXPECTED, exception, null);
    }

    public Kind getKind() {
        return kind;
    }

    /**
     * The HTTP status, or 0 when no response was received.
     */
    public int getStatusCode() {
        return response != null ? response.code() : 0;
    }

    /**
     * The error body parsed as an ErrorResponse, or null when there is none or it is not one. The
     * body can be read once, so the result is kept.
     */
    public synchronized ErrorResponse errorResponse() {
        if (!errorBodyRead && response != null && response.errorBody() != null) {
            errorBodyRead = true;
            try {
                errorResponse = retrofit.<ErrorResponse>responseBodyConverter(ErrorResponse.class, new Annotation[0])
                        .convert(response.errorBody());
            } catch (IOException | RuntimeException e) {
                errorResponse = null;
            }
        }
        return errorResponse;
    }
}
