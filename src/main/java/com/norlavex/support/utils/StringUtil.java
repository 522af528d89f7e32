package com.norlavex.support.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class StringUtil
{
	/**
	 * Decodes the whole stream as UTF-8 and closes it, also when a read fails; a null stream gives
	 * an empty string.
	 */
	public static String readFromInputStream(InputStream inputStream)
	  throws IOException
	{
		String str = "";
		if(inputStream != null)
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] data = new byte[1024];
			int len = 0;
			try
			{
				while((len = inputStream.read(data)) != -1)
				{
					baos.write(data, 0, len);
				}

				str = baos.toString("UTF-8");
			}finally{
				// closed on a failed read too, which also lets its connection go
				inputStream.close();
			}
			baos.close();
		}
		return str;
	}

	public interface OnLoadStringCallback
	{
		public void onLoaded(String value);
	}

	/**
	 * Fetches on a new thread, so onLoaded runs off the UI thread; on an IO or memory error the
	 * callback is never called.
	 */
	public static void uriToString(final String strUri, final OnLoadStringCallback callback)
	{
		new Thread(new Runnable(){
			@Override
			public void run()
			{
				LogUtil.debug("StringUtil -> uriToString():strUri = " + strUri);
				try
				{
					HttpURLConnection con = (HttpURLConnection)(new URL(strUri)).openConnection();
					con.setDoInput(true);
					con.connect();
					InputStream is = con.getInputStream();
					String value = readFromInputStream(is);
					if(callback != null)
					{
						callback.onLoaded(value);
					}
				}catch(OutOfMemoryError e){
					e.printStackTrace();
				}catch(IOException e){
					e.printStackTrace();
				}
			}
		}).start();
	}
}
