import java.io.BufferedReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipInputStream;

import altavel.In_ZIP_Msg;
import altavel.NetworkMsgException;
import altavel.Out_ZIP_Msg;
import cylarix.NETWORK_MESSAGE;
import cylarix.SOCKET_DEFAULTS;

/**
 * Plays both ends on loopback: the client sends each XML file named on the command line, the
 * server prints what it received and answers that it got it.
 */
public class SyncExample {
	/** Sends an XML file; messages without data never ask for the reader. */
	static class FileOut extends Out_ZIP_Msg {
		FileOut(NETWORK_MESSAGE msg) {
			super(msg);
		}

		@Override
		protected BufferedReader getInReader() throws IOException {
			// Opens the file given to setFilename; only messages that carry data ever reach this.
			return Files.newBufferedReader(Path.of(mFilename));
		}
	}

	/** Keeps the XML it receives. */
	static class XmlIn extends In_ZIP_Msg {
		String mXml;

		@Override
		protected void getXMLData(ZipInputStream zInput) throws IOException {
			// readAllBytes stops at the end of the current entry, not at the end of the whole ZIP
			// stream.
			mXml = new String(zInput.readAllBytes());
		}
	}

	public static void main(String[] args) throws Exception {
		InetAddress loopback = InetAddress.getByName("127.0.0.1");
		ServerSocket server = new ServerSocket(SOCKET_DEFAULTS.DEFAULT_PORT, 50, loopback);
		Thread serverThread = new Thread(() -> serve(server));
		// Daemon, so the server's blocked accept never keeps the JVM alive after main returns.
		serverThread.setDaemon(true);
		serverThread.start();

		for (String file : args) {
			try (Socket socket = new Socket(loopback, SOCKET_DEFAULTS.DEFAULT_PORT)) {
				// A stalled read fails after the default timeout instead of blocking forever.
				socket.setSoTimeout(SOCKET_DEFAULTS.DEFAULT_SOCKET_TIMEOUT);
				FileOut request = new FileOut(NETWORK_MESSAGE.REQUEST_WITH_PCSYNC_XML_DATA);
				request.setFilename(file);
				request.writeOutput(socket.getOutputStream());
				// Half-close, or the receiver's ZipInputStream waits for more until the timeout.
				socket.shutdownOutput();

				// A plain In_ZIP_Msg is enough because the reply carries no data; a reply with
				// data would throw UnsupportedOperationException.
				In_ZIP_Msg reply = new In_ZIP_Msg();
				reply.parseInput(socket.getInputStream());
				System.out.println("client got: " + reply.getNetworkMessage());
			} catch (NetworkMsgException e) {
				System.out.println("client: " + file + " failed: " + e.getError() + " " + e.getIOExceptionMessage());
			}
		}
		// Closing makes the blocked accept throw, which ends serve.
		server.close();
	}

	private static void serve(ServerSocket server) {
		while (true) {
			try (Socket socket = server.accept()) {
				socket.setSoTimeout(SOCKET_DEFAULTS.DEFAULT_SOCKET_TIMEOUT);
				XmlIn request = new XmlIn();
				request.parseInput(socket.getInputStream());
				if (request.getNetworkMessage() == null) {
					// The client sent nothing: its file could not be read.
					continue;
				}
				System.out.println("server got: " + request.getNetworkMessage() + " " + request.getFilename());
				System.out.println(request.mXml);

				// No filename is set because this reply carries no data, so the reader is never
				// asked for.
				FileOut reply = new FileOut(NETWORK_MESSAGE.RESPONSE_PCSYNC_XML_RECEIVED);
				reply.writeOutput(socket.getOutputStream());
				// Half-close so the client's parseInput sees the end of the reply.
				socket.shutdownOutput();
			} catch (NetworkMsgException e) {
				System.out.println("server: " + e.getError() + " " + e.getIOExceptionMessage());
			} catch (IOException e) {
				// The server socket was closed: the client is done.
				return;
			}
		}
	}
}
