// Stand-in for the supplier web service of the VSM server (SOAP, namespace
// http://supplier.v10_1_0_0.service.ssm.melnenix.ibm.com) that VsmSupplierWebServiceClient calls: "create"
// keeps the supplier under a new internal id, "update" changes the one with the same internal id,
// data source application id or master id (a SOAP fault when there is none). GET lists the suppliers
// it holds, one a line: internal id, data source application id, company name (and "approved" when its
// approval flag is set).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class VsmSupplierServiceStandIn implements HttpHandler {

    static final String PATH = "/vsm/services/Supplier";

    private static final String NS = "http://supplier.v10_1_0_0.service.ssm.melnenix.ibm.com";

    /** internal id: data source application id, master id, company name, approval flag */
    private final Map<Long, String[]> suppliers = new LinkedHashMap<Long, String[]>();
    private long nextId = 1;

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        if ("GET".equals(exchange.getRequestMethod())) {
            StringBuilder list = new StringBuilder();
            for (Map.Entry<Long, String[]> entry : suppliers.entrySet()) {
                list.append(entry.getKey()).append('\t').append(entry.getValue()[0]).append('\t').append(entry.getValue()[2]);
                if ("true".equals(entry.getValue()[3])) {
                    list.append("\tapproved");
                }
                list.append('\n');
            }
            answer(exchange, 200, "text/plain", list.toString());
            return;
        }
        Element operation;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            Document envelope = factory.newDocumentBuilder().parse(exchange.getRequestBody());
            Element body = (Element) envelope.getDocumentElement().getElementsByTagNameNS("*", "Body").item(0);
            operation = firstElement(body);
        } catch (Exception e) {
            answer(exchange, 500, "text/xml", fault("Client", "Unreadable request: " + e.getMessage()));
            return;
        }
        Element supplier = child(operation, "supplier");
        if (supplier == null) {
            answer(exchange, 500, "text/xml", fault("Client", "No supplier in " + operation.getLocalName()));
            return;
        }
        String[] data = { text(supplier, "dataSourceAppId"), text(supplier, "masterId"), text(supplier, "companyName"), text(supplier, "approved") };
        if ("create".equals(operation.getLocalName())) {
            long id = nextId++;
            suppliers.put(id, data);
            answer(exchange, 200, "text/xml", envelope("<ns:createResponse xmlns:ns=\"" + NS + "\"><internalId>" + id + "</internalId></ns:createResponse>"));
        } else if ("update".equals(operation.getLocalName())) {
            Long id = find(text(supplier, "internalId"), data);
            if (id == null) {
                answer(exchange, 500, "text/xml", fault("Client", "Supplier not found: " + data[2]));
                return;
            }
            suppliers.put(id, data);
            answer(exchange, 200, "text/xml", envelope("<ns:updateResponse xmlns:ns=\"" + NS + "\"/>"));
        } else {
            answer(exchange, 500, "text/xml", fault("Client", "Operation not served: " + operation.getLocalName()));
        }
    }

    private Long find(String internalId, String[] data) {
        for (Map.Entry<Long, String[]> entry : suppliers.entrySet()) {
            if (entry.getKey().toString().equals(internalId)
                    || (data[0] != null && data[0].equals(entry.getValue()[0]))
                    || (data[1] != null && data[1].equals(entry.getValue()[1]))) {
                return entry.getKey();
            }
        }
        return null;
    }

    private static Element firstElement(Node parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        return null;
    }

    private static Element child(Element parent, String name) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && name.equals(n.getLocalName())) {
                return (Element) n;
            }
        }
        return null;
    }

    private static String text(Element supplier, String name) {
        NodeList found = supplier.getElementsByTagNameNS("*", name);
        return found.getLength() == 0 ? null : found.item(0).getTextContent();
    }

    private static String envelope(String body) {
        return "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\"><soapenv:Body>" + body
                + "</soapenv:Body></soapenv:Envelope>";
    }

    private static String fault(String code, String reason) {
        return envelope("<soapenv:Fault><faultcode>soapenv:" + code + "</faultcode><faultstring>"
                + reason.replace("&", "&amp;").replace("<", "&lt;") + "</faultstring></soapenv:Fault>");
    }

    static void answer(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType + "; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
