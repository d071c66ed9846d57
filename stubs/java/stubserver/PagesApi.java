/*
 * Stand-in for the web pages of the Privifen backend that the app opens in a WebView or hands to
 * the system: the credit-card page behind credit-cards/connect and payment-orders/create-url
 * (AttachCreditCardActivity watches for /tablet/success and /tablet/error), the e-mail
 * confirmation link that users/email/validate sends, and the invoice PDF of a payment order.
 */
package stubserver;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class PagesApi {

    private final StubState state;

    PagesApi(StubState state) {
        this.state = state;
    }

    void handle(Exchange ex) throws IOException {
        String path = ex.path();
        if (path.equals("cards/attach") && "GET".equals(ex.method)) {
            cardForm(ex);
        } else if (path.equals("cards/attach") && "POST".equals(ex.method)) {
            attachCard(ex);
        } else if (path.equals("tablet/success")) {
            html(ex, 200, "Card attached", "<p id=\"result\">Your card is attached.</p>");
        } else if (path.equals("tablet/error")) {
            html(ex, 200, "Card not attached", "<p id=\"result\">The card could not be attached.</p>");
        } else if (path.equals("email/confirm")) {
            Long userId = state.emailKeys.remove(ex.param("key") == null ? "" : ex.param("key"));
            StubState.User u = userId == null ? null : state.users.get(userId);
            if (u == null) {
                html(ex, 404, "Unknown link", "<p>This confirmation link is unknown or used.</p>");
            } else {
                u.emailValidated = true;
                html(ex, 200, "E-mail confirmed", "<p>" + escape(u.email) + " is confirmed.</p>");
            }
        } else if (ex.segments.size() == 2 && ex.segments.get(0).equals("pdf")
                && ex.segments.get(1).matches("invoice-\\d+\\.pdf")) {
            invoice(ex, Long.parseLong(ex.segments.get(1).replaceAll("\\D", "")));
        } else {
            html(ex, 404, "Not found", "<p>No page /" + escape(path) + "</p>");
        }
    }

    private void cardForm(Exchange ex) throws IOException {
        String key = ex.param("key");
        StubState.CardPage page = key == null ? null : state.cardPages.get(key);
        if (page == null) {
            StubServer.redirect(ex.http, "/tablet/error");
            return;
        }
        StubState.Order order = state.orders.get(page.orderId);
        String amount = order == null ? "" : "<p>To pay: " + String.format(Locale.ROOT, "%.2f", order.amount) + " "
                + escape(state.currency) + " (order " + order.id + ")</p>";
        html(ex, 200, "Attach a card", amount
                + "<form method=\"post\" action=\"/cards/attach\">"
                + "<input type=\"hidden\" name=\"key\" value=\"" + escape(key) + "\">"
                + "<label>Card number <input id=\"creditCardNumberInput\" name=\"cardNumber\" inputmode=\"numeric\"></label><br>"
                + "<label>Expiry month <input id=\"emonth\" name=\"expiryMonth\" size=\"2\"></label>"
                + "<label>year <input id=\"eyear\" name=\"expiryYear\" size=\"4\"></label><br>"
                + "<label>CVV <input id=\"cvv\" name=\"cvv\" size=\"4\"></label><br>"
                + "<button id=\"submit\" type=\"submit\">Attach</button></form>");
    }

    private void attachCard(Exchange ex) throws IOException {
        Map<String, String> form = form(ex.bodyText());
        StubState.CardPage page = state.cardPages.get(form.getOrDefault("key", ""));
        String number = form.getOrDefault("cardNumber", "").replaceAll("[\\s-]", "");
        int month = toInt(form.get("expiryMonth"));
        int year = toInt(form.get("expiryYear"));
        if (year >= 0 && year < 100) year += 2000;
        LocalDate today = Instant.ofEpochMilli(state.now()).atZone(ZoneOffset.UTC).toLocalDate();
        boolean valid = page != null && number.matches("\\d{12,19}") && luhn(number)
                && month >= 1 && month <= 12
                && (year > today.getYear() || (year == today.getYear() && month >= today.getMonthValue()))
                && form.getOrDefault("cvv", "").matches("\\d{3,4}");
        if (!valid) {
            StubServer.redirect(ex.http, "/tablet/error");
            return;
        }
        state.cardPages.remove(form.get("key"));
        StubState.User u = state.users.get(page.userId);
        for (StubState.Card c : u.cards) c.active = false;
        StubState.Card card = new StubState.Card();
        card.masked = "**** **** **** " + number.substring(number.length() - 4);
        card.type = number.startsWith("4") ? "Visa" : number.startsWith("5") || number.startsWith("2") ? "MasterCard"
                : number.startsWith("3") ? "AmericanExpress" : "Card";
        card.active = true;
        card.created = state.now();
        // In the server's date format: noon UTC on the 1st, which is that month in every time zone.
        card.expiration = StubState.format(LocalDate.of(year, month, 1).atTime(12, 0).toInstant(ZoneOffset.UTC).toEpochMilli());
        u.cards.add(card);
        StubState.Order order = state.orders.get(page.orderId);
        if (order != null && !order.paid) {
            order.paid = true;
            order.closed = state.now();
        }
        StubServer.redirect(ex.http, "/tablet/success");
    }

    /** A one-page PDF listing the order. */
    private void invoice(Exchange ex, long orderId) throws IOException {
        StubState.Order o = state.orders.get(orderId);
        if (o == null) {
            html(ex, 404, "Not found", "<p>No invoice " + orderId + "</p>");
            return;
        }
        StubState.User u = state.users.get(o.userId);
        List<String> lines = new ArrayList<>();
        lines.add("Invoice " + o.id + " (" + o.shopOrderId + ")");
        lines.add(u.firstName + " " + u.lastName + ", " + u.email);
        lines.add("Date: " + StubState.format(o.created));
        lines.add(o.productName + "  x " + o.quantity + "  " + String.format(Locale.ROOT, "%.2f", o.amount) + " " + state.currency);
        lines.add("Status: " + (o.paid ? "Paid" : "Unpaid"));
        StubServer.send(ex.http, 200, "application/pdf", pdf(lines));
    }

    static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 50 780 Td 16 TL\n");
        for (String line : lines) {
            text.append('(').append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")
                    .replaceAll("[^\\x20-\\x7e]", "?")).append(") Tj T*\n");
        }
        text.append("ET\n");
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 5 0 R >> >> /Contents 4 0 R >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "endstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"
        };
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        long[] offsets = new long[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        long xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (long off : offsets) pdf.append(String.format(Locale.ROOT, "%010d 00000 n \n", off));
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    static boolean luhn(String digits) {
        int sum = 0;
        boolean doubled = false;
        for (int i = digits.length() - 1; i >= 0; i--) {
            int d = digits.charAt(i) - '0';
            if (doubled) {
                d *= 2;
                if (d > 9) d -= 9;
            }
            sum += d;
            doubled = !doubled;
        }
        return sum % 10 == 0;
    }

    private static int toInt(String s) {
        try {
            return s == null ? -1 : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static Map<String, String> form(String body) throws UnsupportedEncodingException {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void html(Exchange ex, int status, String title, String body) throws IOException {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title)
                + "</title></head><body><h1>" + escape(title) + "</h1>" + body + "</body></html>";
        StubServer.send(ex.http, status, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }
}
