/*
 * Binds insurance policy records to a two-level expandable list and starts the activation, return
 * or surrender action from each row. Every group has exactly one child, and both the group header
 * and the child read childEntities at the group index, so childEntities needs an entry for every
 * index of parentEntities. getGroupView writes the notShowBtn flag, and setBtnText reads it while
 * the child is bound, so a child's button depends on the group view bound just before it. The
 * child's button calls jihuo when Insurance_Stat is 2 and tuihuo otherwise. tuihuo either opens a
 * follow-up screen, shows a toast, or asks for confirmation in a dialog and then posts a request
 * with request code 1005.
 */
package selvetor.sz.mainfun.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvetor.sz.common.Config;
import com.selvetor.sz.common.utils.AppSettings;
import com.selvetor.sz.common.utils.WaitingDialogV2;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.activity.ActivationPolicyActivity;
import selvetor.sz.mainfun.activity.BaodanActivity;
import selvetor.sz.mainfun.activity.ReturnMsiMeiActivity;
import selvetor.sz.mainfun.baseactivity.BaseActivity;
import selvetor.sz.mainfun.entity.BaodanChildEntity;
import selvetor.sz.mainfun.entity.BaodanParentEntity;
import selvetor.sz.mainfun.utils.HttpUtils;
import selvetor.sz.mainfun.view.MyAlertDialog;

public class BaodanAdapter extends BaseExpandableListAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<BaodanParentEntity> parentEntities;
	private List<BaodanChildEntity> childEntities;
	/**
	 * Unboxed in jihuo and tuihuo, so it must not be null; when it is true, both actions only show
	 * a toast.
	 */
	private Boolean isInvite;
	/**
	 * Set by getGroupView when the child's StateInt is 3 and ReStateInt is 0, 1 or 6, and read by
	 * setBtnText; for any other state it keeps its previous value.
	 */
	private boolean notShowBtn = false;
	private int dayCount;
	/**
	 * Overwritten by setBtnText with a label from resources each time a child button is set up.
	 */
	private String baodan_detail_surrender;
	public boolean isTrue;
	/**
	 * Shown before each request is posted; nothing in this class dismisses it.
	 */
	public WaitingDialogV2 mWaitingDialogV2;
	/**
	 * Holds the row index of the most recent surrender or return request, written just before the
	 * post.
	 */
	public int selectPosition;
	private final MyAlertDialog myAlertDialog;

	/**
	 * Keeps references to the caller's lists rather than copies, so the caller's changes show
	 * after notifyDataSetChanged.
	 */
	public BaodanAdapter(Context context,
			List<BaodanParentEntity> parentEntities,
			List<BaodanChildEntity> childEntities, Boolean isInvite,String baodan_detail_surrender) {
		super();
		this.context = context;
		this.parentEntities = parentEntities;
		this.childEntities = childEntities;
		this.isInvite = isInvite;
		mWaitingDialogV2 = new WaitingDialogV2(context);
		myAlertDialog = new MyAlertDialog(context);
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Reads childEntities at childPosition; because each group has a single child, that position
	 * is 0.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childEntities.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Reuses the ChildViewHolder kept in the tag of a recycled view, and reads every field from
	 * childEntities at groupPosition.
	 */
	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.baodan_child_item, null);
			holder = new ChildViewHolder();
			holder.tv_baodan_child_Name = (TextView) convertView
					.findViewById(R.id.tv_baodan_child_Name);
			holder.tv_baodan_child_state = (TextView) convertView
					.findViewById(R.id.tv_baodan_child_state);
			holder.tv_baodan_child_insurer = (TextView) convertView
					.findViewById(R.id.tv_baodan_child_insurer);
			holder.tv_baodan_child_ID = (TextView) convertView
					.findViewById(R.id.tv_baodan_child_ID);
			holder.tv_baodan_child_Number = (TextView) convertView
					.findViewById(R.id.tv_baodan_child_Number);
			holder.tv_dingdan_child_Number = (TextView) convertView
					.findViewById(R.id.tv_dingdan_child_Number);
			holder.tv_baodan_child_dingdan_state = (TextView) convertView
					.findViewById(R.id.tv_baodan_child_dingdan_state);
			holder.tv_baodan_child_price = (TextView) convertView
					.findViewById(R.id.tv_baodan_child_price);
			holder.tv_child_StartTime = (TextView) convertView
					.findViewById(R.id.tv_child_StartTime);
			holder.insure_price_linearlayout = (LinearLayout) convertView
					.findViewById(R.id.insure_price_linearlayout);
			holder.baodan_child_surrender = (Button) convertView
					.findViewById(R.id.baodan_child_surrender);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}
		
		holder.tv_baodan_child_Name.setText(childEntities.get(groupPosition)
				.getInsure_Name());
		
		// Every branch writes the raw Insurance_State text without changing it.
		if(context.getResources().getString(R.string.baodan_detail_shenqing_tuihuo).equals(childEntities.get(groupPosition).getInsurance_State())){
            holder.tv_baodan_child_state.setText(childEntities.get(groupPosition)
                    .getInsurance_State());
        }else if(context.getResources().getString(R.string.baodan_adapter_yituihuo).equals(childEntities.get(groupPosition).getInsurance_State())){
            holder.tv_baodan_child_state.setText(childEntities.get(groupPosition)
                    .getInsurance_State());
        }else if(context.getResources().getString(R.string.baodan_detail_tuihuo_ing).equals(childEntities.get(groupPosition).getInsurance_State())){
            holder.tv_baodan_child_state.setText(childEntities.get(groupPosition)
                    .getInsurance_State());
        }else{
        	  holder.tv_baodan_child_state.setText(childEntities.get(groupPosition)
                      .getInsurance_State());
        }
		
		holder.tv_baodan_child_insurer
				.setText(childEntities.get(groupPosition).getRecognizee_Name());
		// Must not be null, because length() is called on it right away.
		String recognizee_ON = childEntities.get(groupPosition)
				.getRecognizee_ON();

		// IDs longer than 10 characters keep the first 6 and last 4 characters and replace the
		// middle with six stars; for example, ABCDEFGHIJKLMNOPQR has GHIJKLMN replaced, giving
		// ABCDEF******OPQR. replace swaps every occurrence of that middle text.
		if (recognizee_ON.length() > 10) {
			String substring = recognizee_ON.substring(6,
					recognizee_ON.length() - 4);
			String newIDCar = recognizee_ON.replace(substring, "******");
			holder.tv_baodan_child_ID.setText(newIDCar);
		} else {
			holder.tv_baodan_child_ID.setText(recognizee_ON);
		}

		holder.tv_baodan_child_Number.setText(childEntities.get(groupPosition)
				.getInsurance_Number());
		holder.tv_dingdan_child_Number.setText(childEntities.get(groupPosition)
				.getNumerical_Order());
		
		  // As with the insurance state above, every branch shows the raw order state.
		  if(context.getResources().getString(R.string.baodan_detail_shenqing_tuihuo).equals(childEntities.get(groupPosition).getState())){
		        holder.tv_baodan_child_dingdan_state.setText(childEntities.get(groupPosition)
		                .getState());
		    }else if(context.getResources().getString(R.string.baodan_adapter_yituihuo).equals(childEntities.get(groupPosition).getState())){
		        holder.tv_baodan_child_dingdan_state.setText(childEntities.get(groupPosition)
		                .getState());
		    }else if(context.getResources().getString(R.string.baodan_detail_tuihuo_ing).equals(childEntities.get(groupPosition).getState())){
		        holder.tv_baodan_child_dingdan_state.setText(childEntities.get(groupPosition)
		                .getState());
		    }else{
			    holder.tv_baodan_child_dingdan_state.setText(childEntities.get(groupPosition)
		                    .getState());
		    }
		
		// Concatenating with an empty string turns the numeric amount into text.
		holder.tv_baodan_child_price.setText("" + childEntities.get(groupPosition).getInsurance_Money());
		
		
		// The start and end times are joined by the nodisturbingto string resource.
		holder.tv_child_StartTime.setText(childEntities.get(groupPosition)
				.getInsurance_Start_Time() + context.getResources().getString(R.string.nodisturbingto)
				+ childEntities.get(groupPosition).getInsurance_End_Time());
		
		// Must run after this row's group view is bound, so that notShowBtn reflects this row.
		setBtnText(holder.baodan_child_surrender,
				holder.insure_price_linearlayout, groupPosition);
		
		// A new listener is attached on every bind, so a recycled button acts on the row it
		// currently shows.
		holder.baodan_child_surrender
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Only 2 routes to activation; every other value goes to tuihuo, although
						// setBtnText hides the button for values other than 0 and 2.
						if (childEntities.get(groupPosition)
								.getInsurance_Stat() == 2) {
							jihuo(groupPosition);
						} else {
							tuihuo(groupPosition);
						}
					}
				});
		return convertView;
	}

	/**
	 * Fixed at one child per group; the child shows the details behind the group header.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return parentEntities.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return parentEntities.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Reuses the ParentViewHolder from the tag of a recycled view, the same way getChildView does.
	 */
	@SuppressLint("NewApi")
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ParentViewHolder holder1;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.baodan_item, null);
			holder1 = new ParentViewHolder();
			holder1.name_tv = (TextView) convertView
					.findViewById(R.id.tv_baodan_Name);
			holder1.number_tv = (TextView) convertView
					.findViewById(R.id.tv_baodan_Number);
			holder1.tv_dingdan_Number = (TextView) convertView
					.findViewById(R.id.tv_dingdan_Number);
			holder1.detail_btn = (Button) convertView
					.findViewById(R.id.item_baodan_button);
			holder1.iv_baodan_state = (ImageView) convertView
					.findViewById(R.id.iv_baodan_state);
			holder1.iv_baodan_weijihuo = (ImageView) convertView
					.findViewById(R.id.iv_baodan_weijihuo);

			convertView.setTag(holder1);
		} else {
			holder1 = (ParentViewHolder) convertView.getTag();
		}
		holder1.name_tv.setText(context.getResources().getString(R.string.insurancer)
				+ parentEntities.get(groupPosition).getInsure_Name());
		holder1.number_tv.setText(context.getResources().getString(R.string.policy_number2)
				+ parentEntities.get(groupPosition).getInsurance_Number());
		holder1.tv_dingdan_Number.setText(context.getResources().getString(R.string.policy_number3
				)
				+ parentEntities.get(groupPosition).getNumerical_Order());

		// With StateInt 3, the badge comes from ReStateInt: 0 shows ddsh and sets notShowBtn, 1
		// shows shtg and 6 shows thz, and both of these clear the flag. For example, StateInt 3
		// with ReStateInt 0 shows the badge and later hides the child's button.
		if (3 == childEntities.get(groupPosition).getStateInt()) {
			if (childEntities.get(groupPosition).getReStateInt() == 0) {
				holder1.iv_baodan_state.setVisibility(View.VISIBLE);
				holder1.iv_baodan_state.setBackground(context.getResources().getDrawable(R.drawable.ddsh));
				notShowBtn = true;
			} else if (1 == childEntities.get(groupPosition).getReStateInt()) {
				holder1.iv_baodan_state.setVisibility(View.VISIBLE);
				holder1.iv_baodan_state.setBackground(context.getResources().getDrawable(R.drawable.shtg));
				notShowBtn = false;
			} else if (6 == childEntities.get(groupPosition).getReStateInt()) {
				holder1.iv_baodan_state.setVisibility(View.VISIBLE);
				holder1.iv_baodan_state.setBackground(context.getResources().getDrawable(R.drawable.thz));
				notShowBtn = false;
			}
		} else {
			holder1.iv_baodan_state.setVisibility(View.GONE);
		}

		// The not-activated marker follows the parent entity's Insurance_Stat, not the child's.
		if (2 == parentEntities.get(groupPosition).getInsurance_Stat()) {
			holder1.iv_baodan_weijihuo.setVisibility(View.VISIBLE);
		} else {
			holder1.iv_baodan_weijihuo.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * detail_btn is looked up but never given text or a listener in this class.
	 */
	class ParentViewHolder {
		TextView name_tv; // 保险单信息
		TextView number_tv; // 保险单号
		TextView tv_dingdan_Number;
		Button detail_btn; // 退保按钮
		ImageView iv_baodan_state;
		ImageView iv_baodan_weijihuo;
	}

	class ChildViewHolder {
		TextView tv_baodan_child_Name;// 保险单名称
		TextView tv_baodan_child_state;// 保险单状态
		TextView tv_baodan_child_Number;// 保险单号
		TextView tv_baodan_child_insurer;// 保险人信息
		TextView tv_baodan_child_ID;// 保险人身份证
		TextView tv_dingdan_child_Number;// 订单号
		TextView tv_baodan_child_dingdan_state;// 订单状态
		TextView tv_baodan_child_price;// 价格
		TextView tv_child_StartTime;// 生效期
		Button baodan_child_surrender;// 退保按钮
		LinearLayout insure_price_linearlayout;// 价格布局
	}

	/**
	 * Ids are plain positions, so they match rows only while the lists keep their order.
	 */
	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		return true;
	}

	/** * 设置按钮字样 */
	@SuppressLint("NewApi")
	@SuppressWarnings("deprecation")
	private void setBtnText(Button surrender, LinearLayout ll,
			final int groupPosition) {

		// Only Insurance_Stat 0 (return or surrender) and 2 (activation) are handled. For other
		// values the button is hidden.
		if (0 == childEntities.get(groupPosition).getInsurance_Stat()) {

			//是否可以退货，否-隐藏button；是-显示button
			if(!childEntities.get(groupPosition).getCanReturnProduct()){
				surrender.setVisibility(View.GONE);
			}
			// Hides the button after a group view that saw StateInt 3 with ReStateInt 0.
			if(notShowBtn){
				surrender.setVisibility(View.GONE);
			}
			
			// One insurer, matched by a fixed name string, gets its own flow: the price layout is
			// hidden, and the label depends on whether a payment ID exists.
			if ("\u5947\u9e6d\u516c\u53f8".equals(childEntities
					.get(groupPosition).getInsure_Name())) {
				ll.setVisibility(View.GONE);
				baodan_detail_surrender = context.getResources().getString(R.string.baodan_detail_shenqing_tuihuo);
				// With StateInt 3 and a usable payment ID, the button stays hidden; without one,
				// only ReStateInt 1 shows it, asking for order information.
				if (3 == childEntities.get(groupPosition).getStateInt()) {

					// A payment ID counts as present only when it is non-null, non-empty and not
					// the text null; tuihuo uses the same test to choose between surrender and
					// return.
					if (childEntities.get(groupPosition).getPaymentID() != null
							&& !"".equals(childEntities.get(groupPosition)
									.getPaymentID())&& !"null".equals(childEntities.get(groupPosition)
											.getPaymentID())) {
						surrender.setVisibility(View.GONE);
					} else {
						Log.e("DDDDDDD",childEntities.get(groupPosition).getReState()+"");
						if(1 == childEntities.get(groupPosition).getReStateInt()) {
					   		surrender.setVisibility(View.VISIBLE);
							surrender.setText(context.getResources().getString(R.string.fill_in_the_order_information));
					    } else {
							surrender.setVisibility(View.GONE);
						}
					}
				} else{
						// Outside StateInt 3 the button is always shown: a payment ID gives the
						// surrender label, and no payment ID gives the return label.
						surrender.setVisibility(View.VISIBLE);
					if (childEntities.get(groupPosition).getPaymentID() != null
							&& !"".equals(childEntities.get(groupPosition)
									.getPaymentID())&& !"null".equals(childEntities.get(groupPosition)
									.getPaymentID())) {
						surrender.setText(context.getResources().getString(R.string.application_surrender));
					} else {
						surrender.setText(context.getResources().getString(R.string.baodan_detail_shenqing_tuihuo));
					}
				}

			} else {

				// Other insurers show the price. With StateInt 3, ReStateInt 1 asks for order
				// information, and any other value uses the ReState text itself as the label.
				ll.setVisibility(View.VISIBLE);
				
				baodan_detail_surrender = context.getResources().getString(R.string.application_surrender);

				if (3 == childEntities.get(groupPosition).getStateInt()) {
					if (1 == childEntities.get(groupPosition).getReStateInt()) {
						surrender.setVisibility(View.VISIBLE);
						//orderInfo:填写订单信息
					    surrender.setText(context.getResources().getString(R.string.fill_in_the_order_information));
					}
					else {
						surrender.setVisibility(View.VISIBLE);
						surrender.setText(childEntities.get(groupPosition).getReState());
				    }
				} else {
						// Without a review state, other insurers are always offered surrender.
						surrender.setVisibility(View.VISIBLE);
					    surrender.setText(context.getResources().getString(R.string.application_surrender));
				}

			}

			// Repeated after the branches because they can set the button VISIBLE again; this
			// keeps it hidden whenever returns are not allowed.
			if(!childEntities.get(groupPosition).getCanReturnProduct()){
				surrender.setVisibility(View.GONE);
			}
		}
		else if (2 == childEntities.get(groupPosition).getInsurance_Stat()) {
			// Activation is offered whatever the return or review state is.
			surrender.setVisibility(View.VISIBLE);
			surrender.setText(context.getResources().getString(R.string.activation_policy));
		} else {
			surrender.setVisibility(View.GONE);
		}

	}

	
	
	/** * 计算退货时间 */
	@SuppressLint("SimpleDateFormat")
	private void TimerMinute(int groupPosition) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");

		Calendar now = Calendar.getInstance();
		Date date = null, date1 = null;

		if(!"".equals(childEntities.get(groupPosition).getInsurance_Start_Time()) 
				&& !"null".equals(childEntities.get(groupPosition).getInsurance_Start_Time())
				&& childEntities.get(groupPosition).getInsurance_Start_Time() != null){
			String str = childEntities.get(groupPosition).getInsurance_Start_Time();
			String[] split = str.split(" ");
			String a = "";
			if(split.length > 0){
				a = split[0].replace(".", "");
			}
			int int1 = now.get(Calendar.YEAR);
			int int2 = now.get(Calendar.MONTH) + 1;
			int int3 = now.get(Calendar.DATE);
			String b ="";
			if(int2 < 10){
				b= int1+"0"+int2+int3;
			}else{
				b= ""+int1+int2+int3;
			}
			
			try {
				date = formatter.parse(a);
				date1 = formatter.parse(b);
			} catch (Exception e) {

			}

			GregorianCalendar gc = new GregorianCalendar();
			GregorianCalendar gc1 = new GregorianCalendar(); // 系统当前时间

			gc.setTime(date);
			gc1.setTime(date1);
			
			long time1 = gc.getTimeInMillis();
			long time2 = gc1.getTimeInMillis();
			
			dayCount = (int) ((time2 - time1) / (1000 * 60 * 60 * 24));

		}
	}

	/** * 激活 */
	private void jihuo(int groupPosition) {
		// 激活有工号的人不能操作
		if (isInvite) {
			// Users with isInvite set get this toast instead of the activation screen.
			Toast.makeText(context, context.getResources().getString(R.string.baodan_detail_you_cannot_doing),
					Toast.LENGTH_SHORT).show();
		} else {

			Intent intent = new Intent(context,
					ActivationPolicyActivity.class);
			// Session values come from static fields of BaodanActivity, so they must be set before
			// this button is tapped; the plan code, other code and payment ID come from the row's
			// entity.
			intent.putExtra("Tsn", BaodanActivity.Tsn);
			intent.putExtra("Skey", BaodanActivity.Skey);
			intent.putExtra("Risk_Plan_Code", childEntities.get(groupPosition)
					.getRisk_Plan_Code());
			intent.putExtra("Other_CodeNum", childEntities.get(groupPosition)
					.getOther_CodeNum());
			intent.putExtra("AdminPhone", BaodanActivity.phone);
			intent.putExtra("paymentID", childEntities.get(groupPosition)
					    .getPaymentID());
			context.startActivity(intent);
		}

	}

	/** * 退货 */
	private void tuihuo(final int childPosition) {
		// 激活有工号的人不能操作
		if (isInvite) {
			Toast.makeText(context, context.getResources().getString(R.string.baodan_detail_you_cannot_doing),
					Toast.LENGTH_SHORT).show();
		} else {
			// StateInt 3 means the row already has a review result: ReStateInt 1 opens
			// ReturnMsiMeiActivity, and any other value shows the ReState text in a toast. Other
			// states first ask for confirmation in the dialog.
			if (3 == childEntities.get(childPosition).getStateInt()) {
				if (1 == childEntities.get(childPosition).getReStateInt()) {

					Intent returnIntent = new Intent(context,	ReturnMsiMeiActivity.class);
					returnIntent.putExtra("insure_name", childEntities.get(childPosition).getInsure_Name());
					// These extras are read from stored preferences, not from the entity.
					returnIntent.putExtra("phone",AppSettings.getPrefString(context, "PhoneNum",""));
					returnIntent.putExtra("Tsn",AppSettings.getPrefString(context, "TSN", ""));
					returnIntent.putExtra("isInvite",AppSettings.getPrefString(context, "ISINVITES", false));
					context.startActivity(returnIntent);
				} else {
					
					Toast.makeText(context, childEntities.get(childPosition).getReState(), Toast.LENGTH_SHORT).show();

				}
			} else {

				myAlertDialog
						.baodanTip(
								context.getResources().getString(R.string.baodan_adapter_tip_title),
								context.getResources().getString(
										R.string.baodan_adapter_tip_body))
						.setPositiveButton(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								myAlertDialog.dismiss();

								// The payment ID test decides the request: a usable ID posts a
								// surrender, and no ID posts a return.
								if (!"".equals(childEntities
										.get(childPosition).getPaymentID())
										&& !"null".equals(childEntities
												.get(childPosition)
												.getPaymentID())
										&& childEntities.get(childPosition)
												.getPaymentID() != null) {
									// 提交退保基本信息
									Config.paraMap.clear();
									// Config.paraMap is a shared static map, so clearing it first
									// keeps keys from an earlier request out of this one.
									Config.paraMap.put("Phone", AppSettings.getPrefString(context, "PhoneNum", ""));
									Config.paraMap
											.put("PaymentId", childEntities.get(childPosition).getPaymentID());
									Config.paraMap.put("Tsn", AppSettings.getPrefString(context, "TSN", ""));
									Config.paraMap.put("Token", "");

									// Without a network nothing is sent and no message is shown;
									// the confirmation dialog has already been dismissed.
									if (BaseActivity.Network()) {
										mWaitingDialogV2.showDialog(true);
										// Both branches store the row in selectPosition and then
										// post with the same request code, 1005.
										selectPosition = childPosition;
										HttpUtils.httpPost(
												"Terminal/SurrenderInsurance",
												Config.paraMap,
												1005);
									}
								} else {
									//提交退货基本信息
									Config.paraMap.clear();
									// The return request sends the phone under PhoneNum, while the
									// surrender request above uses Phone and also sends PaymentId
									// and an empty Token.
									Config.paraMap.put("PhoneNum", AppSettings.getPrefString(context, "PhoneNum", ""));
									Config.paraMap.put("Tsn", AppSettings.getPrefString(context, "TSN", ""));

									if (BaseActivity.Network()) {
										mWaitingDialogV2.showDialog(true);
										selectPosition = childPosition;
										HttpUtils.httpPost(
												"Terminal/ReturnMsimei",
												Config.paraMap,
												1005);
									}
								}
							}
						}).setNegativeButton(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								myAlertDialog.dismiss();
							}
						});
				// Shows the dialog; the request is sent only if the positive button is tapped.
				myAlertDialog.show();

			}
		}

	}

}
