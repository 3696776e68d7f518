/*
 * Response callback that unwraps the PassportResult envelope and passes subclasses only its data
 * field. onSuccess parses the body, using the subclass's generic argument as the data type. A
 * parse failure goes to onWrapperFail, the same path that transport failures reach through onFail.
 */
package com.u17173.passport;

import com.u17173.http.Response;
import com.u17173.http.ResponseCallback;
import com.u17173.json.EasyJson;
import com.u17173.json.exception.ModelConvertException;
import com.u17173.passport.model.PassportResult;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class PassportResultCallback<T> implements ResponseCallback<PassportResult> {
  
  @Override
  public final void onFail(Throwable e) {
    onWrapperFail(e);
  }
  
  @Override
  public final void onSuccess(Response response) {
    String body = response.getBody();

    try {
      PassportResult<T> passportResult = EasyJson.toModel(body, PassportResult.class, resolveModelClass());
      onWrapperSuccess(passportResult.data);
    } catch (ModelConvertException e) {
      e.printStackTrace();
      onWrapperFail(e);
    }
  }
  
  public abstract void onWrapperSuccess(T data);
  
  public abstract void onWrapperFail(Throwable throwable);
  
  // data 的类型取自子类声明的泛型参数
  private Class<T> resolveModelClass() {
    try {
      Type type = getClass().getGenericSuperclass();
      Type arg = ((ParameterizedType) type).getActualTypeArguments()[0];
      return (Class<T>) arg;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }
  
}
