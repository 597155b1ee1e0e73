package com.obdevan.keyboard.keyboard.data;

import android.graphics.Rect;
import android.view.KeyEvent;

import java.util.List;

public class Key extends AdItem {
    public String code;     // 키 엔트리
    public String label;    // 하단에 노출되는 라벨
    public String label_shift;    // 쉬프트상태에서 노출되는 라벨
    public int codeInt;     // 시스템 코드
    public double width;    // 버튼 너비, 폭이 넓을수록 수치가 커진다.
    public Rect imageRect = new Rect();   // 버튼 이미지가 들어가는 범위
    public Rect touchRect = new Rect();   // 터치 입력을 감지하는 범위
    public List<String> longpress;      // 롱프레스 목록
    public int multitap = 0;    // 멀티탭 - 0은 멀티탭이 아니고 1이상의 수가 입력되면 멀티탭으로 인식된다.
    public boolean isFunc;  // 기능키 여부
    public boolean isUpper; // 오토마타에 대문자로 전달할지 여부
    public boolean isDummy; // 비어있는 버튼 여부

    /**
     * The shift label starts out equal to the normal label. Set label_shift afterwards for keys
     * that differ under shift. Both rects start empty, so a new key is hidden until touchRect is
     * set.
     */
    public static Key create(String code, int codeInt, String label){
        Key key = new Key();
        key.code = code;
        key.codeInt = codeInt;
        key.label = label;
        key.label_shift = label;
        return key;
    }

    /**
     * A rect narrower or shorter than 1 pixel never matches, so hidden keys ignore touches.
     */
    public boolean contains(int x, int y){
        if (touchRect.width()>=1 && touchRect.height()>=1){
            return touchRect.contains(x, y);
        }
        return false;
    }

    public boolean isHidden(){
        // 터치 영역이 없으면 숨겨진 키입니다.
        if ( touchRect.width() < 1 || touchRect.height() < 1){
            return true;
        }

        return false;
    }

    public boolean isMultitap(){
        // Requires a positive multitap and a label of at least two characters to cycle through.
        return ( multitap>0 && label != null && label.length()>1 );
    }

    /**
     * 키코드를 오토마타에 전달하기 위해서 변환한다.
     * statusSensitive = 키배열이 오토마타를 사용하는게 true이다.
     */
    public char toAutomataKey(boolean statusSensitive){
        // code must be non-empty, since charAt(0) throws otherwise.
        char automataKey = code.charAt(0);
        if ( codeInt == KeyEvent.KEYCODE_DEL ) {
            automataKey = '<';
        } else if ( codeInt == KeyEvent.KEYCODE_SPACE ) {
            automataKey = ' ';
        } else if ( codeInt == KeyEvent.KEYCODE_STAR ){
            automataKey = '*';
        }else if ( codeInt == KeyEvent.KEYCODE_POUND ){
            automataKey = '#';
        } else if ( codeInt >= 216 && codeInt <= 225 ) {
            // 숫자키는 전각 숫자로 변환합니다.
            automataKey = (char)('０' + (codeInt-216));
        } else if (statusSensitive && automataKey >= 'a' && automataKey <= 'z'){
            automataKey -= 'a';
            automataKey += 'A';
        }
        // This runs after the mapping above, so isUpper uppercases letters even when
        // statusSensitive is false.
        if (isUpper && automataKey>=97 && automataKey<=122){
            automataKey -= 97;
            automataKey += 65;
        }
        return automataKey;
    }

}
