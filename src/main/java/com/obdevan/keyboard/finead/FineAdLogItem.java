/*
 * Plain record of one ad's show count for one yyyyMMdd date.
 */
package com.obdevan.keyboard.finead;

import com.obdevan.keyboard.keyboard.data.AdItem;

public class FineAdLogItem extends AdItem {

    public String yyyymmdd ;
    public String adId ;
    public int showCount ;
}
