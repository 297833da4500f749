/*
 * Server response that adds a list of CovingInfo items to the code and message inherited from
 * Result; the list stays null until set.
 */
package com.selmemex.schoolpayment.entity;

import java.io.Serializable;
import java.util.List;

public class GetCovingRet extends Result implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<CovingInfo> listout;

    public List<CovingInfo> getListout() {
        return listout;
    }

    public void setListout(List<CovingInfo> listout) {
        this.listout = listout;
    }
}
