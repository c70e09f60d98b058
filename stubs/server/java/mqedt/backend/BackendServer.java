/*
 * Stand-in for the app's backend (the .asmx SOAP services and the picture handler on the host
 * named in control/WebService.java), for tests and for starting the app under Robolectric.
 *
 * A small HTTP server on 127.0.0.1 (the JDK's com.sun.net.httpserver):
 *  - POST /<Service>.asmx with a SOAP 1.1 envelope: the method is the first element in soap:Body,
 *    its child elements are the parameters; the reply is a SOAP envelope whose <MethodResult>
 *    holds the JSON string {"Body":{...}} the app parses. Unknown service: 404; unknown method, a
 *    SOAPAction header other than the method's namespace and name (as .asmx routes by it) or
 *    a missing parameter: a soap:Client fault (HTTP 500).
 *  - GET /ImgHandler.ashx?Path=<path>: a picture uploaded under that path, else the stored
 *    placeholder picture.
 *  - GET /News/News_wap/<NewsID>: the page of a news item (the URL the news and ads carry).
 *  - GET /CommunityService/Detail.aspx?CServiceID=, /EverydayDiscountsService/Discount.aspx?DiscountID=: the page
 *    of a community service, of a discount; GET /Tasks/listindex_wap: the 责任说明 page (the responsibility types).
 *  - GET /<File> of a debriefing (Upload/Debriefing/...): its attachment, uploaded or seeded in the data folder.
 *  - GET /<VersionURL> of an app version (UpgradeVersionService): a stand-in package of VersionSize KB.
 *  - POST /sync_cms/catalog: the SDXF video catalogue's XML messages (SDXFCatalog).
 *  - POST /UploadHandler.ashx, multipart/form-data (the pictures a web page has the app post):
 *    stores each file part as a picture and answers the JSON array of their paths.
 * Its records live in memory (Store), seeded from the data files in stubs/server/data.
 * Run on its own: java mqedt.backend.BackendServer [port] (classpath: these classes, the data
 * folder under backend/, and org.json).
 */
package mqedt.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

public class BackendServer {

	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

	private static BackendServer local;

	private final HttpServer http;
	private final Store store = new Store();
	private final Map<String, Service> services = new HashMap<String, Service>();
	private final SDXFCatalog catalog = new SDXFCatalog(store);

	private BackendServer(int port) throws IOException {
		add(new JCSJService(store));
		add(new SMSService(store));
		add(new UpgradeVersionService(store));
		add(new HomePageService(store));
		add(new NewsService(store));
		add(new UserHeadService(store));
		add(new CirclesService(store));
		add(new MyScoresService(store));
		add(new RemindService(store));
		add(new WLBLService(store));
		add(new PartyBuildingService(store));
		add(new StudyBankService(store));
		add(new SDXFWebService(store));
		add(new LVRYService(store));
		add(new ZMXFService(store));
		add(new SGBLService(store));
		add(new WZFFService(store));
		add(new SJTJService(store));
		add(new SocialWorkActivity(store));
		add(new CommunityService(store));
		add(new BMFWService(store));
		add(new RedeemPointsService(store));
		add(new EverydayDiscountsService(store));
		add(new Property(store));
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		store.root = url();
	}

	private void add(Service service) {
		services.put(service.name + ".asmx", service);
	}

	/** Starts a server on 127.0.0.1 (port 0: a free port). */
	public static BackendServer start(int port) throws IOException {
		BackendServer server = new BackendServer(port);
		server.http.start();
		return server;
	}

	/**
	 * The stand-in the app's addresses point at: started on a free port at the first call, which
	 * sets the system property mqedt.server to it (call it before the app's WebService class loads:
	 * the app copies the addresses into static fields). Later calls return the same server and point
	 * the property at it again: a Robolectric sandbox of another configuration (a test drawn in the
	 * native graphics mode) loads its own copy of this class and starts its own server. Its threads
	 * are daemons (started from a daemon thread, whose status they take), so it does not keep the
	 * JVM running.
	 */
	public static synchronized BackendServer local() throws IOException, InterruptedException {
		if (local == null) {
			BackendServer server = new BackendServer(0);
			Thread starter = new Thread(server.http::start);
			starter.setDaemon(true);
			starter.start();
			starter.join();
			local = server;
		}
		System.setProperty("mqedt.server", local.url());
		return local;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** The root the app's mqedt.server property takes: http://127.0.0.1:PORT/ */
	public String url() {
		return "http://127.0.0.1:" + port() + "/";
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws IOException {
		BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
		System.out.println("backend stand-in on " + server.url() + "  (run the app with -Dmqedt.server=" + server.url() + ")");
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			Service service = services.get(path.substring(path.lastIndexOf('/') + 1));
			if (path.endsWith("/ImgHandler.ashx")) {
				picture(exchange);
			} else if (path.matches("/News/News_wap/\\d+")) {
				String page = NewsService.page(store, Integer.parseInt(path.substring(path.lastIndexOf('/') + 1)));
				send(exchange, page == null ? 404 : 200, "text/html; charset=utf-8", (page == null ? "no such news" : page).getBytes("UTF-8"));
			} else if (path.equals("/CommunityService/Detail.aspx")) {
				page(exchange, CommunityService.page(store, number(exchange, "CServiceID")));
			} else if (path.equals("/EverydayDiscountsService/Discount.aspx")) {
				page(exchange, EverydayDiscountsService.page(store, number(exchange, "DiscountID")));
			} else if (path.equals("/Tasks/listindex_wap")) {
				page(exchange, PartyBuildingService.duties(store));
			} else if (PartyBuildingService.attachment(store, path.substring(1)) != null) {
				send(exchange, 200, URLConnection.guessContentTypeFromName(path), PartyBuildingService.attachment(store, path.substring(1)));
			} else if (store.find("versions", "VersionURL", path.substring(1)) != null) {
				send(exchange, 200, "application/vnd.android.package-archive", new byte[store.find("versions", "VersionURL", path.substring(1)).optInt("VersionSize") * 1024]);
			} else if (path.equals("/sync_cms/catalog")) {
				send(exchange, 200, "text/xml; charset=utf-8", catalog.answer(exchange.getRequestBody()));
			} else if (path.endsWith("/UploadHandler.ashx")) {
				send(exchange, 200, "application/json; charset=utf-8", upload(exchange).getBytes("UTF-8"));
			} else if (service == null) {
				send(exchange, 404, "text/plain; charset=utf-8", ("no service at " + path).getBytes("UTF-8"));
			} else if (!"POST".equals(exchange.getRequestMethod())) {
				send(exchange, 405, "text/plain; charset=utf-8", "SOAP 1.1 POST only".getBytes("UTF-8"));
			} else {
				soap(exchange, service);
			}
		} finally {
			exchange.close();
		}
	}

	private void soap(HttpExchange exchange, Service service) throws IOException {
		Element method;
		Map<String, String> params = new LinkedHashMap<String, String>();
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			Element envelope = factory.newDocumentBuilder().parse(exchange.getRequestBody()).getDocumentElement();
			method = firstChild((Element) envelope.getElementsByTagNameNS(ENV, "Body").item(0));
			for (Element p = firstChild(method); p != null; p = next(p)) {
				params.put(p.getLocalName(), "true".equals(p.getAttributeNS(XSI, "nil")) ? null : p.getTextContent());
			}
		} catch (Exception e) {
			fault(exchange, "soap:Client", "Unreadable SOAP request: " + e);
			return;
		}
		String name = method.getLocalName();
		String ns = method.getNamespaceURI() == null ? "" : method.getNamespaceURI();
		String action = String.valueOf(exchange.getRequestHeaders().getFirst("SOAPAction")).replace("\"", "");
		if (!action.equals(ns + name)) {
			fault(exchange, "soap:Client", "Server did not recognize the value of HTTP Header SOAPAction: " + action + ".");
			return;
		}
		String result;
		try {
			result = new JSONObject().put("Body", service.call(name, new Service.Params(params))).toString();
		} catch (Service.ClientError e) {
			fault(exchange, "soap:Client", e.getMessage());
			return;
		} catch (Exception e) {
			fault(exchange, "soap:Server", "Server was unable to process request. ---> " + e);
			return;
		}
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"" + ENV + "\" xmlns:xsi=\"" + XSI + "\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
				+ "<soap:Body><" + name + "Response xmlns=\"" + escape(ns) + "\"><" + name + "Result>" + escape(result)
				+ "</" + name + "Result></" + name + "Response></soap:Body></soap:Envelope>";
		send(exchange, 200, "text/xml; charset=utf-8", xml.getBytes("UTF-8"));
	}

	private void fault(HttpExchange exchange, String code, String message) throws IOException {
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body><soap:Fault><faultcode>" + code + "</faultcode>"
				+ "<faultstring>" + escape(message) + "</faultstring></soap:Fault></soap:Body></soap:Envelope>";
		send(exchange, 500, "text/xml; charset=utf-8", xml.getBytes("UTF-8"));
	}

	/** Sends the HTML page, or 404 for a record that is not there (page null). */
	private static void page(HttpExchange exchange, String page) throws IOException {
		send(exchange, page == null ? 404 : 200, "text/html; charset=utf-8", (page == null ? "no such record" : page).getBytes("UTF-8"));
	}

	/** The number the query string gives the name, or -1. */
	private static int number(HttpExchange exchange, String name) {
		Matcher value = Pattern.compile("(?:^|&)" + name + "=(\\d+)").matcher(String.valueOf(exchange.getRequestURI().getRawQuery()));
		return value.find() ? Integer.parseInt(value.group(1)) : -1;
	}

	private void picture(HttpExchange exchange) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		String path = "";
		for (String pair : query == null ? new String[0] : query.split("&")) {
			if (pair.toLowerCase().startsWith("path=")) {
				path = URLDecoder.decode(pair.substring(5), "UTF-8");
			}
		}
		byte[] picture = store.picture(path);
		if (picture == null) {
			picture = read(BackendServer.class.getResourceAsStream("/backend/placeholder.png"));
		}
		boolean jpeg = picture.length > 1 && (picture[0] & 0xff) == 0xff && (picture[1] & 0xff) == 0xd8;
		send(exchange, 200, jpeg ? "image/jpeg" : "image/png", picture);
	}

	private String upload(HttpExchange exchange) throws IOException {
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		String body = new String(read(exchange.getRequestBody()), "ISO-8859-1");
		JSONArray paths = new JSONArray();
		for (String part : body.split(Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9)))) {
			Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(part);
			int start = part.indexOf("\r\n\r\n");
			if (file.find() && start > 0) {
				String path = "Upload/Web/" + System.currentTimeMillis() + "_" + paths.length() + "_" + file.group(1);
				store.picture(path, part.substring(start + 4, part.length() - 2).getBytes("ISO-8859-1"));
				paths.put(path);
			}
		}
		return paths.toString();
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] content) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, content.length);
		OutputStream out = exchange.getResponseBody();
		out.write(content);
		out.close();
	}

	static byte[] read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	private static Element firstChild(Element parent) {
		Node n = parent.getFirstChild();
		while (n != null && n.getNodeType() != Node.ELEMENT_NODE) {
			n = n.getNextSibling();
		}
		return (Element) n;
	}

	private static Element next(Element element) {
		Node n = element.getNextSibling();
		while (n != null && n.getNodeType() != Node.ELEMENT_NODE) {
			n = n.getNextSibling();
		}
		return (Element) n;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
