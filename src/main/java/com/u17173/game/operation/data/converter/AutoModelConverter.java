/*
 * Turns a JSON string into a modelClass instance whose generic data part is typed by dataClass,
 * for example Result with ServerTime. It converts the JSON library's exception into the http
 * library's ModelConvertException.
 */
package com.u17173.game.operation.data.converter;

import com.u17173.http.ModelConverter;
import com.u17173.http.exception.ModelConvertException;
import com.u17173.json.EasyJson;

/**
 * Model 转换器
 *
 * @param <T>
 */
public class AutoModelConverter<T> implements ModelConverter<T> {
    private Class<T> modelClass;
    private Class dataClass;

    private AutoModelConverter() {

    }

    public AutoModelConverter(final Class modelClass, final Class dataClass) {
        this.modelClass = modelClass;
        this.dataClass = dataClass;
    }

    @Override
    public T toModel(String jsonStr) throws ModelConvertException {
        try {
            return EasyJson.toModel(jsonStr, modelClass, dataClass);
        } catch (com.u17173.json.exception.ModelConvertException ex) {
            throw new ModelConvertException();
        }
    }
}
