/*
 * Tests HTTPRequest, HttpRequest and ImageReceiver against a local HttpServer. Before each test
 * the server is started on a free port and a 4x3 red PNG is built. The server answers /img with
 * that PNG, /bad with text that is not JSON, and /fail with status 500; any other path echoes the
 * method, body and query as JSON. The client tests then check GET and POST handling, the error
 * mapping, delegate callbacks, the image delivery rules and that the image client closes its
 * connection.
 */
package com.talrero.core.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;
import com.talrero.core.exception.MPException;
import com.talrero.core.network.asyncimage.ImageDisplayer;
import com.talrero.core.network.http.delegate.HttpRequestDelegate;
import com.talrero.core.network.http.request.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HTTPRequestTest {
    private HttpServer server;
    private String base;
    private byte[] png;

    @Before
    public void startServer() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        // The whole bitmap is red, so later checks can test any pixel and the 4 by 3 size.
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        png = out.toByteArray();

        // Port 0 lets the system pick a free port; base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] answer = path.equals("/img") ? png : path.equals("/bad") ? "<html>".getBytes()
                    : new JSONObject(Map.of("method", exchange.getRequestMethod(), "body", body,
                            "query", String.valueOf(exchange.getRequestURI().getQuery()))).toString().getBytes();
            // The exact length is sent as Content-Length.
            exchange.sendResponseHeaders(path.equals("/fail") ? 500 : 200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void requestGetsAndPostsJsonAndReportsErrors() throws Exception {
        HTTPRequest http = new HTTPRequest(RuntimeEnvironment.getApplication());
        Parameters params = new Parameters();
        params.put("name", "a b");
        params.put("n", 7);

        // With params given, a GET still shows only "id=3" as query and an empty body, so the
        // params are not sent on a GET.
        JSONObject get = http.request(new URL(base + "/json?id=3"), params);
        assertEquals("GET", get.getString("method"));
        assertEquals("id=3", get.getString("query"));
        assertEquals("", get.getString("body"));

        JSONObject post = http.request(new URL(base + "/json"), params, true);
        assertEquals("POST", post.getString("method"));
        String body = post.getString("body");
        // Either parameter order is accepted, since the body's order follows Parameters and is not
        // fixed here.
        assertTrue(body, body.equals("name=a b&n=7") || body.equals("n=7&name=a b"));

        try {
            http.request(new URL(base + "/fail"));
            fail();
        } catch (MPException e) {
            // A 500 status becomes an MPException with the message "Network Error!".
            assertEquals("Network Error!", e.getMessage());
        }
        try {
            http.request(new URL(base + "/bad"));
            fail();
        } catch (MPException e) {
            // A body that is not JSON becomes an MPException whose cause is the JSONException.
            assertTrue(e.getCause() instanceof JSONException);
        }

        // This handler gives a connection whose getResponseCode throws SocketTimeoutException at
        // once, so a timeout is tested without waiting; connect and disconnect do nothing.
        URL timesOut = new URL(null, base + "/json", new URLStreamHandler() {
            protected URLConnection openConnection(URL u) {
                return new HttpURLConnection(u) {
                    public int getResponseCode() throws IOException {
                        throw new SocketTimeoutException("Read timed out");
                    }

                    public void connect() {
                    }

                    public void disconnect() {
                    }

                    public boolean usingProxy() {
                        return false;
                    }
                };
            }
        });
        try {
            http.request(timesOut);
            fail();
        } catch (MPException e) {
            // The timeout reaches the caller wrapped in MPException as its cause.
            assertTrue(e.getCause() instanceof SocketTimeoutException);
        }
    }

    @Test
    public void httpRequestTellsItsDelegateHowTheGetEnded() throws Exception {
        assertEquals("success", get(base + "/json"));
        assertEquals("failure", get(base + "/fail"));
    }

    /**
     * The latch waits up to 10 seconds for exactly one callback, and the array carries the outcome
     * out of the anonymous delegate.
     */
    private static String get(String url) throws InterruptedException {
        String[] result = new String[1];
        CountDownLatch done = new CountDownLatch(1);
        HttpRequest request = new HttpRequest();
        request.setDelegate(new HttpRequestDelegate() {
            public void onSuccess() {
                result[0] = "success";
                done.countDown();
            }

            public void onFailure() {
                result[0] = "failure";
                done.countDown();
            }
        });
        request.get(url, null);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return result[0];
    }

    @Test
    public void imageReceiverHandsTheDownloadedPictureToItsView() throws Exception {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        ImageDisplayer[] received = new ImageDisplayer[1];

        // ImageReceiver is a Thread that starts downloading on its own, so joining is enough. It
        // hands an ImageDisplayer to the callback, and -1 means no tag check.
        new ImageReceiver(base + "/img", d -> received[0] = d, view, null, -1).join();
        assertEquals(4, received[0].bmp.getWidth());
        assertEquals(Color.RED, received[0].bmp.getPixel(1, 1));
        // Running the displayer sets the downloaded bitmap as the view's drawable.
        received[0].run();
        assertSame(received[0].bmp, ((BitmapDrawable) view.getDrawable()).getBitmap());

        received[0] = null;
        view.setTag(5);
        // The view's tag is 5, so a receiver given 6 delivers nothing while one given 5 delivers
        // the image.
        new ImageReceiver(base + "/img", d -> received[0] = d, view, null, 6).join();
        assertNull(received[0]);
        new ImageReceiver(base + "/img", d -> received[0] = d, view, null, 5).join();
        assertEquals(3, received[0].bmp.getHeight());

        // A raw socket with a backlog of 1 on loopback stands in for the server, so the test can
        // see what the client does with its connection.
        try (ServerSocket raw = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Thread client = new ImageReceiver("http://127.0.0.1:" + raw.getLocalPort() + "/img",
                    d -> received[0] = d, view, null, -1);
            Socket socket = raw.accept();
            // A 5-second read timeout makes a stalled client fail the test instead of hanging it.
            socket.setSoTimeout(5000);
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
            // Reads request lines until the blank line that ends the headers.
            while (!in.readLine().isEmpty()) {
            }
            socket.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: " + png.length
                    + "\r\n\r\n").getBytes());
            socket.getOutputStream().write(png);
            client.join();
            // End of stream means the client closed its side of the connection after reading the
            // image.
            assertEquals(-1, in.read());
        }
    }
}
