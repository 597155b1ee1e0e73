/*
 * Shows one promotional banner as a full-page image that opens the banner's link when tapped.
 * newInstance stores the Banner parcelable under the "banner" key. onCreateView reads it back and
 * builds a RelativeLayout holding a center-cropped ImageView. It loads the image through
 * GlideImageUtils with an ImageTransform2 and sends clicks to openLink.
 */
package com.obdevan.keyboard.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.obdevan.keyboard.keyboard.data.FineAppThemePhotoInfoResult;
import com.obdevan.keyboard.util.GlideImageUtils;
import com.obdevan.keyboard.util.ViewUtils;
import com.obdevan.keyboard.util.image.ImageTransform2;

public class PromotionFragment extends Fragment {

    /**
     * The banner travels in the arguments bundle rather than a field, so it is restored when the
     * system recreates the fragment.
     */
    public static PromotionFragment newInstance(FineAppThemePhotoInfoResult.Banner banner) {
        PromotionFragment fragment = new PromotionFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("banner", banner);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(final @NonNull LayoutInflater inflater, @Nullable ViewGroup container, final @Nullable Bundle savedInstanceState) {
        try {
            final Context context = getContext();

            if (context != null) {
                RelativeLayout relativeLayout = new RelativeLayout(context);
                // The container and the image share this MATCH_PARENT params object, so the image
                // fills the whole page.
                RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                relativeLayout.setLayoutParams(rlp);

                final ImageView promotionImageView = new ImageView(context);
                promotionImageView.setLayoutParams(rlp);

                // 10dp converted to pixels for the current density, passed to the transform
                // together with the BOTTOM position.
                int dragBarTopPadding = ViewUtils.dpToPixel(context, 10.0);

                promotionImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                if(getArguments() != null) {
                    final FineAppThemePhotoInfoResult.Banner banner = getArguments().getParcelable("banner");

                    if(banner != null) {
                        promotionImageView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openLink(banner.getLinkUrl());
                            }
                        });

                        ImageTransform2 imageTransform = new ImageTransform2(context, dragBarTopPadding, 0, ImageTransform2.Position.BOTTOM);
                        // Image loading failures are caught here so the view is still returned,
                        // just without an image.
                        try {
                            GlideImageUtils.setImageIntoImageView(promotionImageView
                                    , banner.getImageUrl()
                                    , false
                                    , true
                                    , imageTransform);
                        } catch (Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    }

                    relativeLayout.addView(promotionImageView);
                }

                return relativeLayout;
            } else {
                return null;
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Null or empty links do nothing. If no installed app can handle the link, startActivity
     * throws and the error is only logged.
     */
    private void openLink(String link) {
        try {
            if(!TextUtils.isEmpty(link)) {
                Uri uri = Uri.parse(link);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
