/*
 * Abstract base for ad sources. It holds the context and a yyyyMMdd date formatter, and declares
 * the ad count, next-ad, show and click hooks that subclasses such as FineAdManager implement.
 */
package com.obdevan.keyboard.finead;

import android.content.Context;

import com.obdevan.keyboard.keyboard.data.AdItem;

import java.text.SimpleDateFormat;
import java.util.Date;

public abstract class FineAdProvider {

    public static long getNowMS(){
        Date now = new Date();
        long nowMS = now.getTime();
        return nowMS ;
    }

    protected Context context ;
    protected SimpleDateFormat dateFormat ;
    protected int adIndex ;

    public FineAdProvider(Context context){
        this.context = context ;
        // The format yields an eight-digit year-month-day string in the default time zone, which
        // FineAdManager compares to detect a new day.
        dateFormat = new SimpleDateFormat("yyyyMMdd") ;

        adIndex = -1 ;
    }

    public String getNowDate(){
        Date now = new Date();
        String date = dateFormat.format(now) ;
        return date ;
    }

    public abstract int getAdCount() ;
    public abstract AdItem getNextAd() ;

    public abstract void onShow(AdItem item) ;
    public abstract void onClick(AdItem item) ;
}
