// Stand-in for Leonids' ParticleSystem (no registry serves it): a burst of copies of one drawable that fly
// out of a point in random directions at a random speed and fade away, drawn as views in the parent.
package com.plattysoft.leonids;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import java.util.Random;

public class ParticleSystem {
    private final ViewGroup parent;
    private final int maxParticles;
    private final Drawable drawable;
    private final long timeToLive;
    private final Random random = new Random();
    private float minSpeed;
    private float maxSpeed;
    private long fadeOut;

    public ParticleSystem(ViewGroup parent, int maxParticles, Drawable drawable, long timeToLive) {
        this.parent = parent;
        this.maxParticles = maxParticles;
        this.drawable = drawable;
        this.timeToLive = timeToLive;
    }

    /** Speeds in pixels per millisecond. */
    public ParticleSystem setSpeedRange(float minSpeed, float maxSpeed) {
        this.minSpeed = minSpeed;
        this.maxSpeed = maxSpeed;
        return this;
    }

    public ParticleSystem setFadeOut(long milliseconds) {
        this.fadeOut = milliseconds;
        return this;
    }

    public void oneShot(int x, int y, int numParticles, Interpolator interpolator) {
        for (int i = 0; i < Math.min(numParticles, maxParticles); i++) {
            final ImageView particle = new ImageView(parent.getContext());
            particle.setImageDrawable(drawable.getConstantState() == null ? drawable : drawable.getConstantState().newDrawable());
            int size = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 24;
            parent.addView(particle, new ViewGroup.LayoutParams(size, size));
            particle.setX(x - size / 2f);
            particle.setY(y - size / 2f);
            double angle = random.nextDouble() * 2 * Math.PI;
            float distance = (minSpeed + random.nextFloat() * (maxSpeed - minSpeed)) * timeToLive;
            particle.animate()
                    .translationXBy((float) (Math.cos(angle) * distance))
                    .translationYBy((float) (Math.sin(angle) * distance))
                    .alpha(fadeOut > 0 ? 0f : 1f).setDuration(timeToLive)
                    .setInterpolator(interpolator)
                    .withEndAction(() -> parent.removeView(particle))
                    .start();
        }
    }
}
