/*
 * Plain holder for one product's id, description, currency code and price.
 */
package com.belletra.jsbc.main;

public class ProductInfo {
	public String id;                    //产品id;
	public String des;                   //产品描述;
	public String priceCurrencyCode;     //货币种类;
	public double price;                 //价格;
}
