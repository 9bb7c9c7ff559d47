// Stand-in for the station host: one web request and its response.
package javax.baja.web;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import com.sun.net.httpserver.HttpExchange;

/** A request to a servlet; what the servlet writes is sent when it returns. */
public class WebOp {

    private final HttpExchange exchange;
    private final ByteArrayOutputStream body = new ByteArrayOutputStream();
    private String contentType = "text/plain";

    WebOp(HttpExchange exchange) {
        this.exchange = exchange;
    }

    public void setContentType(String type) {
        contentType = type;
    }

    public OutputStream getOutputStream() {
        return body;
    }

    void send(int code) throws IOException {
        byte[] b = body.toByteArray();
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
        if (b.length > 0)
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(b);
            }
        exchange.close();
    }
}
