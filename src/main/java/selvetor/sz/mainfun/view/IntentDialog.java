/*
 * Builds and shows a dialog with a title that falls back to a default error text. builder() must
 * run first: it inflates the layout, creates the Dialog and sets the fields that setTitle,
 * setCancelable, show and dissmiss use. The setters return this, so calls can be chained.
 */
package selvetor.sz.mainfun.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import selvetor.sz.mainfun.R;

public class IntentDialog {

	private LinearLayout lLayout_bg;
	private TextView txt_title;
	private Dialog dialog;
	private Display display;
	private Context context;
	
	public IntentDialog(Context context) {
		this(context, false);
	}
	
	public IntentDialog(Context context, boolean x){
		this.context=context;
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Kept so builder can size the dialog from the screen width.
		display = windowManager.getDefaultDisplay();
	}
	
	public IntentDialog builder() {
		// 获取Dialog布局
		View view = LayoutInflater.from(context).inflate(R.layout.intentdialog_view, null);

		// 获取自定义Dialog布局中的控件
		lLayout_bg = (LinearLayout) view.findViewById(R.id.layout_intent);
		txt_title = (TextView) view.findViewById(R.id.txt_title);

		// 定义Dialog布局和参数
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		// Below, the background is made 85% of the screen width, e.g. 1080 px gives 918 px, with
		// its height wrapping the content.
		dialog.setContentView(view);

		// 调整dialog背景大小
		 lLayout_bg.setLayoutParams(new FrameLayout.LayoutParams((int)
		 (display.getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));
		return this;
	}
	
	public IntentDialog setTitle(String title){
		// A null or empty title shows the intent_error string instead.
		if(TextUtils.isEmpty(title))
			txt_title.setText(context.getResources().getString(R.string.intent_error));
		else txt_title.setText(title);
		return this;
	}
	
	public IntentDialog setCancelable(boolean cancel) {
		dialog.setCancelable(cancel);
		return this;
	}
	
	public void show() {
		dialog.show();
	}
	
	public void dissmiss(){
		// cancel() also fires any cancel listener set on the Dialog before it dismisses.
		dialog.cancel();
	}
}
