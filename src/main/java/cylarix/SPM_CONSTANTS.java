/*
 * XML version, encoding and the true/false text for effect values; not instantiable.
 */
package cylarix;

public class SPM_CONSTANTS {
	public final static String XML_VERSION = "1.0";
	public final static String XML_ENCODING = "utf-8";
	public final static String XML_EFFECT_TRUE = "true";
	public final static String XML_EFFECT_FALSE = "false";

	private SPM_CONSTANTS() {}
}
