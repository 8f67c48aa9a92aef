/*
 * Parses two reply shapes: a list under subtitle_list, where each entry becomes its own lyrics
 * object added to items, or a single subtitle body decoded into result. Every lyrics object comes
 * from createLyrics, which subclasses can override. getLyrics copies the response status onto the
 * result and falls back to a 703 object when nothing was parsed.
 */
package com.landalor.android.core.response;

import com.landalor.android.core.model.MXMSDKLyrics;
import com.landalor.android.core.util.json.JsonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubtitleResponse extends BaseResponse {
    /**
     * Holds parseData's outcome for the last decoded entry only.
     */
    private boolean parsed = false;

    public MXMSDKLyrics getLyrics() {
        MXMSDKLyrics lyrics = (MXMSDKLyrics) super.getResult();
        if (lyrics == null) {
            lyrics = createLyrics(703);
        }

        // set the error status
        // from super.status attribute
        if (getStatus() != null) {
            lyrics.setStatus(getStatus());
        }

        return lyrics;
    }

    /**
     * Single factory for every lyrics object built here, including the 703 fallback.
     */
    protected MXMSDKLyrics createLyrics(final int code) {
        return new MXMSDKLyrics(code);
    }

    @Override
    public void parseResponse(final String response) {
        try {
            super.parseResponse(response);

            if (getStatus().isSuccess()) {
                JSONObject jBody = getBody();
                JSONArray jLyricsArr = JsonUtils.optJSONArray(jBody, "subtitle_list");

                // handle subtitle list response type
                if (jLyricsArr != null) {
                    // result ends as the last entry; an empty list leaves result null, so
                    // getLyrics returns a 703 object carrying the response status.
                    for (int i = 0; i < jLyricsArr.length(); i++) {
                        result = createLyrics(getStatus().getCode());

                        JSONObject jLyrics = jLyricsArr.getJSONObject(i);
                        parsed = ((MXMSDKLyrics) result).parseData(jLyrics);

                        items.add(result);
                    }
                } else {
                    // A single body counts as one available subtitle, replacing any header value.
                    available = 1;

                    // handle subtitle get response type
                    result = createLyrics(getStatus().getCode());
                    parsed = ((MXMSDKLyrics) result).parseData(jBody);
                }

            } else {
                // Carries the failing status code into the result so callers see the server's
                // code.
                result = createLyrics(getStatusCode());
            }

        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Returns the parsed lyrics.
     *
     * @return MXMSDKLyrics object
     */
    @Override
    public Object getResult() {
        return getLyrics();
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(final Throwable t) throws E {
        throw (E) t;
    }
}
