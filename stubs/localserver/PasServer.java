package localserver;

import com.sun.net.httpserver.Filter;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the carrier's PAS gateway, answering on the store server's port ahead of it: the
 * auth token server that PasTokenRequestService asks directly, and the PAS proxy that
 * PasAuthKeyRequestService sends its start-up request through. A token request (the subscriber
 * id in HTTP_REQTOKEN_INFO and the number in HTTP_PHONE_NUMBER) is answered 200 with a new token
 * in the HTTP_RESTOKEN_INFO header; one that lacks either is refused (403). An auth-key request
 * (HTTP_REQSVC_INFO "ST", the number in HTTP_MDN_INFO) is answered 210: the gateway sends a new key
 * to that number by SMS. This machine has no SMS network, so the key is only recorded (keysSent)
 * for whoever plays that network. Every other request goes on to the store server.
 */
public class PasServer extends Filter {

	public static final int AUTH_KEY_SENT = 210;

	private final StoreServer mStore;

	/** Number to token, in the order issued. */
	private final Map<String, String> mTokens = Collections.synchronizedMap(new LinkedHashMap<String, String>());
	/** "number:key" for each key sent by SMS. */
	private final List<String> mKeysSent = Collections.synchronizedList(new ArrayList<String>());

	private PasServer(StoreServer store) {
		mStore = store;
	}

	/** Answers the token and auth-key requests on the store server's port. */
	public static PasServer attach(StoreServer store) {
		PasServer server = new PasServer(store);
		store.addFilter(server);
		return server;
	}

	/** The token last issued to this number, or null. */
	public String token(String number) {
		return mTokens.get(number);
	}

	public List<String> keysSent() {
		synchronized (mKeysSent) {
			return new ArrayList<String>(mKeysSent);
		}
	}

	@Override
	public String description() {
		return "PAS token server and auth-key proxy";
	}

	@Override
	public void doFilter(HttpExchange ex, Chain chain) throws IOException {
		Headers h = ex.getRequestHeaders();
		Map<String, String> p = new LinkedHashMap<String, String>();
		if (h.containsKey("HTTP_REQTOKEN_INFO")) {
			String number = h.getFirst("HTTP_PHONE_NUMBER");
			p.put("token", number);
			mStore.record(p);
			if (empty(number) || empty(h.getFirst("HTTP_REQTOKEN_INFO"))) {
				send(ex, 403);
				return;
			}
			String token = UUID.randomUUID().toString().replace("-", "");
			mTokens.put(number, token);
			ex.getResponseHeaders().set("HTTP_RESTOKEN_INFO", token);
			send(ex, 200);
		} else if ("ST".equals(h.getFirst("HTTP_REQSVC_INFO"))) {
			String number = h.getFirst("HTTP_MDN_INFO");
			p.put("authKey", number);
			mStore.record(p);
			if (empty(number)) {
				send(ex, 403);
				return;
			}
			mKeysSent.add(number + ":" + UUID.randomUUID().toString().replace("-", "").substring(0, 16));
			send(ex, AUTH_KEY_SENT);
		} else {
			chain.doFilter(ex);
		}
	}

	private static boolean empty(String s) {
		return s == null || s.trim().length() == 0;
	}

	private static void send(HttpExchange ex, int status) throws IOException {
		ex.sendResponseHeaders(status, -1);
		ex.close();
	}
}
