/*
 * Stand-in for the vendor's web API (https://vendor-api.example/user/api/...), which cannot be had
 * here: a small working replacement that the tests and the start command run on 127.0.0.1:443. The
 * hosts file beside it sends the name here; the build makes its key and the trust store that holds
 * its certificate. Accounts, tokens, wallets and transactions live in memory; the catalogue (networks,
 * data types and plans, exam and data card prices) and the settings (bank name, customer-service
 * phone, notification) are catalogue.json beside it, and a system property "vendor-api.<setting>"
 * overrides a setting. Mail and NIN/BVN checks with the authorities are outside services: the
 * requests are recorded and their format checked. Funding a wallet is a bank transfer in real life:
 * POST /stand-in/fund (account: username or account number, amount) is that transfer, made only by a
 * test or a person trying the app, never by the app.
 */
package vendorapi;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class VendorApi implements HttpHandler {

    private static final String STORE_PASSWORD = "changeit";
    private static final String API = "/user/api/";
    private static final String[] CATEGORIES = {"airtime", "data", "exampin", "datacard", "cable", "electricity", "wallet"};
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static VendorApi running;

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final JsonObject catalogue;
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    /** Password-reset mails that a mail service would send: the addresses, in order. */
    private final List<String> mailOutbox = new ArrayList<>();
    private int sequence;

    private VendorApi(JsonObject catalogue) {
        this.catalogue = catalogue;
    }

    /** Starts the stand-in once per JVM, with the key that the build made. */
    public static synchronized void start() throws Exception {
        if (running != null) {
            return;
        }
        char[] password = STORE_PASSWORD.toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("vendor-api.keystore", "target/stand-in/server.p12"))) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        String json = Files.readString(Paths.get("stubs", "vendor-api", "catalogue.json"));
        running = new VendorApi(JsonParser.parseString(json).getAsJsonObject());
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", running);
        server.start();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
        try (InputStream in = exchange.getRequestBody()) {
            params.putAll(form(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        }
        String token = exchange.getRequestHeaders().getFirst("Authorization");
        if (token != null && token.startsWith("Token ")) {
            token = token.substring("Token ".length());
        }
        Object answer;
        synchronized (this) {
            answer = answer(exchange.getRequestURI().getPath(), params, token);
        }
        byte[] body = gson.toJson(answer != null ? answer : object("error", "Not found")).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer != null ? 200 : 404, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Object answer(String path, Map<String, String> p, String token) {
        if (path.equals("/stand-in/fund")) {
            return fund(p);
        }
        if (!path.startsWith(API)) {
            return null;
        }
        Account account = token == null ? null : accountWhere(a -> token.equals(a.token));
        switch (path.substring(API.length())) {
            case "login.php":
                return login(p);
            case "register.php":
                return register(p);
            case "forgot_password.php":
                return forgotPassword(p);
            case "user_details.php":
                return account == null ? object("error", "Invalid token")
                        : object("balance", money(account.balance), "customer_service_phone", setting("customerServicePhone"));
            case "notification.php":
                return object("notification", setting("notification"));
            case "airtime.php":
                return airtime(account, p);
            case "data.php":
                return data(account, p);
            case "data_type.php":
                return network(p) == null ? new JsonArray() : network(p).get("dataTypes");
            case "data_plans.php":
                return plansOf(network(p), p.get("mType"));
            case "check_exam.php":
                return examPrice(p);
            case "data_card_price.php":
                return dataCardPrice(p);
            case "kyc.php":
                return kyc(account, p);
            case "data_history.php":
                return walletSummary(account);
            case "data_historyPHP2.php":
                return history(account);
            default:
                return null;
        }
    }

    private Object login(Map<String, String> p) {
        String id = p.getOrDefault("username", p.getOrDefault("phone", ""));
        Account account = accountWhere(a -> a.username.equalsIgnoreCase(id) || a.phone.equals(id));
        if (account == null || !account.password.equals(p.get("password"))) {
            String reason = "Incorrect username or password";
            return object("incorrectData", reason, "error", reason);
        }
        if (account.token == null) {
            account.token = hex(16);
        }
        Map<String, Object> userData = account.profile(setting("bankName"));
        userData.put("apikey", account.token);
        return object("incorrectData", "", "token", account.token, "profile", account.profile(setting("bankName")),
                "success", "Login successful", "user_data", userData);
    }

    private Object register(Map<String, String> p) {
        String kycType = p.getOrDefault("kyc", "");
        String kycNumber = p.getOrDefault(kycType, "");
        String reason = null;
        for (String field : new String[]{"firstname", "lastname", "username", "email", "phone", "password"}) {
            if (p.getOrDefault(field, "").trim().isEmpty()) {
                reason = "All fields are required";
            }
        }
        if (reason == null) {
            reason = !p.get("password").equals(p.get("cpassword")) ? "Passwords do not match"
                    : accountWhere(a -> a.username.equalsIgnoreCase(p.get("username").trim())) != null ? "Username already taken"
                    : accountWhere(a -> a.email.equalsIgnoreCase(p.get("email").trim())) != null ? "Email address already registered"
                    : accountWhere(a -> a.phone.equals(p.get("phone").trim())) != null ? "Phone number already registered"
                    : !kycType.matches("nin|bvn") || !kycNumber.matches("[0-9]{11}") ? "Invalid " + kycType.toUpperCase() + ": it must be 11 digits"
                    : null;
        }
        if (reason != null) {
            return object("success", "", "incorrectData", reason);
        }
        Account account = new Account();
        account.username = p.get("username").trim();
        account.firstName = p.get("firstname").trim();
        account.lastName = p.get("lastname").trim();
        account.email = p.get("email").trim();
        account.phone = p.get("phone").trim();
        account.password = p.get("password");
        account.referrer = p.getOrDefault("ref", "");
        account.kyc.put(kycType, kycNumber);
        account.number = String.format("90%08d", accounts.size() + 1);
        accounts.put(account.username, account);
        return object("success", "Registration successful, you can now log in", "incorrectData", "");
    }

    private Object forgotPassword(Map<String, String> p) {
        String email = p.getOrDefault("email", "");
        if (accountWhere(a -> a.email.equalsIgnoreCase(email)) == null) {
            return object("incorrectData", "No account uses this email address");
        }
        mailOutbox.add(email);
        return object("incorrectData", "");
    }

    private Object airtime(Account account, Map<String, String> p) {
        JsonObject network = network(p);
        BigDecimal amount = amount(p.get("amount"));
        JsonObject limits = catalogue.getAsJsonObject("airtime");
        String reason = account == null ? "Invalid token"
                : network == null ? "Unknown network"
                : !p.getOrDefault("mobileNumber", "").matches("0[0-9]{10}") ? "Invalid phone number"
                : amount == null || amount.compareTo(limits.get("min").getAsBigDecimal()) < 0
                        || amount.compareTo(limits.get("max").getAsBigDecimal()) > 0
                        ? "Amount must be between ₦" + limits.get("min") + " and ₦" + limits.get("max")
                : null;
        if (reason == null) {
            String name = network.get("name").getAsString();
            reason = charge(account, amount, "airtime", "Airtime", name + " Airtime",
                    "airtime " + p.get("mNetwork") + " " + p.get("mobileNumber"));
        }
        return reason != null ? object("success", "", "sWrong", reason)
                : object("success", "You have purchased ₦" + money(amount) + " airtime for " + p.get("mobileNumber"));
    }

    private Object data(Account account, Map<String, String> p) {
        JsonArray plan = null;
        for (JsonElement row : plansOf(network(p), p.get("mType"))) {
            if (row.getAsJsonArray().get(2).getAsString().equals(p.get("amount"))) {
                plan = row.getAsJsonArray();
            }
        }
        String reason = account == null ? "Invalid token"
                : plan == null ? "Unknown data plan"
                : !p.getOrDefault("mobileNumber", "").matches("0[0-9]{10}") ? "Invalid phone number"
                : null;
        if (reason == null) {
            String name = network(p).get("name").getAsString() + " " + p.get("amount");
            reason = charge(account, plan.get(1).getAsBigDecimal(), "data", "Data", name + " Data",
                    "data " + p.get("mNetwork") + " " + p.get("amount") + " " + p.get("mobileNumber"));
        }
        return reason != null ? object("success", "", "sWrong", reason)
                : object("success", "You have purchased " + p.get("amount") + " of data for " + p.get("mobileNumber"));
    }

    private Object examPrice(Map<String, String> p) {
        JsonElement price = catalogue.getAsJsonObject("exams").get(p.getOrDefault("exam", ""));
        return price == null ? object("error", "Unknown exam")
                : List.of(p.get("exam"), p.get("exam").toUpperCase() + " PIN", price.getAsString());
    }

    private Object dataCardPrice(Map<String, String> p) {
        JsonObject network = network(p);
        return network == null ? object("error", "Unknown network")
                : List.of(p.get("mNetwork"), network.get("name").getAsString() + " Data Card", network.get("dataCard").getAsString());
    }

    private Object kyc(Account account, Map<String, String> p) {
        if (account == null) {
            return object("status_desc", "Invalid token");
        }
        for (String type : new String[]{"nin", "bvn"}) {
            if (!p.getOrDefault(type, "").matches("[0-9]{11}")) {
                return object("status_desc", "Invalid " + type.toUpperCase() + ": it must be 11 digits");
            }
        }
        account.kyc.put("nin", p.get("nin"));
        account.kyc.put("bvn", p.get("bvn"));
        return object("status_desc", "success");
    }

    private Object walletSummary(Account account) {
        if (account == null) {
            return object("error", "Invalid token");
        }
        List<Object> rows = new ArrayList<>();
        for (Transaction t : account.transactions) {
            rows.add(object("product", t.product, "reference", t.ref, "date_time", t.date, "amount", t.amount));
        }
        return rows;
    }

    private Object history(Account account) {
        if (account == null) {
            return object("status", "error");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        for (String category : CATEGORIES) {
            List<Object> rows = new ArrayList<>();
            for (Transaction t : account.transactions) {
                if (t.category.equals(category)) {
                    rows.add(object("id", t.id, "ref", t.ref, "type", t.type, "desc", t.desc, "amount", t.amount,
                            "oldbal", t.oldbal, "newbal", t.newbal, "date", t.date, "status", "Success"));
                }
            }
            data.put(category, rows);
        }
        return object("status", "success", "data", data);
    }

    private Object fund(Map<String, String> p) {
        String id = p.getOrDefault("account", "");
        Account account = accountWhere(a -> a.username.equalsIgnoreCase(id) || a.number.equals(id));
        BigDecimal amount = amount(p.get("amount"));
        if (account == null || amount == null || amount.signum() <= 0) {
            return object("error", account == null ? "Unknown account" : "Invalid amount");
        }
        charge(account, amount.negate(), "wallet", "Wallet", "Wallet Funding", "wallet funding " + account.number);
        return object("success", "Wallet funded", "balance", money(account.balance));
    }

    /** Debits the wallet (credits it for a negative amount) and records it; a reason if it can't. */
    private String charge(Account account, BigDecimal amount, String category, String type, String product, String desc) {
        if (account.balance.compareTo(amount) < 0) {
            return "Insufficient balance";
        }
        Transaction t = new Transaction();
        t.id = ++sequence;
        t.ref = String.format("REF%08d", t.id);
        t.category = category;
        t.type = type;
        t.product = product;
        t.desc = desc;
        t.amount = money(amount.abs());
        t.oldbal = money(account.balance);
        account.balance = account.balance.subtract(amount);
        t.newbal = money(account.balance);
        t.date = LocalDateTime.now().format(DATE);
        account.transactions.add(0, t);
        return null;
    }

    private JsonObject network(Map<String, String> p) {
        return catalogue.getAsJsonObject("networks").getAsJsonObject(p.getOrDefault("mNetwork", ""));
    }

    private static JsonArray plansOf(JsonObject network, String type) {
        JsonObject plans = network == null ? null : network.getAsJsonObject("plans");
        return plans == null || type == null || !plans.has(type) ? new JsonArray() : plans.getAsJsonArray(type);
    }

    private String setting(String name) {
        return System.getProperty("vendor-api." + name, catalogue.getAsJsonObject("settings").get(name).getAsString());
    }

    private Account accountWhere(java.util.function.Predicate<Account> test) {
        for (Account account : accounts.values()) {
            if (test.test(account)) {
                return account;
            }
        }
        return null;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder out = new StringBuilder();
        for (byte x : b) {
            out.append(String.format("%02x", x));
        }
        return out.toString();
    }

    private static BigDecimal amount(String text) {
        try {
            return new BigDecimal(text.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String money(BigDecimal amount) {
        return amount.setScale(2, java.math.RoundingMode.HALF_UP).toPlainString();
    }

    private static Map<String, Object> object(Object... keysAndValues) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            out.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return out;
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> out = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return out;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return out;
    }

    private static final class Account {
        String username;
        String firstName;
        String lastName;
        String email;
        String phone;
        String password;
        String referrer;
        String number;
        String token;
        BigDecimal balance = BigDecimal.ZERO;
        final Map<String, String> kyc = new LinkedHashMap<>();
        final List<Transaction> transactions = new ArrayList<>();

        Map<String, Object> profile(String bankName) {
            return object("username", username, "firstName", firstName, "lastName", lastName, "email", email,
                    "phone", phone, "bank_accts", List.of(List.of(number, bankName, firstName + " " + lastName)));
        }
    }

    private static final class Transaction {
        int id;
        String ref;
        String category;
        String type;
        String product;
        String desc;
        String amount;
        String oldbal;
        String newbal;
        String date;
    }
}
