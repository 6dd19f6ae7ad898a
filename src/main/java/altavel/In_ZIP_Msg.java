package altavel;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import cylarix.NETWORK_MESSAGE;
import cylarix.ZIP_MSG_ENTRY;
import altavel.NetworkMsgException.NETWORK_EXCEPTION_CAUSE;

/**
 * Reads a message written by Out_ZIP_Msg: NWM entry, optional FLN entry, then an XML entry that
 * ends parsing.
 */
public class In_ZIP_Msg extends ZIP_Msg {
	/**
	 * Parses any ZIP entries (Filename, XML-Data, etc) from the InputStream.
	 * 
	 * @param socketInStream An {@link InputStream} to parse.
	 * 
	 * @throws NetworkMsgException
	 */
	public void parseInput(InputStream socketInStream) throws NetworkMsgException {
		// Buffered Stream
		BufferedInputStream bis = new BufferedInputStream(socketInStream);
		// Open the ZIP Stream
		ZipInputStream zInput = new ZipInputStream(bis);
		// Entries are handled in arrival order; NWM and FLN may repeat and the last value read
		// wins.
		ZipEntry zEntry;

		// Ends on a null entry (stream exhausted) or after the XML entry, whichever comes first.
		while (true) {
			try {
				// get the zip entry
				zEntry = zInput.getNextEntry();
				if (zEntry == null) {
					// We're done
					return;
				}
			} catch (IOException e) {
				// The stack trace is printed here only; the other read failures are just wrapped.
				e.printStackTrace();
				throw new NetworkMsgException(NETWORK_EXCEPTION_CAUSE.ZIP_ENTRY, e);
			}

			// Names are matched exactly and case-sensitively against the enum names.
			if (zEntry.getName().equals(ZIP_MSG_ENTRY.NWM.name())) {
				// Read as an UTF String
				try {
					getNetworkMessage(zInput);
				} catch (IOException e) {
					throw new NetworkMsgException(NETWORK_EXCEPTION_CAUSE.NETWORK_MESSAGE, e);
				}
				// A stream holding only NWM returns normally when getNextEntry yields null.
				continue;
			} else if (zEntry.getName().equals(ZIP_MSG_ENTRY.FLN.name())) {
				try {
					getFilename(zInput);
				} catch (IOException e) {
					throw new NetworkMsgException(NETWORK_EXCEPTION_CAUSE.FILENAME, e);
				}
				continue;
			} else if (zEntry.getName().equals(ZIP_MSG_ENTRY.XML.name())) {
				try {
					// Subclasses must override getXMLData; this base version throws
					// UnsupportedOperationException, which is not wrapped.
					getXMLData(zInput);
				} catch (IOException e) {
					throw new NetworkMsgException(NETWORK_EXCEPTION_CAUSE.ZIP_READ, e);
				}
				// We read the last message of the Stream, we can break the loop
				break;
			} else {
				// We got an unknown or no entry name - should not happen
				throw new NetworkMsgException(NETWORK_EXCEPTION_CAUSE.ZIP_ENTRY);
			}
		}
	}

	/**
	 * Retrieves the Network message from the InputStream
	 * 
	 * @param zInput A {@link ZipInputStream}
	 * @throws IOException
	 * @throws NetworkMsgException
	 */
	protected void getNetworkMessage(ZipInputStream zInput) throws NetworkMsgException, IOException {
		// readUTF expects the two-byte length prefix written by writeUTF on the sending side.
		DataInputStream din = new DataInputStream(zInput);

		mNetworkMessageString = din.readUTF();

		try {
			// valueOf rejects any name not in NETWORK_MESSAGE, including different case; the raw
			// string is kept in mNetworkMessageString anyway.
			mNetworkMessage = NETWORK_MESSAGE.valueOf(mNetworkMessageString);
		} catch (IllegalArgumentException e) {
			// We got an unknown message
			throw new NetworkMsgException(NETWORK_EXCEPTION_CAUSE.NETWORK_MESSAGE);
		}
	}

	/**
	 * Retrieves the filename from the InputStream
	 * 
	 * @param zInput A {@link ZipInputStream}
	 * @throws IOException
	 */
	protected void getFilename(ZipInputStream zInput) throws IOException {
		DataInputStream din = new DataInputStream(zInput);
		mFilename = din.readUTF();
	}

	/**
	 * Reads the XML data from the ZIP stream.
	 * 
	 * @param zInput A {@link ZipInputStream} to parse.
	 * @throws NetworkMsgException
	 * @throws IOException
	 */
	protected void getXMLData(ZipInputStream zInput) throws NetworkMsgException, IOException {
		// Not supported by this class
		throw new UnsupportedOperationException();
	}
}
