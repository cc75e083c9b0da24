/*
 * Binds ShopSettingLifeBean items to the item_shop_set layout through BaseQuickAdapter, which
 * supplies mContext and recycles the holders. convert sets an optional background colour, loads
 * the bean's image as a bitmap with Glide into a target kept in the ImageView's tag, and sets the
 * name.
 */
package selvetor.sz.mainfun.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import selvetor.sz.mainfun.R;
import selvetor.sz.mainfun.entity.ShopSettingLifeBean;

public class ShopAdapter extends BaseQuickAdapter<ShopSettingLifeBean,BaseViewHolder> {

    public ShopAdapter() {
        super(R.layout.item_shop_set);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShopSettingLifeBean item) {

        // Color.parseColor throws IllegalArgumentException on colour text it does not recognise.
        if (!TextUtils.isEmpty(item.getBgColour2())) {
            helper.setBackgroundColor(R.id.layout_item, Color.parseColor(item.getBgColour2()));
        }

        final ImageView ivBg = helper.getView(R.id.iv_bg);

        // Disk caching is off, so an image not held in Glide's memory cache is fetched again. The
        // icon drawable shows while loading and when the load fails.
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.icon)
                .error(R.drawable.icon)
                .diskCacheStrategy(DiskCacheStrategy.NONE);

        // A recycled row still carries the target of its earlier bind; clear it so that load cannot land here.
        Object previousTarget = ivBg.getTag(R.id.iv_bg);
        if (previousTarget instanceof SimpleTarget) {
            Glide.with(mContext).clear((SimpleTarget<?>) previousTarget);
        }

        SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {


            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                ivBg.setImageBitmap(resource);
            }
        };
        // Stored under a keyed tag so the next bind of this view can find and clear it.
        ivBg.setTag(R.id.iv_bg, target);
        Glide.with(mContext).asBitmap().load(item.getImgUrl()).apply(requestOptions).into(target);

        helper.setText(R.id.tv_name, item.getName());
    }
}
