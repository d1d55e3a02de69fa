package com.rallavex.engageapp.shawn.retrofit_interfaces;

import com.rallavex.engageapp.shawn.NewFeatures.AdminFeatures.Attendance.data.ClassAttendancePkt;
import com.rallavex.engageapp.shawn.NewFeatures.ClassCurriculum.Data.LessonPlanPkt;
import com.rallavex.engageapp.shawn.NewFeatures.ClassCurriculum.Data.LiveClassPkt;
import com.rallavex.engageapp.shawn.NewFeatures.ClassCurriculum.Data.RankListPkt;
import com.rallavex.engageapp.shawn.NewFeatures.ClassCurriculum.Data.StudentMaterialPkt;
import com.rallavex.engageapp.shawn.NewFeatures.ClassCurriculum.Data.TestRankPkt;
import com.rallavex.engageapp.shawn.NewFeatures.ClassCurriculum.Data.VideoItemPkt;
import com.rallavex.engageapp.shawn.NewFeatures.CoursesSelling.Data.SupportPkt;
import com.rallavex.engageapp.shawn.NewFeatures.Login.data.UserMetaPkt;
import com.rallavex.engageapp.shawn.NewFeatures.Main.data.BatchClassesPkt;
import com.rallavex.engageapp.shawn.NewFeatures.Main.data.MainPkt;
import com.rallavex.engageapp.shawn.NewFeatures.Main.data.MasterBatchPkt;
import com.rallavex.engageapp.shawn.NewFeatures.ResetPassword.Data.RecoverPasswordPkt;
import com.rallavex.engageapp.shawn.NewFeatures.ResetPassword.Data.VerifiedOtpResponsePkt;
import com.rallavex.engageapp.shawn.NewFeatures.StudentAttendance.data.ClassAttendListPkt;
import com.rallavex.engageapp.shawn.NewFeatures.StudentAttendance.data.StudentClassAttendPkt;
import com.rallavex.engageapp.shawn.retrofit_model.ReceivePacket.BasePacket;
import com.rallavex.engageapp.shawn.retrofit_model.ReceivePacket.CSEAT.SectionPacket;
import com.rallavex.engageapp.shawn.retrofit_model.ReceivePacket.VersionPkt;
import com.rallavex.engageapp.shawn.retrofit_model.ReceivePacket.UploadFilePacket;
import com.rallavex.engageapp.shawn.retrofit_model.ReceivePacket.CSEAT.PastTestListPacket;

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

    @FormUrlEncoded
    @POST("getSections")
    Call<SectionPacket> getSections(@Field("apikey") String apiKey, @Field("ORGID") int orgId, @Field("class_id") int classId);

    /** The section with its lessons and exercises. */
    @FormUrlEncoded
    @POST("getLessonPlan")
    Call<LessonPlanPkt> getLessonPlan(@Field("apikey") String apiKey, @Field("ORGID") int orgId,
                                      @Field("section_id") int sectionId, @Field("class_id") int classId);

    @FormUrlEncoded
    @POST("getStudentRank")
    Call<RankListPkt> getStudentRank(@Field("apikey") String apiKey, @Field("ORGID") int orgId, @Field("class_id") int classId);

    /** The ranked submissions of one test or exercise, a page of them. */
    @FormUrlEncoded
    @POST("loadTestRank")
    Call<TestRankPkt> loadTestRank(@Field("apikey") String apiKey, @Field("ORGID") int orgId, @Field("resource_id") int resourceId,
                                   @Field("resource_type") int resourceType, @Field("class_id") int classId,
                                   @Field("page") int page, @Field("limit") int limit);

    // ---- tests and exams ----

    @FormUrlEncoded
    @POST("getPastTestList")
    Call<PastTestListPacket> getPastTestList(@Field("apikey") String apiKey, @Field("ORGID") int orgId,
                                             @Field("exercise_id") int exerciseId, @Field("class_id") int classId);

    @FormUrlEncoded
    @POST("getPastQuizList")
    Call<PastTestListPacket> getPastQuizList(@Field("apikey") String apiKey, @Field("ORGID") int orgId,
                                             @Field("quiz_id") int quizId);

    /** Multipart: the entity part ({"entity": ...}) and the file part "uploaded_file". */
    @Multipart
    @POST("uploadMedia")
    Call<UploadFilePacket> uploadMedia(@Query("apikey") String apiKey, @Query("ORGID") int orgId,
                                       @Part("entity") RequestBody entity, @Part MultipartBody.Part file);

    // ---- attendance ----

    @FormUrlEncoded
    @POST("getStudentAttendClassList")
    Call<ClassAttendListPkt> getStudentAttendClassList(@Field("apikey") String apiKey, @Field("ORGID") int orgId);

    @FormUrlEncoded
    @POST("getStudentAttendanceRecord")
    Call<StudentClassAttendPkt> getStudentAttendanceRecord(@Field("apikey") String apiKey, @Field("ORGID") int orgId,
                                                           @Field("class_id") int classId);

    /** period: "<month 1-12> <year>", e.g. "3 2026": the signed-in student's classes of that month. */
    @FormUrlEncoded
    @POST("getAttendance")
    Call<ClassAttendancePkt> getAttendance(@Field("apikey") String apiKey, @Field("ORGID") int orgId,
                                           @Field("class_id") int classId, @Field("period") String period);

    /** As getAttendance, for the student user_id, or for the child of the parent user_id. */
    @FormUrlEncoded
    @POST("getParentAttendance")
    Call<ClassAttendancePkt> getParentAttendance(@Field("apikey") String apiKey, @Field("ORGID") int orgId,
                                                 @Field("class_id") int classId, @Field("period") String period,
                                                 @Field("user_id") int userId);

    @FormUrlEncoded
    @POST("getLiveClasses")
    Call<LiveClassPkt> getLiveClasses(@Field("apikey") String apiKey, @Field("ORGID") int orgId,
                                      @Field("class_id") int classId);

    @FormUrlEncoded
    @POST("setAttendanceRating")
    Call<BasePacket> setAttendanceRating(@Field("apikey") String apiKey, @Field("ORGID") int orgId,
                                         @Field("attendance_id") int attendanceId, @Field("class_id") int classId,
                                         @Field("rating_teacher_arrival") int arrivalRating,
                                         @Field("rating_teacher") int teacherRating);

    // ---- course packages and payments ----
    /** A bundle of the institution by its institution_bundle_id; no API key (visitors browse too). */
    @FormUrlEncoded
    @POST("getOrgBundles")
    Call<com.rallavex.engageapp.shawn.NewFeatures.CoursesSellingNew.Data.BundlePkt> getOrgBundles(
            @Field("institution_bundle_id") int institutionBundleId);

    @FormUrlEncoded
    @POST("getCourseId")
    Call<com.rallavex.engageapp.shawn.NewFeatures.CoursesSellingNew.Data.CoursesPkt> getCourseId(
            @Field("institution_bundle_id") int institutionBundleId);

    @FormUrlEncoded
    @POST("getCurriculum")
    Call<com.rallavex.engageapp.shawn.NewFeatures.CoursesSellingNew.Data.CurriculumPkt> getCurriculum(
            @Field("course_id") int courseId, @Field("institution_bundle_id") int institutionBundleId);

    /** The booking that a payment belongs to. */
    @FormUrlEncoded
    @POST("getBooking")
    Call<com.rallavex.engageapp.shawn.NewFeatures.CoursesSelling.Data.TransactionSuccessPkt> getBooking(
            @Field("apikey") String apiKey, @Field("ORGID") int orgId, @Field("payment_id") int paymentId);

    /** The signed-in student's bookings. */
    @FormUrlEncoded
    @POST("getBooking")
    Call<com.rallavex.engageapp.shawn.NewFeatures.CoursesSellingNew.Data.InstitutionBookingPkt> getBooking(
            @Field("apikey") String apiKey, @Field("ORGID") int orgId);

    @FormUrlEncoded
    @POST("getTemplate")
    Call<com.rallavex.engageapp.shawn.NewFeatures.CoursesSellingNew.Data.FeesTemplatePkt> getTemplate(
            @Field("apikey") String apiKey, @Field("ORGID") int orgId);

    /** data: {"organization_id", "bundle_id"}; error 20003 when already enrolled. */
    @FormUrlEncoded
    @POST("enrollForFree")
    Call<com.rallavex.engageapp.shawn.NewFeatures.CoursesSellingNew.Data.FreePreviewPkt> enrollForFree(
            @Field("apikey") String apiKey, @Field("ORGID") int orgId, @Field("data") String body);

    /** Whether the gateway's payment of a booking (payment_id) has come in: 2xx when paid. */
    @FormUrlEncoded
    @POST("checkPaymentStatus")
    Call<BasePacket> checkPaymentStatus(@Field("apikey") String apiKey, @Field("ORGID") int orgId,
                                        @Field("payment_id") String paymentId, @Field("payment_request_id") String paymentReqId);


    // ---- homes of students and parents ----

    @FormUrlEncoded
    @POST("getPlaystoreAppVersion")
    Call<VersionPkt> getPlaystoreAppVersion(@Field("institution_id") int institutionId);

    @FormUrlEncoded
    @POST("getMainPageNotifications")
    Call<MainPkt> getMainPageNotifications(@Field("apikey") String apiKey, @Field("ORGID") int orgId);

    @FormUrlEncoded
    @POST("getMasterBatch")
    Call<MasterBatchPkt> getMasterBatch(@Field("apikey") String apiKey, @Field("ORGID") int orgId);

    @FormUrlEncoded
    @POST("getMasterBatchClasses")
    Call<BatchClassesPkt> getMasterBatchClasses(@Field("apikey") String apiKey, @Field("ORGID") int orgId,
                                                @Field("master_batch_id") int masterBatchId);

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
