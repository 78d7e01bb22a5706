/*
 * An empty interface for payment-result listeners; it declares no methods.
 */
package com.syririx.yzonlinesdk.pay;

public interface YZOnlinePayResultListener {
}
