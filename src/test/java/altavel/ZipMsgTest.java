/*
 * Round-trips messages through the ZIP wire format in memory: send writes a message with
 * Out_ZIP_Msg.writeOutput into a byte array, and In_ZIP_Msg.parseInput reads it back. StringOut
 * and StringIn are the caller's hooks, supplying the XML reader and consuming the XML entry. The
 * failure tests build bad input in one of two ways: by hand with zipOf, or by truncating a real
 * message with cutInside. Each check then reads the cause from the thrown NetworkMsgException.
 */
package altavel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;

import altavel.NetworkMsgException.NETWORK_EXCEPTION_CAUSE;
import cylarix.NETWORK_MESSAGE;

/**
 * Sends messages with Out_ZIP_Msg and reads them back with In_ZIP_Msg on in-memory streams.
 */
class ZipMsgTest {
	private static final String XML = "<spm><playername>Ann</playername></spm>";

	/** The caller's sending side: the XML comes from a string, or the reader fails. */
	static class StringOut extends Out_ZIP_Msg {
		/**
		 * Setting this to null makes getInReader throw, which is how sendingFailsWithItsCause
		 * simulates an unreadable file during writeOutput.
		 */
		String mXml = XML;

		StringOut(NETWORK_MESSAGE msg) {
			super(msg);
		}

		@Override
		protected BufferedReader getInReader() throws IOException {
			if (mXml == null) {
				throw new IOException("no such file");
			}
			return new BufferedReader(new StringReader(mXml));
		}
	}

	/** The caller's receiving side: keeps the XML it is handed. */
	static class StringIn extends In_ZIP_Msg {
		String mXml;

		@Override
		protected void getXMLData(ZipInputStream zInput) throws IOException {
			// ZipInputStream reports end of stream at the end of the current entry, so
			// readAllBytes returns only this entry's bytes, decoded with the platform default
			// charset.
			mXml = new String(zInput.readAllBytes());
		}
	}

	/**
	 * Always sets the filename "players.xml"; messageWithoutDataNeedsNoSubclass expects it not to
	 * arrive for a message that carries no data.
	 */
	private static byte[] send(NETWORK_MESSAGE msg) throws NetworkMsgException {
		StringOut out = new StringOut(msg);
		out.setFilename("players.xml");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		out.writeOutput(bytes);
		return bytes.toByteArray();
	}

	/** A ZIP stream with one entry whose content is a UTF string, as the sender writes it. */
	private static byte[] zipOf(String entry, String utf) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zos = new ZipOutputStream(bytes)) {
			zos.putNextEntry(new ZipEntry(entry));
			// writeUTF puts a two-byte length before the string's bytes, so the entry content is
			// not the bare text.
			new DataOutputStream(zos).writeUTF(utf);
			zos.closeEntry();
		}
		return bytes.toByteArray();
	}

	/** The message cut off two bytes into the data of the named entry. */
	private static byte[] cutInside(byte[] msg, String entry) {
		byte[] name = entry.getBytes(StandardCharsets.US_ASCII);
		// The first match is the entry's local header, which comes before that entry's data. For
		// example, "NWM" matched at index 30 keeps bytes 0 to 34.
		for (int i = 0; i + name.length <= msg.length; i++) {
			if (Arrays.equals(msg, i, i + name.length, name, 0, name.length)) {
				return Arrays.copyOf(msg, i + name.length + 2);
			}
		}
		throw new AssertionError(entry + " not found");
	}

	private static NetworkMsgException parseFails(In_ZIP_Msg in, byte[] msg) {
		// Returns the exception so callers can assert on its cause.
		return assertThrows(NetworkMsgException.class, () -> in.parseInput(new ByteArrayInputStream(msg)));
	}

	@Test
	void messageWithDataArrivesWhole() throws Exception {
		StringIn in = new StringIn();
		in.parseInput(new ByteArrayInputStream(send(NETWORK_MESSAGE.REQUEST_WITH_PCSYNC_XML_DATA)));

		assertEquals(NETWORK_MESSAGE.REQUEST_WITH_PCSYNC_XML_DATA, in.getNetworkMessage());
		assertEquals("players.xml", in.getFilename());
		assertEquals(XML, in.mXml);
	}

	@Test
	void messageWithoutDataNeedsNoSubclass() throws Exception {
		In_ZIP_Msg in = new In_ZIP_Msg();
		in.parseInput(new ByteArrayInputStream(send(NETWORK_MESSAGE.RESPONSE_SERVER_ERROR)));

		assertEquals(NETWORK_MESSAGE.RESPONSE_SERVER_ERROR, in.getNetworkMessage());
		assertNull(in.getFilename());
	}

	@Test
	void sendingFailsWithItsCause() {
		// Both null and NONE are rejected with the NETWORK_MESSAGE cause.
		NetworkMsgException e = assertThrows(NetworkMsgException.class, () -> send(null));
		assertEquals(NETWORK_EXCEPTION_CAUSE.NETWORK_MESSAGE, e.getError());

		e = assertThrows(NetworkMsgException.class, () -> send(NETWORK_MESSAGE.NONE));
		assertEquals(NETWORK_EXCEPTION_CAUSE.NETWORK_MESSAGE, e.getError());

		StringOut out = new StringOut(NETWORK_MESSAGE.RESPONSE_WITH_PLAYER_DATA);
		out.setFilename("missing.xml");
		out.mXml = null;
		// writeOutput wraps the reader's IOException as ZIP_WRITE and keeps its message.
		e = assertThrows(NetworkMsgException.class, () -> out.writeOutput(new ByteArrayOutputStream()));
		assertEquals(NETWORK_EXCEPTION_CAUSE.ZIP_WRITE, e.getError());
		assertTrue(e.isIOException());
		assertEquals("no such file", e.getIOExceptionMessage());
	}

	@Test
	void receivingFailsWithItsCause() throws Exception {
		// An unknown message name in the NWM entry fails as NETWORK_MESSAGE, while an unknown
		// entry name fails as ZIP_ENTRY.
		assertEquals(NETWORK_EXCEPTION_CAUSE.NETWORK_MESSAGE,
				parseFails(new In_ZIP_Msg(), zipOf("NWM", "NO_SUCH_MESSAGE")).getError());
		assertEquals(NETWORK_EXCEPTION_CAUSE.ZIP_ENTRY, parseFails(new In_ZIP_Msg(), zipOf("ABC", "x")).getError());

		byte[] withData = send(NETWORK_MESSAGE.RESPONSE_WITH_EFFECTS_DATA);
		// The plain In_ZIP_Msg cannot take XML data, and the test expects
		// UnsupportedOperationException here, not NetworkMsgException.
		assertThrows(UnsupportedOperationException.class,
				() -> new In_ZIP_Msg().parseInput(new ByteArrayInputStream(withData)));

		// These are parallel arrays, so a cut inside each entry must map to the cause at the same
		// index. A cut in XML only fails once getXMLData reads, surfacing as ZIP_READ.
		String[] entries = { "NWM", "FLN", "XML" };
		NETWORK_EXCEPTION_CAUSE[] causes = { NETWORK_EXCEPTION_CAUSE.NETWORK_MESSAGE, NETWORK_EXCEPTION_CAUSE.FILENAME,
				NETWORK_EXCEPTION_CAUSE.ZIP_READ };
		for (int i = 0; i < entries.length; i++) {
			NetworkMsgException e = parseFails(new StringIn(), cutInside(withData, entries[i]));
			assertTrue(e.isIOException(), entries[i]);
			assertEquals(causes[i], e.getError(), entries[i]);
		}
	}
}
