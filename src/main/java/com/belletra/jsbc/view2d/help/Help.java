package com.belletra.jsbc.view2d.help;

/**
 * 帮助（MainActivity只导入了它）。
 */
public class Help {
}
