/*
 * Stand-in for FCKeditor 2 (fckeditor.js), which no package registry serves. It keeps only what the
 * host page war/Administrace.html and the client's FCKEditor2 call: new FCKeditor(name, width, height,
 * toolbar), BasePath, ReplaceTextarea() and FCKeditorAPI.GetInstance(name) with SetData(html) and
 * EditorDocument.body.innerHTML. The HTML is edited as source in the text area itself, without a toolbar.
 */
var FCKeditorAPI = { Instances: {}, GetInstance: function(name) { return this.Instances[name]; } };

function FCKeditor(instanceName, width, height, toolbarSet) {
	this.InstanceName = instanceName;
	this.Width = width || "100%";
	this.Height = height || "200";
	this.ToolbarSet = toolbarSet || "Default";
	this.BasePath = "/fckeditor/";
}

FCKeditor.prototype.ReplaceTextarea = function() {
	var name = this.InstanceName, area = document.getElementById(name);
	if (!area) return;
	var size = function(v) { return /^\d+$/.test(v) ? v + "px" : v; };
	area.style.width = size(this.Width);
	area.style.height = size(this.Height);
	area.style.boxSizing = "border-box";
	// the text area is looked up anew on each call, so the instance outlives a redraw of it
	var text = function() { return document.getElementById(name); };
	FCKeditorAPI.Instances[name] = {
		Name: name,
		SetData: function(html) { text().value = html; },
		EditorDocument: { body: { get innerHTML() { return text().value; }, set innerHTML(html) { text().value = html; } } }
	};
};
