package cylarix;

/**
 * Entry names used inside the ZIP stream; both sides compare against name(), so order on the wire
 * matters more than declaration order.
 */
public enum ZIP_MSG_ENTRY {
	/** The OutputStream contains a Network Message as a UTF string */
	NWM,
	/** The OutputStream contains a Filename as a UTF string */
	FLN,
	/** The OutputStream contains a XML stream */
	XML
}
