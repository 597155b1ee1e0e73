package com.obdevan.keyboard.keyboard.sentence;

import android.content.Context;

import com.obdevan.keyboard.keyboard.sentence.data.Category;
import com.obdevan.keyboard.keyboard.sentence.data.Sentence;
import com.obdevan.keyboard.keyboard.sentence.net.Res1000;
import com.obdevan.keyboard.keyboard.sentence.net.Res1011;
import com.obdevan.keyboard.keyboard.sentence.net.Res1012;
import com.obdevan.keyboard.keyboard.sentence.net.SentenceNetwork;

import com.android.volley.VolleyError;

import java.util.ArrayList;

public class SentenceManager {
    private static int PAGE_SIZE = 10;  // api 호출 시 한번에 로드되는 문장의 개수를 10개로 제한힌다.

    private ArrayList<Category> categories;
    private ArrayList<Sentence> sentences;

    private ArrayList<DataChangeListener> listeners;

    private Context context;

    private long currentCategory;
    private String recentType = "recent";
    private String mySentenceType = "recent";

    public interface DataChangeListener {
        /**
         * 카테고리 버튼 클릭 시 호출 되는 이벤트 리스너
         * @param id 체크 할 카테고리 버튼의 id 값
         */
        void onCategoryButtonClick(long id);

        /**
         * 문장이 로드될 때마다 호출되는 이벤트 리스너
         */
        void onSentenceLoaded();
    }

    private static Object lock = new Object();
    private static SentenceManager instance;

    protected SentenceManager(Context context) {
        this.context = context;
        listeners = new ArrayList<>();
    }

    public static SentenceManager getInstance(Context context) {
        synchronized (lock) {
            // The application context is kept so the singleton does not hold on to the caller's
            // Activity.
            if(instance == null) instance = new SentenceManager(context.getApplicationContext());
            return instance;
        }
    }

    /**
     * 이벤트 리스너 목록 추가
     * @param listener 추가할 리스너
     */
    public synchronized void addDataChangeListeners(DataChangeListener listener) {
        // Adding the same listener twice has no effect.
        try { if(!listeners.contains(listener)) listeners.add(listener); } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * 이벤트 리스너 목록 초기화
     */
    public synchronized void clearDataChangeListeners() {
        listeners.clear();
    }

    /**
     * 전달받은 id 값으로 문장 삭제하기
     * @param id 삭제할 문장 id
     */
    public void deleteSentence(long id) {
        // Only the in-memory list changes. Listeners are notified only when a matching sentence
        // was found.
        Sentence targetSentence = getSentenceById(id);
        if(targetSentence != null) {
            sentences.remove(targetSentence);
            notifySentenceLoaded();
        }
    }

    /**
     * 전달받은 인덱스의 카테고리 객체를 가져온다
     * @param index 카테고리 리스트의 인덱스 값
     * @return 리스트에서 해당 인덱스의 값이 존재하면 반환한다. 유효하지 않은 값일 경우 null
     */
    public Category getCategoryAt(int index) {
        int count = getCategoryCount();
        if(index >= 0 && index < count) {
            return categories.get(index);
        }
        return null;
    }

    /**
     * 전달받은 카테고리 id 값과 같은 객체가 있는지 확인한다
     * @param id 카테고리 id
     * @return 존재하면 카테고리 객체, 아니면 null
     */
    public Category getCategoryById(long id) {
        Category checkCategory = null;
        int count = getCategoryCount();
        for(int i=0; i<count; i++) {
            try {
                checkCategory = categories.get(i);
                if(checkCategory != null && checkCategory.id == id) {
                    return checkCategory;
                }
            } catch(Exception e) { e.printStackTrace(); }
        }

        return null;
    }

    /**
     * 카테고리 리스트 개수를 반환한다
     * @return 카테고리 리스트 개수
     */
    public int getCategoryCount() {
        return categories == null ? 0 : categories.size();
    }

    public long getCurrentCategory() {
        return currentCategory;
    }

    public String getCurrentType() {
        return isMySentenceMode() ? mySentenceType : recentType;
    }

    /**
     * 전달받은 인덱스의 문장객체를 가져온다
     * @param index 문장 리스트의 인덱스 값
     * @return 리스트에서 해당 인덱스의 값이 존재하면 반환한다. 유효하지 않은 값일 경우 null
     */
    public Sentence getSentenceAt(int index) {
        int count = getSentenceCount();
        if(index >= 0 && index < count) {
            return sentences.get(index);
        }
        return null;
    }

    /**
     * 전달받은 문장의 id 값과 같은 객체가 있는지 확인한다
     * @param sentenceId 문장의 ID
     * @return 존재하면 문장 객체, 아니면 null
     */
    public Sentence getSentenceById(long sentenceId) {
        Sentence checkSentence = null;
        int count = getSentenceCount();
        for (int i = 0; i < count; i++) {
            try {
                checkSentence = sentences.get(i);
                if (checkSentence != null && checkSentence.id == sentenceId) {
                    return checkSentence;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 문장 리스트 개수를 반환한다
     * @return 문장 리스트 개수
     */
    public int getSentenceCount() {
        return sentences == null ? 0 : sentences.size();
    }

    /**
     * 카테고리 리스트 개수가 없을 때 빈값 여부를 반환한다
     * @return 빈값 여부
     */
    public boolean isEmpty() {
        // Only categories are counted, so this can be false while the sentence list is empty.
        return getCategoryCount() == 0;
    }

    public boolean isMySentenceMode() {
        // 999 is the category value that the my-sentence loaders assign to currentCategory.
        return currentCategory == 999L;
    }

    /**
     * 정렬 방식이 최신기준일 경우
     * @return 최신 정렬여부, 아닐 경우 false
     */
    public boolean isRecentMode() {
        return "recent".equals(getCurrentType());
    }

    /**
     * 필요한 데이터를 불러와서 인스턴스 초기화하는데 사용한다
     * @param listener DataChangeListener이며 데이터가 로드된 후 호출된다
     */
    public void loadInitialData(final DataChangeListener listener) {
        SentenceNetwork network = SentenceNetwork.getInstance(context);
        network.getCategorySentence(false, -1L, 0, PAGE_SIZE, new SentenceNetwork.SentenceResponseCallback<Res1000>() {
            @Override
            public void onSentenceRes(Res1000 response, VolleyError error) {
                // Unlike the later loads, this replaces both lists and calls only the given
                // listener. That listener runs even when the response is null.
                if (response != null && response.data != null) {
                    categories = new ArrayList<Category>();
                    categories.addAll(response.data.categories);

                    sentences = new ArrayList<Sentence>();

                    if (response.data.sentences != null) {
                        sentences.addAll(response.data.sentences);
                    }

                    currentCategory = response.data.req.category;
                    setCurrentType(response.data.req.type);
                }

                listener.onSentenceLoaded();
            }
        });
    }

    /**
     * 조건에 맞는 문장 리스트 더 가져오기
     */
    public void loadSentenceMore() {

        // Loads the next page for the current category and sort type.
        boolean isRecentMode = isRecentMode();
        if (currentCategory == 999L) {
            loadMyOrFavoriteSentences(isRecentMode);
        } else {
            loadCategorySentences(isRecentMode, currentCategory);
        }
    }

    /**
     * 현재 카테고리 ID에 해당하는 문장 리스트 새로고침
     * 데이터로드 후 notifySentenceLoaded 를 호출하여 문장 로드 리스너에게 전달한다
     */
    public void reloadSentence() {
        reloadSentence(currentCategory);
    }

    /**
     * 이벤트 리스너 목록 삭제
     * @param listener 삭제할 리스너
     */
    public synchronized void removeDataChangeListeners(DataChangeListener listener) {
        try {
            if(listeners.contains(listener)) listeners.remove(listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 전달 받은 카테고리로 문장을 세팅한다.
     * 이전 카테고리와 다를 경우 문장 재로딩
     * @param category 세팅할 카테고리 id
     */
    public void setCategory(long category) {
        // The list reloads only when the category changes, but the click notification fires every
        // time.
        if(category != currentCategory) {
            currentCategory = category;
            reloadSentence(category);
        }
        notifyCategoryButtonClick(category);
    }

    /**
     * 전달 받은 타입값을 세팅한다
     * @param type 문장의 타입
     */
    public void setCurrentType(String type) {
        // The mode is read from currentCategory, so it must already hold the new category. The
        // load callbacks assign currentCategory before calling this. A type given while
        // currentCategory is not 999 goes to recentType.
        if (isMySentenceMode()) {
            mySentenceType = type;
        } else {
            recentType = type;
        }
    }

    /**
     * 최신/인기순 정렬 타입 설정 후 문장 재로딩
     * @param newType 재로딩 문장에 사용할 타입
     */
    public void setType(String newType) {
        // The type is not stored here. It changes only when the response callback calls
        // setCurrentType, so until then getCurrentType still returns the old value. newType must
        // not be null.
        if(!newType.equals(getCurrentType())) {
            clearSentences();

            boolean isRecentMode = "recent".equals(newType);
            if (currentCategory == 999L) {
                loadMyOrFavoriteSentences(isRecentMode);
            } else {
                loadCategorySentences(isRecentMode, currentCategory);
            }
        }
    }

    public void updateSentence(long sentenceId, long category, String content) {
        Sentence sentence = getSentenceById(sentenceId);
        if(sentence != null) {
            sentence.content = content;
            if(sentence.category != category) {
                sentence.category = category;
                // Outside my-sentence mode, a sentence moved to another category no longer belongs
                // to the shown list, so it is dropped. Listeners are not notified here.
                boolean reload = currentCategory != 999L;
                if(reload) {
                    sentences.remove(sentence);
                }
            }
        }
    }

    /**
     * 전달 받은 카테고리에 대한 문장 목록 재로딩
     * @param category 재로딩할 문장의 카테고리
     */
    public void reloadSentence(long category) {
        clearSentences();

        boolean isRecentMode = isRecentMode();
        // My-sentence mode always reloads in recent order, whatever the previous type was.
        if (category == 999L) {
            setCurrentType("recent");
            loadMyOrFavoriteSentences(true);
        } else {
            loadCategorySentences(isRecentMode, category);
        }
    }

    private void notifySentenceLoaded() {
        for(DataChangeListener listener : listeners) {
            try { listener.onSentenceLoaded(); } catch (Exception e) { e.printStackTrace(); }
        }
    }

    private void clearSentences() {
        // Listeners are notified after the list is emptied, so their views drop the old sentences.
        // Emptying resets the paging offset to 0 for the next load.
        if(sentences != null) sentences.clear();
        notifySentenceLoaded();
    }

    protected void loadMyOrFavoriteSentences(boolean isRecentMode) {
        // The current list size is the paging offset, so each response is appended after what is
        // already loaded.
        int position = getSentenceCount();

        SentenceNetwork network = SentenceNetwork.getInstance(context);
        if (isRecentMode) {
            network.getMySentence(position, PAGE_SIZE, new SentenceNetwork.SentenceResponseCallback<Res1011>() {
                @Override
                public void onSentenceRes(Res1011 response, VolleyError error) {
                    // When the response or its data is null, nothing changes and no listener is
                    // notified.
                    if (response != null && response.data != null) {

                        // Categories are replaced on every response, while sentences are appended.
                        if(categories == null) {
                            categories = new ArrayList<Category>();
                        }else {
                            categories.clear();
                        }
                        categories.addAll(response.data.categories);

                        if(sentences == null) {
                            sentences = new ArrayList<Sentence>();
                        }
                        if (response.data.sentences != null) {
                            sentences.addAll(response.data.sentences);
                        }

                        currentCategory = 999;
                        setCurrentType("recent");
                        notifySentenceLoaded();
                    }
                }
            });
        } else {
            network.getFavoriteSentence(position, PAGE_SIZE, new SentenceNetwork.SentenceResponseCallback<Res1012>() {
                @Override
                public void onSentenceRes(Res1012 response, VolleyError error) {
                    if (response != null && response.data != null) {

                        if(categories == null) {
                            categories = new ArrayList<Category>();
                        }else {
                            categories.clear();
                        }
                        categories.addAll(response.data.categories);

                        if(sentences == null) {
                            sentences = new ArrayList<Sentence>();
                        }
                        if (response.data.sentences != null) {
                            sentences.addAll(response.data.sentences);
                        }

                        currentCategory = 999;
                        // This branch marks the list as sorted by "best".
                        setCurrentType("best");
                        notifySentenceLoaded();
                    }
                }
            });
        }
    }

    protected void loadCategorySentences(boolean isRecentMode, long category) {
        // Same paging offset rule as loadMyOrFavoriteSentences.
        int position = getSentenceCount();

        SentenceNetwork network = SentenceNetwork.getInstance(context);
        network.getCategorySentence(isRecentMode, category, position, PAGE_SIZE, new SentenceNetwork.SentenceResponseCallback<Res1000>() {
            @Override
            public void onSentenceRes(Res1000 response, VolleyError error) {
                if (response != null && response.data != null) {
                    if(categories == null) {
                        categories = new ArrayList<Category>();
                    }else {
                        categories.clear();
                    }
                    categories.addAll(response.data.categories);

                    if(sentences == null) {
                        sentences = new ArrayList<Sentence>();
                    }
                    if (response.data.sentences != null) {
                        sentences.addAll(response.data.sentences);
                    }

                    currentCategory = response.data.req.category;
                    setCurrentType(response.data.req.type);
                    notifySentenceLoaded();
                }
            }
        });
    }

    /**
     * DataChangeListener 중에서 카테고리 버튼 클릭 시 호출 되는 이벤트를 호출한다
     * @param category 클릭한 카테고리 id 값
     */
    private void notifyCategoryButtonClick(long category) {
        for(DataChangeListener listener : listeners) {
            try { listener.onCategoryButtonClick(category); } catch (Exception e) { e.printStackTrace(); }
        }
    }
}
