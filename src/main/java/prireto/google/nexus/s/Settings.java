/*
 * Stores one string in an app-private file named at construction. Each read returns the whole
 * file, and each write replaces it whole.
 */
package prireto.google.nexus.s;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class Settings {

	private String fileName;

	public Settings(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * Returns the full contents, or an empty string if the file is missing or any read fails. The
	 * bytes are decoded with the platform default charset.
	 */
	public String ReadSettings(Context context) {
		FileInputStream fIn = null;
		String data = "";

		try {
			fIn = context.openFileInput(fileName);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			int bytesRead = 0;
			// Copies in 1024-byte chunks until read returns -1 at the end of the file.
			while ((bytesRead = fIn.read(b)) != -1) {
				bos.write(b, 0, bytesRead);
			}
			data = new String(bos.toByteArray());

		} catch (FileNotFoundException e) {
			return "";
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			try {
				if (fIn != null)
					fIn.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return data;

	}

	public void WriteSettings(Context context, String data) {
		FileOutputStream fOut = null;
		OutputStreamWriter osw = null;

		try {
			// MODE_PRIVATE replaces any earlier contents. The text is encoded as UTF-8, and errors
			// are only printed.
			fOut = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			osw = new OutputStreamWriter(fOut, "utf8");
			osw.write(data);

			osw.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// The writer is closed before the stream it wraps.
				if (osw != null)
					osw.close();
				if (fOut != null)
					fOut.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

}
