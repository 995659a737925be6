/*
 * Callback interface through which a selected tab is reported by its integer index.
 */
package com.torlavik.main.activity;

public interface MainTabBack {
    void tabSel(int index);
}
