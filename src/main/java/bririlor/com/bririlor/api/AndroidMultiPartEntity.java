/*
 * Wraps a multipart HTTP request body so the caller learns how many bytes have gone out while it
 * is written. writeTo gives the parent a CountingOutputStream around the real stream. Each write
 * passes through to that stream and then reports the running total to the ProgressListener the
 * entity was built with. The listener is called on whichever thread writes the entity.
 */
package bririlor.com.bririlor.api;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

public class AndroidMultiPartEntity extends MultipartEntity {

      private final ProgressListener listener;
  
      public AndroidMultiPartEntity(final ProgressListener listener) {
    	  super();
          this.listener = listener;
      }
  
      public AndroidMultiPartEntity(final HttpMultipartMode mode, final ProgressListener listener) {
          super(mode);
          this.listener = listener;
      }
  
      public AndroidMultiPartEntity(final HttpMultipartMode mode, final String boundary, final Charset charset, final ProgressListener listener) {
          super(mode, boundary, charset);
          this.listener = listener;
      }
  
      @Override
      public void writeTo(final OutputStream outstream) throws IOException {
          // A new counter is made on each call, so writing the entity a second time starts the
          // count again at zero.
          super.writeTo(new CountingOutputStream(outstream, this.listener));
      }
  
      public static class CountingOutputStream extends FilterOutputStream {
  
          private final ProgressListener listener;
          private long transferred;
  
          public CountingOutputStream(final OutputStream out, final ProgressListener listener) {
              super(out);
              this.listener = listener;
              this.transferred = 0;
          }
  
          @Override
          public void write(final byte[] buffer, final int off, final int len) throws IOException {
        	  out.write(buffer,off,len);
              this.transferred += len;
              // Reports the running total, not the size of this chunk: writes of 100 and then 50
              // bytes report 100, then 150.
              this.listener.transferred(this.transferred);
          }
  
          @Override
          public void write(final int b) throws IOException {
        	  out.write(b);
              this.transferred++;
              this.listener.transferred(this.transferred);
          }
      }
  
      public static interface ProgressListener {
          void transferred(long num);
      }
  }
