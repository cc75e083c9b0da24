/*
 * Builds the last intro page. It decodes the saved JSON list under Page_List / PAGE_LIST_DATA into
 * PageList items with Gson and shows the name and image of the entry at index 3. Its button is
 * relabelled with the next_step string, then opens the device-add screen and finishes the host
 * activity.
 */
package selvetor.sz.mainfun.frament;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvetor.sz.common.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.activity.AddDeviceActivity;
import selvetor.sz.mainfun.entity.PageList;

/**
 * The last intro page shows entry 3 of the saved list, when the saved list holds at least
 * four entries.
 */
public class BindPresentationFragment4  extends BaseFragment
{
    private View view;
    private TextView tv_bind_pre_title_msg;
    private ImageView iv_bind_pre_title_pig;
    private Button btn_bind_pre_title_jump;
    /**
     * Holds the decoded entries once a saved list exists; otherwise it stays empty.
     */
    private List<PageList> pageLists = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView( LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState )
    {
        // Inflates a new view with no parent each time and binds its three widgets.
        view = inflater.inflate(R.layout.fragment_bindpresentation, null);
        tv_bind_pre_title_msg = (TextView)view.findViewById(R.id.tv_bind_pre_title_msg);
        iv_bind_pre_title_pig = (ImageView)view.findViewById(R.id.iv_bind_pre_title_pig);
        btn_bind_pre_title_jump = (Button)view.findViewById(R.id.btn_bind_pre_title_jump);
        // Only this page relabels the button, using the next_step string; the other intro pages
        // keep the layout's label.
        btn_bind_pre_title_jump.setText(R.string.next_step);
        btn_bind_pre_title_jump.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Starts the device-add screen with request code 1 and finishes the host activity
                // immediately afterwards.
                startActivityForResult(new Intent(getActivity(), AddDeviceActivity.class), 1);
                getActivity().finish();

            }
        });

        SharedPreferences mSharedPreferences = getActivity().getSharedPreferences("Page_List", Context.MODE_PRIVATE);
        // The empty-string default for a missing key means no decode takes place.
        String json = mSharedPreferences.getString("PAGE_LIST_DATA", "");

        if(!TextUtils.isEmpty(json)){
            Gson gson = new Gson();
            pageLists = gson.fromJson(json, new TypeToken<List<PageList>>() {
            }.getType());

            // Example: a saved list of four entries has size 4, so index 3 is read. With three
            // entries, the title and image keep the layout defaults.
            if (pageLists.size() > 3) {
            tv_bind_pre_title_msg.setText(pageLists.get(3).getName());
            Glide.with(getActivity())

                    .load(pageLists.get(3).getImgUrl())

                    .into(iv_bind_pre_title_pig);
            }
        }

        return view;
    }
}
