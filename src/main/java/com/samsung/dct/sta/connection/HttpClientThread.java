/*
 * Starts GET and POST requests on worker threads and turns the responses in Message objects passed
 * to the static deliver methods into callbacks. Each worker receives this instance, the URL, a
 * request type and a ResponseHandler. The handlers check the status code and read the body one
 * byte at a time into a string. They then choose a parser by request type or by status, and report
 * through the handler's onReceive or onError. One RegistrationResponseParser is shared by every
 * response handled on this instance.
 */
package com.samsung.dct.sta.connection;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.samsung.dct.sta.parser.ContentManifestParser;
import com.samsung.dct.sta.parser.RegistrationResponseParser;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import unnamed.GetDataThread;
import unnamed.PostDataThread;

public class HttpClientThread {
    private static final String TAG = HttpClientThread.class.getSimpleName();

    /**
     * Shared parser, used for request type 3 GET responses and for every successful POST response.
     */
    RegistrationResponseParser responseParser = new RegistrationResponseParser();


    public static String getTag() {
        return TAG;
    }

    /**
     * The thread is already started when it is returned, so calling start on it again throws
     * IllegalThreadStateException.
     */
    public Thread getData(Context context, int requestType, String url, ResponseHandler serviceManager) {
        GetDataThread getData = new GetDataThread(this, url, requestType, context, serviceManager);
        getData.start();
        return getData;
    }

    public Thread postData(Context context, int requestType, String url, String body, ResponseHandler serviceManager) {
        PostDataThread postDataThread = new PostDataThread(this, url, context, body, serviceManager, requestType);
        postDataThread.start();
        return postDataThread;
    }

    /**
     * Static entry point that lets code holding only an instance and a Message reach the private
     * GET handler.
     */
    public static void deliverGetResponse(HttpClientThread thread, Message message) {
        thread.handleGetResponse(message);
    }

    /**
     * msg.what carries the request type, and msg.obj carries the ResponseHandler, which must
     * already hold the response.
     */
    private void handleGetResponse(Message msg) {
        int requestType = msg.what;

        ResponseHandler manager = (ResponseHandler) msg.obj;
        try {
            // A missing response ends the call silently, with neither onReceive nor onError
            // called.
            if (manager.getResponse() == null) {
                return;
            }
        } catch (NullPointerException ne) {
            manager.onError(ne.getMessage());
            return;
        }

        InputStream in = null;
        // A NullPointerException raised while reporting an error or closing the stream is reported as well
        try {
            try {
                // Only 200 counts as success; any other code, for example 404, is passed to
                // onError as the text "404" and no body is read.
                int responseCode = manager.getResponse().getResponseCode();
                Log.d(TAG, "Response" + responseCode);
                if (responseCode != HttpURLConnection.HTTP_OK) {
                    manager.onError(String.valueOf(responseCode));
                    return;
                }

                StringBuilder result = new StringBuilder();
                in = new BufferedInputStream(manager.getResponse().getInputStream());    //Read the response
                int value;
                // Each byte is cast to one char, so byte 0xC3 becomes char U+00C3, and multi-byte
                // characters are not combined.
                while ((value = in.read()) != -1) {
                    result.append((char) value);
                }
                // Type 1 is parsed as a content manifest and type 3 as a subsidiary code; type 2
                // is only logged, and any other type gets no callback.
                if (requestType == 1) {
                    ContentManifestParser parser = new ContentManifestParser();
                    manager.onReceive(parser.parseContentManifest(result.toString()));
                } else if (requestType == 2) {
                    Log.d(TAG, "Response" + result.toString());
                } else if (requestType == 3) {
                    manager.onReceive(responseParser.parseSubsidiaryCode(result.toString()));
                }
            } catch (IOException e) {
                manager.onError(e.getMessage());
            } catch (IllegalStateException e) {
                manager.onError(e.getMessage());
            } catch (NullPointerException ne) {
                manager.onError(ne.getMessage());
            } finally {
                // Closing runs after any callback has finished, and a close failure is only
                // logged, never passed to the handler.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        Log.e(TAG, e.getMessage());
                    }
                }
            }
        } catch (NullPointerException ne) {
            manager.onError(ne.getMessage());
        }
    }

    public static void deliverPostResponse(HttpClientThread thread, Message message) {
        thread.handlePostResponse(message);
    }

    /**
     * No request type is read here: every successful POST body is parsed as a registration
     * response.
     */
    private void handlePostResponse(Message msg) {

        InputStream in = null;
        ResponseHandler manager = (ResponseHandler) msg.obj;
        try {
            if (manager.getResponse() == null) {
                return;
            }
        } catch (NullPointerException ne) {
            manager.onError(ne.getMessage());
            return;
        }

        // A NullPointerException raised while reporting an error or closing the stream is reported as well
        try {
            try {
                int responseCode = manager.getResponse().getResponseCode();
                Log.d(null, "Response code : " + responseCode);
                // Success here is 201 Created, not 200, so a 200 reply goes to onError as "200".
                if (responseCode == HttpURLConnection.HTTP_CREATED) {
                    StringBuilder result = new StringBuilder();
                    in = new BufferedInputStream(manager.getResponse().getInputStream());    //Read the response
                    int value;
                    while ((value = in.read()) != -1) {
                        result.append((char) value);
                    }
                    manager.onReceive(responseParser.parseRegistrationResponse(result.toString()));
                } else {
                    manager.onError(String.valueOf(responseCode));
                }
            } catch (IOException e) {
                manager.onError(e.getMessage());
            } catch (IllegalStateException e) {
                manager.onError(e.getMessage());
            } catch (NullPointerException ne) {
                manager.onError(ne.getMessage());
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        Log.e(TAG, e.getMessage());
                    }
                }
            }
        } catch (NullPointerException ne) {
            manager.onError(ne.getMessage());
        }
    }

}
