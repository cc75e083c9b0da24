/*
 * Shows a single image whose path comes from the launching intent's "Path" extra, loading it into
 * an ImageView with Glide and falling back to a bundled default drawable when loading fails. The
 * title bar is given a transparent background, and the click, data and message hooks are left
 * empty.
 */
package com.selvetor.sz.common.view;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.selvetor.sz.common.R;
import com.selvetor.sz.common.base.BaseActivity;

public class AlbumSeekActivity extends BaseActivity {

    private ImageView image_album;

    private TitleBarView titleBarView;

    private String Path = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_album_seek);
        super.onCreate(savedInstanceState);

    }

    @Override
    public void initView() {
        // If the activity is started without any extras, getExtras() returns null and this line
        // throws before any view is set up.
        Path = getIntent().getExtras().getString("Path");
        image_album = (ImageView) findViewById(R.id.image_album);
        titleBarView = (TitleBarView) findViewById(R.id.title);
        titleBarView.setTitleBgColor(getResources().getColor(R.color.transparent_100));
        // The error request is a separate Glide load of the default image, used only when loading
        // Path fails.
        Glide.with(this)
                .load(Path)
                .error(Glide.with(this).asDrawable().load(R.drawable.default_image))
                .into(image_album);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void processMessage(Message msg) {

    }

}
