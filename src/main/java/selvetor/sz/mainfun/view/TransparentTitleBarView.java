/*
 * Builds a simpler title bar from R.layout.transparenttitle. It reads the same titleBar attribute
 * indices for the title, the right text and its colours and visibility, but has no right image and
 * no back-visibility option. The back arrow always finishes the hosting Activity. Right-text taps
 * go to a SureClick callback that is read at click time.
 */
package selvetor.sz.mainfun.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import selvetor.sz.mainfun.R;

public class TransparentTitleBarView extends RelativeLayout {
    private TextView title_tv;
    private SureClick sureClick;

    public TransparentTitleBarView(Context context, AttributeSet attrs,
                                   int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public TransparentTitleBarView(final Context context, AttributeSet atts) {
        super(context, atts);
        initView(context, atts);
    }

    /**
     * Inflated without a parent and added as the only child at the end. The right TextView is kept
     * only as a local, so its text cannot be changed after construction.
     */
    private void initView(final Context context, AttributeSet atts) {

        View view = LayoutInflater.from(context).inflate(
                R.layout.transparenttitle, null);

        TypedArray attr = context.obtainStyledAttributes(atts,
                R.styleable.titleBar);

        // attribute indices within R.styleable.titleBar
        String has_title = attr.getString(2);
        String save_tv = attr.getString(8);

        // A missing or empty value falls back to R.string.save.
        if (save_tv == null || save_tv.length() == 0) {
            save_tv = context.getResources().getString(R.string.save);
        }
        int title_color = attr.getColor(3,
                context.getResources().getColor(R.color.white));
        int right_color = attr.getColor(9,
                context.getResources().getColor(R.color.white));

        String right_tv_visibility = attr
                .getString(11);

        title_tv = (TextView) view.findViewById(R.id.title_tv);
        TextView right_tv = (TextView) view.findViewById(R.id.right_tv);

        title_tv.setText(has_title);
        title_tv.setTextColor(title_color);
        right_tv.setText(save_tv);
        right_tv.setTextColor(right_color);
        // The match ignores case. Anything other than "visible", including null, leaves the text
        // INVISIBLE but still taking space.
        if (right_tv_visibility != null
                && "visible".equals(right_tv_visibility.toLowerCase())) {
            right_tv.setVisibility(View.VISIBLE);
        } else {
            right_tv.setVisibility(View.INVISIBLE);
        }
        // The listener is on the arrow itself, and the context must be an Activity for the cast to
        // succeed.
        view.findViewById(R.id.backImageView).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ((Activity) context).finish();
                    }
                });
        right_tv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (sureClick != null) {
                    sureClick.click(v);
                }
            }
        });
        // Recycled after the last attribute read; the TypedArray is not used after this.
        attr.recycle();
        addView(view);
    }

    public void setTitle(String title) {
        title_tv.setText(title);

    }

    public void setSureClick(SureClick click) {
        this.sureClick = click;
    }

    public interface SureClick {
        void click(View view);
    }
}
