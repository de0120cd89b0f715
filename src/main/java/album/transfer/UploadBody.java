/*
 * Streams an InputStream as a request body with the given media type, copying the whole stream
 * into the sink in one pass.
 */
package album.transfer;

import androidx.annotation.Nullable;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class UploadBody extends RequestBody {
    public final UpyunClient uploader;
    public final MediaType mediaType;
    public final InputStream stream;


    public UploadBody(UpyunClient uploader, MediaType mediaType, InputStream stream) {
        this.uploader = uploader;
        this.mediaType = mediaType;
        this.stream = stream;
    }

    @Override
    public long contentLength() {
        try {
            // The length is whatever available() reports when asked, and 0 when that call throws.
            return stream.available();
        } catch (IOException e) {
            return 0;
        }
    }

    @Nullable
    @Override
    public MediaType contentType() {
        return mediaType;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        Source source = null;
        try {
            source = Okio.source(stream);
            sink.writeAll(source);
        } finally {
            // Closing the Okio source in finally also closes the wrapped stream, whether or not
            // the copy succeeded.
            Util.closeQuietly(source);
        }
    }
}
