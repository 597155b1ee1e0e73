/*
 * Holds one process-wide ImageServer, created and started on first use, and lets it be stopped so
 * that the next getServer call starts a new one.
 */
package com.obdevan.keyboard.keyboard.network;

import android.content.Context;

public class ImageServerManager {
    private Context context;
    private ImageServer server;

    private static ImageServerManager instance;
    public static ImageServerManager getInstance(Context context){
        synchronized (ImageServerManager.class){
            if(instance == null){
                // Keeping only the application context stops the singleton from holding on to an
                // Activity.
                instance = new ImageServerManager(context.getApplicationContext());
            }
            return instance;
        }
    }

    private ImageServerManager(Context context){
        this.server = null;
        this.context = context;
    }

    public synchronized ImageServer getServer(){
        if(server == null){
            try {
                // If construction fails, for example because the port is taken, this returns null,
                // and the next call tries again.
                server = new ImageServer(context);
                server.start();
            }catch(Exception e){
                e.printStackTrace();
                server = null;
            }
        }

        return server;
    }

    public synchronized void stopServer(){
        try {
            if(server != null){
                server.stopServer();
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally {
            // Cleared even when stopping throws, so a broken server is never handed out again.
            server = null;
        }
    }
}
