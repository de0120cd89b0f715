/*
 * Wraps another request body so that writes can report upload progress to a ProgressListener;
 * length and media type come straight from the wrapped body.
 */
package album.transfer;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.Okio;
import okio.Sink;

import listener.ProgressListener;

public class ProgressRequestBody extends RequestBody {

    public final RequestBody body;
    public final ProgressListener listener;
    public boolean closed;
    public ProgressRequestBody(RequestBody body, ProgressListener listener) {
        this.body = body;
        this.listener = listener;
    }

    @Override
    public long contentLength() throws IOException {
        return body.contentLength();
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        try {
            // Progress is counted only when the sink's string form contains CountingSink; any
            // other sink gets the plain body and no callbacks.
            if (sink.toString().contains("CountingSink")) {
                BufferedSink bufferedSink = Okio.buffer(wrapSink(sink));
                body.writeTo(bufferedSink);
                bufferedSink.flush();
            } else {
                body.writeTo(sink);
                sink.flush();
            }
        } catch (IllegalStateException e) {
            throw new IOException(e);
        }
    }

    private Sink wrapSink(Sink sink) {
        return new ProgressSink(this, sink);
    }
}
