/*
 * Empty value class: it declares no fields or methods and holds no data.
 */
package com.zendato.weight_lose.vo;

public class UnreadMsgVo {

}
