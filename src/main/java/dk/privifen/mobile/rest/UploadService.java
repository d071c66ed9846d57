/*
 * Describes the multipart upload endpoint for Retrofit. For example, uploadFile("a.jpg", 1, false,
 * part) sends POST files?fileName=a.jpg&fileVersion=1&useBuffer=false against the base URL, with
 * part as the body.
 */
package dk.privifen.mobile.rest;

import dk.privifen.common.model.rest.response.UploadImageResponse;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface UploadService {
  @Multipart
  @POST(value = "files")
  public Call<UploadImageResponse> uploadFile(
      @Query(value="fileName") String fileName,
      @Query(value="fileVersion") int fileVersion,
      @Query(value="useBuffer") boolean useBuffer, @Part MultipartBody.Part file);

}
