package br.com.lannevio.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import br.com.lannevio.configuracao.ProcessoConfiguracao;

import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds the Retrofit services, read with the app's Jackson mapper; their answers come on the main
 * thread, as Retrofit gives them on a device.
 */
public class ServiceBase {

    public static <T> T instance(Context context, String baseUrl, Class<T> service) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(JacksonConverterFactory.create(ProcessoConfiguracao.mapper))
                .build()
                .create(service);
    }
}
