// Stand-in for the upload service library's 4.x UploadError (only 3.3 is served): an upload the
// server answered with a non-2xx status.
package net.gotev.uploadservice.exceptions;

import net.gotev.uploadservice.network.ServerResponse;

public class UploadError extends Exception {
    private final ServerResponse serverResponse;

    public UploadError(ServerResponse serverResponse) {
        super("Upload error: HTTP " + serverResponse.getCode());
        this.serverResponse = serverResponse;
    }

    public ServerResponse getServerResponse() { return serverResponse; }
}
