/*
 * Copies recording files from a connected BLE device into a local recording folder, then lists
 * them and plays them back. Once storage permission is granted, initView sends a DEVICE_FILE READ
 * request. Each onReadDeviceFile chunk is appended to a timestamp-named .wav file, and the next
 * chunk is requested with READ_CONTINUE. A zero-size chunk ends the sync: the list is rebuilt from
 * disk and the loading panel is swapped for the data panel. That panel's visibility also serves as
 * the "syncing" flag for back navigation. One shared MediaPlayer plays a selected row, and
 * mCurPlayName decides which row shows the playing icon, redrawn through notifyDataSetChanged.
 */
package com.telnevio.smartv3.ui.device

import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.baoyz.swipemenulistview.SwipeMenuCreator
import com.baoyz.swipemenulistview.SwipeMenuItem
import com.baoyz.swipemenulistview.SwipeMenuListView
import com.bestmafen.androidbase.extension.PermissionStatus
import com.bestmafen.androidbase.extension.request2
import com.bestmafen.androidbase.io.MyFile
import com.bestmafen.androidbase.list.BaseListActivity
import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.telnevio.smartv3.R
import com.telnevio.smartv3.initializer.getRecordingDir
import com.telnevio.smartv3.pop.MessagePopup
import com.telnevio.smartv3.util.formatTimeZone
import com.telnevio.smartv3.util.ymdFormat
import com.szabh.smable3.BleKey
import com.szabh.smable3.BleKeyFlag
import com.szabh.smable3.component.BleConnector
import com.szabh.smable3.component.BleHandleCallback
import com.szabh.smable3.entity.BleDeviceFile
import com.zhy.adapter.abslistview.ViewHolder
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

class RecordingListActivity : BaseListActivity<File>() {

    /**
     * Lazy, so the lookup runs only after the layout has been set.
     */
    private val syncStatus by lazy { findViewById<TextView>(R.id.sync_status) }

    val format = formatTimeZone()
    /**
     * One mutable Date is reused by the callback to build each chunk's file name.
     */
    val date = Date()
    /**
     * The local zone offset in milliseconds, taken once when the activity is constructed.
     */
    val offset = TimeZone.getDefault().getOffset(System.currentTimeMillis()).toLong()

    /**
     * A single player is shared by every row and released in onDestroy.
     */
    private val mPlayer = MediaPlayer()
    /**
     * Label of the row now playing; null or an empty string means nothing is playing.
     */
    private var mCurPlayName: String? = null

    private val mRecordDir = getRecordingDir(MyFile)

    /**
     * Registered in init and removed in onDestroy.
     */
    private val mBleHandleCallback = object : BleHandleCallback {
        override fun onReadDeviceFile(deviceFile: BleDeviceFile) {
            // A non-zero size means a data chunk; a zero size marks the end of the transfer.
            if (deviceFile.mFileSize != 0) {
                // device time counts seconds from 2000-01-01
                date.time = (deviceFile.mTime + 946684800) * 1000L - offset
                // All chunks with the same mTime map to the same millisecond-named file, so they
                // are appended together.
                val file = File(mRecordDir, "${date.time}.wav")
                // Offset 0 is the first chunk of a file, so any earlier copy is deleted before
                // appending starts.
                if (deviceFile.mOffsetValue == 0) {
                    file.delete()
                }
                // Shows the file's size before this chunk is written against the total size in KB.
                syncStatus.text = "${FileUtils.getSize(file)}/${deviceFile.mFileSize / 1024}KB"
                FileIOUtils.writeFileFromBytesByStream(file, deviceFile.mFileContent, true)
                // Each chunk triggers the next request, so the loop continues until a zero-size
                // reply arrives.
                BleConnector.sendData(BleKey.DEVICE_FILE, BleKeyFlag.READ_CONTINUE)
            } else {
                // Reloads from disk so the newly written files appear in the list.
                mList.clear()
                mList.addAll(initList())
                LogUtils.d(mList)
                mListAdapter.notifyDataSetChanged()
                findViewById<View>(R.id.ll_loading).visibility = View.GONE
                findViewById<View>(R.id.ll_data).visibility = View.VISIBLE
            }
        }
    }

    override fun layoutId() = R.layout.activity_recording_list
    override fun itemLayoutId() = R.layout.item_record

    override fun init(savedInstanceState: Bundle?) {
        BleConnector.addHandleCallback(mBleHandleCallback)
    }

    /**
     * Non-recursive scan for .wav and .aac files, sorted by name in descending order. With
     * equal-length millisecond names, "1700000000000.wav" sorts before "1600000000000.wav", so the
     * newest comes first.
     */
    override fun initList(): MutableList<File> = FileUtils.listFilesInDirWithFilter(mRecordDir,
        { file -> file.path.endsWith(".wav") || file.path.endsWith(".aac") }, false
    ) { f1, f2 -> f2.name.compareTo(f1.name) }

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.abh_title_center).setText(R.string.record_list)
        // When connected, the loading panel stays up until the zero-size chunk arrives; otherwise
        // the local list is shown at once.
        if (BleConnector.isAvailable()) {
            findViewById<View>(R.id.ll_loading).visibility = View.VISIBLE
            findViewById<View>(R.id.ll_data).visibility = View.GONE
        } else {
            findViewById<View>(R.id.ll_loading).visibility = View.GONE
            findViewById<View>(R.id.ll_data).visibility = View.VISIBLE
        }
        mListView.emptyView = findViewById(R.id.empty)
        (mListView as SwipeMenuListView).apply {
            menuCreator = SwipeMenuCreator { menu ->
                val item = SwipeMenuItem(mContext).apply {
                    width = SizeUtils.dp2px(72f)
                    setIcon(R.drawable.ic_delete)
                    setBackground(R.drawable.hr_color)
                }
                menu.addMenuItem(item)
            }
            // Swiping to delete asks for confirmation, then removes the file, the list entry and
            // the row.
            setOnMenuItemClickListener { position, _, _ ->
                MessagePopup(this@RecordingListActivity).apply {
                    mTitle = R.string.delete_record_remind
                    setNeg(R.string.cancel)
                    setPos(R.string.confirm) {
                        FileUtils.delete(mList[position])
                        mList.removeAt(position)
                        mListAdapter.notifyDataSetChanged()
                        true
                    }
                }.showAlignBottom(rootView)
                true
            }
        }
        PermissionUtils.permission("STORAGE")
            .request2 { if (it == PermissionStatus.GRANTED) BleConnector.sendData(BleKey.DEVICE_FILE, BleKeyFlag.READ) else { ToastUtils.showLong("No Storage Permission"); finish() } }
    }

    override fun initItem(holder: ViewHolder, item: File, position: Int) {
        // The name without its extension, expected to be a millisecond timestamp.
        var date = FileUtils.getFileNameNoExtension(item.name)
        try {
            // Placeholder that stays if the duration probe fails.
            holder.getView<TextView>(R.id.tv_time).text = "00:00:00"
            // A throwaway player reads the duration and is released in finally; any error still
            // reaches the outer catch.
            MediaPlayer().apply {
                try {
                    setDataSource(item.path)
                    prepare()
                    holder.getView<TextView>(R.id.tv_time).text = secondsToTime(duration / 1000)
                } finally {
                    release()
                }
            }
            holder.getView<TextView>(R.id.tv_date).text = ymdFormat().format(date.toLong())
            date = SimpleDateFormat("yyyyMMddHHmmss").format(date.toLong())
            holder.getView<TextView>(com.aiwa.connect.R.id.tv_name).text = date
        } catch (e: Exception) {
            e.printStackTrace()
            holder.getView<TextView>(R.id.tv_date).text = ymdFormat().format(item.lastModified())
            holder.getView<TextView>(com.aiwa.connect.R.id.tv_name).text = date
        }

        val ibPlay = holder.getView<ImageView>(R.id.btn_play)
        // The icon depends on whether this row's label matches mCurPlayName.
        if (mCurPlayName == date) {
            ibPlay.setImageResource(R.drawable.icon_playing)
        } else {
            ibPlay.setImageResource(R.drawable.icon_play)
        }

        ibPlay.setOnClickListener {
            try {
                // Stops any playback; tapping the row that is already playing only stops it and
                // exits.
                if (mPlayer.isPlaying) {
                    LogUtils.d("暂停播放 $mCurPlayName")
                    mPlayer.stop()
                    if (date == mCurPlayName) {
                        mCurPlayName = ""
                        ibPlay.setImageResource(R.drawable.icon_play)
                        return@setOnClickListener
                    }
                }
                // Reset returns the stopped or completed player to a state where setDataSource is
                // allowed again.
                mPlayer.reset()
                mPlayer.setDataSource(item.path)
                mPlayer.apply {
                    // Completion and error both clear the current name and redraw, so the icon
                    // goes back to play.
                    setOnCompletionListener {
                        LogUtils.d("播放完成 $date")
                        mCurPlayName = ""
                        mListAdapter.notifyDataSetChanged()
                    }
                    setOnErrorListener { _, what, _ ->
                        LogUtils.d("播放失败 $what $date")
                        mCurPlayName = ""
                        mListAdapter.notifyDataSetChanged()
                        // Returning true marks the error as handled, so the completion listener is
                        // not also called.
                        true
                    }
                    prepare()
                    LogUtils.d("开始播放 $date")
                    start()
                }
                // Set only after start succeeds; a failure in prepare goes to the catch, which
                // clears the state.
                mCurPlayName = date
                mListAdapter.notifyDataSetChanged()
            } catch (e: Exception) {
                e.printStackTrace()
                mCurPlayName = ""
                mListAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Zero-padded HH:MM:SS. For example, 3725 gives hour 1, minute 2, second 5, so "01:02:05", and
     * 65 gives "00:01:05".
     */
    fun secondsToTime(seconds: Int): String {
        val hour = seconds / 3600
        val minute = (seconds - hour * 3600) / 60
        val second = seconds - hour * 3600 - minute * 60
        return if (hour != 0) {
            "${if (hour >= 10) hour.toString() else "0$hour"}:${if (minute >= 10) minute.toString() else "0$minute"}:${if (second >= 10) second.toString() else "0$second"}"
        } else if (minute != 0) {
            "00:${if (minute >= 10) minute.toString() else "0$minute"}:${if (second >= 10) second.toString() else "0$second"}"
        } else {
            "00:00:${if (second >= 10) second.toString() else "0$second"}"
        }
    }

    /**
     * A visible loading panel means a sync is in progress.
     */
    fun isSync() = findViewById<View>(R.id.ll_loading).visibility == View.VISIBLE

    /**
     * Back is blocked while syncing, with only a toast shown.
     */
    override fun onBackPressed() {
        if (isSync()) {
            ToastUtils.showLong(R.string.syncing)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * While syncing, leaving needs confirmation from a popup.
     */
    fun onTitleLeftClick(view: View) {
        if (isSync()) {
            MessagePopup(this).apply {
                mTitle = R.string.syncing
                setNeg(R.string.cancel)
                setPos(R.string.confirm) {
                    finish()
                    true
                }
            }.showAlignBottom(view.rootView)
        } else {
            finish()
        }
    }

    override fun onDestroy() {
        // The callback is removed first so no later chunk touches this activity; the player is
        // released last.
        BleConnector.removeHandleCallback(mBleHandleCallback)
        super.onDestroy()
        mPlayer.release()
    }
}
