package com.belletra.jsbc.view2d.help;

/**
 * 帮助。
 */
public class Help {
}
