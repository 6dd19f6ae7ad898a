package altavel;

import java.io.IOException;

/**
 * Carries a cause code instead of a message; an IOException is reduced to its message text.
 */
public class NetworkMsgException extends Exception {
	protected static final long serialVersionUID = 1L;

	/**
	 * This enum contains the possible errors that can occur during message processing
	 * 
	 */
	public enum NETWORK_EXCEPTION_CAUSE {
		/** The NetworkMessage is missing or unknown */
		NETWORK_MESSAGE,
		/** The filename is missing in the Input Message */
		FILENAME,
		/** Overwrite is false and the file already exists */
		OVERWRITE,
		/** Could not create or access the export directory */
		EXPORT_PATH,
		/** XML was not generated */
		XML_STREAM,
		/** Could not write the ZIP stream */
		ZIP_WRITE,
		/** Could not read from the ZIP input stream */
		ZIP_READ,
		/** Could not read a ZipEntry or its name is unknown */
		ZIP_ENTRY,
		/** An error occurred while accessing or writing the temporary XML file */
		XML_FILE,
		/** Failed to close the ZipStream */
		ZIP_STREAM
	};

	/**
	 * Never null when set by callers passing a cause; getError returns it as given.
	 */
	protected final NETWORK_EXCEPTION_CAUSE mCause;
	protected final String mIOExcMessage;
	/**
	 * True only when built from the IOException constructor, letting callers tell wrapped I/O
	 * failures from protocol errors.
	 */
	protected final boolean mIOException;

	public NetworkMsgException(NETWORK_EXCEPTION_CAUSE cause) {
		this.mCause = cause;
		this.mIOException = false;
		this.mIOExcMessage = null;
	}

	public NetworkMsgException(NETWORK_EXCEPTION_CAUSE cause, IOException ioe) {
		this.mCause = cause;
		this.mIOException = true;
		// Only the message is kept, so the original stack trace and exception type are lost.
		this.mIOExcMessage = ioe.getMessage();
	}

	/**
	 * Returns a value of type {@link NETWORK_EXCEPTION_CAUSE} describing the error.
	 * 
	 * @return the error
	 */
	public NETWORK_EXCEPTION_CAUSE getError() {
		return mCause;
	}

	/**
	 * Returns the message string of the IOException. null if no IOException occurred.
	 * 
	 * @return the IOException's message
	 */
	public String getIOExceptionMessage() {
		return mIOExcMessage;
	}

	/**
	 * Returns true if an IOException occurred.
	 * 
	 * @return <b>true</b> if an IOException occurred
	 */
	public boolean isIOException() {
		return mIOException;
	}
}
