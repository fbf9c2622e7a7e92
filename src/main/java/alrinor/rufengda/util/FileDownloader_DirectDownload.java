/*
 * Downloads one URL with GET into a file under savePath, reporting the running byte count after
 * each 4 KB read. Another thread can stop it by setting isCanceled, and isFinished tells
 * afterwards whether every expected byte arrived. Network and file errors are thrown to the
 * caller.
 */
package alrinor.rufengda.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 直接下载文件并报告进度
 */
public class FileDownloader_DirectDownload {
	public int fileSize;
	public File saveFile;
	public volatile boolean isFinished;
	public volatile boolean isCanceled;

	public interface DownloadProgressListener {
		void onDownloadSize(int size);
	}

	public void directDownload(String url, DownloadProgressListener listener, File savePath,
			String suffix) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(20000);
		conn.setReadTimeout(30000);
		conn.setRequestMethod("GET");
		try {
			fileSize = conn.getContentLength();
			// The file is named after the last path segment: "/app" with suffix ".apk" gives
			// "app.apk", while "/app.apk" stays as it is.
			String name = url.substring(url.lastIndexOf('/') + 1);
			if (!name.endsWith(suffix)) {
				name += suffix;
			}
			saveFile = new File(savePath, name);
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(saveFile);
			int total = 0;
			try {
				byte[] buffer = new byte[4096];
				int len;
				// The cancel flag is checked before each read, so a cancel takes effect after at
				// most one more block.
				while (!isCanceled && (len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					total += len;
					listener.onDownloadSize(total);
				}
			} finally {
				out.close();
				in.close();
			}
			// Without a Content-Length, fileSize is -1, so isFinished stays false even for a
			// complete file.
			isFinished = !isCanceled && total == fileSize;
		} finally {
			conn.disconnect();
		}
	}
}
