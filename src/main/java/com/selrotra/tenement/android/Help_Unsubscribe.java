/*
 * Supplies the payment type and the 支付帮助 title to the Unsubscribe screen it extends.
 */
package com.selrotra.tenement.android;

/**
 * 帮助：支付帮助（帮助页的 linear_payment 一行打开它），文字由服务器按 type 给出：与退订政策同一个界面
 */
public class Help_Unsubscribe extends Unsubscribe {

    @Override
    protected String title() {
        return "支付帮助";
    }

    @Override
    protected String type() {
        return "payment";
    }
}
