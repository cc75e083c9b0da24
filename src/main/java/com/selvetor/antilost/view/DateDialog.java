/*
 * Inflates a day-of-week picker, links its check boxes so that the every-day box and the seven day
 * boxes clear each other, and reports the ticked days through DatePickedListener when the positive
 * button is pressed with a non-empty choice. The setters return this for chaining.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvetor.antilost.R;

/**
 * A dialog that picks the days a do-not-disturb period applies to: every day, or any of Monday to
 * Sunday. The result is the day codes joined by ';', "0" for every day and "1" to "7" for Monday to
 * Sunday (e.g. "1;3;5"). Call builder() once before any setter or show(), since the views are
 * created there.
 */
public class DateDialog {

	private Dialog dialog;

	private LinearLayout lLayout_bg;
	private TextView txt_title;
	private Button btn_neg;
	private Button btn_pos;
	private CheckBox date_every;
	/**
	 * Monday to Sunday, so the box at index i stands for code i + 1.
	 */
	private CheckBox[] date_days;

	/**
	 * Read only in builder(), to size the dialog background.
	 */
	private Display display;
	private Activity context;

	/**
	 * The context must be an Activity, otherwise the cast throws.
	 */
	public DateDialog(Context context) {
		this.context = (Activity) context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	public DateDialog builder() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.datedialog_view, null);

		lLayout_bg = (LinearLayout) view.findViewById(R.id.lLayout_bg);
		txt_title = (TextView) view.findViewById(R.id.txt_title);
		btn_neg = (Button) view.findViewById(R.id.btn_neg);
		btn_pos = (Button) view.findViewById(R.id.btn_pos);
		date_every = (CheckBox) view.findViewById(R.id.date_every);
		date_days = new CheckBox[]{
				(CheckBox) view.findViewById(R.id.date_monday),
				(CheckBox) view.findViewById(R.id.date_tuesday),
				(CheckBox) view.findViewById(R.id.date_wednesday),
				(CheckBox) view.findViewById(R.id.date_thursday),
				(CheckBox) view.findViewById(R.id.date_friday),
				(CheckBox) view.findViewById(R.id.date_saturday),
				(CheckBox) view.findViewById(R.id.date_sunday)};

		// Every day and single days exclude each other: ticking one clears the other kind.
		date_every.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Clearing the day boxes fires their listeners with false, and those do nothing,
				// so the two kinds of listener never set each other off in a loop.
				if (isChecked) {
					for (CheckBox day : date_days) {
						day.setChecked(false);
					}
				}
			}
		});
		for (CheckBox day : date_days) {
			day.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						// Fires the every-day listener with false, which does nothing.
						date_every.setChecked(false);
					}
				}
			});
		}

		dialog = new Dialog(context, R.style.AlertDialogStyle);
		// Once the view is set, the background gets its width: on a 1080-pixel display, 1080 *
		// 0.85 = 918 pixels, with the int cast dropping any fraction.
		dialog.setContentView(view);

		// The background is 85% of the display width, as in TimerDialog.
		lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams(
				(int) (display.getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));
		return this;
	}

	public DateDialog setTitle(String title) {
		txt_title.setText(title);
		return this;
	}

	public DateDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}

	public DateDialog setPositiveButton(String text, final DatePickedListener listener) {
		btn_pos.setText(text);
		btn_pos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The result is read at click time, so it shows the boxes as they are then.
				String result = getResult();
				// Nothing ticked: the toast leaves the dialog open.
				if (result.length() == 0) {
					Toast.makeText(context, R.string.time_date, Toast.LENGTH_SHORT).show();
					return;
				}
				// With a null listener the dialog still closes.
				if (listener != null) {
					listener.onDatePickCompleted(result);
				}
				dialog.dismiss();
			}
		});
		return this;
	}

	public DateDialog setNegativeButton(String text, final View.OnClickListener listener) {
		btn_neg.setText(text);
		btn_neg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
				dialog.dismiss();
			}
		});
		return this;
	}

	/**
	 * "0" when every day is ticked, else the codes of the ticked days in week order.
	 */
	private String getResult() {
		// Checked first, so "0" is never combined with day codes.
		if (date_every.isChecked()) {
			return "0";
		}
		StringBuilder result = new StringBuilder();
		for (int i = 0; i < date_days.length; i++) {
			if (date_days[i].isChecked()) {
				// The separator goes only before the second and later codes, so there is no
				// leading or trailing ';'.
				if (result.length() > 0) {
					result.append(";");
				}
				// Tuesday and Sunday, at indices 1 and 6, give "2;7".
				result.append(i + 1);
			}
		}
		// The result is empty when nothing is ticked, and the positive button refuses that.
		return result.toString();
	}

	public void show() {
		dialog.show();
	}

	/**
	 * cancel() rather than dismiss(), as in TimerDialog.
	 */
	public void dissmiss() {
		// cancel() also runs any cancel listener set on the dialog before it dismisses.
		dialog.cancel();
	}

	/**
	 * Receives the string from getResult, which is never empty here.
	 */
	public interface DatePickedListener {
		void onDatePickCompleted(String result);
	}
}
