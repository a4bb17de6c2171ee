/*
 * Reads the saved auth response to get the bearer token for API calls. It copies that token into
 * the static fields of ApiInterceptor, which the HTTP client reads, and clears saved auth when the
 * token or its expiry is missing or past. When the token expires within 30 seconds, it returns a
 * deferred refresh instead, which saves the new response and emits the new token. call() chains
 * any request after get(), so the token state is in place before the request is subscribed.
 */
package com.pritafen.survey.Api;

import android.content.Context;

import com.pritafen.survey.Models.AuthResponse;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import org.joda.time.DateTime;

public class AccessToken {

    /**
     * The interceptor fields are set while this method runs, not when the result is subscribed.
     * The refresh branch is the only deferred path.
     */
    public static Observable<String> get(Context context) {
        final AuthResponse authResponse = AuthResponse.GetFromSharedPrefs(context);
        final DateTime expirationDate = AuthResponse.getTokenExpirationDate(context);
        final DateTime now = new DateTime();

        if (authResponse != null) {
            ApiInterceptor.authToken = authResponse.getAccessToken();
            ApiInterceptor.userType = authResponse.getUser().getType();
        }

        // Clearing does not return early: when authResponse is non-null, control falls to the
        // checks below and still emits the token read above.
        if (authResponse == null || expirationDate == null) {
            AuthResponse.ClearAuth(context, true);
        } else if (now.getMillis() > expirationDate.getMillis()) {
            AuthResponse.ClearAuth(context, true);
        } else if (expirationDate.getMillis() - now.getMillis() <= 30000) {
            // Token expires within 30 seconds: refresh it before continuing
            return Observable.create(emitter -> {
                // This runs on subscription. ApiInterceptor.authToken still holds the old token at
                // this point, so the refresh request is sent with it.
                Api.getInstance().auth().refresh()
                        .subscribeOn(Schedulers.single())
                        .observeOn(Schedulers.single())
                        .flatMap(refreshed -> {
                            refreshed.saveToSharedPrefs(context);
                            ApiInterceptor.authToken = refreshed.getAccessToken();
                            // The expiry is read back from preferences after the save, so it
                            // reflects the refreshed response.
                            ApiInterceptor.tokenExpirationDate = AuthResponse.getTokenExpirationDate(context);
                            return Observable.just(refreshed.getAccessToken());
                        })
                        .subscribe(emitter::onNext, emitter::onError, emitter::onComplete);
            });
        }

        // An empty string is emitted when there is no token. call() ignores the emitted value
        // either way.
        if (authResponse == null || authResponse.getAccessToken() == null) {
            return Observable.just("");
        }
        return Observable.just(authResponse.getAccessToken());
    }

    /**
     * Because toCall is only subscribed inside flatMap, any refresh finishes before the wrapped
     * request is sent.
     */
    public static <T> Observable<T> call(Context context, Observable<T> toCall) {
        return get(context)
                .flatMap(token -> toCall)
                .doOnError(error -> {
                    // An HTTP 401 or 429 clears the saved auth. The error is still passed
                    // downstream, since doOnError does not consume it.
                    if (error instanceof RetrofitException) {
                        RetrofitException networkError = (RetrofitException) error;
                        if (networkError.getKind() == RetrofitException.Kind.HTTP && networkError.getStatusCode() == 401) {
                            AuthResponse.ClearAuth(context, true);
                        }
                        if (networkError.getKind() == RetrofitException.Kind.HTTP && networkError.getStatusCode() == 429) {
                            AuthResponse.ClearAuth(context, true);
                        }
                        if (networkError.getKind() == RetrofitException.Kind.NETWORK) {
                        }
                    }
                });

    }
}
