/*
 * Copies the device list from TsnModel into the list the adapter shows. Tapping a row saves that
 * device's tsn under "TSN" and its phone under "TsnPhone", opens FamilyActivity with this screen's
 * task extras, and finishes.
 */
package selvetor.sz.mainfun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selvetor.sz.common.model.TsnEntity;
import com.selvetor.sz.common.model.TsnModel;
import com.selvetor.sz.common.utils.AppSettings;

import java.util.ArrayList;
import java.util.List;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.adapter.MemberCenterDeviceAdapter;
import selvetor.sz.mainfun.baseactivity.BaseActivity;

/**
 * The member centre's "invite family" task: the user's devices; the tapped one becomes the current
 * device and its family screen opens, carrying the task (isTask, taskId) on.
 */
public class MemberCenterDeviceListActivity extends BaseActivity {

    private final List<TsnEntity> devices = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_member_center_device_list);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        ListView lv = (ListView) findViewById(R.id.lv_member_devices);
        lv.setAdapter(new MemberCenterDeviceAdapter(this, devices));
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TsnEntity device = devices.get(position);
                // Both keys are written before the next screen starts, so it starts with the
                // tapped device already saved.
                AppSettings.setPrefString(MemberCenterDeviceListActivity.this, "TSN", device.getTsn());
                AppSettings.setPrefString(MemberCenterDeviceListActivity.this, "TsnPhone", device.getPhone());
                startActivity(new Intent(MemberCenterDeviceListActivity.this, FamilyActivity.class)
                        .putExtra("isTask", getIntent().getBooleanExtra("isTask", false))
                        .putExtra("taskId", getIntent().getIntExtra("taskId", -1)));
                // Finishing means that going back from the family screen skips this list.
                finish();
            }
        });
    }

    @Override
    public void initData() {
        // Cleared first so a repeated initData does not duplicate rows.
        devices.clear();
        devices.addAll(TsnModel.getInstance().getTsnEntity());
    }

    @Override
    public void processMessage(Message msg) {
    }

    @Override
    public void onClick(View v) {
    }
}
