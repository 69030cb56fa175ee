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
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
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
	private void recordStats(Map<String, String> in) throws IOException {
		StringBuilder line = new StringBuilder(java.time.Instant.now().toString());
		for (Map.Entry<String, String> value : in.entrySet()) {
			line.append('\t').append(value.getKey()).append('=').append(value.getValue());
		}
		append(statsFile, line.toString());
	}

	/** Appends the line to the record file (standard output without one); the stats and GmailService share it. */
	static synchronized void append(String recordFile, String line) throws IOException {
		line += System.lineSeparator();
		if (recordFile == null) {
			System.out.print(line);
		} else {
			Files.write(Paths.get(recordFile), line.getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE,
					StandardOpenOption.APPEND);
		}
	}

	/**
	 * The app's own schedule (its offline calculation), one row a month, solved exactly. Row 0, at
	 * Loan_Lease_Date, pays Iregular_Advance_Pmt (a lease with advance payments pays
	 * No_Of_Advance_Payments payments there instead) and charges no interest. The other rows fall
	 * on First_Payment_Date's day of month (or the month's last day), from a month after the
	 * contract, or First_Payment_Date when sooner, through maturity: Term1 months after the
	 * contract, counted on from First_Payment_Date. A row dated after Interest_Start_Date charges
	 * Rate1 / 1200 of the principal; interest a row leaves unpaid is carried apart, earns none, and
	 * is paid before principal. The first row from First_Payment_Date and every 1st, 3rd, 6th or
	 * 12th row after it (Frequency M, Q, S, A) take the payment. A lease's last row pays
	 * Residual_Amt1 instead, and with n > 1 advance payments the n - 1 periods of rows before it pay
	 * nothing (Term1 must then hold more than n + 1 whole periods). The payment, amount financed or
	 * rate solved for is the one that leaves no principal after the last row. Returns amount
	 * financed, rate, payment and "SUCCESS", or three empty values and the reason.
	 */
	static String[] calculate(Map<String, String> in) {
		try {
			String frequency = in.getOrDefault("Frequency", "");
			int months = "M".equals(frequency) ? 1 : "Q".equals(frequency) ? 3
					: "S".equals(frequency) ? 6 : "A".equals(frequency) ? 12 : 0;
			if (months == 0) {
				throw new IllegalArgumentException("Frequency must be M, Q, S or A, not '" + frequency + "'");
			}
			double termValue = number(in, "Term1", false);
			int term = (int) termValue;
			if (term <= 0 || term != termValue) {
				throw new IllegalArgumentException("Term1 must be a positive whole number of months");
			}
			boolean lease = !"LOAN".equals(in.get("Product_Type"));
			double advanceValue = lease ? number(in, "No_Of_Advance_Payments", true) : 0;
			int advance = (int) advanceValue;
			if (advance != advanceValue || advance < 0) {
				throw new IllegalArgumentException("No_Of_Advance_Payments must be a whole number, 0 or more");
			}
			LocalDate contract = date(in, "Loan_Lease_Date");
			LocalDate first = date(in, "First_Payment_Date");
			LocalDate interestStart = date(in, "Interest_Start_Date");
			if (!first.isAfter(contract)) {
				throw new IllegalArgumentException("First_Payment_Date must be after Loan_Lease_Date");
			}
			int day = first.getDayOfMonth();
			LocalDate anniversary = onDay(contract, 1, day);
			if (first.isBefore(anniversary)) {
				anniversary = first;
			}
			long monthsToFirst = Math.max(1, ChronoUnit.MONTHS.between(YearMonth.from(contract), YearMonth.from(first)));
			LocalDate maturity = onDay(first, (int) Math.max(0, term - monthsToFirst), day);
			List<LocalDate> dates = new ArrayList<LocalDate>();
			for (LocalDate date = anniversary; !date.isAfter(maturity); date = onDay(anniversary, dates.size(), day)) {
				dates.add(date);
			}

			// Row by row: a fixed amount paid, how many payments are paid, whether interest is charged.
			int rows = dates.size() + 1;
			double[] fixed = new double[rows];
			int[] count = new int[rows];
			boolean[] charged = new boolean[rows];
			if (lease && advance > 0) {
				count[0] = advance;
			} else {
				fixed[0] = number(in, "Iregular_Advance_Pmt", true);
			}
			for (int row = 1, fromFirst = 0; row < rows; row++) {
				LocalDate date = dates.get(row - 1);
				charged[row] = interestStart.isBefore(date);
				if (!date.isBefore(first)) {
					count[row] = fromFirst++ % months == 0 ? 1 : 0;
				}
			}
			if (lease) {
				count[rows - 1] = 0;
				fixed[rows - 1] = number(in, "Residual_Amt1", true);
				if (advance > 1) {
					if (term / months - 1 <= advance) {
						throw new IllegalArgumentException("Number of advance payments is too high");
					}
					for (int row = Math.max(1, rows - 1 - (advance - 1) * months); row < rows - 1; row++) {
						count[row] = 0;
					}
				}
			}
			int payments = 0;
			double paidFixed = 0;
			for (int row = 0; row < rows; row++) {
				payments += count[row];
				paidFixed += fixed[row];
			}
			if (payments == 0) {
				throw new IllegalArgumentException("No payment falls within the term");
			}

			// amount financed, rate, payment; the one solved for is bisected between bounds where the
			// principal left after the last row changes sign.
			double[] value = new double[3];
			switch (in.getOrDefault("Solve_For", "")) {
			case "PAYMENT":
				value[0] = positive(in, "Financed_Amount");
				value[1] = rate(in);
				if (balance(value, fixed, count, charged) <= 0) {
					throw new IllegalArgumentException("The residual and advance payment already cover the amount financed");
				}
				// Unpaid interest earns none, so principal never grows: a payment of the amount plus a
				// month's interest on it for every row repays all at the first payment.
				bisect(value, 2, value[0] * (1 + value[1] / 1200 * rows), fixed, count, charged);
				break;
			case "FINANCED_AMOUNT":
				value[2] = positive(in, "Payment_Amount");
				value[1] = rate(in);
				// Interest is never negative, so all that is paid repays at least the amount financed.
				bisect(value, 0, paidFixed + payments * value[2], fixed, count, charged);
				break;
			case "RATE":
				value[0] = positive(in, "Financed_Amount");
				value[2] = positive(in, "Payment_Amount");
				if (balance(value, fixed, count, charged) > 0) {
					throw new IllegalArgumentException("The payments do not repay the amount financed even at a rate of 0%");
				}
				value[1] = 1000;
				if (balance(value, fixed, count, charged) < 0) {
					throw new IllegalArgumentException("No rate up to 1000% gives this payment");
				}
				bisect(value, 1, 1000, fixed, count, charged);
				break;
			default:
				throw new IllegalArgumentException("Solve_For must be PAYMENT, FINANCED_AMOUNT or RATE, not '"
						+ in.getOrDefault("Solve_For", "") + "'");
			}
			return new String[] { round(value[0], 2), round(value[1], 4), round(value[2], 2), "SUCCESS" };
		} catch (IllegalArgumentException e) {
			return new String[] { "", "", "", e.getMessage() };
		}
	}

	/**
	 * Principal left after the last row for value = amount financed, yearly rate in percent and
	 * payment. Each row's interest and unpaid interest are paid first; only the rest repays principal.
	 */
	private static double balance(double[] value, double[] fixed, int[] count, boolean[] charged) {
		double principal = value[0] - fixed[0] - count[0] * value[2];
		double unpaid = 0;
		for (int row = 1; row < fixed.length; row++) {
			double due = unpaid + (charged[row] ? value[1] / 1200 * principal : 0);
			double paid = fixed[row] + count[row] * value[2];
			if (due >= paid) {
				unpaid = due - paid;
			} else {
				principal -= paid - due;
				unpaid = 0;
			}
		}
		return principal;
	}

	/**
	 * Sets value[unknown] to where the principal left changes sign between 0 and high: it rises with
	 * the amount financed (0) and the rate (1) and falls with the payment (2).
	 */
	private static void bisect(double[] value, int unknown, double high, double[] fixed, int[] count,
			boolean[] charged) {
		double sign = unknown == 2 ? -1 : 1;
		double low = 0;
		for (int i = 0; i < 200; i++) {
			double middle = (low + high) / 2;
			if (middle == low || middle == high) {
				break;
			}
			value[unknown] = middle;
			if (sign * balance(value, fixed, count, charged) < 0) {
				low = middle;
			} else {
				high = middle;
			}
		}
		value[unknown] = (low + high) / 2;
	}

	private static double rate(Map<String, String> in) {
		double rate = number(in, "Rate1", false);
		if (rate < 0) {
			throw new IllegalArgumentException("Rate1 must not be negative");
		}
		return rate;
	}

	/** A date as MM/dd/yyyy. */
	private static LocalDate date(Map<String, String> in, String name) {
		String value = in.getOrDefault(name, "").trim();
		try {
			return LocalDate.parse(value, DateTimeFormatter.ofPattern("MM/dd/uuuu").withResolverStyle(ResolverStyle.STRICT));
		} catch (DateTimeParseException e) {
			throw new IllegalArgumentException(name + " must be a date as MM/dd/yyyy, not '" + value + "'");
		}
	}

	/** The date months later on the day of month given, or on the month's last day when it is shorter. */
	private static LocalDate onDay(LocalDate date, int months, int day) {
		YearMonth month = YearMonth.from(date).plusMonths(months);
		return month.atDay(Math.min(day, month.lengthOfMonth()));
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
