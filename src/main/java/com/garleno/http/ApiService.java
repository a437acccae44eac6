/*
 * Declares the Retrofit contract for the app's backend. Each method maps one HTTP endpoint,
 * resolved against BASE_URL, to an RxJava Observable that yields a BaseEntity wrapping a typed
 * result. Most arguments are sent as query-string values, even on POST. Only the two password
 * arguments, in login and cipherpaw, go form-encoded in the body, and add, report, addSources and
 * verifyGod send their argument as the whole request body. Several methods post to the same
 * user/update/userInfo path, and each sends a different subset of profile fields.
 */
package com.garleno.http;

import com.alibaba.fastjson.JSONArray;
import com.garleno.bean.AlbumPhotoListEntity;
import com.garleno.bean.AlipayEntity;
import com.garleno.bean.AlletDetailListEntity;
import com.garleno.bean.AndroidFlagEntity;
import com.garleno.bean.ApplyViewEntity;
import com.garleno.bean.AppraiseUserListEntity;
import com.garleno.bean.ArgEntity;
import com.garleno.bean.BalanceEntity;
import com.garleno.bean.BannerListEntity;
import com.garleno.bean.BaseEntity;
import com.garleno.bean.CommentListEntity;
import com.garleno.bean.EnvelopesWalletEntity;
import com.garleno.bean.HomeListEntity;
import com.garleno.bean.InviteCodeEntity;
import com.garleno.bean.LoginEntity;
import com.garleno.bean.MerberCenterListEntity;
import com.garleno.bean.MineEvaluationEntity;
import com.garleno.bean.NearbyEntity;
import com.garleno.bean.NearbyListEntity;
import com.garleno.bean.NoticeEntity;
import com.garleno.bean.OffcialNoticeEntity;
import com.garleno.bean.PriceCommentListEntity;
import com.garleno.bean.RechargeProceListEntity;
import com.garleno.bean.RegistEntity;
import com.garleno.bean.RestrictEntity;
import com.garleno.bean.ScanEntity;
import com.garleno.bean.SendCodeEntity;
import com.garleno.bean.SignUpListEntity;
import com.garleno.bean.UserInfoEntity;
import com.garleno.bean.WalltNoticeEntity;
import com.garleno.bean.WeixinPayEntity;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Field;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ApiService {

    //服务器域名
    String BASE_URL = "https://api.app-service.example/";


    //======================================密码登录===============================================//

    /**
     * 登录
     */
    @FormUrlEncoded
    @POST("LoginRegister/login")
    Observable<BaseEntity<RegistEntity>> login(@Query("phone") String phone,
                                               @Field("password") String password,
                                               @Query("deviceId") String deviceId
    );

    /**
     * 新用户登录
     */
    @POST("LoginRegister/newUser")
    Observable<BaseEntity<RegistEntity>> newUser(@Query("phone") String phone,
                                               @Query("platform") String platform,
                                               @Query("deviceId") String deviceId
    );


    //======================================绑定手机号码===============================================//

    /**
     * 绑定手机号码
     */
    @POST("LoginRegister/bind/Captcha")
    Observable<BaseEntity<SendCodeEntity>> bindCaptcha(@Query("phone") String phone
    );

    //======================================第三方登录===============================================//

    /**
     * 第三方登录
     */
    @GET("LoginRegister/login/thirdParty")
    Observable<BaseEntity<LoginEntity>> thirdParty(@Query("deviceId") String deviceId,
                                                   @Query("platform") String platform,
                                                   @Query("qq") String qq,
                                                   @Query("weixin") String weixin,
                                                   @Query("weibo") String weibo
    );

    //======================================注册===============================================//
    /**
     * 注册
     */
    @POST("LoginRegister/login/register")
    Observable<BaseEntity<LoginEntity>> register(@Query("phone") String phone,
                                                 @Query("deviceId") String deviceId
    );

    //======================================获取用户个人信息===============================================//

    /**
     * 获取用户个人信息
     */
    @GET("user/info")
    Observable<BaseEntity<UserInfoEntity>> getUserInfo(@Query("userId") String userId
    );


    /**
     * 获取banner列表
     */
    @GET("sys/banner/list")
    Observable<BaseEntity<List<BannerListEntity>>> getBannerList( );

    /**
     * 修改手机号码
     */
    @POST("user/update/userInfo")
    Observable<BaseEntity<String >> setPhone(@Query("phone") String phone,
                                               @Query("userId") String userId
    );

    //=============================================保存完善的信息===============================================//
    /**
     * 完善的信息
     */
    @POST("user/update/userInfo")
    Observable<BaseEntity<String>> completeUeserInfo(@Query("userIcon") String userIcon,
                                                     @Query("userName") String userName,
                                                     @Query("birthday") String birthday,
                                                     @Query("profession") String profession,
                                                     @Query("socialContact") String socialContact,
                                                     @Query("expectedPerson") String expectedPerson,
                                                     @Query("weChat") String weChat,
                                                     @Query("weChatStatus") int weChatStatus,
                                                     @Query("height") String height,
                                                     @Query("weight") String weight,
                                                     @Query("briefly") String briefly,
                                                     @Query("lng") String lng,
                                                     @Query("lat") String lat,
                                                     @Query("city") String city,
                                                     @Query("resideCity") String resideCity,
                                                     @Query("userId") String userId
    );

    //====================================邀请码===================================================//

    /**
     * 邀请码
     */
    @GET("user/check/code")
    Observable<BaseEntity<InviteCodeEntity>> applyInviteCode( );
    //====================================我的邀请码===================================================//

    /**
     * 我的邀请码
     */
    @POST("user/invited/code")
    Observable<BaseEntity<String>> applyInviteCode(@Query("city") String city,
                                                   @Query("way") String way,
                                                   @Query("type") int type,
                                                   @Query("wsocialAccountay") String socialAccount,
                                                   @Query("superUserId") int superUserId,
                                                   @Query("userId") int userId);


    /**
     * 申请邀请码
     */
    @POST("user/invited/code")
    Observable<BaseEntity<String>> applyInviteCode1(@Query("city") String city,
                                                   @Query("type") int type,
                                                   @Query("userId") int userId);


    /**
     * 确认使用邀请码
     */
    @GET("user/verify/code")
    Observable<BaseEntity<String>> checkInviteCode(@Query("code") String code);

    /**
     * 提交申请资料认证审核
     */
    @GET("pic/set/auth")
    Observable<BaseEntity<String >> setAuth(@Query("isView") String isView,
                                           @Query("status") String status,
                                           @Query("userId") String userId);

    /**
     * 申请资料认证列表
     */
    @GET("pic/auth/list")
    Observable<BaseEntity<ApplyViewEntity >> picAuthList(@Query("pageNum") int pageNum );

    /**
     * 发布活动
     */
    @POST("activity/events/add")
    Observable<BaseEntity<String>> add(@Body RequestBody body);

    /**
     *  相册授权
     */
    @GET("pic/album/auth")
    Observable<BaseEntity<String >> albumAuth(@Query("graphUserId") String graphUserId
    );

    /**
     *  文本审核
     */
    @POST("audit/text/scan")
    Observable<BaseEntity<ScanEntity >> scan(@Query("content") String content
    );


    /**
     *  图片审核
     */
    @POST("audit/image/sync")
    Observable<BaseEntity<ScanEntity >> sync(@Query("url") String url
    );

    /**
     *  发红包
     */
    @POST("wallet/red/envelopes")
    Observable<BaseEntity<String >> redWallet(@Query("payUserId") String payUserId,
                                                     @Query("id") String id,
                                                     @Query("moneyType") String moneyType,
                                                     @Query("number") String number,
                                                     @Query("type") String type,
                                                     @Query("userId") String userId )  ;
    /**
     *  获取红包信息
     */
    @GET("wallet/envelopes")
    Observable<BaseEntity<EnvelopesWalletEntity >> envelopesWallet(@Query("id") String id
    )  ;

    /**
     *  支付接口
     */
    @POST("wallet/cash/payment")
    Observable<BaseEntity<String >> payment(@Query("type") String type,
                                            @Query("payType") String payType,
                                            @Query("userId") String userId,
                                            @Query("quantity") Long quantity,
                                            @Query("context") String context,
                                            @Query("remark") String remark
    )  ;


    /**
     *  更新红包状态领取
     */
    @POST("wallet/update/red/envelopes")
    Observable<BaseEntity<String >> updateWallt(@Query("id") String id,
                                                @Query("status") String status
    ) ;

    /**
     *  获取钱包通知列表
     */
    @GET("wallet/list")
    Observable<BaseEntity<WalltNoticeEntity >> walltList(@Query("pageNum") int pageNum
    ) ;


    /**
     *  获取我的账户余额
     */
    @GET("wallet/balance")
    Observable<BaseEntity<BalanceEntity >> getBalance( ) ;


    /**
     *  获取我的通知信息列表
     */
    @GET("sys/msg/list")
    Observable<BaseEntity<OffcialNoticeEntity >> sysMsgList(@Query("pageNum") int pageNum
    ) ;

    /**
     *获取钱包提现还是缴费表
     */
    @POST("wallet/cash/payHist")
    Observable<BaseEntity<AlletDetailListEntity >> getPayHistDetail(@Query("userId") String userId,
                                                                    @Query("pageNum") int pageNum       ) ;


    /**
     *获取钱包的所有的明细列表
     */
    @GET("wallet/details/list")
    Observable<BaseEntity<AlletDetailListEntity >> getAlletDetail(@Query("userId") String userId,
                                                                   @Query("pageNum") int pageNum       ) ;

    /**
     *获取用户的权限状态
     */
    @GET("user/home/restrict")
    Observable<BaseEntity<RestrictEntity >> restrict(@Query("userId") String userId,
                                                     @Query("isUpdate") String isUpdate

    ) ;



    /**
     *获取支付宝信息
     */
    @POST("pay/ail/app/pay")
    Observable<BaseEntity<AlipayEntity >> alipay(@Query("outTradeNo") String outTradeNo,
                                                 @Query("platform") String platform,
                                                 @Query("subject") String subject,
                                                 @Query("totalAmount") String totalAmount,
                                                 @Query("type") String type,
                                                 @Query("userId") String userId,
                                                 @Query("vipDay") String vipDay,
                                                 @Query("virMoney") String virMoney
    ) ;

    /**
     *获取微信信息
     */
    @GET("pay/wx/appPay")
    Observable<BaseEntity<WeixinPayEntity >> wxpay(@Query("outTradeNo") String outTradeNo,
                                                 @Query("platform") String platform,
                                                 @Query("subject") String subject,
                                                 @Query("totalAmount") String totalAmount,
                                                 @Query("type") String type,
                                                 @Query("userId") String userId,
                                                 @Query("vipDay") String vipDay,
                                                 @Query("virMoney") String virMoney
    ) ;

    /**
     *私聊
     */
    @GET("user/private/chat")
    Observable<BaseEntity<String >> privateChat(@Query("userId") String userId
    ) ;

    /**
     *收藏某人
     */
    @GET("user/add/favourite")
    Observable<BaseEntity<String >> favourite(@Query("userId") String userId
    ) ;

    /**
     *评价用户
     */
    @POST("user/appraise")
    Observable<BaseEntity<String >> appraise(@Query("evaluateUserId") String evaluateUserId,
                                           @Query("userId") String userId,
                                           @Query("type") String type
    ) ;


    /**
     *获取评价列表
     */
    @GET("user/appraise/list")
    Observable<BaseEntity<AppraiseUserListEntity >> appraiseList(@Query("pageNum") int pageNum
    ) ;

    /**
     *回复评论
     */
    @POST("activity/events/reply/comment")
    Observable<BaseEntity<String >> comment(@Query("activityId") String activityId,
                                            @Query("context") String context,
                                            @Query("commId") String commId,
                                            @Query("userId") String userId,
                                            @Query("replyUserId") String replyUserId
    ) ;


    @POST("activity/events/join/pic")
    Observable<BaseEntity<String >> JoinPic(@Query("activityId") String activityId,
                                            @Query("userId") String userId
    ) ;

    /**获取评论列表
     *
     */
    @GET("activity/events/comm/list")
    Observable<BaseEntity<List<CommentListEntity>>> getCommentList(@Query("eventId") String eventId
    ) ;
    /**获取自己的评论列表
     *
     */
    @GET("activity/events/selfComm/list")
    Observable<BaseEntity<List<CommentListEntity>>> getSelfCommentList(@Query("eventId") String eventId
    ) ;


    /**获取上传token
     *
     */
    @GET("user/getupToken")
    Observable<BaseEntity<String >> getupToken( ) ;

    /**更新用户现在的位置信息
     *
     */
   @POST("user/update/userInfo")
    Observable<BaseEntity<String >> updateLocation(@Query("lng") String lng,
                                                   @Query("lat") String lat,
                                                   @Query("onlineTime") String onlineTime,
                                                   @Query("userId") String userId
    ) ;

    /**重置密码
     *
     */
    @FormUrlEncoded
    @POST("user/reset/cipherpaw")
    Observable<BaseEntity<String >> cipherpaw(@Query("phone") String phone,
                                              @Field("password") String password,
                                              @Query("deviceId") String deviceId
    ) ;


    /**请求图片地址
     *
     */
    @GET("pic/host")
    Observable<BaseEntity<String >> getPicHost( ) ;

    /**设置隐藏
     *
     */
    @GET("user/set/hide")
    Observable<BaseEntity<String >> setHit(@Query("hide") String hide,
                                           @Query("hideDistance") String hideDistance,
                                           @Query("hideOnline") String hideOnline,
                                           @Query("weChatStatus") String weChatStatus
    ) ;


    /**设置用户图片
     *
     */
    @POST("user/update/userInfo")
    Observable<BaseEntity<String >> setUserImg(@Query("userIcon") String imgUrl,
                                               @Query("userId") String userId
    ) ;


    /**获取点赞列表
     *
     */
    @POST("activity/events/prise/list")
    Observable<BaseEntity<List<UserInfoEntity>>> getPriseList(@Query("eventId") String eventId
    ) ;

    /**插入查看记录
     *
     */
    @POST("pic/insert/lookHis")
    Observable<BaseEntity<String >> insertLookhis(@Query("pictureId") String pictureId,
                                                  @Query("type") String type,
                                                  @Query("userId") String userId
    ) ;

    /**拒绝报名
     *
     */
    @POST("activity/events/refuse/join")
    Observable<BaseEntity<String >> refuseJoin(@Query("activityId") String activityId,
                                               @Query("userId") String userId
    ) ;

    /**更新查看记录
     *
     */
    @GET("pic/update/lookHis")
    Observable<BaseEntity<String >> updateLookhis(@Query("pictureId") String pictureId
    ) ;


    /**获取会员中心的列表信息
     *
     */
    @GET("wallet/member/price")
    Observable<BaseEntity<List<MerberCenterListEntity>>> getMemberPrice( ) ;

    /**获取我的收藏列表
     *
     */
    @GET("user/favourite/list")
    Observable<BaseEntity<List<UserInfoEntity>>> getMineFavourite( ) ;

    /**获取充值列表信息
     *
     */
    @GET("wallet/recharge/price")
    Observable<BaseEntity<List<RechargeProceListEntity>>> getRechargeProce( ) ;

    /**通过活动ID获取活动
     *
     */
    @GET("activity/events/id")
    Observable<BaseEntity<NearbyEntity>> nearbyId(@Query("eventId") String eventId
    ) ;

    /**获取用户自己加入的附近列表
     *
     */
    @GET("activity/events/own/join/list")
    Observable<BaseEntity<SignUpListEntity >> joinList(@Query("pageNum") int pageNum
    ) ;

    /**报名活动
     *
     */
    @GET("activity/events/join")
    Observable<BaseEntity<String >> join(@Query("eventId") String eventId,
                                         @Query("joinPic") String joinPic
    ) ;

    /**按状态获取活动列表
     *
     */
    @GET("activity/events/statusEvents/list")
    Observable<BaseEntity<NearbyListEntity >> getNearbyList(@Query("userId") String userId,
                                                            @Query("pageNum") int pageNum,
                                                            @Query("status") int status
    ) ;

    /**结束活动
     *
     */
    @GET("activity/events/abort")
    Observable<BaseEntity<String >> abortEvent(@Query("eventId") String eventId
    ) ;

    /**点赞
     *
     */
    @GET("activity/events/prise")
    Observable<BaseEntity<String >> prise(@Query("eventId") String eventId
    ) ;


    /**搜索周边或者地区
     *
     */
    @POST("activity/events/nearby")
    Observable<BaseEntity<NearbyListEntity >> nearby(@Query("city") String city,
                                          @Query("distance") String distance,
                                          @Query("pageNum") int pageNum,
                                          @Query("release") String release,
                                          @Query("sex") String sex,
                                          @Query("startTime") String startTime,
                                          @Query("userLat") String userLat,
                                          @Query("userLng") String userLng);


    /**根据类型搜索
     *
     */
    @GET("activity/events/type/list")
    Observable<BaseEntity<NearbyListEntity>> nearbyEvenType(@Query("city") String city,
                                              @Query("pageNum") int pageNum,
                                              @Query("release") String release,
                                              @Query("sex") String sex,
                                              @Query("startTime") String startTime,
                                              @Query("type") String type
    ) ;


    /**
     * 到服务器上删除视频或者图片
     */
    @GET("pic/delete")
    Observable<BaseEntity<String >> deletePic(@Query("picId") String picId
    );
    /**
     * 修改查看权限
     */
    @GET("pic/modify/view")
    Observable<BaseEntity<String >> modifyView (@Query("type") String type
    );


    /**
     * 请求付费相册
     */
    @GET("pic/request/pay/album")
    Observable<BaseEntity<String >> payAlbum(@Query("userId") String userId
    );

    /**
     * 相册列表展示接口
     */
    @POST("pic/albumList")
    Observable<BaseEntity<AlbumPhotoListEntity>> albumList(@Query("userId") String userId
    );

    /**
     * 批量保存图片入库接口
     */
    @POST("pic/add/sources")
    Observable<BaseEntity<String >> addSources(@Body JSONArray add
    );
    /**
     * 验证是否是神
     */
    @POST("pic/god/verify")
    Observable<BaseEntity<String >> verifyGod(@Body JSONArray add
    );
    /**
     * 开通会员
     */
    @POST("vip/debuts")
    Observable<BaseEntity<String >> vipDebuts(@Query("month") String month
    );


    /**
     * 图片照片类型
     */
    @POST("pic/photo/type")
    Observable<BaseEntity<String >> photoType(@Query("picId") String picId,@Query("type") String  type
    );


//=========================================APP自动更新接口============================================//
    /**
     *判断是否更新接口
     */
    @GET("sys/android/flag")
    Observable<BaseEntity<AndroidFlagEntity>> flag(  );

    /**
     *获取我的活动列表
     */
    @GET("activity/events/list")
    Observable<BaseEntity<NearbyListEntity>> getMineNearbyList(@Query("userId") String userId,
                                                               @Query("pageNum") int pageNum,
                                                               @Query("type") int type
    );

    /**
     * 获取支付参数
     */
    @GET("sys/pay/args")
    Observable<BaseEntity<ArgEntity>> args( );

    /**
     * 提现
     */
    @POST("wallet/cash/out")
    Observable<BaseEntity<String >> cashout(@Query("aliPay") String aliPay,
                                            @Query("realName") String realName
    );

    /**
     * 完善的信息
     */
    @POST("user/update/userInfo")
    Observable<BaseEntity<String>> completeUeserInfo1(@QueryMap Map<String, String> map
    );

    /**
     * 提现记录
     */
    @GET("wallet/record/drawCash")
    Observable<BaseEntity<String >> drawCash(@Query("aliPay") String aliPay,
                                             @Query("realName") String realName
    );

    /**
     * 获取活动互动列表
     */
    @GET("activity/events/interact")
    Observable<BaseEntity<PriceCommentListEntity>> eventInterct(@Query("pageNum") int pageNum
    );

    /**
     * 人脸比对
     */
    @POST("audit/face/verify")
    Observable<BaseEntity<String >> faceVerify(@Query("sourceUrl") String sourceUrl,
                                               @Query("targetUrl") String targetUrl
    );

    /**
     * 获取人脸认证token
     */
    @GET("pic/face/token")
    Observable<BaseEntity<Object>> getFaceToken(@Query("bizId") String bizId,
                                                @Query("imageUrl") String imageUrl
    );

    /**
     * 获取活动报名列表
     */
    @GET("activity/events/join/list")
    Observable<BaseEntity<List<UserInfoEntity>>> getJoinList(@Query("eventId") String eventId
    );

    /**
     * 获取评价统计
     */
    @GET("user/appraise/count")
    Observable<BaseEntity<MineEvaluationEntity>> getMineEvaluation(@Query("userId") String userId
    );

    /**
     * 获取附近的用户
     */
    @POST("user/nearby")
    Observable<BaseEntity<HomeListEntity>> getNearby(@Query("city") String city,
                                                     @Query("newRegister") String newRegister,
                                                     @Query("mGod") String mGod,
                                                     @Query("fGod") String fGod,
                                                     @Query("distance") String distance,
                                                     @Query("sex") String sex,
                                                     @Query("isOnline") String isOnline,
                                                     @Query("pageNum") int pageNum,
                                                     @Query("userLat") String userLat,
                                                     @Query("userLng") String userLng
    );

    /**
     * 第三方登录绑定手机号码
     */
    @GET("LoginRegister/login/bind")
    Observable<BaseEntity<LoginEntity>> loginBind(@Query("deviceId") String deviceId,
                                                  @Query("platform") String platform,
                                                  @Query("qq") String qq,
                                                  @Query("weixin") String weixin,
                                                  @Query("weibo") String weibo,
                                                  @Query("phone") String phone
    );

    /**
     * 获取通知
     */
    @GET("sys/notice")
    Observable<BaseEntity<List<NoticeEntity>>> notice( );

    /**
     * 图片查看请求记录
     */
    @GET("pic/record/request")
    Observable<BaseEntity<String >> picRrcordReQuest(@Query("userId") String userId,
                                                     @Query("url") String url,
                                                     @Query("graphUserId") String graphUserId
    );

    /**
     * 获取协议
     */
    @GET("sys/protocol")
    Observable<BaseEntity<String >> protocol(@Query("value") String value
    );

    /**
     * 充值
     */
    @POST("wallet/recharge")
    Observable<BaseEntity<String >> recharge(@Query("userId") String userId,
                                             @Query("money") String money,
                                             @Query("virtualMoney") String virtualMoney,
                                             @Query("context") String context,
                                             @Query("platform") String platform
    );

    /**
     * 举报
     */
    @POST("user/report")
    Observable<BaseEntity<String>> report(@Body RequestBody body);

    /**
     * 请求验证码
     */
    @POST("LoginRegister/requestCaptcha")
    Observable<BaseEntity<SendCodeEntity>> requestCaptcha(@Query("userId") String userId,
                                                          @Query("phone") String phone,
                                                          @Query("type") String type
    );

    /**
     * 重置权限
     */
    @GET("pic/reset/auth")
    Observable<BaseEntity<String >> resetAuth(@Query("userId") String userId
    );

    /**
     * 重置通知状态
     */
    @GET("sys/reset/notice")
    Observable<BaseEntity<String >> resetNotice(@Query("apply") String apply,
                                                @Query("official") String official,
                                                @Query("comment") String comment,
                                                @Query("signUp") String signUp,
                                                @Query("wallet") String wallet,
                                                @Query("appraise") String appraise
    );

    /**
     * 设置对话框状态
     */
    @POST("user/update/userInfo")
    Observable<BaseEntity<String >> setDialog(@Query("userId") String userId,
                                              @Query("dialog") String dialog
    );

    /**
     * 设置用户认证状态
     */
    @POST("user/update/userInfo")
    Observable<BaseEntity<String >> setUserAuth(@Query("userId") String userId,
                                                @Query("auth") String auth
    );

    /**
     * 通知设置
     */
    @POST("sys/notice/setting")
    Observable<BaseEntity<String >> settingNotice(@Query("chatNotice") String chatNotice,
                                                  @Query("joinNotice") String joinNotice,
                                                  @Query("interactNotice") String interactNotice,
                                                  @Query("codeNotice") String codeNotice,
                                                  @Query("requestNotice") String requestNotice,
                                                  @Query("voiceNotice") String voiceNotice,
                                                  @Query("vibrateNotice") String vibrateNotice
    );

    /**
     * 设置性别
     */
    @POST("user/update/userInfo")
    Observable<BaseEntity<String >> userInfo(@Query("userId") String userId,
                                             @Query("sex") String sex
    );


}
