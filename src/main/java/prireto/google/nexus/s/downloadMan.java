/*
 * Manages media files in the app's data directory. It downloads a URL to a file there, deletes
 * files, checks that a file exists and is not older than an expiry window, and plays files as
 * audio or video. Each method builds its path by putting that directory in front of the given
 * name.
 */
package prireto.google.nexus.s;

import android.content.Context;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.Window;
import android.widget.VideoView;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.util.ByteArrayBuffer;

public class downloadMan {
	
	public void DeleteFile(String fName)
	{
		// The result of delete is ignored, so a missing file passes without notice.
		File file = new File("/data/data/prireto.google.nexus.s/"+"/"+fName);		
		file.delete();
	}
	
	public void DownloadFromUrl(String URL, String fileName)  {
		try {

			URL url = new URL(URL); 

			File file = new File(fileName);

			long startTime = System.currentTimeMillis();

			URLConnection ucon = url.openConnection();

			InputStream is = ucon.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);

			ByteArrayBuffer baf = new ByteArrayBuffer(50);

			int current = 0;
			// Reads one byte at a time into a buffer that starts at 50 bytes and grows, so the
			// whole response is held in memory before anything is written.
			while ((current = bis.read()) != -1) {
				baf.append((byte) current);
			}
			bis.close();

			// The file is written only after the whole response has been read. Any IOException is
			// only logged.
			FileOutputStream fos = new FileOutputStream("/data/data/prireto.google.nexus.s/"+file);
			fos.write(baf.toByteArray());
			fos.close();
			// Elapsed time is given in whole seconds by integer division, so 2500 ms logs as 2.
			Log.d("Downloader", "download ready in"
					+ ((System.currentTimeMillis() - startTime) / 1000)
					+ " sec");

		} catch (IOException e) {
			Log.d("Downloader", "Error: " + e);
		}

	}

	public boolean is_file(String path)
	{
		File file = new File("/data/data/prireto.google.nexus.s/"+path); 
		// goOn is true when the file's modification time is more than splash.EXPIRATION_TIME past
		// Drip.t.getTime(). Such a file is reported as absent.
		boolean goOn = file.lastModified() - Drip.t.getTime() > splash.EXPIRATION_TIME;
		return file.exists() && !goOn;
	}
	
	public void PlayFile(String path, Context mContext, Window window, VideoView mVideoView2)
	{
		// Only names ending exactly in .mp3 or .mp4 play, and any other name does nothing. An MP3
		// is prepared synchronously before it starts.
		if (path.endsWith(".mp3")) {
			final MediaPlayer mPlayer = new MediaPlayer();
			mPlayer.reset();
			try {
				mPlayer.setDataSource("/data/data/prireto.google.nexus.s/"+path);
				mPlayer.prepare();
				mPlayer.start();

			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else if (path.endsWith(".mp4")) {
			window.setFormat(PixelFormat.TRANSLUCENT);

			mVideoView2.setVideoPath("/data/data/prireto.google.nexus.s/"+path);

			mVideoView2.requestFocus();
			mVideoView2.start();
		}
	}

}
