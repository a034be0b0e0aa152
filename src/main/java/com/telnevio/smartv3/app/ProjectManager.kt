/*
 * Holds per-build app settings in one object: it seeds default preference values, chooses which
 * third-party login rows show, answers feature-visibility questions and opens help web pages. The
 * default* methods write into the MyPreference stores default, user and device. Most write only
 * when the key is absent, so a value stored earlier survives repeated calls, while
 * defaultForciblySetTheme and defaultSyncWeatherRealTimeInterval overwrite every time. Some is*
 * flags forward ProductManager fields, so their answers depend on what ProductManager holds when
 * asked, and the rest return fixed values. The help-page openers append the app name and the
 * current skin state to each address.
 */
package com.telnevio.smartv3.app

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.RelativeLayout
import com.bestmafen.androidbase.extension.toView
import com.blankj.utilcode.util.ToastUtils
import com.telnevio.smartv3.R
import com.telnevio.smartv3.ble.ProductManager
import com.telnevio.smartv3.ui.main.MainActivity
import com.telnevio.smartv3.util.MyPreference
import skin.support.content.res.SkinCompatResources

/**
 * Product type
 */
const val SMART_TIME_PRO_TOOL = 0

/**
 * Values run from 0 to 19 with no gaps or repeats, so each product type maps to exactly one
 * integer.
 */
const val SMART_TIME_PRO = 1

const val CO_FIT = 2

const val GOING_FIT = 3

const val SMART_HELPER = 4

const val JOIN_FIT_WATCH = 5

const val GIORDANDO_NUBAND_PRO = 6

const val HI_HEALTH = 7

const val CO_FIT_GOOGLE_PLAY = 8

const val UP_SMART_SLIM = 9

const val CB_ACTIV = 10

const val ZEWA_FIT = 11

const val SECTOR_S_ONE = 12

const val FONTA_FIT_MAX = 13

const val NOISE_FIT_ACE = 14

const val AIWA_CONNECT = 15

const val DAVIDLIAN_SW = 16

const val LINSAY = 17

const val AMBRANE_FITSHOT_WEAR = 18

const val SPINTSO_REFEREE = 19

object ProjectManager {
    // 默认地图选择：谷歌地图or高德地图
    fun defaultMapSet(context: Activity) {
        // The contains check keeps a choice already stored, and false is written only on first
        // run.
        if (!MyPreference.default.contains("LOCATION_WHERE")) {
            MyPreference.default.put("LOCATION_WHERE", false)
        }
    }

    // 默认主题
    fun defaultTheme() {
        // Seeds theme 1 only when no theme is stored; compare defaultForciblySetTheme, which skips
        // this check.
        if (!MyPreference.default.contains("SELECT_THEME")) {
            MyPreference.default.put("SELECT_THEME", 1)
        }
    }

    fun defaultForciblySetTheme() {
        // Writes unconditionally, so any theme the user picked is replaced by 1.
        MyPreference.default.put("SELECT_THEME", 1)
    }

    fun defaultBaseUrl() {
        // Only seeds the base address when none is stored, so an address saved earlier under this
        // key is kept.
        if (!MyPreference.user.contains("API_BASE_URL")) {
            MyPreference.user
                .put("API_BASE_URL", "https://api.backend.example/kotlinweb")
        }
    }

    fun defaultOpenNotification() {
        // Each package name here becomes a per-app notification switch in the device preferences.
        val packageNames = arrayOf(
            "com.skype.raider",
            "com.facebook.orca",
            "com.facebook.mlite",
            "com.facebook.katana",
            "com.facebook.lite",
            "com.whatsapp",
            "jp.naver.line.android",
            "com.instagram.android",
            "com.kakao.talk",
            "com.google.android.gm",
            "com.twitter.android",
            "com.linkedin.android",
            "com.sina.weibo",
            "com.tencent.mobileqq",
            "com.tencent.mm",
            "com.microsoft.office.outlook",
            "park.outlook.sign.in.client",
            "com.yahoo.mobile.client.android.mail",
            "com.viber.voip",
            "com.android.mms",
            "com.google.android.apps.messaging",
            "com.samsung.android.messaging",
            "com.android.incallui",
            "com.android.server.telecom",
            "com.google.android.dialer",
            "com.samsung.android.dialer",
            "com.samsung.android.incallui",
            "com.nhn.android.band",
            "org.telegram.messenger",
            "kr.co.vcnc.android.couple",
            "com.nhn.android.navercafe",
            "com.google.android.youtube",
            "com.netflix.mediaclient"
        )
        // The key is "notification_" plus the package, so "com.android.mms" gives
        // "notification_com.android.mms".
        for (s in packageNames) {
            // Keys already present are left alone whether true or false, so a switch the user
            // turned off stays off.
            if (!MyPreference.device.contains("notification_$s")) {
                MyPreference.device.put("notification_$s", true)
            }
        }
    }

    fun defaultAutoDataSync() {
        // Auto sync defaults to on, written only on first run.
        if (!MyPreference.user.contains("DEVICE_DATA_AUTO_SYNC")) {
            MyPreference.user.put("DEVICE_DATA_AUTO_SYNC", true)
        }
    }

    // 第三方登录入口的显示
    fun setThirdPartyLoginSupport(
        weChatRl: RelativeLayout,
        qqRl: RelativeLayout,
        weiBoRl: RelativeLayout,
        faceBookRl: RelativeLayout,
        twitterRl: RelativeLayout,
        googleRl: RelativeLayout,
    ) {
        // Only faceBookRl and googleRl end up VISIBLE. The other four are GONE, so they take no
        // layout space.
        weChatRl.visibility = View.GONE
        qqRl.visibility = View.GONE
        weiBoRl.visibility = View.GONE
        faceBookRl.visibility = View.VISIBLE
        twitterRl.visibility = View.GONE
        googleRl.visibility = View.VISIBLE
    }

    /**
     * 是否显示设置-Faq
     */
    fun isShowFaq(): Boolean {
        // Reads ProductManager's field on every call with no caching, so the answer follows that
        // field's current value.
        return ProductManager.mShowFaq
    }

    /**
     * 是否显示设置-Language
     */
    fun isShowLanguage(): Boolean {
        return ProductManager.mSupportLanguageSelect
    }


    /**
     * 是否显示设置-女性健康
     */
    fun isShowHealthCare(): Boolean {
        return ProductManager.mSupportGirlCare
    }

    /**
     * 是否显示设置-表盘的Item
     */
    fun isShowDialItem(): Boolean {
        return ProductManager.mSupportDialItem
    }

    /**
     * 打开隐私政策页面
     */
    fun toPrivacyInfoActivity(activity: Activity) {
        // The address is the page plus "app=" name plus "&isDarkMode=" skin flag; with app_name
        // "My App" and the default skin active, this gives "?app=My-App&isDarkMode=true".
        activity.toView("https://api.backend.example/web/help/webs/privacy.html?app=" + getAppName(activity) + "&" + getDarkMode())
    }

    /**
     * 打开帮助页面
     */
    fun toHelpActivity(activity: Activity) {
        activity.toView("https://api.backend.example/web/help/webs/index.html?app=" + getAppName(activity) + "&" + getDarkMode())
    }

    /**
     * 在线客服
     */
    fun toTalkActivity(activity: Activity) {
        // Only shows a long toast; no screen is opened.
        ToastUtils.showLong("no function")
    }

    /**
     * 绑定和解决方法
     */
    fun toBindHelpActivity(activity: Activity) {
        activity.toView("https://api.backend.example/web/help/webs/device_bind.html?app=" + getAppName(activity) + "&" + getDarkMode())
    }

    /**
     * 消息提醒相关帮助
     */
    fun toNotificationHelpActivity(activity: Activity) {
        activity.toView("https://api.backend.example/web/help/webs/message_help.html?app=" + getAppName(activity) + "&" + getDarkMode())
    }

    /**
     * 打开Fqa
     */
    fun toFaqActivity(activity: Activity) {
        activity.toView("https://api.backend.example/web/help/webs/FAQ.html?app=" + getAppName(activity) + "&" + getDarkMode())
    }

    /**
     * 是否打开联系我们
     */
    fun isShowContactUs(): Boolean {
        // Fixed answer: the contact-us entry is hidden no matter what ProductManager holds.
        return false
    }

    /**
     * 是否展示经典说明弹框
     */
    fun isShowClassicNotePopup(): Boolean {
        return false
    }

    /**
     * 跳转到联系我们页面
     */
    fun toContactUs(context: Activity) {
    }

    private fun getAppName(activity: Activity): String {
        // Read from the string resource, so the name follows the device's current locale
        // resources.
        val name = activity.getString(R.string.app_name)
        // Spaces become hyphens, so "My App" turns into "My-App"; other characters pass through
        // unchanged.
        return name.replace(" ", "-")
    }

    private fun getDarkMode(): String {
        // Appends the value of isDefaultSkin as the text "true" or "false".
        return "isDarkMode=" + SkinCompatResources.getInstance().isDefaultSkin
    }

    /**
     * 默认天气预报实时数据轮询间隔设为2
     */
    fun defaultSyncWeatherRealTimeInterval() {
        // Unconditional write, so any stored interval is reset to 2 on each call.
        MyPreference.user
            .put("WEATHER_REALTIME_INTERVAL", 2)
    }

    /**
     * 是否显示设置-日期格式
     */
    fun isShowDateFormatItem(): Boolean {
        // Forwarded from ProductManager like the other settings flags, so the date-format row
        // follows the connected product's support.
        return ProductManager.isSupportDateFormat
    }

    /**
     * 是否显示设置-生理周期记录相关的
     */
    fun isShowRecordItem(): Boolean {
        // Depends on ProductManager's sync-recording support at the moment of the call.
        return ProductManager.mSupportSyncRecording
    }

    /**
     * 是否显示设置-《权限列表弹框》
     */
    fun isShowPermissionCheckPopup(): Boolean {
        return true
    }

    /**
     * 登陆成功后下一个界面跳转
     */
    fun loginSuccessToNextActivity(context: Activity) {
        // Starts MainActivity without finishing the caller, so the calling screen stays on the
        // back stack.
        context.startActivity(Intent(context, MainActivity::class.java))
    }

    /**
     * 是否支持生日字段的日期格式
     */
    fun isSupportBirthDateFormat(): Boolean {
        return true
    }

    /**
     * 是否支持用户手动登录页面，比如过滤访客模式时跳转到登录
     */
    fun isSupportUserLogin(): Boolean {
        return true
    }

    /**
     * 是否支持选择地图
     */
    fun isSupportSelectMap(): Boolean {
        return true
    }


    /**
     * 提示授权权限中支持后台位置权限，默认支持
     */
    fun isSupportAccessBackgroundLocation(): Boolean {
        return true
    }

    //    测量的权重的默认单位是否为公制
    fun isUserInfoUnitDefaultMetric(): Boolean {
        return true
    }

    /**
     * 是否显示user info单位类型里面选择信息
     */
    fun isShowUserInfoItem(): Boolean {
        return false
    }

    /**
     * 是否支持展示显示系统应用开关
     */
    fun isSupportShowSystemApp(): Boolean {
        return true
    }

    /**
     * 是否支持LINE登陆
     */
    fun isSupportLINE(): Boolean {
        return false
    }

    /**
     * 是否支持Facebook登陆
     */
    fun isSupportFacebook(): Boolean {
        // Fixed false, independent of the faceBookRl visibility set in setThirdPartyLoginSupport.
        return false
    }

    /**
     * 是否支持体重测量有关的设置
     */
    fun isSupportMeasureWeight(): Boolean {
        return false
    }

    fun getFacebookUrl(): String {
        return "https://www.facebook.com/"
    }

    fun getLineUrl(): String {
        return "https://line.me"
    }

    fun getWhatsAppUrl(): String {
        return "https://www.whatsapp.com/"
    }

    /**
     * 是否支持strava账号同步
     */
    fun isSupportStrava(): Boolean {
        // Like the other fixed flags here, editing this return value is the only way to change the
        // answer.
        return false
    }

    /**
     * 设置-手环佩戴方式
     */
    fun isShowWearWayItem(): Boolean {
        return false
    }

    /**
     * 支持展示开源申明页面
     */
    fun isSupportShowOpenSource(): Boolean {
        return false
    }

    /**
     * 支持展示台湾服务器相关
     */
    fun isShowTaiWanServer(): Boolean {
        return false
    }

    /**
     * 是否展示约等于
     */
    fun isShowApproximatelyEqualTo(): Boolean {
        return true
    }

    /**
     * 是否展示Help按钮
     */
    fun isShowHelp(): Boolean {
        return true
    }

    /**
     * 获取默认的日期格式
     */
    fun getDefaultDatePickerFormat(): Int {
        return 0
    }

    /**
     * 是否展示重置密码提示
     */
    fun isShowResetPasswordTip(): Boolean {
        return false
    }

    fun isShowIncomingCallItem(): Boolean {
        return true
    }

    fun isShowMeasureUnitItem(): Boolean {
        return true
    }

    fun isShowWeightStatus(): Boolean {
        return true
    }

    /**
     * 是否展示震动设置
     */
    fun isShowShockSettingsItem(): Boolean {
        return false
    }

    /**
     * 是否展示隐私政策的拒绝按钮
     */
    fun isSupportShowPrivacyDenyBtn(): Boolean {
        return false
    }

    /**
     * 是否支持运动功能
     */
    fun isSupportSportFunction(): Boolean {
        return false
    }

    /**
     * 是否展示谈谈
     */
    fun isShowTalk(): Boolean {
        return false
    }

    /**
     * 是否展示theme模式的切换
     */
    fun isShowThemeSwitch(): Boolean {
        return false
    }

    fun isShowTimeFormatItem(): Boolean {
        return false
    }

    fun isShowPermissionSettingsItem(): Boolean {
        return true
    }
}
