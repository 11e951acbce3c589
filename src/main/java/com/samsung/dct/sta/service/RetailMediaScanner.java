/*
 * Sends file paths to a MediaScannerConnection and connects on demand. scanPath scans at once when
 * connected; otherwise it queues the path and calls connect. onMediaScannerConnected marks the
 * connection live and flushes the queue. All state is guarded by the lock.
 */
package com.samsung.dct.sta.service;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.samsung.dct.utils.Log;

import java.util.ArrayList;
import java.util.Iterator;

public class RetailMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {
  private MediaScannerConnection connection;
  private boolean connected;
  private ArrayList<String> pendingPaths =  new ArrayList<String>();
  private Object lock =  new Object();

  public RetailMediaScanner(Context context) {
    connection =  new MediaScannerConnection(context,this);
  }
  
  public void scanPath(String path) {
    synchronized (lock) {
      try {
        // A failure while connected clears the flag, requeues the path and reconnects, so the
        // connected callback will flush it.
        if (connected) {
          connection.scanFile(path, null);
        } 
        else {
          pendingPaths.add(path);
          // Each call made while disconnected calls connect again.
          connection.connect();
        }
      }catch(Throwable e){
        
        Log.e("RetailMediaScanner","Scanner is not ready",e);
        if (connected) {
          connected =  false;
          pendingPaths.add(path);
          try {
            connection.disconnect();
            connection.connect();
          }catch(Throwable t){
            Log.e("RetailMediaScanner","Scanner reconnect failed",t);
          }
        }
      }
    }
  }

  public void onMediaScannerConnected() {
    
    
    synchronized (lock) {
      try {
        connected =  true;
        
        // connected is reset only when a scan fails; until then later paths go straight to scanFile.
        if (!pendingPaths.isEmpty()) {
          Iterator iter =  pendingPaths.iterator();
          while (iter.hasNext())
            connection.scanFile((String)iter.next(), null);
          pendingPaths.clear();
        }
      }catch(Throwable e){
        
        Log.e("RetailMediaScanner","Scanner is not ready2",e);
      }
    }
    
  }

  /**
   * Scan results are not used.
   */
  public void onScanCompleted(String s, Uri uri) {

  }  
}
