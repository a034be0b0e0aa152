/*
 * Receives posted status-bar notifications once notification access is granted, filters them, and
 * forwards the ones that remain to the connected BLE device as a notification object. Each post
 * runs through onNotificationPosted as a chain of early returns: the connection and user
 * preferences first, then per-package rules and text-based drops, then a 500 ms duplicate guard
 * and SMS/dialer coordination through flags held on BleInitializer. The fields at the end carry
 * state from one post to the next, so the order of these checks decides what gets recorded. The
 * companion holds helpers that test, open, toggle and restore notification access and the listener
 * component.
 */
package com.telnevio.smartv3.ble

import android.app.Notification
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import android.text.TextUtils
import androidx.core.app.NotificationManagerCompat
import com.bestmafen.baseble.util.BleLog
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ServiceUtils
import com.telnevio.smartv3.initializer.BleInitializer
import com.telnevio.smartv3.util.MyPreference
import com.szabh.smable3.BleKey
import com.szabh.smable3.BleKeyFlag
import com.szabh.smable3.component.BleConnector
import com.szabh.smable3.entity.BleNotification
import com.szabh.smable3.music.MusicControllerCompat
import java.util.Locale

/**
 * The system binds this service only after the user grants notification access. onCreate starts a
 * music controller tied to this service, and onDestroy stops it before calling super.
 */
class MyNotificationListenerService : NotificationListenerService() {

    override fun onCreate() {
        super.onCreate()
        LogUtils.v("$LOG_HEADER onCreate")
        mMusicControlCompat = MusicControllerCompat.newInstance()
        mMusicControlCompat?.launch(this)
    }

    override fun onDestroy() {
        LogUtils.v("$LOG_HEADER onDestroy")
        mMusicControlCompat?.exit()
        super.onDestroy()
    }

    override fun onListenerDisconnected() {
        LogUtils.v("$LOG_HEADER onListenerDisconnected")
        // requestRebind asks the system to bind this listener again after it was unbound, so posts
        // keep arriving without the user toggling access.
        requestRebind(ComponentName(this, javaClass))
    }

    override fun onNotificationPosted(sbn: StatusBarNotification) {
        super.onNotificationPosted(sbn)
        // Inside this string, packageName is still the service's own Context property, because the
        // local val of the same name is declared only below.
        LogUtils.v("$LOG_HEADER onNotificationPosted -> $packageName, ${sbn.packageName}, ${AppUtils.getAppName(sbn.packageName)}")

        // While the connector is unbound the method returns here, so the dedup, mail-time and
        // SMS/dialer state below stays untouched.
        if (!BleConnector.isBound()) {
            return
        }

        val packageName = sbn.packageName ?: return

        if (packageName.contains("shadowsocks")) {
            return
        }

        // With mirror-all on, every package passes this gate. Otherwise the package's own key must
        // be true, e.g. a post from com.example.app needs "notification_com.example.app", and a
        // missing key counts as false.
        if (!MyPreference.device.getBoolean("notification_mirror_phone", false)) {
            if (!MyPreference.device.getBoolean("notification_${packageName}", false)) {
                return
            }
        }

        BleLog.v("$LOG_HEADER onNotificationPosted -> sbn: $sbn, notification.extras: ${sbn.notification.extras}")

        val postTime = sbn.postTime

        // 如果用的是Gmail发
        if (packageName == "com.google.android.gm") {
            // From API 26, a post with id 0 is dropped for this package. Any post whose postTime
            // is not later than the last accepted one is also dropped. mLastGMailTime starts at 0
            // and belongs to this instance, so it resets when the service is recreated.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (sbn.id == 0) return
            }

            // 若已经推送过，则直接返回
            if (postTime <= mLastGMailTime) return

            // 更新为最新的推送时间
            mLastGMailTime = postTime
        }

        if (packageName == "com.microsoft.office.outlook") {
            // From API 26 only the post with id 1 passes for this package. Below 26, all of its
            // posts pass.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (sbn.id != 1) return
            }
        }

        if (packageName == "com.yahoo.mobile.client.android.mail") {
            // A null tag, or a tag without "summary", drops the post, so only summary-tagged posts
            // pass for this package.
            val tag = sbn.tag ?: return
            if (!tag.contains("summary")) return
        }

        if (packageName == "com.whatsapp") {
            // 没有tag的通知只放行语音通话渠道
            if (TextUtils.isEmpty(sbn.tag)) {
                // Below API 26, untagged posts from this package are always dropped. Tagged posts
                // skip this check entirely.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return else {
                    if (!sbn.notification.channelId.contains("voip_notification")) return
                }
            }
        }

        if (packageName == "com.facebook.orca") {
            // A null category makes the lowercase call throw, and the catch lets the post continue
            // through the remaining checks. A category containing "service" drops it.
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (sbn.notification.category.toLowerCase(Locale.getDefault()).contains("service")) return
                }
            } catch (e: Exception) {
                // isNull
            }
        }

        // 华为过滤掉 华为系统管家 消息通知
        if (MyPreference.device.getBoolean("notification_mirror_phone", false) && "com.huawei.systemmanager" == packageName) {
            // This drop applies only under mirror-all. With mirror-all off, a post from this
            // package still passes if its own key is true.
            return
        }

        val extras = sbn.notification.extras
        val title = extras.getCharSequence(Notification.EXTRA_TITLE)
        // For this package, a post without a title is dropped before any content is read.
        if ("com.android.email" == packageName) {
            if (title == null) {
                return
            }
        }

        // The default makes getCharSequence yield an empty sequence instead of null when the key
        // is missing, so the content checks below never see null.
        var content = extras.getCharSequence(Notification.EXTRA_TEXT, "")
        val titleStr = (title ?: "").toString()
        // Email packages prefer the expanded text, then fall back to the plain text and then the
        // sub-text, taking the first non-empty one. Below API 21 the big-text step is skipped, and
        // content keeps the plain text read above.
        if (BleNotification.isEmail(packageName)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                content = extras.getCharSequence(Notification.EXTRA_BIG_TEXT, "")
            }
            if (content.isEmpty()) {
                content = extras.getCharSequence(Notification.EXTRA_TEXT, "")
            }
            if (content.isEmpty()) {
                content = extras.getCharSequence(Notification.EXTRA_SUB_TEXT, "")
            }
        }

        // A post needs a title or content. An empty title with empty content is dropped here,
        // while a title-only post still reaches the content check further down.
        if (titleStr.isEmpty()) {
            if (content.isEmpty()) {
                return
            }
        }


        // 标题为 "null" 且内容为空时不发送
        if (titleStr.equals("null", true)) {
            if (content.isEmpty()) {
                return
            }
        }


        // Both substrings must appear in the title for a drop; a title holding only one of them
        // passes.
        if (titleStr.contains("正在运行") && titleStr.contains("短信")) return;
        if (titleStr.contains("正在运行") && titleStr.contains("酷狗音乐")) return;

        if (content.toString().contains("QQ正在后台运行")) return;

        // For this package, the post is dropped when content holds any listed phrase. contains is
        // case-sensitive, so a phrase in different casing passes.
        if ("com.viber.voip" == packageName && (content.contains("Выполняется вызов")
                        || content.contains("Call in progress")
                        || content.contains("正在通话中")
                        || content.contains("Probíhá hovor")
                        || content.contains("A hívás folyamatban")
                        || content.contains("Prebieha hovor")
                        || content.contains("Laufendes Gespräch")
                        || content.contains("Oproep gaande")
                        || content.contains("Puhelu käynnissä")
                        || content.contains("Samtal pågår")
                        || content.contains("Opkald i gang")
                        || content.contains("Appel en cours")
                        || content.contains("Samtale pågår")
                        || content.contains("Arama sürüyor")
                        || content.contains("通話中")
                        || content.contains("Chamada em curso")
                        || content.contains("Llamada en curso")
                        || content.contains("Chiamata in corso")
                        || content.contains("통화 진행 중")
                        || content.contains("Persediaan sedang dijalankan"))
        ) {
            return
        }

        // 微信中是语音通话，轻触可返回
        if ("com.tencent.mm" == packageName && (content.contains("語音通話中，輕觸以繼續")
                        || content.contains("语音通话中, 轻击以继续")
                        || content.contains("Tap to continue as voice call in progress")
                        || content.contains("Ketuk untuk lanjut selama panggilan suara berlangsung")
                        || content.contains("Ketik untuk teruskan sebagai panggilan suara dalam perkembangan")
                        || content.contains("Toque para continuar mientras la llamada de voz está en curso")
                        || content.contains("진행 중인 음성 통화를 계속하려면 누르십시오")
                        || content.contains("Tocca per continuare quando è in corso una chiamata voce")
                        || content.contains("音声呼び出し中にタップして続行")
                        || content.contains("Toque para continuar enquanto a chamada de voz está em progresso")
                        || content.contains("Нажмите, чтобы продолжить, пока идет голосовой вызов")
                        || content.contains("แตะเพื่อทำต่อไป ขณะที่โทรสายเสียงยังใช้งานอยู่")
                        || content.contains("Nhấp để tiếp tục vì cuộc gọi thoại đang diễn ra")
                        || content.contains("المس للمتابعة حيث إن المكالمة الصوتية جارية")
                        || content.contains("Sesli arama sürdüğünden devam etmek için dokunun")
                        || content.contains("Tippen, um während einem Sprachanruf fortzufahren")
                        || content.contains("Touchez pour continuer pendant l'appel vocal")
                        || content.contains("\u101c\u102f\u1015\u1039\u1031\u1006\u102c\u1004\u1039\u1031\u1014\u1005\u1025\u1039 \u1021\u101e\u1036\u1031\u1001\u105a\u1006\u102d\u102f\u1019\u1088\u1000\u1032\u1037\u101e\u102d\u102f\u1094\u1006\u1000\u1039\u101c\u102f\u1015\u1039\u101b\u1014\u1039\u108f\u103d\u102d\u1015\u1039\u1015\u102b")
                        || content.contains("\u0ec1\u0e95\u0eb0\u200b\u0ec0\u0e9e\u0eb7\u0ec8\u0ead\u200b\u0eaa\u0eb7\u0e9a\u200b\u0e95\u0ecd\u0ec8\u0ec0\u0e9b\u0eb1\u0e99\u200b\u0e81\u0eb2\u0e99\u200b\u0ec2\u0e97\u200b\u0e94\u0ec9\u0ea7\u0e8d\u200b\u0eaa\u0ebd\u0e87\u200b\u0e9e\u0ea7\u0ea1\u200b\u0e94\u0eb3\u200b\u0ec0\u0e99\u0eb5\u0e99\u200b\u0ea2\u0eb9\u0ec8"))
        ) {
            return
        }

        // For this package, the drop here looks at content, not the title.
        if ("com.google.android.gm" == packageName && (content.contains("メールの同期中"))) {
            return
        }
        // Unlike the checks around it, this one matches the title instead of content.
        if ("com.android.email" == packageName && (titleStr.contains("正在发送邮件...") || titleStr.contains("Sending email…") || titleStr.contains("メールを送信中..."))) {
            return
        }

        // The same any-phrase, case-sensitive rule as above, applied to this package's content.
        if ("com.whatsapp" == packageName && (content.contains("正在将视频发送给")
                        || content.contains("正在发送文件给")
                        || content.contains("正在发送音频文件给")

                        || content.contains("Sending video to")
                        || content.contains("Sending file to")
                        || content.contains("Sending audio to")

                        || content.contains("正在傳送音訊檔給")
                        || content.contains("正在傳送文件給")
                        || content.contains("正在傳送影片給")

                        || content.contains("にファイルを送信中")
                        || content.contains("ビデオを送信中")
                        || content.contains("に音声を送信中")

                        || content.contains("Envoi du fichier à")
                        || content.contains("Envoi du fichier audio à")
                        || content.contains("Envoi de la vidéo à"))) {
            return
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26, an exact match on this channel id drops the post regardless of which
            // package posted it.
            if (sbn.notification.channelId == "com.miui.player:remote-notification") {
                return
            }
        }

        // While this preference is true, every post is dropped here.
        if (MyPreference.device.getBoolean("IS_CALL_NOTIFICATION_RECEIVE", false)) {
            return
        }
        LogUtils.d("$LOG_HEADER onNotificationPosted ->packageName = " + packageName + " , isSendMissedCall = " + BleInitializer.isSendMissedCall + " , isSmsNotificationReceive = " + BleInitializer.isSmsNotificationReceive
                + " , title = " + titleStr + " , content = " + content)

        // Empty content ends the post for every package except the one named here, which may send
        // a title-only notification.
        if ((content.isEmpty() && packageName != "org.telegram.messenger")) return
        // 过滤掉重复的推送
        if (lastPushPn == packageName && lastPushTime != 0L && System.currentTimeMillis() - lastPushTime <= 500) {
            // The time is stored only for posts that get past this check. Take posts from one
            // package at 1000, 1400 and 1600 ms: the second is dropped, and the third is compared
            // with 1000, gives 600 ms and passes. A lastPushTime of 0 means nothing has been
            // recorded yet.
            return
        }
        // The time is recorded before the system-package and SMS/dialer checks, so a post dropped
        // below still counts as the last push for the 500 ms window.
        lastPushPn = packageName
        lastPushTime = System.currentTimeMillis()
        when (packageName) {
            "android",
            "com.android.systemui",
            "com.xiaomi.simactivate.service",
            "com.miui.smsextra"
            -> {
                return // jump out.
            }
        }

        // Milliseconds since the SMS time stored on BleInitializer; only the messaging branch
        // below reads it.
        val cur_time = System.currentTimeMillis() - BleInitializer.smsNotificationReceiveTime
        when (packageName) {
            "com.android.mms",
            "com.google.android.apps.messaging",
            "com.android.mms.service",
            "com.samsung.android.messaging",
            "com.oneplus.mms"
            -> {
                if (BleInitializer.isSmsNotificationReceive && cur_time < 10L * 1000L) { //sms broadcast is received within 10S, Notification is no longer allowed to be received
                    return // jump out.
                }
                // Say the flag was set at time t. A messaging post at t+3000 ms is dropped and the
                // flag stays set. A post at t+12000 ms passes, clears the flag and restarts the
                // stored time from now.
                BleInitializer.isSmsNotificationReceive = false
                BleInitializer.smsNotificationReceiveTime = System.currentTimeMillis()
            }
        }

        when (packageName) {
            "com.android.server.telecom",
            "com.samsung.android.incallui",
            "com.android.incallui",
            "com.google.android.dialer",
            "com.samsung.android.dialer",
            "com.oneplus.dialer"
            -> {
                // While the missed-call flag is set, the next dialer post is swallowed: its title
                // and content are kept and the flag is cleared, so each set flag consumes one
                // post.
                if (BleInitializer.isSendMissedCall) {
                    lastDialerTitle = titleStr
                    lastDialerContent = content.toString()
                    BleInitializer.isSendMissedCall = false
                    return
                }

                // From API 26, a post on the listed missed-call channel that repeats the stored
                // title and content is dropped. Otherwise the stored pair is replaced with this
                // post's text for the next comparison.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && sbn.notification.channelId.contains("MiuiTelecomMissedCalls") && titleStr == lastDialerTitle && content.toString() == lastDialerContent) {
                    return // jump out.
                }
                lastDialerTitle = titleStr
                lastDialerContent = content.toString()
            }
        }

        // The title and content are flattened to String. The time sent is the one the system
        // stamped on the notification, not the moment of sending.
        val notification = BleNotification(127, postTime, packageName, titleStr, content.toString())
        LogUtils.d("$LOG_HEADER onNotificationPosted -> Send Notification = $notification")
        // The notification is sent as an UPDATE under the NOTIFICATION key through the connector.
        BleConnector.sendObject(BleKey.NOTIFICATION, BleKeyFlag.UPDATE, notification)
    }

    override fun onNotificationRemoved(sbn: StatusBarNotification) {
    }

    companion object {
        private const val LOG_HEADER = "MyNotificationListenerService"

        fun isEnabled(context: Context): Boolean {
            // Returns true when this app's package is among those granted notification access. It
            // says nothing about whether the service is currently bound.
            return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.packageName)
        }

        fun isRunning(): Boolean {
            return ServiceUtils.isServiceRunning(MyNotificationListenerService::class.java)
        }

        fun toEnable(context: Context) {
            // Opens the system screen where the user grants or revokes notification access.
            context.startActivity(Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS))
        }

        fun enable(context: Context) {
            val componentName = ComponentName(context, MyNotificationListenerService::class.java)
            // DONT_KILL_APP keeps the app process alive while the component state changes.
            context.packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP)
        }

        fun disable(context: Context) {
            val componentName = ComponentName(context, MyNotificationListenerService::class.java)
            context.packageManager.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP)
        }

        fun reEnable(context: Context) {
            LogUtils.v("$LOG_HEADER reEnable")
            // Disable runs first, so the component is always left enabled at the end.
            disable(context)
            enable(context)
        }

        fun checkAndReEnable(context: Context) {
            // Toggles the component only when access is granted but the service is not running.
            // Without access, nothing is done.
            if (isEnabled(context)) {
                if (!isRunning()) {
                    reEnable(context)
                }
            }
        }

        fun filterPackage(packageName: String, filter: Array<String>): Boolean {
            // An exact-match scan that returns at the first equal entry; an empty array returns
            // false.
            filter.forEach {
                if (it == packageName) return true
            }
            return false
        }
    }

    /**
     * These are per-instance fields, so they go back to these initial values whenever the system
     * recreates the service.
     */
    private var mLastGMailTime: Long = 0L
    /**
     * lastPushTime and lastPushPn form the 500 ms duplicate guard. lastDialerTitle and
     * lastDialerContent hold the last dialer post's text, used to drop a repeated missed-call
     * post.
     */
    private var lastPushTime: Long = 0L
    private var lastPushPn: String = ""
    private var lastDialerTitle: String = ""
    private var lastDialerContent: String = ""
    /**
     * Created in onCreate and exited in onDestroy; it is null only before onCreate runs.
     */
    private var mMusicControlCompat: MusicControllerCompat? = null
}
