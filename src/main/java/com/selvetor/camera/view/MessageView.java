/*
 * Builds a vertical layout from control_view, puts spinner_text inside its content group, and
 * offers setters for the title and message texts.
 */
package com.selvetor.camera.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvetor.camera.R;

public class MessageView extends LinearLayout {

    private TextView title;
    private TextView message;

    public MessageView(Context context) {
        this(context, null);
    }

    public MessageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(LinearLayout.VERTICAL);

        // Inflated into this view, so R.id.title and R.id.content are found among its children.
        inflate(context, R.layout.control_view, this);

        ViewGroup content = (ViewGroup) findViewById(R.id.content);
        inflate(context, R.layout.spinner_text, content);

        title = (TextView) findViewById(R.id.title);
        // The message is the first child of content, so spinner_text's root must be a TextView or
        // this cast throws.
        message = (TextView) content.getChildAt(0);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setMessage(String text) {
        message.setText(text);
    }

}
