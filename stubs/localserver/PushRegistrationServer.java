package localserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Stand-in for the push-registration server that the store front's PushOPGConnect posts the
 * phone's push registration id to, on the store server's port at PATH. It reads the posted
 * &lt;data&gt; fields and registers DEVICE_ID (the push id) for USER_ID; the answer is
 * &lt;result&gt;&lt;code&gt;0&lt;/code&gt;&lt;message/&gt;&lt;/result&gt;, or code 1 when the
 * body is not that XML or DEVICE_ID or USER_ID is empty. No push is ever sent from here.
 */
public class PushRegistrationServer {

	public static final String PATH = "/opg_app/api/registration/createGCMRegistrationId";

	private final StoreServer mStore;

	/** User id to push id. */
	private final Map<String, String> mRegistered = new LinkedHashMap<String, String>();

	private PushRegistrationServer(StoreServer store) {
		mStore = store;
	}

	public static PushRegistrationServer attach(StoreServer store) {
		PushRegistrationServer server = new PushRegistrationServer(store);
		store.addContext(PATH, server::handle);
		return server;
	}

	/** The push id registered for this user id, or null. */
	public synchronized String registered(String userId) {
		return mRegistered.get(userId);
	}

	private void handle(HttpExchange ex) throws IOException {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		try {
			InputStream in = ex.getRequestBody();
			Element data = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(in.readAllBytes())).getDocumentElement();
			for (Node n = data.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element) {
					fields.put(n.getNodeName(), n.getTextContent().trim());
				}
			}
		} catch (Exception e) {
			fields.clear();
		}
		mStore.record(fields);

		String id = fields.get("DEVICE_ID");
		String user = fields.get("USER_ID");
		boolean ok = id != null && id.length() > 0 && user != null && user.length() > 0;
		if (ok) {
			synchronized (this) {
				mRegistered.put(user, id);
			}
		}
		byte[] reply = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<result><code>" + (ok ? 0 : 1) + "</code><message>"
				+ (ok ? "registered" : "DEVICE_ID and USER_ID are required") + "</message></result>\n").getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/xml; charset=UTF-8");
		ex.sendResponseHeaders(200, reply.length);
		OutputStream out = ex.getResponseBody();
		out.write(reply);
		out.close();
	}
}
