/*
 * Wraps one Android view so that subclasses can look up children by numeric id or by resource
 * name, wire click handlers and toggle visibility. Every constructor that takes a view or layout
 * funnels into bindView, which stores the view, tags it with this holder, sets up the resource
 * loaders and then calls the subclass's onBind hook. A holder made with the no-argument
 * constructor has no view until a subclass binds one.
 */
package com.obdevan.keyboard.keyboard.view.viewholder;

import android.content.Context;
import android.view.View;

import com.obdevan.keyboard.util.ResourceLoader;

public abstract class BaseViewHolder {
    protected View view;
    protected Object holderId;
    public ResourceLoader resourceHelper;
    protected ResourceLoader NR;
    public interface VisibilityChangeListener{
        public void onVisibilityChanged(BaseViewHolder holder, int visibility);
    }

    private VisibilityChangeListener visibilityListener;


    public BaseViewHolder(){
    }
    public BaseViewHolder(View view){
        bindView(view);
    }
    /**
     * Resolves the named id through a loader built for the parent's context and binds that child;
     * if no child matches, the view stays null and onBind is not called.
     */
    public BaseViewHolder(View parent, String key){
        this(parent.findViewById(ResourceLoader.createInstance(parent.getContext()).id.get(key)));
    }
    public BaseViewHolder(Context c, String resName){
        ResourceLoader res = ResourceLoader.createInstance(c);
        View view = res.inflateLayout(resName);
        bindView(view);
    }

    public View findViewById(int res){
        if(view == null)
            return null;
        return view.findViewById(res);
    }

    public View findViewById(String id){
        // Depends on resourceHelper, which is set only once a view has been bound.
        return findViewById(resourceHelper.id.get(id));
    }

    public Context getContext(){
        return view.getContext();
    }

    /**
     * A null view leaves the holder unbound. Because constructors call this, onBind runs inside
     * the superclass constructor, before a subclass's own field initializers, so values set in
     * onBind can be overwritten by those initializers.
     */
    private void bindView(View view) {
        if(view != null){
            resourceHelper = NR = ResourceLoader.createInstance(view.getContext());
            this.view = view;
            // Tagging the view with the holder lets code that only has the view get the holder
            // back through getTag.
            view.setTag(this);
            onBind();
        }
    }

    protected abstract void onBind();

    public Object getHolderId() {
        return holderId;
    }

    public String getString(int res){
        return getContext().getString(res);
    }

    public View getView() {
        return view;
    }

    public boolean isShown(){
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public void setHolderId(Object holderId) {
        this.holderId = holderId;
    }

    public void setOnClickListener(View.OnClickListener listener){
        setOnClickListener(0, listener);
    }
    /**
     * A resId of 0 targets the root view; any other id must name an existing child of the bound
     * view.
     */
    public void setOnClickListener(int resId, View.OnClickListener listener){
        if(resId == 0)
            getView().setOnClickListener(listener);
        else
            findViewById(resId).setOnClickListener(listener);
    }

    public void setOnVisibilityChangeListener(VisibilityChangeListener visibilityListener) {
        this.visibilityListener = visibilityListener;
    }

    /**
     * The listener is told the new visibility even when no view is bound.
     */
    public void show(boolean show){
        if(view != null)
            view.setVisibility(show ? View.VISIBLE : View.GONE);
        if(visibilityListener != null)
            visibilityListener.onVisibilityChanged(this, show ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns false by default; subclasses can override it and return true when they handle the
     * back button themselves.
     */
    public boolean onBackButtonClick() {
        return false;
    }

}
