/*
 * Read-only record of one balance change, all four fields as text with getters only.
 */
package com.oblarel.NewCloudApp.jiuwei58099.personal.javabean;

/**
 * One entry of /cashAccount/detailList and /cashAccount/jnbDetailList (tradeArray).
 */
public class AccountDetail {

    private String amount;
    /**
     * amount and changedAmount are separate texts; nothing here checks that one follows from the
     * other.
     */
    private String changedAmount;
    private String createDatetime;
    private String operationType;

    public String getAmount() {
        return amount;
    }

    public String getChangedAmount() {
        return changedAmount;
    }

    public String getCreateDatetime() {
        return createDatetime;
    }

    public String getOperationType() {
        return operationType;
    }
}
