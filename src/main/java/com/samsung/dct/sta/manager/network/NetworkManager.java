package com.samsung.dct.sta.manager.network;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.samsung.dct.sta.connection.CertificatePinningTrustManager;
import com.samsung.dct.sta.connection.HttpsClientThread;
import com.samsung.dct.sta.db.CMHelper;
import com.samsung.dct.sta.manager.message.MessageManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import unnamed.AnalyticsReportHandler;
import unnamed.ContentResponseHandler;
import unnamed.RegistrationResponseHandler;

/**
 * Class for network access and http requests to the servers
 *
 */
public class NetworkManager
{
  public static String logTag = NetworkManager.class.getSimpleName();

  /**
   * All state here is static and shared by every caller. Only the most recently started request
   * thread is tracked.
   */
  static HttpsClientThread httpsThread = null;
  static Thread requestThread = null;

  static MessageManager messageManager = null;
  public static CMHelper dbHelper;

  public static int pendingCount = 0;
  public static int retryCount = 0;
  public static int failureCount = 0;

  /**
   * method to send Post method (based on http) message
   *
   * @param context
   * @param url is server address to send request
   * @param requestMsg is JSON format message of each request
   * @param requestMode is request mode
   */
  public static void postData(Context context, String url, String requestMsg, int requestMode)
  {
    // The shared client and MessageManager are created on the first request and reused afterwards.
    ensureInitialized();
    // Overwrites requestThread, so cancelRequest can only reach the latest request.
    requestThread = httpsThread.postData(context, url, requestMsg, requestMode, new RegistrationResponseHandler(requestMode, context, url, requestMsg));
  }


  /**
   * method to send Get method (based on http) message
   *
   * @param context
   * @param accessUrl is server address to send request
   * @param requestMode is request mode
   */
  public static void getData(Context context, String accessUrl, int requestMode)
  {
    ensureInitialized();
    requestThread = httpsThread.getData(context, accessUrl, requestMode, new ContentResponseHandler(requestMode, context, accessUrl));
  }


  /**
   * method to send Put method (based on http) message
   *
   * @param context
   * @param url is server address to send request
   * @param requestMsg is message of the request
   * @param requestMode is request mode
   */
  public static void putData(Context context, String url, String requestMsg, int requestMode)
  {
    ensureInitialized();
    requestThread = httpsThread.putData(context, requestMode, url, requestMsg, new AnalyticsReportHandler(requestMode, context, url, requestMsg));
  }


  private static void ensureInitialized()
  {
    if(httpsThread == null)
    {
      httpsThread = new HttpsClientThread();
    }

    if(messageManager == null) {
        messageManager = new MessageManager();
    }
  }


  /**
   * method to stop the running request thread
   */
  public static void cancelRequest()
  {
      stopRequestThread();
  }


  private static void stopRequestThread()
  {
    // A finished or missing thread is simply dropped. The reference is cleared either way.
    if(requestThread != null)
    {
      if(requestThread.isAlive())
        requestThread.interrupt();
    }
    requestThread = null;
  }


  /**
   * method for network available check before sending message
   *
   * @param context
   *
   * @return true if connection is connected, otherwise false
   */
  public static boolean isNetworkAvailable(Context context)
  {
    ConnectivityManager connMan = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo nwInfo = connMan.getActiveNetworkInfo();
    // A null result means there is no active network, which counts as unavailable.
    return (nwInfo != null && nwInfo.isConnected());
  }


  public static void callForErrorMsg(Context context, String errorMsg, String errorType)
  {
    // Receivers of this action read the errorMsg and errorType extras.
    Intent intent = new Intent("com.samsung.grms.error.message.display");
    intent.putExtra("errorMsg", errorMsg);
    intent.putExtra("errorType", errorType);

    context.sendBroadcast(intent);
  }


  /**
   * Blocks the calling thread. It polls until the URL answers with a 2xx status, until url is
   * null, or until the budget runs out. It returns nothing, so callers cannot tell success from
   * running out of budget.
   */
  public static void waitUntilURLConnectable(Context context, String url, int networkCheckCountMax) {
      if(httpsThread == null)
      {
          httpsThread = new HttpsClientThread();
      }

      boolean isConnectable = false;
      int waitTime = 0;

      // waitTime grows by 1000 per pass while each pass sleeps 2000 ms. For example, a
      // networkCheckCountMax of 5000 gives five passes, which is about 10 s of sleeping plus
      // connect time.
      while(((waitTime < networkCheckCountMax)) && (!isConnectable) && url != null) {

          // Installs the pinning trust manager as the process-wide default HTTPS socket factory on
          // every pass. This affects every HttpsURLConnection opened afterwards.
          TrustManager[] wrappedTrustManagers = {new CertificatePinningTrustManager(context)};
          try
          {
              final SSLContext sslContext = SSLContext.getInstance("SSL");
              sslContext.init(null, wrappedTrustManagers, new SecureRandom());

              final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
              HttpsURLConnection.setDefaultSSLSocketFactory(sslSocketFactory);
          }
          catch(Exception e)
          {
          }

          ConnectivityManager connMan = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);

          try {
              Thread.sleep(2000L);
              // When the sleep is interrupted, the interrupt status is restored and polling stops.
              waitTime += 1000;
          } catch (InterruptedException e) {
              e.printStackTrace();
              Thread.currentThread().interrupt();
              return;
          }

          NetworkInfo nwInfo = connMan.getActiveNetworkInfo();
          if(nwInfo != null && nwInfo.isConnected()) {

              HttpURLConnection connection = null;
              try {

                  connection = (HttpURLConnection) new URL(url).openConnection();
                  // Only the connect phase is limited to 3 s. No read timeout is set here.
                  connection.setConnectTimeout(3000);
                  connection.connect();
                  final int responseCode = connection.getResponseCode();
                  // Integer division maps 200–299 to 2. Redirects and error codes keep the loop
                  // polling.
                  if ((responseCode / 100) == 2) {
                      isConnectable = true;
                  }
              } catch (MalformedURLException e) {
                  e.printStackTrace();
              } catch (IOException e) {
                  e.printStackTrace();
              } finally {
                  if (connection != null) {
                      connection.disconnect();
                  }
              }
          }
      }
  }
}
