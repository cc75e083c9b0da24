/*
 * Collects a contact email, a problem description whose weighted length is capped at 500, and
 * optional images, then posts them as feedback. Images come from a picker opened through the
 * SelectPicterImage popup once runtime permissions are granted; results under request code 188
 * replace both selectList and imagePaths. Those two lists stay index-aligned, so deleting by
 * position removes the same image from each. Submitting validates the email and description and
 * posts under code 1036; processMessage closes the screen when rType is 0.
 */
package selvetor.sz.mainfun.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.selvetor.sz.common.listener.PermissionListener;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.view.SelectPicterImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.adapter.MultiImageAdapter;
import selvetor.sz.mainfun.baseactivity.BaseActivity;
import selvetor.sz.mainfun.utils.HttpUtils;
import selvetor.sz.mainfun.view.ClearEditText;
import selvetor.sz.mainfun.view.MyDialog;

/**
 * 类描述：意见反馈
 */

public class FeedbackActivity extends BaseActivity implements MultiImageAdapter.MultiImageAddClickter
        ,MultiImageAdapter.MultiImageDeleteClickter{
    private static final int WRITE_PERMISSION=0x00001;
    private ClearEditText feed_back_et1;//邮箱
    private EditText feed_back_et2;//问题描述
    private TextView feedback_phone;//手机号
    private TextView submit;    //提交
    private TextView feed_back_countTv;     //剩余字数
    /**
     * Added to the weighted input length both for the counter and for the 500 limit; at 0 the
     * counter shows the weighted length itself.
     */
    private int MAX_COUNT = 0;
    private MultiImageAdapter adapter;
    private GridView add_image_feedback;
    /**
     * File paths of the selected images, in the same order as selectList.
     */
    private ArrayList<String> imagePaths;
    private MyDialog myDialog;

    /**
     * Passed back to the picker as its preselection, so reopening it keeps earlier choices.
     */
    private List<LocalMedia> selectList;   //图片列表
    private SelectPicterImage selectPicterImage;//添加图片对话框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_feedback);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.feed_back_submit:
                String mail=feed_back_et1.getText().toString().trim();
                String content=feed_back_et2.getText().toString().trim();
                // Checks run in order: empty email, then empty description, then email format,
                // each with its own message.
                if (!mail.isEmpty()){
                    if (!content.isEmpty()){
                        String regEx = "\\w[-\\w.+]*@([A-Za-z0-9][-A-Za-z0-9]+\\.)+[A-Za-z]{2,14}";
                        Pattern p = Pattern.compile(regEx);
                        Matcher m = p.matcher(mail);
                        if (!m.matches()) {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.enter_your_email_format_is_incorrect_please_reenter), Toast.LENGTH_SHORT).show();
                        } else{
                            // When Network() returns false nothing is sent and no message is shown
                            // here.
                            if (Network()){
                                //连接网络
                                myDialog.show();
                                myDialog.setTitle(getResources().getString(R.string.is_submit_please_wait));
                                HashMap<String, String> map=new HashMap<>();
                                map.put("AppType","0");
                                map.put("Content", content);
                                map.put("Mail", mail);
                                // Reads the PhoneNum preference, a different key from the
                                // PhoneNumber one displayed in initView.
                                map.put("Phone", AppSettings.getPrefString(this, "PhoneNum", ""));
                                // Each image path becomes a numbered field: userfile1, userfile2,
                                // and so on.
                                for (int i = 0; i <imagePaths.size(); i++) {
                                    map.put("userfile"+(i+1), imagePaths.get(i));
                                }
                                HttpUtils.httpPost("User/AddQiLooFeedbackV1",map,1036,true);
                            }
                        }
                    }else {
                        Toast.makeText(FeedbackActivity.this, getResources().getString(R.string.please_leave_your_feedback_we_will_work_harder), Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText(FeedbackActivity.this, getResources().getString(R.string.please_enter_your_email), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void initView() {
        // Only created when absent, so an existing list is kept.
        if (imagePaths==null)imagePaths=new ArrayList<>();
        adapter=new MultiImageAdapter(this);
        add_image_feedback= (GridView) findViewById(R.id.add_image_feedback);
        feed_back_et1 = (ClearEditText)findViewById(R.id.feed_back_et1);
        feed_back_et2 = (EditText)findViewById(R.id.feed_back_et2);
        submit = (TextView)findViewById(R.id.feed_back_submit);
        feed_back_countTv = (TextView)findViewById(R.id.feed_back_countTv);
        feedback_phone= (TextView) findViewById(R.id.feedback_phone);
        feed_back_et2.addTextChangedListener(mTextWatcher);
        feed_back_et2.setSelection(feed_back_et2.length());
        // Shows the starting count before any typing.
        setLeftCount();
        submit.setOnClickListener(this);
        myDialog=new MyDialog(this,R.style.add_dialog);
        // Groups the stored number with a space after the 3rd, 7th and 11th characters:
        // "13800138000" becomes "138 0013 8000 ", with a trailing space.
        String strPhone=AppSettings.getPrefString(this,"PhoneNumber","");
        StringBuffer sb=new StringBuffer();
        for (int i = 0; i <strPhone.toCharArray().length ; i++) {
            sb.append(strPhone.toCharArray()[i]);
            if (i==2||i==6||i==10){sb.append(" ");}
        }
        feedback_phone.setText(sb.toString());
        add_image_feedback.setAdapter(adapter);
        adapter.setMultiImageAddClickter(this);
        adapter.setMultiImageDeleteClickter(this);
    }

    /**
     * Gallery only, with the camera tile off; the result returns under request code 188.
     */
    public void photoAndCamera(){
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(adapter.MaxNumber)
                .isCamera(false)
                .openClickSound(true)
                .selectionMedia(selectList)
                .forResult(188);
    }
    /**
     * Camera capture returns under the same code 188, so onActivityResult handles both paths
     * alike.
     */
    public void takePhoto(){
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())
                .maxSelectNum(adapter.MaxNumber)
                .openClickSound(true)
                .selectionMedia(selectList)
                .forResult(188);
    }

    /**
     * 计算输入内容的长度，ASCII 字符按半个计
     */
    private long calculateLength(CharSequence c) {
        // Characters 1 to 126 count as half, all others as one, and Math.round rounds the total
        // half up: "abc" gives 1.5, reported as 2.
        double len = 0;
        for (int i = 0; i < c.length(); i++) {
            int tmp = (int)c.charAt(i);
            if (tmp > 0 && tmp < 127) {
                len += 0.5;
            } else {
                len++;
            }
        }
        return Math.round(len);
    }

    /**
     * 刷新已输入字数
     */
    private void setLeftCount() {
        feed_back_countTv.setText(String.valueOf(MAX_COUNT + getInputCount()));
    }

    /**
     * 获取用户输入的反馈内容字数
     */
    private long getInputCount() {
        return calculateLength(feed_back_et2.getText().toString());
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        private int editStart;
        private int editEnd;
        // The selection is read before editing because the deletions below move it.
        public void afterTextChanged(Editable s) {
            editStart = feed_back_et2.getSelectionStart();
            editEnd = feed_back_et2.getSelectionEnd();
            // 先去掉监听器，否则会出现栈溢出
            feed_back_et2.removeTextChangedListener(mTextWatcher);
            // Each pass removes the character before editStart plus any selected span. For
            // example, 1002 ASCII characters weigh 501; one deletion leaves 500.5, which rounds to
            // 501, and a second leaves exactly 500.
            while (MAX_COUNT + getInputCount() > 500) { // 当输入字符个数超过限制的大小时，进行截断操作
                s.delete(editStart - 1, editEnd);
                editStart--;
                editEnd--;
            }
            // Puts the caret where trimming stopped.
            feed_back_et2.setSelection(editStart);
            // 恢复监听器
            feed_back_et2.addTextChangedListener(mTextWatcher);
            // Refreshes the counter after trimming and after the listener is restored.
            setLeftCount();
        }
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }
    };

    @Override
    public void initData() {

    }

    @Override
    public void processMessage(Message msg) {
        switch (msg.what){
            case 1035:
                myDialog.dismiss();
                try {
                    JSONObject jsonObject=new JSONObject(msg.obj.toString());
                    int Type=jsonObject.getInt("rType");
                    String message=jsonObject.getString("rMessage");
                    Toast.makeText(this,message,Toast.LENGTH_SHORT).show();
                }catch (Exception e){}
                break;
            // Submit reply: the server message is always shown; rType 0 closes the screen,
            // otherwise the dialog is dismissed so the user can retry.
            case 1036:
                try {
                    JSONObject jsonObject=new JSONObject(msg.obj.toString());
                    int Type=jsonObject.getInt("rType");
                    String message=jsonObject.getString("rMessage");
                    Toast.makeText(this,message,Toast.LENGTH_SHORT).show();
                    if (Type==0){
                        FeedbackActivity.this.finish();
                    }else{
                        myDialog.dismiss();
                    }
                }catch (Exception e){}
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves both lists unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 188:
                    // The picker returns the full selection, including preselected images, so
                    // imagePaths is rebuilt rather than appended to.
                    selectList=PictureSelector.obtainMultipleResult(data);
                    imagePaths.clear();
                      for (int i = 0; i < selectList.size() ; i++) {
                        imagePaths.add(selectList.get(i).getPath());
                    }
                    adapter.AddImageList(selectList);
                    break;
            }
        }
    }

    @Override
    public void AddImage(View view) {
        // A new popup is built on each tap; itemsOnClick handles its buttons.
        selectPicterImage=new SelectPicterImage(FeedbackActivity.this,itemsOnClick);
        selectPicterImage.showAtLocation(add_image_feedback);
    }

    @Override
    public void DeleteImage(View view,int position) {
        // position comes from the adapter and is checked against selectList; removing the same
        // index from imagePaths keeps the two lists aligned.
        if (selectList!=null&&selectList.size()>position){
            selectList.remove(position);
            imagePaths.remove(position);
            adapter.AddImageList(selectList);
        }
    }


    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            // The popup closes before any choice is handled.
            selectPicterImage.dismiss();
            switch (v.getId()) {
                case R.id.selector_pickter_photos:
                    // The gallery asks for storage read and write, the camera only for CAMERA; a
                    // denial shows the same toast in both cases.
                    requestRuntimePermission(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionListener() {
                        @Override
                        public void onGranted() {
                            photoAndCamera();
                        }

                        @Override
                        public void onDenied(List<String> deniedPermissions) {
                            Toast.makeText(FeedbackActivity.this, getString(R.string.str_permissions), Toast.LENGTH_SHORT).show();

                        }
                    });
                    break;
                case R.id.selector_pickter_camera:
                    requestRuntimePermission(new String[]{Manifest.permission.CAMERA}, new PermissionListener() {
                        @Override
                        public void onGranted() {
                            takePhoto();
                        }

                        @Override
                        public void onDenied(List<String> deniedPermissions) {
                            Toast.makeText(FeedbackActivity.this, getString(R.string.str_permissions), Toast.LENGTH_SHORT).show();

                        }
                    });
                    break;
                case R.id.selector_pickter_cancel:
                    selectPicterImage.dismiss();
                    break;
            }
        }

    };


}
