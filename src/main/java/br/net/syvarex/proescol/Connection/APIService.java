/*
 * Declares the HTTP endpoints the app calls through Retrofit; every method returns a Call wrapping
 * a BaseResult of its payload type. Paths are relative to the base URL set in APIClient. Each
 * {name} segment is filled from the matching @Path argument, @QueryMap entries become query
 * parameters, and @Body objects are written as JSON by APIClient's Gson. Proxies come from
 * APIClient.getApiService(), so every call passes through RequestInterceptor, which adds headers
 * and handles 401 responses.
 */
package br.net.syvarex.proescol.Connection;

import br.net.syvarex.proescol.Models.AdaptableListResponse;
import br.net.syvarex.proescol.Models.Answer;
import br.net.syvarex.proescol.Models.BaseResult;
import br.net.syvarex.proescol.Models.ContactUsResponse;
import br.net.syvarex.proescol.Models.Enrollment;
import br.net.syvarex.proescol.Models.FCMToken;
import br.net.syvarex.proescol.Models.FinantialFiltersResponse;
import br.net.syvarex.proescol.Models.FinantialRecord;
import br.net.syvarex.proescol.Models.ForgotPassword;
import br.net.syvarex.proescol.Models.GradesResponse;
import br.net.syvarex.proescol.Models.LoginResponse;
import br.net.syvarex.proescol.Models.MessageGroup;
import br.net.syvarex.proescol.Models.NotificationsResponse;
import br.net.syvarex.proescol.Models.ODFilterResponse;
import br.net.syvarex.proescol.Models.OnlineDiaryResponse;
import br.net.syvarex.proescol.Models.PedagogicalRecordsFiltersResponse;
import br.net.syvarex.proescol.Models.PedagogicalRecordsResponse;
import br.net.syvarex.proescol.Models.QuestionaryConclusionResponse;
import br.net.syvarex.proescol.Models.QuestionaryResponse;
import br.net.syvarex.proescol.Models.ReadNotificationResponse;
import br.net.syvarex.proescol.Models.RefreshToken;
import br.net.syvarex.proescol.Models.User;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface APIService {

    @GET("Geral/Contatos")
    Call<BaseResult<ContactUsResponse>> getContactUsInfo();

    /**
     * Two overloads share this path and differ only in argument type. A Long user code yields a
     * LoginResponse payload, and a String yields a User. Java picks the overload from the
     * argument's static type at the call site.
     */
    @GET("Seguranca/Usuario/{userCode}")
    Call<BaseResult<LoginResponse>> getUserInfo(
            @Path("userCode") Long noUser
    );

    @GET("Seguranca/Usuario/{userCode}")
    Call<BaseResult<User>> getUserInfo(
            @Path("userCode") String noUser
    );

    @GET("Recado/Setores/{userCode}")
    Call<BaseResult<List<MessageGroup>>> getNotificationGroups(
            @Path("userCode") Long noUser
    );

    /**
     * The fixed "1" is part of the path. Each filtros entry is appended as a query parameter, so
     * an empty map sends none.
     */
    @GET("Recado/Recado/1/{userCode}")
    Call<BaseResult<NotificationsResponse>> getNotifications(
            @Path("userCode") Long noUser,
            @QueryMap Map<String, String> filtros
    );

    @PUT("Recado/Recado/Visualizacao/{seqNotificationDest}")
    Call<BaseResult<Object>> putVisualizationStatus(
            @Path("seqNotificationDest") Long seqNotificationDest
    );

    /**
     * The Boolean is rendered with toString, so the last segment is "true" or "false".
     */
    @PUT("Recado/Recado/Leitura/{seqNotification}/{readStatus}")
    Call<BaseResult<ReadNotificationResponse>> putNotificationReadStatus(
            @Path("seqNotification") int noSeqNitification,
            @Path("readStatus") Boolean flLida
    );

    /**
     * The final segment is fixed to true, so this endpoint can only mark a message as deleted.
     */
    @PUT("Recado/Recado/Exclusao/{seqCode}/true")
    Call<BaseResult<Object>> putNotificationDeleteStatus(
            @Path("seqCode") Integer noSeqCodNotification
    );

    /**
     * Registers a push token. deleteFcmToken undoes this by device id.
     */
    @POST("Seguranca/TargetPush")
    Call<BaseResult<Object>> postFcmToken(
            @Body FCMToken fcmToken
    );

    @DELETE("Seguranca/TargetPush/{deviceId}")
    Call<BaseResult<Object>> deleteFcmToken(
            @Path("deviceId") String deviceId
    );

    /**
     * Responsible and enrollment codes go into the path as strings, in that order.
     */
    @GET("Pedagogico/Boletim/{codResponsable}/{codMatricula}")
    Call<BaseResult<GradesResponse>> getGrades(
            @Path("codResponsable") String noUserReponsable,
            @Path("codMatricula") String noUserAluno
    );

    @GET("Pedagogico/CursosBoletim/{codResponsable}/{codUser}")
    Call<BaseResult<Enrollment>> getGradesFilters(
            @Path("codResponsable") String noUserReponsable,
            @Path("codUser") String noUserAluno
    );

    @POST("Seguranca/Usuario")
    Call<BaseResult<LoginResponse>> authenticate(@Body User login);

    /**
     * Takes a raw JsonObject, so the caller builds the request body's fields.
     */
    @PUT("Seguranca/Usuario")
    Call<BaseResult<String>> editLoginUser(@Body JsonObject user);

    /**
     * RequestInterceptor's refreshToken falls back to this GET when the refresh PUT fails with a
     * status other than 401. configureRequest sends no Authorization header to this URL.
     */
    @GET("Seguranca/Token")
    Call<BaseResult<String>> getToken();

    /**
     * Sends the stored decrypted token. A 401 on this PUT makes RequestInterceptor log the user
     * off.
     */
    @PUT("Seguranca/Token")
    Call<BaseResult<String>> refreshToken(@Body RefreshToken body);

    @PUT("Seguranca/Senha")
    Call<BaseResult<String>> rememberPassword(@Body ForgotPassword body);

    @GET("Geral/Lista/{listaId}/{userCode}")
    Call<BaseResult<AdaptableListResponse>> getAdaptableList(
            @Path("listaId") Long noLista,
            @Path("userCode") Long noUser
    );

    @GET("Pedagogico/FiltrosDiarioOnLine/{loggedUserCode}")
    Call<BaseResult<ODFilterResponse>> getOnlineDiaryFilters(
            @Path("loggedUserCode") String noUser
    );

    /**
     * Both dates become path segments exactly as passed, after Retrofit's encoding. For example, a
     * "/" inside a date is encoded rather than adding a segment. The filter map adds query
     * parameters.
     */
    @GET("Pedagogico/DiarioOnLine/{codUsuario}/{codAluno}/{initDate}/{finalDate}")
    Call<BaseResult<OnlineDiaryResponse>> getOnlineDiaries(
            @Path("codUsuario") String nouserTeacher,
            @Path("codAluno") String noUser,
            @Path("initDate") String initDate,
            @Path("finalDate") String finalDate,
            @QueryMap Map<String, String> filtros
    );

    @PUT("Pedagogico/Agenda/{userCode}/{agendaCode}")
    Call<BaseResult<Object>> putVisualizeAgendaOnlineDiary(
            @Path("userCode") String noUser,
            @Path("agendaCode") String noAgenda
    );

    /**
     * The read flag is passed as a string and becomes the last path segment.
     */
    @PUT("Pedagogico/Agenda/{userCode}/{agendaCode}/{readValue}")
    Call<BaseResult<Object>> putReadAgendaOnlineDiary(
            @Path("userCode") String noUser,
            @Path("agendaCode") String noAgenda,
            @Path("readValue") String flRead
    );

    /**
     * Has the same path as putAttachmentReadStatus below. The two differ only in taking String or
     * Long identifiers; Long values are written as decimal digits.
     */
    @PUT("Pedagogico/Anexo/{userCode}/{agendaCode}/{attachmentCode}")
    Call<BaseResult<Object>> putReadAttachmentOnlineDiary(
            @Path("userCode") String noUser,
            @Path("agendaCode") String noAgenda,
            @Path("attachmentCode") String noAutoIncrement
    );

    @PUT("Pedagogico/Anexo/{userCode}/{agendaCode}/{attachmentCode}")
    Call<BaseResult<Object>> putAttachmentReadStatus(
            @Path("userCode") Long noUser,
            @Path("agendaCode") Long noAgenda,
            @Path("attachmentCode") Long noAutoIncrement
    );

    /**
     * CodAluno is sent as a query parameter. Retrofit omits it when the value is null.
     */
    @GET("Financeiro/Anos/{userCode}")
    Call<BaseResult<FinantialFiltersResponse>> getFinantialFilters(
            @Path("userCode") String noUser,
            @Query("CodAluno") String CodAluno
    );

    @GET("Financeiro/Extrato/{userCode}")
    Call<BaseResult<FinantialRecord>> getFinantialRecords(
            @Path("userCode") String noUser,
            @QueryMap Map<String, String> filtros
    );

    /**
     * Uses the same responsible-then-enrollment segment order as getGrades, with optional filters
     * as query parameters.
     */
    @GET("Pedagogico/RegistroPedagogico/{responsableCode}/{codMatricula}")
    Call<BaseResult<PedagogicalRecordsResponse>> getPedagogicalRecords(
            @Path("responsableCode") String responsableCode,
            @Path("codMatricula") String noCodMatricula,
            @QueryMap Map<String, String> filtros
    );

    @GET("Pedagogico/FiltrosRegistroPedagogico/{codMatricula}")
    Call<BaseResult<PedagogicalRecordsFiltersResponse>> getPedagogicalRecordsFilters(
            @Path("codMatricula") String noCodMatricula
    );

    /**
     * Both identifiers are Long path segments. The returned questionary is answered with
     * putQuestionaryAnswer and closed with putConclusionStatus.
     */
    @GET("Recado/Pesquisa/{CodAplicacaoPE}/{CodSequencial}")
    Call<BaseResult<QuestionaryResponse>> getQuestionary(
            @Path("CodAplicacaoPE") Long codAplicacaoPE,
            @Path("CodSequencial") Long codSequencial
    );

    @PUT("Pedagogico/RegistroPedagogico/{resonsableCode}/{recordCode}/{readValue}")
    Call<BaseResult<Object>> putReadPedagogicalRecord(
            @Path("resonsableCode") String noUserResponsable,
            @Path("recordCode") String noRecord,
            @Path("readValue") String flRead
    );

    /**
     * The list is sent as a JSON array. List serialization goes through the ListSerializer
     * registered in APIClient.
     */
    @PUT("Recado/Pesquisa/Resposta")
    Call<BaseResult<Object>> putQuestionaryAnswer(
            @Body List<Answer> answers
    );

    /**
     * The conclusion status is a string path segment.
     */
    @PUT("Recado/Pesquisa/Conclusao/{CodSequencial}/{status}")
    Call<BaseResult<QuestionaryConclusionResponse>> putConclusionStatus(
            @Path("CodSequencial") Long codSequencial,
            @Path("status") String concluido
    );

    /**
     * A POST without a body: action, user and key all travel in the path.
     */
    @POST("Geral/Lista/Log/{actionId}/{userId}/{keyCode}")
    Call<BaseResult<Object>> adaptableListLog(
            @Path("actionId") Integer actionId,
            @Path("userId") Long userId,
            @Path("keyCode") Integer keyCode
    );
}
