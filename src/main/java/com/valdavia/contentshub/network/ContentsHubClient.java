package com.valdavia.contentshub.network;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 레트로핏 생성하는 클라이언트
 */
public class ContentsHubClient {
    /** System property naming the hub server (with a trailing "/"); read once, when the class loads. */
    public static final String SERVER_PROPERTY = "contentshub.server";

    /**
     * Created eagerly when the class loads, so every manager shares one Retrofit instance and
     * service.
     */
    private static ContentsHubClient instance = new ContentsHubClient();
    Retrofit retrofit;
    ContentsHubRetrofitService service;


    private ContentsHubClient(){
        // Retrofit requires the base URL to end in "/"; service paths are resolved against it.
        retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty(SERVER_PROPERTY, "https://api.hub-provider.example/"))
                .addConverterFactory(GsonConverterFactory.create())
                // answers on the main thread, as Retrofit does by itself only when it finds Dalvik
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();

        service = retrofit.create(ContentsHubRetrofitService.class);
    }

    public static ContentsHubClient getInstance(){
        return instance;
    }

    public ContentsHubRetrofitService getService() {
        return service;
    }

}
