/*
 * Declares the Retrofit contract for the app's backend. Each method is one HTTP call to a single
 * dispatcher path, Api/index, except two that use ApiThird/index. The mod and do values pick the
 * action, and the payload travels in parameters named p[...]. Most calls also carry an h value.
 * The calls without one are phone and email sign-up, login, password recovery, and a few lookups
 * such as goodsList, storeBanner, doctIcon and checkInvite. Retrofit builds the implementation
 * from the annotations alone, and each method returns an rx.Observable that sends nothing until it
 * is subscribed. Array parameters expand into repeated name[] entries, multipart methods attach
 * optional images, and one form-encoded call sends a single field.
 */
package com.brinetor.tiantianhuiben.api

import com.brinetor.tiantianhuiben.LuckDrawBean
import com.brinetor.tiantianhuiben.bean.AddHeadBean
import com.brinetor.tiantianhuiben.bean.AddressBean
import com.brinetor.tiantianhuiben.bean.AdverInfoBean
import com.brinetor.tiantianhuiben.bean.AnOrderBean
import com.brinetor.tiantianhuiben.bean.ApiRecordCardBean
import com.brinetor.tiantianhuiben.bean.ApiRecordDepositBean
import com.brinetor.tiantianhuiben.bean.ArticleDetailBean
import com.brinetor.tiantianhuiben.bean.ArticleListBean
import com.brinetor.tiantianhuiben.bean.BedTimeBean
import com.brinetor.tiantianhuiben.bean.BedTimeCollectBean
import com.brinetor.tiantianhuiben.bean.BedTimeListBean
import com.brinetor.tiantianhuiben.bean.BookBean
import com.brinetor.tiantianhuiben.bean.BookClassifyBean
import com.brinetor.tiantianhuiben.bean.BookCollectListBean
import com.brinetor.tiantianhuiben.bean.BookDetailBean
import com.brinetor.tiantianhuiben.bean.BookListBean
import com.brinetor.tiantianhuiben.bean.BookQABean
import com.brinetor.tiantianhuiben.bean.BookVoiceBean
import com.brinetor.tiantianhuiben.bean.BooksAdBean
import com.brinetor.tiantianhuiben.bean.BorrowCartBean
import com.brinetor.tiantianhuiben.bean.BuyReadGuideOidBean
import com.brinetor.tiantianhuiben.bean.ClassBean
import com.brinetor.tiantianhuiben.bean.ClockMonthBean
import com.brinetor.tiantianhuiben.bean.ClockRankBean
import com.brinetor.tiantianhuiben.bean.ClockRecordBean
import com.brinetor.tiantianhuiben.bean.CommentListBean
import com.brinetor.tiantianhuiben.bean.ConfirmAnGoodsBean
import com.brinetor.tiantianhuiben.bean.ConfirmBorrowBean
import com.brinetor.tiantianhuiben.bean.ConfirmMulGoodsBean
import com.brinetor.tiantianhuiben.bean.ConfirmOrderBean
import com.brinetor.tiantianhuiben.bean.CurrentTypeBean
import com.brinetor.tiantianhuiben.bean.DoctIconBean
import com.brinetor.tiantianhuiben.bean.DrawRedPacketBean
import com.brinetor.tiantianhuiben.bean.DrawSwitchBean
import com.brinetor.tiantianhuiben.bean.EnglishAnswerListBean
import com.brinetor.tiantianhuiben.bean.EnglishDetailListBean
import com.brinetor.tiantianhuiben.bean.EnglishDetialHeadBean
import com.brinetor.tiantianhuiben.bean.EnglishLevelBean
import com.brinetor.tiantianhuiben.bean.EnglishListBean
import com.brinetor.tiantianhuiben.bean.EnglishResultBean
import com.brinetor.tiantianhuiben.bean.EnglishViewPagerBean
import com.brinetor.tiantianhuiben.bean.EvaluationAnswerBean
import com.brinetor.tiantianhuiben.bean.EvaluationListBean
import com.brinetor.tiantianhuiben.bean.FriendDetailsBean
import com.brinetor.tiantianhuiben.bean.FriendStateListBean
import com.brinetor.tiantianhuiben.bean.GetBidFromCodeBean
import com.brinetor.tiantianhuiben.bean.GoodsCollectListBean
import com.brinetor.tiantianhuiben.bean.GoodsDetailBean
import com.brinetor.tiantianhuiben.bean.GoodsListBean
import com.brinetor.tiantianhuiben.bean.GrowRecordBean
import com.brinetor.tiantianhuiben.bean.GuideBuyRecordBean
import com.brinetor.tiantianhuiben.bean.GuidePriceBean
import com.brinetor.tiantianhuiben.bean.GuideVoiceBean
import com.brinetor.tiantianhuiben.bean.HundredDetailsBean
import com.brinetor.tiantianhuiben.bean.HundredQuetionBean
import com.brinetor.tiantianhuiben.bean.ImprestBean
import com.brinetor.tiantianhuiben.bean.IncomeDetailBean
import com.brinetor.tiantianhuiben.bean.IsInGuideBean
import com.brinetor.tiantianhuiben.bean.LoginBean
import com.brinetor.tiantianhuiben.bean.McInfoBean
import com.brinetor.tiantianhuiben.bean.McTypeBean
import com.brinetor.tiantianhuiben.bean.MsgListBean
import com.brinetor.tiantianhuiben.bean.MyInviteBean
import com.brinetor.tiantianhuiben.bean.MyPresentBean
import com.brinetor.tiantianhuiben.bean.MyQuestionBean
import com.brinetor.tiantianhuiben.bean.MyStateListBean
import com.brinetor.tiantianhuiben.bean.NewAnswerBean
import com.brinetor.tiantianhuiben.bean.NewGuideDetailsBean
import com.brinetor.tiantianhuiben.bean.NextWeekBookListBean
import com.brinetor.tiantianhuiben.bean.OrderBean
import com.brinetor.tiantianhuiben.bean.ParentListBean
import com.brinetor.tiantianhuiben.bean.PclockBookBean
import com.brinetor.tiantianhuiben.bean.PclockListBean
import com.brinetor.tiantianhuiben.bean.PclockPhotoBean
import com.brinetor.tiantianhuiben.bean.PlanAnOrdersBean
import com.brinetor.tiantianhuiben.bean.PrizeBean
import com.brinetor.tiantianhuiben.bean.PrizeDetailBean
import com.brinetor.tiantianhuiben.bean.PromoteInfoBean
import com.brinetor.tiantianhuiben.bean.QiniuTokenBean
import com.brinetor.tiantianhuiben.bean.QuestionBean
import com.brinetor.tiantianhuiben.bean.QuestionDetailBean
import com.brinetor.tiantianhuiben.bean.QuestionPclockBean
import com.brinetor.tiantianhuiben.bean.ReadAchieveBean
import com.brinetor.tiantianhuiben.bean.ReadBannerBean
import com.brinetor.tiantianhuiben.bean.ReadGuideBean
import com.brinetor.tiantianhuiben.bean.ReadGuideDetailBean
import com.brinetor.tiantianhuiben.bean.ReadPlanReadListBean
import com.brinetor.tiantianhuiben.bean.ReadPlanUnReadListBean
import com.brinetor.tiantianhuiben.bean.ReadRankBean
import com.brinetor.tiantianhuiben.bean.RecommendBookBean
import com.brinetor.tiantianhuiben.bean.RecommendReadListBean
import com.brinetor.tiantianhuiben.bean.RedPacketNumBean
import com.brinetor.tiantianhuiben.bean.RegisterBean
import com.brinetor.tiantianhuiben.bean.RenewalPlanBean
import com.brinetor.tiantianhuiben.bean.ResultParsingBean
import com.brinetor.tiantianhuiben.bean.SearchBetimeBean
import com.brinetor.tiantianhuiben.bean.SearchBookBean
import com.brinetor.tiantianhuiben.bean.SearchGoodsBean
import com.brinetor.tiantianhuiben.bean.ShareInfoBean
import com.brinetor.tiantianhuiben.bean.ShareRuleBean
import com.brinetor.tiantianhuiben.bean.ShareStateBean
import com.brinetor.tiantianhuiben.bean.StartYouyueBean
import com.brinetor.tiantianhuiben.bean.StoreBannerBean
import com.brinetor.tiantianhuiben.bean.StoreCartBean
import com.brinetor.tiantianhuiben.bean.StoreOrderBean
import com.brinetor.tiantianhuiben.bean.SurplusNumBean
import com.brinetor.tiantianhuiben.bean.SwitchBean
import com.brinetor.tiantianhuiben.bean.ThemeClassifyBean
import com.brinetor.tiantianhuiben.bean.TranslationBean
import com.brinetor.tiantianhuiben.bean.UserInfoBean
import com.brinetor.tiantianhuiben.bean.VipRecordBean
import com.brinetor.tiantianhuiben.bean.WXParamsBean
import com.brinetor.tiantianhuiben.bean.WeekBookListBean
import com.brinetor.tiantianhuiben.bean.WithDrawInfoBean
import com.brinetor.tiantianhuiben.bean.YearSummaryBean
import com.brinetor.tiantianhuiben.bean.YouYueListBean
import com.brinetor.tiantianhuiben.bean.getEvaluationResultBean
import com.brinetor.tiantianhuiben.bean.isVerificationBean
import com.brinetor.tiantianhuiben.common.BaseResBean

import java.util.HashMap

import okhttp3.RequestBody

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.http.QueryMap

import rx.Observable

/**
 * Retrofit.create returns a proxy for this interface, so the request shape comes only from each
 * method's annotations and never from its name. That is why the two getResultParsing overloads can
 * coexist. It is also why pairs with identical signatures, such as editAlipay and bindAlipay or
 * delCartBook and delCartGoods, do different things only through the mod and do strings the caller
 * passes. Every Kotlin parameter is non-null except the image bodies and the elements of the ids
 * arrays, so the caller must supply every other field on each call.
 */
interface RetrofitService {


    /**
     * Sends p[p], p[m] and the Int p[ss] as query parameters. Because this is a GET, those values
     * end up in the request URL rather than a body. Unlike most methods here there is no h
     * parameter, and the reply is parsed into LoginBean rather than the generic BaseResBean.
     */
    @GET("Api/index")
    fun login(@Query("mod") mod: String,
              @Query("do") dostr: String,
              @Query("p[p]") p: String,
              @Query("p[m]") m: String,
              @Query("p[ss]") ss: Int): Observable<LoginBean>

    /**
     * Same shape as login without p[m]. The reply is only the generic BaseResBean, so callers read
     * its status fields and get no user data.
     */
    @GET("Api/index")
    fun checkPhone(@Query("mod") mod: String,
                   @Query("do") dostr: String,
                   @Query("p[p]") p: String,
                   @Query("p[ss]") ss: Int): Observable<BaseResBean>

    /**
     * p[t] is a String while p[ss] stays an Int. Retrofit turns both into text with toString, so
     * passing 0 for ss produces p[ss]=0.
     */
    @GET("Api/index")
    fun sendCode(@Query("mod") mod: String,
                 @Query("do") dostr: String,
                 @Query("p[t]") t: String,
                 @Query("p[p]") p: String,
                 @Query("p[ss]") ss: Int): Observable<BaseResBean>

    /**
     * Compared with login it adds p[k] and p[c] and drops p[ss]. It returns RegisterBean, the same
     * type that emailReg and uniqRegister use, so one handler can read all three replies.
     */
    @GET("Api/index")
    fun register(@Query("mod") mod: String,
                 @Query("do") dostr: String,
                 @Query("p[k]") k: String,
                 @Query("p[p]") p: String,
                 @Query("p[m]") m: String,
                 @Query("p[c]") c: String): Observable<RegisterBean>

    /**
     * One of the two methods routed to ApiThird/index instead of Api/index; bindInvite is the
     * other. Both paths are resolved against the same Retrofit base URL. Compared with register it
     * has no p[k].
     */
    @GET("ApiThird/index")
    fun uniqRegister(@Query("mod") mod: String,
                     @Query("do") dostr: String,
                     @Query("p[p]") p: String,
                     @Query("p[m]") m: String,
                     @Query("p[c]") c: String): Observable<RegisterBean>


    /**
     * Forwards np and cp side by side, and nothing in this interface compares them. Like login it
     * sends the Int p[ss] and no h.
     */
    @GET("Api/index")
    fun findPw(@Query("mod") mod: String,
               @Query("do") dostr: String,
               @Query("p[np]") np: String,
               @Query("p[cp]") cp: String,
               @Query("p[p]") p: String,
               @Query("p[c]") c: String,
               @Query("p[ss]") ss: Int): Observable<BaseResBean>

    /**
     * The smallest shape that carries h: mod, do and h only. Many later methods, including
     * classInfo, addressList, vipRecord, adverInfo and surplusNum, have exactly this form and
     * differ only in the bean their reply is parsed into.
     */
    @GET("Api/index")
    fun userInfo(@Query("mod") mod: String,
                 @Query("do") dostr: String,
                 @Query("h") h: String): Observable<UserInfoBean>

    /**
     * All eleven p fields are non-null Strings, so every call sends every field even when only one
     * changes. An empty string goes out as p[x]= with an empty value; the key is still present.
     * Retrofit appends the parameters in declaration order, from p[n] to p[mp].
     */
    @GET("Api/index")
    fun editUserInfo(@Query("mod") mod: String,
                     @Query("do") dostr: String,
                     @Query("h") h: String,
                     @Query("p[n]") n: String,
                     @Query("p[nk]") nk: String,
                     @Query("p[sex]") sex: String,
                     @Query("p[age]") age: String,
                     @Query("p[c]") c: String,
                     @Query("p[tc]") tc: String,
                     @Query("p[bt]") bt: String,
                     @Query("p[fa]") fa: String,
                     @Query("p[fp]") fp: String,
                     @Query("p[mo]") mo: String,
                     @Query("p[mp]") mp: String): Observable<BaseResBean>


    /**
     * Same three-parameter shape as userInfo; only the reply type, ClassBean, differs.
     */
    @GET("Api/index")
    fun classInfo(@Query("mod") mod: String,
                  @Query("do") dostr: String,
                  @Query("h") h: String): Observable<ClassBean>

    /**
     * p[pr], p[ci] and p[co] are Ints and are sent as decimal text, while the other fields are
     * Strings. p[isd] is typed as a String, not a Boolean, so the caller chooses its exact text.
     */
    @GET("Api/index")
    fun addAddress(@Query("mod") mod: String,
                   @Query("do") dostr: String,
                   @Query("h") h: String,
                   @Query("p[pe]") pe: String,
                   @Query("p[ph]") ph: String,
                   @Query("p[pr]") pr: Int,
                   @Query("p[ci]") ci: Int,
                   @Query("p[co]") co: Int,
                   @Query("p[info]") info: String,
                   @Query("p[isd]") isd: String): Observable<BaseResBean>

    /**
     * Takes the same fields as addAddress plus p[aId] placed after h. p[aId] is the same parameter
     * name that delAddress sends.
     */
    @GET("Api/index")
    fun editAddress(@Query("mod") mod: String,
                    @Query("do") dostr: String,
                    @Query("h") h: String,
                    @Query("p[aId]") aId: String,
                    @Query("p[pe]") pe: String,
                    @Query("p[ph]") ph: String,
                    @Query("p[pr]") pr: Int,
                    @Query("p[ci]") ci: Int,
                    @Query("p[co]") co: Int,
                    @Query("p[info]") info: String,
                    @Query("p[isd]") isd: String): Observable<BaseResBean>

    /**
     * Sends only the p[aId] key; the other address fields are not needed here.
     */
    @GET("Api/index")
    fun delAddress(@Query("mod") mod: String,
                   @Query("do") dostr: String,
                   @Query("h") h: String,
                   @Query("p[aId]") aId: String): Observable<BaseResBean>

    /**
     * Takes no p fields; the reply lists addresses as AddressBean.
     */
    @GET("Api/index")
    fun addressList(@Query("mod") mod: String,
                    @Query("do") dostr: String,
                    @Query("h") h: String): Observable<AddressBean>

    /**
     * p[pg], p[np] and p[ncp] are Ints, and p[t] and p[drop] are Strings. All five are required,
     * so a caller that wants a neutral value must still pass one.
     */
    @GET("Api/index")
    fun bookList(@Query("mod") mod: String,
                 @Query("do") dostr: String,
                 @Query("h") h: String,
                 @Query("p[pg]") pg: Int,
                 @Query("p[t]") t: String,
                 @Query("p[drop]") drop: String,
                 @Query("p[np]") np: Int,
                 @Query("p[ncp]") ncp: Int): Observable<BookBean>

    /**
     * Retrofit adds one p[aId][] entry per array element, in array order. For example,
     * arrayOf("3", "7") yields p[aId][]=3 followed by p[aId][]=7. An empty array adds no entry, so
     * the key is missing from the URL instead of being sent empty.
     */
    @GET("Api/index")
    fun confirmBorrow(@Query("mod") mod: String,
                      @Query("do") dostr: String,
                      @Query("h") h: String,
                      @Query("p[aId][]") aId: Array<String>): Observable<ConfirmBorrowBean>


    /**
     * The Kotlin parameter is named p but goes on the wire as p[e]; only the annotation value
     * reaches the server. There is no h here.
     */
    @GET("Api/index")
    fun emailCheck(@Query("mod") mod: String,
                   @Query("do") dostr: String,
                   @Query("p[e]") p: String): Observable<BaseResBean>

    /**
     * Same as emailCheck with p[t] added.
     */
    @GET("Api/index")
    fun sendEmail(@Query("mod") mod: String,
                  @Query("do") dostr: String,
                  @Query("p[e]") p: String,
                  @Query("p[t]") t: String): Observable<BaseResBean>

    /**
     * Mirrors register with p[e] in place of p[p], and returns the same RegisterBean.
     */
    @GET("Api/index")
    fun emailReg(@Query("mod") mod: String,
                 @Query("do") dostr: String,
                 @Query("p[k]") k: String,
                 @Query("p[e]") e: String,
                 @Query("p[m]") m: String,
                 @Query("p[c]") c: String): Observable<RegisterBean>

    /**
     * Carries p[t], p[p] and p[c] with no h and no p[ss]. The reply is the generic BaseResBean.
     */
    @GET("Api/index")
    fun checkVerCode(@Query("mod") mod: String,
                     @Query("do") dostr: String,
                     @Query("p[t]") t: String,
                     @Query("p[p]") p: String,
                     @Query("p[c]") c: String): Observable<BaseResBean>

    /**
     * Email counterpart of findPw: p[e] replaces p[p], and there is no p[ss].
     */
    @GET("Api/index")
    fun emailRetPwd(@Query("mod") mod: String,
                    @Query("do") dostr: String,
                    @Query("p[np]") np: String,
                    @Query("p[cp]") cp: String,
                    @Query("p[e]") e: String,
                    @Query("p[c]") c: String): Observable<BaseResBean>

    /**
     * Shaped like checkVerCode with p[e] in place of p[p].
     */
    @GET("Api/index")
    fun verifyEmail(@Query("mod") mod: String,
                    @Query("do") dostr: String,
                    @Query("p[t]") t: String,
                    @Query("p[e]") e: String,
                    @Query("p[c]") c: String): Observable<BaseResBean>

    /**
     * Sends op, np and cp together with h. As in findPw, nothing here checks np against cp.
     */
    @GET("Api/index")
    fun editPw(@Query("mod") mod: String,
               @Query("do") dostr: String,
               @Query("h") h: String,
               @Query("p[op]") op: String,
               @Query("p[np]") np: String,
               @Query("p[cp]") cp: String): Observable<BaseResBean>

    /**
     * The Kotlin name account maps to p[zfba] and name maps to p[zfbn]. bindAlipay below has
     * exactly the same mapping.
     */
    @GET("Api/index")
    fun editAlipay(@Query("mod") mod: String,
                   @Query("do") dostr: String,
                   @Query("h") h: String,
                   @Query("p[zfba]") account: String,
                   @Query("p[zfbn]") name: String): Observable<BaseResBean>

    /**
     * Identical to editAlipay parameter for parameter; which operation runs depends only on the
     * mod and do values passed.
     */
    @GET("Api/index")
    fun bindAlipay(@Query("mod") mod: String,
                   @Query("do") dostr: String,
                   @Query("h") h: String,
                   @Query("p[zfba]") account: String,
                   @Query("p[zfbn]") name: String): Observable<BaseResBean>

    /**
     * The Kotlin name cid goes out as p[cId] with a capital I; the casing in the annotation is
     * what is sent.
     */
    @GET("Api/index")
    fun bookDetail(@Query("mod") mod: String,
                   @Query("do") dostr: String,
                   @Query("h") h: String,
                   @Query("p[cId]") cid: String): Observable<BookDetailBean>

    /**
     * No p fields; the reply is BookClassifyBean. themeClassify below adds a p[t] filter to the
     * same shape.
     */
    @GET("Api/index")
    fun bookClassify(@Query("mod") mod: String,
                     @Query("do") dostr: String,
                     @Query("h") h: String): Observable<BookClassifyBean>

    @GET("Api/index")
    fun themeClassify(@Query("mod") mod: String,
                      @Query("do") dostr: String,
                      @Query("h") h: String,
                      @Query("p[t]") t: String): Observable<ThemeClassifyBean>


    /**
     * Each map entry becomes one query parameter, with the key used exactly as given and the value
     * converted with toString. Keys must therefore be full names such as "p[pg]", because no
     * prefix is added. A null key or null value makes Retrofit throw IllegalArgumentException when
     * the request is built. HashMap iteration order is unspecified, so the order of these
     * parameters in the URL can vary from call to call.
     */
    @GET("Api/index")
    fun classBookList(@Query("mod") mod: String,
                      @Query("do") dostr: String,
                      @Query("h") h: String,
                      @QueryMap maps: HashMap<String, Any>): Observable<BookListBean>

    /**
     * Same array expansion as confirmBorrow under p[aId][], but the reply is parsed into
     * ConfirmOrderBean.
     */
    @GET("Api/index")
    fun confirmOrder(@Query("mod") mod: String,
                     @Query("do") dostr: String,
                     @Query("h") h: String,
                     @Query("p[aId][]") aId: Array<String>): Observable<ConfirmOrderBean>

    /**
     * p[on] and p[bst] are Strings and p[pg] is an Int; all three are always sent.
     */
    @GET("Api/index")
    fun orderList(@Query("mod") mod: String,
                  @Query("do") dostr: String,
                  @Query("h") h: String,
                  @Query("p[on]") on: String,
                  @Query("p[bst]") bst: String,
                  @Query("p[pg]") pg: Int): Observable<OrderBean>

    /**
     * A single p[t] String; the reply is BuyReadGuideOidBean.
     */
    @GET("Api/index")
    fun buyReadGuideOid(@Query("mod") mod: String,
                        @Query("do") dostr: String,
                        @Query("h") h: String,
                        @Query("p[t]") t: String): Observable<BuyReadGuideOidBean>

    /**
     * Uses the key p[oId], which wxParams and setRandom also send.
     */
    @GET("Api/index")
    fun confirmCargo(@Query("mod") mod: String,
                     @Query("do") dostr: String,
                     @Query("h") h: String,
                     @Query("p[oId]") oId: String): Observable<BaseResBean>

    @GET("Api/index")
    fun parentClass(@Query("mod") mod: String,
                    @Query("do") dostr: String,
                    @Query("h") h: String,
                    @Query("p[pg]") pg: Int): Observable<ParentListBean>

    /**
     * No p fields; the reply is EvaluationListBean.
     */
    @GET("Api/index")
    fun evaluationList(@Query("mod") mod: String,
                       @Query("do") dostr: String,
                       @Query("h") h: String): Observable<EvaluationListBean>

    /**
     * Sends each element of record as a separate p[record][] entry. onEnglishAnswer below has
     * exactly the same mapping and differs only in the mod and do values passed.
     */
    @GET("Api/index")
    fun answerEvalutation(@Query("mod") mod: String,
                          @Query("do") dostr: String,
                          @Query("h") h: String,
                          @Query("p[record][]") record: Array<String>): Observable<BaseResBean>

    @GET("Api/index")
    fun onEnglishAnswer(@Query("mod") mod: String,
                        @Query("do") dostr: String,
                        @Query("h") h: String,
                        @Query("p[record][]") record: Array<String>): Observable<BaseResBean>

    /**
     * Returns getEvaluationResultBean, the same type getResult returns, so both replies can share
     * one handler.
     */
    @GET("Api/index")
    fun getAnswerResults(@Query("mod") mod: String,
                         @Query("do") dostr: String,
                         @Query("h") h: String): Observable<getEvaluationResultBean>

    /**
     * Four String fields, p[t], p[c], p[l] and p[pt], with no numeric ones.
     */
    @GET("Api/index")
    fun feedBack(@Query("mod") mod: String,
                 @Query("do") dostr: String,
                 @Query("h") h: String,
                 @Query("p[t]") t: String,
                 @Query("p[c]") c: String,
                 @Query("p[l]") l: String,
                 @Query("p[pt]") pt: String): Observable<BaseResBean>

    /**
     * Both p[t] and p[type] are Ints; they are two distinct keys even though their names look
     * alike.
     */
    @GET("Api/index")
    fun maidian(@Query("mod") mod: String,
                @Query("do") dostr: String,
                @Query("h") h: String,
                @Query("p[t]") t: Int,
                @Query("p[type]") type: Int): Observable<BaseResBean>

    /**
     * Sends a single p[code]. getBidFromCode uses the same key but returns a bean instead of the
     * generic status.
     */
    @GET("Api/index")
    fun setCc(@Query("mod") mod: String,
              @Query("do") dostr: String,
              @Query("h") h: String,
              @Query("p[code]") code: String): Observable<BaseResBean>

    @GET("Api/index")
    fun getBedtime(@Query("mod") mod: String,
                   @Query("do") dostr: String,
                   @Query("h") h: String,
                   @Query("p[pg]") pg: Int): Observable<BedTimeBean>

    /**
     * The Kotlin parameter rank is sent as p[py], not under a name matching "rank". p[id] and
     * p[pg] are Ints.
     */
    @GET("Api/index")
    fun getBedtimes(@Query("mod") mod: String,
                    @Query("do") dostr: String,
                    @Query("h") h: String,
                    @Query("p[id]") id: Int,
                    @Query("p[pg]") pg: Int,
                    @Query("p[py]") rank: Int): Observable<BedTimeListBean>

    /**
     * The reply is typed as String rather than a bean, so the registered converter must be able to
     * produce a String, and callers get text rather than parsed status fields.
     */
    @GET("Api/index")
    fun addBedtimePlay(@Query("mod") mod: String,
                       @Query("do") dostr: String,
                       @Query("h") h: String,
                       @Query("p[bId]") bid: Int): Observable<String>

    /**
     * Keys the item by an Int p[bId]. Book and goods collection calls use String cId instead, so
     * the two families cannot share argument types.
     */
    @GET("Api/index")
    fun addBedtimeCollect(@Query("mod") mod: String,
                          @Query("do") dostr: String,
                          @Query("h") h: String,
                          @Query("p[bId]") bid: Int): Observable<BaseResBean>

    /**
     * Same parameters as addBedtimeCollect; only mod and do decide whether the item is added or
     * removed.
     */
    @GET("Api/index")
    fun delBedtimeCollect(@Query("mod") mod: String,
                          @Query("do") dostr: String,
                          @Query("h") h: String,
                          @Query("p[bId]") bid: Int): Observable<BaseResBean>

    @GET("Api/index")
    fun getCollect(@Query("mod") mod: String,
                   @Query("do") dostr: String,
                   @Query("h") h: String,
                   @Query("p[pg]") pg: Int): Observable<BedTimeCollectBean>

    /**
     * p[bsid] is an Int; the reply is only the generic status.
     */
    @GET("Api/index")
    fun getBedtimesScore(@Query("mod") mod: String,
                         @Query("do") dostr: String,
                         @Query("h") h: String,
                         @Query("p[bsid]") bsid: Int): Observable<BaseResBean>

    /**
     * The search text p[k] goes in the query string. Retrofit percent-encodes it, so spaces and
     * non-ASCII text are safe to pass as they are.
     */
    @GET("Api/index")
    fun searchbedtime(@Query("mod") mod: String,
                      @Query("do") dostr: String,
                      @Query("h") h: String,
                      @Query("p[k]") k: String): Observable<SearchBetimeBean>

    /**
     * The Kotlin name s is sent as p[open].
     */
    @GET("Api/index")
    fun newAnswer(@Query("mod") mod: String,
                  @Query("do") dostr: String,
                  @Query("h") h: String,
                  @Query("p[open]") s: String): Observable<NewAnswerBean>

    @GET("Api/index")
    fun prizeList(@Query("mod") mod: String,
                  @Query("do") dostr: String,
                  @Query("h") h: String): Observable<PrizeBean>


    /**
     * p[rrid] is a String; the reply is PrizeDetailBean.
     */
    @GET("Api/index")
    fun prizeDetail(@Query("mod") mod: String,
                    @Query("do") dostr: String,
                    @Query("h") h: String,
                    @Query("p[rrid]") rrid: String): Observable<PrizeDetailBean>

    @GET("Api/index")
    fun getMcType(@Query("mod") mod: String,
                  @Query("do") dostr: String,
                  @Query("h") h: String): Observable<McTypeBean>

    /**
     * Sends no payload. freezeVip and offFreezeVip have identical signatures, so the mod and do
     * values alone separate the two actions.
     */
    @GET("Api/index")
    fun freezeVip(@Query("mod") mod: String,
                  @Query("do") dostr: String,
                  @Query("h") h: String): Observable<BaseResBean>

    @GET("Api/index")
    fun offFreezeVip(@Query("mod") mod: String,
                     @Query("do") dostr: String,
                     @Query("h") h: String): Observable<BaseResBean>

    @GET("Api/index")
    fun getQuestiontypeList(@Query("mod") mod: String,
                            @Query("do") dostr: String,
                            @Query("h") h: String): Observable<HundredQuetionBean>

    /**
     * The id is sent as p[oqt_id], with the underscore kept exactly.
     */
    @GET("Api/index")
    fun getQuestionList(@Query("mod") mod: String,
                        @Query("do") dostr: String,
                        @Query("h") h: String,
                        @Query("p[oqt_id]") oqt_id: String): Observable<HundredDetailsBean>

    @GET("Api/index")
    fun vipRecord(@Query("mod") mod: String,
                  @Query("do") dostr: String,
                  @Query("h") h: String): Observable<VipRecordBean>

    /**
     * p[r] and p[bj] default to "1". A Kotlin caller that omits them still sends p[r]=1 and
     * p[bj]=1, because the default is filled in before the proxy is invoked. A Java caller must
     * pass both values explicitly. There is no h.
     */
    @GET("Api/index")
    fun doctIcon(@Query("mod") mod: String,
                 @Query("do") dostr: String,
                 @Query("p[r]") r: String = "1",
                 @Query("p[bj]") bj: String = "1"): Observable<DoctIconBean>

    /**
     * getNextWeekBookList and getWeekBookList take the same Int p[t] and differ only in their
     * reply beans.
     */
    @GET("Api/index")
    fun getNextWeekBookList(@Query("mod") mod: String,
                            @Query("do") dostr: String,
                            @Query("h") h: String,
                            @Query("p[t]") t: Int): Observable<NextWeekBookListBean>

    @GET("Api/index")
    fun getWeekBookList(@Query("mod") mod: String,
                        @Query("do") dostr: String,
                        @Query("h") h: String,
                        @Query("p[t]") t: Int): Observable<WeekBookListBean>

    @GET("Api/index")
    fun getResult(@Query("mod") mod: String,
                  @Query("do") dostr: String,
                  @Query("h") h: String): Observable<getEvaluationResultBean>

    /**
     * First overload, with no payload; the reply is StartYouyueBean.
     */
    @GET("Api/index")
    fun getResultParsing(@Query("mod") mod: String,
                         @Query("do") dostr: String,
                         @Query("h") h: String): Observable<StartYouyueBean>

    /**
     * Second overload: adding p[ab] changes the reply type to ResultParsingBean. Kotlin picks the
     * overload from the argument count, and Retrofit parses each overload independently.
     */
    @GET("Api/index")
    fun getResultParsing(@Query("mod") mod: String,
                         @Query("do") dostr: String,
                         @Query("h") h: String,
                         @Query("p[ab]") ab: String): Observable<ResultParsingBean>

    @GET("Api/index")
    fun getWeekPlanList(@Query("mod") mod: String,
                        @Query("do") dostr: String,
                        @Query("h") h: String): Observable<YouYueListBean>

    @GET("Api/index")
    fun borrowCartList(@Query("mod") mod: String,
                       @Query("do") dostr: String,
                       @Query("h") h: String): Observable<BorrowCartBean>

    /**
     * p[ecp] is an Int; the reply is RecommendBookBean.
     */
    @GET("Api/index")
    fun borrowRecombookList(@Query("mod") mod: String,
                            @Query("do") dostr: String,
                            @Query("h") h: String,
                            @Query("p[ecp]") ecp: Int): Observable<RecommendBookBean>

    /**
     * Adds one item under a single p[cId]. addMulBook2Cart below sends several under the array key
     * p[cId][] instead.
     */
    @GET("Api/index")
    fun addBook2Cart(@Query("mod") mod: String,
                     @Query("do") dostr: String,
                     @Query("h") h: String,
                     @Query("p[cId]") cId: String): Observable<BaseResBean>

    /**
     * Expands cIds into repeated p[cId][] entries. Unlike addBook2Cart, the reply is a String, not
     * BaseResBean.
     */
    @GET("Api/index")
    fun addMulBook2Cart(@Query("mod") mod: String,
                        @Query("do") dostr: String,
                        @Query("h") h: String,
                        @Query("p[cId][]") cIds: Array<String>): Observable<String>

    /**
     * The Kotlin parameter gId is sent under p[cId][], the same key addMulBook2Cart uses.
     */
    @GET("Api/index")
    fun buyBook2Cart(@Query("mod") mod: String,
                     @Query("do") dostr: String,
                     @Query("h") h: String,
                     @Query("p[cId][]") gId: Array<String>): Observable<BaseResBean>

    /**
     * An array of p[aId][] plus a single p[t]. The signature is identical to delCartGoods, so the
     * mod and do values decide which cart is affected.
     */
    @GET("Api/index")
    fun delCartBook(@Query("mod") mod: String,
                    @Query("do") dostr: String,
                    @Query("h") h: String,
                    @Query("p[aId][]") aId: Array<String>,
                    @Query("p[t]") t: String): Observable<BaseResBean>

    /**
     * p[t], p[t1] and p[t2] are Ints placed around the String p[info], and all are sent in
     * declaration order after the expanded p[aId][] entries. p[adId] is a String. For example, one
     * aId with t=1, t1=0 and t2=0 gives p[aId][]=…&p[t]=1&p[t1]=0&p[info]=…&p[t2]=0&p[adId]=….
     */
    @GET("Api/index")
    fun confirmMulGoods(@Query("mod") mod: String,
                        @Query("do") dostr: String,
                        @Query("h") h: String,
                        @Query("p[aId][]") aId: Array<String>,
                        @Query("p[t]") t: Int,
                        @Query("p[t1]") t1: Int,
                        @Query("p[info]") info: String,
                        @Query("p[t2]") t2: Int,
                        @Query("p[adId]") adId: String): Observable<ConfirmMulGoodsBean>

    /**
     * The Kotlin parameter arr is sent as repeated p[cId][] entries.
     */
    @GET("Api/index")
    fun planAnOrders(@Query("mod") mod: String,
                     @Query("do") dostr: String,
                     @Query("h") h: String,
                     @Query("p[cId][]") arr: Array<String>): Observable<PlanAnOrdersBean>

    /**
     * No p fields; the reply is the generic status only.
     */
    @GET("Api/index")
    fun addPlan(@Query("mod") mod: String,
                @Query("do") dostr: String,
                @Query("h") h: String): Observable<BaseResBean>

    @GET("Api/index")
    fun adverInfo(@Query("mod") mod: String,
                  @Query("do") dostr: String,
                  @Query("h") h: String): Observable<AdverInfoBean>

    @GET("Api/index")
    fun guidePrice(@Query("mod") mod: String,
                   @Query("do") dostr: String,
                   @Query("h") h: String): Observable<GuidePriceBean>

    /**
     * Sends everything in a multipart body instead of the URL. Each image name embeds a quote and
     * semicolon, so Retrofit's Content-Disposition becomes name="0"; filename="icon1.jpg" and so
     * on up to name="8"; filename="icon9.jpg". Any null image is skipped, so a call with two
     * photos passes img1 and img2 and nulls for the rest. Each non-null element of ids becomes its
     * own p[ids][] part; null elements are skipped.
     */
    @Multipart
    @POST("Api/index")
    fun addPclock(@Part("mod") mod: String,
                  @Part("do") dostr: String,
                  @Part("h") h: String,
                  @Part("p[ids][]") ids: Array<out String?>,
                  @Part("p[io]") io: String,
                  @Part("p[ro]") ro: String,
                  @Part("0\"; filename=\"icon1.jpg") img1: RequestBody?,
                  @Part("1\"; filename=\"icon2.jpg") img2: RequestBody?,
                  @Part("2\"; filename=\"icon3.jpg") img3: RequestBody?,
                  @Part("3\"; filename=\"icon4.jpg") img4: RequestBody?,
                  @Part("4\"; filename=\"icon5.jpg") img5: RequestBody?,
                  @Part("5\"; filename=\"icon6.jpg") img6: RequestBody?,
                  @Part("6\"; filename=\"icon7.jpg") img7: RequestBody?,
                  @Part("7\"; filename=\"icon8.jpg") img8: RequestBody?,
                  @Part("8\"; filename=\"icon9.jpg") img9: RequestBody?,
                  @Part("p[stid]") stid: String): Observable<BaseResBean>


    /**
     * Single-item version of confirmMulGoods: p[gId] and the Int p[num] replace the aId array,
     * while t, t1, info, t2 and adId keep the same keys.
     */
    @GET("Api/index")
    fun confirmAnGoods(@Query("mod") mod: String,
                       @Query("do") dostr: String,
                       @Query("h") h: String,
                       @Query("p[gId]") gId: String,
                       @Query("p[num]") num: Int,
                       @Query("p[t]") t: Int,
                       @Query("p[t1]") t1: Int,
                       @Query("p[info]") info: String,
                       @Query("p[t2]") t2: Int,
                       @Query("p[adId]") adId: String): Observable<ConfirmAnGoodsBean>

    /**
     * p[n] is an Int; the item key is p[gId], not the p[cId] used by the book cart.
     */
    @GET("Api/index")
    fun addGoods2Cart(@Query("mod") mod: String,
                      @Query("do") dostr: String,
                      @Query("h") h: String,
                      @Query("p[gId]") gId: String,
                      @Query("p[n]") n: Int): Observable<BaseResBean>

    /**
     * No p fields; the reply is StoreCartBean.
     */
    @GET("Api/index")
    fun goodsCartList(@Query("mod") mod: String,
                      @Query("do") dostr: String,
                      @Query("h") h: String): Observable<StoreCartBean>

    /**
     * There is no h, so this list is requested without one, unlike goodsCollectList.
     */
    @GET("Api/index")
    fun goodsList(@Query("mod") mod: String,
                  @Query("do") dostr: String,
                  @Query("p[pg]") pg: Int,
                  @Query("p[t]") t: String): Observable<GoodsListBean>

    /**
     * delGoodsCollect and addGoodsCollect share one signature with a String p[cId]; mod and do
     * decide the action.
     */
    @GET("Api/index")
    fun delGoodsCollect(@Query("mod") mod: String,
                        @Query("do") dostr: String,
                        @Query("h") h: String,
                        @Query("p[cId]") cId: String): Observable<BaseResBean>

    @GET("Api/index")
    fun addGoodsCollect(@Query("mod") mod: String,
                        @Query("do") dostr: String,
                        @Query("h") h: String,
                        @Query("p[cId]") cId: String): Observable<BaseResBean>

    /**
     * p[pg] is an Int; the reply is GoodsCollectListBean.
     */
    @GET("Api/index")
    fun goodsCollectList(@Query("mod") mod: String,
                         @Query("do") dostr: String,
                         @Query("h") h: String,
                         @Query("p[pg]") pg: Int): Observable<GoodsCollectListBean>

    /**
     * Same mapping as delCartBook: p[aId][] entries plus p[t].
     */
    @GET("Api/index")
    fun delCartGoods(@Query("mod") mod: String,
                     @Query("do") dostr: String,
                     @Query("h") h: String,
                     @Query("p[aId][]") aId: Array<String>,
                     @Query("p[t]") t: String): Observable<BaseResBean>

    /**
     * No payload beyond mod, do and h.
     */
    @GET("Api/index")
    fun imprest2Order(@Query("mod") mod: String,
                      @Query("do") dostr: String,
                      @Query("h") h: String): Observable<BaseResBean>

    /**
     * Both p[oBid] and p[oOid] are required Strings.
     */
    @GET("Api/index")
    fun delImprest(@Query("mod") mod: String,
                   @Query("do") dostr: String,
                   @Query("h") h: String,
                   @Query("p[oBid]") oBid: String,
                   @Query("p[oOid]") oOid: String): Observable<BaseResBean>

    /**
     * The Kotlin name opId is sent as lowercase p[opid].
     */
    @GET("Api/index")
    fun returnDeposit(@Query("mod") mod: String,
                      @Query("do") dostr: String,
                      @Query("h") h: String,
                      @Query("p[opid]") opId: String): Observable<BaseResBean>

    /**
     * p[t] and p[s] are both Ints.
     */
    @GET("Api/index")
    fun apiRecordCard(@Query("mod") mod: String,
                      @Query("do") dostr: String,
                      @Query("h") h: String,
                      @Query("p[t]") t: Int,
                      @Query("p[s]") s: Int): Observable<ApiRecordCardBean>

    /**
     * No p fields; the reply is ApiRecordDepositBean.
     */
    @GET("Api/index")
    fun apiRecordDeposit(@Query("mod") mod: String,
                         @Query("do") dostr: String,
                         @Query("h") h: String): Observable<ApiRecordDepositBean>

    /**
     * Keys the item by p[gId]; the reply is GoodsDetailBean.
     */
    @GET("Api/index")
    fun goodsDetail(@Query("mod") mod: String,
                    @Query("do") dostr: String,
                    @Query("h") h: String,
                    @Query("p[gId]") gId: String): Observable<GoodsDetailBean>

    @GET("Api/index")
    fun incomeDetailList(@Query("mod") mod: String,
                         @Query("do") dostr: String,
                         @Query("h") h: String,
                         @Query("p[pg]") pg: Int): Observable<IncomeDetailBean>

    /**
     * No p fields; the reply is WithDrawInfoBean.
     */
    @GET("Api/index")
    fun withDrawInfo(@Query("mod") mod: String,
                     @Query("do") dostr: String,
                     @Query("h") h: String): Observable<WithDrawInfoBean>

    /**
     * money is a String sent as p[nm], so the caller decides the number format. alipay_account is
     * sent as p[zacc], not the p[zfba] key used by editAlipay.
     */
    @GET("Api/index")
    fun withDrawMoney(@Query("mod") mod: String,
                      @Query("do") dostr: String,
                      @Query("h") h: String,
                      @Query("p[nm]") money: String,
                      @Query("p[zacc]") alipay_account: String): Observable<BaseResBean>

    /**
     * p[t] is an Int and p[oId] a String. The reply is WXParamsBean rather than a plain status.
     */
    @GET("Api/index")
    fun wxParams(@Query("mod") mod: String,
                 @Query("do") dostr: String,
                 @Query("h") h: String,
                 @Query("p[t]") t: Int,
                 @Query("p[oId]") oId: String): Observable<WXParamsBean>

    /**
     * Returns DrawSwitchBean, the same type as drawSwitch; the two differ only in the mod and do
     * values passed.
     */
    @GET("Api/index")
    fun readFunk(@Query("mod") mod: String,
                 @Query("do") dostr: String,
                 @Query("h") h: String): Observable<DrawSwitchBean>

    /**
     * No p fields; the reply is ImprestBean.
     */
    @GET("Api/index")
    fun imprestList(@Query("mod") mod: String,
                    @Query("do") dostr: String,
                    @Query("h") h: String): Observable<ImprestBean>

    /**
     * getRandomRecord and getRandomRecordInfo have the same inputs but return MyPresentBean and
     * MyInviteBean respectively.
     */
    @GET("Api/index")
    fun getRandomRecord(@Query("mod") mod: String,
                        @Query("do") dostr: String,
                        @Query("h") h: String): Observable<MyPresentBean>

    @GET("Api/index")
    fun drawSwitch(@Query("mod") mod: String,
                   @Query("do") dostr: String,
                   @Query("h") h: String): Observable<DrawSwitchBean>

    @GET("Api/index")
    fun getRandomRecordInfo(@Query("mod") mod: String,
                            @Query("do") dostr: String,
                            @Query("h") h: String): Observable<MyInviteBean>

    /**
     * No p fields; the reply is PclockBookBean.
     */
    @GET("Api/index")
    fun getPclockBook(@Query("mod") mod: String,
                      @Query("do") dostr: String,
                      @Query("h") h: String): Observable<PclockBookBean>

    /**
     * p[ymd] is a String that is sent verbatim, so the caller chooses its format. p[pg] is an Int.
     */
    @GET("Api/index")
    fun getPclockList(@Query("mod") mod: String,
                      @Query("do") dostr: String,
                      @Query("h") h: String,
                      @Query("p[pg]") pg: Int,
                      @Query("p[ymd]") ymd: String): Observable<PclockListBean>

    @GET("Api/index")
    fun shareRule(@Query("mod") mod: String,
                  @Query("do") dostr: String,
                  @Query("h") h: String): Observable<ShareRuleBean>

    /**
     * No p fields; the reply is LuckDrawBean.
     */
    @GET("Api/index")
    fun getRandom(@Query("mod") mod: String,
                  @Query("do") dostr: String,
                  @Query("h") h: String): Observable<LuckDrawBean>

    /**
     * Sends p[oId] and p[p]. Here p[p] is a different field from login's p[p], since mod and do
     * change the meaning.
     */
    @GET("Api/index")
    fun setRandom(@Query("mod") mod: String,
                  @Query("do") dostr: String,
                  @Query("h") h: String,
                  @Query("p[oId]") oId: String,
                  @Query("p[p]") p: String): Observable<BaseResBean>

    /**
     * getPclockPhoto and setPclockGood both key on p[idp].
     */
    @GET("Api/index")
    fun getPclockPhoto(@Query("mod") mod: String,
                       @Query("do") dostr: String,
                       @Query("h") h: String,
                       @Query("p[idp]") idp: String): Observable<PclockPhotoBean>

    /**
     * p[pg] is an Int and p[mId] is a String.
     */
    @GET("Api/index")
    fun getPclockRecord(@Query("mod") mod: String,
                        @Query("do") dostr: String,
                        @Query("h") h: String,
                        @Query("p[pg]") pg: Int,
                        @Query("p[mId]") mId: String): Observable<ClockRecordBean>

    @GET("Api/index")
    fun getPclockRank(@Query("mod") mod: String,
                      @Query("do") dostr: String,
                      @Query("h") h: String): Observable<ClockRankBean>

    /**
     * p[pg] is an Int; the reply is ReadGuideBean.
     */
    @GET("Api/index")
    fun readGuideList(@Query("mod") mod: String,
                      @Query("do") dostr: String,
                      @Query("h") h: String,
                      @Query("p[pg]") pg: Int): Observable<ReadGuideBean>

    /**
     * Keys the guide by a String p[bId].
     */
    @GET("Api/index")
    fun readGuideDetail(@Query("mod") mod: String,
                        @Query("do") dostr: String,
                        @Query("h") h: String,
                        @Query("p[bId]") bId: String): Observable<ReadGuideDetailBean>

    @GET("Api/index")
    fun readBanner(@Query("mod") mod: String,
                   @Query("do") dostr: String,
                   @Query("h") h: String): Observable<ReadBannerBean>

    /**
     * p[pg] is an Int; the reply is BookCollectListBean.
     */
    @GET("Api/index")
    fun bookCollectList(@Query("mod") mod: String,
                        @Query("do") dostr: String,
                        @Query("h") h: String,
                        @Query("p[pg]") pg: Int): Observable<BookCollectListBean>

    /**
     * addBookCollect and delBookCollect have the same signature with a String p[cId]; only mod and
     * do decide the action.
     */
    @GET("Api/index")
    fun addBookCollect(@Query("mod") mod: String,
                       @Query("do") dostr: String,
                       @Query("h") h: String,
                       @Query("p[cId]") cId: String): Observable<BaseResBean>

    @GET("Api/index")
    fun delBookCollect(@Query("mod") mod: String,
                       @Query("do") dostr: String,
                       @Query("h") h: String,
                       @Query("p[cId]") cId: String): Observable<BaseResBean>

    /**
     * searchBook and searchGoods are parameter-for-parameter identical but return SearchBookBean
     * and SearchGoodsBean respectively.
     */
    @GET("Api/index")
    fun searchBook(@Query("mod") mod: String,
                   @Query("do") dostr: String,
                   @Query("h") h: String,
                   @Query("p[k]") k: String): Observable<SearchBookBean>

    @GET("Api/index")
    fun searchGoods(@Query("mod") mod: String,
                    @Query("do") dostr: String,
                    @Query("h") h: String,
                    @Query("p[k]") k: String): Observable<SearchGoodsBean>

    /**
     * deleteStoreOrder and deleteBorrowOrder both send one String p[aId]; the difference lies only
     * in mod and do.
     */
    @GET("Api/index")
    fun deleteStoreOrder(@Query("mod") mod: String,
                         @Query("do") dostr: String,
                         @Query("h") h: String,
                         @Query("p[aId]") aId: String): Observable<BaseResBean>

    @GET("Api/index")
    fun deleteBorrowOrder(@Query("mod") mod: String,
                          @Query("do") dostr: String,
                          @Query("h") h: String,
                          @Query("p[aId]") aId: String): Observable<BaseResBean>

    /**
     * No p fields; the reply is StoreOrderBean.
     */
    @GET("Api/index")
    fun storeOrderList(@Query("mod") mod: String,
                       @Query("do") dostr: String,
                       @Query("h") h: String): Observable<StoreOrderBean>

    @GET("Api/index")
    fun surplusNum(@Query("mod") mod: String,
                   @Query("do") dostr: String,
                   @Query("h") h: String): Observable<SurplusNumBean>

    /**
     * p[fid] is a String and p[n] an Int.
     */
    @GET("Api/index")
    fun shareFriendstate(@Query("mod") mod: String,
                         @Query("do") dostr: String,
                         @Query("h") h: String,
                         @Query("p[fid]") fid: String,
                         @Query("p[n]") n: Int): Observable<ShareStateBean>

    /**
     * Sends only p[fid].
     */
    @GET("Api/index")
    fun addLaud(@Query("mod") mod: String,
                @Query("do") dostr: String,
                @Query("h") h: String,
                @Query("p[fid]") fid: String): Observable<BaseResBean>

    /**
     * p[pg] is an Int; the reply is FriendStateListBean.
     */
    @GET("Api/index")
    fun getFriendStateList(@Query("mod") mod: String,
                           @Query("do") dostr: String,
                           @Query("h") h: String,
                           @Query("p[pg]") pg: Int): Observable<FriendStateListBean>

    @GET("Api/index")
    fun getCurrentType(@Query("mod") mod: String,
                       @Query("do") dostr: String,
                       @Query("h") h: String): Observable<CurrentTypeBean>

    /**
     * A multipart body with four text fields followed by up to nine optional images, named 0 to 8
     * with filenames icon1.jpg to icon9.jpg. Null images are left out of the body. Unlike
     * addPclock there is no ids array.
     */
    @Multipart
    @POST("Api/index")
    fun addFriendstate(@Part("mod") mod: String,
                       @Part("do") dostr: String,
                       @Part("h") h: String,
                       @Part("p[con]") con: String,
                       @Part("p[type]") type: String,
                       @Part("p[bpl]") bpl: String,
                       @Part("p[bid]") bid: String,
                       @Part("0\"; filename=\"icon1.jpg") img1: RequestBody?,
                       @Part("1\"; filename=\"icon2.jpg") img2: RequestBody?,
                       @Part("2\"; filename=\"icon3.jpg") img3: RequestBody?,
                       @Part("3\"; filename=\"icon4.jpg") img4: RequestBody?,
                       @Part("4\"; filename=\"icon5.jpg") img5: RequestBody?,
                       @Part("5\"; filename=\"icon6.jpg") img6: RequestBody?,
                       @Part("6\"; filename=\"icon7.jpg") img7: RequestBody?,
                       @Part("7\"; filename=\"icon8.jpg") img8: RequestBody?,
                       @Part("8\"; filename=\"icon9.jpg") img9: RequestBody?): Observable<BaseResBean>

    /**
     * Sends p[fid] and p[mid]; getMyStateList below reuses p[mid].
     */
    @GET("Api/index")
    fun getDetails(@Query("mod") mod: String,
                   @Query("do") dostr: String,
                   @Query("h") h: String,
                   @Query("p[fid]") fid: String,
                   @Query("p[mid]") mid: String): Observable<FriendDetailsBean>

    /**
     * p[mid] is a String and p[pg] an Int.
     */
    @GET("Api/index")
    fun getMyStateList(@Query("mod") mod: String,
                       @Query("do") dostr: String,
                       @Query("h") h: String,
                       @Query("p[mid]") mid: String,
                       @Query("p[pg]") pg: Int): Observable<MyStateListBean>

    @GET("Api/index")
    fun getGrowthRecord(@Query("mod") mod: String,
                        @Query("do") dostr: String,
                        @Query("h") h: String): Observable<GrowRecordBean>

    /**
     * The reply is a raw String rather than a bean.
     */
    @GET("Api/index")
    fun getPclockOne(@Query("mod") mod: String,
                     @Query("do") dostr: String,
                     @Query("h") h: String): Observable<String>

    /**
     * p[epkid] is an Int here and in the other English list calls, while getQiniuToken sends the
     * same key as a String.
     */
    @GET("Api/index")
    fun getEnglishpreinfo(@Query("mod") mod: String,
                          @Query("do") dostr: String,
                          @Query("h") h: String,
                          @Query("p[epkid]") epkid: Int): Observable<EnglishDetialHeadBean>

    @GET("Api/index")
    fun getYearlyeport(@Query("mod") mod: String,
                       @Query("do") dostr: String,
                       @Query("h") h: String): Observable<YearSummaryBean>

    /**
     * p[epkid] and p[pg] are both Ints.
     */
    @GET("Api/index")
    fun getEnglishpreaudiolist(@Query("mod") mod: String,
                               @Query("do") dostr: String,
                               @Query("h") h: String,
                               @Query("p[epkid]") epkid: Int,
                               @Query("p[pg]") pg: Int): Observable<EnglishDetailListBean>

    /**
     * p[epkid] and p[t] are Ints, and p[epalid] is a String.
     */
    @GET("Api/index")
    fun getEnglishpreinfolist(@Query("mod") mod: String,
                              @Query("do") dostr: String,
                              @Query("h") h: String,
                              @Query("p[epkid]") epkid: Int,
                              @Query("p[t]") t: Int,
                              @Query("p[epalid]") epalid: String): Observable<EnglishViewPagerBean>

    @GET("Api/index")
    fun getMonth(@Query("mod") mod: String,
                 @Query("do") dostr: String,
                 @Query("h") h: String): Observable<ClockMonthBean>

    /**
     * The Kotlin name bId is sent as p[b_id], with an underscore and lowercase b.
     */
    @GET("Api/index")
    fun readOff(@Query("mod") mod: String,
                @Query("do") dostr: String,
                @Query("h") h: String,
                @Query("p[b_id]") bId: String): Observable<BaseResBean>

    @GET("Api/index")
    fun recommendReadList(@Query("mod") mod: String,
                          @Query("do") dostr: String,
                          @Query("h") h: String): Observable<RecommendReadListBean>

    @GET("Api/index")
    fun getAllSwitch(@Query("mod") mod: String,
                     @Query("do") dostr: String,
                     @Query("h") h: String): Observable<SwitchBean>

    /**
     * p[pg] is an Int; the reply is ReadRankBean.
     */
    @GET("Api/index")
    fun getReadRanking(@Query("mod") mod: String,
                       @Query("do") dostr: String,
                       @Query("h") h: String,
                       @Query("p[pg]") pg: Int): Observable<ReadRankBean>

    @GET("Api/index")
    fun isVerification(@Query("mod") mod: String,
                       @Query("do") dostr: String,
                       @Query("h") h: String): Observable<isVerificationBean>

    /**
     * anBorrow and anOrder take the same single p[cId]; anOrder returns AnOrderBean, while
     * anBorrow gives only the generic status.
     */
    @GET("Api/index")
    fun anBorrow(@Query("mod") mod: String,
                 @Query("do") dostr: String,
                 @Query("h") h: String,
                 @Query("p[cId]") cId: String): Observable<BaseResBean>

    @GET("Api/index")
    fun anOrder(@Query("mod") mod: String,
                @Query("do") dostr: String,
                @Query("h") h: String,
                @Query("p[cId]") cId: String): Observable<AnOrderBean>

    /**
     * Part names 0 to 2 carry filenames icon1.jpg to icon3.jpg, even though the Kotlin parameters
     * are named img0 to img2. Null images are omitted from the body.
     */
    @Multipart
    @POST("Api/index")
    fun newQuestion(@Part("mod") mod: String,
                    @Part("do") dostr: String,
                    @Part("h") h: String,
                    @Part("p[c]") c: String,
                    @Part("0\"; filename=\"icon1.jpg") img0: RequestBody?,
                    @Part("1\"; filename=\"icon2.jpg") img1: RequestBody?,
                    @Part("2\"; filename=\"icon3.jpg") img2: RequestBody?): Observable<BaseResBean>

    /**
     * p[pg] is an Int; the reply is ArticleListBean.
     */
    @GET("Api/index")
    fun articleList(@Query("mod") mod: String,
                    @Query("do") dostr: String,
                    @Query("h") h: String,
                    @Query("p[pg]") pg: Int): Observable<ArticleListBean>

    /**
     * Sends p[stid] together with an Int p[pg].
     */
    @GET("Api/index")
    fun articleDetail(@Query("mod") mod: String,
                      @Query("do") dostr: String,
                      @Query("h") h: String,
                      @Query("p[stid]") stid: String,
                      @Query("p[pg]") pg: Int): Observable<ArticleDetailBean>

    /**
     * The comment text p[pl] is sent in the query string of a GET. Retrofit percent-encodes it,
     * and its length is limited by URL length.
     */
    @GET("Api/index")
    fun addArticleComment(@Query("mod") mod: String,
                          @Query("do") dostr: String,
                          @Query("h") h: String,
                          @Query("p[stid]") stid: String,
                          @Query("p[pl]") pl: String): Observable<BaseResBean>

    @GET("Api/index")
    fun getReadAchieve(@Query("mod") mod: String,
                       @Query("do") dostr: String,
                       @Query("h") h: String): Observable<ReadAchieveBean>

    /**
     * Three Int fields: p[eid], p[elr] and p[pg].
     */
    @GET("Api/index")
    fun getEnglishprebook(@Query("mod") mod: String,
                          @Query("do") dostr: String,
                          @Query("h") h: String,
                          @Query("p[eid]") eid: Int,
                          @Query("p[elr]") elr: Int,
                          @Query("p[pg]") pg: Int): Observable<EnglishListBean>

    @GET("Api/index")
    fun getEnglishlevel(@Query("mod") mod: String,
                        @Query("do") dostr: String,
                        @Query("h") h: String): Observable<EnglishLevelBean>

    /**
     * Sends p[t] and p[rid]; the reply is a raw String.
     */
    @GET("Api/index")
    fun setRegistid(@Query("mod") mod: String,
                    @Query("do") dostr: String,
                    @Query("h") h: String,
                    @Query("p[t]") t: String,
                    @Query("p[rid]") rid: String): Observable<String>

    /**
     * p[pf] is a String; the reply is MsgListBean.
     */
    @GET("Api/index")
    fun msgList(@Query("mod") mod: String,
                @Query("do") dostr: String,
                @Query("h") h: String,
                @Query("p[pf]") pf: String): Observable<MsgListBean>

    /**
     * getReadPlanUnReadList and getReadPlanReadList take the same String p[t] and differ only in
     * their reply beans.
     */
    @GET("Api/index")
    fun getReadPlanUnReadList(@Query("mod") mod: String,
                              @Query("do") dostr: String,
                              @Query("h") h: String,
                              @Query("p[t]") t: String): Observable<ReadPlanUnReadListBean>

    @GET("Api/index")
    fun getReadPlanReadList(@Query("mod") mod: String,
                            @Query("do") dostr: String,
                            @Query("h") h: String,
                            @Query("p[t]") t: String): Observable<ReadPlanReadListBean>

    /**
     * Each element of pId becomes a separate p[pId][] entry. An empty array sends no such entry at
     * all.
     */
    @GET("Api/index")
    fun readMsg(@Query("mod") mod: String,
                @Query("do") dostr: String,
                @Query("h") h: String,
                @Query("p[pId][]") pId: Array<String>): Observable<BaseResBean>

    @GET("Api/index")
    fun getRenewalPlan(@Query("mod") mod: String,
                       @Query("do") dostr: String,
                       @Query("h") h: String): Observable<RenewalPlanBean>

    @GET("Api/index")
    fun promoteInfo(@Query("mod") mod: String,
                    @Query("do") dostr: String,
                    @Query("h") h: String): Observable<PromoteInfoBean>

    /**
     * Marked multipart although it has no file parts, so every field travels as a text part in the
     * body instead of the URL. Each String goes through the Retrofit converter registered for
     * String.
     */
    @Multipart
    @POST("Api/index")
    fun getStoryAnswer(@Part("mod") mod: String,
                       @Part("do") dostr: String,
                       @Part("h") h: String,
                       @Part("p[st]") st: String,
                       @Part("p[stid]") stid: String): Observable<QuestionPclockBean>

    /**
     * Same text parts as getStoryAnswer plus p[ids][] parts. Each non-null element of ids becomes
     * one part, and null elements are skipped.
     */
    @Multipart
    @POST("Api/index")
    fun addQuetionPclock(@Part("mod") mod: String,
                         @Part("do") dostr: String,
                         @Part("h") h: String,
                         @Part("p[st]") st: String,
                         @Part("p[stid]") stid: String,
                         @Part("p[ids][]") ids: Array<out String?>): Observable<QuestionPclockBean>


    /**
     * Sends p[c] and p[mpro_id]; the same id key is used by questionDetail and delMyQuestion.
     */
    @GET("Api/index")
    fun answerQuestion(@Query("mod") mod: String,
                       @Query("do") dostr: String,
                       @Query("h") h: String,
                       @Query("p[c]") c: String,
                       @Query("p[mpro_id]") mpro_id: String): Observable<BaseResBean>

    /**
     * Routed to ApiThird/index. The Kotlin name p is sent as p[inv].
     */
    @GET("ApiThird/index")
    fun bindInvite(@Query("mod") mod: String,
                   @Query("do") dostr: String,
                   @Query("h") h: String,
                   @Query("p[inv]") p: String): Observable<BaseResBean>

    /**
     * p[pg] is an Int; the reply is QuestionBean.
     */
    @GET("Api/index")
    fun questionList(@Query("mod") mod: String,
                     @Query("do") dostr: String,
                     @Query("h") h: String,
                     @Query("p[pg]") pg: Int): Observable<QuestionBean>

    /**
     * Sends p[mpro_id] with an Int p[pg].
     */
    @GET("Api/index")
    fun questionDetail(@Query("mod") mod: String,
                       @Query("do") dostr: String,
                       @Query("h") h: String,
                       @Query("p[mpro_id]") mpro_id: String,
                       @Query("p[pg]") pg: Int): Observable<QuestionDetailBean>

    @GET("Api/index")
    fun setPclockGood(@Query("mod") mod: String,
                      @Query("do") dostr: String,
                      @Query("h") h: String,
                      @Query("p[idp]") idp: String): Observable<BaseResBean>

    /**
     * p[pg] is an Int; the reply is MyQuestionBean.
     */
    @GET("Api/index")
    fun myQuestion(@Query("mod") mod: String,
                   @Query("do") dostr: String,
                   @Query("h") h: String,
                   @Query("p[pg]") pg: Int): Observable<MyQuestionBean>

    /**
     * Sends only p[mpro_id]; the reply is the generic status.
     */
    @GET("Api/index")
    fun delMyQuestion(@Query("mod") mod: String,
                      @Query("do") dostr: String,
                      @Query("h") h: String,
                      @Query("p[mpro_id]") mpro_id: String): Observable<BaseResBean>

    /**
     * getBookQA keys on p[aId], while getBookVoice below keys on p[bId].
     */
    @GET("Api/index")
    fun getBookQA(@Query("mod") mod: String,
                  @Query("do") dostr: String,
                  @Query("h") h: String,
                  @Query("p[aId]") aId: String): Observable<BookQABean>

    @GET("Api/index")
    fun getBookVoice(@Query("mod") mod: String,
                     @Query("do") dostr: String,
                     @Query("h") h: String,
                     @Query("p[bId]") bId: String): Observable<BookVoiceBean>

    /**
     * No p fields; the reply is BooksAdBean.
     */
    @GET("Api/index")
    fun getBooksAd(@Query("mod") mod: String,
                   @Query("do") dostr: String,
                   @Query("h") h: String): Observable<BooksAdBean>

    /**
     * Takes only mod and do, with no h and no p fields.
     */
    @GET("Api/index")
    fun storeBanner(@Query("mod") mod: String,
                    @Query("do") dostr: String): Observable<StoreBannerBean>

    @GET("Api/index")
    fun newGetAnswer(@Query("mod") mod: String,
                     @Query("do") dostr: String,
                     @Query("h") h: String): Observable<EvaluationAnswerBean>

    /**
     * No p fields; the reply is DrawRedPacketBean.
     */
    @GET("Api/index")
    fun drawRedPacket(@Query("mod") mod: String,
                      @Query("do") dostr: String,
                      @Query("h") h: String): Observable<DrawRedPacketBean>

    @GET("Api/index")
    fun redPacketNum(@Query("mod") mod: String,
                     @Query("do") dostr: String,
                     @Query("h") h: String): Observable<RedPacketNumBean>

    /**
     * getEnglishResultByMid and getEnglishAnswer share the three-parameter shape and differ only
     * in their reply beans.
     */
    @GET("Api/index")
    fun getEnglishResultByMid(@Query("mod") mod: String,
                              @Query("do") dostr: String,
                              @Query("h") h: String): Observable<EnglishResultBean>

    @GET("Api/index")
    fun getEnglishAnswer(@Query("mod") mod: String,
                         @Query("do") dostr: String,
                         @Query("h") h: String): Observable<EnglishAnswerListBean>

    /**
     * The only form-encoded method, and the one method without mod, do or h. It posts a single
     * field named android in the body, holding whatever string the caller builds.
     */
    @FormUrlEncoded
    @POST("Api/index")
    fun saveCartStore(@Field("android") info: String): Observable<BaseResBean>

    /**
     * Sends p[k] without h. register and emailReg also carry a p[k].
     */
    @GET("Api/index")
    fun checkInvite(@Query("mod") mod: String,
                    @Query("do") dostr: String,
                    @Query("p[k]") k: String): Observable<BaseResBean>

    /**
     * The reply is a raw String rather than a parsed bean.
     */
    @GET("Api/index")
    fun getAreaData(@Query("mod") mod: String,
                    @Query("do") dostr: String,
                    @Query("h") h: String): Observable<String>

    /**
     * Same inputs as mcInfo, but the reply is a raw String, while mcInfo parses into McInfoBean.
     */
    @GET("Api/index")
    fun mcInfotest(@Query("mod") mod: String,
                   @Query("do") dostr: String,
                   @Query("h") h: String): Observable<String>

    @GET("Api/index")
    fun mcInfo(@Query("mod") mod: String,
               @Query("do") dostr: String,
               @Query("h") h: String): Observable<McInfoBean>

    /**
     * p[micid] is an Int.
     */
    @GET("Api/index")
    fun getMicroScore(@Query("mod") mod: String,
                      @Query("do") dostr: String,
                      @Query("h") h: String,
                      @Query("p[micid]") micid: Int): Observable<BaseResBean>

    @GET("Api/index")
    fun getSwitch(@Query("mod") mod: String,
                  @Query("do") dostr: String,
                  @Query("h") h: String): Observable<BaseResBean>

    /**
     * Sends p[code] and returns GetBidFromCodeBean.
     */
    @GET("Api/index")
    fun getBidFromCode(@Query("mod") mod: String,
                       @Query("do") dostr: String,
                       @Query("h") h: String,
                       @Query("p[code]") code: String): Observable<GetBidFromCodeBean>

    /**
     * The Kotlin name bid goes out as p[bId] with a capital I.
     */
    @GET("Api/index")
    fun addReadGuide(@Query("mod") mod: String,
                     @Query("do") dostr: String,
                     @Query("h") h: String,
                     @Query("p[bId]") bid: String): Observable<BaseResBean>

    /**
     * Uses lowercase p[bid], unlike addReadGuide's p[bId]. The spelling in the annotation is the
     * one the server receives.
     */
    @GET("Api/index")
    fun getTranslation(@Query("mod") mod: String,
                       @Query("do") dostr: String,
                       @Query("h") h: String,
                       @Query("p[bid]") bid: String): Observable<TranslationBean>

    /**
     * p[pg] is an Int; the reply is GuideBuyRecordBean.
     */
    @GET("Api/index")
    fun guideBuyRecord(@Query("mod") mod: String,
                       @Query("do") dostr: String,
                       @Query("h") h: String,
                       @Query("p[pg]") pg: Int): Observable<GuideBuyRecordBean>

    /**
     * Keys on p[bId] and returns IsInGuideBean.
     */
    @GET("Api/index")
    fun isInGuide(@Query("mod") mod: String,
                  @Query("do") dostr: String,
                  @Query("h") h: String,
                  @Query("p[bId]") bid: String): Observable<IsInGuideBean>

    /**
     * The bid array expands into repeated p[bid][] entries, and a single p[thid] follows.
     */
    @GET("Api/index")
    fun guideVoice(@Query("mod") mod: String,
                   @Query("do") dostr: String,
                   @Query("h") h: String,
                   @Query("p[bid][]") bid: Array<String>,
                   @Query("p[thid]") thid: String): Observable<GuideVoiceBean>

    /**
     * The three image parts are named imga, imgb and imgc, with filenames icon1.jpg to icon3.jpg,
     * and each is dropped from the body when null. The text fields come before and after the
     * images, in declaration order. p[bpl] is an Int and passes through the converter like the
     * String parts.
     */
    @Multipart
    @POST("Api/index")
    fun addComment(@Part("mod") mod: String,
                   @Part("do") dostr: String,
                   @Part("h") h: String,
                   @Part("p[b_id]") b_id: String,
                   @Part("p[order_id]") order_id: String,
                   @Part("p[c]") c: String,
                   @Part("imga\"; filename=\"icon1.jpg") img1: RequestBody?,
                   @Part("imgb\"; filename=\"icon2.jpg") img2: RequestBody?,
                   @Part("imgc\"; filename=\"icon3.jpg") img3: RequestBody?,
                   @Part("p[bc_satr]") bc_satr: String,
                   @Part("p[bpl]") bpl: Int): Observable<BaseResBean>

    /**
     * Sends p[b_id], an Int p[pg] and p[oId].
     */
    @GET("Api/index")
    fun commentList(@Query("mod") mod: String,
                    @Query("do") dostr: String,
                    @Query("h") h: String,
                    @Query("p[b_id]") b_id: String,
                    @Query("p[pg]") pg: Int,
                    @Query("p[oId]") oId: String): Observable<CommentListBean>

    /**
     * Mixes styles: mod, do and h go in the URL query while the image is the only multipart body
     * part. Its name embeds a filename, giving name="imga"; filename="head.jpg". The body is
     * non-null, so an image is required on every call.
     */
    @Multipart
    @POST("Api/index")
    fun addHead(@Query("mod") mod: String,
                @Query("do") dostr: String,
                @Query("h") h: String,
                @Part("imga\"; filename=\"head.jpg") imga: RequestBody): Observable<AddHeadBean>


    /**
     * The Kotlin name n is sent as p[show], and bid as lowercase p[bid].
     */
    @GET("Api/index")
    fun getBookGuideInfo(@Query("mod") mod: String,
                         @Query("do") dostr: String,
                         @Query("h") h: String,
                         @Query("p[bid]") bid: String,
                         @Query("p[show]") n: String): Observable<NewGuideDetailsBean>

    /**
     * p[epkid] is a String here, while the English list calls send the same key as an Int.
     */
    @GET("Api/index")
    fun getQiniuToken(@Query("mod") mod: String,
                      @Query("do") dostr: String,
                      @Query("h") h: String,
                      @Query("p[epkid]") epkid: String): Observable<QiniuTokenBean>

    /**
     * No p fields; the reply is ShareInfoBean.
     */
    @GET("Api/index")
    fun shareInfo(@Query("mod") mod: String,
                     @Query("do") dostr: String,
                     @Query("h") h: String): Observable<ShareInfoBean>
}
