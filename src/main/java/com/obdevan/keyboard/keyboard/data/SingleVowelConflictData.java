/*
 * Loads one shared conflict table from UTF-8 JSON and answers lookups on it. Each inner list pairs
 * an input string with its replacement, and resolveConsonantConflict returns the replacement from
 * the first pair whose first item equals the input, or null if none does.
 */
package com.obdevan.keyboard.keyboard.data;

import com.obdevan.keyboard.keyboard.automata.Automata.ConflictResolver;
import com.google.gson.Gson;

import java.util.List;

/**
 * 키보드 데이터를 위한 단모음 자모 분리 오토마타의 데이터 객체입니다.
 */

public class SingleVowelConflictData extends AdItem implements ConflictResolver {

    public static SingleVowelConflictData singletone = null;
    private static Object singletonLock = new Object();
    public List<List<String>> conflict;

    public static SingleVowelConflictData openDB(byte[] stream) throws Exception {
        // 최초 호출시에만 Json 을 로딩합니다.
        synchronized (singletonLock) {
            // Only the first call parses; later calls ignore their stream and return that first
            // instance.
            if (singletone==null){
                String json = new String(stream, "UTF-8");
                Gson gson = new Gson();
                singletone = gson.fromJson(json, SingleVowelConflictData.class);
            }
            return singletone;
        }
    }

    @Override
    public String resolveConsonantConflict(String lastInput) {
        if (conflict==null || conflict.isEmpty()){
            return null;
        }
        int len=conflict.size();
        List<String> resolv=null;
        for (int ii=0; ii<len; ii++){
            resolv = conflict.get(ii);
            // With conflict [["x","y"]], input "x" returns "y". A matching inner list with fewer
            // than two items throws.
            if (resolv.get(0).equals(lastInput)){
                return resolv.get(1);
            }
        }

        return null;

    }
}
