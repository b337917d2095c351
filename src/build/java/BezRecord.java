// Build helper, not part of the application: the system class loader of the GWT compiler's JVM (pom.xml).
// On Java 17 the compiler finds java.lang.Record through the class loader, which makes SmartGWT's Record
// ambiguous under wildcard imports; this loader hides that one class file.
public class BezRecord extends ClassLoader {
	public BezRecord(ClassLoader parent) { super(parent); }
	@Override public java.net.URL getResource(String name) { return "java/lang/Record.class".equals(name) ? null : super.getResource(name); }
}
