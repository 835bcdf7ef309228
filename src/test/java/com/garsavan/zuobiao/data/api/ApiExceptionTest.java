package com.garsavan.zuobiao.data.api;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** A reply code other than Ok becomes an ApiException whose message tells the user what failed. */
public class ApiExceptionTest {

    @Test
    public void theCodeNamesItsStateAndAnUnknownCodeIsShownWithIt() {
        ApiException expired = new ApiException(null, ResponseState.TokenInvalid.state);
        assertEquals(ResponseState.TokenInvalid.getMessage(), expired.getErrorMessage());

        ApiException unknown = new ApiException(null, 9999);
        assertEquals(ResponseState.Unknown.getMessage() + "（9999）", unknown.getErrorMessage());
    }
}
