// Stand-in for com.previewlibrary.GPreviewBuilder of the previewlibrary (not served by Maven
// Central): shows pictures full screen over the activity, one page each to swipe through, loaded
// with the loader given to ZoomMediaLoader, with dots telling which page is shown. The preview is
// a dialog fragment of the activity, so it needs no entry in the manifest.
package com.previewlibrary;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.previewlibrary.enitity.IThumbViewInfo;
import com.previewlibrary.loader.IZoomMediaLoader;
import com.previewlibrary.loader.MySimpleTarget;

import java.util.ArrayList;
import java.util.List;

public final class GPreviewBuilder {
    private static final String TAG = "GPreviewBuilder";
    private static final String KEY_DATA = "preview_data";
    private static final String KEY_INDEX = "preview_index";
    private static final String KEY_SINGLE_FLING = "preview_single_fling";
    private static final String KEY_SINGLE_SHOW = "preview_single_show";
    private static final String KEY_DURATION = "preview_duration";
    private static final String KEY_DOTS = "preview_dots";

    private final Activity activity;
    private final ArrayList<IThumbViewInfo> data = new ArrayList<>();
    private int currentIndex;
    private boolean singleFling;
    private boolean singleShowType;
    private boolean drag;
    private int duration = 300;
    private IndicatorType type = IndicatorType.Dot;

    private GPreviewBuilder(Activity activity) {
        this.activity = activity;
    }

    public static GPreviewBuilder from(Activity activity) {
        return new GPreviewBuilder(activity);
    }

    public <T extends IThumbViewInfo> GPreviewBuilder setData(List<T> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        return this;
    }

    /** The page shown first. */
    public GPreviewBuilder setCurrentIndex(int currentIndex) {
        this.currentIndex = currentIndex;
        return this;
    }

    /** true: a tap on the picture closes the preview. */
    public GPreviewBuilder setSingleFling(boolean singleFling) {
        this.singleFling = singleFling;
        return this;
    }

    /** true: only the picture at the current index is shown, without the others to swipe to. */
    public GPreviewBuilder setSingleShowType(boolean singleShowType) {
        this.singleShowType = singleShowType;
        return this;
    }

    /** Whether the picture may be dragged away to close; this preview closes by tap or Back only. */
    public GPreviewBuilder setDrag(boolean drag) {
        this.drag = drag;
        return this;
    }

    /** How long the preview takes to fade in, in ms. */
    public GPreviewBuilder setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public GPreviewBuilder setType(IndicatorType type) {
        this.type = type;
        return this;
    }

    public void start() {
        if (activity == null || activity.isFinishing() || data.isEmpty()) {
            return;
        }
        int index = Math.max(0, Math.min(currentIndex, data.size() - 1));
        ArrayList<IThumbViewInfo> shown = data;
        if (singleShowType) {
            shown = new ArrayList<>();
            shown.add(data.get(index));
            index = 0;
        }
        if (!(activity instanceof FragmentActivity)) {
            // The library always opens its own preview screen; here an activity that is not a
            // FragmentActivity gets only the picture at index, handed to a system image viewer,
            // and the other settings are dropped.
            openInViewer(activity, shown.get(index).getUrl());
            return;
        }
        Bundle args = new Bundle();
        args.putParcelableArrayList(KEY_DATA, shown);
        args.putInt(KEY_INDEX, index);
        args.putBoolean(KEY_SINGLE_FLING, singleFling);
        args.putBoolean(KEY_SINGLE_SHOW, singleShowType);
        args.putInt(KEY_DURATION, duration);
        args.putBoolean(KEY_DOTS, type == IndicatorType.Dot);
        PreviewFragment fragment = new PreviewFragment();
        fragment.setArguments(args);
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(fragment, TAG).commitAllowingStateLoss();
        // The library lets the picture be dragged away to close the preview; here the flag only
        // writes a log line.
        if (drag) {
            Log.d(TAG, "dragging to close is not offered; tap or Back closes the preview");
        }
    }

    private static void openInViewer(Activity activity, String url) {
        if (url == null) {
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), "image/*"));
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "no viewer for " + url, e);
        }
    }

    /**
     * The library also offers a Number type, which shows a position such as 2/5; only Dot is here,
     * so KEY_DOTS is always true.
     */
    public enum IndicatorType {
        Dot
    }

    /** The full-screen preview: a pager of pictures and the page indicator. */
    public static class PreviewFragment extends DialogFragment {
        private TextView indicator;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setStyle(STYLE_NO_TITLE, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            Bundle args = getArguments();
            final ArrayList<IThumbViewInfo> items = args.getParcelableArrayList(KEY_DATA);
            final boolean dots = args.getBoolean(KEY_DOTS, true);
            FrameLayout root = new FrameLayout(inflater.getContext());
            root.setBackgroundColor(Color.BLACK);

            ViewPager pager = new ViewPager(inflater.getContext());
            pager.setId(View.generateViewId());
            pager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager()) {
                @Override
                public Fragment getItem(int position) {
                    return PageFragment.create(items.get(position), getArguments().getBoolean(KEY_SINGLE_FLING));
                }

                @Override
                public int getCount() {
                    return items == null ? 0 : items.size();
                }
            });
            root.addView(pager, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            indicator = new TextView(inflater.getContext());
            indicator.setTextColor(Color.WHITE);
            indicator.setTextSize(16);
            FrameLayout.LayoutParams indicatorParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            indicatorParams.bottomMargin = (int) (24 * inflater.getContext().getResources().getDisplayMetrics().density);
            root.addView(indicator, indicatorParams);
            indicator.setVisibility(items == null || items.size() < 2 ? View.GONE : View.VISIBLE);

            pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    showIndicator(position, items == null ? 0 : items.size(), dots);
                }
            });
            int index = args.getInt(KEY_INDEX);
            pager.setCurrentItem(index, false);
            showIndicator(index, items == null ? 0 : items.size(), dots);

            root.setAlpha(0f);
            // The preview only fades in; getBounds of the items is never read, so unlike the
            // library it does not zoom out of the thumbnail's place on screen.
            root.animate().alpha(1f).setDuration(Math.max(0, args.getInt(KEY_DURATION))).start();
            return root;
        }

        private void showIndicator(int position, int count, boolean dots) {
            if (indicator == null) {
                return;
            }
            if (!dots) {
                indicator.setText((position + 1) + "/" + count);
                return;
            }
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < count; i++) {
                if (i > 0) {
                    text.append(' ');
                }
                text.append(i == position ? '\u25CF' : '\u25CB');
            }
            indicator.setText(text);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            IZoomMediaLoader loader = ZoomMediaLoader.getInstance().getLoader();
            if (loader != null && getContext() != null) {
                loader.clearMemory(getContext());
            }
        }
    }

    /** One picture of the preview, loaded through the app's IZoomMediaLoader. */
    public static class PageFragment extends Fragment {
        private static final String KEY_ITEM = "page_item";

        static PageFragment create(IThumbViewInfo item, boolean singleFling) {
            Bundle args = new Bundle();
            args.putParcelable(KEY_ITEM, item);
            args.putBoolean(KEY_SINGLE_FLING, singleFling);
            PageFragment fragment = new PageFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            FrameLayout root = new FrameLayout(inflater.getContext());
            ImageView image = new ImageView(inflater.getContext());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            root.addView(image, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ProgressBar progress = new ProgressBar(inflater.getContext());
            root.addView(progress, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            return root;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            final IThumbViewInfo item = getArguments().getParcelable(KEY_ITEM);
            ViewGroup root = (ViewGroup) view;
            ImageView image = (ImageView) root.getChildAt(0);
            final View progress = root.getChildAt(1);
            final boolean singleFling = getArguments().getBoolean(KEY_SINGLE_FLING);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String video = item == null ? null : item.getVideoUrl();
                    if (video != null && video.length() > 0) {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(video), "video/*"));
                        } catch (ActivityNotFoundException e) {
                            Log.w(TAG, "no player for " + video, e);
                        }
                    } else if (singleFling && getParentFragment() instanceof DialogFragment) {
                        ((DialogFragment) getParentFragment()).dismissAllowingStateLoss();
                    }
                }
            });
            IZoomMediaLoader loader = ZoomMediaLoader.getInstance().getLoader();
            String url = item == null ? null : item.getUrl();
            if (loader == null || url == null) {
                progress.setVisibility(View.GONE);
                Log.w(TAG, loader == null ? "ZoomMediaLoader has no loader" : "picture without address");
                return;
            }
            MySimpleTarget target = new MySimpleTarget() {
                @Override
                public void onResourceReady() {
                    progress.setVisibility(View.GONE);
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    progress.setVisibility(View.GONE);
                }
            };
            if (url.toLowerCase().endsWith(".gif")) {
                loader.displayGifImage(this, url, image, target);
            } else {
                loader.displayImage(this, url, image, target);
            }
        }

        @Override
        public void onStop() {
            super.onStop();
            IZoomMediaLoader loader = ZoomMediaLoader.getInstance().getLoader();
            if (loader != null) {
                loader.onStop(this);
            }
        }
    }
}
