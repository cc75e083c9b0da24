/*
 * Bottom-anchored popup with edit, delete, sign-out and settings buttons, all reporting to one
 * click listener passed in by the caller. The constructor inflates the layout, makes the popup
 * full width over a semi-transparent backdrop, and closes it when a touch is released above the
 * pop_layout area. The visibility setters show or hide buttons along with their divider views and
 * swap the delete button's background between two drawables. Each setter overwrites that
 * background, so when several are called, the last one decides it.
 */
package selvetor.sz.mainfun.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import selvetor.sz.mainfun.R;

//编辑和删除的Windows
public class EditorDelView extends PopupWindow {

    private View windowView;
    private Activity context;
    private Button id_bt_edit, id_bt_del, id_bt_shezhi;
    private Button id_bt_signout;
    private View v_shezhi, v_bianji;

    /**
     * The caller tells the four buttons apart by view id inside itemsOnClick; this class does not
     * handle their clicks itself.
     */
    public EditorDelView(Activity context, View.OnClickListener itemsOnClick) {
        this.context = context;
        //加载布局文件
        windowView = LayoutInflater.from(context).inflate(R.layout.edit_or_del_view, null);
        //获取编辑按钮
        id_bt_edit = (Button) windowView.findViewById(R.id.id_bt_edit);
        //获取删除按钮
        id_bt_del = (Button) windowView.findViewById(R.id.id_bt_del);
        //获取注销按钮
        id_bt_signout = (Button) windowView.findViewById(R.id.id_bt_signout);
        //获取设置按钮
        id_bt_shezhi = (Button) windowView.findViewById(R.id.id_bt_shezhi);
        v_shezhi = windowView.findViewById(R.id.v_shezhi);
        v_bianji = windowView.findViewById(R.id.v_bianji);
        //设置按钮单击事件
        id_bt_edit.setOnClickListener(itemsOnClick);
        id_bt_del.setOnClickListener(itemsOnClick);
        id_bt_signout.setOnClickListener(itemsOnClick);
        id_bt_shezhi.setOnClickListener(itemsOnClick);
        //设置布局文件
        this.setContentView(windowView);
        //设置弹出窗宽度
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗高度
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置弹出窗可获取焦点
        this.setFocusable(true);
        //设置弹出窗的出场和离场动画
        this.setAnimationStyle(R.style.AnimBottom);
        //设置弹出窗背景，半透明颜色
        this.setBackgroundDrawable(new ColorDrawable(0x5A000000));
        //点击弹出窗布局上方区域时关闭
        windowView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The top of pop_layout is compared with the touch's y in the root view, so only a
                // release in the backdrop above the buttons closes the popup.
                int height = windowView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true consumes every touch that reaches the root view, including
                // releases that do not dismiss.
                return true;
            }
        });

    }

    /**
     * Shows or hides the settings button together with the v_shezhi divider.
     */
    public void setSheZhiBtnVisibly(boolean isVisibly) {

        if (isVisibly) {
            v_shezhi.setVisibility(View.VISIBLE);
            id_bt_shezhi.setVisibility(View.VISIBLE);
            id_bt_del.setBackground(context.getResources().getDrawable(R.drawable.white_gray_bg_selector));

        } else {
            v_shezhi.setVisibility(View.GONE);
            id_bt_shezhi.setVisibility(View.GONE);
            id_bt_del.setBackground(context.getResources().getDrawable(R.drawable.editordel_btn_bg));
        }

    }

    /**
     * 编辑按钮是否可见
     */
    public void setBJBtnVisibly(boolean isVisibly) {
        if (isVisibly) {
            id_bt_edit.setVisibility(View.VISIBLE);
            v_bianji.setVisibility(View.VISIBLE);
            id_bt_del.setBackground(context.getResources().getDrawable(R.drawable.white_gray_bg_selector));
        } else {
            id_bt_edit.setVisibility(View.GONE);
            v_bianji.setVisibility(View.GONE);
            id_bt_del.setBackground(context.getResources().getDrawable(R.drawable.editordel_btn_bg));
        }
    }

    /**
     * Uses the same v_shezhi divider as setSheZhiBtnVisibly, so when both are called the divider
     * keeps the state set by whichever ran last.
     */
    public void setJieBangBtnVisibly(boolean isVisibly) {

        if (isVisibly) {
            v_shezhi.setVisibility(View.VISIBLE);
            id_bt_del.setVisibility(View.VISIBLE);
            id_bt_del.setBackground(context.getResources().getDrawable(R.drawable.white_gray_bg_selector));
        } else {
            v_shezhi.setVisibility(View.GONE);
            id_bt_del.setVisibility(View.GONE);
            id_bt_del.setBackground(context.getResources().getDrawable(R.drawable.editordel_btn_bg));
        }

    }

    /**
     * 设置编辑按钮、删除按钮和设置按钮显示的文字
     */
    public void setBtnContent(String editContent, String delContent, String delSheZhiContent) {
        // Only the text is changed, and visibility stays as the setters left it; the third string
        // goes to the settings button.
        id_bt_edit.setText(editContent);
        id_bt_del.setText(delContent);

        id_bt_shezhi.setText(delSheZhiContent);
    }
}
