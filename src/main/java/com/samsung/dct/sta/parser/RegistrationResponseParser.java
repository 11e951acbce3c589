/*
 * Converts registration data to and from JSON. One method builds the outgoing request body from a
 * RegistrationRequest, one extracts a list of subsidiary codes, and one maps the server's
 * registration reply onto a RegistrationResponse. Each method catches JSONException, prints it and
 * returns a fallback instead of throwing: null from the builder and the response parser, and the
 * codes collected so far from the list parser.
 */
package com.samsung.dct.sta.parser;

import com.samsung.dct.sta.model.RegistrationRequest;
import com.samsung.dct.sta.model.RegistrationResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Parser related to the registration response
 *
 */
public class RegistrationResponseParser {
    /**
     * Minimal set of parameters that a registration request needs to pass
     * 
     * @param request
     *            contains values for the registration request.
     * @return JSON representation.
     */
    public String buildRegistrationJson(RegistrationRequest request) {
        // Stays null if building or serializing throws, so callers receive null rather than a
        // partial body.
        String registrationStr = null;
        JSONObject jsonRequest = new JSONObject();

        try {
            jsonRequest.accumulate("subsidiaryCode", request.getSubsidiaryCode());
            jsonRequest.accumulate("storeCode", request.getStoreCode());
            // The SKU is written under "deviceModelNumber", the same key parseRegistrationResponse
            // reads back into setDeviceSku.
            jsonRequest.accumulate("deviceModelNumber", request.getDeviceSku());
            jsonRequest.accumulate("deviceId", request.getDeviceId());
            jsonRequest.accumulate("deviceTime", request.getDeviceTime());
            jsonRequest.accumulate("packageName", request.getPackageName());

            registrationStr = jsonRequest.toString();

        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        return registrationStr;
    }

    /**
     * Expects an object holding a "subsidiaryCodes" array: {"subsidiaryCodes":["A","B"]} yields
     * [A, B]. A missing array returns an empty list, and an unreadable element returns only the
     * codes before it.
     */
    public ArrayList<String> parseSubsidiaryCode(String subsidiaryCode) {

        JSONObject inputObj = null;
        JSONArray array = null;

        String temp = null;
        ArrayList<String> subsidiaryCodeArrayList = new ArrayList<String>();

        try {
            inputObj = new JSONObject(subsidiaryCode);

            array = inputObj.getJSONArray("subsidiaryCodes");

            for (int i = 0; i < array.length(); i++) {
                temp = String.valueOf(array.getString(i));
                subsidiaryCodeArrayList.add(temp);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return subsidiaryCodeArrayList;

    }
    
    /**
     * From the registration response parsers the json containing the details to
     * register to the cms
     * 
     * @param jsonStr
     *            json string.
     * @return STA registration response object.
     */
    public RegistrationResponse parseRegistrationResponse(String jsonStr) {
        
        JSONObject obj = null;
        RegistrationResponse registrationResponse = null;
        
        // A null input skips parsing and returns null, the same result as a failed parse.
        if (jsonStr != null) {
            try {

                obj = new JSONObject(jsonStr);

                // All nine keys are required. The response object is created only after every read
                // succeeds, so one missing key yields null, never a partly filled response.
                String subsidiaryCode = obj.getString("subsidiaryCode");
   
                String storeCode = obj.getString("storeCode");
                String deviceSku = obj.getString("deviceModelNumber");
                String deviceId = obj.getString("deviceId");
                // The server's "sessionId" is stored as grms_device_id. The two frequency values
                // are kept as strings without conversion.
                String grms_device_id = obj.getString("sessionId");
                String reportingUrl = obj.getString("reportingUrl");
                String reportingFreq = obj.getString(("reportingFrequency"));
                String manifestUrl = obj.getString("manifestUrl");
                String updateCheckFreq = obj.getString(("manifestCheckFrequency"));

                registrationResponse = new RegistrationResponse();

                registrationResponse.setSubsidiaryCode(subsidiaryCode);
                registrationResponse.setStoreCode(storeCode);
                registrationResponse.setDeviceSku(deviceSku);
                registrationResponse.setDeviceId(deviceId);
                registrationResponse.setGrms_device_id(grms_device_id);
                registrationResponse.setReporting_url(reportingUrl);
                registrationResponse.setReporting_frequency(reportingFreq);
                registrationResponse.setManifest_url(manifestUrl);
                registrationResponse.setUpdate_check_frequency(updateCheckFreq);

                // "licenseKey" is optional. When it is absent, setLicenseKey is not called, and
                // the field keeps whatever value RegistrationResponse starts with.
                if(obj.has("licenseKey")) {
                    String licenseKey = obj.getString("licenseKey");
                    registrationResponse.setLicenseKey(licenseKey);
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return registrationResponse;
    }
}
