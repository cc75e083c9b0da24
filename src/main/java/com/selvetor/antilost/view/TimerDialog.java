/*
 * Dialog for picking a start and end time of day. It uses four looping pickers: an hour list of
 * 1..24 and a minute list of 0..59 for each end. The callers must construct it, call builder()
 * before any setter, set the title and buttons, and call show() last, because show() reads the
 * flags those setters raise. The pickers' scroll listeners keep the selected indexes in fields.
 * The positive button reads those fields, rejects an end that is not later than the start, and
 * reports real hours (index+1) and minutes to the listener.
 */
package com.selvetor.antilost.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvetor.antilost.R;
import com.selvetor.sz.common.view.pickter.DatePickter;
import com.selvetor.sz.common.view.pickter.LoopLeftView;
import com.selvetor.sz.common.view.pickter.LoopScrollListener;

import java.util.ArrayList;
import java.util.List;

public class TimerDialog {

	private Dialog dialog;
	
	private LinearLayout lLayout_bg;
	private TextView txt_title;
	private Button btn_neg;
	private Button btn_pos;
	public LoopLeftView start_picker_date;
	public LoopLeftView start_picker_minutes;
	public LoopLeftView end_picker_date;
	public LoopLeftView end_picker_minutes;

	private Display display;

	private boolean showTitle = false;
	private boolean showPosBtn = false;
	private boolean showNegBtn = false;
	/**
	 * Picker indexes, not clock values: hour index 0 means hour 1, while minute index equals the
	 * minute.
	 */
	private int start_date = 0;
	private int start_minutes = 0;
	private int end_date = 0;
	private int end_minutes =0;
	private Activity context;

	List<String> start_dateList = new ArrayList<>();
	List<String> start_minutesList = new ArrayList<>();
	List<String> end_dateList = new ArrayList<>();
	List<String> end_minutesList = new ArrayList<>();

	private TimerPickedListener mListener;


	public TimerDialog(Activity context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}
	public TimerDialog(Context context){
		// The context must be an Activity, or this cast throws.
		this.context = (Activity)context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	/**
	 * Inflates the layout, hides the title and both buttons until show() decides which to reveal,
	 * and fills the pickers; every other method relies on the views found here.
	 */
	public TimerDialog builder() {
		// 获取Dialog布局
		View view = LayoutInflater.from(context).inflate(
				R.layout.timerdialog_view, null);

		// 获取自定义Dialog布局中的控件
		lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);

		txt_title = (TextView) view.findViewById(R.id.txt_title);
		txt_title.setVisibility(View.GONE);

		start_picker_date = (LoopLeftView)view.findViewById(R.id.start_picker_date);
		start_picker_minutes = (LoopLeftView)view.findViewById(R.id.start_picker_minutes);

		end_picker_date = (LoopLeftView)view.findViewById(R.id.end_picker_date);
		end_picker_minutes = (LoopLeftView)view.findViewById(R.id.end_picker_minutes);

		btn_neg = (Button) view.findViewById(R.id.btn_neg);
		btn_neg.setVisibility(View.GONE);
		btn_pos = (Button) view.findViewById(R.id.btn_pos);
		btn_pos.setVisibility(View.GONE);

		// 定义Dialog布局和参数
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);

		// 调整dialog背景大小
		lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(
				(int) (display.getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));

		start_picker_date.setLoopListener(new LoopScrollListener() {
			@Override
			public void onItemSelect(int item) {
				// Each listener only records the chosen index; nothing is checked until the
				// positive button is pressed.
				start_date = item;
			}
		});
		start_picker_minutes.setLoopListener(new LoopScrollListener() {
			@Override
			public void onItemSelect(int item) {
				start_minutes = item;
			}
		});
		end_picker_date.setLoopListener(new LoopScrollListener() {
			@Override
			public void onItemSelect(int item) {
				end_date = item;
			}
		});
		end_picker_minutes.setLoopListener(new LoopScrollListener() {
			@Override
			public void onItemSelect(int item) {
				end_minutes = item;
			}
		});
		initStartPickerViews();
		initEndPickerViews();

		return this;
	}

	public TimerDialog setTitle(String title) {
		showTitle = true;
		// An empty title falls back to a built-in default text.
		if ("".equals(title)) {
			txt_title.setText("标题");
		} else {
			txt_title.setText(title);
		}
		return this;
	}

	public TimerDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);

		return this;
	}

	public TimerDialog setPositiveButton(String text,
										 final TimerPickedListener listener) {
		showPosBtn = true;
		if ("".equals(text)) {
			btn_pos.setText("确定");
		} else {
			btn_pos.setText(text);
		}
		btn_pos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a null listener the dialog just closes, without the order check.
				if (listener != null) {
					// Adding 1 to both sides cancels out, so this compares hour indexes. An end
					// hour earlier than the start shows a toast and keeps the dialog open.
					if((end_date+1) < (start_date+1)){
						Toast.makeText(context,R.string.no_time_reasonable,Toast.LENGTH_SHORT).show();
						return;
					}else if((end_date+1) == (start_date+1)&&end_minutes <= start_minutes){
						Toast.makeText(context,R.string.no_time_reasonable,Toast.LENGTH_SHORT).show();
						return;
					}
					listener.onTimerPickCompleted(start_date+1, start_minutes,end_date+1,end_minutes);
				}
				dialog.dismiss();
			}
		});
		return this;
	}

	public TimerDialog setNegativeButton(String text,
											   final android.view.View.OnClickListener listener) {
		showNegBtn = true;
		if ("".equals(text)) {
			btn_neg.setText("取消");
		} else {
			btn_neg.setText(text);
		}
		btn_neg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The caller's listener runs first, then the dialog is dismissed, so the listener
				// does not need to close it.
				listener.onClick(v);
				dialog.dismiss();
			}
		});
		return this;
	}

	/**
	 * Reveals the title and buttons according to which setters were called. With no title set a
	 * default text is shown, and with no buttons set a single confirm button that only closes the
	 * dialog appears.
	 */
	private void setLayout() {
		if (!showTitle) {
			txt_title.setText("提示");
			txt_title.setVisibility(View.VISIBLE);
		}
		if (showTitle) {
			txt_title.setVisibility(View.VISIBLE);
		}

		if (!showPosBtn && !showNegBtn) {
			btn_pos.setText("确定");
			btn_pos.setVisibility(View.VISIBLE);
			btn_pos.setBackgroundResource(R.drawable.alertdialog_single_selector);
			btn_pos.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}

		// Both buttons get left/right backgrounds, while a lone button gets the single-button
		// background.
		if (showPosBtn && showNegBtn) {
			btn_pos.setVisibility(View.VISIBLE);
			btn_pos.setBackgroundResource(R.drawable.alertdialog_right_selector);
			btn_neg.setVisibility(View.VISIBLE);
			btn_neg.setBackgroundResource(R.drawable.alertdialog_left_selector);
		}

		if (showPosBtn && !showNegBtn) {
			btn_pos.setVisibility(View.VISIBLE);
			btn_pos.setBackgroundResource(R.drawable.alertdialog_single_selector);
		}

		if (!showPosBtn && showNegBtn) {
			btn_neg.setVisibility(View.VISIBLE);
			btn_neg.setBackgroundResource(R.drawable.alertdialog_single_selector);
		}
	}

	public void show() {
		// Layout must be settled before showing, so call every setter before show().
		setLayout();
		dialog.show();
	}

	public void dissmiss(){
		dialog.cancel();
	}
	/**
	 *开时间
	 */
	private void initStartPickerViews() {
		// 初始化小时数据
		for (int i = 0; i < 24; i++) {
			// Hour entries are 1 to 24, so picker index i displays i+1.
			start_dateList.add(DatePickter.format2LenStr(i+1));
		}

		// 初始化分钟数据
		for (int i = 0; i < 60; i++) {
			start_minutesList.add(DatePickter.format2LenStr(i));
		}

		start_picker_date.setDataList((ArrayList<String>) start_dateList);
		start_picker_date.setInitPosition(start_date);
		start_picker_minutes.setDataList((ArrayList<String>) start_minutesList);
		start_picker_minutes.setInitPosition(start_minutes);

	}

	/**
	 * Takes picker indexes (hour minus 1, minute), sets both the stored selection and the visible
	 * position, and must follow builder().
	 */
	public TimerDialog setStartPosition(int start_hours,int start_minute){
		this.start_date = start_hours;
		this.start_minutes = start_minute;
		start_picker_date.setInitPosition(this.start_date);
		start_picker_minutes.setInitPosition(this.start_minutes);
		return this;
	}

	/**
	 * Same as setStartPosition for the end pickers, so confirming without scrolling still
	 * validates the preset times.
	 */
	public TimerDialog setEndPosition(int end_hours,int end_minute){
		this.end_date = end_hours;
		this.end_minutes = end_minute;
		end_picker_date.setInitPosition(this.end_date);
		end_picker_minutes.setInitPosition(this.end_minutes);
		return this;
	}

	private void initEndPickerViews() {
		// 初始化小时数据
		for (int i = 0; i < 24; i++) {
			end_dateList.add(DatePickter.format2LenStr(i+1));
		}
		// 初始化分钟数据
		for (int i = 0; i < 60; i++) {
			end_minutesList.add(DatePickter.format2LenStr(i));
		}
		end_picker_date.setDataList((ArrayList<String>) end_dateList);
		end_picker_date.setInitPosition(end_date);
		end_picker_minutes.setDataList((ArrayList<String>) end_minutesList);
		end_picker_minutes.setInitPosition(end_minutes);



	}

	public interface  TimerPickedListener {
		/**
		 * Hours arrive as 1..24 and minutes as 0..59; the end is always later than the start.
		 */
		public void onTimerPickCompleted(int start_hours, int start_minute,int end_hours, int end_minute);
	}

	public void OnTimerPickedListener(TimerPickedListener listener){
		mListener = listener;
	}




}
