/*
 * Gives rarely used screens a base that needs only a layout: every BaseActivity hook is empty, and
 * onCreate sets the view from layoutId right after the superclass setup.
 */
package com.example.handringlibrary.db.view.baseLike

import android.os.Bundle
import android.os.Message
import android.support.annotation.LayoutRes
import android.view.View
import com.selvetor.sz.common.base.BaseActivity

/**
 * 对与不常用的页面，只设置布局的activity
 */
abstract class LikeBaseActivity : BaseActivity() {

    override fun onClick(v: View?) {
    }

    override fun processMessage(message: Message?) {
    }

    override fun initView() {
    }

    override fun initData() {
    }

    @LayoutRes
    abstract fun layoutId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId())
    }
}
