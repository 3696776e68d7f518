/*
 * Adapts EasyJson to the http layer's ModelConverter by parsing a body into modelClass, with
 * childClass passed along as the second type. A parse failure from the json package is rethrown as
 * the http package's ModelConvertException, which drops the original cause and message.
 */
package com.u17173.passport;

import com.u17173.http.ModelConverter;
import com.u17173.http.exception.ModelConvertException;
import com.u17173.json.EasyJson;

class JsonModelConverter<T> implements ModelConverter<T> {
  
  private Class<T> modelClass;
  private Class childClass;
  
  public JsonModelConverter(Class modelClass, Class childClass) {
    this.modelClass = modelClass;
    this.childClass = childClass;
  }
  
  @Override
  public T toModel(String json) throws ModelConvertException {
    try {
      return EasyJson.toModel(json, modelClass, childClass);
    } catch (com.u17173.json.exception.ModelConvertException e) {
      throw new ModelConvertException();
    }
  }
}
