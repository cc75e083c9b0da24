/*
 * Fills the fragment_presentation layout with the user_presentation_3 picture and the
 * str_qidong_infor5 and str_qidong_infor6 strings.
 */
package selvetor.sz.mainfun.frament;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvetor.sz.common.base.BaseFragment;

import selvetor.sz.mainfun.R;

public class PresentationFragment3 extends BaseFragment {

    private View view;
    private ImageView iv_pig;
    private TextView tv_shuoming1, tv_shuoming2;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Each call inflates a fresh view with no parent and stores it in view, overwriting any
        // earlier one; attaching is left to the framework.
        view = inflater.inflate(R.layout.fragment_presentation, null);
        iv_pig = (ImageView) view.findViewById(R.id.iv_pig);
        tv_shuoming1 = (TextView) view.findViewById(R.id.tv_shuoming1);
        tv_shuoming2 = (TextView) view.findViewById(R.id.tv_shuoming2);
        iv_pig.setImageResource(R.drawable.user_presentation_3);
        tv_shuoming1.setText(R.string.str_qidong_infor5);
        tv_shuoming2.setText(R.string.str_qidong_infor6);
        return view;

    }
}
