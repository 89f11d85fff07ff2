/*
 * Turns each screen's data request into one HTTP call. Every public method collects its arguments
 * into a query map, a JSON body or a multipart form, passes it to the matching ApiService method
 * and returns the resulting RxJava Observable. Each call is wrapped in the same order: first
 * retryWhen(new FastRetryWhen()) so a failed attempt can be resubscribed, then
 * FastTransformer.switchSchedulers. All callers share one lazily created instance from
 * getInstance(). Nothing is sent until a caller subscribes, and every resubscription re-sends the
 * body that was built when the method was first called.
 */
package com.tormeto.parentschools.retrofit;

import android.app.Activity;
import android.text.TextUtils;

import com.aries.library.fast.retrofit.FastRetrofit;
import com.aries.library.fast.retrofit.FastRetryWhen;
import com.aries.library.fast.retrofit.FastTransformer;
import com.tormeto.parentschools.App;
import com.tormeto.parentschools.entity.AddConsultEntity;
import com.tormeto.parentschools.entity.AnalyzeCountEntity;
import com.tormeto.parentschools.entity.AnswerListEntity;
import com.tormeto.parentschools.entity.AppVersionEntity;
import com.tormeto.parentschools.entity.ArticleDataDetailsEntity;
import com.tormeto.parentschools.entity.ArticleDataEntity;
import com.tormeto.parentschools.entity.BaseEntity;
import com.tormeto.parentschools.entity.BroadcastDetailEntity;
import com.tormeto.parentschools.entity.BroadcastEntity;
import com.tormeto.parentschools.entity.ConfigEntity;
import com.tormeto.parentschools.entity.ConsultDetailEntity;
import com.tormeto.parentschools.entity.ConsultListEntity;
import com.tormeto.parentschools.entity.CourseDataDetailsEntity;
import com.tormeto.parentschools.entity.CourseDataEntity;
import com.tormeto.parentschools.entity.CourseDataListEntity;
import com.tormeto.parentschools.entity.EducateDataDetailsEntity;
import com.tormeto.parentschools.entity.EducateDataEntity;
import com.tormeto.parentschools.entity.EvaluationInfoEntity;
import com.tormeto.parentschools.entity.GriwthListEntity;
import com.tormeto.parentschools.entity.JoinEducationStudentEntity;
import com.tormeto.parentschools.entity.JoinSessionEntity;
import com.tormeto.parentschools.entity.LectureTimeEntity;
import com.tormeto.parentschools.entity.LikeDataEntity;
import com.tormeto.parentschools.entity.LiveDataDetailsEntity;
import com.tormeto.parentschools.entity.LiveDataEntity;
import com.tormeto.parentschools.entity.LoginEntity;
import com.tormeto.parentschools.entity.MeJoinEnity;
import com.tormeto.parentschools.entity.MenuEntity;
import com.tormeto.parentschools.entity.MessageListEntity;
import com.tormeto.parentschools.entity.MessageUnreadEntity;
import com.tormeto.parentschools.entity.ModifyAvatarEntity;
import com.tormeto.parentschools.entity.NoticeDetailsEntity;
import com.tormeto.parentschools.entity.NoticeEntity;
import com.tormeto.parentschools.entity.PersonalCenterNumEntity;
import com.tormeto.parentschools.entity.PolicyDetailsEntity;
import com.tormeto.parentschools.entity.PolicyEntity;
import com.tormeto.parentschools.entity.QuestionnaireAnswerEntity;
import com.tormeto.parentschools.entity.QuestionnaireDataEntity;
import com.tormeto.parentschools.entity.QuestionnaireDetailEntity;
import com.tormeto.parentschools.entity.ReadDataEntity;
import com.tormeto.parentschools.entity.ResetPasswordEntity;
import com.tormeto.parentschools.entity.ResourceDataDetailsEntity;
import com.tormeto.parentschools.entity.ResourceDataEntity;
import com.tormeto.parentschools.entity.ResourcePoolDataDetailsEntity;
import com.tormeto.parentschools.entity.ResourcePoolDataEntity;
import com.tormeto.parentschools.entity.ShujuFirstEntity;
import com.tormeto.parentschools.entity.ShujuFirstEntity2;
import com.tormeto.parentschools.entity.ShujuFirstEntity3;
import com.tormeto.parentschools.entity.SignDataDetailsEntity;
import com.tormeto.parentschools.entity.SignDataEntity;
import com.tormeto.parentschools.entity.StatisticsDataEntity;
import com.tormeto.parentschools.entity.TypeEntity;
import com.tormeto.parentschools.entity.UnDataEntity;
import com.tormeto.parentschools.entity.UpHelpEntity;
import com.tormeto.parentschools.entity.XuequEntity;
import com.tormeto.parentschools.entity.XuexiaoEntity;
import com.tormeto.parentschools.util.Base64Utils;
import com.tormeto.parentschools.util.DataUtils;
import com.blankj.utilcode.util.GsonUtils;
import com.luck.picture.lib.entity.LocalMedia;

import io.reactivex.Observable;

import java.io.File;
import java.net.FileNameMap;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * Apart from the service reference, the methods keep no per-request state, so one shared instance
 * can serve any number of screens at once. The paged list methods all follow one pattern. The
 * caller's page index is passed through unchanged, and limit is either App.pageSize or a fixed
 * size chosen by a flag argument.
 */
public class ApiRepository extends BaseRepository {

    /**
     * volatile makes sure another thread sees a fully built object once this field is non-null.
     * The unsynchronized first null check in getInstance depends on that.
     */
    private static volatile ApiRepository instance = null;
    /**
     * Set through getApiService() during construction. getApiService() also reassigns this field
     * each time a public method calls it, and those methods use the value it returns rather than
     * reading the field.
     */
    private ApiService mApiService = getApiService();

    /**
     * Private, so instances come only from getInstance() and the lazy singleton rule holds.
     */
    private ApiRepository() {
    }

    public static ApiRepository getInstance() {
        // The outer check skips the lock on the common path once the instance exists. The inner
        // check, made while holding the class lock, stops two threads that both saw null from each
        // constructing an instance.
        if (instance == null) {
            synchronized (ApiRepository.class) {
                if (instance == null) {
                    instance = new ApiRepository();
                }
            }
        }
        return instance;
    }

    private ApiService getApiService() {
        // Asks FastRetrofit for an ApiService on every call, so each request uses FastRetrofit's
        // configuration at that moment. The assignment refreshes mApiService as a side effect.
        return mApiService = FastRetrofit.getInstance().createService(ApiService.class);
    }

    private RequestBody getRequestBody(String param) {
        // Wraps already-serialized text as a request body labelled JSON in UTF-8. The text is sent
        // exactly as given with no validation, so callers must pass finished JSON, normally from
        // GsonUtils.toJson.
        return RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), param);
    }

    public Observable<LoginEntity> loginMember(String username, String password) {
        // Member login is sent as a multipart form with phone and password parts. loginSupport
        // passes a plain map instead, so the two endpoints receive different request shapes.
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        builder.addFormDataPart("phone", username);

        String string64 = Base64Utils.encodeToString(password);
        int length = string64.length();

        // Math.random() returns a value in [0,1), so randomNum runs from 0 to length-1. The marker
        // can land before the first character but never after the last one. Example: an encoded
        // string of length 12 and a draw of 0.5 give randomNum 6, so the sent value is the first 6
        // characters, then the marker, then the last 6.
        int randomNum = (int) (0 + (Math.random() * length));//生成随机数
        // The split point is chosen once, here. Every retry of the returned Observable therefore
        // posts this same spliced value, and a new random position appears only when loginMember
        // is called again.
        String param = string64.substring(0, randomNum) + "@JZXX@" + string64.substring(randomNum);

        builder.addFormDataPart("password", param);
        RequestBody requestBody = builder.build();
        return FastTransformer.switchSchedulers(getApiService().loginMember(requestBody)
                .retryWhen(new FastRetryWhen()));
    }

    public Observable<LoginEntity> loginSupport(String username, String password) {
        // The username and spliced password go into a map that is handed straight to
        // ApiService.loginSupport. How they are encoded on the wire is decided by that ApiService
        // method, not here.
        Map<String, Object> params = new HashMap<>();
        params.put("username", username);

        String string64 = Base64Utils.encodeToString(password);
        int length = string64.length();

        // Same splice as loginMember. The index lies between 0 and length-1, and the marker is
        // inserted before the character at that index.
        int randomNum = (int) (0 + (Math.random() * length));//生成随机数
        String param = string64.substring(0, randomNum) + "@JZXX@" + string64.substring(randomNum);

        params.put("password", param);

        return FastTransformer.switchSchedulers(getApiService().loginSupport(params)
                .retryWhen(new FastRetryWhen()));
    }

    public Observable<BaseEntity> logout() {
        // Takes no arguments. Whatever identifies the session to the server is supplied outside
        // this method.
        return FastTransformer.switchSchedulers(getApiService().logout()
                .retryWhen(new FastRetryWhen()));
    }

    // 消息未读
    public Observable<MessageUnreadEntity> getMessageUnread() {
        return FastTransformer.switchSchedulers(getApiService().getMessageUnread()
                .retryWhen(new FastRetryWhen()));
    }

    // 增加成长
    public Observable<BaseEntity> addGrowth(int targetId, int type) {
        // Both ids are boxed Integers, so Gson writes them as JSON numbers. For example, targetId
        // 5 and type 2 give an object with those two numeric fields. Key order follows HashMap
        // iteration, not insertion order.
        Map<String, Object> params = new HashMap<>();
        params.put("targetId", targetId);
        params.put("type", type);

        return FastTransformer.switchSchedulers(getApiService().addGrowth(getRequestBody(GsonUtils.toJson(params)))
                .retryWhen(new FastRetryWhen()));
    }

    // 获取成长记录列表
    public Observable<BaseEntity<Object>> getGrowth() {
        return FastTransformer.switchSchedulers(getApiService().getGrowth()
                .retryWhen(new FastRetryWhen()));
    }

    // 新闻列表
    public Observable<NoticeEntity> getNotice(boolean isMain, String data, int pageIndex) {
        Map<String, Object> params = new HashMap<>();
        // TextUtils.isEmpty treats null and "" alike, so either one leaves out the year and month
        // filters. A non-empty value must contain a hyphen. split("-") puts the year text at index
        // 0 and the month text at index 1, and ignores any later pieces. With no hyphen the array
        // has one element, and reading split[1] throws ArrayIndexOutOfBoundsException before any
        // request exists.
        if (!TextUtils.isEmpty(data)) {
            String[] split = data.split("-");
            params.put("year", split[0]);
            params.put("month", split[1]);
        }
        params.put("page", pageIndex);
        // The main screen asks for only 3 notices. Every other caller pages through with
        // App.pageSize.
        params.put("limit", isMain ? 3 : App.pageSize);

        return FastTransformer.switchSchedulers(getApiService().getNotice(params)
                .retryWhen(new FastRetryWhen()));
    }

    // 获取公示列表
    public Observable<NoticeEntity> getNoticePublicsh(boolean isMy, String data, int pageIndex) {
        Map<String, Object> params = new HashMap<>();
        // Same year/month parsing and hyphen requirement as getNotice.
        if (!TextUtils.isEmpty(data)) {
            String[] split = data.split("-");
            params.put("year", split[0]);
            params.put("month", split[1]);
        }
        // my is always sent as a boolean. false therefore still reaches the server as an explicit
        // value; it is never left out.
        params.put("my", isMy);
        params.put("page", pageIndex);
        params.put("limit", App.pageSize);

        return FastTransformer.switchSchedulers(getApiService().getNoticePublicsh(params)
                .retryWhen(new FastRetryWhen()));
    }

    // 通知内容
    public Observable<NoticeDetailsEntity> getNoticeDetails(int noticeId) {
        return FastTransformer.switchSchedulers(getApiService().getNoticeDetails(noticeId)
                .retryWhen(new FastRetryWhen()));
    }

    // 报名
    public Observable<BaseEntity> joinNotice(int noticeId) {
        Map<String, Object> params = new HashMap<>();
        // The argument is noticeId but the key is notifyId. The server reads the key, so renaming
        // it here changes the request.
        params.put("notifyId", noticeId);

        return FastTransformer.switchSchedulers(getApiService().joinNotice(getRequestBody(GsonUtils.toJson(params)))
                .retryWhen(new FastRetryWhen()));
    }

    // 获取我的通知列表
    public Observable<NoticeEntity> getNoticeMember(int pageIndex) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", pageIndex);
        // The fixed limit of 999999 asks for the whole list in a single page, so App.pageSize has
        // no effect on this list.
        params.put("limit", 999999);

        return FastTransformer.switchSchedulers(getApiService().getNoticeMember(params)
                .retryWhen(new FastRetryWhen()));
    }

    // 删除我的通知
    public Observable<BaseEntity> deleteNotice(List<String> notifyIds) {
        // The id list is serialized directly as a top-level JSON array, not wrapped in an object.
        // Because the elements are Strings, each id is quoted, so two ids 4 and 9 become
        // ["4","9"].
        RequestBody paramBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), GsonUtils.toJson(notifyIds));
        return FastTransformer.switchSchedulers(getApiService().deleteNotice(paramBody)
                .retryWhen(new FastRetryWhen()));
    }

    // 删除我发布的通知
    public Observable<BaseEntity> deleteNoticeTeacher(List<String> notifyIds) {
        // Same top-level array body as deleteNotice; only the ApiService endpoint differs.
        RequestBody paramBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), GsonUtils.toJson(notifyIds));
        return FastTransformer.switchSchedulers(getApiService().deleteNoticeTeacher(paramBody)
                .retryWhen(new FastRetryWhen()));
    }

    // 删除我发布的广播
    public Observable<BaseEntity> deleteBroadcastTeacher(List<String> broadcastIds) {
        // Broadcast ids use the same quoted-string array shape as the other String-list deletes.
        RequestBody paramBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), GsonUtils.toJson(broadcastIds));
        return FastTransformer.switchSchedulers(getApiService().deleteBroadcastTeacher(paramBody)
                .retryWhen(new FastRetryWhen()));
    }

    // 删除政策
    public Observable<BaseEntity> deletePolicyTeacher(List<String> policyIds) {
        // Policy ids are sent as a JSON array of strings, like every List<String> delete in this
        // class.
        RequestBody paramBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), GsonUtils.toJson(policyIds));
        return FastTransformer.switchSchedulers(getApiService().deletePolicyTeacher(paramBody)
                .retryWhen(new FastRetryWhen()));
    }

    // 删除我的资源
    public Observable<BaseEntity> deleteResourceTeacher(List<String> resourceIds) {
        // Same body shape again, sent to the resource delete endpoint.
        RequestBody paramBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), GsonUtils.toJson(resourceIds));
        return FastTransformer.switchSchedulers(getApiService().deleteResourceTeacher(paramBody)
                .retryWhen(new FastRetryWhen()));
    }

    // 删除我的直播
    public Observable<BaseEntity> deleteLiveTeacher(List<String> liveIds) {
        // Live ids follow the same top-level array format.
        RequestBody paramBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), GsonUtils.toJson(liveIds));
        return FastTransformer.switchSchedulers(getApiService().deleteLiveTeacher(paramBody)
                .retryWhen(new FastRetryWhen()));
    }

    // 删除我的课程
    public Observable<BaseEntity> deleteCourseTeacher(List<String> courseIds) {
        // Course ids are serialized the same way before going to the course delete endpoint.
        RequestBody paramBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), GsonUtils.toJson(courseIds));
        return FastTransformer.switchSchedulers(getApiService().deleteCourseTeacher(paramBody)
                .retryWhen(new FastRetryWhen()));
    }

    // 删除我的咨询
    public Observable<BaseEntity> deleteConsult(List<String> consultIds) {
        // Consult ids are sent as a plain JSON array of strings.
        RequestBody paramBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), GsonUtils.toJson(consultIds));
        return FastTransformer.switchSchedulers(getApiService().deleteConsult(paramBody)
                .retryWhen(new FastRetryWhen()));
    }

    // 获取广播列表
    public Observable<BroadcastEntity> getBroadcast(boolean isMain, String data, int pageIndex) {
        Map<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(data)) {
            // Same hyphen-split date filter as getNotice, with the same rule that a non-empty
            // value must contain a hyphen.
            String[] split = data.split("-");
            params.put("year", split[0]);
            params.put("month", split[1]);
        }
        params.put("page", pageIndex);
        // The main screen shows 6 broadcasts. Other callers page with App.pageSize.
        params.put("limit", isMain ? 6 : App.pageSize);

        return FastTransformer.switchSchedulers(getApiService().getBroadcast(params)
                .retryWhen(new FastRetryWhen()));
    }

    // 广播内容
    public Observable<BroadcastDetailEntity> getBroadcastDetails(int broadcastId) {
        return FastTransformer.switchSchedulers(getApiService().getBroadcastDetails(broadcastId)
                .retryWhen(new FastRetryWhen()));
    }

    //获取广播列表
    public Observable<BroadcastEntity> getBroadcastPublicsh(boolean isMy, String data, int pageIndex) {
        Map<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(data)) {
            // Parses the date exactly as getBroadcast does. my is then always added, whether true
            // or false.
            String[] split = data.split("-");
            params.put("year", split[0]);
            params.put("month", split[1]);
        }
        params.put("my", isMy);
        params.put("page", pageIndex);
        params.put("limit", App.pageSize);

        return FastTransformer.switchSchedulers(getApiService().getBroadcastPublicsh(params)
                .retryWhen(new FastRetryWhen()));
    }

    public Observable<PolicyEntity> getPolicyPublicsh(boolean isMy, String data, String type, int pageIndex) {
        Map<String, Object> params = new HashMap<>();
        // The date filter is split into year and month exactly as in the notice methods.
        if (!TextUtils.isEmpty(data)) {
            String[] split = data.split("-");
            params.put("year", split[0]);
            params.put("month", split[1]);
        }
        // tags is added only when type is non-empty, so an empty type means no tag filter rather
        // than an empty one.
        if (!TextUtils.isEmpty(type)) {
            params.put("tags", type);
        }
        params.put("my", isMy);
        params.put("page", pageIndex);
        params.put("limit", App.pageSize);

        return FastTransformer.switchSchedulers(getApiService().getPolicyPublicsh(params)
                .retryWhen(new FastRetryWhen()));
    }

    //政策解读
    public Observable<PolicyEntity> getPolicy(boolean isMain, String data, String type, int pageIndex) {
        Map<String, Object> params = new HashMap<>();
        // Same optional year/month filter. The tag filter below is added only when type has text.
        if (!TextUtils.isEmpty(data)) {
            String[] split = data.split("-");
            params.put("year", split[0]);
            params.put("month", split[1]);
        }
        if (!TextUtils.isEmpty(type)) {
            params.put("tags", type);
        }
        params.put("page", pageIndex);
        // The main screen takes 2 policies; other lists use App.pageSize.
        params.put("limit", isMain ? 2 : App.pageSize);

        return FastTransformer.switchSchedulers(getApiService().getPolicy(params)
                .retryWhen(new FastRetryWhen()));
    }

    //政策解读 内容
    public Observable<PolicyDetailsEntity> getPolicyDetails(int policyId) {
        return FastTransformer.switchSchedulers(getApiService().getPolicyDetails(policyId)
                .retryWhen(new FastRetryWhen()));
    }

    // 获取直播列表
    public Observable<LiveDataEntity> getLiveData(int pageIndex) {
        Map<String, Object> params = new HashMap<>();
        // Plain paging with no filters. getLiveDoubleData shares this ApiService endpoint.
        params.put("page", pageIndex);
        params.put("limit", App.pageSize);

        return FastTransformer.switchSchedulers(getApiService().getLiveData(params)
                .retryWhen(new FastRetryWhen()));
    }

    // 获取直播列表
    public Observable<LiveDataEntity> getLiveDoubleData() {
        Map<String, Object> params = new HashMap<>();
        // Always page 1 with limit 2 on the getLiveData endpoint, so this returns at most the
        // first two live entries, whatever page the caller is on.
        params.put("page", 1);
        params.put("limit", 2);

        return FastTransformer.switchSchedulers(getApiService().getLiveData(params)
                .retryWhen(new FastRetryWhen()));
    }

    // 获取公示直播列表
    public Observable<LiveDataEntity> getLivePublisherData(boolean isMy, int pageIndex) {
        Map<String, Object> params = new HashMap<>();
        // my is sent alongside paging, but this list takes no date filter.
        params.put("my", isMy);
        params.put("page", pageIndex);
        params.put("limit", App.pageSize);

        return FastTransformer.switchSchedulers(getApiService().getLivePublisherData(params)
                .retryWhen(new FastRetryWhen()));
    }

    // 直播详情
    public Observable<LiveDataDetailsEntity> getLiveDetailsData(int liveId) {
        return FastTransformer.switchSchedulers(getApiService().getLiveDetailsData(liveId)
                .retryWhen(new FastRetryWhen()));
    }

    // 课程视频
    public Observable<CourseDataDetailsEntity> getCourseDataVideo(int courseId) {
        return FastTransformer.switchSchedulers(getApiService().getCourseDataVideo(courseId)
                .retryWhen(new FastRetryWhen()));
    }

    // 课程视频列表
    public Observable<CourseDataListEntity> getCoursePublicshDataVideo(int courseId, boolean isMy, int pageIndex) {
        // courseId is passed to ApiService as its own argument, separate from this query map.
        Map<String, Object> params = new HashMap<>();
        params.put("my", isMy);
        params.put("page", pageIndex);
        params.put("limit", App.pageSize);

        return FastTransformer.switchSchedulers(getApiService().getCoursePublicshDataVideo(courseId, params)
                .retryWhen(new FastRetryWhen()));
    }

    // 课程视频列表
    public Observable<CourseDataListEntity> getCoursePublicshDataVideo3(int courseId, boolean isMy, int pageIndex) {
        Map<String, Object> params = new HashMap<>();
        params.put("my", isMy);
        params.put("page", pageIndex);
        // Identical to getCoursePublicshDataVideo except that the limit is fixed at 3, so each
        // page holds at most 3 videos.
        params.put("limit", 3);

        return FastTransformer.switchSchedulers(getApiService().getCoursePublicshDataVideo(courseId, params)
                .retryWhen(new FastRetryWhen()));
    }

    //获取学段标签
    public Observable<ConfigEntity> getConfigPhase() {
        return FastTransformer.switchSchedulers(getApiService().getConfigPhase()
                .retryWhen(new FastRetryWhen()));
    }

    //获取菜单配置
    public Observable<MenuEntity> getConfigMenu() {
        return FastTransformer.switchSchedulers(getApiService().getConfigMenu()
                .retryWhen(new FastRetryWhen()));
    }

    //课程标签
    public Observable<ConfigEntity> getConfigCourseTag() {
        return FastTransformer.switchSchedulers(getApiService().getConfigCourseTag()
                .retryWhen(new FastRetryWhen()));
    }

    //资源标签
    public Observable<ConfigEntity> getConfigResourceTag() {
        return FastTransformer.switchSchedulers(getApiService().getConfigResourceTag()
                .retryWhen(new FastRetryWhen()));
    }

    //政策解读标签
    public Observable<ConfigEntity> getConfigPolicyTag() {
        return FastTransformer.switchSchedulers(getApiService().getConfigPolicyTag()
                .retryWhen(new FastRetryWhen()));
    }

    //咨询标签
    public Observable<ConfigEntity> getConfigConsultTag() {
        return FastTransformer.switchSchedulers(getApiService().getConfigConsultTag()
                .retryWhen(new FastRetryWhen()));
    }

    //学区
    public Observable<XuequEntity> getXuequ() {
        return FastTransformer.switchSchedulers(getApiService().getXuequ()
                .retryWhen(new FastRetryWhen()));
    }

    //学校
    public Observable<XuexiaoEntity> getXuexiao(String id) {
        // The id is passed straight through as the only argument; no map is built.
        return FastTransformer.switchSchedulers(getApiService().getXuexiao(id)
                .retryWhen(new FastRetryWhen()));
    }

    // 获取课程列表
    public Observable<CourseDataEntity> getCourseData(String phase, String tag, int pageIndex) {
        Map<String, Object> params = new HashMap<>();
        // phase and tag are put even when null or empty. Unlike the date filters there is no
        // emptiness check, so the caller decides what "no filter" looks like.
        params.put("phase", phase);
        params.put("tag", tag);
        params.put("page", pageIndex);
        params.put("limit", App.pageSize);

        return FastTransformer.switchSchedulers(getApiService().getCourseData(params)
                .retryWhen(new FastRetryWhen()));
    }

    public Observable<CourseDataListEntity> getCourseDataList(int courseId, int pageIndex) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", pageIndex);
        params.put("limit", App.pageSize);

        // courseId is a separate ApiService argument; the map carries only paging.
        return FastTransformer.switchSchedulers(getApiService().getCourseDataList(courseId, params)
                .retryWhen(new FastRetryWhen()));
    }

    public Observable<CourseDataListEntity> getCourseDataList3(int courseId) {
        // Always page 1 with limit 3 on the getCourseDataList endpoint, giving a preview of at
        // most 3 entries.
        Map<String, Object> params = new HashMap<>();
        params.put("page", 1);
        params.put("limit", 3);

        return FastTransformer.switchSchedulers(getApiService().getCourseDataList(courseId, params)
                .retryWhen(new FastRetryWhen()));
    }

    // 获取公示课程列表
    public Observable<CourseDataEntity> getCoursePublisherData(boolean isMy, String phase, String courseId, int pageIndex) {
        Map<String, Object> params = new HashMap<>();
        // The argument named courseId is sent under the key tag. Trace what the server filters on
        // by the key, not by the parameter name.
        params.put("phase", phase);
        params.put("my", isMy);
        params.put("tag", courseId);
        params.put("page", pageIndex);
        params.put("limit", App.pageSize);

        return FastTransformer.switchSchedulers(getApiService().getCoursePublisherData(params)
                .retryWhen(new FastRetryWhen()));
    }

    public Observable<CourseDataListEntity> getCoursePublisherDataList3(int id) {
        // Builds exactly the same request as getCourseDataList3: page 1, limit 3, on the
        // getCourseDataList endpoint with id as the course argument.
        Map<String, Object> params = new HashMap<>();
        params.put("page", 1);
        params.put("limit", 3);

        return FastTransformer.switchSchedulers(getApiService().getCourseDataList(id, params)
                .retryWhen(new FastRetryWhen()));
    }

    // 获取资源列表
    public Observable<BroadcastEntity> getResourceData(String phase, String tag, int pageIndex) {
        Map<String, Object> params = new HashMap<>();
        // As in getCourseData, phase and tag are always put, with no emptiness check.
        params.put("phase", phase);
        params.put("tag", tag);
        params.put("page", pageIndex);
        params.put("limit", App.pageSize);

        return FastTransformer.switchSchedulers(getApiService().getResourceData(params)
                .retryWhen(new FastRetryWhen()));
    }

    // 获取资源列表
    public Observable<BroadcastEntity> getResourceDataOne(String tag) {
        Map<String, Object> params = new HashMap<>();
        // phase is fixed here rather than taken from the caller. Page 1 with limit 1 fetches a
        // single resource for the given tag.
        params.put("phase", "");
        params.put("tag", tag);
        params.put("page", 1);
        params.put("limit", 1);

        return FastTransformer.switchSchedulers(getApiService().getResourceData(params)
                .retryWhen(new FastRetryWhen()));
    }

    // 获取公示资源列表
    public Observable<ResourceDataEntity> getResourcePublicshData(boolean isMy, String type, String tags, int pageIndex) {
        Map<String, Object> params = new HashMap<>();
        // The type argument is sent as phase and tags is sent as tag. The parameter names do not
        // match the keys the server receives.
        params.put("phase", type);
        params.put("tag", tags);
        params.put("my", isMy);
        params.put("page", pageIndex);
        params.put("limit", App.pageSize);

        return FastTransformer.switchSchedulers(getApiService().getResourcePublicshData(params)
                .retryWhen(new FastRetryWhen()));
    }

    // 资源内容
    public Observable<ResourceDataDetailsEntity> getResourceDetailsData(int resourceId) {
        return FastTransformer.switchSchedulers(getApiService().getResourceDetailsData(resourceId)
                .retryWhen(new FastRetryWhen()));
    }

    // 我的活动列表
    public Observable<EducateDataEntity> getEducateData(boolean isMain, String data, int pageIndex) {
        Map<String, Object> params = new HashMap<>();
        // Same hyphen-split date filter as the notice and broadcast lists.
        if (!TextUtils.isEmpty(data)) {
            String[] split = data.split("-");
            params.put("year", split[0]);
            params.put("month", split[1]);
        }
        params.put("page", pageIndex);
        // The main screen takes just 1 activity. Otherwise the limit of 9999999 asks for every
        // matching activity in one page.
        params.put("limit", isMain ? 1 : 9999999);

        return FastTransformer.switchSchedulers(getApiService().getEducateData(params)
                .retryWhen(new FastRetryWhen()));
    }

    // 活动内容
    public Observable<EducateDataDetailsEntity> getEducateDetailsData(int educateId) {
        return FastTransformer.switchSchedulers(getApiService().getEducateDetailsData(educateId)
                .retryWhen(new FastRetryWhen()));
    }

    // 报名或取消
    public Observable<BaseEntity> joinEducate(List<EducateDataDetailsEntity.DataBean.JoinArrayBean> params) {
        // The bean list is serialized as a top-level JSON array exactly as given. The method adds
        // no field of its own, so the beans' contents make up the entire request.
        return FastTransformer.switchSchedulers(getApiService().joinEducate(getRequestBody(GsonUtils.toJson(params)))
                .retryWhen(new FastRetryWhen()));
    }

    public Observable<BaseEntity> deleteEducateMember(List<String> educateIds) {
        // Educate ids go out as a JSON array of quoted strings.
        RequestBody paramBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), GsonUtils.toJson(educateIds));

        return FastTransformer.switchSchedulers(getApiService().deleteEducateMember(paramBody)
                .retryWhen(new FastRetryWhen()));
    }

    public Observable<EducateDataEntity> getEducateMember(int pageIndex) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", pageIndex);
        params.put("limit", App.pageSize);

        // Plain paging with App.pageSize and no filters.
        return FastTransformer.switchSchedulers(getApiService().getEducateMember(params)
                .retryWhen(new FastRetryWhen()));
    }

    public Observable<JoinEducationStudentEntity> getJoinEducate(int educateId, String schoolId) {
        Map<String, Object> params = new HashMap<>();
        // educateId is an int and schoolId a String, so the map mixes a number and a text value.
        // schoolId is put even if null.
        params.put("educateId", educateId);
        params.put("schoolId", schoolId);

        return FastTransformer.switchSchedulers(getApiService().getJoinEducate(params)
                .retryWhen(new FastRetryWhen()));
    }

    public Observable<EducateDataEntity> getEducatePublicsh(boolean isMy, String data, int pageIndex) {
        Map<String, Object> params = new HashMap<>();
        // Same optional year/month filter as the other publisher lists.
        if (!TextUtils.isEmpty(data)) {
            String[] split = data.split("-");
            params.put("year", split[0]);
            params.put("month", split[1]);
        }
        params.put("my", isMy);
        params.put("page", pageIndex);
        // When isMy is true the caller's own activities come back in one page of 999999; other
        // lists use App.pageSize.
        params.put("limit", isMy ? 999999 : App.pageSize);

        return FastTransformer.switchSchedulers(getApiService().getEducatePublicsh(params)
                .retryWhen(new FastRetryWhen()));
    }

    //我的参与
    public Observable<MeJoinEnity> getMeJoinData() {
        // No parameters; the endpoint alone decides what the user's participation list contains.
        return FastTransformer.switchSchedulers(getApiService().getMeJoinData()
                .retryWhen(new FastRetryWhen()));
    }

    public Observable<QuestionnaireDataEntity> getQuestionnaireData(int pageIndex) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", pageIndex);
        // Fixed limit 999999, so the whole questionnaire list normally fits in the requested page.
        params.put("limit", 999999);

        return FastTransformer.switchSchedulers(getApiService().getQuestionnaireData(params)
                .retryWhen(new FastRetryWhen()));
    }

    //问卷调查 内容
    public Observable<QuestionnaireDetailEntity> getQuestionnaireDetail(int userQuestionnaireId) {
        return FastTransformer.switchSchedulers(getApiService().getQuestionnaireDetail(userQuestionnaireId)
                .retryWhen(new FastRetryWhen()));
    }

    //问卷答案
    public Observable<BaseEntity> submitQuestionnaireAnswer(List<QuestionnaireAnswerEntity.DataBean> params) {
        // The answer beans are sent as a top-level JSON array, one element per bean, in list
        // order.
        return FastTransformer.switchSchedulers(getApiService().submitQuestionnaireAnswer(getRequestBody(GsonUtils.toJson(params)))
                .retryWhen(new FastRetryWhen()));
    }

    public Observable<QuestionnaireAnswerEntity> getQuestionnaireAnswer(int userQuestionnaireId) {
        return FastTransformer.switchSchedulers(getApiService().getQuestionnaireAnswer(userQuestionnaireId)
                .retryWhen(new FastRetryWhen()));
    }

    public Observable<QuestionnaireDataEntity> getQuestionnairePublisherData(boolean isMy, int pageIndex) {
        Map<String, Object> params = new HashMap<>();
        params.put("my", isMy);
        params.put("page", pageIndex);
        // Same isMy switch as getEducatePublicsh: the user's own questionnaires come in one large
        // page, others page with App.pageSize.
        params.put("limit", isMy ? 999999 : App.pageSize);

        return FastTransformer.switchSchedulers(getApiService().getQuestionnairePublisherData(params)
                .retryWhen(new FastRetryWhen()));
    }

    public Observable<QuestionnaireDataEntity> getQuestionnaireMyData() {
        Map<String, Object> params = new HashMap<>();
        // Always page 1 with limit 999999, so the caller gets the full list in a single request
        // and has no page index to pass.
        params.put("page", 1);
        params.put("limit", 999999);

        return FastTransformer.switchSchedulers(getApiService().getQuestionnaireMyData(params)
                .retryWhen(new FastRetryWhen()));
    }

    public Observable<EducateDataEntity> getEducateMyData() {
        Map<String, Object> params = new HashMap<>();
        // Same fixed page 1 and limit 999999 as getQuestionnaireMyData, on the educate endpoint.
        params.put("page", 1);
        params.put("limit", 999999);

        return FastTransformer.switchSchedulers(getApiService().getEducateMyData(params)
                .retryWhen(new FastRetryWhen()));
    }

    public Observable<ConsultListEntity> getConsultData(boolean isMy, String key, int pageIndex, boolean isMax) {
        Map<String, Object> params = new HashMap<>();
        // keyword is put even when null or empty, so the caller controls whether a search term
        // applies.
        params.put("my", isMy);
        params.put("keyword", key);
        params.put("page", pageIndex);
        // Note the direction of the flag: isMax true gives the normal App.pageSize, and false
        // gives a 2-item preview.
        params.put("limit", isMax ?  App.pageSize : 2 );

        return FastTransformer.switchSchedulers(getApiService().getConsultData(params)
                .retryWhen(new FastRetryWhen()));
    }

    //删除我的调查
    public Observable<BaseEntity> deleteQuestionnaireMyData(List<Integer> questionnaireIds) {
        // Integer ids serialize as unquoted JSON numbers, so ids 3 and 8 become [3,8], unlike the
        // String-id deletes.
        RequestBody paramBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), GsonUtils.toJson(questionnaireIds));

        return FastTransformer.switchSchedulers(getApiService().deleteQuestionnaireMyData(paramBody)
                .retryWhen(new FastRetryWhen()));
    }

    //删除我的活动
    public Observable<BaseEntity> deleteEducateMyData(List<Integer> educateIds) {
        // Same numeric array body as deleteQuestionnaireMyData, sent to the activity delete
        // endpoint.
        RequestBody paramBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), GsonUtils.toJson(educateIds));

        return FastTransformer.switchSchedulers(getApiService().deleteEducateMyData(paramBody)
                .retryWhen(new FastRetryWhen()));
    }

    //删除我的调查
    public Observable<BaseEntity> deleteQuestionnaireTeacherData(List<Integer> questionnaireIds) {
        // Integer ids again, so the array holds bare numbers.
        RequestBody paramBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), GsonUtils.toJson(questionnaireIds));

        return FastTransformer.switchSchedulers(getApiService().deleteQuestionnaireTeacherData(paramBody)
                .retryWhen(new FastRetryWhen()));
    }

    //删除我的活动
    public Observable<BaseEntity> deleteEducateTeacherData(List<Integer> educateIds) {
        // Numeric id array, as in the other Integer-list deletes.
        RequestBody paramBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), GsonUtils.toJson(educateIds));

        return FastTransformer.switchSchedulers(getApiService().deleteEducateTeacherData(paramBody)
                .retryWhen(new FastRetryWhen()));
    }

    //发布咨询
    public Observable<BaseEntity> addConsult(AddConsultEntity consultData) {
        // The whole AddConsultEntity is serialized by Gson, so its field names become the JSON
        // keys the server sees. Renaming a field there changes the request.
        return FastTransformer.switchSchedulers(getApiService().addConsult(getRequestBody(GsonUtils.toJson(consultData)))
                .retryWhen(new FastRetryWhen()));
    }

    //获取咨询 内容
    public Observable<ConsultDetailEntity> getConsultDetail(int consultId) {
        return FastTransformer.switchSchedulers(getApiService().getConsultDetail(consultId)
                .retryWhen(new FastRetryWhen()));
    }

    //咨询审核列表
    public Observable<Object> getConsultAudit(boolean isMy, int pageIndex) {
        Map<String, Object> params = new HashMap<>();
        // Paging plus the my flag. The result type is a bare Object, so callers must interpret the
        // response themselves.
        params.put("my", isMy);
        params.put("page", pageIndex);
        params.put("limit",  App.pageSize);

        return FastTransformer.switchSchedulers(getApiService().getConsultAudit(params)
                .retryWhen(new FastRetryWhen()));
    }

    /**
     * 专家提问列表
     */
    public Observable<ConsultListEntity> getConsultExpertData(boolean state, int pageIndex) {
        Map<String, Object> params = new HashMap<>();
        // The boolean argument is sent under the key pending.
        params.put("pending", state);
        params.put("page", pageIndex);
        params.put("limit", App.pageSize);

        return FastTransformer.switchSchedulers(getApiService().getConsultExpertData(params)
                .retryWhen(new FastRetryWhen()));
    }

    /**
     * 专家提问列表2
     */
    public Observable<ConsultListEntity> getConsultExpertData2( int pageIndex) {
        Map<String, Object> params = new HashMap<>();
        // Paging only; unlike getConsultExpertData there is no pending flag.
        params.put("page", pageIndex);
        params.put("limit", App.pageSize);

        return FastTransformer.switchSchedulers(getApiService().getConsultExpertData2(params)
                .retryWhen(new FastRetryWhen()));
    }

    public Observable<BaseEntity> submitConsultExpertData(ConsultDetailEntity.DataBean dataBean) {
        // Takes the same DataBean type that getConsultDetail returns inside ConsultDetailEntity,
        // so a fetched detail can be edited and posted back whole as JSON.
        return FastTransformer.switchSchedulers(getApiService().submitConsultExpertData(getRequestBody(GsonUtils.toJson(dataBean)))
                .retryWhen(new FastRetryWhen()));
    }

    //点赞
    public Observable<BaseEntity> getUpHelp(int dataId, int status, int type, String reason) {
        // UpHelpEntity carries targetId, status, reason and type. setConsultFocus builds an
        // identical object and differs only in the endpoint it posts to.
        UpHelpEntity upHelpEntity = new UpHelpEntity();
        upHelpEntity.setTargetId(dataId);
        upHelpEntity.setStatus(status);
        upHelpEntity.setReason(reason);
        upHelpEntity.setType(type);

        return FastTransformer.switchSchedulers(getApiService().getUpHelp(getRequestBody(GsonUtils.toJson(upHelpEntity)))
                .retryWhen(new FastRetryWhen()));
    }

    //关注
    public Observable<BaseEntity> setConsultFocus(int dataId, int status, int type, String reason) {
        // Same four fields as getUpHelp, so any change to the entity's shape affects both
        // requests.
        UpHelpEntity upHelpEntity = new UpHelpEntity();
        upHelpEntity.setTargetId(dataId);
        upHelpEntity.setStatus(status);
        upHelpEntity.setReason(reason);
        upHelpEntity.setType(type);

        return FastTransformer.switchSchedulers(getApiService().setConsultFocus(getRequestBody(GsonUtils.toJson(upHelpEntity)))
                .retryWhen(new FastRetryWhen()));
    }

    //一键求助
    public Observable<BaseEntity> submitConsultExpert(int id) {
        // The body is just the decimal text of the id, so id 42 becomes the body 42. A bare number
        // is valid JSON, so the JSON content type still matches.
        return FastTransformer.switchSchedulers(getApiService().submitConsultExpert(getRequestBody("" + id))
                .retryWhen(new FastRetryWhen()));
    }

    //我的求助
    public Observable<BaseEntity> submitMyConsultExpert(int id, String content) {
        Map<String, Object> params = new HashMap<>();
        // Sends consultId as a number and content as a string in one JSON object. content is
        // included even if null or empty.
        params.put("consultId", id);
        params.put("content", content);

        return FastTransformer.switchSchedulers(getApiService().submitMyConsultExpert(getRequestBody(GsonUtils.toJson(params)))
                .retryWhen(new FastRetryWhen()));
    }

    public Observable<MessageListEntity> getMessage(int pageIndex) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", pageIndex);
        params.put("limit", App.pageSize);

        // Plain paging with App.pageSize.
        return FastTransformer.switchSchedulers(getApiService().getMessage(params)
                .retryWhen(new FastRetryWhen()));
    }

    public Observable<PersonalCenterNumEntity> getPersonalCenterCount() {
        return FastTransformer.switchSchedulers(getApiService().getPersonalCenterCount()
                .retryWhen(new FastRetryWhen()));
    }

    public Observable<AnalyzeCountEntity> getAnalyzeCount() {
        return FastTransformer.switchSchedulers(getApiService().getAnalyzeCount()
                .retryWhen(new FastRetryWhen()));
    }

    public Observable<AnalyzeCountEntity> getAnalyzeEducateJoin() {
        return FastTransformer.switchSchedulers(getApiService().getAnalyzeEducateJoin()
                .retryWhen(new FastRetryWhen()));
    }

    //学校回复率
    public Observable<ShujuFirstEntity> getXuexiaoHuifuData(String xuequId) {
        Map<String, Object> params = new HashMap<>();
        // The xuequId argument is sent under the key districtId.
        params.put("districtId", xuequId);

        return FastTransformer.switchSchedulers(getApiService().getXuexiaoHuifuData(params)
                .retryWhen(new FastRetryWhen()));
    }

    //学校满意度
    public Observable<ShujuFirstEntity> getManyiduData(String id) {
        Map<String, Object> params = new HashMap<>();
        // The id is sent as schoolId and passed through unchanged.
        params.put("schoolId", id);

        return FastTransformer.switchSchedulers(getApiService().getManyiduData(params)
                .retryWhen(new FastRetryWhen()));
    }

    //学生性别count
    public Observable<ShujuFirstEntity> getSexData() {
        // No filter; the counts cover whatever scope the server applies.
        return FastTransformer.switchSchedulers(getApiService().getSexData()
                .retryWhen(new FastRetryWhen()));
    }

    //学区学生性别count
    public Observable<ShujuFirstEntity> getXuequSexData(String xuequId) {
        Map<String, Object> params = new HashMap<>();
        // District-scoped version of getSexData, keyed by districtId.
        params.put("districtId", xuequId);

        return FastTransformer.switchSchedulers(getApiService().getXuequSexData(params)
                .retryWhen(new FastRetryWhen()));
    }

    //学校的问题统计
    public Observable<ShujuFirstEntity> getWentiData(String id) {
        Map<String, Object> params = new HashMap<>();
        // School-scoped, with the argument sent as schoolId.
        params.put("schoolId", id);

        return FastTransformer.switchSchedulers(getApiService().getWentiData(params)
                .retryWhen(new FastRetryWhen()));
    }

    //参与阶段分析
    public Observable<ShujuFirstEntity2> getCanyuData() {
        // No parameters. The result uses the ShujuFirstEntity2 type rather than ShujuFirstEntity.
        return FastTransformer.switchSchedulers(getApiService().getCanyuData()
                .retryWhen(new FastRetryWhen()));
    }

    //学段分析
    public Observable<ShujuFirstEntity> getXueduanData(String id) {
        Map<String, Object> params = new HashMap<>();
        // Here the id argument is a district id (key districtId), not a school id.
        params.put("districtId", id);

        return FastTransformer.switchSchedulers(getApiService().getXueduanData(params)
                .retryWhen(new FastRetryWhen()));
    }

    //获取学校的接口
    public Observable<ShujuFirstEntity> getXuexiaoData(String xuequId) {
        Map<String, Object> params = new HashMap<>();
        // District id in, sent as districtId.
        params.put("districtId", xuequId);

        return FastTransformer.switchSchedulers(getApiService().getXuexiaoData(params)
                .retryWhen(new FastRetryWhen()));
    }

    //获取学校参与统计
    public Observable<ShujuFirstEntity3> getXuexiaoCanyuData(String xuequId) {
        Map<String, Object> params = new HashMap<>();
        // Same districtId key, but the result uses the ShujuFirstEntity3 type.
        params.put("districtId", xuequId);

        return FastTransformer.switchSchedulers(getApiService().getXuexiaoCanyuData(params)
                .retryWhen(new FastRetryWhen()));
    }

    public Observable<BaseEntity> resetPassword(String teacherSn, String password) {
        ResetPasswordEntity resetPasswordEntity = new ResetPasswordEntity();
        // Only newPassword and teacherSn are set, and password keeps its default value. The new
        // password is sent as given, without the Base64 splice that the login methods apply.
        resetPasswordEntity.newPassword = password;
        resetPasswordEntity.teacherSn = teacherSn;

        return FastTransformer.switchSchedulers(getApiService().resetPassword(getRequestBody(GsonUtils.toJson(resetPasswordEntity)))
                .retryWhen(new FastRetryWhen()));
    }

    public Observable<BaseEntity> modifyPassword(String oldPassword, String newPassword) {
        ResetPasswordEntity resetPasswordEntity = new ResetPasswordEntity();
        // Puts the old password in password and the new one in newPassword and leaves teacherSn
        // unset, so one entity type serves both resetPassword and modifyPassword.
        resetPasswordEntity.password = oldPassword;
        resetPasswordEntity.newPassword = newPassword;

        return FastTransformer.switchSchedulers(getApiService().modifyPassword(getRequestBody(GsonUtils.toJson(resetPasswordEntity)))
                .retryWhen(new FastRetryWhen()));
    }

    public Observable<BaseEntity> modifyAvatar(String url) {
        ModifyAvatarEntity modifyAvatarEntity = new ModifyAvatarEntity();
        // Sends only the avatar string; no file is uploaded here.
        modifyAvatarEntity.avatar = url;

        return FastTransformer.switchSchedulers(getApiService().modifyAvatar(getRequestBody(GsonUtils.toJson(modifyAvatarEntity)))
                .retryWhen(new FastRetryWhen()));
    }

    public Observable<BaseEntity> uploadFile(File file) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // The file is labelled application/octet-stream whatever its real type. OkHttp reads a
        // File body when the request is written, so a file that is missing or unreadable at send
        // time fails the call then, not here.
        RequestBody imageBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
        // The part is named file and keeps the file's own name as its filename.
        builder.addFormDataPart("file", file.getName(), imageBody);

        MultipartBody multipartBody = builder.build();
        return FastTransformer.switchSchedulers(getApiService().uploadFile(multipartBody)
                .retryWhen(new FastRetryWhen()));
    }

    //支持多图上传
    public Observable<BaseEntity<List<String>>> uploadFiles(Activity mContext, List<LocalMedia> fileList) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (int i = 0; i < fileList.size(); i++) {
            // Each LocalMedia path is first resolved through DataUtils.getFilePath. Every part
            // shares the name files, so the server receives them as one repeated field in list
            // order.
            File file = new File(DataUtils.getFilePath(mContext, fileList.get(i).getPath()));
            RequestBody imageBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
            builder.addFormDataPart("files", file.getName(), imageBody);
        }

        // If fileList is empty the builder has no parts, and MultipartBody.Builder.build() throws
        // IllegalStateException here, before any Observable is returned.
        MultipartBody multipartBody = builder.build();
        return FastTransformer.switchSchedulers(getApiService().uploadFiles(multipartBody)
                .retryWhen(new FastRetryWhen()));
    }

    //支持多图上传
    public Observable<BaseEntity<List<String>>> uploadFiles(Activity mContext, List<String> fileList, String xinde) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

        for (int i = 0; i < fileList.size(); i++) {
            // Same as the LocalMedia overload, except that it takes plain path strings, which are
            // still resolved through DataUtils.getFilePath.
            File file = new File(DataUtils.getFilePath(mContext, fileList.get(i)));
            RequestBody imageBody = RequestBody.create(MediaType.parse("application/octet-stream"), file);
            builder.addFormDataPart("files", file.getName(), imageBody);
        }

        // The same empty-list rule applies: at least one path is needed, or build() throws.
        MultipartBody multipartBody = builder.build();
        return FastTransformer.switchSchedulers(getApiService().uploadFiles(multipartBody)
                .retryWhen(new FastRetryWhen()));
    }

    private static String getMimeType(String fileName) {
        // URLConnection.getFileNameMap() looks up a content type from the file name's extension in
        // the JDK's built-in table.
        FileNameMap fileNameMap = URLConnection.getFileNameMap();
        String contentTypeFor = fileNameMap.getContentTypeFor(fileName);
        // When the extension is unknown the spreadsheet type is returned instead of null, so the
        // result is never null.
        if (contentTypeFor == null) {
            contentTypeFor = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
        }
        return contentTypeFor;
    }

    public Observable<TypeEntity> getType() {
        return FastTransformer.switchSchedulers(getApiService().getType()
                .retryWhen(new FastRetryWhen()));
    }

    public Observable<TypeEntity> getType(boolean isGrowth) {
        // Overload that passes the isGrowth flag straight to ApiService.
        return FastTransformer.switchSchedulers(getApiService().getType(isGrowth)
                .retryWhen(new FastRetryWhen()));
    }

    public Observable<GriwthListEntity> getGrowthList(int selectType, String time, String now, int pageIndex) {
        Map<String, Object> params = new HashMap<>();
        // time is sent as tag, and only when non-empty. now is always sent as date, and selectType
        // goes to ApiService as its own argument.
        if (!TextUtils.isEmpty(time)) {
            params.put("tag", time);
        }
        params.put("date", now);
        params.put("page", pageIndex);
        params.put("limit", App.pageSize);

        return FastTransformer.switchSchedulers(getApiService().getGrowthList(selectType, params)
                .retryWhen(new FastRetryWhen()));
    }

    //获取课时
    public Observable<LectureTimeEntity> getLectureTime() {
        return FastTransformer.switchSchedulers(getApiService().getLectureTime()
                .retryWhen(new FastRetryWhen()));
    }

    public Observable<BaseEntity> deleteGrowth(GriwthListEntity.DataBeanX.DataBean dataBean) {
        // The whole DataBean is serialized, so every field it carries goes into the delete body,
        // not just an identifier.
        RequestBody paramBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), GsonUtils.toJson(dataBean));

        return FastTransformer.switchSchedulers(getApiService().deleteGrowth(paramBody)
                .retryWhen(new FastRetryWhen()));
    }

    //获取文章列表
    public Observable<ArticleDataEntity> getArticle(boolean isMain, boolean isMyPublish, int typeId, String date, int pageIndex) {
        Map<String, Object> params = new HashMap<>();
        // The date is passed as a single string when present. Unlike the notice lists, it is not
        // split into year and month.
        if (!TextUtils.isEmpty(date)) {
            params.put("date", date);
        }
        // On the main screen myPublish and typeId are left out and the limit is 6, so that list is
        // not filtered by publisher or type. Elsewhere both keys are always sent.
        if (!isMain) {
            params.put("myPublish", isMyPublish);
            params.put("typeId", typeId);
        }
        params.put("page", pageIndex);
        params.put("limit", isMain ? 6 : App.pageSize);

        return FastTransformer.switchSchedulers(getApiService().getArticle(params)
                .retryWhen(new FastRetryWhen()));
    }

    //获取文章详情
    public Observable<ArticleDataDetailsEntity> getArticleDetails(int articleId) {
        // Single-id lookup with no map; the id goes straight to ApiService.
        return FastTransformer.switchSchedulers(getApiService().getArticleDetails(articleId)
                .retryWhen(new FastRetryWhen()));
    }

    public Observable<BaseEntity<String>> deleteArticle(List<String> list) {
        // Article ids are sent as a JSON array of strings, and the response is typed
        // BaseEntity<String>.
        RequestBody paramBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), GsonUtils.toJson(list));
        return FastTransformer.switchSchedulers(getApiService().deleteArticle(paramBody)
                .retryWhen(new FastRetryWhen()));
    }

    public Observable<NoticeEntity> getNoticeSigned(int typeId, String date, int pageIndex) {
        Map<String, Object> params = new HashMap<>();
        // date is always put, even when null or empty, unlike the optional date check in
        // getArticle.
        params.put("typeId", typeId);
        params.put("date", date);
        params.put("page", pageIndex);
        params.put("limit", App.pageSize);

        return FastTransformer.switchSchedulers(getApiService().getNoticeSigned(params)
                .retryWhen(new FastRetryWhen()));
    }

    public Observable<NoticeEntity> getNoticeJoined(String typeTag, String date, int pageIndex) {
        Map<String, Object> params = new HashMap<>();
        // typeTag is a String here, whereas getNoticeSigned filters by a numeric typeId.
        params.put("typeTag", typeTag);
        params.put("date", date);
        params.put("page", pageIndex);
        params.put("limit", App.pageSize);

        return FastTransformer.switchSchedulers(getApiService().getNoticeJoined(params)
                .retryWhen(new FastRetryWhen()));
    }

    public Observable<ResponseBody> getNoticeSignedExport(int notifyId) {
        // Returns the raw ResponseBody instead of a parsed entity, so the caller must read the
        // exported content itself. Each retry issues the download request again from the start.
        return FastTransformer.switchSchedulers(getApiService().getNoticeSignedExport(notifyId)
                .retryWhen(new FastRetryWhen()));
    }

    public Observable<ReadDataEntity> getReadData(int type, int targetId, int pageIndex) {
        Map<String, Object> params = new HashMap<>();
        // type goes to ApiService as a separate argument while targetId travels in the map.
        // getUnReadData, getLikeData and getUnLikeData split their arguments the same way.
        params.put("page", pageIndex);
        params.put("targetId", targetId);
        params.put("limit", App.pageSize);

        return FastTransformer.switchSchedulers(getApiService().getReadData(type, params)
                .retryWhen(new FastRetryWhen()));
    }

    public Observable<UnDataEntity> getUnReadData(int type, int targetId, int pageIndex) {
        // Same argument split as getReadData, but on the unread endpoint, typed UnDataEntity.
        Map<String, Object> params = new HashMap<>();
        params.put("page", pageIndex);
        params.put("targetId", targetId);
        params.put("limit", App.pageSize);

        return FastTransformer.switchSchedulers(getApiService().getUnReadData(type, params)
                .retryWhen(new FastRetryWhen()));
    }

    public Observable<BaseEntity<String>> addLikeData(LikeDataEntity.DataBeanX.DataBean dataBean) {
        // addLikeData and deleteLikeData take the same DataBean type, so an object obtained from
        // getLikeData can be posted to either one.
        RequestBody paramBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), GsonUtils.toJson(dataBean));
        return FastTransformer.switchSchedulers(getApiService().addLikeData(paramBody)
                .retryWhen(new FastRetryWhen()));
    }

    public Observable<BaseEntity<String>> deleteLikeData(LikeDataEntity.DataBeanX.DataBean dataBean) {
        // The whole DataBean is serialized as the delete body, as in addLikeData.
        RequestBody paramBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), GsonUtils.toJson(dataBean));
        return FastTransformer.switchSchedulers(getApiService().deleteLikeData(paramBody)
                .retryWhen(new FastRetryWhen()));
    }

    public Observable<LikeDataEntity> getLikeData(int type, int targetId, int pageIndex) {
        // type is a separate ApiService argument; targetId and paging go in the map.
        Map<String, Object> params = new HashMap<>();
        params.put("page", pageIndex);
        params.put("targetId", targetId);
        params.put("limit", App.pageSize);

        return FastTransformer.switchSchedulers(getApiService().getLikeData(type, params)
                .retryWhen(new FastRetryWhen()));
    }

    public Observable<UnDataEntity> getUnLikeData(int type, int targetId, int pageIndex) {
        // Same argument layout as getLikeData, returning UnDataEntity.
        Map<String, Object> params = new HashMap<>();
        params.put("page", pageIndex);
        params.put("targetId", targetId);
        params.put("limit", App.pageSize);

        return FastTransformer.switchSchedulers(getApiService().getUnLikeData(type, params)
                .retryWhen(new FastRetryWhen()));
    }

    public Observable<EvaluationInfoEntity> getEvaluationedInfo(String commentIds) {
        Map<String, Object> params = new HashMap<>();
        // commentIds is a single string; if several ids are meant, the caller must join them
        // before calling.
        params.put("commentIds", commentIds);

        return FastTransformer.switchSchedulers(getApiService().getEvaluationedInfo(params)
                .retryWhen(new FastRetryWhen()));
    }

    public Observable<UnDataEntity> getEvaluationUnData(int type, int targetId, int pageIndex) {
        Map<String, Object> params = new HashMap<>();
        // targetId and paging in the map, type passed separately, as in the read and like lists.
        params.put("targetId", targetId);
        params.put("page", pageIndex);
        params.put("limit", App.pageSize);

        return FastTransformer.switchSchedulers(getApiService().getEvaluationUnData(type, params)
                .retryWhen(new FastRetryWhen()));
    }

    //签到
    public Observable<BaseEntity<String>> addSignData(SignDataEntity signData) {
        // The whole SignDataEntity is sent as JSON, so its fields define the sign-in request.
        RequestBody paramBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), GsonUtils.toJson(signData));
        return FastTransformer.switchSchedulers(getApiService().addSignData(paramBody)
                .retryWhen(new FastRetryWhen()));
    }

    //待签到
    public Observable<UnDataEntity> getSignUnData(int notifyId, int pageIndex) {
        Map<String, Object> params = new HashMap<>();
        // notifyId rides in the query map here, not as a separate argument.
        params.put("page", pageIndex);
        params.put("notifyId", notifyId);
        params.put("limit", App.pageSize);

        return FastTransformer.switchSchedulers(getApiService().getSignUnData(params)
                .retryWhen(new FastRetryWhen()));
    }

    public Observable<SignDataDetailsEntity> getSignedData(int notifyId, int pageIndex) {
        Map<String, Object> params = new HashMap<>();
        // Same parameters as getSignUnData but returns the signed list, typed
        // SignDataDetailsEntity.
        params.put("page", pageIndex);
        params.put("notifyId", notifyId);
        params.put("limit", App.pageSize);

        return FastTransformer.switchSchedulers(getApiService().getSignedData(params)
                .retryWhen(new FastRetryWhen()));
    }

    //资源库列表
    public Observable<ResourcePoolDataEntity> getStoreData(boolean isMy, int pageIndex, String typeId) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", pageIndex);
        params.put("fileType", typeId);
        params.put("myPublish", isMy);
        // The limit of 10000 fetches the whole store list in one page. typeId is sent as fileType
        // and isMy as myPublish.
        params.put("limit", 10000);

        return FastTransformer.switchSchedulers(getApiService().getStoreData(params)
                .retryWhen(new FastRetryWhen()));
    }

    //资源库详情
    public Observable<ResourcePoolDataDetailsEntity> getStoreDataDetails(int storeId) {
        return FastTransformer.switchSchedulers(getApiService().getStoreDataDetails(storeId)
                .retryWhen(new FastRetryWhen()));
    }

    //删除资源库内容
    public Observable<BaseEntity<String>> deleteStore(List<String> list) {
        RequestBody paramBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), GsonUtils.toJson(list));
        return FastTransformer.switchSchedulers(getApiService().deleteStore(paramBody)
                .retryWhen(new FastRetryWhen()));
    }

    //获取届数
    public Observable<JoinSessionEntity> getJoinSession() {
        return FastTransformer.switchSchedulers(getApiService().getJoinSession()
                .retryWhen(new FastRetryWhen()));
    }

    //报名
    public Observable<BaseEntity<String>> join(int noticeId, List<String> alias) {
        Map<String, Object> params = new HashMap<>();
        params.put("notifyId", noticeId);
        // seAliases holds the list, so the JSON body nests an array inside the object. For
        // example, notifyId 7 with two aliases gives an object holding a number and a two-element
        // string array.
        params.put("seAliases", alias);

        RequestBody paramBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), GsonUtils.toJson(params));
        return FastTransformer.switchSchedulers(getApiService().join(paramBody)
                .retryWhen(new FastRetryWhen()));
    }

    //导出报名数据
    public Observable<ResponseBody> joinExport(int noticeId) {
        // Raw ResponseBody like getNoticeSignedExport, so the caller handles the exported bytes.
        return FastTransformer.switchSchedulers(getApiService().joinExport(noticeId)
                .retryWhen(new FastRetryWhen()));
    }

    //已报名的人
    public Observable<SignDataDetailsEntity> joinTeacher(int noticeId) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", 1);
        // Fixed page 1 with limit 1000, so only the first 1000 joined entries are requested and
        // there is no way to ask for more.
        params.put("limit", 1000);

        return FastTransformer.switchSchedulers(getApiService().joinTeacher(noticeId, params)
                .retryWhen(new FastRetryWhen()));
    }


    //未报名的人
    public Observable<UnDataEntity> unJoinTeacher(int noticeId) {
        Map<String, Object> params = new HashMap<>();
        params.put("page", 1);
        // Same 1000-entry single page as joinTeacher, for those who have not joined.
        params.put("limit", 1000);

        return FastTransformer.switchSchedulers(getApiService().unJoinTeacher(noticeId, params)
                .retryWhen(new FastRetryWhen()));
    }

    public Observable<StatisticsDataEntity> getStatisticsActivity(int teamId, int typeId) {
        Map<String, Object> params = new HashMap<>();
        // teamId and typeId are both numeric keys; getStatisticsGrowth sends the same pair to a
        // different endpoint.
        params.put("teamId", teamId);
        params.put("typeId", typeId);

        return FastTransformer.switchSchedulers(getApiService().getStatisticsActivity(params)
                .retryWhen(new FastRetryWhen()));
    }

    public Observable<StatisticsDataEntity> getStatisticsGrowth(int teamId, int typeId) {
        Map<String, Object> params = new HashMap<>();
        params.put("teamId", teamId);
        params.put("typeId", typeId);

        return FastTransformer.switchSchedulers(getApiService().getStatisticsGrowth(params)
                .retryWhen(new FastRetryWhen()));
    }

    public Observable<StatisticsDataEntity> getStatisticsClass(int teamId) {
        Map<String, Object> params = new HashMap<>();
        // Only teamId is sent for the class statistics.
        params.put("teamId", teamId);

        return FastTransformer.switchSchedulers(getApiService().getStatisticsClass(params)
                .retryWhen(new FastRetryWhen()));
    }

    //测评
    public Observable<StatisticsDataEntity> getStatisticsComment(int teamId, String typeTag) {
        Map<String, Object> params = new HashMap<>();
        // typeTag is a string here, in contrast with the numeric typeId of the activity
        // statistics.
        params.put("teamId", teamId);
        params.put("typeTag", typeTag);

        return FastTransformer.switchSchedulers(getApiService().getStatisticsComment(params)
                .retryWhen(new FastRetryWhen()));
    }

    //学习热度
    public Observable<StatisticsDataEntity> getStatisticsStudy(int teamId, String typeTag) {
        Map<String, Object> params = new HashMap<>();
        // Same teamId and typeTag pair as getStatisticsComment, on the study endpoint.
        params.put("teamId", teamId);
        params.put("typeTag", typeTag);

        return FastTransformer.switchSchedulers(getApiService().getStatisticsStudy(params)
                .retryWhen(new FastRetryWhen()));
    }

    //获取版本更新
    public Observable<AppVersionEntity> getVersion(String version) {
        Map<String, Object> params = new HashMap<>();
        // type is fixed at 0 on every version check; only the version string varies.
        params.put("type", 0);
        params.put("version", version);

        return FastTransformer.switchSchedulers(getApiService().getVersion(params)
                .retryWhen(new FastRetryWhen()));
    }

    //获取回答列表
    public Observable<AnswerListEntity> getAnswerList(int consultId, int pageIndex) {
        Map<String, Object> params = new HashMap<>();
        params.put("consultId", consultId);
        params.put("page", pageIndex);
        // Limit 99999 so all answers to the consult arrive in the requested page.
        params.put("limit", 99999);

        return FastTransformer.switchSchedulers(getApiService().getAnswerList(params)
                .retryWhen(new FastRetryWhen()));
    }

    public Observable<BaseEntity<String>> addAnswerList(AnswerListEntity.DataBeanX.DataBean dataBean) {
        // The whole answer DataBean is serialized as the body, so a bean built for getAnswerList's
        // result type can be posted back.
        RequestBody paramBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), GsonUtils.toJson(dataBean));
        return FastTransformer.switchSchedulers(getApiService().addAnswerList(paramBody)
                .retryWhen(new FastRetryWhen()));
    }

    public Observable<AnswerListEntity> getAnswerListExpert(int consultId, int pageIndex) {
        Map<String, Object> params = new HashMap<>();
        // Same consultId, page and 99999 limit as getAnswerList, sent to the expert endpoint.
        params.put("consultId", consultId);
        params.put("page", pageIndex);
        params.put("limit", 99999);

        return FastTransformer.switchSchedulers(getApiService().getAnswerListExpert(params)
                .retryWhen(new FastRetryWhen()));
    }

}
