/*
 * Declares the backend HTTP endpoints the app calls as a Retrofit interface, covering login and
 * logout, content lists, details and deletes, comments, likes, sign-ins, questionnaires,
 * consultations, uploads, analytics and messages. Retrofit builds the implementation, so each
 * method only describes a request: its verb, its path relative to the base URL, path segments
 * filled from @Path arguments, a query string built from @QueryMap entries, and a JSON or
 * multipart payload from @Body. Every call returns an RxJava Observable that emits the parsed
 * entity, or the raw ResponseBody for the export endpoints, and the request starts when a caller
 * subscribes.
 */
package com.tormeto.parentschools.retrofit;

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
import com.tormeto.parentschools.entity.EvaluationedDataEntity;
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
import com.tormeto.parentschools.entity.NoticeDetailsEntity;
import com.tormeto.parentschools.entity.NoticeEntity;
import com.tormeto.parentschools.entity.PersonalCenterNumEntity;
import com.tormeto.parentschools.entity.PolicyDetailsEntity;
import com.tormeto.parentschools.entity.PolicyEntity;
import com.tormeto.parentschools.entity.QuestionnaireAnswerEntity;
import com.tormeto.parentschools.entity.QuestionnaireDataEntity;
import com.tormeto.parentschools.entity.QuestionnaireDetailEntity;
import com.tormeto.parentschools.entity.ReadDataEntity;
import com.tormeto.parentschools.entity.ResourceDataDetailsEntity;
import com.tormeto.parentschools.entity.ResourceDataEntity;
import com.tormeto.parentschools.entity.ResourcePoolDataDetailsEntity;
import com.tormeto.parentschools.entity.ResourcePoolDataEntity;
import com.tormeto.parentschools.entity.ShujuFirstEntity;
import com.tormeto.parentschools.entity.ShujuFirstEntity2;
import com.tormeto.parentschools.entity.ShujuFirstEntity3;
import com.tormeto.parentschools.entity.SignDataDetailsEntity;
import com.tormeto.parentschools.entity.StatisticsDataEntity;
import com.tormeto.parentschools.entity.TypeEntity;
import com.tormeto.parentschools.entity.UnDataEntity;
import com.tormeto.parentschools.entity.XuequEntity;
import com.tormeto.parentschools.entity.XuexiaoEntity;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface ApiService {


    //登录
    @POST("login/member")
    Observable<LoginEntity> loginMember(@Body RequestBody requestBody);

    //登录Support
    @POST("login/support")
    Observable<LoginEntity> loginSupport(@QueryMap Map<String, Object> params);

    //登出
    @GET("logout")
    Observable<BaseEntity> logout();

    //分析-活动参加人数统计
    @GET("analyze/educate/join")
    Observable<AnalyzeCountEntity> getAnalyzeEducateJoin();

    //分析-咨询、求助、参与数
    @GET("analyze/count")
    Observable<AnalyzeCountEntity> getAnalyzeCount();


    //分析-咨询分析
    @GET("analyze/consult")
    Observable<ShujuFirstEntity> getManyiduData(@QueryMap Map<String, Object> params);

    //分析-类型
    @GET("analyze/consult2")
    Observable<ShujuFirstEntity> getSexData();


    //分析-统计-咨询问题
    @GET("analyze/consult3")
    Observable<ShujuFirstEntity> getWentiData(@QueryMap Map<String, Object> params);

    //分析-统计-区域咨询数
    @GET("analyze/district/times")
    Observable<ShujuFirstEntity> getXuexiaoData(@QueryMap Map<String, Object> params);

    //分析-统计-区域回复数
    @GET("analyze/answer/times")
    Observable<ShujuFirstEntity> getXuexiaoHuifuData(@QueryMap Map<String, Object> params);

    //分析-统计-学校年级参与数
    @GET("analyze/educate/times")
    Observable<ShujuFirstEntity3> getXuexiaoCanyuData(@QueryMap Map<String, Object> params);

    //分析-统计-区域学段咨询占比
    @GET("analyze/phase/times")
    Observable<ShujuFirstEntity> getXueduanData(@QueryMap Map<String, Object> params);

    //分析-统计-活动参与人数统计
    @GET("analyze/educate/join")
    Observable<ShujuFirstEntity2> getCanyuData();


    //分析-统计-性别统计
    @GET("analyze/gender/times")
    Observable<ShujuFirstEntity> getXuequSexData(@QueryMap Map<String, Object> params);

    //菜单
    @GET("menu")
    Observable<MenuEntity> getConfigMenu();
    //学段
    @GET("config/phase")
    Observable<ConfigEntity> getConfigPhase();

    //政策法规标签
    @GET("config/policy/tag")
    Observable<ConfigEntity> getConfigPolicyTag();

    //心理咨询标签
    @GET("config/consult/tag")
    Observable<ConfigEntity> getConfigConsultTag();

    //资源标签
    @GET("config/resource/tag")
    Observable<ConfigEntity> getConfigResourceTag();

    //课程
    @GET("config/course/tag")
    Observable<ConfigEntity> getConfigCourseTag();

    //修改密码
    @PUT("teacher/password")
    Observable<BaseEntity> modifyPassword(@Body RequestBody requestBody);

    //重置密码
    @PUT("teacher/password/reset")
    Observable<BaseEntity> resetPassword(@Body RequestBody requestBody);

    //修改头像
    @PUT(" teacher/avatar")
    Observable<BaseEntity> modifyAvatar(@Body RequestBody requestBody);

    //个人中心数据
    @GET("teacher/count")
    Observable<PersonalCenterNumEntity> getPersonalCenterCount();

    //政策法规列表
    @GET("policy")
    Observable<PolicyEntity> getPolicy(@QueryMap Map<String, Object> params);

    //政策法规详情
    @GET("policy/{policyId}")
    Observable<PolicyDetailsEntity> getPolicyDetails(@Path("policyId") int policyId);

    //刪除政策法规
    @HTTP(method = "DELETE", path = "policy/publisher", hasBody = true)
    Observable<BaseEntity> deletePolicyTeacher(@Body RequestBody requestBody);

    //政策法规-教师
    @GET("policy/publisher")
    Observable<PolicyEntity> getPolicyPublicsh(@QueryMap Map<String, Object> params);

    //刪除政策法规-教师
    @HTTP(method = "DELETE", path = "policy/publisher", hasBody = true)
    Observable<BaseEntity> deletePolicyPublicsh(@Body RequestBody requestBody);

    //广播实训资源列表
    @GET("broadcast")
    Observable<BroadcastEntity> getBroadcast(@QueryMap Map<String, Object> params);

    //广播实训资源详情
    @GET("broadcast/{broadcastId}")
    Observable<BroadcastDetailEntity> getBroadcastDetails(@Path("broadcastId") int broadcastId);

    //刪除广播实训资源
    @HTTP(method = "DELETE", path = "broadcast/publisher", hasBody = true)
    Observable<BaseEntity> deleteBroadcastTeacher(@Body RequestBody requestBody);

    //广播实训资源-教师
    @GET("broadcast/publisher")
    Observable<BroadcastEntity> getBroadcastPublicsh(@QueryMap Map<String, Object> params);

    //刪除广播实训资源-教师
    @HTTP(method = "DELETE", path = "broadcast/publisher", hasBody = true)
    Observable<BaseEntity> deleteBroadcastPublicsh(@Body RequestBody requestBody);

    //信息资源列表
    @GET("resource")
    Observable<BroadcastEntity> getResourceData(@QueryMap Map<String, Object> objectMap);
    //信息资源详情
    @GET("resource/{resourceId}")
    Observable<ResourceDataDetailsEntity> getResourceDetailsData(@Path("resourceId") int resourceId);

    //删除我的资源
    @HTTP(method = "DELETE", path = "resource/publisher", hasBody = true)
    Observable<BaseEntity> deleteResourceTeacher(@Body RequestBody requestBody);

    //活动列表
    @GET("educate")
    Observable<EducateDataEntity> getEducateData(@QueryMap Map<String, Object> objectMap);

    //活动-学生
    @GET("educate/member")
    Observable<EducateDataEntity> getEducateMember(@QueryMap Map<String, Object> objectMap);

    //活动-详情
    @GET("educate/{educateId}")
    Observable<EducateDataDetailsEntity> getEducateDetailsData(@Path("educateId") int educateId);

    //我加入的活动
    @GET("educate/member")
    Observable<EducateDataEntity> getEducateMyData(@QueryMap Map<String, Object> objectMap);

    //删除我加入的活动
    @HTTP(method = "DELETE", path = "educate/member", hasBody = true)
    Observable<BaseEntity> deleteEducateMyData(@Body RequestBody requestBody);

    //活动列表-教师
    @GET("educate/publisher")
    Observable<EducateDataEntity> getEducatePublicsh(@QueryMap Map<String, Object> objectMap);

    //刪除活动列表-教师
    @HTTP(method = "DELETE", path = "educate/publisher", hasBody = true)
    Observable<BaseEntity> deleteEducateTeacherData(@Body RequestBody requestBody);

    //刪除活动列表-学生
    @HTTP(method = "DELETE", path = "educate/member", hasBody = true)
    Observable<BaseEntity> deleteEducateMember(@Body RequestBody requestBody);

    //报名参加活动
    @POST("educate/join")
    Observable<BaseEntity> joinEducate(@Body RequestBody requestBody);

    //新闻列表
    @GET("article")
    Observable<ArticleDataEntity> getArticle(@QueryMap Map<String, Object> objectMap);

    //新闻-详情
    @GET("article/{articleId}")
    Observable<ArticleDataDetailsEntity> getArticleDetails(@Path("articleId") int articleId);

    //刪除新闻
    @HTTP(method = "DELETE", path = "article", hasBody = true)
    Observable<BaseEntity<String>> deleteArticle(@Body RequestBody requestBody);

    //资源池
    @GET("store")
    Observable<ResourcePoolDataEntity> getStoreData(@QueryMap Map<String, Object> objectMap);

    //资源池-详情
    @GET("store/{storeId}")
    Observable<ResourcePoolDataDetailsEntity> getStoreDataDetails(@Path("storeId") int storeId);

    //刪除资源池
    @HTTP(method = "DELETE", path = "store", hasBody = true)
    Observable<BaseEntity<String>> deleteStore(@Body RequestBody requestBody);

    //分类
    @GET("type")
    Observable<TypeEntity> getType();

    //分类id
    @GET("type/{store}")
    Observable<TypeEntity> getType(@Path("store") boolean store);

    //信息资源
    @GET("resource/publisher")
    Observable<ResourceDataEntity> getResourcePublicshData(@QueryMap Map<String, Object> objectMap);

    //刪除讲座通知-教师
    @HTTP(method = "DELETE", path = "notify/publisher", hasBody = true)
    Observable<BaseEntity> deleteNoticePublicsh(@Body RequestBody requestBody);

    //评论
    @GET("comment/{type}")
    Observable<EducateDataEntity> getEvaluateData(@Path("type") int type, @QueryMap Map<String, Object> objectMap);

    //发表-评论
    @POST("comment")
    Observable<BaseEntity<String>> addEvaluateData(@Body RequestBody requestBody);

    //删除-评论
    @HTTP(method = "DELETE", path = "comment", hasBody = true)
    Observable<BaseEntity<String>> deleteEvaluationData(@Body RequestBody requestBody);

    //已评论
    @GET("comment/group/{type}")
    Observable<EvaluationedDataEntity> getEvaluationedData(@Path("type") int type, @QueryMap Map<String, Object> objectMap);

    //未评论
    @GET("comment/un/{type}")
    Observable<UnDataEntity> getEvaluationUnData(@Path("type") int type, @QueryMap Map<String, Object> objectMap);

    //已评论-数量
    @GET("comment/infos")
    Observable<EvaluationInfoEntity> getEvaluationedInfo(@QueryMap Map<String, Object> objectMap);

    //关注
    @GET("like/{type}")
    Observable<LikeDataEntity> getLikeData(@Path("type") int type, @QueryMap Map<String, Object> objectMap);

    //发表-关注
    @POST("like")
    Observable<BaseEntity<String>> addLikeData(@Body RequestBody requestBody);

    //删除-关注
    @HTTP(method = "DELETE", path = "like", hasBody = true)
    Observable<BaseEntity<String>> deleteLikeData(@Body RequestBody requestBody);

    //未关注
    @GET("like/un/{type}")
    Observable<UnDataEntity> getUnLikeData(@Path("type") int type, @QueryMap Map<String, Object> objectMap);

    //签到统计
    @GET("sign/ed")
    Observable<SignDataDetailsEntity> getSignedData(@QueryMap Map<String, Object> objectMap);

    //发表-签到
    @POST("sign")
    Observable<BaseEntity<String>> addSignData(@Body RequestBody requestBody);

    //阅读统计
    @GET("read/{typeId}")
    Observable<ReadDataEntity> getReadData(@Path("typeId") int type, @QueryMap Map<String, Object> objectMap);

    //未阅读统计
    @GET("read/un/{typeId}")
    Observable<UnDataEntity> getUnReadData(@Path("typeId") int type, @QueryMap Map<String, Object> objectMap);

    //签到未签到统计
    @GET("sign/un")
    Observable<UnDataEntity> getSignUnData(@QueryMap Map<String, Object> objectMap);

    //统计-论坛-互动
    @GET("statistics/activity")
    Observable<StatisticsDataEntity> getStatisticsActivity(@QueryMap Map<String, Object> objectMap);

    //统计-论坛-需求
    @GET("statistics/comment")
    Observable<StatisticsDataEntity> getStatisticsComment(@QueryMap Map<String, Object> objectMap);

    //统计-论坛-课堂
    @GET("statistics/class")
    Observable<StatisticsDataEntity> getStatisticsClass(@QueryMap Map<String, Object> objectMap);

    //统计-论坛-成长
    @GET("statistics/growth")
    Observable<StatisticsDataEntity> getStatisticsGrowth(@QueryMap Map<String, Object> objectMap);

    //统计-论坛-学习
    @GET("statistics/study")
    Observable<StatisticsDataEntity> getStatisticsStudy(@QueryMap Map<String, Object> objectMap);

    //心理咨询
    @GET("consult/audit")
    Observable<Object> getConsultAudit(@QueryMap Map<String, Object> objectMap);


    //心理咨询列表
    @GET("consult")
    Observable<ConsultListEntity> getConsultData(@QueryMap Map<String, Object> objectMap);

    //心理咨询详情
    @GET("consult/{consultId}")
    Observable<ConsultDetailEntity> getConsultDetail(@Path("consultId") int consultId);

    //添加心理咨询
    @POST("consult")
    Observable<BaseEntity> addConsult(@Body RequestBody requestBody);

    //删除心理咨询
    @HTTP(method = "DELETE", path = "consult", hasBody = true)
    Observable<BaseEntity> deleteConsult(@Body RequestBody requestBody);

    //心理自己专家回复
    @POST("consult/expert")
    Observable<BaseEntity> submitConsultExpertData(@Body RequestBody requestBody);

    //修改自己专家回复
    @PUT("consult/expert")
    Observable<BaseEntity> getUpHelp(@Body RequestBody requestBody);

    //心理求助评价
    @POST("consult/evaluate")
    Observable<BaseEntity> submitConsultExpert(@Body RequestBody requestBody);

    //给自己的心理求助评价
    @PUT("consult/evaluate")
    Observable<BaseEntity> submitMyConsultExpert(@Body RequestBody requestBody);

    //设置关注
    @PUT("consult/focus")
    Observable<BaseEntity> setConsultFocus(@Body RequestBody requestBody);

    //求助回复数据列表
    @GET("consult/expert")
    Observable<ConsultListEntity> getConsultExpertData(@QueryMap Map<String, Object> objectMap);

    //求助回复数据列表2
    @GET("consult/expert2")
    Observable<ConsultListEntity> getConsultExpertData2(@QueryMap Map<String, Object> objectMap);

    //答复列表
    @GET("answer")
    Observable<AnswerListEntity> getAnswerList(@QueryMap Map<String, Object> objectMap);

    //专家回复列表
    @GET("answer/expert")
    Observable<AnswerListEntity> getAnswerListExpert(@QueryMap Map<String, Object> objectMap);
    //添加答复
    @POST("answer")
    Observable<BaseEntity<String>> addAnswerList(@Body RequestBody requestBody);

    //学区
    @GET("manager/district/search")
    Observable<XuequEntity> getXuequ();

    //学区下的学校
    @GET("manager/school/{districtId}")
    Observable<XuexiaoEntity> getXuexiao(@Path("districtId") String districtId);

    //上传文件
    @POST("upload/file")
    Observable<BaseEntity> uploadFile(@Body MultipartBody multipartBody);

    //上传多个文件
    @POST("upload/files")
    Observable<BaseEntity<List<String>>> uploadFiles(@Body MultipartBody multipartBody);

    //问卷主体列表-教师
    @GET("questionnaire/publisher")
    Observable<QuestionnaireDataEntity> getQuestionnairePublisherData(@QueryMap Map<String, Object> objectMap);

    //刪除问卷-教师
    @HTTP(method = "DELETE", path = "questionnaire/publisher", hasBody = true)
    Observable<BaseEntity> deleteQuestionnaireTeacherData(@Body RequestBody requestBody);


    //问卷主体列表
    @GET("questionnaire")
    Observable<QuestionnaireDataEntity> getQuestionnaireData(@QueryMap Map<String, Object> objectMap);

    //刪除问卷
    @HTTP(method = "DELETE", path = "questionnaire", hasBody = true)
    Observable<BaseEntity> deleteQuestionnaireMyData(@Body RequestBody requestBody);

    //问卷详情
    @GET("questionnaire/{questionnaireId}")
    Observable<QuestionnaireDetailEntity> getQuestionnaireDetail(@Path("questionnaireId") int questionnaireId);
    //问卷提交
    @POST("questionnaire/answer")
    Observable<BaseEntity> submitQuestionnaireAnswer(@Body RequestBody requestBody);

    //问卷填写内容
    @GET("questionnaire/answer/{questionnaireId}")
    Observable<QuestionnaireAnswerEntity> getQuestionnaireAnswer(@Path("questionnaireId") int questionnaireId);

    //我的问卷主体
    @GET("questionnaire/joined")
    Observable<QuestionnaireDataEntity> getQuestionnaireMyData(@QueryMap Map<String, Object> objectMap);

    //讲座通知列表-教师
    @GET("notify/publisher")
    Observable<NoticeEntity> getNoticePublicsh(@QueryMap Map<String, Object> objectMap);

    //讲座通知导出
    @GET("notify/export/{notifyId}")
    Observable<ResponseBody> getNoticeSignedExport(@Path("notifyId") int notifyId);

    //删除讲座通知-教师
    @HTTP(method = "DELETE", path = "notify/publisher", hasBody = true)
    Observable<BaseEntity> deleteNoticeTeacher(@Body RequestBody requestBody);
    //讲座通知
    @GET("notify")
    Observable<NoticeEntity> getNotice(@QueryMap Map<String, Object> objectMap);

    //讲座通知-学生
    @GET("notify/member")
    Observable<NoticeEntity> getNoticeMember(@QueryMap Map<String, Object> objectMap);

    //报名参加讲座
    @POST("notify/join")
    Observable<BaseEntity> joinNotice(@Body RequestBody requestBody);

    //刪除讲座通知
    @HTTP(method = "DELETE", path = "notify/member", hasBody = true)
    Observable<BaseEntity> deleteNotice(@Body RequestBody requestBody);

    //讲座通知已签到
    @GET("notify/signed")
    Observable<NoticeEntity> getNoticeSigned(@QueryMap Map<String, Object> objectMap);

    //讲座通知我加入的
    @GET("notify/joined")
    Observable<NoticeEntity> getNoticeJoined(@QueryMap Map<String, Object> objectMap);


    //课程视频刪除
    @HTTP(method = "DELETE", path = "course/video/publisher", hasBody = true)
    Observable<BaseEntity> deleteCourseTeacher(@Body RequestBody requestBody);


    //讲座通知-教师-签到信息
    @GET("join/{notifyId}")
    Observable<SignDataDetailsEntity> joinTeacher(@Path("notifyId") int notifyId, @QueryMap Map<String, Object> objectMap);

    //讲座通知-未签到信息
    @GET("join/un/{notifyId}")
    Observable<UnDataEntity> unJoinTeacher(@Path("notifyId") int notifyId, @QueryMap Map<String, Object> objectMap);

    //课程视频
    @GET("course")
    Observable<CourseDataEntity> getCourseData(@QueryMap Map<String, Object> objectMap);

    //课程-教师
    @GET("course/publisher")
    Observable<CourseDataEntity> getCoursePublisherData(@QueryMap Map<String, Object> objectMap);

    //课程列表
    @GET("course/{courseId}")
    Observable<CourseDataListEntity> getCourseDataList(@Path("courseId") int courseId, @QueryMap Map<String, Object> objectMap);

    //课程视频
    @GET("course/video/{videoId}")
    Observable<CourseDataDetailsEntity> getCourseDataVideo(@Path("videoId") int videoId);

    //课程视频-教师
    @GET("course/video/publisher/{courseId}")
    Observable<CourseDataListEntity> getCoursePublicshDataVideo(@Path("courseId") int courseId, @QueryMap Map<String, Object> objectMap);

    //讲座详情+报名+签到
    @GET("notify/{notifyId}")
    Observable<NoticeDetailsEntity> getNoticeDetails(@Path("notifyId") int notifyId);


    //直播-学生
    @GET("live")
    Observable<LiveDataEntity> getLiveData(@QueryMap Map<String, Object> objectMap);

    //直播-详情
    @GET("live/{liveId}")
    Observable<LiveDataDetailsEntity> getLiveDetailsData(@Path("liveId") int liveId);

    //刪除直播-教师
    @HTTP(method = "DELETE", path = "live/publisher", hasBody = true)
    Observable<BaseEntity> deleteLiveTeacher(@Body RequestBody requestBody);


    //直播-教师
    @GET("live/publisher")
    Observable<LiveDataEntity> getLivePublisherData(@QueryMap Map<String, Object> objectMap);


    //直播-报名
    @POST("join")
    Observable<BaseEntity<String>> join(@Body RequestBody requestBody);


    //导出通知回执表
    @GET("join/export/{notifyId}")
    Observable<ResponseBody> joinExport(@Path("notifyId") int notifyId);
    //讲师的时间表-查询
    @GET("growth/times")
    Observable<LectureTimeEntity> getLectureTime();




    //请求用户类型
    @GET("member/join")
    Observable<MeJoinEnity> getMeJoinData();


    //成长第一-项目观察-列表
    @GET("growth/{typeId}")
    Observable<GriwthListEntity> getGrowthList(@Path("typeId") int typeId, @QueryMap Map<String, Object> objectMap);

    //活动报名学生列表
    @GET("educate/join")
    Observable<JoinEducationStudentEntity> getJoinEducate(@QueryMap Map<String, Object> params);

    //参加讲座Session
    @GET("join/session")
    Observable<JoinSessionEntity> getJoinSession();


    //查询项目观察列表
    @GET("growth")
    Observable<BaseEntity<Object>> getGrowth();

    //成长第一-添加项目观察
    @POST("growth")
    Observable<BaseEntity> addGrowth(@Body RequestBody requestBody);

    //删除项目观察
    @HTTP(method = "DELETE", path = "growth", hasBody = true)
    Observable<BaseEntity> deleteGrowth(@Body RequestBody requestBody);

    //新消息
    @GET("message")
    Observable<MessageListEntity> getMessage(@QueryMap Map<String, Object> objectMap);

    //配置版本号
    @GET("version")
    Observable<AppVersionEntity> getVersion(@QueryMap Map<String, Object> objectMap);

    //未读消息
    @GET("message/unread")
    Observable<MessageUnreadEntity> getMessageUnread();


}
