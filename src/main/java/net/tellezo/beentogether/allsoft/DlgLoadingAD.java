/*
 * Cancelable dialog that shows the dlg_ad_loading layout. The constructor sets the layout right
 * away, so show() can be called just after construction; passing a null cancel listener means
 * nothing is notified when it is cancelled.
 */
package net.tellezo.beentogether.allsoft;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import net.tellezo.beentogether.R;

public class DlgLoadingAD extends Dialog {

    public DlgLoadingAD (Context context) {
        super (context, true, (DialogInterface.OnCancelListener) null);

        setupLayout ();

    }


    public void onDetachedFromWindow () {
        super.onDetachedFromWindow ();
    }


    private void setupLayout () {
        setContentView (R.layout.dlg_ad_loading);

    }


    public void show () {
        super.show ();
    }

}
