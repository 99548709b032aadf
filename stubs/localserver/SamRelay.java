package localserver;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Stand-in for the statistics (SAM) relay that com.garridex.sam.thread.SAMSocketThread sends its
 * packets to (the "relay.example" host of the code, reached through the istore.server setting),
 * listening on 127.0.0.1. Each connection carries one packet: three digits giving the whole
 * packet's length, then the rest. The relay keeps the packet for the tests, answers with the
 * 123-character reply the thread parses (reply code, the packet's service code and SAM id, date,
 * time, result "00", or "99" for a packet not laid out as SamProtocolBean.toPacket lays it out,
 * the relay's address and port as RC/RS, a blank spare field) and closes the
 * connection, which ends the thread's read.
 */
public class SamRelay {

	private final ServerSocket mServer;
	private final List<String> mPackets = Collections.synchronizedList(new ArrayList<String>());

	private SamRelay(ServerSocket server) {
		mServer = server;
	}

	/** Listens on 127.0.0.1 at the port (0 for any free one) until close. */
	public static SamRelay start(int port) throws IOException {
		final SamRelay relay = new SamRelay(new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1")));
		Thread thread = new Thread(new Runnable() {
			public void run() {
				relay.serve();
			}
		}, "SamRelay");
		thread.setDaemon(true);
		thread.start();
		return relay;
	}

	public int getPort() {
		return mServer.getLocalPort();
	}

	/** The packets received so far, in order. */
	public List<String> getPackets() {
		synchronized (mPackets) {
			return new ArrayList<String>(mPackets);
		}
	}

	public void close() throws IOException {
		mServer.close();
	}

	private void serve() {
		while (!mServer.isClosed()) {
			try {
				Socket socket = mServer.accept();
				try {
					answer(socket);
				} finally {
					socket.close();
				}
			} catch (IOException e) {
				// closed, or the client went away: wait for the next one
			}
		}
	}

	private void answer(Socket socket) throws IOException {
		Reader in = new InputStreamReader(socket.getInputStream(), "UTF-8");
		String head = read(in, 3);
		String packet = head + read(in, head.matches("\\d{3}") ? Math.max(0, Integer.parseInt(head) - 3) : 0);
		mPackets.add(packet);

		// the packet's fields after the length: version 2, SAM id 36, app code 10, app version 11, service code 2,
		// 123 characters with the rest; then the client's fields (00) or the menu id (20, 21)
		String fields = pad(packet, 64);
		String serviceCode = fields.substring(62, 64);
		String samId = fields.substring(5, 41);
		int more = serviceCode.equals("00") ? 23 : serviceCode.matches("2[01]") ? 3 : serviceCode.matches("01|10|30|80") ? 0 : -1;
		boolean built = more >= 0 && fields.startsWith("02", 3) && packet.length() == 123 + more;
		Date now = new Date();
		String address = socket.getLocalAddress().getHostAddress();
		String port = String.valueOf(getPort() % 10000);
		String reply = "123" + serviceCode + samId
				+ new SimpleDateFormat("yyyy-MM-dd").format(now)
				+ pad(new SimpleDateFormat("HH:mm:ss.SS").format(now), 11)
				+ (built ? "00" : "99") + pad(address, 17) + pad(address, 17) + pad(port, 4) + pad(port, 4) + pad("", 17);
		Writer out = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
		out.write(reply);
		out.flush();
	}

	private static String read(Reader in, int count) throws IOException {
		char[] buffer = new char[count];
		int done = 0;
		while (done < count) {
			int n = in.read(buffer, done, count - done);
			if (n < 0) {
				throw new IOException("packet ends after " + done + " of " + count + " characters");
			}
			done += n;
		}
		return new String(buffer);
	}

	private static String pad(String value, int size) {
		StringBuilder sb = new StringBuilder(value.length() > size ? value.substring(0, size) : value);
		while (sb.length() < size) {
			sb.append(' ');
		}
		return sb.toString();
	}
}
