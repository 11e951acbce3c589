/*
 * Builds a ContentManifest from a manifest JSON string in a single pass inside one try block. The
 * top-level strings come first, then each element of the "collection" array becomes a Contents
 * entry, and last an optional "client" object supplies the client version and download URL. A
 * JSONException or NullPointerException at any step is printed, and the manifest filled so far is
 * still returned, never null. Callers can only tell a failed parse from a good one by inspecting
 * the returned fields.
 */
package com.samsung.dct.sta.parser;

import com.samsung.dct.sta.model.ContentManifest;
import com.samsung.dct.sta.model.Contents;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentManifestParser {

    static int parseCount = 0;
    
    public ContentManifest parseContentManifest(String manifestStr) {
        ContentManifest contentManifest = new ContentManifest();
        Contents content = null;
        JSONObject inputObj = null;
        JSONArray array = null;
        
        String apiVersion = null;
        String manifestUuid = null;
        String manifestTime = null;
        String clientVersion = null;
        String clientDownloadUrl = null;
        
        ArrayList<Contents> contentsArray = new ArrayList<Contents>();
        
        try {
            inputObj = new JSONObject(manifestStr);
            // getString throws JSONException when the key is missing. So a missing apiVersion,
            // manifestUuid or manifestTime stops parsing before any setter runs, and the manifest
            // comes back with none of these fields set.
            apiVersion = inputObj.getString(("apiVersion"));
            manifestUuid = inputObj.getString(("manifestUuid"));
            manifestTime = inputObj.getString(("manifestTime"));
            
            contentManifest.setApiVersion(apiVersion);
            contentManifest.setManifestUuid(manifestUuid);
            contentManifest.setManifestTime(manifestTime);
            
            // optJSONArray returns null when "collection" is absent or not an array.
            // array.length() then throws NullPointerException, which the catch below absorbs, so
            // the manifest keeps its header fields but never receives contents or client data.
            array = inputObj.optJSONArray("collection");
            
            for(int i = 0; i < array.length(); i++) {
                JSONObject collectionObj = array.getJSONObject(i);
                content = new Contents();
                if(collectionObj != null) {
                    String id = null;
                    String version = null;
                    String hash = null;
                    String url = null;
                    String filename = null;
                    String sequence = "";
                    String use = "";
                    String type = "";
                    String startDate = "";
                    String endDate = "";

                    // These five keys are required. A missing one throws and drops the whole list,
                    // including entries already built, because setContents is only reached after
                    // the loop finishes.
                    id = collectionObj.getString(("id"));
                    version = collectionObj.getString(("version"));
                    hash = collectionObj.getString(("hash"));
                    url = collectionObj.getString(("url"));
                    filename = collectionObj.getString(("filename"));
                    
                    // Optional keys default to the empty string rather than null, so a collection
                    // entry without "sequence" yields a Contents whose sequence is "".
                    if(collectionObj.has("sequence")) {
                        sequence = collectionObj.getString(("sequence"));
                    }
                    
                    if(collectionObj.has("use")) {
                        use = collectionObj.getString(("use"));
                    }
                    
                    if(collectionObj.has("type")) {
                        type = collectionObj.getString(("type"));
                    }
                    
                    if(collectionObj.has("startDate")) {
                        startDate = collectionObj.getString(("startDate"));
                    }
                    
                    if(collectionObj.has("endDate")) {
                        endDate = collectionObj.getString(("endDate"));
                    }
                    
                    content.setId(id);
                    content.setVersion(version);
                    content.setHash(hash);
                    content.setUrl(url);
                    content.setFilename(filename);
                    content.setSequence(sequence);
                    content.setUse(use);
                    content.setType(type);
                    content.setStartDate(startDate);
                    content.setEndDate(endDate);
                }
                // Entries are added in array order, so the list index matches the position in
                // "collection".
                contentsArray.add(content);
            }
            contentManifest.setContents(contentsArray);

            // The client block is optional as a whole. Once it is present, both "version" and
            // "downloadUrl" are required, and a missing one throws after the contents have already
            // been stored on the manifest.
            if(inputObj.has("client")) {
                JSONObject collectionObj = inputObj.getJSONObject("client");
                if(collectionObj != null) {
                    clientVersion = collectionObj.getString(("version"));
                    clientDownloadUrl = collectionObj.getString(("downloadUrl"));
                    contentManifest.setClientVersion(clientVersion);
                    contentManifest.setClientDownloadUrl(clientDownloadUrl);
                }
            }
            
            
        } catch (JSONException ex) {
            ex.printStackTrace();
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
        
        return contentManifest;
    }
}
