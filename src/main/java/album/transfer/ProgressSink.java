/*
 * Forwards each write to the delegate, then reports the running byte count and the total to the
 * owner's listener.
 */
package album.transfer;

import java.io.IOException;

import okio.Buffer;
import okio.ForwardingSink;
import okio.Sink;

public class ProgressSink extends ForwardingSink {
    public final ProgressRequestBody owner;
    public long bytesWritten = 0L;
    public long totalBytes = 0L;

    public ProgressSink(ProgressRequestBody owner, Sink delegate) {
        super(delegate);
        this.owner = owner;
    }

    @Override
    public void write(Buffer source, long byteCount) throws IOException {
        super.write(source, byteCount);

        // The total is read on the first write: two writes of 8192 and 4096 bytes report 8192,
        // then 12288.
        if (totalBytes == 0) {
            totalBytes = owner.contentLength();
        }

        bytesWritten += byteCount;
        owner.listener.onProgress(bytesWritten, totalBytes);
    }

}
