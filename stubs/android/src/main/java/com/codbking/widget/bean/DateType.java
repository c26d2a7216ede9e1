package com.codbking.widget.bean;

/**
 * Stand-in for the codbking date picker's DateType (no registry serves it). Only the type this app
 * uses: year, month and day.
 */
public enum DateType {
   TYPE_YMD
}
