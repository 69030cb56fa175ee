/*
 * Stand-in for the remote QCalc SOAP services, which no run may call: sign-in
 * (AuthenticateUserRequest), user check (ValidateUserRequest), usage stats (RecordStatsRequest) and
 * the finance calculation (GetCalculationResultRequest); GmailService beside it answers the Gmail API's
 * messages.send under gmail/v1/users/. Plain Java (com.sun.net.httpserver and DOM),
 * bound to loopback only; each operation is taken from the request's Body element and each reply is
 * shaped as the app's caller reads it.
 *
 *   java -cp target/classes com.evbenex.stubservice.QcalcService [port [stats-file [users-file]]]
 *
 * port: default 8731 (0 picks a free one). stats-file: RecordStatsRequest and messages.send lines are appended there
 * (standard output without it). users-file: default users.txt beside this class on the class path,
 * else stubs/com/evbenex/stubservice/users.txt under the working folder.
 */
package com.evbenex.stubservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class QcalcService {

	public static final int DEFAULT_PORT = 8731;
	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String DEFAULT_USERS_FILE = "stubs/com/evbenex/stubservice/users.txt";

	/** user id -> password, first, middle, last name */
	private final Map<String, String[]> users;
	private final String statsFile;

	private QcalcService(Map<String, String[]> users, String statsFile) {
		this.users = users;
		this.statsFile = statsFile;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT,
				args.length > 1 ? args[1] : null, args.length > 2 ? args[2] : null);
		System.out.println("QcalcService listening on http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}

	/** Starts the service on loopback; stop it with stop(0) on the server returned. */
	public static HttpServer start(int port, String statsFile, String usersFile) throws IOException {
		QcalcService service = new QcalcService(loadUsers(usersFile), statsFile);
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", service::handle);
		server.createContext("/gmail/v1/users/", new GmailService(statsFile));
		server.start();
		return server;
	}

	private static Map<String, String[]> loadUsers(String usersFile) throws IOException {
		InputStream in = usersFile == null ? QcalcService.class.getResourceAsStream("users.txt") : null;
		if (in == null) {
			in = Files.newInputStream(Paths.get(usersFile == null ? DEFAULT_USERS_FILE : usersFile));
		}
		Map<String, String[]> users = new HashMap<String, String[]>();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
			for (String line; (line = reader.readLine()) != null;) {
				String[] fields = line.split(",", -1);
				if (line.trim().isEmpty() || line.trim().startsWith("#") || fields.length < 5) {
					continue;
				}
				users.put(fields[0].trim(), new String[] { fields[1].trim(), fields[2].trim(),
						fields[3].trim(), fields[4].trim() });
			}
		}
		return users;
	}

	private void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		String content;
		try {
			Element envelope;
			try (InputStream in = exchange.getRequestBody()) {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				factory.setNamespaceAware(true);
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				envelope = factory.newDocumentBuilder().parse(in).getDocumentElement();
			}
			Element body = child(envelope, "Body");
			Element operation = body == null ? null : child(body, null);
			if (operation == null) {
				throw new IllegalArgumentException("No operation in the SOAP Body");
			}
			Map<String, String> values = new LinkedHashMap<String, String>();
			readValues(operation, values);
			content = answer(operation.getLocalName(), operation.getNamespaceURI(), values);
		} catch (Exception e) {
			status = 500;
			content = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>"
					+ escape(String.valueOf(e.getMessage())) + "</faultstring></soap:Fault>";
		}
		byte[] reply = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV
				+ "\"><soap:Body>" + content + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(status, reply.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(reply);
		}
	}

	private String answer(String operation, String namespace, Map<String, String> in) throws IOException {
		StringBuilder out = new StringBuilder();
		switch (operation) {
		case "AuthenticateUserRequest": {
			String[] user = users.get(in.get("I_USER_ID"));
			boolean good = user != null && user[0].equals(in.get("I_PASSWORD"));
			leaf(out, "O_STATUS", good ? "LoginGood" : "Invalid User Id");
			return element("AuthenticateUserResponse", namespace, out);
		}
		case "ValidateUserRequest": {
			String[] user = users.get(in.get("I_USER_ID"));
			if (user == null) {
				leaf(out, "O_STATUS", "Invalid User Id");
			} else {
				leaf(out, "O_STATUS", "Valid User Id");
				leaf(out, "O_FIRST_NAME", user[1]);
				leaf(out, "O_MIDDLE_NAME", user[2]);
				leaf(out, "O_LAST_NAME", user[3]);
			}
			return element("ValidateUserResponse", namespace, out);
		}
		case "RecordStatsRequest":
			recordStats(in);
			leaf(out, "O_STATUS", "SUCCESS");
			return element("RecordStatsResponse", namespace, out);
		case "GetCalculationResultRequest": {
			String[] result = calculate(in);
			leaf(out, "Financed_Amount", result[0]);
			leaf(out, "Rate1", result[1]);
			leaf(out, "Payment_Amount", result[2]);
			leaf(out, "Error_Text", result[3]);
			return element("GetCalculationResultResponse", namespace,
					new StringBuilder(element("GetCalculationResultOutput", null, out)));
		}
		default:
			throw new IllegalArgumentException("Unknown operation " + operation);
		}
	}

	/** One line a request: the time, then NAME=value for every value received, tab-separated. */
	private synchronized void recordStats(Map<String, String> in) throws IOException {
		StringBuilder line = new StringBuilder(java.time.Instant.now().toString());
		for (Map.Entry<String, String> value : in.entrySet()) {
			line.append('\t').append(value.getKey()).append('=').append(value.getValue());
		}
		line.append(System.lineSeparator());
		if (statsFile == null) {
			System.out.print(line);
		} else {
			Files.write(Paths.get(statsFile), line.toString().getBytes(StandardCharsets.UTF_8),
					StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		}
	}

	/**
	 * Level-payment annuity over n = Term1 (months) / months per period payments at the periodic
	 * rate Rate1 / 100 / periods per year. No_Of_Advance_Payments of them are paid at the start and
	 * the rest at the end of periods 1 to n - advance; Residual_Amt1 falls due at period n; with no
	 * advance payments an Iregular_Advance_Pmt is paid at the start. So
	 * amount financed = irregular + payment * (advance + a(n - advance)) + residual * v^n.
	 * Returns amount financed, rate, payment and "SUCCESS", or three empty values and the reason.
	 */
	static String[] calculate(Map<String, String> in) {
		try {
			String frequency = in.getOrDefault("Frequency", "");
			int perYear = "M".equals(frequency) ? 12 : "Q".equals(frequency) ? 4
					: "S".equals(frequency) ? 2 : "A".equals(frequency) ? 1 : 0;
			if (perYear == 0) {
				throw new IllegalArgumentException("Frequency must be M, Q, S or A, not '" + frequency + "'");
			}
			double termValue = number(in, "Term1", false);
			int term = (int) termValue;
			if (term <= 0 || term != termValue || term % (12 / perYear) != 0) {
				throw new IllegalArgumentException("Term1 must be a positive whole number of months that fills whole payment periods");
			}
			int n = term / (12 / perYear);
			double advanceValue = number(in, "No_Of_Advance_Payments", true);
			int advance = (int) advanceValue;
			if (advance != advanceValue || advance < 0 || advance > n) {
				throw new IllegalArgumentException("No_Of_Advance_Payments must be a whole number from 0 to " + n);
			}
			double irregular = advance == 0 ? number(in, "Iregular_Advance_Pmt", true) : 0;
			double residual = number(in, "Residual_Amt1", true);
			double amount;
			double rate;
			double payment;
			String solveFor = in.getOrDefault("Solve_For", "");
			switch (solveFor) {
			case "PAYMENT":
				amount = positive(in, "Financed_Amount");
				rate = number(in, "Rate1", false);
				double periodic = rate / 100 / perYear;
				payment = (amount - irregular - residual * Math.pow(1 + periodic, -n)) / factor(periodic, n, advance);
				if (payment <= 0) {
					throw new IllegalArgumentException("The residual and advance payment already cover the amount financed");
				}
				break;
			case "FINANCED_AMOUNT":
				payment = positive(in, "Payment_Amount");
				rate = number(in, "Rate1", false);
				amount = presentValue(rate / 100 / perYear, n, advance, payment, residual, irregular);
				break;
			case "RATE":
				amount = positive(in, "Financed_Amount");
				payment = positive(in, "Payment_Amount");
				// The present value falls as the rate rises: bisect on the yearly rate in percent.
				double low = 0;
				double high = 1000;
				if (presentValue(0, n, advance, payment, residual, irregular) < amount) {
					throw new IllegalArgumentException("The payments do not repay the amount financed even at a rate of 0%");
				}
				if (presentValue(high / 100 / perYear, n, advance, payment, residual, irregular) > amount) {
					throw new IllegalArgumentException("No rate up to 1000% gives this payment");
				}
				for (int i = 0; i < 200 && high - low > 1e-9; i++) {
					double middle = (low + high) / 2;
					if (presentValue(middle / 100 / perYear, n, advance, payment, residual, irregular) > amount) {
						low = middle;
					} else {
						high = middle;
					}
				}
				rate = (low + high) / 2;
				break;
			default:
				throw new IllegalArgumentException("Solve_For must be PAYMENT, FINANCED_AMOUNT or RATE, not '" + solveFor + "'");
			}
			if (rate < 0) {
				throw new IllegalArgumentException("Rate1 must not be negative");
			}
			return new String[] { round(amount, 2), round(rate, 4), round(payment, 2), "SUCCESS" };
		} catch (IllegalArgumentException e) {
			return new String[] { "", "", "", e.getMessage() };
		}
	}

	/** Present value of one payment a period: advance at the start plus n - advance in arrears. */
	private static double factor(double periodic, int n, int advance) {
		int arrears = n - advance;
		return advance + (periodic == 0 ? arrears : (1 - Math.pow(1 + periodic, -arrears)) / periodic);
	}

	private static double presentValue(double periodic, int n, int advance, double payment, double residual,
			double irregular) {
		return irregular + payment * factor(periodic, n, advance) + residual * Math.pow(1 + periodic, -n);
	}

	/** The value as a number (thousands separators allowed); blank is 0 when optional. */
	private static double number(Map<String, String> in, String name, boolean optional) {
		String value = in.getOrDefault(name, "").replace(",", "").trim();
		if (value.isEmpty()) {
			if (optional) {
				return 0;
			}
			throw new IllegalArgumentException(name + " is missing");
		}
		try {
			return Double.parseDouble(value);
		} catch (NumberFormatException e) {
			throw new IllegalArgumentException(name + " is not a number: '" + value + "'");
		}
	}

	private static double positive(Map<String, String> in, String name) {
		double value = number(in, name, false);
		if (value <= 0) {
			throw new IllegalArgumentException(name + " must be more than 0");
		}
		return value;
	}

	private static String round(double value, int places) {
		return BigDecimal.valueOf(value).setScale(places, RoundingMode.HALF_UP).toPlainString();
	}

	/** Every simple element under the operation, by local name, in document order. */
	private static void readValues(Element parent, Map<String, String> values) {
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element) {
				Element element = (Element) node;
				if (child(element, null) == null) {
					values.put(element.getLocalName(), element.getTextContent());
				} else {
					readValues(element, values);
				}
			}
		}
	}

	private static Element child(Element parent, String localName) {
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && (localName == null || localName.equals(node.getLocalName()))) {
				return (Element) node;
			}
		}
		return null;
	}

	private static void leaf(StringBuilder out, String name, String value) {
		out.append('<').append(name).append('>').append(escape(value)).append("</").append(name).append('>');
	}

	private static String element(String name, String namespace, StringBuilder children) {
		return "<" + name + (namespace == null ? "" : " xmlns=\"" + escape(namespace) + "\"") + ">" + children
				+ "</" + name + ">";
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
