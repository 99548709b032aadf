package localserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the contents download server (the "/public/get.asp" host of manager/common/Server's
 * *_DOWN_* settings, and the descriptor's freeDomain that the later commands go to), answering on
 * the store server's port. It takes the command field "c" of the download engine's GETs for the
 * catalogue item that cid (or applicationid) names, whose "file" attribute is a file of the data
 * folder: 3201 answers the content descriptor, "key:value" lines in EUC-KR (a song's file named
 * "<artist>-<title>.mp3"), with a new session key
 * in the sec_sess_key header; 3300/3020 send the file's bytes, 3308/3028 those from the offset
 * sent; 3309/3029 take the end of the download. Nothing is ever charged: an item with a price is
 * refused as not bought (ERROR 400), whatever the sequence. Each request goes to the store
 * server's request log. failAfter drops the connection once in the middle of a file.
 */
public class DownloadServer {

	public static final String PATH = "/public/get.asp";

	private static final Charset EUC_KR = Charset.forName("EUC-KR");

	private final StoreServer mStore;
	private final File mDataDir;

	/** The next transfer stops after this many bytes; -1 for none. */
	private final AtomicLong mFailAfter = new AtomicLong(-1);

	private DownloadServer(StoreServer store, File dataDir) {
		mStore = store;
		mDataDir = dataDir;
	}

	/** Answers the download path on the store server's port, with the files of the data folder. */
	public static DownloadServer attach(StoreServer store, File dataDir) {
		DownloadServer server = new DownloadServer(store, dataDir);
		store.addContext(PATH, server::handle);
		return server;
	}

	/** The next file transfer closes the connection after this many bytes, once: the server gone mid-file. */
	public void failAfter(long bytes) {
		mFailAfter.set(bytes);
	}

	private void handle(HttpExchange ex) throws IOException {
		Map<String, String> p = new LinkedHashMap<String, String>();
		StoreServer.parse(ex.getRequestURI().getRawQuery(), p);
		mStore.record(p);

		int c = StoreServer.toInt(p.get("c"));
		Map<String, String> item = mStore.catalogueItem(p.get("cid"));
		if (item == null) {
			item = mStore.catalogueItem(p.get("applicationid"));
		}
		String refusal = item == null ? "300 - 상품 정보가 없습니다." : StoreServer.toInt(item.get("price")) > 0 ? "400 - 구매하신 컨텐츠가 없습니다." : null;
		File file = item == null || item.get("file") == null ? null : new File(mDataDir, item.get("file"));
		if (file != null && !file.isFile()) {
			file = null;
		}

		switch (c) {
		case 3201: // content descriptor
			if (refusal != null) {
				send(ex, 200, "ERROR:" + refusal);
				break;
			}
			String host = ex.getRequestHeaders().getFirst("Host");
			StringBuilder b = new StringBuilder();
			line(b, "AID", item.get("appId"));
			line(b, "Name", item.get("name"));
			line(b, "Vdr", item.get("seller"));
			line(b, "Ver", item.get("version"));
			line(b, "freeDomain", host != null ? host : "127.0.0.1:" + mStore.getPort());
			if (file != null) {
				line(b, "FileName", "S".equals(item.get("contentType")) ? item.get("singer") + "-" + item.get("name") + ".mp3" : file.getName());
				line(b, "FSize", String.valueOf(file.length()));
				line(b, "MimeType", mimeType(file.getName()));
			}
			ex.getResponseHeaders().set("sec_sess_key", UUID.randomUUID().toString().replace("-", ""));
			send(ex, 200, b.toString());
			break;
		case 3300: // paid download, billed (a free item costs nothing)
		case 3020: // free download
		case 3308: // the same, resumed at the offset
		case 3028:
			if (refusal != null || file == null) {
				send(ex, refusal != null && item != null ? 400 : 404, "ERROR:" + (refusal != null ? refusal : "404 - 파일이 없습니다."));
			} else {
				bytes(ex, file, c == 3308 || c == 3028 ? StoreServer.toInt(p.get("offset")) : 0);
			}
			break;
		case 3309: // end of a paid or free download
		case 3029:
			send(ex, 200, refusal != null ? "ERROR:" + refusal : "AID:" + item.get("appId") + "\r\n");
			break;
		default:
			send(ex, 200, "ERROR:300 - 지원하지 않는 명령입니다.");
		}
	}

	/** The file from the offset: 200, or 206 for a resumed part. */
	private void bytes(HttpExchange ex, File file, long offset) throws IOException {
		byte[] data = Files.readAllBytes(file.toPath());
		if (offset < 0 || offset > data.length) {
			send(ex, 416, "");
			return;
		}
		int length = data.length - (int) offset;
		ex.getResponseHeaders().set("Content-Type", mimeType(file.getName()));
		if (offset > 0) {
			ex.getResponseHeaders().set("Content-Range", "bytes " + offset + "-" + (data.length - 1) + "/" + data.length);
		}
		ex.sendResponseHeaders(offset > 0 ? 206 : 200, length == 0 ? -1 : length);
		OutputStream out = ex.getResponseBody();
		long cut = mFailAfter.getAndSet(-1);
		if (cut >= 0 && cut < length) {
			out.write(data, (int) offset, (int) cut);
			out.flush();
			// an exception out of the handler makes the server close the connection
			throw new IOException("connection dropped after " + cut + " bytes");
		}
		out.write(data, (int) offset, length);
		out.close();
	}

	private static void send(HttpExchange ex, int status, String text) throws IOException {
		byte[] data = text.getBytes(EUC_KR);
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=EUC-KR");
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		OutputStream out = ex.getResponseBody();
		out.write(data);
		out.close();
	}

	/** A descriptor line; ADFInfo splits at ':', so the values hold none but freeDomain's port. */
	private static void line(StringBuilder b, String key, String value) {
		if (value != null && value.length() > 0) {
			b.append(key).append(':').append(value).append("\r\n");
		}
	}

	private static String mimeType(String name) {
		return name.endsWith(".apk") ? "application/vnd.android.package-archive" : name.endsWith(".mp3") ? "audio/mpeg" : "application/octet-stream";
	}
}
