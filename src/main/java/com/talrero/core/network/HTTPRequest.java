/*
 * Sends a GET or POST to a URL and parses the response body as one JSON object. The shorter
 * overloads fill in empty Parameters, GET and UTF-8, and all of them end in the four-argument
 * request. The parameters are rendered once into a body string; a POST writes it to the
 * connection, while a GET sends no body. Every failure becomes an MPException. Only a connection
 * timeout raised before the last attempt opens a new connection and tries again, for up to
 * Constants.Network.RETRY_COUNT attempts.
 */
package com.talrero.core.network;

import android.content.Context;
import android.util.Log;

import com.talrero.core.config.Constants;
import com.talrero.core.exception.MPException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.json.JSONObject;

public class HTTPRequest {

    private Context mContext = null;

    public HTTPRequest(Context context) {
        mContext = context;
    }

    public JSONObject request(URL url) throws MPException {
        return request(url, new Parameters());
    }

    public JSONObject request(URL url, Parameters params) throws MPException {
        return request(url, params, false);
    }

    public JSONObject request(URL url, Parameters params, String charset,
                              boolean post) throws MPException {
        Log.d("test", "request start");
        JSONObject r = null;

        HttpURLConnection connect = null;
        int retry = 0;

        OutputStream os = null;
        InputStream is = null;

        StringBuffer body = new StringBuffer();
        body.append(params.toString(post));
        Log.d("test", "body: " + body.toString());
        // retry is incremented on every check, so it equals the current attempt number: with a
        // RETRY_COUNT of 3, attempts 1 and 2 may continue after a timeout, and on attempt 3 the
        // retry < RETRY_COUNT test fails and the timeout is thrown.
        while (retry++ < Constants.Network.RETRY_COUNT) {
            try {
                Log.d("test", "connecting...");
                connect = (HttpURLConnection) url.openConnection();

                connect.setRequestMethod(post ? Constants.Network.POST : Constants.Network.GET);
                connect.setRequestProperty("accept-charset", "UTF-8");
                connect.setRequestProperty("Cache-Control", "no-cache");
                connect.setDoOutput(post);
                connect.setDoInput(true);

                if (post) {
                    os = connect.getOutputStream();
                    // getBytes() encodes the body with the platform default charset, while charset
                    // below applies only to decoding the response.
                    os.write(body.toString().getBytes());
                    os.flush();
                    Log.d("test", "body: " + body.toString().getBytes());
                }

                int responseCode = connect.getResponseCode();
                Log.d("test", "response code: " + responseCode);
                // Any status other than 200 becomes an MPException, which the first catch rethrows
                // unchanged, so such an attempt is never retried.
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    throw new MPException("Network Error!", Constants.Status.T_RESPONSE);
                }

                is = connect.getInputStream();
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(is, charset));
                StringBuilder sb = new StringBuilder();
                String line = null;

                // readLine drops the line breaks, so a response spread over several lines is
                // joined into one string before parsing.
                while ((line = reader.readLine()) != null)
                    sb.append(line);

                String response = sb.toString();
                Log.d("test", "response: " + response);
                // A body that is not a JSON object throws JSONException, which the generic catch
                // turns into an E001 failure.
                r = new JSONObject(response);
                break;
            } catch (MPException e) {
                Log.d("test", "ex network error: " + e.toString());
                throw e;

            } catch (SocketTimeoutException e) {
                // Only a "not connected" timeout before the last attempt tries again. Any other
                // timeout fails as E001.
                if (isConnectionTimeout(e) && retry < Constants.Network.RETRY_COUNT) {
                    continue;
                } else {
                    throw new MPException(e, Constants.Status.T_CONNECT_TIMEOUT);
                }
            } catch (Exception e) {
                Log.d("test", "ex exception: " + e.toString());
                throw new MPException(e, "E001");
            } finally {
                if (os != null) {
                    try {
                        os.flush();
                        os.close();
                    } catch (IOException e) {
                    }
                }

                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception e) {
                    }
                }

                if (connect != null) {
                    connect.disconnect();
                }
            }
        }

        // Null here only when the loop never ran, because RETRY_COUNT is zero or less; otherwise
        // every attempt either breaks with a result, throws, or continues into another pass.
        return r;
    }

    public JSONObject request(URL url, Parameters params, boolean post) throws MPException {
        return request(url, params, "UTF-8", post);
    }

    /**
     * Decides by the exception's message text; a timeout whose message lacks that phrase is
     * treated as a final failure.
     */
    private boolean isConnectionTimeout(SocketTimeoutException e) {
        return e.getMessage().indexOf("Socket is not connected") != -1;
    }

}
