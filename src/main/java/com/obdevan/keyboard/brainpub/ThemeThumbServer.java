/*
 * Serves PNG thumbnails of theme skins over HTTP on loopback port 8090. This outer thread accepts
 * sockets and binds each one to an HttpCore server connection. It then hands the connection to a
 * daemon ThumbConnectionThread, which keeps calling handleRequest on the one shared HttpService
 * until the connection closes or fails. Every request goes to ThumbRequestHandler, which maps
 * "/thumb_<id>" to a file in the skin directory and renders a "<id>.thumbpng" beside it on first
 * use. It then returns that PNG, or a 404 HTML page if there is none. The getUrlThemeThumb method
 * builds the URLs clients fetch, and stopServer closes the listening socket to end the accept
 * loop.
 */
package com.obdevan.keyboard.brainpub;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;

import com.obdevan.keyboard.keyboard.config.theme.DesignThemeManager;
import com.obdevan.keyboard.keyboard.config.theme.ThemeBrainpub;
import com.obdevan.keyboard.keyboard.theme.ThemeDescript;
import com.obdevan.keyboard.keyboard.theme.ThemeManager;
import com.obdevan.keyboard.util.LocaleUtil;
import com.obdevan.keyboard.util.LogUtil;

import org.apache.http.ConnectionClosedException;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpServerConnection;
import org.apache.http.HttpStatus;
import org.apache.http.MethodNotSupportedException;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.ContentProducer;
import org.apache.http.entity.EntityTemplate;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.DefaultConnectionReuseStrategy;
import org.apache.http.impl.DefaultHttpResponseFactory;
import org.apache.http.impl.DefaultHttpServerConnection;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.BasicHttpProcessor;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;
import org.apache.http.protocol.HttpRequestHandlerRegistry;
import org.apache.http.protocol.HttpService;
import org.apache.http.protocol.ResponseConnControl;
import org.apache.http.protocol.ResponseContent;
import org.apache.http.protocol.ResponseDate;
import org.apache.http.protocol.ResponseServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Locale;

public class ThemeThumbServer extends Thread {
    private final Context context;
    private final ServerSocket serverSocket;
    private final HttpService httpService;
    /**
     * These parameters are applied to every accepted connection when it is bound in run.
     */
    private final HttpParams httpParams;

    /**
     * Serves every request on one client connection. The HttpService is shared between threads,
     * but each worker builds its own BasicHttpContext.
     */
    static class ThumbConnectionThread extends Thread {
        private final HttpService httpService;
        private final HttpServerConnection connection;

        public ThumbConnectionThread(HttpService httpService, HttpServerConnection connection) {
            this.httpService = httpService;
            this.connection = connection;
        }

        @Override
        public void run() {

            LogUtil.e("ThemeThumbServer", "New connection thread");

            BasicHttpContext context = new BasicHttpContext(null);

            try {
                // Each handleRequest call reads one request and writes one response, so this loop
                // keeps a keep-alive connection going. It ends when the connection is closed, for
                // example after ResponseConnControl or the reuse strategy decides not to keep it,
                // or when the thread is interrupted.
                while (!Thread.interrupted() && this.connection.isOpen()) {
                    this.httpService.handleRequest(this.connection, context);
                }
            } catch (ConnectionClosedException ex) {
                LogUtil.e("ThemeThumbServer", "Client closed connection");

            } catch (IOException ex) {
                LogUtil.e("ThemeThumbServer", "I/O error: " + ex.getMessage());

            } catch (HttpException ex) {

                LogUtil.e("ThemeThumbServer", "Unrecoverable HTTP protocol violation: " + ex.getMessage());

            } finally {
                try {
                    // The connection is shut down on every exit path, including a normal close by
                    // the client.
                    this.connection.shutdown();
                } catch (IOException ignore) {}
            }
        }
    }

    public static String getUrlThemeThumb(ThemeDescript descript)
    {
        // 1005: brainpub theme type
        if (descript == null || descript.type != 1005)return null;

        return "http://localhost:8090/thumb_" + descript.id;
    }

    public ThemeThumbServer(Context context) throws IOException {
        this.context = context.getApplicationContext();

        // The socket listens on loopback only, and a backlog of 0 means the platform default. If
        // port 8090 is already bound, the constructor throws IOException, so only one instance can
        // listen at a time.
        serverSocket = new ServerSocket(8090, 0, InetAddress.getByName("localhost"));
        httpParams = new BasicHttpParams();
        // With a 5000 ms socket timeout, an idle keep-alive connection makes handleRequest throw
        // an IOException after 5 s, which ends that worker thread.
        httpParams
                .setIntParameter("http.socket.timeout", 5000)
                .setIntParameter("http.socket.buffer-size", 8 * 1024)
                .setBooleanParameter("http.connection.stalecheck", false)
                .setBooleanParameter("http.tcp.nodelay", true)
                .setParameter("http.origin-server", "HttpComponents/1.1");

        // Set up the HTTP protocol processor
        BasicHttpProcessor httpProc = new BasicHttpProcessor();
        // These interceptors add the Date, Server (taken from "http.origin-server"),
        // Content-Length or Transfer-Encoding, and Connection headers to each response.
        httpProc.addInterceptor(new ResponseDate());
        httpProc.addInterceptor(new ResponseServer());
        httpProc.addInterceptor(new ResponseContent());
        httpProc.addInterceptor(new ResponseConnControl());

        // Set up request handlers
        HttpRequestHandlerRegistry reqistry = new HttpRequestHandlerRegistry();
        // The "*" pattern sends every URI to the one handler, and the handler does its own path
        // checks.
        reqistry.register("*", new ThumbRequestHandler(this.context));

        // Set up the HTTP service
        httpService = new HttpService(httpProc, new DefaultConnectionReuseStrategy(), new DefaultHttpResponseFactory());
        httpService.setHandlerResolver(reqistry);
    }

    @Override
    public void run() {
        LogUtil.e("ThemeThumbServer", "Listening on port " + this.serverSocket.getLocalPort());

        // Interrupting this thread does not unblock accept. Closing the socket in stopServer makes
        // accept throw an IOException, which breaks the loop through the second catch.
        while (!Thread.interrupted()) {
            try {
                // Set up HTTP connection
                Socket socket = this.serverSocket.accept();
                DefaultHttpServerConnection conn = new DefaultHttpServerConnection();

                LogUtil.e("ThemeThumbServer", "Incoming connection from " + socket.getInetAddress());

                conn.bind(socket, this.httpParams);

                // Start worker thread
                Thread t = new ThumbConnectionThread(this.httpService, conn);
                // Daemon workers do not keep the process alive while clients still hold
                // connections open.
                t.setDaemon(true);
                t.start();
            } catch (InterruptedIOException ex) {
                break;
            } catch (IOException e) {
                LogUtil.e("ThemeThumbServer", "I/O error initialising connection thread: " + e.getMessage());

                // Any accept failure ends this server thread for good, since a Thread cannot be
                // started again.
                break;
            }
        }

        LogUtil.e("ThemeThumbServer", "Stop server on port " + this.serverSocket.getLocalPort());
    }

    /**
     * The socket is closed first so that a blocked accept returns; the interrupt then stops the
     * loop condition. Worker threads are not stopped here and end on their own close or timeout.
     */
    public void stopServer() throws Exception {
        if (serverSocket != null)
        {
            serverSocket.close();
            interrupt();
        }
    }

    // thumbnail request handler
    static class ThumbRequestHandler implements HttpRequestHandler {

        private final Context context;

        public ThumbRequestHandler(Context context) {
            this.context = context;
        }

        @Override
        public void handle(HttpRequest request, HttpResponse response, HttpContext context) throws HttpException, IOException {
            // The method check ignores case. Any other method throws MethodNotSupportedException,
            // which HttpService turns into an error response.
            String method = request.getRequestLine().getMethod().toUpperCase(Locale.ENGLISH);
            if (!method.equals("GET") && !method.equals("HEAD") && !method.equals("POST")) {
                throw new MethodNotSupportedException(method + " method not supported");
            }

            String uri = request.getRequestLine().getUri();

            boolean bFindThumb = false;
            // an id containing a path separator could point outside the skin directory
            if (uri != null && uri.startsWith("/thumb_") && uri.indexOf('/', 7) < 0)
            {
                // The number 7 is the length of "/thumb_". For example, "/thumb_abc" gives id
                // "abc", skin "<dir>/abc" and thumbnail "<dir>/abc.thumbpng", while "/thumb_a/b"
                // is rejected by the check above.
                String id = uri.substring(7);
                String filePath = DesignThemeManager.getThemeSkinDirAbsolutePath() + "/" + id;
                String thumbPath = filePath + ".thumbpng";
                File fileSkin = new File(filePath);
                File fileThumb = new File(thumbPath);

                // The thumbnail is rendered only when no cached file exists. A rendering failure
                // is printed, and then the existence check below decides between 200 and 404.
                if (!fileThumb.exists()) {
                    try {
                        generateThumbnail(fileSkin, fileThumb);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (fileThumb.exists()) {
                    bFindThumb = true;
                    response.setStatusCode(HttpStatus.SC_OK);
                    FileEntity entity = new FileEntity(fileThumb, "image/png");
                    response.setEntity(entity);
                }
            }

            // This 404 branch covers a wrong prefix, an id containing '/', and a thumbnail that
            // could not be produced.
            if (!bFindThumb) {

                response.setStatusCode(HttpStatus.SC_NOT_FOUND);
                AbstractHttpEntity entity = new EntityTemplate(new ContentProducer() {
                    @Override public void writeTo(OutputStream outstream) throws IOException {
                        OutputStreamWriter writer = new OutputStreamWriter(outstream, "UTF-8");
                        writer.write("<html><body><h1>");
                        // The echoed URI is HTML-escaped, so characters such as '<' appear as text
                        // and do not become markup.
                        writer.write("File not found :" + TextUtils.htmlEncode(uri == null ? "" : uri));
                        writer.write("</h1></body></html>");
                        writer.flush();
                    }
                });
                entity.setContentType("text/html; charset=UTF-8");
                response.setEntity(entity);
                LogUtil.e("ThemeThumbServer", "File not found :" + uri);
            }
        }

        /**
         * Parses the skin zip as a type-1005 descriptor; a null descriptor returns without writing
         * anything, which leads to a 404. Otherwise it draws the theme's thumbnail into a 720x450
         * ARGB_4444 bitmap and writes it as PNG, where the quality value is ignored because PNG is
         * lossless. If the decoded theme is not a ThemeBrainpub, the cast throws, and that
         * exception is caught and rethrown.
         */
        private void generateThumbnail(File fileSkin, File fileThumb) throws Exception
        {
            Bitmap image = null;
            Exception err = null;
            ThemeDescript descript = null;
            FileOutputStream fos = null;

            try {
                descript = ThemeDescript.fromZipFile(context, 1005, fileSkin.getAbsolutePath());
                if (descript == null)return;

                image = Bitmap.createBitmap(720, 450, Bitmap.Config.ARGB_4444);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                Canvas canvas = new Canvas(image);
                ThemeBrainpub theme = (ThemeBrainpub) ThemeManager.getInstace(context).decodeThemeDescript(descript);
                theme.createThumbImage(canvas, 720, 450, paint);

                fileThumb.createNewFile();
                fos = new FileOutputStream(fileThumb);
                image.compress(Bitmap.CompressFormat.PNG, 100, fos);

            } catch (Exception e) {
                // The error is held until the finally block has recycled the bitmap and closed the
                // stream, and only then rethrown.
                err = e;

            } finally {

                if (image != null) image.recycle();
                LocaleUtil.closeStream(fos);
            }

            if (err != null)throw err;
        }
    }
}
