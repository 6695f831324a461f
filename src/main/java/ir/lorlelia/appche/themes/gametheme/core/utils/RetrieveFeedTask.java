/*
 * Saves one image to disk on a background thread, then records it in DataRegister and passes the
 * file path to CacheReadyListener on the main thread. execute expects three arguments: the source,
 * the destination path and the cache name. A source starting with "data:image" is decoded as
 * base64; any other source is streamed from its URL.
 */
package ir.lorlelia.appche.themes.gametheme.core.utils;

import android.os.AsyncTask;
import android.util.Base64;

import ir.lorlelia.appche.themes.gametheme.core.data.DataRegister;
import ir.lorlelia.appche.themes.gametheme.core.theme.game.menu.CacheReadyListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class RetrieveFeedTask extends AsyncTask<String, Void, Void> {
	String storePath;
	DataRegister dataRegister;
    CacheReadyListener cacheReadyListener;
    private Exception exception;



	public RetrieveFeedTask(DataRegister dataRegister,CacheReadyListener cacheReadyListener) {
		this.dataRegister=dataRegister;
		this.cacheReadyListener=cacheReadyListener;
	}

	@Override
	  protected Void doInBackground(String... urls) {
		try {
			// Stored first so onPostExecute can report the path.
			storePath=urls[1];

			if(urls[0].startsWith("data:image")){
				saveImageFromData(urls[0],urls[1]);
			}
			else {
				saveImageFromUrl(urls[0], urls[1]);
			}
			// The cache entry is written only after the save completes without an exception. A
			// failure leaves the URI uncached, so a later storeItInImages call tries it again.
			dataRegister.storeCacheForMe(urls[0],urls[2]);
		} catch (Exception e) {
            exception=e;
			e.printStackTrace();
		}

	    return null;
	  }

	/**
	 * Copies the stream in 2 KB chunks after creating the parent folders.
	 */
	public static void saveImageFromUrl(String imageUrl, String destinationFile) throws IOException {
		URL url = new URL(imageUrl);
		InputStream is = url.openStream();
		File file= new File(destinationFile);
		file.getParentFile().mkdirs();
		OutputStream os = new FileOutputStream(destinationFile);

		byte[] b = new byte[2048];
		int length;

		while ((length = is.read(b)) != -1) {
			os.write(b, 0, length);
		}

		is.close();
		os.close();
	}

    public static void saveImageFromData(String imageData, String destinationFile) throws IOException {
        // Everything after the first comma is the payload, e.g. "data:image/png;base64,<payload>"
        // yields "<payload>". Flag 0 is Base64.DEFAULT.
        String encodedDataString = imageData.substring(imageData.indexOf(",") + 1);
        byte[] imageAsBytes = Base64.decode(encodedDataString.getBytes(), 0);
        File file= new File(destinationFile);
        file.getParentFile().mkdirs();
        FileOutputStream fos = new FileOutputStream(destinationFile);
        fos.write(imageAsBytes);
        fos.close();
    }

	  /**
	   * Runs on the main thread. On failure the listener is not called at all.
	   */
	  protected void onPostExecute(Void feed) {
        if(exception==null) {
            if (cacheReadyListener != null) {
                cacheReadyListener.onImageReady(storePath);
            }
        }
	  }
	}
