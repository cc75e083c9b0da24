/*
 * Shows a layout that closes when its root view is tapped; BloodXinLvActivity opens it only on its
 * first heart-rate load.
 */
package com.example.handringlibrary.db.view.blood

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.app.AppCompatActivity
import com.example.handringlibrary.R

class BloodToastActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_blood_toast)


        // A tap anywhere on the root view closes the screen.
        findViewById<ConstraintLayout>(R.id.rootView).setOnClickListener {
            finish()
        }
    }


    fun getStartIntent(context: Context): Intent {
        return Intent(context, BloodToastActivity::class.java)
    }
}
