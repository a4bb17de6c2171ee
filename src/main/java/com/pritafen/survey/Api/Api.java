/*
 * Builds the Retrofit instance behind every endpoint interface. It uses an OkHttp client with the
 * header interceptor, 300-second timeouts, basic logging and a TLS socket factory checked against
 * the system trust store, plus Gson with a custom Date adapter. The base URL comes from the
 * registration screen, then the saved company domain, then the splash screen. If none is found, a
 * toast may be shown and retrofit stays null. There are two instances: a context-free one created
 * at class load and a context-bound one created on first request. Each endpoint accessor tries to
 * build Retrofit again while it is still null.
 */
package com.pritafen.survey.Api;

import android.content.Context;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pritafen.survey.Activities.SplashActivity;
import com.pritafen.survey.Activities.SystemRegistrationActivity;
import com.pritafen.survey.Models.Register.RegisterDevice;
import com.pritafen.survey.R;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Api {

    /**
     * This instance is built with a null context, so its URL lookup skips the saved company domain
     * and never shows the toast. It reads the screen URLs once, when the class loads.
     */
    private static final Api ourInstance = new Api(null);
    /**
     * All three timeouts are in seconds, as passed with TimeUnit.SECONDS below.
     */
    private static final long CONNECT_TIMEOUT = 300;
    private static final long WRITE_TIMEOUT = 300;
    private static final long READ_TIMEOUT = 300;
    /**
     * The first context passed to getInstance(Context) is kept. Later calls return the same
     * instance whatever context they pass.
     */
    private static Api contextInstance;
    private Retrofit retrofit;
    private Context globalContext;
    private String base;
    private OkHttpClient client;
    private Gson gson;

    private Api(Context context) {
        this.globalContext = context;

        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        try {
            // ApiInterceptor is added before the logger, so the logger sees the request after the
            // custom headers are added. At BASIC level, only the request and response lines are
            // logged.
            client = new OkHttpClient.Builder()
                    .addInterceptor(new ApiInterceptor())
                    .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                    .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
                    .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                    .addInterceptor(interceptor)
                    .sslSocketFactory(new TLSSocketFactory(), defaultTrustManager())
                    .build();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }
        gson = new GsonBuilder()
                .registerTypeAdapter(Date.class, new GsonDateFormatter())
                .create();

        // This must come after client and gson are assigned, because both go into the Retrofit
        // builder.
        retrofitCreate();
    }

    // Platform trust manager backed by the system certificate store
    private static X509TrustManager defaultTrustManager() throws NoSuchAlgorithmException, KeyStoreException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory use the platform's default certificate store.
        factory.init((KeyStore) null);
        // The first X509TrustManager found is returned. If none is found, the KeyStoreException
        // below is caught by the constructor.
        for (TrustManager trustManager : factory.getTrustManagers()) {
            if (trustManager instanceof X509TrustManager) {
                return (X509TrustManager) trustManager;
            }
        }
        throw new KeyStoreException("No X509TrustManager available");
    }

    public static Api getInstance() {
        return ourInstance;
    }

    public static Api getInstance(Context context) {
        if (contextInstance != null) {
            return contextInstance;
        } else {
            contextInstance = new Api(context);
            return contextInstance;
        }
    }

    /**
     * The URL is picked in order of priority. For example, if the registration screen gives a URL
     * but the saved company has a domain, the domain wins. If both are null, the splash screen URL
     * is tried.
     */
    private void retrofitCreate() {
        base = SystemRegistrationActivity.getBaseUrl();
        if (globalContext != null) {
            // With a context, this chain dereferences the saved registration and its company. The
            // domain is used only when it is non-null.
            if (RegisterDevice.GetFromSharedPrefs(globalContext).getCompany().getDomain() != null) {
                base = RegisterDevice.GetFromSharedPrefs(globalContext).getCompany().getDomain();
            }
        }
        if (base != null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(base)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addCallAdapterFactory(RxErrorHandlingCallAdapterFactory.create())
                    .build();
        } else {
            base = SplashActivity.getBaseUrl();
            if (base != null) {
                retrofit = new Retrofit.Builder()
                        .baseUrl(base)
                        .client(client)
                        .addConverterFactory(GsonConverterFactory.create(gson))
                        .addCallAdapterFactory(RxErrorHandlingCallAdapterFactory.create())
                        .build();
            } else {
                // Without a context, no message is shown. Either way, retrofit stays null, and the
                // next accessor call tries again.
                if (globalContext != null) {
                    Toast.makeText(globalContext, globalContext.getString(R.string.no_url_found), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Each accessor builds Retrofit only if an earlier attempt found no URL. It creates a new
     * endpoint proxy on every call.
     */
    public OtherEndpoints otherEndpoints() {
        if (retrofit == null) {
            retrofitCreate();
        }

        return retrofit.create(OtherEndpoints.class);
    }

    public AuthEndpoints auth() {
        if (retrofit == null) {
            retrofitCreate();
        }

        return retrofit.create(AuthEndpoints.class);
    }

    public SurveyEndpoints surveyEndpoints() {
        if (retrofit == null) {
            retrofitCreate();
        }

        return retrofit.create(SurveyEndpoints.class);
    }

}
