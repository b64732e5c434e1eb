/*
 * Holds the app's fixed type codes, its local storage paths and the service base URLs, and builds
 * the URL for each request the client makes. Every URL getter writes its relative path into the
 * matching public static field, then returns one of the base URL fields joined with that path.
 * Each field therefore holds the path from its getter's most recent call, or an empty string
 * before any call, and a reassigned base URL takes effect on the next call. Versioned paths start
 * with "v" plus the version read from the JXZXApplication instance at call time. Query and path
 * values are appended exactly as given, with no encoding.
 */
package com.renvovia.jxzx.util;

import com.renvovia.jxzx.JXZXApplication;

/**
 * Every member is static and used through the class name. The non-constant static initializers
 * below run when the class is first initialized, for example on the first call to any URL getter.
 */
public class Constants {

    // 判断TYPE
    public static final int TYPE_HOME = 1;
    /**
     * These int codes fall into separate groups whose values overlap. TYPE_HOME, TYPE_XUANSHOU and
     * TYPE_WEIXQUAN are all 1; TYPE_NEW, TYPE_DASHI and TYPE_WEIXHAOYOU are all 2; TYPE_QQZONE,
     * TYPE_RENZHENG and TYPE_HUAXU are all 3. Compare a value only against the group it was set
     * from.
     */
    public static final int TYPE_NEW = 2;
    public static final int TYPE_QQZONE = 3;
    public static final int TYPE_QQHAOYOU = 4;
    public static final int TYPE_WEIBO = 5;
    /**
     * TYPE_XUANSHOU, TYPE_DASHI and TYPE_ZHANSHI use 1, 2 and 4, so this group has no member with
     * the value 3.
     */
    public static final int TYPE_DASHI = 2;
    public static final int TYPE_XUANSHOU = 1;
    public static final int TYPE_ZHANSHI = 4;
    public static final int TYPE_WEIXQUAN = 1;
    public static final int TYPE_WEIXHAOYOU = 2;
    public static final int TYPE_RENZHENG = 3;//认证
    // BANNER位置TYPE
    public static final int BANNERTYPE_HOME = 1;
    /**
     * getBannerURL sends its int argument as the site query value, so passing BANNERTYPE_WORKS
     * yields the path "banner?site=3".
     */
    public static final int BANNERTYPE_HUAXU = 2;
    public static final int BANNERTYPE_WORKS = 3;
    public static final int BANNERTYPE_NEW = 4;

    // 用户头像路径
    public static final String TYPE_HEAD = "ava";
    public static final String TYPE_WORK = "ent";
    public static final String TYPE_XUANSHOUSHEN = "life";
    /**
     * This is an int among String path constants, and it shares the value 3 with TYPE_QQZONE and
     * TYPE_RENZHENG.
     */
    public static final int TYPE_HUAXU = 3;

    // SD卡数据路径
    public static final String SD_ROOT = Utility.getRoot("/jixianzaoxing/");
    /**
     * Static initializers run in textual order, and this one reads SD_ROOT, so it must stay below
     * SD_ROOT's declaration. Both Utility calls run during class initialization. Reading a
     * compile-time constant such as TYPE_HOME is inlined and does not start that initialization,
     * but calling any URL getter does.
     */
    public static final String SD_DBROOT = Utility.GetFolder(SD_ROOT + "/db/");
    /**
     * Built by plain concatenation onto whatever SD_DBROOT returned, with no further Utility call.
     */
    public static final String SD_DBINTENT = SD_DBROOT + "/intent";


    // 设置是否打印部分数据
    public static boolean isLog = true;

    /**
     * Like isLog, this flag is non-final, so any code can change it at runtime. No method in this
     * class reads either flag.
     */
    public static boolean isVersion = false;
    // 用户模块URL
    // 基础地址
    public static String BASE_URL = "https://api.appserver.example/";
    // 用户授权模块
    public static String AUTH_URL = "https://api.appserver.example/";
    /**
     * Base for the application, attachment and entry upload paths below, such as
     * getUserApplyApiURL, getUploadPicVideoURL and getUserApplyFinishURL. Because it is not final,
     * reassigning it redirects those getters on their next call.
     */
    public static String APPLY_URL = "https://api.appserver.example/";

    public static String ENTYR_URL = "https://api.appserver.example/";
    // 用户投票模块
    public static String VOTE_URL = "https://api.appserver.example/";
    // 新闻资讯模块
    public static String NEWS_URL = "https://news.api.appserver.example/";
    // 明星风采模块
    public static String HIGHLIGHTS_URL = "https://news.api.appserver.example/";

    public static String COMMON_URL = "https://api.appserver.example/";

    // 以下为各模块方法


    public static String GetPicType = "";
    // 获取短信验证码
    public static String GetPhoneCodeURL = "";
    // 验证验证码
    public static String VerificationCodeURL = "";
    // 注册
    public static String UserRegisterApiURL = "";
    /**
     * Each path field like this starts empty and is overwritten by its getter. The stored value
     * never includes the base URL, so reading a field directly gives only the relative path from
     * its last build.
     */
    public static String LogionFirstURL = "";
    // 用户授权
    public static String LogionSeconndURL = "";
    // 用户登录
    public static String LogionThreeURL = "";
    // 通过验证码重置密码
    public static String ResetPasswordBySmsCodeURL = "";

    // 获取热门搜索接口
    public static String GetHotKeyURL = "";

    // 获取热门搜索明星接口
    public static String GetHotAssURL = "";
    // 获取Banner
    public static String GetBannerURL = "";
    // 获取个人详情
    public static String UserApplyApiURL = "";
    // 获取生活照信息
    public static String LifePictureApiURL = "";
    // 获取作品接口
    public static String WorkVideoApiURL = "";
    // 剪短视频图片上传接口
    public static String UploadPicVideoURL = "";
    // 获取启动图
    public static String GetSplashURL = "";
    // 获取版本信息
    public static String GetVersionURL = "";
    // 获取选手列表
    public static String GetCompetitorsURL = "";
    // 获取选手搜索接口
    public static String GetCompetitorsSearchURL = "";
    // 获取选手首页接口
    public static String GetCompetitorsHomeURL = "";
    // 获取选手首页换一换接口
    public static String GetCompetitorsHomeHuanURL = "";
    //获取大使列表
    public static String GetAmbassadorURL = "";
    // 获取大使搜索接口
    public static String GetAmbassadorSearchURL = "";
    // 获取大使首页接口
    public static String GetAmbassadorHomeURL = "";
    // 获取大使首页换一换接口
    public static String GetAmbassadorHomeHuanURL = "";
    // 新闻资讯列表
    public static String GetNewsURL = "";
    // 明星风采列表
    public static String GetHighlightsURL = "";
    // 明星风采列表全部的
    public static String GetHighlightsAllURL = "";
    // 新闻详情
    public static String GetNewsDetailsURL = "";
    // 风采详情
    public static String GetFlowerDetailsURL = "";
    // 获取投票记录
    public static String GetVoteListURL = "";
    // 大使获取投票记录
    public static String GetShiSVoteListURL = "";
    //获取热门投票人数
    public static String GetHotListURL = "";
    //获取献花记录
    public static String GetFlowerListURL = "";
    //大使获取献花记录
    public static String GetShiSFlowerListURL = "";
    //获取首页消息分类列表
    public static String GetUsermessCateListURL = "";
    //获取消息列表
    public static String GetUsermessListURL = "";
    //获取消息列表
    public static String GetUsermessListURL2 = "";
    //获取我的评论
    public static String GetGetCommentURL = "";
    //获取已投明星列表
    public static String GetMineVoteURL = "";
    //选手评论作品
    public static String GetCommentWorkeURL = "";
    //删除评论
    public static String GetDeleteCommentURL = "";
    //获取评论列表
    public static String GetCommentListURL = "";
    //获取评论列表
    public static String GetCommentListNoLgoinURL = "";
    //大赛评委专区
    public static String GetRaterListURL = "";
    //投票
    public static String GetVoteURL = "";
    //献花
    public static String GetSendFlowerURL = "";
    //初赛
    public static String GetStagesURL = "";
    //我的评委
    public static String GetJudgesDetailsURL = "";
    //获取报名信息
    public static String GetApplInfoURL = "";
    //报名完成接口
    public static String UserApplyFinishURL = "";
    //获取个人信息
    public static String GetPersonInfoURL = "";
    //修改个人信息
    public static String GetChangePersonInfoURL = "";
    //获取生活照/视频/图片
    public static String GetAttachInfoURL = "";
    //删除生活照照片
    public static String GetDeletePicURL = "";
    //删除作品图片视频
    public static String GetDeleteWorkPicVideoURL = "";
    //获取投票数
    public static String GetVoteNumberURL = "";
    //获取投票数2
    public static String GetGetVoteNumberURL = "";
    //获取献花数
    public static String GetFolwerNumberURL = "";
    //获取献花数2
    public static String GetGetFolwerNumberURL = "";
    //宣选投票排名
    public static String GetXuanSRankrURL = "";
    //华选投票排名
    public static String GetHXuanRankrURL = "";
    //用户信息
    public static String GetUserInfoURL = "";
    //其它用户作品
    public static String GetEntryWorksURL = "";
    //宣选作品
    public static String GetJianWorksURL = "";
    //写评论
    public static String GetWriteComURL = "";
    //点赞
    public static String GetZanURL = "";
    //取消赞
    public static String GetCancelZanURL = "";
    //上传头像
    public static String UpDateHeadpicURL = "";
    //修改昵称
    public static String UserInfoChangeURL = "";
    //获取地区
    public static String GetAreaURL = "";
    //分享占位
    public static String ShareRecordURL = "";

    /**
     * Unlike the other getters, this returns the segment itself with no base URL prepended; "7"
     * gives "7/".
     */
    public static String getGetPicType(String m_id) {
        GetPicType = m_id + "/";
        return GetPicType;
    }

    /**
     * Unversioned. For example, type "reg" and s_id "abc" give AUTH_URL + "sms/reg/abc/code".
     */
    public static String getPhoneCodeURL(String type, String s_id) {
        GetPhoneCodeURL = "sms/" + type + "/" + s_id + "/code";
        return AUTH_URL + GetPhoneCodeURL;
    }

    /**
     * Same two values as getPhoneCodeURL, but "check" comes before them and there is no trailing
     * "/code" segment. For example, "reg" and "abc" give "sms/check/reg/abc".
     */
    public static String getVerificationCodeURL(String type, String s_id) {
        VerificationCodeURL = "sms/check/" + type + "/" + s_id;
        return AUTH_URL + VerificationCodeURL;
    }

    public static String getUserRegisterApiURL() {
        UserRegisterApiURL = "register/new";
        return AUTH_URL + UserRegisterApiURL;
    }

    /**
     * Only this step of the three Logion getters uses BASE_URL. The authorize and signin paths use
     * AUTH_URL. None of these getters enforces an order of calls; each writes only its own field.
     */
    public static String getLogionFirstURL() {
        LogionFirstURL = "servers";
        return BASE_URL + LogionFirstURL;
    }

    public static String getLogionSeconndURL() {
        LogionSeconndURL = "auth/authorize";
        return AUTH_URL + LogionSeconndURL;
    }

    public static String getLogionThreeURL() {
        LogionThreeURL = "auth/signin";
        return AUTH_URL + LogionThreeURL;
    }

    public static String getResetPasswordBySmsCodeURL() {
        ResetPasswordBySmsCodeURL = "auth/password/reset";
        return AUTH_URL + ResetPasswordBySmsCodeURL;
    }


    // 获取热门搜索接口
    public static String getGetHotKeyURLApi() {
        // If getVersion() returned 2, the path would be "v2/cand/jxzx/search/hot". The version is
        // fetched on every call, so a changed value shows up in the next URL built.
        GetHotKeyURL = "v" + JXZXApplication.getInstance().getVersion()
                + "/cand/jxzx/search/hot";
        return AUTH_URL + GetHotKeyURL;
    }


    // 获取热门搜索接口
    public static String getGetHotAssURL() {
        // Same shape as the jxzx hot-search path, with the xxds segment instead.
        GetHotAssURL = "v" + JXZXApplication.getInstance().getVersion()
                + "/cand/xxds/search/hot";
        return AUTH_URL + GetHotAssURL;
    }


    // 获取Banner
    public static String getBannerURL(int s_id) {
        // The int is inserted unchecked, so 0 or a negative value is sent as is.
        GetBannerURL = "banner?site=" + s_id;
        return BASE_URL + GetBannerURL;
    }

    // 获取个人详情
    public static String getUserApplyApiURL(int id) {
        // Integer id in the path. For example, id 15 gives the path "v…/apply/api/appl/15" under
        // APPLY_URL.
        UserApplyApiURL = "v" + JXZXApplication.getInstance().getVersion()
                + "/apply/api/appl/" + id;
        return APPLY_URL + UserApplyApiURL;
    }

    // 获取生活照信息
    public static String getLifePictureApiURL(String id) {
        LifePictureApiURL = "v" + JXZXApplication.getInstance().getVersion()
                + "/apply/api/appl/applicant/" + id + "/attach";
        return APPLY_URL + LifePictureApiURL;
    }

    // 获取作品接口
    public static String getWorkVideoApiURL(String id) {
        WorkVideoApiURL = "v" + JXZXApplication.getInstance().getVersion()
                + "/entry/api/entries";
        return APPLY_URL + WorkVideoApiURL;
    }

    // 剪短视频图片上传接口
    public static String getUploadPicVideoURL(String id) {
        // The path starts with "/entries/api/entries", while getWorkVideoApiURL uses
        // "/entry/api/entries", so the two paths are not interchangeable.
        UploadPicVideoURL = "v" + JXZXApplication.getInstance().getVersion()
                + "/entries/api/entries/attach/" + id;
        return APPLY_URL + UploadPicVideoURL;
    }

    // 获取启动图
    public static String getGetSplashURL() {
        // Unversioned path on BASE_URL, as is the version check below.
        GetSplashURL = "splash";
        return BASE_URL + GetSplashURL;
    }

    // 获取版本信息
    public static String getGetVersionURL() {
        GetVersionURL = "app/version";
        return BASE_URL + GetVersionURL;
    }

    // 获取选手列表
    public static String getGetCompetitorsURL(int page, int per_page) {
        // page and per_page are copied without bounds checks. For example, (1, 20) gives
        // "v…/cand/jxzx?page=1&per_page=20" under AUTH_URL.
        GetCompetitorsURL = "v" + JXZXApplication.getInstance().getVersion()
                + "/cand/jxzx?page=" + page + "&per_page=" + per_page;
        return AUTH_URL + GetCompetitorsURL;
    }

    // 选手搜索接口
    public static String getGetCompetitorsSearchURL() {
        GetCompetitorsSearchURL = "v" + JXZXApplication.getInstance().getVersion()
                + "/cand/jxzx/search";
        return AUTH_URL + GetCompetitorsSearchURL;
    }

    // 选手首页接口
    public static String getGetCompetitorsHomeURL() {
        GetCompetitorsHomeURL = "v" + JXZXApplication.getInstance().getVersion()
                + "/cand/jxzx/mp";
        return AUTH_URL + GetCompetitorsHomeURL;
    }

    // 获取选手首页换一换接口
    public static String getGetCompetitorsHomeHuanURL() {
        // Same base as the home path above, with "/rand" appended.
        GetCompetitorsHomeHuanURL = "v" + JXZXApplication.getInstance().getVersion()
                + "/cand/jxzx/mp/rand";
        return AUTH_URL + GetCompetitorsHomeHuanURL;
    }


    // 获取大使列表
    public static String getGetAmbassadorURL(int page, int per_page) {
        // Same pagination scheme as getGetCompetitorsURL, under the xxds segment.
        GetAmbassadorURL = "v" + JXZXApplication.getInstance().getVersion()
                + "/cand/xxds?page=" + page + "&per_page=" + per_page;
        return AUTH_URL + GetAmbassadorURL;
    }

    // 大使搜索接口
    public static String getGetAmbassadorSearchURL() {
        GetAmbassadorSearchURL = "v" + JXZXApplication.getInstance().getVersion()
                + "/cand/xxds/search";
        return AUTH_URL + GetAmbassadorSearchURL;
    }

    // 获取大使首页接口
    public static String getGetAmbassadorHomeURL() {
        GetAmbassadorHomeURL = "v" + JXZXApplication.getInstance().getVersion()
                + "/cand/xxds/mp";
        return AUTH_URL + GetAmbassadorHomeURL;
    }

    // 获取大使首页换一换接口
    public static String getGetAmbassadorHomeHuanURL() {
        GetAmbassadorHomeHuanURL = "v" + JXZXApplication.getInstance().getVersion()
                + "/cand/xxds/mp/rand";
        return AUTH_URL + GetAmbassadorHomeHuanURL;
    }

    public static String getGetNewsURL(int page, int per_page) {
        // Unversioned, on NEWS_URL. For example, (2, 10) gives NEWS_URL +
        // "news/api/news?page=2&per_page=10".
        GetNewsURL = "news/api/news?page=" + page + "&per_page=" + per_page;
        return NEWS_URL + GetNewsURL;
    }

    public static String getGetHighlightsURL(int s_id, int page, int per_page) {
        // mid and sid are fixed at 1, and the s_id argument becomes the type value. For example,
        // (2, 1, 10) gives "...?mid=1&sid=1&type=2&page=1&per_page=10".
        GetHighlightsURL = "highlights/api/highlights?mid=1&sid=1&type=" + s_id
                + "&page=" + page + "&per_page=" + per_page;
        return HIGHLIGHTS_URL + GetHighlightsURL;
    }

    public static String getGetHighlightsAllURL(int page, int per_page) {
        // Same query as getGetHighlightsURL but without the type parameter.
        GetHighlightsAllURL = "highlights/api/highlights?mid=1&sid=1&page="
                + page + "&per_page=" + per_page;
        return HIGHLIGHTS_URL + GetHighlightsAllURL;
    }

    public static String getGetNewsDetailsURL(String s_id) {
        // The s_id string becomes the last path segment, with no version prefix.
        GetNewsDetailsURL = "news/api/news/" + s_id;
        return NEWS_URL + GetNewsDetailsURL;
    }

    public static String getGetFlowerDetailsURL(String s_id) {
        GetFlowerDetailsURL = "highlights/api/highlights/" + s_id;
        return HIGHLIGHTS_URL + GetFlowerDetailsURL;
    }

    public static String getGetVoteListURL(int c_id, int stg_id, int page, int per_page) {
        // The stg_id argument is sent under the query name s_id, and c_id under c_id. For example,
        // (3, 5, 1, 20) gives "/top/vote/his?c_id=3&s_id=5&page=1&per_page=20".
        GetVoteListURL = "v" + JXZXApplication.getInstance().getVersion()
                + "/top/vote/his" + "?c_id=" + c_id + "&s_id=" + stg_id + "&page=" + page
                + "&per_page=" + per_page;
        return VOTE_URL + GetVoteListURL;
    }

    public static String getGetShiSVoteListURL(int page, int per_page) {
        // Paging only; unlike getGetVoteListURL, there is no "/his" segment and no c_id or s_id
        // filter.
        GetShiSVoteListURL = "v" + JXZXApplication.getInstance().getVersion()
                + "/top/vote?" + "page=" + page
                + "&per_page=" + per_page;
        return VOTE_URL + GetShiSVoteListURL;
    }

    /**
     * Here the stage id is a path segment rather than a query value, for example
     * "/top/hot/5?page=1&per_page=20".
     */
    public static String getGetHotListURL(String stg_id, int page, int per_page) {
        GetHotListURL = "v" + JXZXApplication.getInstance().getVersion()
                + "/top/hot/" + stg_id + "?page=" + page
                + "&per_page=" + per_page;
        return VOTE_URL + GetHotListURL;
    }

    public static String getGetFlowerListURL(int c_id, int stg_id, int page, int per_page) {
        // Mirrors getGetVoteListURL with "flower" in place of "vote", including the stg_id-to-s_id
        // renaming.
        GetFlowerListURL = "v" + JXZXApplication.getInstance().getVersion()
                + "/top/flower/his" + "?c_id=" + c_id + "&s_id=" + stg_id + "&page=" + page
                + "&per_page=" + per_page;
        return VOTE_URL + GetFlowerListURL;
    }

    public static String getGetShiSFlowerListURL(int page, int per_page) {
        // Paging-only counterpart of the flower history path, under "/top/flower".
        GetShiSFlowerListURL = "v" + JXZXApplication.getInstance().getVersion()
                + "/top/flower" + "?" + "page=" + page
                + "&per_page=" + per_page;
        return VOTE_URL + GetShiSFlowerListURL;
    }

    public static String getGetUsermessCateListURL(String user_id) {
        GetUsermessCateListURL = "v" + JXZXApplication.getInstance().getVersion()
                + "/msg/api/msg/category" + "?user_id=" + user_id;
        return AUTH_URL + GetUsermessCateListURL;
    }

    public static String getGetUsermessListURL(String user_id, int category, int type, int page, int per_page) {
        // Sends both category and type. getGetUsermessListURL2 builds the same path without the
        // type parameter.
        GetUsermessListURL = "v" + JXZXApplication.getInstance().getVersion()
                + "/msg/api/msgs" + "?user_id=" + user_id + "&category=" + category + "&type=" + type
                + "&page=" + page + "&per_page=" + per_page;
        return AUTH_URL + GetUsermessListURL;
    }

    public static String getGetUsermessListURL2(String user_id, int catgory, int page, int per_page) {
        // Same as getGetUsermessListURL minus type; the catgory argument is sent as category.
        GetUsermessListURL2 = "v" + JXZXApplication.getInstance().getVersion()
                + "/msg/api/msgs" + "?user_id=" + user_id + "&category=" + catgory
                + "&page=" + page + "&per_page=" + per_page;
        return AUTH_URL + GetUsermessListURL2;
    }

    public static String getGetGetCommentURL(String user_id, int page, int per_page) {
        // Paged comment list filtered by user_id.
        GetGetCommentURL = "v" + JXZXApplication.getInstance().getVersion()
                + "/my/api/comments?user_id=" + user_id
                + "&page=" + page + "&per_page=" + per_page;
        return AUTH_URL + GetGetCommentURL;
    }

    public static String getGetMineVoteURL(String user_id, int page, int per_page) {
        // Paged vote history filtered by user_id, under "/my/api/votes/his".
        GetMineVoteURL = "v" + JXZXApplication.getInstance().getVersion()
                + "/my/api/votes/his?user_id=" + user_id
                + "&page=" + page + "&per_page=" + per_page;
        return AUTH_URL + GetMineVoteURL;
    }

    public static String getGetCommentWorkeURL(String s_id) {
        // The single id is placed after "/entry/api/user/".
        GetCommentWorkeURL = "v" + JXZXApplication.getInstance().getVersion()
                + "/entry/api/user/" + s_id;
        return AUTH_URL + GetCommentWorkeURL;
    }

    public static String getGetDeleteCommentURL(String s_id_1, String s_id_2) {
        // s_id_1 fills the entry segment and s_id_2 the comment segment, giving
        // "/entry/api/entry/{s_id_1}/comments/{s_id_2}".
        GetDeleteCommentURL = "v" + JXZXApplication.getInstance().getVersion()
                + "/entry/api/entry/" + s_id_1 + "/comments/" + s_id_2;
        return AUTH_URL + GetDeleteCommentURL;
    }

    public static String getGetCommentListURL(String type, String urser_id, int c_type, int page, int per_page) {
        // The argument names do not match the query names. type is sent as target_id, urser_id as
        // poster_id, and c_type as type. For example, ("9", "u1", 1, 1, 10) gives
        // "?target_id=9&poster_id=u1&type=1&page=1&per_page=10".
        GetCommentListURL = "v" + JXZXApplication.getInstance().getVersion()
                + "/comments/comments?target_id=" + type + "&poster_id=" + urser_id + "&type=" + c_type
                + "&page=" + page + "&per_page=" + per_page;
        return AUTH_URL + GetCommentListURL;
    }

    public static String getGetCommentListNoLgoinURL(String type, int c_type, int page, int per_page) {
        // Same query as getGetCommentListURL without poster_id. type still fills target_id.
        GetCommentListNoLgoinURL = "v" + JXZXApplication.getInstance().getVersion()
                + "/comments/comments?target_id=" + type + "&type=" + c_type
                + "&page=" + page + "&per_page=" + per_page;
        return AUTH_URL + GetCommentListNoLgoinURL;
    }

    public static String getGetRaterListURL(int page, int per_page) {
        // Paged list under "/rater/senior/rater". The same prefix is used for a single rater in
        // getGetJudgesDetailsURL.
        GetRaterListURL = "v" + JXZXApplication.getInstance().getVersion()
                + "/rater/senior/rater?page=" + page
                + "&per_page=" + per_page;
        return AUTH_URL + GetRaterListURL;
    }


    public static String getGetVoteURL() {
        // Takes no arguments, so the URL itself carries no candidate or user id.
        GetVoteURL = "v" + JXZXApplication.getInstance().getVersion()
                + "/vote/api/vote";
        return AUTH_URL + GetVoteURL;
    }

    public static String getGetSendFlowerURL() {
        // Parameterless like getGetVoteURL, ending in "/vote/api/flower" instead.
        GetSendFlowerURL = "v" + JXZXApplication.getInstance().getVersion()
                + "/vote/api/flower";
        return AUTH_URL + GetSendFlowerURL;
    }

    public static String getGetStagesURL(String c_id) {
        // The c_id argument is sent under the query name c_type.
        GetStagesURL = "v" + JXZXApplication.getInstance().getVersion()
                + "/contest/stages/pre?c_type=" + c_id;
        return AUTH_URL + GetStagesURL;
    }

    public static String getGetJudgesDetailsURL(String id) {
        // Appends "/user/{id}" to the same rater prefix as getGetRaterListURL.
        GetJudgesDetailsURL = "v" + JXZXApplication.getInstance().getVersion()
                + "/rater/senior/rater/user/" + id;
        return AUTH_URL + GetJudgesDetailsURL;
    }


    //获取报名信息
    public static String getGetApplInfoURL(String c_type) {
        // The c_type argument is sent under the query name applicant.
        GetApplInfoURL = "v" + JXZXApplication.getInstance().getVersion()
                + "/apply/api/appl/info" + "?applicant=" + c_type;
        return AUTH_URL + GetApplInfoURL;
    }

    //报名完成接口
    public static String getUserApplyFinishURL(String appl_id) {
        // Uses APPLY_URL, and the appl_id goes between "/appl/" and "/finish".
        UserApplyFinishURL = "v" + JXZXApplication.getInstance().getVersion()
                + "/apply/api/appl/" + appl_id + "/finish";
        return APPLY_URL + UserApplyFinishURL;
    }

    //获取报名个人信息
    public static String getGetPersonInfoURL(String appl_id) {
        // Builds the same path as getGetChangePersonInfoURL. The two differ only in which field
        // they write.
        GetPersonInfoURL = "v" + JXZXApplication.getInstance().getVersion()
                + "/apply/api/appl/applicant/" + appl_id + "/info";
        return APPLY_URL + GetPersonInfoURL;
    }

    //修改个人信息
    public static String getGetChangePersonInfoURL(String appl_id) {
        GetChangePersonInfoURL = "v" + JXZXApplication.getInstance().getVersion()
                + "/apply/api/appl/applicant/" + appl_id + "/info";
        return APPLY_URL + GetChangePersonInfoURL;
    }

    //获取生活照/视频/图片
    public static String getGetAttachInfoURL(String appl_id, String attach_type) {
        // attach_type is a raw query value, so the same path serves several attachment kinds.
        GetAttachInfoURL = "v" + JXZXApplication.getInstance().getVersion()
                + "/apply/api/appl/applicant/" + appl_id + "/attach" + "?attach_type=" + attach_type;
        return APPLY_URL + GetAttachInfoURL;
    }

    //删除图片
    public static String getGetDeletePicURL(String appl_id, int applId) {
        // The String appl_id fills the applicant segment, and the int applId follows "/attach/".
        GetDeletePicURL = "v" + JXZXApplication.getInstance().getVersion()
                + "/apply/api/appl/applicant/" + appl_id + "/attach/" + applId;
        return APPLY_URL + GetDeletePicURL;
    }

    //删除图片
    public static String getGetDeleteWorkPicVideoURL(int applId, int id, String type) {
        // Int applId and id fill the path, and type becomes the query value. For example, (4, 7,
        // "img") gives "/entries/api/entries/4/attach/7?type=img".
        GetDeleteWorkPicVideoURL = "v" + JXZXApplication.getInstance().getVersion()
                + "/entries/api/entries/" + applId + "/attach/" + id + "?type=" + type;
        return APPLY_URL + GetDeleteWorkPicVideoURL;
    }

    //获取个人投票信息
    public static String getGetVoteNumberURL(String Id) {
        // Uses "/my/api/votes/number"; getGetGetVoteNumberURL uses the shorter "/my/votes" with
        // the same user_id query.
        GetVoteNumberURL = "v" + JXZXApplication.getInstance().getVersion()
                + "/my/api/votes/number?user_id=" + Id;
        return AUTH_URL + GetVoteNumberURL;
    }

    //获取个人投票信息
    public static String getGetGetVoteNumberURL(String Id) {
        GetGetVoteNumberURL = "v" + JXZXApplication.getInstance().getVersion()
                + "/my/votes?user_id=" + Id;
        return AUTH_URL + GetGetVoteNumberURL;
    }

    //获取个人献花信息
    public static String getGetFolwerNumberURL(String Id) {
        // Flower counterpart of getGetVoteNumberURL, using "/my/api/flowers/number".
        GetFolwerNumberURL = "v" + JXZXApplication.getInstance().getVersion()
                + "/my/api/flowers/number?user_id=" + Id;
        return AUTH_URL + GetFolwerNumberURL;
    }

    //获取个人献花信息
    public static String getGetGetFolwerNumberURL(String Id) {
        // Uses "/my/flowers", parallel to getGetGetVoteNumberURL.
        GetGetFolwerNumberURL = "v" + JXZXApplication.getInstance().getVersion()
                + "/my/flowers?user_id=" + Id;
        return AUTH_URL + GetGetFolwerNumberURL;
    }

    //宣选投票排名
    public static String getGetXuanSRankrURL(String Id) {
        // Under VOTE_URL; the id is the candidate segment after "/my/top/vote/cand/".
        GetXuanSRankrURL = "v" + JXZXApplication.getInstance().getVersion()
                + "/my/top/vote/cand/" + Id;
        return VOTE_URL + GetXuanSRankrURL;
    }

    //华选投票排名
    public static String getGetHXuanRankrURL(String Id) {
        // Same as getGetXuanSRankrURL with "flower" in place of "vote".
        GetHXuanRankrURL = "v" + JXZXApplication.getInstance().getVersion()
                + "/my/top/flower/cand/" + Id;
        return VOTE_URL + GetHXuanRankrURL;
    }


    //获取用户信息
    public static String getGetUserInfoURL(String Id) {
        // Id appended directly after "/user/".
        GetUserInfoURL = "v" + JXZXApplication.getInstance().getVersion()
                + "/user/" + Id;
        return AUTH_URL + GetUserInfoURL;
    }

    //其它用户作品
    public static String getGetEntryWorksURL(int page, int perpage, String user_id, String type) {
        // The argument order (page, perpage, user_id, type) differs from the query order. user_id
        // is sent as poster, and perpage as per_page.
        GetEntryWorksURL = "v" + JXZXApplication.getInstance().getVersion()
                + "/entries/entries?poster=" + user_id + "&type=" + type + "&page=" + page + "&per_page=" + perpage;
        return AUTH_URL + GetEntryWorksURL;
    }

    //剪视频和图片上传
    public static String getGetJianWorksURL() {
        // Uses APPLY_URL, and the path starts with "/apply/api/entries", unlike the "/entries/..."
        // attachment paths.
        GetJianWorksURL = "v" + JXZXApplication.getInstance().getVersion()
                + "/apply/api/entries";
        return APPLY_URL + GetJianWorksURL;
    }


    //写评论
    public static String getGetWriteComURL() {
        // The path keeps a trailing slash after "comment".
        GetWriteComURL = "v" + JXZXApplication.getInstance().getVersion()
                + "/comments/api/comment/";
        return AUTH_URL + GetWriteComURL;
    }

    //点赞
    public static String getGetZanURL(String targid) {
        // targid sits between "/comment/" and "/up".
        GetZanURL = "v" + JXZXApplication.getInstance().getVersion()
                + "/comments/api/comment/" + targid + "/up";
        return AUTH_URL + GetZanURL;
    }

    //取消赞
    public static String getGetCancelZanURL(String targid, String id) {
        // Extends the getGetZanURL path with "/up/{id}".
        GetCancelZanURL = "v" + JXZXApplication.getInstance().getVersion()
                + "/comments/api/comment/" + targid + "/up/" + id;
        return AUTH_URL + GetCancelZanURL;
    }

    //上传头像
    public static String getUpDateHeadpicURL(String id) {
        // Same user path as getUserInfoChangeURL with "/avatar" appended.
        UpDateHeadpicURL = "v" + JXZXApplication.getInstance().getVersion()
                + "/user/api/user/" + id + "/avatar";
        return AUTH_URL + UpDateHeadpicURL;
    }

    //修改昵称
    public static String getUserInfoChangeURL(String id) {
        UserInfoChangeURL = "v" + JXZXApplication.getInstance().getVersion()
                + "/user/api/user/" + id;
        return AUTH_URL + UserInfoChangeURL;
    }

    //获取地区
    public static String getGetAreaURL() {
        // Unversioned fixed path on AUTH_URL, as is the share path below.
        GetAreaURL = "area";
        return AUTH_URL + GetAreaURL;
    }

    //分享占位
    public static String getShareRecordURL() {
        ShareRecordURL = "share";
        return AUTH_URL + ShareRecordURL;
    }
}
