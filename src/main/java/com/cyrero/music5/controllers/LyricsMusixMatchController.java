/*
 * Fetches the lyrics text for a track through the Musixmatch SDK and returns an empty string when
 * the wifi-only lyrics check fails, the track is null or no lyrics model comes back. Callers share
 * one instance from getInstance, and each getLyricsSDK call initialises the SDK before requesting.
 */
package com.cyrero.music5.controllers;

import android.util.Log;

import com.cyrero.music5.Application;
import com.cyrero.music5.model.ITrack;
import com.cyrero.music5.util.Utilities;
import com.landalor.android.core.model.MXMSDKLyrics;
import com.landalor.android.sdk.MusixmatchSDK;

public class LyricsMusixMatchController {
	
	private static final String TAG = "LyricsController";
	
	public static final String MUSIXMATCH_APP_ID = "YOUR_MUSIXMATCH_APP_ID" ;
	public static final String MUSIXMATCH_APP_SECRET = "YOUR_MUSIXMATCH_APP_SECRET";
	// System property with the lyrics API's base URL; unset or empty keeps the SDK's own server
	public static final String LYRICS_API_URL = "lyrics.api.url";
	
	
	
	private LyricsMusixMatchController() { 
		
	}
	
	/**
	 * The holder class is initialised on first access, so the instance is built only when
	 * getInstance is first called.
	 */
	public static LyricsMusixMatchController getInstance() {
		return SingletonHelper.INSTANCE;
	}
	
	public String getLyricsSDK(ITrack track) {
		String result = "";
		// If either condition fails, the SDK is never called and the initial empty string is
		// returned.
		if(InternetConnController.getInstance().isWifiOnlyLyricsOK() && track != null) {

			//MUSIXMATCH API
			MusixmatchSDK.init(Application.getAppContext(), MUSIXMATCH_APP_ID, MUSIXMATCH_APP_SECRET, System.getProperty(LYRICS_API_URL));
			
			// request the lyrics for the track's title and artist
			MXMSDKLyrics lyricsModel = MusixmatchSDK.requestSubtitle(
					Application.getAppContext(),
					Utilities.getNonNullString(track.getTitle()), 
					Utilities.getNonNullString(track.getArtistName()), 
					"", 0, new MusixmatchSDK.LyricsResquestCallback() {

						// These callbacks only log; the returned text comes from requestSubtitle's
						// return value.
						@Override
						public void onSuccess(MXMSDKLyrics model) {
							Log.d(TAG,"onSuccess");	
						}

						@Override
						public void onRestricted() {
							Log.d(TAG,"onRestricted");	
						}

						@Override
						public void onNotFound() {	
							Log.d(TAG,"onNotFound");	
						}

						@Override
						public void onError(int errorno) {	
							Log.d(TAG,"onError");	
						}
					});

			// A null model leaves result as "".
			if(lyricsModel != null)
				result = lyricsModel.getLyricsBody();
			
		}
		return result;
	}
	
	//Singleton helper
	   private static class SingletonHelper{
	       private static final LyricsMusixMatchController INSTANCE = new LyricsMusixMatchController();
	       }
	
}
