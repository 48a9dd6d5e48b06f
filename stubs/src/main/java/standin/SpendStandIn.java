// Stand-in for the spend REST resource of the spend (viewer) server that SpendRestClient reads
// (adapter.spend.spendResource): POST (JSON: supplierVsmId, categoryVsmId, period "yyyy-MM", value,
// currencyCode, currencySign) keeps a spend amount; GET (userId, supplierVsmId, categoryId (repeated),
// startDate and endDate "yyyy-MM") answers the supplier's spend per asked category within the months,
// summed, as the SpendNode XML of one data set valid until the next day.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;

public class SpendStandIn implements HttpHandler {

    static final String PATH = "/spend";

    private final ObjectMapper json = new ObjectMapper();
    private final List<Map<String, Object>> amounts = new ArrayList<Map<String, Object>>();

    @Override
    @SuppressWarnings("unchecked")
    public synchronized void handle(HttpExchange exchange) throws IOException {
        if ("POST".equals(exchange.getRequestMethod())) {
            Map<String, Object> amount;
            try {
                amount = json.readValue(exchange.getRequestBody(), LinkedHashMap.class);
                new BigDecimal(String.valueOf(amount.get("value")));
            } catch (Exception e) {
                VsmSupplierServiceStandIn.answer(exchange, 400, "text/plain", "Unreadable spend amount: " + e.getMessage());
                return;
            }
            for (String key : new String[] { "supplierVsmId", "categoryVsmId", "period", "currencyCode" }) {
                if (amount.get(key) == null) {
                    VsmSupplierServiceStandIn.answer(exchange, 400, "text/plain", "A spend amount needs " + key);
                    return;
                }
            }
            amounts.add(amount);
            VsmSupplierServiceStandIn.answer(exchange, 201, "application/json", json.writeValueAsString(amount));
            return;
        }
        String supplier = null;
        String start = null;
        String end = null;
        List<String> categories = new ArrayList<String>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String name = URLDecoder.decode(pair.substring(0, eq), "UTF-8");
            String value = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            if ("supplierVsmId".equals(name)) {
                supplier = value;
            } else if ("categoryId".equals(name)) {
                categories.add(value);
            } else if ("startDate".equals(name)) {
                start = value;
            } else if ("endDate".equals(name)) {
                end = value;
            }
        }
        if (supplier == null || start == null || end == null) {
            VsmSupplierServiceStandIn.answer(exchange, 400, "text/plain", "supplierVsmId, startDate and endDate are needed");
            return;
        }
        // per category and currency: the sum of the amounts of the months asked
        Map<String, BigDecimal> sums = new LinkedHashMap<String, BigDecimal>();
        Map<String, String> signs = new LinkedHashMap<String, String>();
        for (Map<String, Object> amount : amounts) {
            String period = String.valueOf(amount.get("period"));
            String category = String.valueOf(amount.get("categoryVsmId"));
            if (supplier.equals(amount.get("supplierVsmId")) && categories.contains(category)
                    && period.compareTo(start) >= 0 && period.compareTo(end) <= 0) {
                String key = category + "\t" + amount.get("currencyCode");
                BigDecimal sum = sums.containsKey(key) ? sums.get(key) : BigDecimal.ZERO;
                sums.put(key, sum.add(new BigDecimal(String.valueOf(amount.get("value")))));
                signs.put(key, amount.get("currencySign") == null ? "" : String.valueOf(amount.get("currencySign")));
            }
        }
        DecimalFormat number = new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        StringBuilder xml = new StringBuilder("<SpendNode><startPeriod>").append(start).append("</startPeriod><endPeriod>").append(end)
                .append("</endPeriod><datasets><dataset><id>spend</id><name>Spend</name><expiryDate>")
                .append(new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 24L * 3600 * 1000)))
                .append("</expiryDate><supplier><id>").append(escape(supplier)).append("</id><categories>");
        for (Map.Entry<String, BigDecimal> sum : sums.entrySet()) {
            String[] key = sum.getKey().split("\t");
            xml.append("<category><id>").append(escape(key[0])).append("</id><measures><measure><name>spend</name><currencyCode>")
                    .append(escape(key[1])).append("</currencyCode><currencySign>").append(escape(signs.get(sum.getKey())))
                    .append("</currencySign><value>").append(number.format(sum.getValue())).append("</value></measure></measures></category>");
        }
        xml.append("</categories></supplier></dataset></datasets></SpendNode>");
        VsmSupplierServiceStandIn.answer(exchange, 200, "application/xml", xml.toString());
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;");
    }
}
