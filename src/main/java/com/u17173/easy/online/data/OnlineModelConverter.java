/*
 * Turns a response body into a DataWrapper whose nested data is parsed as DurationInfo. The
 * heartbeat and duration calls use it.
 */
package com.u17173.easy.online.data;

import com.u17173.easy.online.data.model.DataWrapper;
import com.u17173.easy.online.data.model.DurationInfo;
import com.u17173.http.ModelConverter;
import com.u17173.http.exception.ModelConvertException;
import com.u17173.json.EasyJson;

public class OnlineModelConverter implements ModelConverter<DataWrapper> {

    @Override
    public DataWrapper toModel(String string) throws ModelConvertException {
        try {
            return EasyJson.toModel(string, DataWrapper.class, DurationInfo.class);
        } catch (com.u17173.json.exception.ModelConvertException e) {
            // The JSON library's exception becomes the HTTP library's one; the original message
            // and cause are not carried over.
            throw new ModelConvertException();
        }
    }

}
