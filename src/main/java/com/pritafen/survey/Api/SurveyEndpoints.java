/*
 * Declares the Retrofit calls for listing and showing surveys, starting one, updating task and
 * survey status, and deleting surveys. Survey listing is a paged POST with its filters in the
 * body. Task status is a multipart request that carries status and fields as named parts, plus
 * file attachments. startTodoList and setSurveyStatus share one request class, so a change to its
 * fields affects both calls.
 */
package com.pritafen.survey.Api;

import com.pritafen.survey.Models.PaginatedResponse;
import com.pritafen.survey.Models.Survey;
import com.pritafen.survey.Models.SurveyActual;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface SurveyEndpoints {

    /**
     * This overload is chosen when a GetSurveyList body is passed. The one below, with an id and
     * includes only, fetches a single survey.
     */
    @POST("survey")
    Observable<PaginatedResponse<Survey>> getSurvey(@Query("page") int page, @Body GetSurveyList data, @Query("include") String... include);

    @GET("survey/{id}/show")
    Observable<Survey> getSurvey(@Path("id") int id, @Query("include") String... include);

    @POST("survey/{surveyId}/start")
    Observable<SurveyActual> startTodoList(@Path("surveyId") int surveyId, @Body() SetStatusSurveyRequest data, @Query("include") String... include);

    /**
     * The attachments list has no part name, so each MultipartBody.Part in it must carry its own
     * form-data name.
     */
    @Multipart
    @POST("survey/{surveyActualId}/task_status/{surveyTaskId}")
    Observable<SurveyActual> setTaskStatus(@Path("surveyActualId") int surveyActualId, @Path("surveyTaskId") int surveyTaskId, @Part("status") RequestBody status,
                                           @Part("fields") RequestBody fields, @Part List<MultipartBody.Part> attachments, @Query("include") String... include);

    @POST("survey/{surveyId}/status")
    Observable<SurveyActual> setSurveyStatus(@Path("surveyId") int surveyId, @Body() SetStatusSurveyRequest data, @Query("include") String... include);

    /**
     * The path takes a survey actual id, the id of a started survey, not a survey id.
     */
    @GET("survey/{survey_actual_id}/delete")
    Observable<String> deleteSurvey(@Path("survey_actual_id") int surveyActualId);

    /**
     * This takes no arguments. It relies on the session headers alone to identify whose surveys to
     * stop.
     */
    @GET("survey/stop_opened")
    Observable<String> deleteStartedSurveys();

    /**
     * The two-argument constructor leaves locationId at 0. Gson still sends it, because primitive
     * fields are always serialized.
     */
    class GetSurveyList {
        int userId;
        int locationId;
        boolean isPublic;

        public GetSurveyList(int userId, boolean isPublic) {
            this.userId = userId;
            this.isPublic = isPublic;
        }

        public GetSurveyList(int userId, int locationId, boolean isPublic) {
            this.userId = userId;
            this.locationId = locationId;
            this.isPublic = isPublic;
        }
    }

    class SetStatusSurveyRequest {
        String note;
        int userId;
        int locationId;
        double longitude;
        double latitude;
        String status;


        /**
         * The arguments go in the order note, userId, longitude, latitude, status, locationId. For
         * example, (note, 5, 20.1, 44.8, status, 3) gives longitude 20.1 and latitude 44.8.
         */
        public SetStatusSurveyRequest(String note, int userId, double longitude, double latitude, String status, int locationId) {
            this.note = note;
            this.locationId = locationId;
            this.userId = userId;
            this.longitude = longitude;
            this.latitude = latitude;
            this.status = status;
        }
    }
}
