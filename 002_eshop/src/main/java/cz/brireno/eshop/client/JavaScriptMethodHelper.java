package cz.brireno.eshop.client;

/**
 * Provides utility functions for executing Javascript methods.
 *
 */
public class JavaScriptMethodHelper {

	private static int requestCounter = 0;
	
	/**
	 * Create the definition of a global <code>JavaScript</code> callback function <br>
	 * that will call the given {@link JavaScriptMethodCallback}.
	 * @param callback
	 * @return
	 */
    public static String registerCallbackFunction(JavaScriptMethodCallback callback) {
    	final String callbackName = "callback" + requestCounter++;
    	createCallbackFunction(callback, callbackName);
    	
    	return callbackName;
    }
    
    /**
     * This defines a global <code>JavaScript</code> callback function that calls the given
     * <code>JavaScriptMethodCallback</code>'s <code>execute()</code> method with the JavaScriptObject  
     * that has been passed to the callback method by the <code>JavaScript</code> function. 
     * @param callback
     * @param callbackName
     */
    private static native void createCallbackFunction(JavaScriptMethodCallback callback, String callbackName) /*-{		
		$wnd[callbackName] = function (o) {
			callback.@cz.brireno.eshop.client.JavaScriptMethodCallback::execute(Lcom/google/gwt/core/client/JavaScriptObject;)(o);
		};
	}-*/;
}
