package com.obdevan.keyboard.finead.data;

/**
 * One HTML click ad; adm is its markup.
 */
public class FineWordsCPCHtmlAD {
    public String adm;
}
