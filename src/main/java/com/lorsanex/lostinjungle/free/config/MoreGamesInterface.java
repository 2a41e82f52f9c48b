/*
 * Fetches a remote XML config in the background and stores a "more games" target URL in private
 * SharedPreferences for later reads. init starts MyAsyncMoreGameUrlGetter unless one is already
 * running. The task takes the first root element and prefers an appSpecificMoreGamesUrl whose
 * forApp matches the app_name resource, otherwise the generic moreGamesUrl, then saves the result.
 * getMoreGamesTargetUrl reads the stored value and falls back to a built-in default page. The
 * static mContext and the isAsynkTaskExecuting flag are shared by all of these calls.
 */
package com.lorsanex.lostinjungle.free.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.lorsanex.lostinjungle.free.activities.R;

import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class MoreGamesInterface {
	
	private final static String		MORE_GAMES_CONFIG_URL				= "http://moregames.example/androidmoregames/html/index.xml";
	private final static String		MORE_GAMES_TARGET_URL_DEFAULT		= "http://moregames.example/androidmoregames/html/index.html";
	/**
	 * Set in onPreExecute and cleared in onPostExecute, both on the UI thread, so an init call
	 * made on that thread while a fetch runs starts no second task.
	 */
	public static Boolean			isAsynkTaskExecuting				= false;
	private static Context			mContext;
	private static SharedPreferences	mSharedPref						= null;
	private final static String		SHARED_PREF_NAME_MORE_GAMES			= "more_games_info";
	private final static String		SHARED_PREF_KEY_NAME_TARGET_URL		= "target_url";
	private final static String		TAG									= MoreGamesInterface.class.getSimpleName();
																		
	public static void init(Context context)
	{
		mContext = context.getApplicationContext();
		if (!isAsynkTaskExecuting)
		{
			// The task keeps the context it was given and uses it for the app_name resource and
			// for the preferences.
			new MyAsyncMoreGameUrlGetter(context).execute();
		}
	}
	
	private static class MyAsyncMoreGameUrlGetter extends AsyncTask<Void, Void, Void>
	{
		private Context	mContext;
		
		public MyAsyncMoreGameUrlGetter(Context context) {
			mContext = context;
		}
		
		@Override
		protected void onPreExecute()
		{
			isAsynkTaskExecuting = true;
		}
		
		@Override
		protected Void doInBackground(Void... params)
		{
			try
			{
				URL url = new URL(MORE_GAMES_CONFIG_URL);
				
				// Make initial connection:
				InputStream mInputStream = url.openConnection().getInputStream();
				
				DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
				docBuilderFactory.setExpandEntityReferences(false);
				DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
				Document doc = docBuilder.parse(mInputStream);
				// Only the first root element is read, and only the first moreGamesUrl inside it.
				NodeList xmlNodeList = doc.getElementsByTagName("root");
				
				if (xmlNodeList.getLength() > 0)
				{
					Element NodeElement = (Element) xmlNodeList.item(0);
					String appIndependentUrl = null;
					String appSpecificTargetUrl = null;
					
					NodeList appIndependentUrlNodeList = NodeElement.getElementsByTagName("moreGamesUrl");
					if (appIndependentUrlNodeList != null && appIndependentUrlNodeList.getLength() > 0)
					{
						Element child = (Element) appIndependentUrlNodeList.item(0);
						appIndependentUrl = child.getAttribute("value");
					}
					
					NodeList appSpecifiUrlNodeList = NodeElement.getElementsByTagName("appSpecificMoreGamesUrl");
					if (appSpecifiUrlNodeList != null)
					{
						int MAX_APP_SPECIFIC_URL = appSpecifiUrlNodeList.getLength();
						
						// Work goes on if at least one possible URL source exists.
						if (MAX_APP_SPECIFIC_URL > 0 || appIndependentUrl != null)
						{
							final String CURRENT_APP_NAME = mContext.getResources().getString(R.string.app_name);
							
							String appName = null;
							for (int index = 0; index < MAX_APP_SPECIFIC_URL; index++)
							{
								Element child = (Element) appSpecifiUrlNodeList.item(index);
								appName = child.getAttribute("forApp");
								// The match ignores case, and the first matching entry wins.
								if (CURRENT_APP_NAME.equalsIgnoreCase(appName))
								{
									appSpecificTargetUrl = child.getAttribute("value");
									break;
								}
							}
							// Values shorter than 5 characters count as missing and are replaced
							// by the generic URL. That URL may itself be null, in which case null
							// is stored and the getter later falls back to the default.
							if (appSpecificTargetUrl == null || appSpecificTargetUrl.length() < 5)
							{
								appSpecificTargetUrl = appIndependentUrl;
							}
							setMoreGamesTargetUrl(mContext, appSpecificTargetUrl);
						}
					}
				}
			}
			catch (Exception e)
			{
				// Any failure, whether network, parse or resource lookup, is only printed, and the
				// previously stored URL stays as it was.
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result)
		{
			if (isAsynkTaskExecuting)
			{
				isAsynkTaskExecuting = false;
			}
		}
	}
	private static void setMoreGamesTargetUrl(Context context, String targetUrl)
	{
		if (mContext == null)
		{
			mContext = context.getApplicationContext();
		}
		
		mSharedPref = mContext.getSharedPreferences(SHARED_PREF_NAME_MORE_GAMES, Context.MODE_PRIVATE);
		if (mSharedPref != null)
		{
			SharedPreferences.Editor mEditor = mSharedPref.edit();
			if (mEditor != null)
			{
				mEditor.putString(SHARED_PREF_KEY_NAME_TARGET_URL, targetUrl);
				// commit writes synchronously, which here happens on the background thread.
				mEditor.commit();
			}
		}
	}
	public static final String getMoreGamesTargetUrl(Context context)
	{
		if (mContext == null)
		{
			mContext = context.getApplicationContext();
		}
		
		String targetUrl = null;
		
		mSharedPref = mContext.getSharedPreferences(SHARED_PREF_NAME_MORE_GAMES, Context.MODE_PRIVATE);
		if (mSharedPref != null)
		{
			targetUrl = mSharedPref.getString(SHARED_PREF_KEY_NAME_TARGET_URL, null);
		}
		
		// A missing, empty or short stored value such as "abc" yields the built-in default.
		if (targetUrl == null || targetUrl.length() < 5)
		{
			targetUrl = MORE_GAMES_TARGET_URL_DEFAULT;
		}
		return targetUrl;
	}
}
