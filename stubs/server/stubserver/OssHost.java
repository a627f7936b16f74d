// Stand-in for the OSS host that the client config names (part of the backend stand-in; StubServer
// serves it under /oss/): it keeps in memory the objects put to it, /oss/<bucket>/<key>. A put must
// carry the token that the client config's access key signs (OSSToolKit's signature of method,
// Content-MD5, Content-Type, Date and /<bucket>/<key>, as the app's TokenGenerator makes it);
// GET and HEAD answer a kept object (a picture style "@!<style>" after the key is ignored). The
// server's own pictures that nobody put there (the .png names of seed.json, the new users' codes)
// get a plain generated placeholder; the videos of seed posts are kept from the start. Other keys: 404.
package stubserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import org.codehaus.jackson.JsonNode;

import com.alibaba.sdk.android.oss.util.OSSToolKit;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

public class OssHost implements HttpHandler {

	static final String ACCESS_KEY_ID = "stub-access-key";
	static final String ACCESS_KEY_SECRET = "stub-access-secret";
	static final String SHARE_BUCKET = "i90-share";
	static final String SNS_BUCKET = "i90-sns";

	/** "<bucket>/<key>" -> bytes, and its content type */
	private final Map<String, byte[]> objects = new ConcurrentHashMap<String, byte[]>();
	private final Map<String, String> types = new ConcurrentHashMap<String, String>();
	/** names of the server's own pictures (in any bucket) */
	private final Set<String> pictures = ConcurrentHashMap.newKeySet();

	/** Takes the server's pictures (each text of the seed naming a .png) and keeps each seed post's video (videoSize bytes). */
	void seed(JsonNode node) {
		if (node.isTextual() && node.getTextValue().endsWith(".png")) {
			pictures.add(node.getTextValue());
		}
		if (node.has("videoPath")) {
			byte[] clip = new byte[node.path("videoSize").asInt()];
			new Random(node.get("videoPath").getTextValue().hashCode()).nextBytes(clip);
			objects.put(SNS_BUCKET + "/" + node.get("videoPath").getTextValue(), clip);
			types.put(SNS_BUCKET + "/" + node.get("videoPath").getTextValue(), "video/mp4");
		}
		for (JsonNode child : node) {
			seed(child);
		}
	}

	/** A picture the server makes itself (shown with a placeholder). */
	void picture(String name) {
		pictures.add(name);
	}

	byte[] get(String bucket, String key) {
		return objects.get(bucket + "/" + key);
	}

	public void handle(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/oss/".length());
		Headers h = ex.getRequestHeaders();
		if ("PUT".equals(ex.getRequestMethod())) {
			String type = h.getFirst("Content-Type") == null ? "" : h.getFirst("Content-Type");
			String md5 = h.getFirst("Content-MD5") == null ? "" : h.getFirst("Content-MD5");
			String content = "PUT\n" + md5 + "\n" + type + "\n" + h.getFirst("Date") + "\n/" + name;
			if (!OSSToolKit.generateToken(ACCESS_KEY_ID, ACCESS_KEY_SECRET, content).equals(h.getFirst("Authorization"))) {
				answer(ex, 403, "<Error><Code>AccessDenied</Code><Message>bad or missing signature</Message></Error>".getBytes("UTF-8"));
				return;
			}
			objects.put(name, ex.getRequestBody().readAllBytes());
			types.put(name, type);
			answer(ex, 200, null);
			return;
		}
		if (name.contains("@!")) {
			name = name.substring(0, name.indexOf("@!"));
		}
		byte[] body = objects.get(name);
		String type = types.get(name);
		if (body == null && pictures.contains(name.substring(name.indexOf('/') + 1))) {
			body = placeholder(name);
			type = "image/png";
		}
		if (body == null) {
			answer(ex, 404, "<Error><Code>NoSuchKey</Code></Error>".getBytes("UTF-8"));
			return;
		}
		ex.getResponseHeaders().set("Content-Type", type);
		if ("HEAD".equals(ex.getRequestMethod())) {
			ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
			body = null;
		}
		answer(ex, 200, body);
	}

	private static void answer(HttpExchange ex, int code, byte[] body) throws IOException {
		ex.sendResponseHeaders(code, body == null ? -1 : body.length);
		if (body != null) {
			ex.getResponseBody().write(body);
		}
		ex.close();
	}

	/** Draws a small picture whose colour comes from the name, so different names look different. */
	private static byte[] placeholder(String name) throws IOException {
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		Color c = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.9f);
		for (int x = 0; x < 64; x++) {
			for (int y = 0; y < 64; y++) {
				img.setRGB(x, y, (x + y) % 16 < 8 ? c.getRGB() : c.darker().getRGB());
			}
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ImageIO.write(img, "png", bos);
		return bos.toByteArray();
	}
}
