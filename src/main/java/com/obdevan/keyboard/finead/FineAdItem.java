/*
 * Ad entry holding an image URL, a click URL and an ad ID. drawOnView loads the image
 * asynchronously with the shared Picasso instance from ImageLoader, and reports through
 * DrawListener whether the bitmap reached the ImageView.
 */
package com.obdevan.keyboard.finead;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.obdevan.keyboard.keyboard.data.AdItem;
import com.obdevan.keyboard.util.ImageLoader;
import com.obdevan.keyboard.util.PicassoTarget;
import com.squareup.picasso.Picasso;

public class FineAdItem extends AdItem {

    public String imageUrl ;
    public String clickUrl ;
    public String adId ;

    /**
     * Called with true once the bitmap is set on the view, and with false on any load or setup
     * failure. The listener may be null.
     */
    public interface DrawListener {
        void onFineAdItemDraw(boolean success) ;
    }
    public void drawOnView(final ImageView imageView, final DrawListener listener) {
        try {
            // Picasso delivers the bitmap to this target later, and the view changes only in
            // onBitmapLoaded. Uri.parse throws on a null imageUrl; that is caught below and
            // reported as false.
            ImageLoader.getPicasso(imageView.getContext()).load(Uri.parse(imageUrl)).into(new PicassoTarget() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    imageView.setImageBitmap(bitmap);

                    if(listener!=null)
                        listener.onFineAdItemDraw(true) ;
                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                    if(listener!=null)
                        listener.onFineAdItemDraw(false) ;
                }

                @Override
                public void onBitmapFailed(Drawable errorDrawable) {
                    if(listener!=null)
                        listener.onFineAdItemDraw(false) ;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();

            if(listener!=null)
                listener.onFineAdItemDraw(false) ;
        }
    }
}
