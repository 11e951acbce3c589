package com.samsung.dct.sta.manager.message;

import android.content.Context;
import android.util.Log;

import com.samsung.dct.analytics.report.AnalyticsHandler;
import com.samsung.dct.sta.connection.ResponseHandler;
import com.samsung.dct.sta.manager.network.NetworkManager;
import com.samsung.dct.sta.model.ContentManifest;
import com.samsung.dct.sta.model.ErrorResponse;
import com.samsung.dct.sta.model.RegistrationRequest;
import com.samsung.dct.sta.model.RegistrationResponse;
import com.samsung.dct.sta.parser.ContentManifestParser;
import com.samsung.dct.sta.parser.ErrorParser;
import com.samsung.dct.sta.parser.RegistrationResponseParser;

import java.util.ArrayList;

/**
 * Class for building and parsing server messages
 *
 */
public class MessageManager
{
  private static String logTag = MessageManager.class.getSimpleName();

  ErrorParser errorParser = null;
  ErrorResponse errorResponse = null;

  RegistrationResponseParser registrationParser = null;
  RegistrationResponse registrationResponse = null;

  ContentManifestParser manifestParser = null;
  ContentManifest contentManifest = null;

  Thread registerThread = null;


  /**
   * Constructor for MessageManager
   */
  public MessageManager()
  {
    // Creating the result objects here means the parse methods never return null, even when the
    // very first parse fails.
    registrationParser = new RegistrationResponseParser();
    registrationResponse = new RegistrationResponse();

    manifestParser = new ContentManifestParser();
    contentManifest = new ContentManifest();

    errorParser = new ErrorParser();
    errorResponse = new ErrorResponse();
  }


  /**
   * method for building the registration JSON message
   *
   * @param request is Object of Registration Settings
   *
   * @return JSON message, or an empty string on failure
   */
  public String registrationJSONBuilder(RegistrationRequest request)
  {
    // Stays empty if building throws, so callers must treat an empty string as failure.
    String packet = "";
    try
    {
      packet = registrationParser.buildRegistrationJson(request);
    }
    catch(NullPointerException e)
    {
      Log.e(logTag, e.getMessage(), e);
    }
    catch(Exception e)
    {
      Log.e(logTag, e.getMessage(), e);
    }

    return packet;
  }


  /**
   * parser for retrieving subsidiary codes from a store list response
   *
   * @param storeListRes is JSON message from the server
   *
   * @return arraylist of parsed subsidiaryCode
   */
  public ArrayList<String> subsidiaryCodeParser(String storeListRes)
  {
    // If parsing throws, this list is returned as it is, which is empty.
    ArrayList<String> subsidiaryList = new ArrayList<String>();
    try
    {
      subsidiaryList = registrationParser.parseSubsidiaryCode(storeListRes);
    }
    catch(NullPointerException e)
    {
      Log.e(logTag, e.getMessage(), e);
    }
    catch(Exception e)
    {
      Log.e(logTag, e.getMessage(), e);
    }

    return subsidiaryList;
  }


  /**
   * parser for parsing response from registration process
   *
   * @param response is the registration response
   *
   * @return RegistrationResponse object (ref. model)
   */
  public RegistrationResponse registrationResponseParser(String response)
  {
    // On failure the field keeps its previous value. The method then returns the last successful
    // result, or the empty object from the constructor, and a failed parse looks the same as a
    // repeat of the earlier one.
    try
    {
      registrationResponse = registrationParser.parseRegistrationResponse(response);
    }
    catch(NullPointerException e)
    {
      Log.e(logTag, e.getMessage(), e);
    }
    catch(Exception e)
    {
      Log.e(logTag, e.getMessage(), e);
    }

    return registrationResponse;
  }


  /**
   * parser for parsing a content manifest response
   *
   * @param response is the content manifest response
   *
   * @return ContentManifest object (ref. model)
   */
  public ContentManifest contentManifestParser(String response)
  {
    // Uses the same fallback as registrationResponseParser, so a failed parse returns the previous
    // manifest.
    try
    {
      contentManifest = manifestParser.parseContentManifest(response);
    }
    catch(NullPointerException e)
    {
      Log.e(logTag, e.getMessage(), e);
    }
    catch(Exception e)
    {
      Log.e(logTag, e.getMessage(), e);
    }

    return contentManifest;
  }


  /**
   * parser for parsing error message from the server
   *
   * @param response is JSON type error message
   *
   * @return ErrorResponse object (ref. model)
   */
  public ErrorResponse errorResponseParser(String response)
  {
    try
    {
      // A failed parse leaves the previous ErrorResponse in place and returns it.
      errorResponse = errorParser.parseError(response);
    }
    catch(NullPointerException e)
    {
      Log.e(logTag, e.getMessage(), e);
    }
    catch(Exception e)
    {
      Log.e(logTag, e.getMessage(), e);
    }

    return errorResponse;
  }


  /**
   * method for building the analytics report JSON message
   *
   * @param context
   *
   * @param activity is the reported activity
   *
   * @return JSON message, or an empty string on failure
   */
  public String analyticsJsonBuilder(Context context, String activity)
  {
    String packet = "";
    // A new handler is created for each call, so nothing carries over between reports.
    AnalyticsHandler insightHandler = new AnalyticsHandler();

    try
    {
      // If buildReport returns null, the NullPointerException is caught and the empty string is
      // returned.
      packet = insightHandler.buildReport(context, activity).toJSONString();
    }
    catch(NullPointerException e)
    {
      Log.e(logTag, e.getMessage(), e);
    }
    catch(Exception e)
    {
      Log.e(logTag, e.getMessage(), e);
    }

    return packet;
  }


  public void requestRenewUrl(Context context, int retryMode, String activity, String subsidiaryCode, ResponseHandler responseListener) {
      NetworkManager netMgr = new NetworkManager();
  }


  public void registrationThread(final String subsidiaryCode)
  {
  }


  public void requestSubsidiaries()
  {
  }


  /**
   * stops the registration thread if it is running
   */
  public void stopRegisterThread()
  {
    // Only a live thread is interrupted. The field is cleared in every case so that a later
    // registration starts fresh.
    if(registerThread != null)
    {
      if(registerThread.isAlive()){
        registerThread.interrupt();
        registerThread.stop();
      }
    }
    registerThread = null;
  }
}
