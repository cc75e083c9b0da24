/*
 * Lets the user pick a family title for an invitation from a grid of seven preset names with
 * matching drawables. It then opens InviteFamilyNextActivity with the chosen name as Remark and
 * passes on the isTask and taskId values it was given. Tapping the customize entry opens the next
 * screen at once with an empty Remark and isCustomize. Any other entry only records its name until
 * the right_tv button is tapped.
 */
package selvetor.sz.mainfun.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.adapter.IviteFamilyAdapter;
import selvetor.sz.mainfun.baseactivity.BaseActivity;
import selvetor.sz.mainfun.view.MyAlertDialog;

public class InviteFamilyActivity extends BaseActivity {

    private TextView right_tv;
    private MyAlertDialog dialog;
    private GridView gridView;
    private ArrayList<String> names;
    private ArrayList<Integer> images;
    /**
     * The empty string means nothing is chosen yet; onClick will not move on while Remark is
     * empty.
     */
    private String Remark = "";
    private boolean isTask = false;
    private int taskId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature must be requested before setContentView adds content.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_invite_family);
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_tv:
                // Tapping next with no title chosen shows select_family_nickname and stays on this
                // screen.
                if ("".equals(Remark)){
                    Toast.makeText(this, getResources().getString(R.string.select_family_nickname), Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent i = new Intent(InviteFamilyActivity.this, InviteFamilyNextActivity.class);
                i.putExtra("isTask", isTask);
                i.putExtra("taskId", taskId);
                i.putExtra("Remark", Remark);
                startActivity(i);
                // finish removes this screen, so going back from the next screen does not return
                // here.
                finish();

                break;

        }
    }

    @Override
    public void initView() {

        gridView = (GridView) findViewById(R.id.invit_family_gv);
        right_tv = (TextView) findViewById(R.id.right_tv);
        right_tv.setText(getResources().getString(R.string.next_step));
        right_tv.setOnClickListener(this);

        dialog = new MyAlertDialog(this);

    }

    @Override
    public void initData() {

        isTask = getIntent().getBooleanExtra("isTask", false);
        // When no taskId extra is given, -1 is forwarded.
        taskId = getIntent().getIntExtra("taskId", -1);

        // names and images are built in the same order, so the same index refers to one entry in
        // both; keep them aligned when adding or removing an entry.
        names = new ArrayList<String>();
        names.add(getResources().getString(R.string.father));
        names.add(getResources().getString(R.string.mom));
        names.add(getResources().getString(R.string.grandfather));
        names.add(getResources().getString(R.string.grandmother));
        names.add(getResources().getString(R.string.maternal_grandfather));
        names.add(getResources().getString(R.string.maternal_grandmother));
        names.add(getResources().getString(R.string.customize));

        images = new ArrayList<Integer>();
        images.add(R.drawable.bb);
        images.add(R.drawable.mm);
        images.add(R.drawable.yy);
        images.add(R.drawable.nn);
        images.add(R.drawable.wg);
        images.add(R.drawable.wp);
        images.add(R.drawable.zdy);

        final IviteFamilyAdapter adapter = new IviteFamilyAdapter(this, names, images);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setNotifyDataChange(position);
                // The customize entry is found by comparing the localized text, so any preset
                // whose text matched it would take this branch too.
                if (names.get(position).equals(getResources().getString(R.string.customize))) {
                    Remark = "";
                    Intent i = new Intent(InviteFamilyActivity.this, InviteFamilyNextActivity.class);
                    i.putExtra("Remark", Remark);
                    // isCustomize is sent as the String "true", not a boolean, so the receiver has
                    // to read it as a string extra.
                    i.putExtra("isCustomize", "true");
                    i.putExtra("isTask", isTask);
                    i.putExtra("taskId", taskId);
                    startActivity(i);
                    finish();
                } else {
                    Remark = names.get(position);
                }
            }
        });

    }

    @Override
    public void processMessage(Message msg) {

    }


    @Override
    protected void onStart() {
        super.onStart();
        // Remark is cleared on every start, so after returning to this screen the user must tap a
        // cell again before next will proceed.
        Remark = "";
    }
}
