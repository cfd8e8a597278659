// Stand-in for the app's remote SOAP web service (MusicAppService.asmx), which cannot be reached
// here. It serves the eight operations the app calls, from a JSON data file, on 127.0.0.1.
//
// Data file format (all values strings; missing fields are answered as ""):
// {
//   "about": "text for wsAppGetAbout",
//   "categories": [{categoryId, categoryName, picturePath, version, dispType, categoryDetails}],
//   "songs": [{songId, categoryId, songName, artistName, picturePath, songPath, ringtonePath,
//              displayType ("Audio"/"Video"/...), lyricsImagePath, rating, clickCount}],
//   "banners": [{bannerName, bannerType, bannerImage, preference, categoryId, subCategoryId, songId,
//                description, ...}]  -- other banner fields (categoryName, picturePath, songPath,
//                songName, artistName, ringtonePath, lyristName) are taken from the banner itself,
//                else from its song, else from its category,
//   "pushMessages": [{pushMessageId, pushTitle, pushMessage, sentDate, notificationType,
//                     categoryId, subCategoryId, contentId, imageURL}],
//   "users": {"DEVICE_TOKEN": "USERID"},          -- registrations
//   "favourites": {"USERID": ["songId", ...]},
//   "history": {"USERID": ["songId", ...]}        -- most recent first
// }
// Registrations, favourites and history are kept in memory and start from the data file.
package example.musicappservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public final class MusicAppService {
    private static final String NS = "http://webservice.example/";
    private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String[] BANNER = {"categoryId", "categoryName", "preference", "picturePath",
            "bannerImage", "bannerName", "bannerType", "songPath", "songId", "subCategoryId", "songName",
            "description", "lyristName", "artistName", "ringtonePath"};
    private static final String[] CATEGORY = {"categoryName", "categoryId", "picturePath", "version",
            "dispType", "categoryDetails"};
    private static final String[] CATEGORY_SONG = {"songId", "picturePath", "songName", "artistName",
            "songPath", "displayType", "lyricsImagePath", "clickCount", "categoryId", "categoryName"};
    private static final String[] PUSH = {"pushMessageId", "pushTitle", "pushMessage", "sentDate",
            "notificationType", "categoryId", "subCategoryId", "contentId", "imageURL"};
    private static final String[] HISTORY = {"songId", "picturePath", "songName", "artistName", "rating",
            "songPath", "ringtonePath"};
    private static final String[] FAVOURITE = {"songPath", "songId", "picturePath", "artistName", "songName",
            "rating", "ringtonePath", "categoryName", "categoryId"};
    private static final String[] SONG_DATA = {"songId", "songPath", "songName", "picturePath", "artistName",
            "categoryId", "categoryName", "displayType"};

    private final JSONObject data;
    private HttpServer server;
    private final Map<String, String> users = new HashMap<>();
    private final Map<String, List<String>> favourites = new HashMap<>();
    private final Map<String, List<String>> history = new HashMap<>();

    private MusicAppService(JSONObject data) throws JSONException {
        this.data = data;
        JSONObject u = data.optJSONObject("users");
        for (Iterator<String> it = u == null ? null : u.keys(); it != null && it.hasNext(); ) {
            String token = it.next();
            users.put(token, u.getString(token));
        }
        loadLists(data.optJSONObject("favourites"), favourites);
        loadLists(data.optJSONObject("history"), history);
    }

    public static MusicAppService start(String dataJson, int port) throws IOException {
        MusicAppService service;
        try {
            service = new MusicAppService(new JSONObject(dataJson));
        } catch (JSONException e) {
            throw new IOException("Bad data file: " + e.getMessage(), e);
        }
        service.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        service.server.createContext("/MusicAppService.asmx", service::handle);
        service.server.start();
        return service;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/MusicAppService.asmx";
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String inner;
        try {
            if (!"POST".equals(ex.getRequestMethod())) throw new IllegalArgumentException("Only POST is supported");
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            DocumentBuilder builder = f.newDocumentBuilder();
            builder.setErrorHandler(new DefaultHandler()); // report errors by exception only, not on stderr
            Document doc = builder.parse(ex.getRequestBody());
            NodeList bodies = doc.getElementsByTagNameNS(SOAP_NS, "Body");
            if (bodies.getLength() == 0) throw new IllegalArgumentException("No soap:Body in request");
            Element opElement = firstElement(bodies.item(0));
            String op = opElement != null ? opElement.getLocalName() : null;
            String action = ex.getRequestHeaders().getFirst("SOAPAction");
            if (op == null && action != null) {
                action = action.replace("\"", "");
                op = action.substring(action.lastIndexOf('/') + 1);
            }
            NodeList json = ((Element) bodies.item(0)).getElementsByTagNameNS("*", "json");
            if (json.getLength() == 0) throw new IllegalArgumentException("Missing <json> parameter");
            JSONObject result = answer(op, new JSONObject(json.item(0).getTextContent().trim()));
            inner = "<" + op + "Response xmlns=\"" + NS + "\"><" + op + "Result>" + esc(result.toString())
                    + "</" + op + "Result></" + op + "Response>";
        } catch (IllegalArgumentException | JSONException | SAXException e) {
            status = 500;
            inner = fault("soap:Client", e.getMessage());
        } catch (Exception e) {
            status = 500;
            inner = fault("soap:Server", String.valueOf(e));
        }
        byte[] out = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + SOAP_NS
                + "\"><soap:Body>" + inner + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private JSONObject answer(String op, JSONObject req) throws JSONException {
        JSONArray rows = new JSONArray();
        switch (op == null ? "" : op) {
            case "wsLandingDataNewUIRevamp": {
                JSONArray banners = new JSONArray(), landing = new JSONArray();
                for (JSONObject b : list("banners")) banners.put(row(BANNER, b, song(str(b, "songId")), category(str(b, "categoryId"))));
                for (JSONObject c : list("categories")) landing.put(row(CATEGORY, c));
                JSONObject count = new JSONObject().put("notificationCount", String.valueOf(list("pushMessages").size()));
                return new JSONObject().put("Banner", banners).put("Landing", landing).put("Count", new JSONArray().put(count));
            }
            case "wsCategoryDataNewUI":
                for (JSONObject s : list("songs"))
                    if (str(s, "categoryId").equals(str(req, "categoryId")))
                        rows.put(row(CATEGORY_SONG, s, category(str(s, "categoryId"))).put("Rating", str(s, "rating")));
                break;
            case "wsUserRegistration": {
                String token = str(req, "googleDeviceId");
                if (!users.containsKey(token)) users.put(token, nextUserId());
                return new JSONObject().put("UserId", users.get(token));
            }
            case "wsAppGetAbout":
                rows.put(new JSONObject().put("appAbout", str(data, "about")));
                break;
            case "wsAppPushMessage":
                for (JSONObject p : list("pushMessages")) rows.put(row(PUSH, p));
                break;
            case "wsUserRecentHistory":
                for (String id : history.getOrDefault(str(req, "userId"), List.of()))
                    if (song(id) != null) rows.put(row(HISTORY, song(id)));
                break;
            case "wsUserFavouriteList":
                for (String id : favourites.getOrDefault(str(req, "userId"), List.of())) {
                    JSONObject s = song(id);
                    if (s != null) rows.put(row(FAVOURITE, s, category(str(s, "categoryId"))).put("lyristName", str(s, "displayType")));
                }
                break;
            case "wsSongGetDataForUser": {
                String user = str(req, "userId"), id = str(req, "songId");
                JSONObject s = song(id);
                if (s == null) break;
                List<String> h = history.computeIfAbsent(user, k -> new ArrayList<>());
                h.remove(id);
                h.add(0, id);
                boolean fav = favourites.getOrDefault(user, List.of()).contains(id);
                rows.put(row(SONG_DATA, s, category(str(s, "categoryId"))).put("Favorite", String.valueOf(fav)));
                break;
            }
            default:
                throw new IllegalArgumentException("Unknown operation: " + op);
        }
        return new JSONObject().put("Result", rows);
    }

    private String nextUserId() {
        int max = 0;
        List<String> ids = new ArrayList<>(users.values());
        ids.addAll(favourites.keySet());
        ids.addAll(history.keySet());
        for (String id : ids) {
            try {
                max = Math.max(max, Integer.parseInt(id));
            } catch (NumberFormatException ignored) {
            }
        }
        return String.valueOf(max + 1);
    }

    private List<JSONObject> list(String key) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = data.optJSONArray(key);
        for (int i = 0; a != null && i < a.length(); i++) out.add(a.optJSONObject(i));
        return out;
    }

    private JSONObject song(String id) {
        for (JSONObject s : list("songs")) if (str(s, "songId").equals(id)) return s;
        return null;
    }

    private JSONObject category(String id) {
        for (JSONObject c : list("categories")) if (str(c, "categoryId").equals(id)) return c;
        return null;
    }

    /** A row with every key as a string, taken from the first source that has it, else "". */
    private static JSONObject row(String[] keys, JSONObject... sources) throws JSONException {
        JSONObject r = new JSONObject();
        for (String k : keys) {
            String v = "";
            for (JSONObject src : sources) {
                if (src != null && src.has(k) && !src.isNull(k)) {
                    v = src.optString(k);
                    break;
                }
            }
            r.put(k, v);
        }
        return r;
    }

    /** The value as a string ("" when missing or null); numbers and strings compare alike. */
    private static String str(JSONObject o, String key) {
        return o == null || o.isNull(key) ? "" : o.optString(key, "").trim();
    }

    private static void loadLists(JSONObject src, Map<String, List<String>> into) throws JSONException {
        for (Iterator<String> it = src == null ? null : src.keys(); it != null && it.hasNext(); ) {
            String user = it.next();
            JSONArray a = src.getJSONArray(user);
            List<String> ids = new ArrayList<>();
            for (int i = 0; i < a.length(); i++) ids.add(a.getString(i));
            into.put(user, ids);
        }
    }

    private static Element firstElement(Node parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element) return (Element) n;
        return null;
    }

    private static String fault(String code, String message) {
        return "<soap:Fault><faultcode>" + code + "</faultcode><faultstring>" + esc(String.valueOf(message))
                + "</faultstring></soap:Fault>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
