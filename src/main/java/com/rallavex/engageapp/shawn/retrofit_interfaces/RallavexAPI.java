package com.rallavex.engageapp.shawn.retrofit_interfaces;

import com.rallavex.engageapp.shawn.NewFeatures.ClassCurriculum.Data.StudentMaterialPkt;
import com.rallavex.engageapp.shawn.NewFeatures.ClassCurriculum.Data.VideoItemPkt;
import com.rallavex.engageapp.shawn.NewFeatures.CoursesSelling.Data.SupportPkt;
import com.rallavex.engageapp.shawn.NewFeatures.Login.data.UserMetaPkt;
import com.rallavex.engageapp.shawn.NewFeatures.ResetPassword.Data.RecoverPasswordPkt;
import com.rallavex.engageapp.shawn.NewFeatures.ResetPassword.Data.VerifiedOtpResponsePkt;
import com.rallavex.engageapp.shawn.retrofit_model.ReceivePacket.BasePacket;
import com.rallavex.engageapp.shawn.retrofit_model.ReceivePacket.UploadFilePacket;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * The backend's calls, on App.BASE_URL (see ApiClient).
 *
 * Every call has one form: POST to the call's own name, form-encoded. The API key goes as the
 * field "apikey" and the organisation as "ORGID" (the names the web pages take); other numbers
 * and names go as fields of their own. Where the screens pass a JSON string they built with
 * Gson, it goes as the field "data": a String @Body would be written by the Gson converter as a
 * quoted JSON string, and there is no scalars converter here. A null field is left out of the
 * form, so a call made without an API key reaches the server without one (answer 10002).
 *
 * Successful answers are the packet's JSON; others carry an ErrorMsg body {code, message}.
 */
public interface RallavexAPI {

    @FormUrlEncoded
    @POST("getSupportInfo")
    Call<SupportPkt> getSupportInfo(@Field("portal") String portalName);

    @FormUrlEncoded
    @POST("getUserMeta")
    Call<UserMetaPkt> getUserMeta(@Field("apikey") String apiKey);

    @FormUrlEncoded
    @POST("customLog")
    Call<BasePacket> customLog(@Field("apikey") String apiKey, @Field("ORGID") int orgId, @Field("data") String details);

    @FormUrlEncoded
    @POST("logout")
    Call<BasePacket> logout(@Field("apikey") String apiKey);

    @FormUrlEncoded
    @POST("offlineDownloadComplete")
    Call<BasePacket> offlineDownloadComplete(@Field("apikey") String apiKey, @Field("ORGID") int orgId,
                                             @Field("material_id") int materialId, @Field("data") String fileDetails);

    /** data: {"contact_number"} or, for an account picked from the list, {"username", "user_id", "persistent_login"}. */
    @FormUrlEncoded
    @POST("getResetOtp")
    Call<RecoverPasswordPkt> getResetOtp(@Field("data") String body);

    /** data: {"otp", "contact_number", "password", "confirm_password"}. */
    @FormUrlEncoded
    @POST("verifyResetOtp")
    Call<VerifiedOtpResponsePkt> verifyResetOtp(@Field("data") String body);

    /** data: {"contact_number"}. */
    @FormUrlEncoded
    @POST("getClearSessionOtp")
    Call<BasePacket> getClearSessionOtp(@Field("data") String body);

    /** data: {"otp", "contact_number"}. */
    @FormUrlEncoded
    @POST("verifyClearSessionOtp")
    Call<BasePacket> verifyClearSessionOtp(@Field("data") String body);

    @FormUrlEncoded
    @POST("getStudentMaterials")
    Call<StudentMaterialPkt> getStudentMaterials(@Field("apikey") String apiKey, @Field("ORGID") int orgId,
                                                 @Field("material_id") int materialId, @Field("class_id") int classId);

    @FormUrlEncoded
    @POST("getFileDetails")
    Call<VideoItemPkt> getFileDetails(@Field("apikey") String apiKey, @Field("ORGID") int orgId,
                                      @Field("material_id") int materialId);

    @FormUrlEncoded
    @POST("getVideoDownload")
    Call<VideoItemPkt> getVideoDownload(@Field("apikey") String apiKey, @Field("ORGID") int orgId,
                                        @Field("material_id") int materialId, @Field("class_id") int classId);

    // ---- class curriculum ----

    // ---- tests and exams ----

    /** Multipart: the entity part ({"entity": ...}) and the file part "uploaded_file". */
    @Multipart
    @POST("uploadMedia")
    Call<UploadFilePacket> uploadMedia(@Query("apikey") String apiKey, @Query("ORGID") int orgId,
                                       @Part("entity") RequestBody entity, @Part MultipartBody.Part file);

    // ---- attendance ----

    // ---- course packages and payments ----

    // ---- homes of students and parents ----

    // ---- admin and teacher homes ----

    @FormUrlEncoded
    @POST("getClassListForImgCapture")
    Call<com.rallavex.engageapp.shawn.NewFeatures.UserMgmt.data.ClassListCaptureImgPkt> getClassListForImgCapture(
            @Field("apikey") String apiKey, @Field("ORGID") int orgId);

    /** Users of a role whose name holds search; with noImg 1 only those without a picture. */
    @FormUrlEncoded
    @POST("getUsersForImgCapture")
    Call<com.rallavex.engageapp.shawn.NewFeatures.AdminFeatures.Lookup.Data.ClassUsersPkt> getUsersForImgCapture(
            @Field("apikey") String apiKey, @Field("ORGID") int orgId, @Field("search") String search,
            @Field("role") int role, @Field("noImg") int noImg);

    // ---- push notifications ----
}
