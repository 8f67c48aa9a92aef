/*
 * Parses a captcha reply: after the base envelope is read, captcha_id and success come from the
 * body only when the status is 200 and the body holds captcha_id. Otherwise both are reset.
 * isCacheable returns true so the raw JSON is kept, and getResult returns the captcha id.
 */
package com.landalor.android.core.response;

public class CaptchaResponse extends BaseResponse {
    private String captchaId;
    private boolean success;

    public String getCaptchaId() {
        return captchaId;
    }

    @Override
    public void parseResponse(final String response) {
        try {
            super.parseResponse(response);

            if (getStatus().isSuccess() && getBody() != null && getBody().has("captcha_id")) {
                captchaId = getBody().getString("captcha_id");
                // getBoolean throws when success is absent, so a body with captcha_id but no
                // success fails the whole parse.
                success = getBody().getBoolean("success");
            } else {
                // Reset so a reused instance does not keep a captcha from an earlier reply.
                captchaId = null;
                success = false;
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public boolean isSuccess() {
        return success;
    }

    public String findCaptchaId() {
        return captchaId;
    }

    @Override
    protected boolean isCacheable() {
        return true;
    }

    @Override
    public Object getResult() {
        return findCaptchaId();
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(final Throwable t) throws E {
        throw (E) t;
    }
}
