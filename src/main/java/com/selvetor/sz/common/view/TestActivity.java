/*
 * A demo screen that swaps four TestFragment instances into one container when a radio button is
 * checked, with a transition chosen from a spinner. The spinner stores its position in
 * currentSelectPoition, and refreshView hands that number to FragmentAnimationFactory before each
 * replace, so a spinner choice takes effect on the next switch. Fragments are created lazily and
 * then reused, and fragment1 is shown at start-up.
 */
package com.selvetor.sz.common.view;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.selvetor.sz.common.R;
import com.selvetor.sz.common.utils.FragmentAnimationFactory;
import com.selvetor.sz.common.view.FragmentDemo.TestFragment;

public class TestActivity extends Activity  implements AdapterView.OnItemSelectedListener {

    RadioGroup radioGroup;
    private Fragment fragment1;
    private Fragment fragment2;
    private Fragment fragment3;
    private Fragment fragment4;
    /**
     * Animation number passed to FragmentAnimationFactory; 15 until the spinner reports a
     * selection.
     */
    private int currentSelectPoition = 15;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);

        Spinner spinner = (Spinner) findViewById(R.id.spinner);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.array_spinner, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(this);

        radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                refreshView(checkedId);
            }
        });

        // The first fragment is added rather than replaced because the container is still empty;
        // refreshView later reuses this same instance for the first button.
        fragment1 = new TestFragment();
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.frameLayout, fragment1);
        fragmentTransaction.commit();
    }

    private void refreshView(int id) {
        // The animation is set on the transaction before the replace; an id matching none of the
        // four buttons leaves the transaction uncommitted.
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        FragmentAnimationFactory.getInstance().setFragmentAnimation(fragmentTransaction, currentSelectPoition);

        if (id == R.id.rb_first) {
            // Each button keeps its own fragment, created on first use, so later replaces bring
            // back the same object.
            if (fragment1 == null) {
                fragment1 = new TestFragment();
            }
            fragmentTransaction.replace(R.id.frameLayout, fragment1);
            fragmentTransaction.commit();
        } else if (id == R.id.rb_secound) {
            if (fragment2 == null) {
                fragment2 = new TestFragment();
            }
            fragmentTransaction.replace(R.id.frameLayout, fragment2);
            fragmentTransaction.commit();
        } else if (id == R.id.rb_third) {
            if (fragment3 == null) {
                fragment3 = new TestFragment();
            }
            fragmentTransaction.replace(R.id.frameLayout, fragment3);
            fragmentTransaction.commit();
        } else if (id == R.id.rb_fourth) {
            if (fragment4 == null) {
                fragment4 = new TestFragment();
            }
            fragmentTransaction.replace(R.id.frameLayout, fragment4);
            fragmentTransaction.commit();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Only stores the choice; nothing changes on screen until the next radio change.
        this.currentSelectPoition = position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
