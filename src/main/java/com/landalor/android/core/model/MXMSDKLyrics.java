package com.landalor.android.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.landalor.android.core.status.StatusCode;
import com.landalor.android.core.util.PreferenceMode;
import com.landalor.android.core.util.json.JsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class MXMSDKLyrics implements Parcelable, Serializable, Cloneable {

	/**
	 * The tag to identify this class during logging.
	 */
	public static final String TAG = "MXMSDKLyrics";

	public static final String PARAM_NAME_MXMID = "MXMSDKLyrics.PARAM_NAME_MXMID";
	
	public static final String PARAM_NAME_OBJECT = "MXMSDKLyrics.PARAM_NAME_OBJECT";
	
	private static final long serialVersionUID = 3914816999943272103L;

	/**
	 * Android uses this factory to rebuild instances; createFromParcel goes through the Parcel
	 * constructor, which reads fields in writeToParcel's order.
	 */
	public static final Parcelable.Creator<MXMSDKLyrics> CREATOR = new Parcelable.Creator<MXMSDKLyrics>() {
        public MXMSDKLyrics createFromParcel(Parcel in) {
            return createLyrics(in);
        }

        public MXMSDKLyrics[] newArray(int size) {
            return createLyricsArray(size);
        }
        
        public MXMSDKLyrics createLyrics(Parcel in) {
            return new MXMSDKLyrics(in);
        }

        public MXMSDKLyrics[] createLyricsArray(int size) {
            return new MXMSDKLyrics[size];
        }
    };

	/**
	 * Set to -1 by __init; parseData reads it with optLongOrNegative.
	 */
	private long lyricsId;

	private String lyricsBody;

	private String lyricsCopyright;

	private String lyricsLanguage;

	private String pixelTracking;

	private StatusCode status;

	/**
	 * Only the value 1 counts as restricted in isRestricted; the __init default 0, and any other
	 * value, does not.
	 */
	private int restricted;

	/**
	 * Kept as the raw server string; getUpdatedTimeAsLong converts it on each call.
	 */
	private String updatedTime;
	
	private int subtitleLength;

	public MXMSDKLyrics() {
		__init();
	}

	public MXMSDKLyrics(int statusCode) {
		__init();
		status = StatusCode.fromCode(statusCode);
	}
	
	public MXMSDKLyrics(int statusCode, JSONObject j) {
		__init();
		status = StatusCode.fromCode(statusCode);
		parseData(j);
	}

	public MXMSDKLyrics(Parcel in) {
		__init();
		readFromParcel(in);
	}

	public MXMSDKLyrics(StatusCode code) {
		__init();
		status = code;
	}

	protected void __init() {
		status = StatusCode.fromCode(703);
		lyricsId = -1;
		pixelTracking = null;
		restricted = 0;
		subtitleLength = -1;
	}

	/**
	 * Object.clone makes a shallow copy, so the clone shares the same StatusCode reference.
	 */
	public Object clone() throws CloneNotSupportedException {
		return (MXMSDKLyrics) super.clone();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getLyricsBody() {
		return lyricsBody;
	}

	public String getLyricsCopyright() {
		return lyricsCopyright;
	}

	public long getLyricsId() {
		return lyricsId;
	}

	public String getLyricsLang() {
		return lyricsLanguage;
	}

	public int getRestricted() {
		return restricted;
	}

	public StatusCode getStatus() {
		return status;
	}

	public int getSubtitleLength() {
		return subtitleLength;
	}

	public String getTrackingPixelURL() {
		return pixelTracking;
	}

	public String getUpdatedTime() {
		return updatedTime;
	}

	public long getUpdatedTimeAsLong() {
		return PreferenceMode.toTimestamp(updatedTime);
	}

	/**
	 * A not-found status counts as content alongside code 200; a null status gives false.
	 */
	public boolean hasContent() {
		return status != null && (status.getCode() == 200 || status.isNotFound());
	}

	/**
	 * Matches only when the whole body is that word, ignoring case: "instrumental" matches, a body
	 * with extra text does not.
	 */
	public boolean isBodyInstrumental() {
		return ("INSTRUMENTAL").equalsIgnoreCase(lyricsBody);
	}

	public boolean isRestricted() {
		return restricted == 1;
	}
	
	/**
	 * Uses the "lyrics" object when present; only when it is absent does it read "subtitle" with
	 * the subtitle_* keys for id, body and language, and it then returns true. The status changes
	 * only when status_code is present, so the constructor's status otherwise stays.
	 */
	public boolean parseData(JSONObject j) {

		boolean isSubtitle = false;

		if (JsonUtils.hasKey(j, "status_code")) {
			status = StatusCode.fromCode(JsonUtils.optIntOrDefault(j, "status_code", 200));
		}

		JSONObject lyrics = JsonUtils.optJSONObject(j, "lyrics");
		JSONObject subtitle = JsonUtils.optJSONObject(j, "subtitle");
		if (lyrics != null) {
			lyricsId = JsonUtils.optLongOrNegative(lyrics, "lyrics_id");
			lyricsBody = JsonUtils.optStringOrNull(lyrics, "lyrics_body");
			lyricsLanguage = JsonUtils.optStringOrNull(lyrics, "lyrics_language");
		}
		else {
			isSubtitle = true;
			lyrics = subtitle;
			lyricsId = JsonUtils.optLongOrNegative(lyrics, "subtitle_id");
			lyricsBody = JsonUtils.optStringOrNull(lyrics, "subtitle_body");
			lyricsLanguage = JsonUtils.optStringOrNull(lyrics, "subtitle_language");
		}

		// These keys, including lyrics_copyright, are read under the same names from whichever
		// object was chosen.
		restricted = JsonUtils.optIntOrNegative(lyrics, "restricted");
		lyricsCopyright = JsonUtils.optStringOrNull(lyrics, "lyrics_copyright");
		updatedTime = JsonUtils.optStringOrNull(lyrics, "updated_time");
		pixelTracking = JsonUtils.optStringOrNull(lyrics, "pixel_tracking_url");
		subtitleLength = JsonUtils.optIntOrNegative(lyrics, "subtitle_length");
		return isSubtitle;
	}

	public void readFromParcel(Parcel in) {
		lyricsId = in.readLong();
		lyricsBody = in.readString();
		lyricsCopyright = in.readString();
		lyricsLanguage = in.readString();
		pixelTracking = in.readString();
		status = StatusCode.fromCode(in.readInt());
		restricted = in.readInt();
		updatedTime = in.readString();
		subtitleLength = in.readInt();
	}

	public void setLyricsBody(String lyricsBody) {
		this.lyricsBody = lyricsBody;
	}

	public void setLyricsCopyright(String lyricsCopyright) {
		this.lyricsCopyright = lyricsCopyright;
	}

	public void setLyricsId(long lyricsId) {
		this.lyricsId = lyricsId;
	}

	public void setLyricsLang(String lyricsLanguage) {
		this.lyricsLanguage = lyricsLanguage;
	}

	public void setRestricted(int restricted) {
		this.restricted = restricted;
	}

	public void setStatus(StatusCode status) {
		this.status = status;
	}

	public void setSubtitleLength(int subtitleLength) {
		this.subtitleLength = subtitleLength;
	}

	public void setTrackingPixelURL(String pixel) {
		pixelTracking = pixel;
	}

	public void setUpdatedTime(String updatedTime) {
		this.updatedTime = updatedTime;
	}

	/**
	 * Status travels as its integer code and is rebuilt with StatusCode.fromCode when read.
	 */
	public void writeToParcel(Parcel dest) {
		dest.writeLong(lyricsId);
		dest.writeString(lyricsBody);
		dest.writeString(lyricsCopyright);
		dest.writeString(lyricsLanguage);
		dest.writeString(pixelTracking);
		dest.writeInt(status.getCode());
		dest.writeInt(restricted);
		dest.writeString(updatedTime);
		dest.writeInt(subtitleLength);
	}

	/**
	 * Flags are ignored; the written content is the same for every flag.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		writeToParcel(dest);
	}
}
