/*
 * Builds a Retrofit client for UploadService once, in the constructor, and exposes a single upload
 * call. The HTTP client uses 20-second connect, write and read timeouts, and Gson maps fields in
 * UpperCamelCase. The base URL comes from the privifen.upload.url system property, or from a
 * default when the property is unset. uploadImage only creates the Call, so the caller must
 * execute or enqueue it.
 */
package dk.privifen.mobile.rest;

import dk.privifen.common.model.rest.response.UploadImageResponse;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ImageUploader {
  private final UploadService api;

  public ImageUploader() {
    HttpLoggingInterceptor.Level logLevel = HttpLoggingInterceptor.Level.NONE;
    OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
    clientBuilder.connectTimeout(20L, TimeUnit.SECONDS);
    clientBuilder.writeTimeout(20L, TimeUnit.SECONDS);
    clientBuilder.readTimeout(20L, TimeUnit.SECONDS);
    GsonBuilder gsonBuilder = new GsonBuilder();
    // With UPPER_CAMEL_CASE, a Java field named fileUrl is read from the JSON name FileUrl.
    gsonBuilder.setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE);
    Gson gson = gsonBuilder.create();
    // Request logging is only attached when a level other than NONE is chosen
    if (logLevel != HttpLoggingInterceptor.Level.NONE) {
      HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
      logging.setLevel(logLevel);
      clientBuilder.addInterceptor(logging);
    }
    // Retrofit requires the base URL to end with "/", so a property value without it makes baseUrl
    // throw. Relative paths such as "files" are resolved against this URL.
    Object service = new Retrofit.Builder()
        .baseUrl(System.getProperty("privifen.upload.url", "https://storage.uploads.example/"))
        .addConverterFactory(GsonConverterFactory.create(gson))
        .addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create())
        .client(clientBuilder.build())
        // Upload callbacks touch the form's views: deliver them on the main thread, as Retrofit does on Dalvik only.
        .callbackExecutor(new android.os.Handler(android.os.Looper.getMainLooper())::post)
        .build()
        .create(UploadService.class);
    Intrinsics.checkExpressionValueIsNotNull(service, "Retrofit.Builder()\n     …ploadService::class.java)");
    this.api = (UploadService) service;
  }

  public final Call<UploadImageResponse> uploadImage(String fileName, MultipartBody.Part file) {
    Intrinsics.checkParameterIsNotNull(fileName, "fileName");
    Intrinsics.checkParameterIsNotNull(file, "file");
    // Every upload sends fileVersion fixed at 1 and useBuffer fixed at false.
    return api.uploadFile(fileName, 1, false, file);
  }
}
