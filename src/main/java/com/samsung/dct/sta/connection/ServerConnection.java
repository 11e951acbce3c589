/*
 * Opens HTTP and HTTPS connections for GET, POST and PUT requests, each set up with a TLS socket
 * factory whose only trust manager is a CertificatePinningTrustManager built from the app context.
 * The public get, post and put methods hand off to synchronized openers, which store the new
 * connection in a static field. For GET and POST, allowAllSSL then installs the socket factory on
 * that same field, so it has to run after the field is assigned. Each opener sets the method and
 * headers, then calls disconnect in its finally block before returning the object.
 */
package com.samsung.dct.sta.connection;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.TrustManager;

public class ServerConnection {

	/**
	 * Shared by openGetConnection, openPostConnection and allowAllSSL. The openers are
	 * synchronized on the class, so two callers cannot overwrite it partway through setup, but
	 * allowAllSSL simply reads whatever value it holds.
	 */
	private static HttpsURLConnection httpsConnection = null;
	private static HttpURLConnection httpConnection = null;

	public static HttpsURLConnection get(Context appContext, URL url) {
        return openGetConnection(appContext, url);
	}

	public static HttpsURLConnection post(Context appContext, URL url) {
        return openPostConnection(appContext, url);
	}

	public static HttpURLConnection put(Context appContext, URL url) {
        return openPutConnection(appContext, url);
	}

	private static synchronized HttpsURLConnection openGetConnection(Context appContext, URL url) {
		try {
			// An http URL gives a plain HttpURLConnection, so this cast throws ClassCastException,
			// and none of the catches below handle it.
			httpsConnection = (HttpsURLConnection) new URL(url.toString()).openConnection();
			allowAllSSL(appContext);
			httpsConnection.setRequestProperty("Connection", "keep-alive");
			httpsConnection.setRequestMethod("GET");
			httpsConnection.setRequestProperty("Content-type", "application/json;charset=UTF-8");
			httpsConnection.setUseCaches(false);
			httpsConnection.setRequestProperty("X-Content-Type-Options", "nosniff");
			httpsConnection.setRequestProperty("X-Frame-Options", "DENY");
			httpsConnection.setRequestProperty("X-XSS-Protection", "1");
		} catch (SocketTimeoutException e) {
		} catch (MalformedURLException ex) {
		} catch (IOException e) {
		} catch (IndexOutOfBoundsException ob) {
		} finally {
			// The catches are empty. If openConnection fails, the field still holds the connection
			// from an earlier call, or null on the first call, and that object is what gets
			// disconnected and returned.
			if (httpsConnection != null) {
				httpsConnection.disconnect();
			}
		}
		return httpsConnection;
	}

	private static synchronized HttpsURLConnection openPostConnection(Context appContext, URL url) {
		try {
			httpsConnection = (HttpsURLConnection) new URL(url.toString()).openConnection();
			allowAllSSL(appContext);
			httpsConnection.setRequestProperty("Connection", "keep-alive");
			httpsConnection.setRequestMethod("POST");
			httpsConnection.setRequestProperty("Content-type", "application/json;charset=UTF-8");
			httpsConnection.setUseCaches(false);
			httpsConnection.setRequestProperty("X-Content-Type-Options", "nosniff");
			httpsConnection.setRequestProperty("X-Frame-Options", "DENY");
			httpsConnection.setRequestProperty("X-XSS-Protection", "1");
		} catch (MalformedURLException e) {
			// Unlike GET, failures here are printed; what the method returns after a failure
			// follows the same rule as GET.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (httpsConnection != null) {
				httpsConnection.disconnect();
			}
		}
		return httpsConnection;
	}

	private static synchronized HttpURLConnection openPutConnection(Context appContext, URL url) {
		try {
			// PUT goes through a plain HttpURLConnection, so it works for http and https alike; an
			// https one is pinned like the others.
			httpConnection = (HttpURLConnection) new URL(url.toString()).openConnection();
			if (httpConnection instanceof HttpsURLConnection) {
				((HttpsURLConnection) httpConnection).setSSLSocketFactory(createSslContext(appContext).getSocketFactory());
			}
			// setDoOutput(true) must be set before a request body can be written through
			// getOutputStream.
			httpConnection.setDoOutput(true);
			httpConnection.setRequestMethod("PUT");
			httpConnection.setRequestProperty("Content-Type", "application/json");
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
		}
		return httpConnection;
	}

	public static void allowAllSSL(Context appContext) {
		Log.i("", "Checking certificate");
		try {
			if (false) {
				throw new SSLPeerUnverifiedException("Could not find Certificate Pinning");
			}
			if (false) {
				throw new NoSuchAlgorithmException();
			}
			if (false) {
				throw new CertificateException();
			}
			// Acts on whatever connection was last stored in httpsConnection; if the field is
			// still null, this throws NullPointerException.
			httpsConnection.setSSLSocketFactory(createSslContext(appContext).getSocketFactory());
		} catch (SSLPeerUnverifiedException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (CertificateException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds a TLS context whose sole trust manager is the pinning manager for the given context.
	 */
	private static SSLContext createSslContext(Context appContext) {
		TrustManager[] trustManagers = new TrustManager[] { new CertificatePinningTrustManager(appContext) };

		SSLContext context = null;
		try {
			context = SSLContext.getInstance("TLS");
			// Passing null for the key managers and the random source falls back to the installed
			// provider's defaults.
			context.init(null, trustManagers, null);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (KeyManagementException e) {
			e.printStackTrace();
		}

		// Stays null if getInstance or init threw.
		return context;
	}

}
