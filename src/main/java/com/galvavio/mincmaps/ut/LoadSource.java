/*
 * Loads fileName plus ".png" from AppSingleton.getImageRes() into the ImageView through GlideApp,
 * showing image_default until the image arrives.
 */
package com.galvavio.mincmaps.ut;

import android.widget.ImageView;

import com.galvavio.mincmaps.AppSingleton;
import com.galvavio.mincmaps.GlideApp;
import com.galvavio.mincmaps.R;

public class LoadSource {
    public static void loadImage(String fileName, ImageView imageView) {
        GlideApp.with(AppSingleton.getCtx()).load(AppSingleton.getImageRes().child(fileName+".png"))
                .placeholder(R.drawable.image_default)
                .into(imageView);
    }
}
