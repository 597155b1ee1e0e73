package com.valdavia.contentshub.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Looks up resources by name in the app's own package through one process-wide instance.
 */
public class ResourceLoader {
    private static ResourceLoader instance;
    /**
     * App Context
     */
    private final Context context;
    /**
     * App package Name
     */
    private final String packageName;
    /**
     * Resources
     */
    private final Resources resources;

    private final String tag = "CHubResourceLoader";

    private ResourceLoader(Context c) {
        this.context = c;
        this.resources = this.context.getResources();
        this.packageName = this.context.getPackageName();
    }

    /**
     * 입력된 {@code id}, {@code defType}의 ResourceId를 리턴
     *
     * @param id
     * @param defType
     * @return 설정된 리소스 아이디
     */
    private int lookupResourceId(String id, String defType) {
        // getIdentifier returns 0 when no resource of that name and type exists, and callers here
        // pass that 0 on.
        return this.resources.getIdentifier(id, defType, this.packageName);
    }

    /**
     * Create Instance
     *
     * @param context Context
     * @return ResourceLoader instance
     */
    public static ResourceLoader createInstance(Context context) {
        // Only the first call's context is kept; later calls return the existing instance.
        if (instance == null) {
            // The application context is held so the static instance does not keep an Activity
            // alive.
            instance = new ResourceLoader(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Get Instance
     *
     * @return ResourceLoader instance
     * @see #createInstance(Context)
     */
    public static ResourceLoader getInstance() {
        // Returns null until createInstance has been called.
        return instance;
    }

    /**
     * Get ResId
     *
     * @param name Resource name
     * @return Anim Res Id
     */
    public int getAnimationId(String name) {
        return lookupResourceId(name, "anim");
    }

    /**
     * Get ResId
     *
     * @param name Resource name
     * @return Array Res Id
     */
    public int getArrayId(String name) {
        return lookupResourceId(name, "array");
    }

    /**
     * Get Res Color, Set Res name
     *
     * @param name Resource name
     * @return Color
     */
    public int getColor(String name) {
        // An unknown name gives id 0, so Resources.NotFoundException is thrown.
        return this.resources.getColor(getColorId(name));
    }

    /**
     * Get Res ColorId, Set Res name
     *
     * @param name Resource name
     * @return Color Res Id
     */
    public int getColorId(String name) {
        return lookupResourceId(name, "color");
    }

    /**
     * Get Context
     *
     * @return Context
     */
    public Context getContext() {
        return this.context;
    }

    /**
     * Get Res Dimension
     *
     * @param Id Resource Id
     * @return Dimension
     */
    public float getDimension(int Id) {
        // Rounds to whole pixels, then widens to float.
        return (float) this.resources.getDimensionPixelSize(Id);
    }

    /**
     * Get Res DimensionId
     *
     * @param name Resource name
     * @return Dimension Res Id
     */
    public int getDimensionId(String name) {
        return lookupResourceId(name, "dimen");
    }

    /**
     * Get Res Drawable
     *
     * @param Id Resource Id
     * @return Drawable
     */
    public Drawable getDrawable(int Id) {
        return this.resources.getDrawable(Id);
    }

    /**
     * Get ResId
     *
     * @param name Resource name
     * @return Drawable Res Id
     */
    public int getDrawableId(String name) {
        return lookupResourceId(name, "drawable");
    }

    /**
     * Get ResId
     *
     * @param name Resource name
     * @return Id Res Id
     */
    public int getIdId(String name) {
        return lookupResourceId(name, "id");
    }

    /**
     * Get Resource Layout Id
     *
     * @param name Layout Name
     * @return Layout Res Id
     */
    public int getLayoutId(String name) {
        return lookupResourceId(name, "layout");
    }

    /**
     * Get Resource String
     *
     * @param name String Name
     * @return String
     */
    public String getString(String name) {
        // An unknown name gives id 0, so Resources.NotFoundException is thrown.
        return this.resources.getString(getStringId(name));
    }

    public int getStringId(String name) {
        return lookupResourceId(name, "string");
    }

    public View inflateLayout(String name) {
        return inflateLayout(getLayoutId(name));
    }

    /**
     * Inflates without attaching; viewGroup only supplies layout parameters. Returns null on an
     * exception or out of memory.
     */
    public View inflateView(int resourceId, ViewGroup viewGroup) {
        try {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                return inflater.inflate(resourceId, viewGroup, false);
            }
            return null;
        } catch (Exception e) {
            Log.e(this.tag, "Exception : ", e);
        } catch (OutOfMemoryError e) {
            Log.e(this.tag, "OutOfMemoryError : ", e);
        }
        return null;
    }

    public int getColor(int id) {
        return this.resources.getColor(id);
    }

    public float getDimension(String name) {
        return (float) this.resources.getDimensionPixelSize(getDimensionId(name));
    }

    public Drawable getDrawable(String name) {
        return getDrawable(getDrawableId(name));
    }

    /**
     * With no parent, the root's layout_ attributes are not applied; returns null on failure.
     */
    public View inflateLayout(int id) {
        try {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (inflater != null) {
                return inflater.inflate(id, null);
            }
            return null;
        } catch (Exception e) {
            Log.e(this.tag, "Exception : ", e);
        } catch (OutOfMemoryError e) {
            Log.e(this.tag, "OutOfMemoryError : ", e);
        }
        return null;
    }
}
