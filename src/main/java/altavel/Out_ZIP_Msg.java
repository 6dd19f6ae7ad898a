package altavel;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import cylarix.NETWORK_MESSAGE;
import cylarix.ZIP_MSG_ENTRY;
import altavel.NetworkMsgException.NETWORK_EXCEPTION_CAUSE;

/**
 * Writes NWM first, then FLN and XML for message types that carry data; In_ZIP_Msg relies on that
 * order.
 */
public abstract class Out_ZIP_Msg extends ZIP_Msg {
	/**
	 * Creates an Out_ZIP_Msg without a {@link NETWORK_MESSAGE}.
	 */
	public Out_ZIP_Msg() {
		super();
	}
	
	/**
	 * Creates a new Out_ZIP_Msg for sending to the OutputStream.
	 * 
	 * @param msg - The {@link NETWORK_MESSAGE} to send.
	 */
	public Out_ZIP_Msg(NETWORK_MESSAGE msg) {
		super(msg);
	}

	/**
	 * Writes the message to a ZIP OutputStream. File- and other metadata is prepended as a zip entry.
	 * 
	 * @param socketOutStream An {@link OutputStream} to write to.
	 * @throws NetworkMsgException
	 */
	public void writeOutput(OutputStream socketOutStream) throws NetworkMsgException {
		// Without a message there is no NWM entry, and the receiver could not tell what the stream
		// holds.
		if (mNetworkMessage == null) {
			throw new NetworkMsgException(NETWORK_EXCEPTION_CAUSE.NETWORK_MESSAGE);
		}

		BufferedOutputStream outStream = null;
		
		try {
			// Buffered Streams
			outStream = new BufferedOutputStream(socketOutStream);
			// The ZIP stream is finished but never closed, so the caller's socket stream stays
			// open for the reply.
			ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(outStream));
			// Add the network message as ZIP entry - it is always present
			ZipEntry ze = new ZipEntry(ZIP_MSG_ENTRY.NWM.name());
			zos.putNextEntry(ze);
			DataOutputStream dos = new DataOutputStream(zos);
			// writeUTF limits the string to 65535 encoded bytes; enum names are far shorter.
			dos.writeUTF(mNetworkMessage.name());
			zos.closeEntry();

			// The switch lists every NETWORK_MESSAGE but NONE, which names no message and fails with
			// NETWORK_MESSAGE.
			switch (mNetworkMessage) {
				// In case we only have a network message without further data
				case REQUEST_PLAYER_DATA:
				case REQUEST_PING:
				case REQUEST_INGREDIENTS_DATA:
				case REQUEST_EFFECTS_DATA:
				case RESPONSE_PLAYER_DATA_RECEIVED_OK:
				case RESPONSE_NO_DATA:
				case RESPONSE_SERVER_ERROR:
				case RESPONSE_XML_ERROR:
				case RESPONSE_PING:
				case RESPONSE_PCSYNC_XML_RECEIVED:
				case MESSAGE_DATA_ERROR:
					// Here we only write the network message
					break;
				// In case we have to write XML data
				case REQUEST_WITH_PCSYNC_XML_DATA:
				case RESPONSE_WITH_PLAYER_DATA:
				case RESPONSE_WITH_INGREDIENTS_DATA:
				case RESPONSE_WITH_EFFECTS_DATA:
					// FLN must precede XML because the reader stops at the XML entry and would
					// never see a later filename.
					writeFilename(zos);
					writeXMLData(zos);
					break;
				default:
					throw new NetworkMsgException(NETWORK_EXCEPTION_CAUSE.NETWORK_MESSAGE);
			}

			// Make sure the ZIP stream is finished
			zos.finish();
			// Flush the stream
			zos.flush();
			// finish writes the ZIP central directory; both flushes are needed to push the
			// buffered layers to the socket.
			outStream.flush();
		} catch (IOException e) {
			// Any I/O failure, including one from getInReader or reading the source file, is
			// reported as ZIP_WRITE.
			throw new NetworkMsgException(NETWORK_EXCEPTION_CAUSE.ZIP_WRITE, e);
		}
	}

	/**
	 * Writes the filename as a ZIP entry to the ZIP OutputStream
	 * 
	 * @param zos An {@link ZipOutputStream} to write to.
	 * @throws IOException
	 */
	protected void writeFilename(ZipOutputStream zos) throws IOException {
		// Prepend the filename as a ZIP entry
		ZipEntry ze = new ZipEntry(ZIP_MSG_ENTRY.FLN.name());
		zos.putNextEntry(ze);
		DataOutputStream dos = new DataOutputStream(zos);
		// mFilename must be set first; writeUTF on null throws NullPointerException, which is not
		// caught here.
		dos.writeUTF(mFilename);
		zos.closeEntry();
	}

	/**
	 * Writes data from an XML file to a ZIP OutputStream.
	 * 
	 * @param zos An {@link ZipOutputStream} to write to.
	 * @throws IOException
	 */
	protected void writeXMLData(ZipOutputStream zos) throws IOException {
		// Prepend the data as a ZIP entry
		ZipEntry ze = new ZipEntry(ZIP_MSG_ENTRY.XML.name());
		zos.putNextEntry(ze);

		// Open a reader for the source file
		BufferedReader inReader = getInReader();
		// Open a writer for the output stream
		BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(zos));
		// Copies in chunks of up to 1024 chars; read returns -1 at end of input.
		char[] buffer = new char[1024];

		// The finally block flushes the writer before closeEntry so buffered chars land inside the
		// XML entry, and always closes the reader.
		try {
			while (true) {
				int length = inReader.read(buffer);
				if (length == -1) {
					break;
				}

				writer.write(buffer, 0, length);
			}
		} finally {
			// close the reader
			inReader.close();
			// Flush the output stream
			writer.flush();
			// close the zip entry
			zos.closeEntry();
		}
	}
	
	/**
	 * Subclasses must provide a BufferedReader object.<br><br>
	 * The Reader should provide access to an XML file.
	 * 
	 * @return A {@link BufferedReader} to an XML file which has to be transferred.
	 * @throws IOException
	 */
	protected abstract BufferedReader getInReader() throws IOException;
}
