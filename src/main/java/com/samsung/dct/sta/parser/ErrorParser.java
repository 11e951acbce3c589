/*
 * Reads the "message" and "errorCode" strings of an error JSON body into a new ErrorResponse.
 * Parse failures are printed, not thrown, and the object is always returned. Both setters run only
 * after both reads succeed, so a missing errorCode leaves message unset too.
 */
package com.samsung.dct.sta.parser;

import com.samsung.dct.sta.model.ErrorResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorParser {

    public ErrorResponse parseError(String errorStr) {
        ErrorResponse errorResponse = new ErrorResponse();
        JSONObject inputObj = null;
        
        String errorCode = null;
        String message = null;
        
        try {
            inputObj = new JSONObject(errorStr);
            message = inputObj.getString(("message"));
            errorCode = inputObj.getString(("errorCode"));
            
            errorResponse.setMessage(message);
            errorResponse.setErrorCode(errorCode);
        } catch (JSONException ex) {
            ex.printStackTrace();
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
        
        return errorResponse;
    }
}
