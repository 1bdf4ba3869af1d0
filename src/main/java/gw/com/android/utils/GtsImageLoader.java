/*
 * Banner image loader that casts each path to String and loads it through Glide with the
 * application context, showing a_default_adbanner while loading and on error.
 */
package gw.com.android.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fxmj01.fx.R;
import com.youth.banner.loader.ImageLoader;

public class GtsImageLoader extends ImageLoader
{
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context.getApplicationContext()).load((String) path).placeholder(R.mipmap.a_default_adbanner).error(R.mipmap.a_default_adbanner).into(imageView);
    }
}
