/*
 * Declares the Retrofit calls for notifications, device registration, device editing and alarm
 * creation. Two methods post to device/edit with different bodies: one sends the notification
 * token, the other sends coordinates. The request classes have package-private fields, which Gson
 * still serializes by field name, so renaming a field changes the JSON key.
 */
package com.pritafen.survey.Api;

import com.pritafen.survey.Models.AuthResponse;
import com.pritafen.survey.Models.Notification;
import com.pritafen.survey.Models.NotificationCountResponse;
import com.pritafen.survey.Models.PaginatedResponse;
import com.pritafen.survey.Models.Register.RegisterDevice;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface OtherEndpoints {

    @GET("notification/count")
    Observable<NotificationCountResponse> getNotificationCount();

    /**
     * This list is fetched with POST but has no body. Page and include are both query parameters,
     * and include is repeated once per value.
     */
    @POST("notification")
    Observable<PaginatedResponse<Notification>> getNotificationList(@Query("page") int page, @Query("include") String... data);

    @POST("notification/{id}/update")
    Observable<Notification> updateNotificationToSeen(@Path("id") int id);

    /**
     * This method and getDeviceInfo share the same path and differ only in their body type.
     */
    @POST("device/edit")
    Observable<RegisterDevice> sendNotificationData(@Body SendNotificationDataRequest data);

    /**
     * Registration is a GET, so both codes are sent as query parameters in the URL.
     */
    @GET("device/register")
    Observable<RegisterDevice> registerDevice(@Query("company_code") String company_code, @Query("code") String code, @Query("include") String include);

    @POST("device/edit")
    Observable<RegisterDevice> getDeviceInfo(@Body AlarmRequest data);

    @POST("alarm/create")
    Observable<AuthResponse> triggerAlarm(@Body AlarmRequest data);

    @GET("device/me")
    Observable<RegisterDevice> getDevice(@Query("include") String... data);

    /**
     * Deletion uses GET with the notification id in the path.
     */
    @GET("notification/{id}/delete")
    Observable<String> deleteNotification(@Path("id") int notification_id);

    /**
     * Used by both getDeviceInfo and triggerAlarm. It is sent with the keys latitude and
     * longitude.
     */
    class AlarmRequest {
        double latitude;
        double longitude;

        public AlarmRequest(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    class RegisterDeviceRequest {
        double lat;
        double lng;

        public RegisterDeviceRequest(double lat, double lng) {
            this.lat = lat;
            this.lng = lng;
        }
    }

    /**
     * The field name is the JSON key the server receives, notification_token.
     */
    class SendNotificationDataRequest {
        String notification_token;

        public SendNotificationDataRequest(String notification_token) {
            this.notification_token = notification_token;
        }
    }
}
