package com.obdevan.keyboard.finead.mezo;

/**
 * Reply of the Mezo SSP: code_type 0 is HTML, 1 an image, 2 a script (adm), with the SSP and DSP
 * tracking URLs.
 */
public class MezoSSPADData {
    public int error_code;
    public int code_type;
    public String html;
    public String adm;
    public String img_path;
    public String landing_url;
    public String ssp_imp;
    public String ssp_click;
    public String dsp_imp;
    public String dsp_click;
}
