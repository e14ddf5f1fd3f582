/*
 * Downloads one URL with an HTTP GET and writes the body straight to a local file, returning the
 * path on success.
 */
package telnera.util.network;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 文件下载
 */
public class MURP_Download_File {

	/**
	 * 把 url 的内容存到 localpath
	 * @return localpath，失败时为 null
	 */
	public static Object getFile(String url, String localpath) {
		try {
			HttpResponse httpResponse = new DefaultHttpClient().execute(new HttpGet(url));
			if (httpResponse.getStatusLine().getStatusCode() != 200)
				return null;
			File file = new File(localpath);
			// Missing parent directories are created, so a path into a new folder works.
			if (file.getParentFile() != null)
				file.getParentFile().mkdirs();
			OutputStream out = new FileOutputStream(file);
			try {
				// The body is streamed to disk without being held in memory.
				httpResponse.getEntity().writeTo(out);
			} finally {
				// The stream is closed even when writing fails.
				out.close();
			}
			return localpath;
		} catch (Exception e) {
			e.printStackTrace();
			// A non-200 status returns null before any file is created; an exception can leave a
			// partly written file.
			return null;
		}
	}
}
