package com.oblarel.NewCloudApp.jiuwei58099.holder.javabean;

import com.oblarel.NewCloudApp.javabean.Trade;

import java.util.List;

/**
 * One group of the food list from /trade/typeTradeList (typeArray).
 */
public class TradeFood {

    private String typeName;
    private List<Trade> tradeArray;

    public String getTypeName() {
        return typeName;
    }

    public List<Trade> getTradeArray() {
        return tradeArray;
    }
}
