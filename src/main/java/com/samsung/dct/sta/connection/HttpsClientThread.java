/*
 * Runs GET, POST and PUT HTTPS requests on worker threads and turns each response into calls on a
 * ResponseHandler. Each getData, postData or putData call builds a worker from this instance and
 * starts it. The worker hands back a Message through the matching static deliver method: what
 * carries the request type, and obj carries the ResponseHandler holding the open connection. The
 * private handlers read the status code, read the body on success, and pass parsed results to
 * onReceive or error text to onError. For 403, 404 and, on POST, 400, handleErrorResponse reads
 * the error body and for request types 1 and 3 starts a token renewal GET.
 */
package com.samsung.dct.sta.connection;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.samsung.dct.analytics.report.AnalyticsHandler;
import com.samsung.dct.sta.common.Constants;
import com.samsung.dct.sta.config.Config;
import com.samsung.dct.sta.db.CMHelper;
import com.samsung.dct.sta.manager.message.MessageManager;
import com.samsung.dct.sta.manager.network.NetworkManager;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Calendar;

import javax.net.ssl.HttpsURLConnection;

import unnamed.GetThread;
import unnamed.PostThread;
import unnamed.PutThread;

public class HttpsClientThread {

	public static final String TAG = HttpsClientThread.class.getSimpleName();

	/**
	 * The worker is already started when returned, so calling start on it again throws
	 * IllegalThreadStateException.
	 */
	public Thread getData(Context context, String url, int REQ_TYPE,
			ResponseHandler responseHandler) {
		Thread httpsClientThread = new GetThread(this, url, context,responseHandler, REQ_TYPE);
		httpsClientThread.start();
		return httpsClientThread;
	}

	// Entry point used by the GET worker thread to hand back its response.
	public static void deliverGetResponse(HttpsClientThread thread, Message message, Context context) {
		thread.handleGetResponse(message, context);
	}

	private void handleGetResponse(Message message, Context context) {
		InputStream inputStream = null;
		// The request type travels in message.what and selects the parser below, while obj is the
		// handler that also holds the connection whose status is read.
		int REQ_TYPE = message.what;
		ResponseHandler responseHandler = (ResponseHandler) message.obj;
		try {

			// With no connection set there is nothing to read, so the method returns without
			// calling onReceive or onError.
			if(responseHandler.getResponse()==null){
			return;
		 }

	        StringBuilder result = new StringBuilder();

	        try {//IOException
		// getResponseCode may throw IOException, which the catch below reports through onError
		// with its message.
		int responseCode = responseHandler.getResponse().getResponseCode();
		switch (responseCode) {
		// Only the subsidiary code request is told of a timeout, and other request types get no
		// callback at all for this code.
		case Constants.RESPONSE_CODE_REQUEST_TIMED_OUT:
			if(REQ_TYPE==Constants.SUBSIDIARY_CODE_REQ_TYPE) {
				Log.d(TAG, "Response Code TIMED OUT FOR SUBISIDARY");
				responseHandler.onError("REQUEST TIMED OUT");	
			}
			//No toast message for normal requests
		break;
		case HttpURLConnection.HTTP_OK:
			// The body is read to end of stream one byte at a time, each byte appended as one
			// char.
			inputStream = new BufferedInputStream(responseHandler.getResponse().getInputStream());
			int ch;
			while ((ch = inputStream.read()) != -1) {
				result.append((char) ch);
			}
			// A 200 for a request type other than manifest, subsidiary or renew is read but passed
			// to no callback.
			if(REQ_TYPE==Constants.CONTENT_MANIFEST_REQ_TYPE){
				try {// NullPointerException
					MessageManager messageManager = new MessageManager();
					responseHandler.onReceive(messageManager.contentManifestParser(result.toString()));
				} catch (NullPointerException e) {
					Log.e(TAG, e.getMessage() + "");
					responseHandler.onError("Encounter NULL");
				}
			}
			else if(REQ_TYPE==Constants.SUBSIDIARY_CODE_REQ_TYPE){
				try {// NullPointerException
					MessageManager messageManager = new MessageManager();
					responseHandler.onReceive(messageManager.subsidiaryCodeParser(result.toString())); 
				} catch (NullPointerException e) {
					Log.e(TAG, e.getMessage() + "");
					responseHandler.onError(e.getMessage() + "");
				}
			}
			else if( REQ_TYPE == Constants.RENEW_REQ_TYPE ) {
        		    try {//NullPointerException
        		    	MessageManager messageManger = new MessageManager();
        		    	responseHandler.onReceive(messageManger.registrationResponseParser(result.toString()));
        		    } catch (NullPointerException e) {
        		    	Log.e(TAG, e.getMessage() + "");
        		    	responseHandler.onError(e.getMessage() + "");
        		    }
        	    }
		    break;
		// handleErrorResponse may throw IOException while reading the error stream, and it lands
		// in the IOException catch below.
		case HttpURLConnection.HTTP_FORBIDDEN:
			Log.d(TAG, "Response Code FORBIDDEN");
			handleErrorResponse(message, responseHandler, context);
			break;
		case HttpURLConnection.HTTP_NOT_FOUND: //404
			Log.d(TAG, "Response Code NOT FOUND");
			handleErrorResponse(message, responseHandler, context);			
		break;
		// Session and connect failures only show a dialog or toast through NetworkManager, and the
		// handler gets no callback.
		case Constants.RESPONSE_CODE_SESSION_NOT_FOUND:
			NetworkManager.callForErrorMsg(context,"Can't locate session id","dialog");
		break;
		case Constants.RESPONSE_CODE_UNABLE_TO_CONNECT:
			NetworkManager.callForErrorMsg(context,"Unable to connect to server..","toast");
		break;
		// Any other status reaches onError as its number, so 500 becomes "500".
		default:
			responseHandler.onError(String.valueOf(responseCode));
		break;
		}
	} catch (IOException e) {
		// Prefixing with an empty string turns a null exception message into the text "null"
		// rather than passing null.
		responseHandler.onError(""+e.getMessage());
	} catch (IllegalStateException e) {
		responseHandler.onError(""+e.getMessage());
	} catch (NullPointerException e) {
		responseHandler.onError(""+e.getMessage());
	} finally {
		if (inputStream != null)
			try {
				inputStream.close();
			} catch (IOException e) {
				Log.e(TAG, e.getMessage() + "");
			}
		}
	} catch (NullPointerException e) {
		responseHandler.onError(""+e.getMessage());
	}
	
}

	/**
	 * The argument order differs from putData, where the request type comes before the url.
	 */
	public Thread postData(Context context, String url, String data, int REQ_TYPE,
			ResponseHandler responseHandler) {
		Thread httpsClientThread = new PostThread(this, url, context, data,
				responseHandler, REQ_TYPE);
		httpsClientThread.start();
		return httpsClientThread;
	}

	// Entry point used by the POST worker thread to hand back its response.
	public static void deliverPostResponse(HttpsClientThread thread, Message message, Context context) {
		thread.handlePostResponse(message, context);
	}

	private void handlePostResponse(Message message, Context context) {
		InputStream inputStream = null;
		int result;
		ResponseHandler responseHandler = (ResponseHandler) message.obj;
		try {
			if(responseHandler.getResponse()==null){
			return;
		 }
			try{
				
				StringBuilder responseData = null;
				result = responseHandler.getResponse().getResponseCode();
				Log.d(TAG, "Response Code:" + result);
				switch(result) {
					// 201 and 200 are handled alike.
					case HttpURLConnection.HTTP_CREATED:
					case HttpURLConnection.HTTP_OK:
						responseData = new StringBuilder();
						inputStream = new BufferedInputStream(responseHandler.getResponse().getInputStream());
						int ch;
						while ((ch = inputStream.read()) != -1) {
							responseData.append((char) ch);
						}
						// The stream is closed here and again in finally, and a second close of a
						// BufferedInputStream does nothing.
						inputStream.close();
						try {
							MessageManager messageManager = new MessageManager();
							// Request type 3 receives only the status code, for example 201, not
							// the body. Type 4 receives the body parsed as a registration
							// response, and any other type gets no callback.
							if (message.what == 3) {
								responseHandler.onReceive(result);
							} else if(message.what == 4) {
								Log.d(TAG, "Registration Received!");
								responseHandler.onReceive(messageManager.registrationResponseParser(responseData.toString()));
							}
						} catch (NullPointerException e) {
							Log.e(TAG, e.getMessage() + "");
							responseHandler.onError(e.getMessage() + "");
						}
					break;
					// Only POST treats 400 as an error with a body to read, and for type 4 that
					// body is parsed into an ErrorResponse.
					case HttpURLConnection.HTTP_BAD_REQUEST:
						Log.d(TAG, "Response Code BAD REQUEST");
						handleErrorResponse(message, responseHandler, context);						
					break;
					case HttpURLConnection.HTTP_FORBIDDEN:
						Log.d(TAG, "Response Code FORBIDDEN");
						handleErrorResponse(message, responseHandler, context);
					break;
					case HttpURLConnection.HTTP_NOT_FOUND:
						Log.d(TAG, "Response Code NOT FOUND");
						handleErrorResponse(message, responseHandler, context);
					break;
					default:
						responseHandler.onError(String.valueOf(result));
					break;
				}
			} catch (IOException e) {
				responseHandler.onError("" + e.getMessage());
			} catch (IllegalStateException e) {
				responseHandler.onError("" + e.getMessage());
			} catch (NullPointerException e) {
				responseHandler.onError("" + e.getMessage());
			} finally {
				if (inputStream != null)
					try {
						inputStream.close();
					} catch (IOException e) {
						Log.e(TAG, "" + e.getMessage());
					}
			}
		} catch (NullPointerException e) {
			responseHandler.onError("" + e.getMessage());
		}
		
	}	

	public Thread putData(Context context, int REQ_TYPE, String url, String data, ResponseHandler responseHandler) {
		Thread httpsClientThread = new PutThread(this, url, context, data, responseHandler, REQ_TYPE);
		httpsClientThread.start();
		return httpsClientThread;
	}

	// Entry point used by the PUT worker thread to hand back its response.
	public static void deliverPutResponse(HttpsClientThread thread, Message message, Context context) {
		thread.handlePutResponse(message, context);
	}

	private void handlePutResponse(Message message, Context context) {

		InputStream is = null;
		ResponseHandler responseHandler = (ResponseHandler) message.obj;
		try{
			if(responseHandler.getResponse()==null){
			return;
		 }

			try {
				StringBuilder result = new StringBuilder();

				int responseCode = responseHandler.getResponse().getResponseCode();
				Log.d(null, "Response code : " + responseCode);
				switch (responseCode) {
				case HttpURLConnection.HTTP_OK:
					is = new BufferedInputStream(responseHandler.getResponse().getInputStream());
					int ch;
					while ((ch = is.read()) != -1) {
						result.append((char) ch);
					}
					// The body is drained, but onReceive gets only the status code 200.
					responseHandler.onReceive(responseCode);
					break;
				case HttpURLConnection.HTTP_FORBIDDEN:
					Log.d(TAG, "Response Code FORBIDDEN");
					handleErrorResponse(message, responseHandler, context);
					break;
				case HttpURLConnection.HTTP_NOT_FOUND:
					Log.d(TAG, "Response Code NOT FOUND");
					handleErrorResponse(message, responseHandler, context);
					break;
				default:
					responseHandler.onError(String
							.valueOf(responseCode));
					break;
				}
			} catch (IOException e) {
				responseHandler.onError("" + e.getMessage());
			} catch (IllegalStateException e) {
				responseHandler.onError("" + e.getMessage());
			} catch (NullPointerException e) {
				responseHandler.onError("" + e.getMessage());
			} finally {
				if (is != null)
					try {
						is.close();
					} catch (IOException e) {
						Log.e(TAG, e.getMessage() + "");
					}
			}
		} catch (NullPointerException e) {
			responseHandler.onError("" + e.getMessage());
		}
	}

	// Reads the error body; on 403/404 for manifest or reporting requests a token renewal is requested.
	@SuppressWarnings("resource")
	private void handleErrorResponse(Message message, ResponseHandler responseHandler, Context context) throws IOException {
		InputStream errorStream = null;
		// Read errors propagate as IOException to the calling handler, whose catch reports them
		// through onError.
		errorStream = new BufferedInputStream(responseHandler.getResponse().getErrorStream());
		int ch;
		StringBuilder errorResult =  new StringBuilder();
		try {
			while((ch = errorStream.read()) != -1) {
				errorResult.append((char) ch);
			}
		} finally {
			// The finally block closes the stream even when a read fails, before the exception
			// leaves the method.
			if(errorStream !=  null) {
				errorStream.close();
			}
		}
		Log.d(TAG, "Error String Result:" + errorResult);
		try {
			
			MessageManager messageManager = new MessageManager();
			// Type 4 errors are parsed into an ErrorResponse and sent through the onError overload
			// that takes that type.
			if (message.what == 4) {
					Log.d(TAG, "Error Registration Requirement in HTTPS Client Thread");
					responseHandler.onError(messageManager.errorResponseParser(errorResult.toString()));
			} else if (( (1 == message.what) || (3 == message.what) ) && ( ( HttpsURLConnection.HTTP_FORBIDDEN == responseHandler.getResponse().getResponseCode() ) || 
					( HttpsURLConnection.HTTP_NOT_FOUND == responseHandler.getResponse().getResponseCode() ) ) ) {	
					CMHelper helper = new CMHelper(context);
					String reportingUrl;

					Calendar cal= Calendar.getInstance();
					// Seconds are zeroed so the renewal base time falls on the current minute,
					// while milliseconds are left as they are.
					cal.set(Calendar.SECOND,0);	   
					Long renewTime = cal.getTimeInMillis();
					
					// The URL is the server base plus the device id plus "?renew=". "reportingUrl"
					// is then appended for type 3 and "manifestUrl" for type 1.
					String fullURL = Config.instance(context).serverUrl("https://api.example/v1/registration/")
							+ helper.getRegisterDetails().getGrms_device_id()
							 + "?renew=";
					
					
					// The reporting frequency is multiplied out in long arithmetic because the
					// first operand is a long. "15" gives 15*60*1000 = 900000, so runTime is the
					// minute-aligned time plus 15 minutes.
					long repeatPeriod = Long.parseLong(helper.getRegisterDetails().getReporting_frequency())*60*1000;
					long runTime = renewTime + repeatPeriod;
					if(message.what==3){
						reportingUrl = "reportingUrl";
						fullURL=fullURL+reportingUrl;
						// Only reporting failures reschedule the analytics report, first at
						// runTime and then every repeatPeriod.
						AnalyticsHandler.startAnalyticsReport(context, runTime, repeatPeriod, "upToDate");
					} else if(message.what==1){
						reportingUrl = "manifestUrl";
						fullURL=fullURL+reportingUrl;
					} 
					
					
					Log.d(TAG,"Renew URL: "+fullURL);								
					//Token renewal request for manifest data,reporting
					NetworkManager.getData(context,fullURL, Constants.RENEW_REQ_TYPE);
				} 
		} catch (NullPointerException e) {
			Log.e(TAG, "" + e.getMessage());
			responseHandler.onError("" + e.getMessage());
		}

	}
}
