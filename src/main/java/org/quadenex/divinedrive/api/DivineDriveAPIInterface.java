/*
 * Declares the service's HTTP endpoints for Retrofit to implement, using the Retrofit instance
 * built by DivineDriveAPI.getClient. Most calls name the user in a UserId header, send simple
 * inputs as query parameters and have Gson convert JSON bodies to and from the model classes. A
 * few endpoints take a full URL, a form body or a multipart upload instead. Each method returns an
 * unstarted Call that the caller must execute or enqueue, once only.
 */
package org.quadenex.divinedrive.api;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.quadenex.divinedrive.model.ActivityDetailAttachments;
import org.quadenex.divinedrive.model.ActivityResponseSubmit;
import org.quadenex.divinedrive.model.ActivityResponseType;
import org.quadenex.divinedrive.model.AhamomentPostResponse;
import org.quadenex.divinedrive.model.AhamomentRequest;
import org.quadenex.divinedrive.model.AhamomentResponse;
import org.quadenex.divinedrive.model.AppVersionModel;
import org.quadenex.divinedrive.model.CheckAccessToken;
import org.quadenex.divinedrive.model.Country;
import org.quadenex.divinedrive.model.CountryStateCity;
import org.quadenex.divinedrive.model.DeviceRegistrationRequest;
import org.quadenex.divinedrive.model.DeviceRegistrationResponse;
import org.quadenex.divinedrive.model.GroupModel;
import org.quadenex.divinedrive.model.MessageModel;
import org.quadenex.divinedrive.model.MessageResponse;
import org.quadenex.divinedrive.model.MilestoneModel;
import org.quadenex.divinedrive.model.MyEarlierActivities;
import org.quadenex.divinedrive.model.PhoneNumberVerification;
import org.quadenex.divinedrive.model.ResultsList;
import org.quadenex.divinedrive.model.UpashakGroupScoreResponseModel;
import org.quadenex.divinedrive.model.UserActivity;
import org.quadenex.divinedrive.model.UserLogout;
import org.quadenex.divinedrive.model.UserProfile;
import org.quadenex.divinedrive.model.UserProfileResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface DivineDriveAPIInterface {

    /**
     * Interface fields are implicitly public, static and final, so this is a shared constant, not
     * per-instance state.
     */
    String TAG ="DivineDriveAPI";


    /**
     * Paths begin with a slash, so Retrofit resolves them against the root of the base URL's host,
     * dropping any path the base URL carries.
     */
    @GET("/WebService/DivineDriveService.svc/GetAppusersActivitiesWithResponse")
    Call<List<UserActivity>> getUserActivity(@Header("UserId") String UserId, @Query("RequestedDate") String RequestedDate, @Query("activityId") String activityId);

    @GET("/WebService/DivineDriveService.svc/verifyPhoneNumber")
    Call<PhoneNumberVerification> getPhoneNumberVerify(@Query("phoneNumber") String phoneNumber);

    /**
     * Index is sent as an integer query parameter next to the date and activity type, so a caller
     * can request the same date and type again with a different index.
     */
    @GET("/WebService/DivineDriveService.svc/GetEarlierActivitiesWithResponse")
    Call<List<MyEarlierActivities>> getEarlierActivitiesWithResponse(@Header("UserId") String UserId, @Query("RequestedDate") String RequestedDate, @Query("ActivityType") String ActivityType, @Query("Index") int index);

    /**
     * This hits the getAllMilestone path, filtered by the MilestoneId query, and returns a list
     * rather than a single milestone.
     */
    @GET("/WebService/DivineDriveService.svc/getAllMilestone")
    Call<List<MilestoneModel>> getMilestoneById(@Header("UserId") String userId, @Query("MilestoneId") int milestoneId);

    @GET("/WebService/DivineDriveService.svc/getMessageById")
    Call<MessageModel> getMessageById(@Header("UserId") String userId, @Query("messageId") int messageId);

    @GET("/WebService/DivineDriveService.svc/getFeedbackTypes")
    Call<List<ActivityResponseType>> getResponseTypes(@Header("UserId") String userId, @Query("activityId") String activityId);

    /**
     * Both the user and the reference type go in headers, while only the activity id is a query
     * parameter.
     */
    @GET("/WebService/DivineDriveService.svc/getActivitiesAttachments")
    Call<List<ActivityDetailAttachments>> getActivitiesAttachments(@Header("UserId") String UserId, @Header("ReferenceType") String ReferenceType, @Query("activityId") String activityId);

    @GET("/WebService/DivineDriveService.svc/getApprovedAhaaMoments")
    Call<List<AhamomentResponse>> getAhamoments(@Header("UserId") String userId);

    /**
     * Unlike most calls here, this one and several below (the country list, subgroups, app version
     * and phone verification) send no UserId header.
     */
    @GET("/WebService/DivineDriveService.svc/getAllGroup")
    Call<ArrayList<GroupModel>> getAllGroup();

    @GET("/WebService/DivineDriveService.svc/GetScoreByActivity")
    Call<List<ResultsList>> getDataList(@Header("UserId") String UserId);

    @GET("/WebService/DivineDriveService.svc/GetTotalScoreByUpashakGroupId")
    Call<List<UpashakGroupScoreResponseModel>> getTotalScoreByUpashakGroupId(@Header("UserId") String userId);


    @GET("/WebService/DivineDriveService.svc/getAllCountry")
    Call<ArrayList<Country>> getAllCountryList();

    @GET("/WebService/DivineDriveService.svc/getSubGroupByGroupId")
    Call<ArrayList<GroupModel>> getSubGroupByGroupId(@Query("groupId") int groupId);

    @GET("/WebService/DivineDriveService.svc/getProfile")
    Call<UserProfile> getUserProfile(@Header("UserId") String userId);

    @GET("/WebService/DivineDriveService.svc/checkAppVersion")
    Call<AppVersionModel> checkAppVersion(@Query("appVersion") String appVersion);

    /**
     * Form-encoded: username and password are sent as fields in the request body rather than in
     * the URL.
     */
    @FormUrlEncoded
    @POST("/WebService/DivineDriveService.svc/VerifyUserNameAndPassword")
    Call<PhoneNumberVerification> VerifyUserNameAndPassword(@Field("username") String username, @Field("password") String password);

    @GET("/WebService/DivineDriveService.svc/CheckDuplicateMobileNo")
    Call<PhoneNumberVerification> checkDuplicateMobileNo(@Header("UserId") String userId, @Query("mobileNo") String mobileNo);

    @GET("/WebService/DivineDriveService.svc/CheckDuplicateUserName")
    Call<JsonObject> CheckDuplicateUserName(@Header("UserId") String UserId, @Query("username") String username);


    /**
     * Here the user id is a query parameter, not the UserId header the other calls use.
     */
    @GET("/WebService/DivineDriveService.svc/VerifyOtpByUserId")
    Call<PhoneNumberVerification> verifyOtpByUserId(@Query("userId") String userId, @Query("otp")String otp);


    /**
     * A POST with no body; the user is named only by the header.
     */
    @POST("/WebService/DivineDriveService.svc/UpdateOtp")
    Call<PhoneNumberVerification> updateOTP(@Header("UserId") String userId);

    @GET("/WebService/DivineDriveService.svc/CheckAccessToken")
    Call<CheckAccessToken> CheckAccessToken(@Header("UserId") String UserId, @Query("Timezone") String Timezone);


    /**
     * Gson serializes the body object to JSON, and the reply is left as a raw JsonObject for the
     * caller to read.
     */
    @POST("/WebService/DivineDriveService.svc/saveOrUpdateActivityResponse")
    Call<JsonObject> saveOrUpdateActivityResponse(@Header("UserId") String userId, @Body ActivityResponseSubmit jsonActivityResponseSubmit);

    @POST("/WebService/DivineDriveService.svc/saveOrUpdateProfile")
    Call<UserProfileResponse> saveOrUpdateUserProfile(@Header("UserId") String userId, @Body UserProfile userProfile);

    @POST("/WebService/DivineDriveService.svc/saveOrUpdateAhaaMoments")
    Call<AhamomentPostResponse> saveOrUpdateAhaaMoments(@Header("UserId") String userId, @Body AhamomentRequest ahamomentRequest);

    @POST("/WebService/DivineDriveService.svc/saveOrUpdateMessageResponse")
    Call<JsonObject> saveOrUpdateMessageResponse(@Header("UserId") String userId, @Body MessageResponse messageResponse);



    @POST("/WebService/DivineDriveService.svc/UserLogout")
    Call<UserLogout> UserLogout(@Header("UserId") String UserId);

    @POST("/WebService/DivineDriveService.svc/deviceRegistration")
    Call<DeviceRegistrationResponse> deviceRegistration(@Header("UserId") String UserId, @Body DeviceRegistrationRequest deviceRegistrationRequest);


    @GET
    @Streaming
    Call<ResponseBody> downloadFile(@Url String url);

    /**
     * Also takes its whole address from the caller, so the request can point at a host other than
     * the service base URL.
     */
    @GET
    Call<CountryStateCity> getCountryStateAndCityFromZipcode(@Url String url);


    @Multipart
    @POST("/WebService/DivineDriveService.svc/ImageUpload")
    Call<String> uploadImage(@Header("UserId") String userId, @Part("description") RequestBody description,
                                @Part MultipartBody.Part file);

    /**
     * Works like uploadImage, but the milestone id travels as a header; Retrofit turns the int
     * into its decimal string.
     */
    @Multipart
    @POST("/WebService/DivineDriveService.svc/MilestoneImageUpload")
    Call<String> uploadMilstoneResponseImage(@Header("UserId") String userId, @Header("MilestoneId")int milestoneId,@Part("description") RequestBody description,
                                             @Part MultipartBody.Part file);

    /**
     * Works like uploadImage, but the upload is tied to an activity response id sent as a header.
     */
    @Multipart
    @POST("/WebService/DivineDriveService.svc/ActivityResponseFileUpload")
    Call<String> uploadImageForActivity(@Header("UserId") String userId, @Header("ActivityResponseId")int activityResponseId,@Part("description") RequestBody description,
                                @Part MultipartBody.Part file);

}
