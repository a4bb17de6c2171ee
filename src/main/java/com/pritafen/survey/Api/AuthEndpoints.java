/*
 * Declares the Retrofit calls for login, the password reset flow, token refresh, logout, password
 * change, device reset, the current user and device, and access locations. Each call returns an
 * RxJava Observable and is resolved against the base URL built in Api. The request classes are
 * turned into JSON by Gson using their field names, since the Gson built in Api sets no naming
 * policy.
 */
package com.pritafen.survey.Api;

import com.pritafen.survey.Models.AccessLocationsResponse;
import com.pritafen.survey.Models.AuthResponse;
import com.pritafen.survey.Models.DeviceResponse;
import com.pritafen.survey.Models.StatusResponse;
import com.pritafen.survey.Models.User;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface AuthEndpoints {

    /**
     * The includes string goes out as the include query parameter. A null value leaves that
     * parameter out.
     */
    @POST("auth/login")
    Observable<AuthResponse> login(@Body LoginRequest data, @Query("include") String includes);

    @POST("auth/forgot")
    Observable<StatusResponse> forgot(@Body ForgotRequest data);

    @POST("auth/reset")
    Observable<StatusResponse> reset(@Body ResetRequest data);

    /**
     * There is no body. The server receives the current token only through the Authorization
     * header that ApiInterceptor adds, which AccessToken sets before calling this.
     */
    @POST("auth/refresh")
    Observable<AuthResponse> refresh();

    @GET("auth/me")
    Observable<User> me();

    /**
     * Each vararg value becomes its own repeated include query parameter.
     */
    @GET("auth/locations")
    Observable<AccessLocationsResponse> getAccessLocations(@Query("include") String... data);

    @GET("device/me")
    Observable<DeviceResponse> deviceMe(@Query("include") String... data);

    @POST("auth/logout")
    Observable<StatusResponse> logout();

    @PUT("auth/me/password")
    Observable<StatusResponse> changePassword(@Body ChangePasswordRequest data);

    /**
     * The code is placed in the URL path and is not sent in the body.
     */
    @GET("device/reset/{code}")
    Observable<String> resetDevice(@Path("code") String code);

    class LoginRequest {
        public String code;
        public String password;

        public LoginRequest(String code, String password) {
            this.code = code;
            this.password = password;
        }
    }

    class ForgotRequest {
        public String email;

        public ForgotRequest(String email) {
            this.email = email;
        }
    }

    class ResetRequest {
        public String email;
        public String password;
        public String token;

        /**
         * The arguments go in the order email, token, password, which differs from the order the
         * fields are declared.
         */
        public ResetRequest(String email, String token, String password) {
            this.email = email;
            this.password = password;
            this.token = token;
        }
    }

    class ChangePasswordRequest {
        public String currentPassword;
        public String newPassword;

        public ChangePasswordRequest(String currentPassword, String newPassword) {
            this.currentPassword = currentPassword;
            this.newPassword = newPassword;
        }
    }
}
