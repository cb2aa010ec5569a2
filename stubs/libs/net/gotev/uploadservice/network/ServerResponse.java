// Stand-in for the upload service library's 4.x ServerResponse (only 3.3 is served): the HTTP
// status and body the server answered an upload with.
package net.gotev.uploadservice.network;

import java.nio.charset.StandardCharsets;

public class ServerResponse {
    private final int code;
    private final byte[] body;

    public ServerResponse(int code, byte[] body) {
        this.code = code;
        this.body = body;
    }

    public int getCode() { return code; }

    public String getBodyString() { return new String(body, StandardCharsets.UTF_8); }
}
