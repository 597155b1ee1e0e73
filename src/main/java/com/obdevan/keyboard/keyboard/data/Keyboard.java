/*
 * Builds a keyboard layout with one row per input line and a fixed default font. It duplicates a
 * layout by parsing its toString() text back into a new Keyboard with Gson.
 */
package com.obdevan.keyboard.keyboard.data;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/*
"font": {
    "name": "W",
    "size": 0.06,
    "size_popup": 0.12
  },
  "rows": [
    { ...row
    }, ...
 */
public class Keyboard extends AdItem {

    public Font font;   // 폰트
    public List<KeyRow> rows;   // rows

    public static Keyboard create(String[] strline)throws Exception{
        Keyboard keyboard = new Keyboard();
        keyboard.font = Font.create("W", 0.060, 0.120);

        List<KeyRow> rows = new ArrayList<KeyRow>();
        for (int ii=0, max=strline.length; ii<max; ii++){
            // Each row receives its zero-based line index, so strline[0] becomes the first row.
            rows.add(KeyRow.create(ii, strline[ii]));
        }
        keyboard.rows = rows;

        return keyboard;
    }

    public Keyboard copyWithCreate() {
        try {
            String string = toString();
            Gson gson = new Gson();
            Keyboard ret = gson.fromJson(string, Keyboard.class);
            if (ret != null) {
                return ret;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null means the round trip threw or produced nothing, so callers must check the result
        // before use.
        return null;
    }
}
