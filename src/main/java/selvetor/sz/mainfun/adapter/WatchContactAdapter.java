/*
 * Backs a list of watch contacts, where each row shows a name and a phone number with edit and
 * delete buttons. The product string given at construction picks the data source: for
 * TypeBean.getType17() rows come from the S01ContactsBean list passed to setS01Data, and otherwise
 * from the parallel names and numbers lists. Edit clicks go to the registered
 * onItemBtnClickListener. Delete clicks ask for confirmation and then run removeItem. For products
 * other than getType17, removeItem drops the entry locally and sends the remaining list to the
 * server as comma-joined strings. It puts the entry back if the server refuses or the request
 * fails.
 */
package selvetor.sz.mainfun.adapter;

import android.content.Context;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.selvetor.sz.common.model.TypeBean;
import com.selvetor.sz.common.utils.AppSettings;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import cz.msebera.android.httpclient.Header;
import org.json.JSONObject;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.baseactivity.BaseActivity;
import selvetor.sz.mainfun.entity.S01ContactsBean;
import selvetor.sz.mainfun.utils.AsyncHttpUtil;
import selvetor.sz.mainfun.view.MyAlertDialog;
import selvetor.sz.mainfun.view.MyDialog;

public class WatchContactAdapter extends BaseAdapter {
    /**
     * Progress dialog shown while a delete or edit is pending. For getType17 products it is handed
     * to the listener callbacks, and the request callbacks cancel it.
     */
    private MyDialog myd;
    private String url;
    private Context context;
    /**
     * Confirmation dialog reused for every delete prompt; the request callbacks also dismiss it.
     */
    private MyAlertDialog dialog;
    private LayoutInflater inflater;
    private ArrayList<S01ContactsBean> mContactsList;
    /**
     * names and numbers are kept by reference and edited in place, so the caller's lists change
     * too; index i of one must match index i of the other.
     */
    private List<String> names;
    private List<String> numbers;
    /**
     * Filled with the clicked row's values on each edit click, just before they are passed to the
     * listener.
     */
    private String oldname = "",oldnumber="",product;//保存旧数据
    /**
     * Callbacks registered through setOnItemBtnClickListener. The edit callback gets a null dialog
     * when it is fired by the row button and the progress dialog when EditItem fires it; the
     * delete callback gets the progress dialog from removeItem.
     */
    public interface onItemBtnClickListener {
        void onItemEditClickListener(MyDialog dialogPross, int position, String name, String number);
        void onItemDeleteClickListener(MyDialog dialogPross, int position);
    }
    private onItemBtnClickListener mItemBtnClickListener;

    public WatchContactAdapter(Context context, List<String> names, List<String> numbers, String product2) {
        this.context = context;
        this.names = names;
        this.numbers = numbers;
        this.product = product2;
        dialog = new MyAlertDialog(context);
        myd = new MyDialog(context, R.style.add_dialog);
        inflater = LayoutInflater.from(context);
    }

    /**
     * For getType17 the count comes from mContactsList, so setS01Data must be called before the
     * list is shown; every other product counts names.
     */
    public int getCount() {
        if (TypeBean.getType17().equals(product)){
            return mContactsList.size();
        }else{
            return names.size();
        }
    }

    /**
     * Uses the same source choice as getCount, returning either a S01ContactsBean or a name
     * String.
     */
    public Object getItem(int arg0) {
        if (TypeBean.getType17().equals(product)){
            return mContactsList.get(arg0);
        }else
            return names.get(arg0);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View view, ViewGroup arg2) {
        final WatchContactHolder holder;
        // A row is inflated only when no recycled view is handed in; a recycled row reuses the
        // holder stored in its tag.
        if (view == null) {
            view = inflater.inflate(R.layout.watch_contact_lv_item, null);
            holder = new WatchContactHolder();
            holder.watch_nameTv = (TextView) view.findViewById(R.id.watch_contact_lv_name_tv);
            holder.watch_phoneTv = (TextView) view.findViewById(R.id.watch_contact_lv_phone_tv);
            view.setTag(holder);
            holder.watch_eidt_number_btn =  view.findViewById(R.id.watch_eidt_number_btn);
            view.setTag(holder);
            holder.watch_del_number_btn = view.findViewById(R.id.watch_del_number_btn);
            view.setTag(holder);
        } else
            holder = (WatchContactHolder) view.getTag();

        // url is assigned only while rows are bound. The requests in removeItem and EditItem use
        // whatever value the last bound row left.
        if (TypeBean.getType1().equals(product)||TypeBean.getType2().equals(product)||TypeBean.getType4().equals(product)||TypeBean.getType5().equals(product)) {
            holder.watch_nameTv.setText(names.get(position));
            holder.watch_phoneTv.setText(numbers.get(position));
            // Each of the products 1, 2, 4 and 5 uses its own phone-book endpoint; products 4 and
            // 5 share one.
            if(TypeBean.getType1().equals(product)){
                this.url = "Position/SetPhoneBook";
            }else if(TypeBean.getType2().equals(product)){
                this.url = "PositionW01/SetPhoneBook";
            }else if(TypeBean.getType4().equals(product)||TypeBean.getType5().equals(product)){
                this.url = "PositionW03/SetW03PhoneBook";
            }
        }else {
            // Any product other than 1, 2, 4 and 5 binds its row from mContactsList and uses the
            // terminal-phone endpoint.
            holder.watch_nameTv.setText(mContactsList.get(position).getSOSName());
            holder.watch_phoneTv.setText(mContactsList.get(position).getSOSPhone());
            this.url = "Position/UpdateTerminalPhone";
        }

        //编辑联系人
        holder.watch_eidt_number_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The values are read at click time with the position captured at bind time, and
                // then passed on with a null dialog; no request is sent from here.
                if (product.equals(TypeBean.getType17())){
                    oldname=mContactsList.get(position).getSOSName();
                    oldnumber = mContactsList.get(position).getSOSPhone();
                }else {
                    oldname=names.get(position);
                    oldnumber = numbers.get(position);
                }

                if (mItemBtnClickListener!=null){
                    mItemBtnClickListener.onItemEditClickListener(null,position,oldname,oldnumber);
                }

            }
        });
        //删除联系人
        holder.watch_del_number_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a two-button confirm dialog; only the positive button deletes.
                dialog.multyButtonDialog().
                        setMsg(context.getResources().getString(R.string.watch_delete_number_tip)).
                        setPositiveButton(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // removeItem runs before the progress dialog is shown and titled;
                                // for getType17 the listener receives this same myd before its
                                // title is set.
                                removeItem(position);
                                myd.show();
                                myd.setTitle(context.getResources().getString(R.string.dialog_toast_del));
                            }
                        }).setNegativeButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        return view;
    }

    /**
     * Caches the four row views; the edit and delete buttons are held as TextViews.
     */
    class WatchContactHolder {
        TextView watch_nameTv, watch_phoneTv, watch_eidt_number_btn, watch_del_number_btn;
    }

    /**
     * 编辑联系人
     * @param position
     * @param newName
     * @param newPhone
     */
    private void EditItem(final int position, String newName, String newPhone) {

        // Rebuilds both full comma-joined lists with the edited entry swapped in. For example,
        // names [Ann, Bob, Cy] with position 1 and newName Dan gives "Ann,Dan,Cy,", and numbers
        // are built the same way.
        StringBuffer numberDefaultS01 = new StringBuffer();
        StringBuffer nameDefaultS01 = new StringBuffer();
        StringBuffer bozhiS01 = new StringBuffer();

        for (int i = 0; i < position; i++) {
            if (numbers.size() > position)
                numberDefaultS01.append(numbers.get(i) + ",");
            if (names.size() > position)
                nameDefaultS01.append(names.get(i) + ",");
        }

        nameDefaultS01.append(newName + ",");
        numberDefaultS01.append(newPhone + ",");

        for (int i = position + 1; i < numbers.size(); i++) {
            if (numbers.size() > position)
                numberDefaultS01.append(numbers.get(i) + ",");
            if (names.size() > position)
                nameDefaultS01.append(names.get(i) + ",");
        }

        // Pads with 19 minus the list size commas, so 3 numbers give 16 commas; the padding is
        // appended after both the phone string and the name string in the request.
        for (int i = 0; i < 19 - numbers.size(); i++) {
            bozhiS01.append(",");
        }
        // The lists are cleared and refilled from the built strings. String.split drops the
        // trailing empty field, so "Ann,Dan,Cy," yields three entries again. phoneName is read at
        // each phone index, so both strings need the same field count.
        names.clear();
        numbers.clear();
        String phoneStr=numberDefaultS01.toString();
        String phoneStrName= nameDefaultS01.toString();
        String[] phone = phoneStr.split(",");
        String[] phoneName = phoneStrName.split(",");
        for (int i = 0; i < phone.length; i++) {
            numbers.add(phone[i]);
            names.add(phoneName[i]);
        }
        myd.show();
        myd.setTitle(context.getResources().getString(R.string.dialog_toast_upload));
        // For getType17 the edit is handed to the listener together with the progress dialog
        // instead of being sent from here.
        if(product.equals(TypeBean.getType17())){
            if (mItemBtnClickListener !=null){
                mItemBtnClickListener.onItemEditClickListener(myd,position,newName,newPhone);
            }
        }else {
            // Phone and TSN come from AppSettings preferences and default to empty strings.
            AsyncHttpUtil.get(url + "?Phone=" + AppSettings.getPrefString(context, "PhoneNum", "") + "&tsn="
                            + AppSettings.getPrefString(context, "TSN", "")
                            + "&phoneStr=" + numberDefaultS01 + bozhiS01 + "&phoneStrName=" + nameDefaultS01
                            + bozhiS01,
                    new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              JSONObject response) {
                            try {
                                // An empty rData counts as success with no message, so the stock
                                // text is shown instead. An exception here, such as a missing
                                // rData key, is only printed and skips the dismiss and cancel
                                // calls below.
                                String message = response.getString("rData");
                                String reString;
                                if (message.isEmpty()) {
                                    reString = context.getResources().getString(R.string.modified_successfully);
                                } else {
                                    reString = message;
                                }
                                Toast.makeText(context, reString, Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                                myd.cancel();
                                notifyDataSetChanged();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            super.onSuccess(statusCode, headers, response);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              Throwable throwable, JSONObject errorResponse) {
                            dialog.dismiss();
                            myd.cancel();
                            Toast.makeText(context, throwable.getMessage(), Toast.LENGTH_SHORT)
                                    .show();
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                        }
                    });
        }

    }

    /**
     * 添加实现接口
     * @param listener
     */
    public void setOnItemBtnClickListener(onItemBtnClickListener listener){
        this.mItemBtnClickListener =listener;
    }

    /**
     * @param position 删除联系人
     */
    public void removeItem(final int position) {
        // For getType17 the delete is left entirely to the listener, which receives the progress
        // dialog.
        if (product.equals(TypeBean.getType17())){
            if (mItemBtnClickListener!=null){
                mItemBtnClickListener.onItemDeleteClickListener(myd,position);
            }
        }else {
            StringBuilder phone = new StringBuilder();
            StringBuilder names2 = new StringBuilder();
            // The entry is removed and the list refreshed before the request, so the row
            // disappears at once. number and name are kept so the callbacks can put them back.
            final String number=numbers.remove(position);
            final String name=names.remove(position);
            notifyDataSetChanged();
            Iterator<String> iterator = numbers.iterator();
            while (iterator.hasNext()) {
                phone.append(iterator.next()).append(",");
            }
            // Each element is followed by a comma and one more comma is added at the end. Removing
            // B from [A, B, C] sends "A,C,,", and an empty list sends ",".
            phone.append(",");
            Iterator<String> iterator2 = names.iterator();
            while (iterator2.hasNext()) {
                names2.append(iterator2.next()).append(",");
            }
            names2.append(",");
            AsyncHttpUtil.get(url + "?Phone=" + AppSettings.getPrefString(context, "PhoneNum", "") + "&tsn="
                            + AppSettings.getPrefString(context, "TSN", "") + "&phoneStr=" + phone.toString()
                            + "&phoneStrName=" + names2.toString(),
                    new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            try {
                                myd.cancel();
                                // rType 0 means the server accepted the list; any other value
                                // shows rMessage and restores the removed pair.
                                int rType = response.getInt("rType");
                                String rMessage = response.getString("rMessage");
                                if (rType == 0) {
                                    Toast.makeText(context,
                                            context.getResources().getString(R.string.deleted_successfully), Toast.LENGTH_SHORT)
                                            .show();
                                    notifyDataSetChanged();
                                    // When the last number has been deleted, a Message with what
                                    // 1312 is passed to BaseActivity.sendMsg.
                                    if (numbers.size() == 0) {
                                        Message msg = new Message();
                                        msg.what = 1312;
                                        BaseActivity.sendMsg(msg);
                                    }

                                } else {
                                    // The restored pair is appended at the end of both lists, so
                                    // after a refused delete the row reappears at the bottom.
                                    numbers.add(number);
                                    names.add(name);
                                    notifyDataSetChanged();
                                    myd.cancel();
                                    Toast.makeText(context, rMessage, Toast.LENGTH_SHORT).show();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              Throwable throwable, JSONObject errorResponse) {
                            // Request failures restore the pair the same way and show the
                            // throwable's message.
                            numbers.add(number);
                            names.add(name);
                            notifyDataSetChanged();
                            Toast.makeText(context, throwable.getMessage(), Toast.LENGTH_SHORT)
                                    .show();
                            dialog.dismiss();
                            myd.cancel();
                            super.onFailure(statusCode, headers, throwable, errorResponse);

                        }

                    });
        }

    }

    /**
     * Stores the list by reference without refreshing; notifyDataSetChanged has to be called
     * afterwards for the rows to update.
     */
    public void setS01Data(ArrayList<S01ContactsBean> contacts){
        this.mContactsList =contacts;
    }
}
