package com.obdevan.keyboard.keyboard.network;

import android.content.Context;
import android.graphics.Bitmap;

import com.obdevan.keyboard.util.LogUtil;

import cz.msebera.android.httpclient.ConnectionClosedException;
import cz.msebera.android.httpclient.HttpException;
import cz.msebera.android.httpclient.HttpRequest;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.HttpServerConnection;
import cz.msebera.android.httpclient.MethodNotSupportedException;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.BasicHttpProcessor;
import cz.msebera.android.httpclient.protocol.HttpContext;
import cz.msebera.android.httpclient.protocol.HttpRequestHandler;
import cz.msebera.android.httpclient.protocol.HttpRequestHandlerRegistry;
import cz.msebera.android.httpclient.protocol.HttpService;
import cz.msebera.android.httpclient.protocol.ResponseConnControl;
import cz.msebera.android.httpclient.protocol.ResponseContent;
import cz.msebera.android.httpclient.protocol.ResponseDate;
import cz.msebera.android.httpclient.protocol.ResponseServer;
import cz.msebera.android.httpclient.entity.AbstractHttpEntity;
import cz.msebera.android.httpclient.entity.ContentProducer;
import cz.msebera.android.httpclient.entity.EntityTemplate;
import cz.msebera.android.httpclient.impl.DefaultConnectionReuseStrategy;
import cz.msebera.android.httpclient.impl.DefaultHttpResponseFactory;
import cz.msebera.android.httpclient.impl.DefaultHttpServerConnection;
import cz.msebera.android.httpclient.params.BasicHttpParams;
import cz.msebera.android.httpclient.params.HttpParams;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Locale;

public class ImageServer extends Thread {
    public static final String MIME_IMAGE = "image/png";

    /**
     * Lets the static handler read the outer server's current bitmap without holding the server
     * itself.
     */
    interface BitmapProvider {
        Bitmap getBitmap();
    }

    private final Context context;
    private final ServerSocket serverSocket;
    private final HttpParams httpParams;
    private final HttpService httpService;

    /**
     * Shared between the thread calling setBitmap and the connection threads that serve it; null
     * makes every request answer 404.
     */
    private Bitmap bitmap;

    public ImageServer(Context ctx) throws IOException {
        this.context = ctx.getApplicationContext();
        this.serverSocket = new ServerSocket(8098, 0, InetAddress.getByName("127.0.0.1"));

        httpParams = new BasicHttpParams();
        // Sockets time out after 5 seconds of inactivity, use 8 KB buffers and disable Nagle's
        // algorithm so small responses go out immediately.
        httpParams
                .setIntParameter("http.socket.timeout", 5000)
                .setIntParameter("http.socket.buffer-size", 8 * 1024)
                .setBooleanParameter("http.connection.stalecheck", false)
                .setBooleanParameter("http.tcp.nodelay", true)
                .setParameter("http.origin-server", "HttpComponents/1.1");

        // These interceptors add the Date, Server, Content-Length or chunked encoding, and
        // Connection headers to every response.
        BasicHttpProcessor httpproc = new BasicHttpProcessor();
        httpproc.addInterceptor(new ResponseDate());
        httpproc.addInterceptor(new ResponseServer());
        httpproc.addInterceptor(new ResponseContent());
        httpproc.addInterceptor(new ResponseConnControl());

        HttpRequestHandlerRegistry reqistry = new HttpRequestHandlerRegistry();

        // The "*" pattern matches any path, so each URL under this server returns the same bitmap.
        reqistry.register("*", new ImageRequestHandler(context, new BitmapProvider() {
            @Override
            public Bitmap getBitmap() {
                return bitmap;
            }
        }));

        httpService = new HttpService(httpproc,
                new DefaultConnectionReuseStrategy(),
                new DefaultHttpResponseFactory());
        httpService.setHandlerResolver(reqistry);
    }

    public static String getUrlForImage() {
        return "http://localhost:" + 8098 + "/" + "images" + "/" + (System.currentTimeMillis() + ".png");
    }

    @Override
    public void run() {
        LogUtil.e("HttpImageServer", "Listening on port " + this.serverSocket.getLocalPort());
        try {
            // accept blocks, so the interrupt flag is only rechecked after a connection arrives;
            // closing the socket in stopServer is what actually unblocks it.
            while (!Thread.interrupted()) {
                final Socket socket = this.serverSocket.accept();
                LogUtil.e("HttpImageServer", "Incoming connection from " + socket.getInetAddress());
                DefaultHttpServerConnection conn = new DefaultHttpServerConnection();
                conn.bind(socket, this.httpParams);
                // Each connection gets its own daemon thread, so a slow client cannot hold up the
                // accept loop or keep the process alive.
                Thread t = new ConnectionThread(this.httpService, conn);
                t.setDaemon(true);
                t.start();
            }
        } catch (InterruptedIOException ex) {
        } catch (IOException e) {
            LogUtil.e("HttpImageServer", "I/O error initialising connection thread: "
                    + e.getMessage());
        }
        LogUtil.e("HttpImageServer", "Stop server on port " + this.serverSocket.getLocalPort());
    }

    public void setBitmap(Bitmap bmp) {
        this.bitmap = bmp;
    }

    public void stopServer() throws Exception {
        if (this.serverSocket != null) {
            // Closing before interrupting is the order that unblocks accept; the interrupt alone
            // would not.
            this.serverSocket.close();
            this.interrupt();
        }
    }

    static class ImageRequestHandler implements HttpRequestHandler {

        private final BitmapProvider bitmapProvider;

        public ImageRequestHandler(Context ctx, BitmapProvider bitmapProvider) {
            super();
            this.bitmapProvider = bitmapProvider;
        }

        public void handle(
                final HttpRequest request,
                final HttpResponse response,
                final HttpContext context) throws HttpException, IOException {
            // Upper-casing with a fixed locale keeps the comparison correct on devices whose
            // default locale changes letter casing.
            String method = request.getRequestLine().getMethod().toUpperCase(Locale.ENGLISH);

            // POST is accepted and answered like GET; its request body is ignored.
            if (!method.equals("GET") && !method.equals("HEAD") && !method.equals("POST")) {
                throw new MethodNotSupportedException(method + " method not supported");
            }

            final Bitmap bitmap = this.bitmapProvider != null ?
                    this.bitmapProvider.getBitmap() :
                    null;
            boolean isFound = false;
            // A bitmap that fails to compress leaves isFound false, so the client gets the 404
            // page instead of a broken 200.
            if (bitmap != null) {
                try {
                    response.setStatusCode(200);
                    BitmapEntity entity = new BitmapEntity(bitmap, MIME_IMAGE);
                    response.setEntity(entity);
                    isFound = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!isFound) {
                response.setStatusCode(404);
                // The not-found page is produced lazily and written as UTF-8 when the response is
                // sent.
                EntityTemplate entity = new EntityTemplate(new ContentProducer() {
                    @Override
                    public void writeTo(OutputStream outputStream) throws IOException {
                        OutputStreamWriter writer = new OutputStreamWriter(outputStream, "UTF-8");
                        writer.write("<html><body><h1>");
                        writer.write("File not found ");
                        writer.write("</h1></body></html>");
                        writer.flush();
                    }
                });
                entity.setContentType("text/html; charset=UTF-8");
                response.setEntity(entity);
                LogUtil.e("HttpImageServer", "File not found ");
            }
        }
    }

    /**
     * Holds the whole encoded image in memory, which gives an exact Content-Length before any byte
     * is sent.
     */
    static class BitmapEntity extends AbstractHttpEntity implements Closeable, Cloneable {

        final ByteArrayOutputStream mBout;

        public BitmapEntity(Bitmap in, String mimeType) {
            // The Content-Type header is always MIME_IMAGE, whatever mimeType was passed; mimeType
            // only picks the encoder below.
            setContentType(MIME_IMAGE);
            mBout = new ByteArrayOutputStream();
            // Any mimeType containing "png" selects lossless PNG, and anything else selects JPEG
            // at quality 100.
            if (mimeType.contains("png"))
                in.compress(Bitmap.CompressFormat.PNG, 100, mBout);
            else
                in.compress(Bitmap.CompressFormat.JPEG, 100, mBout);
        }

        @Override
        public boolean isRepeatable() {
            return false;
        }

        @Override
        public void close() throws IOException {
            try {
                mBout.reset();
                mBout.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public long getContentLength() {
            // Returns the size of the already compressed bytes, so the response can send a fixed
            // length instead of chunking.
            return mBout.size();
        }

        @Override
        public InputStream getContent() throws IOException, IllegalStateException {
            // Each call copies the buffer into a fresh stream, so repeated reads all start at the
            // first byte.
            return new ByteArrayInputStream(mBout.toByteArray());
        }

        @Override
        public void writeTo(OutputStream outStream) throws IOException {
            outStream.write(mBout.toByteArray());
        }

        @Override
        public boolean isStreaming() {
            return false;
        }
    }

    static class ConnectionThread extends Thread {
        private final HttpService httpService;
        private final HttpServerConnection connection;

        public ConnectionThread(HttpService serverService, HttpServerConnection conn) {
            super();
            this.httpService = serverService;
            this.connection = conn;
        }

        @Override
        public void run() {
            LogUtil.e("HttpImageServer", "New connection thread");
            HttpContext context = new BasicHttpContext(null);
            try {
                // Loops so that one keep-alive connection can carry several requests until the
                // client closes it or the thread is interrupted.
                while (!Thread.interrupted() && this.connection.isOpen()) {
                    this.httpService.handleRequest(this.connection, context);
                }
            } catch (ConnectionClosedException ex) {
                LogUtil.e("HttpImageServer", "Client closed connection");
            } catch (IOException ex) {
                LogUtil.e("HttpImageServer", "I/O error: " + ex.getMessage());
            } catch (HttpException ex) {
                LogUtil.e("HttpImageServer", "Unrecoverable HTTP protocol violation: " + ex.getMessage());
            } finally {
                try {
                    // Shutting down in finally closes the socket on every exit path; an error
                    // during shutdown is ignored because the connection is being abandoned anyway.
                    this.connection.shutdown();
                } catch (IOException ignore) {
                }
            }
        }
    }
}
