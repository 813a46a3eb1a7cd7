/*
 * Stand-in for the web hosts the app calls (image search, related searches, profiles), which can't
 * be had here. A MockWebServer that the app's unchanged https URLs reach as a tunnel proxy (its own
 * certificate for those hosts in a trust store, and https.proxyHost/Port set to it). It answers from
 * catalogue.txt and accounts.txt, computed from each request; pictures and files point back at it.
 */
package standin;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.imageio.ImageIO;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import okio.Buffer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebStandIn extends Dispatcher {
    public static final int PAGE_SIZE = 12;
    private static final String[] PROPERTIES = {"javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword",
            "javax.net.ssl.trustStoreType", "https.proxyHost", "https.proxyPort"};

    public final MockWebServer server = new MockWebServer();
    /** Each line: an image name, then its words. */
    private final List<String[]> images = read("/catalogue.txt", " ");
    /** Each line: username|full name. */
    private final List<String[]> accounts = read("/accounts.txt", "\\|");

    public WebStandIn() throws Exception {
        HeldCertificate certificate = new HeldCertificate.Builder()
                .addSubjectAlternativeName("www.google.com")
                .addSubjectAlternativeName("www.bing.com")
                .addSubjectAlternativeName("www.instagram.com")
                .build();
        server.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), true);
        server.setDispatcher(this);
        server.start();
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        store.setCertificateEntry("standin", certificate.certificate());
        Path trustStore = Files.createTempFile("standin", ".p12");
        try (OutputStream out = Files.newOutputStream(trustStore)) {
            store.store(out, "standin".toCharArray());
        }
        String[] values = {trustStore.toString(), "standin", "PKCS12", "127.0.0.1", String.valueOf(server.getPort())};
        for (int i = 0; i < PROPERTIES.length; i++) {
            System.setProperty(PROPERTIES[i], values[i]);
        }
    }

    public void close() throws IOException {
        for (String property : PROPERTIES) {
            System.clearProperty(property);
        }
        server.shutdown();
    }

    /** A plain http URL of this server. */
    public String url(String path) {
        return "http://127.0.0.1:" + server.getPort() + path;
    }

    @Override
    public MockResponse peek() {
        return new MockResponse().clearHeaders().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        if ("CONNECT".equals(request.getMethod())) {
            return peek();
        }
        HttpUrl url = HttpUrl.get("http://standin" + request.getPath());
        String path = url.encodedPath();
        try {
            if (path.equals("/search")) {
                return json(")]}'" + imageSearch(url.queryParameter("q"), Integer.parseInt(url.queryParameter("ijn"))));
            } else if (path.equals("/images/api/custom/search")) {
                return json(relatedSearches(url.queryParameter("q")).toString());
            } else if (path.equals("/web/search/topsearch/")) {
                return json(topSearch(url.queryParameter("query")).toString());
            } else if (path.startsWith("/img/")) {
                // Every picture path gets a generated 32-pixel solid square, the same for ?thumb
                // and ?hd, where the real hosts serve the actual image at the size asked.
                return new MockResponse().setHeader("Content-Type", "image/png").setBody(png(url.pathSegments().get(1)));
            } else if (path.startsWith("/files/")) {
                Buffer bytes = new Buffer();
                int size = Integer.parseInt(url.queryParameter("bytes"));
                for (int i = 0; i < size; i++) {
                    bytes.writeByte(i % 251);
                }
                return new MockResponse().setBody(bytes);
            } else if ("1".equals(url.queryParameter("__a"))) {
                JSONObject profile = profile(url.pathSegments().get(0));
                return profile == null ? new MockResponse().setResponseCode(404) : json(profile.toString());
            }
        } catch (Exception e) {
            return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
        }
        return new MockResponse().setResponseCode(404);
    }

    /** The catalogue images that share a word with q. */
    public List<String[]> matching(String q) {
        Set<String> words = new LinkedHashSet<>(Arrays.asList(q.toLowerCase(Locale.ROOT).split("[\\s+]+")));
        List<String[]> found = new ArrayList<>();
        for (String[] image : images) {
            for (int i = 1; i < image.length; i++) {
                if (words.contains(image[i])) {
                    found.add(image);
                    break;
                }
            }
        }
        return found;
    }

    private JSONObject imageSearch(String q, int ijn) throws JSONException {
        List<String[]> found = matching(q);
        JSONArray results = new JSONArray();
        for (int i = (ijn - 1) * PAGE_SIZE; i < Math.min(found.size(), ijn * PAGE_SIZE); i++) {
            String name = found.get(i)[0];
            results.put(new JSONObject()
                    .put("viewer_metadata", new JSONObject().put("original_image", new JSONObject().put("url", url("/img/" + name + ".png"))))
                    .put("large_thumbnail_url", url("/img/" + name + ".png?thumb")));
        }
        return new JSONObject().put("ichunklite", new JSONObject().put("results", results));
    }

    private JSONObject relatedSearches(String q) throws JSONException {
        List<String> asked = Arrays.asList(q.toLowerCase(Locale.ROOT).split("[\\s+]+"));
        JSONArray value = new JSONArray();
        Set<String> others = new LinkedHashSet<>();
        for (String[] image : matching(q)) {
            value.put(new JSONObject().put("name", image[0]).put("contentUrl", url("/img/" + image[0] + ".png")));
            for (int i = 1; i < image.length; i++) {
                if (!asked.contains(image[i])) {
                    others.add(image[i]);
                }
            }
        }
        JSONArray related = new JSONArray();
        for (String word : others) {
            related.put(new JSONObject().put("text", word));
        }
        return new JSONObject().put("value", value).put("relatedSearches", related);
    }

    private JSONObject topSearch(String query) throws JSONException {
        String wanted = query.toLowerCase(Locale.ROOT);
        JSONArray users = new JSONArray();
        for (String[] account : accounts) {
            if ((account[0] + "\n" + account[1]).toLowerCase(Locale.ROOT).contains(wanted)) {
                users.put(new JSONObject().put("user", new JSONObject().put("username", account[0])
                        .put("full_name", account[1]).put("profile_pic_url", url("/img/" + account[0] + ".png"))));
            }
        }
        return new JSONObject().put("users", users);
    }

    private JSONObject profile(String username) throws JSONException {
        for (String[] account : accounts) {
            if (account[0].equals(username)) {
                return new JSONObject().put("graphql", new JSONObject().put("user",
                        new JSONObject().put("profile_pic_url_hd", url("/img/" + username + ".png?hd"))));
            }
        }
        return null;
    }

    /** A solid square in a colour made from the name. */
    private static Buffer png(String name) throws IOException {
        BufferedImage image = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics graphics = image.getGraphics();
        graphics.setColor(new Color(name.hashCode() & 0xFFFFFF));
        graphics.fillRect(0, 0, 32, 32);
        Buffer png = new Buffer();
        ImageIO.write(image, "png", png.outputStream());
        return png;
    }

    private static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    private static List<String[]> read(String resource, String separator) {
        List<String[]> rows = new ArrayList<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                WebStandIn.class.getResourceAsStream(resource), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (!line.isBlank()) {
                    rows.add(line.trim().split(separator));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return rows;
    }
}
