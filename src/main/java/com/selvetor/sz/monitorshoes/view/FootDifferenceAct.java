/*
 * Screen that first shows an explanation panel. Pressing the switch button hides that panel and
 * the button itself, then shows the calculation panel and the row holding the retry and save
 * buttons. initView binds the views, routes the three button clicks to this activity's onClick,
 * and sets the starting visibility.
 */
package com.selvetor.sz.monitorshoes.view;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvetor.sz.common.base.BaseActivity;
import com.selvetor.sz.monitorshoes.R;

public class FootDifferenceAct extends BaseActivity {



    private LinearLayout ll_explain,ll_jisuan,ll_jiance_btn;
    private TextView tv_time;
    private TextView tv_chazhi;
    private Button switch_btn;
    private Button again_btn;
    private Button save_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before the base class's onCreate runs.
        setContentView(R.layout.footdifference_activity);
        super.onCreate(savedInstanceState);
    }



    @Override
    public void initView() {
        ll_explain = findViewById(R.id.ll_explain);
        ll_jisuan = findViewById(R.id.ll_jisuan);
        ll_jiance_btn = findViewById(R.id.ll_jiance_btn);
        tv_time = findViewById(R.id.tv_time);
        tv_chazhi = findViewById(R.id.tv_chazhi);
        switch_btn = findViewById(R.id.switch_btn);
        again_btn = findViewById(R.id.again_btn);
        save_btn = findViewById(R.id.save_btn);



        // The activity is the listener for all three buttons, and onClick tells them apart by view
        // id.
        switch_btn.setOnClickListener(this);
        again_btn.setOnClickListener(this);
        save_btn.setOnClickListener(this);


        // In the starting state only the explanation is visible.
        ll_explain.setVisibility(View.VISIBLE);
        ll_jisuan.setVisibility(View.GONE);
        ll_jiance_btn.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The switch is one-way: no branch shows the explanation again.
        if (id == R.id.switch_btn) {//切换下一步，显示开始计算测量
            switch_btn.setVisibility(View.GONE);
            ll_explain.setVisibility(View.GONE);
            ll_jisuan.setVisibility(View.VISIBLE);
            ll_jiance_btn.setVisibility(View.VISIBLE);
        } else if (id == R.id.again_btn) {//重新测量

        } else if (id == R.id.save_btn) {//保存

        }
    }

    @Override
    public void processMessage(Message msg) {

    }


}
