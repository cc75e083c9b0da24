/*
 * Builds a title bar by inflating R.layout.title, reading the titleBar styleable attributes to set
 * the title, the right-hand text, the colours, the right image and the back-arrow visibility, then
 * adding the inflated layout as this view's only child. Back taps either finish the hosting
 * Activity or go to a BackClick callback, and right-text taps go to a SureClick callback. Both
 * callbacks are looked up at click time, so their setters may be called at any point after
 * construction.
 */
package selvetor.sz.mainfun.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import selvetor.sz.mainfun.R;

public class TitleBarView extends RelativeLayout {
    private AppCompatTextView title_tv, right_tv;
    private LinearLayout rightImgContainer;
    private ImageView right_img;
    private ImageView backImageView;
    private SureClick sureClick;
    private BackClick backClick;
    private boolean title_backClick;
    private RelativeLayout layoutTitle;


    public TitleBarView(Context context, AttributeSet attrs,
                        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public TitleBarView(Context context, AttributeSet atts) {
        super(context, atts);
        initView(context, atts);
    }

    /**
     * Shared by both constructors. The layout is inflated with no parent and attached at the end
     * with addView, so all lookups happen on the detached view.
     */
    private void initView(final Context context, AttributeSet atts) {

        View view = LayoutInflater.from(context).inflate(
                R.layout.title, null);

        TypedArray attr = context.obtainStyledAttributes(atts,
                R.styleable.titleBar);

        // attribute indices within R.styleable.titleBar
        String has_title = attr.getString(2);
        String save_tv = attr.getString(8);

        // A missing or empty attribute falls back to the R.string.save text, so the right-hand
        // label is never blank from XML.
        if (save_tv == null || save_tv.length() == 0) {
            save_tv = context.getResources().getString(R.string.save);
        }
        // Both colours default to R.color.white when the attribute is absent.
        int title_color = attr.getColor(3,
                context.getResources().getColor(R.color.white));
        int right_color = attr.getColor(9,
                context.getResources().getColor(R.color.white));

        String right_tv_visibility = attr
                .getString(11);

        boolean right_img_visibility = attr
                .getBoolean(7, false);

        boolean back_visibility = attr.getBoolean(
                1, true);

        title_backClick = attr.getBoolean(
                0, false);


        int rignt_img_resourec = attr.getResourceId(6, 0);

        title_tv = (AppCompatTextView) view.findViewById(R.id.title_tv);
        right_tv = (AppCompatTextView) view.findViewById(R.id.right_tv);
        right_img = (ImageView) view.findViewById(R.id.right_img);
        rightImgContainer = (LinearLayout) view.findViewById(R.id.rightImgContainer);
        layoutTitle = (RelativeLayout) view.findViewById(R.id.layout_title_bar);

        title_tv.setText(has_title);
        title_tv.setTextColor(title_color);
        right_tv.setText(save_tv);
        right_tv.setTextColor(right_color);


        // The match ignores case, so "Visible" becomes "visible" and shows the text. A null or any
        // other value makes the text INVISIBLE, which keeps its space in the layout.
        if (right_tv_visibility != null
                && "visible".equals(right_tv_visibility.toLowerCase())) {
            right_tv.setVisibility(View.VISIBLE);
        } else {
            right_tv.setVisibility(View.INVISIBLE);
        }


        right_img.setImageResource(rignt_img_resourec);


        // When the right image is shown it takes precedence: the right text is set GONE even if
        // the previous block made it VISIBLE.
        if (right_img_visibility == true) {
            rightImgContainer.setVisibility(View.VISIBLE);
            right_tv.setVisibility(View.GONE);
        } else {
            rightImgContainer.setVisibility(View.GONE);
        }


        backImageView = (ImageView) view.findViewById(R.id.backImageView);
        if (!back_visibility) {
            backImageView.setVisibility(View.INVISIBLE);//设置返回箭头透明度，不能用隐藏
        } else {
            backImageView.setVisibility(View.VISIBLE);
            // The listener sits on the surrounding container, not the arrow. It is only attached
            // when the arrow is visible, so a hidden arrow area does not react to taps.
            view.findViewById(R.id.imageViewContainer).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // By default the context is cast to Activity and finished, which requires this
                    // view to be created with an Activity context. With the flag set, the tap goes
                    // to backClick instead, and it does nothing if no callback has been set.
                    if (!title_backClick) {
                        ((Activity) context).finish();
                    } else {
                        if (backClick != null) {
                            backClick.click(view);
                        }
                    }
                }
            });
        }
        right_tv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (sureClick != null) {
                    sureClick.click(v);
                }
            }
        });
        // Recycled only after every attribute has been read; the TypedArray must not be touched
        // afterwards.
        attr.recycle();
        addView(view);
    }


    public void setTitle(String title) {
        title_tv.setText(title);

    }

    public void setright_tv(String title) {
        right_tv.setText(title);

    }

    /**
     * Hiding uses INVISIBLE, not GONE, so the layout keeps its width. The right image container is
     * left unchanged.
     */
    public void setRight_tv_Visible(boolean show) {
        if (show) {
            right_tv.setVisibility(VISIBLE);
        } else {
            right_tv.setVisibility(INVISIBLE);
        }
    }

    public void setRight_img(int src) {
        right_img.setImageResource(src);
    }

    /**
     * The listener goes on the container, so taps anywhere in its bounds count, not only on the
     * image.
     */
    public void SetRightImageListener(OnClickListener listener) {
        rightImgContainer.setOnClickListener(listener);
    }

    public void setVisible() {
        title_tv.setVisibility(View.VISIBLE);
    }

    public void setSureClick(SureClick click) {
        this.sureClick = click;
    }

    public void setBackClick(BackClick click) {
        this.backClick = click;
    }

    public interface SureClick {
        void click(View view);
    }

    public interface BackClick {
        void click(View view);
    }
}
