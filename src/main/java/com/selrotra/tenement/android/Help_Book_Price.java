/*
 * Supplies the book_price type and its title to the Unsubscribe screen it extends.
 */
package com.selrotra.tenement.android;

/**
 * 帮助：预订价格说明，文字由服务器按 type 给出：与退订政策同一个界面
 */
public class Help_Book_Price extends Unsubscribe {

    @Override
    protected String title() {
        return "预订价格说明";
    }

    @Override
    protected String type() {
        return "book_price";
    }
}
