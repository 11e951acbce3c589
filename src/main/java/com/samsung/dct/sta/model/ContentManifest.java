/*
 * Holds one content manifest as plain values: API and client versions, manifest id and time, one
 * collection's id, version, hash, url and filename, a check time, a status and a growing list of
 * Contents. Every string except checkTime starts as an empty string, so an unset field reads back
 * as "" rather than null. When Gson serializes it as part of a report, the JSON keys are the field
 * names, not the setter names.
 */
package com.samsung.dct.sta.model;

import java.util.ArrayList;

public class ContentManifest {
    private String apiVersion = "";
    private String manifestUuid = "";
    private String manifestTime = "";
    /**
     * Written by setCollectionId and read by getCollectionID. The version, hash, url and filename
     * fields after it follow the same collection-prefixed accessor naming.
     */
    private String id = "";
    private String version = "";
    private String hash = "";
    private String url = "";
    private String filename = "";
    private String clientVersion = "";
    private String clientDLUrl = "";
    /**
     * Left null by default, unlike the other strings, so Gson leaves it out of the output until
     * setCheckTime is called.
     */
    private String checkTime;
    private String contentStatus = "";
    private ArrayList<Contents> contents = new ArrayList<Contents>();

    public void setApiVersion(String apiversion){
        apiVersion = apiversion;
    }
    public void setManifestUuid(String manifestuuid){
        manifestUuid = manifestuuid;
    }
    public void setManifestTime(String manifesttime){
        manifestTime = manifesttime;
    }
    public void setCollectionId(String collectionid){
        id = collectionid;
    }
    public void setCollectionVersion(String collectionversion){
        version = collectionversion;
    }
    public void setCollectionHash(String hashvalue){
        hash = hashvalue;
    }
    public void setCollectionUrl(String urlvalue){
        url = urlvalue;
    }
    public void setCollectionFilename(String filenamevalue){
        filename = filenamevalue;
    }
    public void setClientVersion(String clientversion){
        clientVersion = clientversion;
    }
    public void setClientDownloadUrl(String clientdownloadurl){
        clientDLUrl = clientdownloadurl;
    }
    public void setCheckTime(String checktime){
        checkTime = checktime;
    }
    public void setContentStatus(String status){
        contentStatus = status;
    }
    /**
     * Appends to the existing list rather than replacing it, so two calls with two items each
     * leave four. A null list throws NullPointerException from addAll.
     */
    public void setContents(ArrayList<Contents> contentlist){
        contents.addAll(contentlist);
    }
    public void addContents(Contents contentitem){
        contents.add(contentitem);
    }

    public String getApiVersion(){
        return apiVersion;
    }
    public String getManifestUuid(){
        return manifestUuid;
    }
    public String getManifestTime(){
        return manifestTime;
    }
    public String getCollectionID(){
        return id;
    }
    public String getCollectionVersion(){
        return version;
    }
    public String getCollectionHash(){
        return hash;
    }
    public String getCollectiontUrl(){
        return url;
    }
    public String getCollectionFilename(){
        return filename;
    }
    public String getClientVersion(){
        return clientVersion;
    }
    public String getClientDLUrl(){
        return clientDLUrl;
    }
    public String getCheckTime(){
        return checkTime;
    }
    /**
     * Returns the internal list itself, so changes the caller makes to it alter this manifest.
     */
    public ArrayList<Contents> getContents(){
        return contents;
    }
    public String getContentStatus(){
        return contentStatus;
    }

}
