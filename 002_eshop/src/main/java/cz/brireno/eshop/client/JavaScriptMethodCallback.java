package cz.brireno.eshop.client;

import com.google.gwt.core.client.JavaScriptObject;

/**
 * The JavaScriptMethodCallback has to be implemented e.g. when calling a Javascript <br>
 * method that includes the call to a callback function (e.g. 
 * when using the Google Maps API). 
 *
 */
public interface JavaScriptMethodCallback {
    void execute (JavaScriptObject result);
}
