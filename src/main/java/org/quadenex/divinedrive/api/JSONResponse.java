/*
 * Wraps a Test array, null until filled, readable via field or getter.
 */
package org.quadenex.divinedrive.api;

import org.quadenex.divinedrive.model.Test;

public class JSONResponse {

    public Test[] getTestdata() {
        return testdata;
    }

    public Test[] testdata = null;

}
