/*
 * Browses one folder of the app's assets and returns the chosen path to the caller through
 * setResult. BaseListActivity fills the list from initList and draws each row through initItem.
 * initView adds the title and the tap handling on top of the base setup.
 */
package com.telnevio.smartv3.ui.me

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.bestmafen.androidbase.list.BaseListActivity
import com.telnevio.smartv3.R
import com.zhy.adapter.abslistview.ViewHolder

/** Lists the files in the asset folder mArg0; a tap returns "mArg0/file" in the extra "text". */
class DeveloperAssetFilesActivity : BaseListActivity<String>() {
    override fun layoutId() = R.layout.activity_developer_asset_files
    override fun itemLayoutId() = android.R.layout.simple_list_item_1

    override fun init(savedInstanceState: Bundle?) {}

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.abh_title_center).text = mArg0
        mListView.setOnItemClickListener { _, _, position, _ ->
            setResult(Activity.RESULT_OK, Intent().putExtra("text", "$mArg0/${mList[position]}"))
            finish()
        }
    }

    /**
     * A null mArg0 lists the asset root, and a null from assets.list gives an empty list.
     */
    override fun initList() = assets.list(mArg0 ?: "")?.toList() ?: listOf()

    override fun initItem(holder: ViewHolder, item: String, position: Int) {
        holder.setText(android.R.id.text1, item)
    }

    fun onTitleLeftClick(view: View) {
        finish()
    }
}
