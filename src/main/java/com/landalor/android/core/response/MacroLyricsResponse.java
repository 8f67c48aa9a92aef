/*
 * Reads lyrics from a batched reply whose body maps call names to their own header and body. When
 * the track.lyrics.get entry exists it is rewrapped as a standalone message and fed back through
 * the base parser, so status and body then come from that inner call. The body is decoded into an
 * MXMSDKLyrics result; a failing lyrics status replaces the response status and lyrics without
 * content become 704.
 */
package com.landalor.android.core.response;

import com.landalor.android.core.model.MXMSDKLyrics;
import com.landalor.android.core.util.json.JsonUtils;

import org.json.JSONObject;

public class MacroLyricsResponse extends BaseResponse {
    public MXMSDKLyrics getLyrics() {
        MXMSDKLyrics lyrics = (MXMSDKLyrics) super.getResult();
        // When the outer status failed, result was never set, so a 703 lyrics object is built and
        // then stamped with the real status.
        if (lyrics == null) {
            lyrics = new MXMSDKLyrics(703);
        }

        // set the error status
        // from super.status attribute
        if (getStatus() != null) {
            lyrics.setStatus(getStatus());
        }

        return lyrics;
    }

    @Override
    public void parseResponse(final String response) {
        try {
            super.parseResponse(response);

            if (getStatus().isSuccess()) {
                JSONObject jBody = getBody();

                JSONObject jMacroCalls = JsonUtils.optJSONObject(jBody, "macro_calls");

                if (jMacroCalls != null && JsonUtils.hasKey(jMacroCalls, "track.lyrics.get")) {
                    JSONObject jLyrics = JsonUtils.optJSONObject(jMacroCalls, "track.lyrics.get");
                    // Builds {"message":{"header":...,"body":...}} so the base parser can read the
                    // inner call like a top-level reply.
                    JSONObject jParse = new JSONObject("{}");
                    JSONObject jMessage = new JSONObject("{}");

                    jMessage.put("header", JsonUtils.optJSONObject(jLyrics, "header"));
                    jMessage.put("body", JsonUtils.optJSONObject(jLyrics, "body"));
                    jParse.put("message", jMessage);

                    // This second base parse replaces status, header fields and body; an inner
                    // header without status_code counts as 200.
                    super.parseResponse(jParse.toString());
                }

                // Checked again because the inner call can fail even when the outer call
                // succeeded.
                if (getStatus().isSuccess()) {
                    result = new MXMSDKLyrics(getStatus().getCode());
                    ((MXMSDKLyrics) result).parseData(getBody());

                    if (!((MXMSDKLyrics) result).getStatus().isSuccess()) {
                        setStatus(((MXMSDKLyrics) result).getStatus());
                    } else if (!((MXMSDKLyrics) result).hasContent()) {
                        // A successful parse with empty content, e.g. inner 200 but hasContent
                        // false, is reported as 704.
                        setStatusCode(704);
                    }
                } else {
                    // The inner call failed, so the lyrics object only carries that failing code.
                    result = new MXMSDKLyrics(getStatusCode());

                }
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
