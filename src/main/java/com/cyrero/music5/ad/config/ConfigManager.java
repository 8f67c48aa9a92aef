/*
 * Fetches the remote configuration over HTTPS with Retrofit and stores any ad settings it
 * contains. refreshConfig builds a fresh client on each call and posts to config/config. When a
 * body is parsed, it hands the body's AdConfig to saveToLocal; failures are only logged.
 */
package com.cyrero.music5.ad.config;

import com.cyrero.music5.ad.config.ssl.CertDecoder;
import com.cyrero.music5.commonlibrary.utils.CommonLog;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ConfigManager {

    private static final String BASE_URL = "https://api.example/music/api/20161215/";
    /** The setting (a system property) that points the call at another server; unset: BASE_URL. */
    public static final String BASE_URL_SETTING = "ad.config.url";

    public void refreshConfig() {
        getSSLRetrofit().create(ConfigRequest.class).getConfig().enqueue(new Callback<TCTConfig>() {
            @Override
            public void onResponse(Call<TCTConfig> call, Response<TCTConfig> response) {
                TCTConfig config = response.body();
                // Retrofit yields a null body for non-2xx replies, so those are dropped silently,
                // as is a body that lacks the TCTMuisc object.
                if (config == null) return;

                AdConfig adConfig = config.getAdConfig();
                if (adConfig != null) {
                    adConfig.saveToLocal();
                }
            }

            @Override
            public void onFailure(Call<TCTConfig> call, Throwable t) {
                CommonLog.e("request ad config failed : " + t.getMessage());
            }
        });
    }

    private Retrofit getSSLRetrofit() {
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
        // If certificate setup throws, CertDecoder catches the exception and the builder keeps
        // OkHttp's default TLS settings.
        CertDecoder.setCertificate(okHttpClientBuilder);
        return new Retrofit.Builder()
                .baseUrl(System.getProperty(BASE_URL_SETTING, BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClientBuilder.build())
                .build();
    }
}
