/*
 * Wraps an HTML editor built by page-level JavaScript. The pane's contents start as an empty
 * textarea, and on draw the page function initFCKEditor replaces it with an editor. Getting and
 * setting text go through the global FCKeditorAPI by editorId, so they only work after the draw
 * handler has run.
 */
package cz.brireno.eshop.client;

import com.smartgwt.client.widgets.HTMLPane;
import com.smartgwt.client.widgets.events.DrawEvent;
import com.smartgwt.client.widgets.events.DrawHandler;

public class FCKEditor2 extends HTMLPane{
    public String editorId;
    /**
     * The constructor always overwrites this value with its argument.
     */
    public String fckRootPath = "http://localhost:8080/eshop/";
    
    public FCKEditor2(String fckRootPath_){
        super();
        
        fckRootPath = fckRootPath_;

        // Built from the component's own ID, so each instance addresses its own textarea.
        editorId = getID()+"fck";

        setWidth100();
        setHeight100();

        // nakresli textarea, ktere to pak chce tim fck nahradit
        setContents("<textarea id=\"" + editorId + "\" wrap=\"virtual\"></textarea>");

        // Waits for the draw because the textarea must exist in the page before the script can
        // replace it.
        addDrawHandler(new DrawHandler(){

            public void onDraw(DrawEvent event){
            	initEditor(editorId, fckRootPath);
            }
        });
    }

    private native void initEditor(String elementID, String FCKeditorPath) /*-{
	    $wnd.initFCKEditor(elementID, "100%", "100%", FCKeditorPath, "", "");
    }-*/;

    private native void refreshEditor(String elementID) /*-{
	    if (!$wnd.initFCKEditor) {
		    alert("refresh called before init.");
	    } else {
		    $wnd.refreshFCKEditor(elementID);
	    }
	}-*/;

    public native void jsniSetText(String elementId, String text) /*-{
	    var oEditor = $wnd.FCKeditorAPI.GetInstance(elementId);
	    oEditor.SetData(text);
	}-*/;

    public void setHTMLText(String text){
	    jsniSetText(editorId, text);
	}

    /**
     * Returns the editor document's body markup rather than the textarea's value.
     */
    private static native String jsniGetText(String elementId) /*-{
	    var oEditor = $wnd.FCKeditorAPI.GetInstance(elementId) ;
        return oEditor.EditorDocument.body.innerHTML ;
	}-*/;

    public String getHTMLText(){
        return jsniGetText(editorId);
	}
}
