/*
 * Shows a two-button tab strip in a Tangram cell and reports which tab is checked. postBindView
 * runs its body once per view instance. It hides the process button for ProductType 1 and picks
 * the introduction button's background to match. It then installs a listener that posts event 2067
 * on every check change.
 */
package com.selvetor.shop.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.selvetor.shop.R;
import com.selvetor.sz.common.entiy.ViewEvent;
import com.selvetor.sz.common.utils.EventBusUtils;
import com.tmall.wireless.tangram.structure.BaseCell;
import com.tmall.wireless.tangram.structure.view.ITangramViewLifeCycle;

import java.util.Map;

public class RadioGroupView extends FrameLayout implements ITangramViewLifeCycle {
    private RadioButton mRbProcess;
    private RadioButton mRbIntroduction;
    private RadioGroup mRadioGroup;
    private Context mContext;

    public RadioGroupView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public RadioGroupView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RadioGroupView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        // Inflating with attachToRoot true places the radio group inside this frame so the lookups
        // below succeed.
        LayoutInflater.from(context).inflate(R.layout.item_goods_detail, this, true);
        mRbProcess = findViewById(R.id.rb_process);
        mRbIntroduction = findViewById(R.id.rb_introduction);
        mRadioGroup = findViewById(R.id.radio_group);
    }

    @Override
    public void cellInited(BaseCell cell) {
        this.setOnClickListener(cell);
    }

    /**
     * Unlike the goods info view, nothing here sets this back to true, so the tab setup is fixed
     * after the first bind.
     */
    private boolean isFirst = true;
    @SuppressLint("StringFormatMatches")
    @Override
    public void postBindView(BaseCell cell) {
        if (!isFirst){
            return;
        }
        isFirst = false;
        Map<String, Object> bizParams = cell.getAllBizParams();
        int ProductType = (int) bizParams.get("ProductType");
        // With the process button hidden, the introduction button stands alone and gets the fixed
        // shape drawable; otherwise it gets the selector drawable.
        if (ProductType == 1){
            mRbProcess.setVisibility(GONE);
            mRbIntroduction.setBackground(mContext.getResources().getDrawable(R.drawable
                    .shape_rb0));
        }else {
            mRbProcess.setVisibility(VISIBLE);
            mRbIntroduction.setBackground(mContext.getResources().getDrawable(R.drawable
                    .selector_rb));
        }

        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The event carries true when the introduction button becomes checked and false
                // for any other checked id.
                EventBusUtils.post(new ViewEvent<>(checkedId == R.id.rb_introduction, 2067));
            }
        });
    }

    @Override
    public void postUnBindView(BaseCell cell) {
    }
}
