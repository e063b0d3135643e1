package com.belletra.jsbc.debug;

/**
 * 调试菜单。
 */
public class DebugMenu {
}
