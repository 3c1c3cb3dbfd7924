// Backend stand-in: a plain replacement, for running and testing the app, of its own server
// (http://service.example/RechargeApp/... and the icons of http://rewards.example/RechargeApp/upload/...),
// which is not in this repository. State (PINs, wallets) is kept in memory; the offers, the more
// offers and the text ad are read from the files beside this one.
// Run from the repository root: java stubs/BackendStandIn.java   (listens on 127.0.0.1:80)
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class BackendStandIn {
    static final Path DIR = Path.of(System.getProperty("stubs.dir", "stubs"));
    static final Random RANDOM = new Random();
    /** The PIN last sent to each number. */
    static final Map<String, String> PINS = new ConcurrentHashMap<>();
    /** Each number's wallet entries: {credit YES or NO, amount}. */
    static final Map<String, List<String[]>> WALLETS = new ConcurrentHashMap<>();
    /** The server that start() began in this JVM. */
    static HttpServer server;

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Backend stand-in listening on 127.0.0.1:80");
    }

    /** Starts the stand-in on port 80, unless one listens there already. */
    public static void start() throws IOException {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 0);
        } catch (BindException alreadyRunning) {
            return;
        }
        server.createContext("/RechargeApp/", BackendStandIn::handle);
        server.start();
    }

    /** Stops the server that start() began, so that the app's requests find no backend. */
    public static void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    /** The PIN that the stand-in "sent" by SMS to the number, as it printed it. */
    public static String pinSentTo(String number) {
        return PINS.get(number);
    }

    static void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/RechargeApp/".length());
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        byte[] body;
        int status = 200;
        try {
            body = name.startsWith("upload/")
                    ? Files.readAllBytes(DIR.resolve("upload").resolve(Path.of(name).getFileName()))
                    : answer(name, form).getBytes(StandardCharsets.UTF_8);
        } catch (IOException missing) {
            status = 404;
            body = "Not found".getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static String answer(String name, Map<String, String> form) throws IOException {
        String number = form.getOrDefault("number", "").trim();
        switch (name) {
            case "SMSverification.php":
                if (number.isEmpty()) return "Please enter your mobile number.";
                String pin = String.format("%04d", RANDOM.nextInt(10000));
                PINS.put(number, pin);
                System.out.println("SMS to " + number + ": your PIN is " + pin);
                return "SUCCESS";
            case "PINverification.php":
                return form.getOrDefault("pin", "").equals(PINS.get(number)) ? "SUCCESS,RR" + number : "wrong";
            case "getOffers.php":
                return Files.readString(DIR.resolve("offers.json"));
            case "weltatro":
                return Files.readString(DIR.resolve("weltatro.json"));
            case "getAds.php":
                return Files.readString(DIR.resolve("ad.txt")).trim();
            case "getWallet.php":
                StringBuilder json = new StringBuilder("[[");
                for (String[] entry : wallet(number)) {
                    if (json.length() > 2) json.append(',');
                    json.append("{\"credit\":\"").append(entry[0]).append("\",\"amount\":\"").append(entry[1]).append("\"}");
                }
                return json.append("]]").toString();
            case "userDownloadApp.php":
                String mobile = form.getOrDefault("mobile", "").trim();
                double price = amount(form.get("price"));
                if (mobile.isEmpty() || price <= 0) return "ERROR";
                wallet(mobile).add(new String[] {"YES", format(price)});
                System.out.println(mobile + " downloaded " + form.get("appName") + ": Rs " + format(price) + " credited");
                return "SUCCESS";
            case "rechargeMobile.php":
                double wanted = amount(form.get("amount"));
                String rnumber = form.getOrDefault("rnumber", "").trim();
                if (wanted <= 0) return "Please enter a valid amount.";
                if (rnumber.isEmpty()) return "Please enter the number to recharge.";
                double balance = 0;
                for (String[] entry : wallet(number)) {
                    balance += entry[0].equals("YES") ? amount(entry[1]) : -amount(entry[1]);
                }
                if (wanted > balance) return "Your wallet holds Rs " + format(balance) + ", less than Rs " + format(wanted) + ".";
                wallet(number).add(new String[] {"NO", format(wanted)});
                return "Recharge of Rs " + format(wanted) + " to " + rnumber + " is done.";
            default:
                throw new IOException(name);
        }
    }

    static List<String[]> wallet(String number) {
        return WALLETS.computeIfAbsent(number, n -> java.util.Collections.synchronizedList(new ArrayList<>()));
    }

    /** The amount as a number, or 0 when it is none. */
    static double amount(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (RuntimeException notANumber) {
            return 0;
        }
    }

    static String format(double amount) {
        return amount == Math.rint(amount) ? String.valueOf((long) amount) : String.valueOf(amount);
    }

    static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }
}
