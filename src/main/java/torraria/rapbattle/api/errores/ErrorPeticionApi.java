/*
 * Rebuilds a request error from the API's error body when the response data parses as
 * ErrorApiResponse, taking its code, message and status. Otherwise it copies the original error's
 * fields. Either way the raw response data is kept, and construction goes only through getInstace.
 */
package torraria.rapbattle.api.errores;

import com.renletra.framework.peticiones.excepciones.ErrorPeticion;

import app.main.api.model.ErrorApiResponse;

public class ErrorPeticionApi extends ErrorPeticion
{
  private ErrorPeticionApi(String code, String msg, int httpStatusCode, String data)
  {
    super(code, msg, httpStatusCode, data);
  }

  public static ErrorPeticionApi getInstace(ErrorPeticion err)
  {
    ErrorApiResponse errorApi = err.getDataResponse(ErrorApiResponse.class);

    if (errorApi == null) {
      return new ErrorPeticionApi(err);
    }
    else {
      return new ErrorPeticionApi(errorApi.getCode(), errorApi.getMsg(), errorApi.getStatus(), err.getDataResponse());
    }
  }

  private ErrorPeticionApi(ErrorPeticion err)
  {
    super(err.getCodigo(), err.getMensaje(), err.getHttpStatusCode(), err.getDataResponse());
  }
}
