package cz.brireno.eshop.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.ui.HasHTML;
import com.smartgwt.client.widgets.HTMLFlow;
import com.smartgwt.client.widgets.HTMLPane;
import com.smartgwt.client.widgets.events.DrawEvent;
import com.smartgwt.client.widgets.events.DrawHandler;

/**
 * An HTML editor using FCKeditor.
 */
public class FCKEditor extends HTMLPane implements HasHTML {

  private String elementID;
  private String cssWidth;
  private String cssHeight;
  private String toolBar;
  private HTMLFlow textArea;

  private boolean editing;

  private String saveHTML;

  public FCKEditor(){
    this("600", "400");
  }

  /**
   * Standard Constructor.
   *
   * @param cssWidth
   * @param cssHeight
   */
  public FCKEditor(final String cssWidth, final String cssHeight) {
    editing = false;
    toolBar = "Default";

    this.cssWidth = cssWidth;
    this.cssHeight = cssHeight;

    setWidth(cssWidth);
    setHeight(cssHeight);

    // The elementID is a number identifying this element.
    elementID = "edu-iastate-its-project-model-sharedwidgets-htmleditor-"+System.identityHashCode(this);

    // The textArea holds the HTML content and later the editor's text area.
    textArea = new HTMLFlow("");
    textArea.setWidth(cssWidth);
    textArea.setHeight(cssHeight);
    addChild(textArea);

    addDrawHandler(new DrawHandler(){

        public void onDraw(DrawEvent event){
            edit();
        }
    });
  }

  /**
   * This method returns whatever HTML text is in the Rich Text Editor.
   */
  public String getHTML() {
    String retVal = "";
    retVal = (editing ? jsniGetText(elementID) : textArea.getContents());
    return retVal;
  }

  /**
   * The HTMLEditor does not use this.
   */
  public String getText() {
    return null;
  }

  /**
   * This method sets the HTML text in the Rich Text Editor.
   */
  public void setHTML(String htmlText) {
    if (editing) {
      jsniSetText(elementID, htmlText);
    } else {
      textArea.setContents(htmlText);

      // This makes the text selectable in firefox.
      textArea.setCanFocus(true);
      textArea.setCanSelectText(true);
    }
  }

  /**
   * The HTMLEditor does not use this.
   */
  public void setText(String text) {
  }

  /**
   * This puts the current contents into a text area and starts the
   * Rich Text Editor over it.
   */
  public void edit() {
      saveHTML = getHTML();

      // Put a text area with the current HTML in place. This allows
      // FCKEditor to replace the text area with the
      // tool bar and text area.
      textArea.setContents("<textarea id=\"" + elementID + "\" wrap=\"virtual\">"+escapeTextAreaContent(saveHTML)+"</textarea>");

      textArea.hide();
      // Since this method actually inserts html using inner html, we
      // must delay the function call using a timer.
      Timer timer = new Timer() {
          @Override
          public void run() {
              initEditor(elementID, cssWidth, cssHeight, GWT.getModuleBaseURL(), "lib", toolBar);
              editing = true;
              textArea.show();
          }
        };
      timer.schedule(50);
  }

  /**
   * This replaces the Rich Text Editor with a simple HTML element. This
   * results in the setting of the HTMLEditors contents.
   */
  public void save() {
    String html = getHTML();
    editing = false;
    setHTML(html);
  }

  /**
   * Canceling is like save except it replaces the HTML with what was
   * there before edit mode.
   */
  public void cancel() {
    editing = false;
    setHTML(saveHTML);
  }

  public String getToolBar() {
    return toolBar;
  }

  private static String escapeTextAreaContent(String text) {
    return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
  }

  public void setToolBar(String toolBar) {
    this.toolBar = toolBar;
  }

  /**
   * Gets the text from the FCKEditor to save.
   */
  private static native String jsniGetText(String elementId) /*-{
      var oEditor = $wnd.FCKeditorAPI.GetInstance(elementId) ;
      return oEditor.EditorDocument.body.innerHTML ;
  }-*/;

  private static native void jsniSetText(String elementId, String text) /*-{
    var oEditor = $wnd.FCKeditorAPI.GetInstance(elementId) ;
    oEditor.SetData(text);
  }-*/;

  /**
   * The "main" method that loads the Rich Text editor. It calls
   * another Javascript method to do the initialization.
   */
  private native void initEditor(String elementID, String cssWidth, String cssHeight, String baseUrl, String folder, String ToolBar) /*-{
    $wnd.initFCKEditor(elementID, cssWidth, cssHeight, baseUrl, folder, ToolBar);
  }-*/;

  /**
   * Re-runs the editor initialization, very similar to the initEditor() method.
   */
  private native void refreshEditor(String elementID, String cssWidth, String cssHeight, String baseUrl, String folder, String ToolBar) /*-{
      if (!$wnd.initFCKEditor) {
        alert("refresh called before init.");
      } else {
        $wnd.initFCKEditor(elementID, cssWidth, cssHeight, baseUrl, folder, ToolBar);
      }
  }-*/;

  @Override
  protected void onInit() {
    super.onInit();
  }
}
