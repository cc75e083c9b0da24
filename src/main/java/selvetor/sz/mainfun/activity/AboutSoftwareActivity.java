/*
 * Shows an about screen as a list with a single version-info row; tapping that row starts an
 * update check through AppUpdateManager. initData relies on the list view that initView looks up,
 * so initView must run first.
 */
package selvetor.sz.mainfun.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selvetor.sz.common.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.adapter.AboutSoftwareAdapter;
import selvetor.sz.mainfun.utils.AppUpdateManager;

public class AboutSoftwareActivity extends BaseActivity {

    private ListView about_software_lv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before setContentView adds content, which is why
        // this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_about_software);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void processMessage(Message msg) {

    }

    @Override
    public void initView() {
        about_software_lv = (ListView) findViewById(R.id.about_software_lv);
    }

    @Override
    public void initData() {

        // The list holds one entry, so the adapter shows exactly one row.
        ArrayList<String> list = new ArrayList<String>();
        list.add(getString(R.string.version_info));
        AboutSoftwareAdapter adapter = new AboutSoftwareAdapter(this, list);
        about_software_lv.setAdapter(adapter);
        about_software_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the version-info row added above and is the only row that reacts
                // to taps.
                switch (position) {
                    case 0:
                        // Builds the update manager for the hosting activity and runs its check.
                        AppUpdateManager.create(AboutSoftwareActivity.this.activity).check(true);
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

    }
}
