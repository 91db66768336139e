/*
 * Plain holder for one notice's id, title and content.
 */
package com.game.sdk.domain;

/**
 * 公告
 */
public class Proclamation {
	public int proid;
	public String title;
	public String content;
}
